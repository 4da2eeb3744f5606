/* Part of the game server stand-in (GameServer): every battle (24578), built from both sides, its replay, and the end of playback (24581). */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import data.actor.GameActor;
import data.item.Currency;
import data.newBattle.BActor;
import data.newBattle.BDamage;
import data.newBattle.BattleDesc;
import data.newBattle.BattleHortation;
import data.newBattle.RoundDetail;
import data.newBattle.RoundInfos;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the battles of every area. {@link #battle(Player, GameActor[], int)} fights the
 * player's deployed roles (left, battle positions 0-8 = the grids of the formation in use) against foes (right,
 * positions 10-18 in the order given, the front column first) and returns the BattleDesc that the client plays: round
 * by round each living fighter acts once, left and right in turn; a melee hit, a miss, a block with a counter-attack or
 * a critical hit; 100 vigour or more spends 100 on the fighter's stunt (a boss's strikes the whole other side), which
 * poisons its target (a buff that the target's next action in the round removes, with its damage). The player's roles
 * start whole, the foes with their curHP. The battle ends when a side has fallen or after MAX_ROUNDS rounds: then the
 * side that has lost the smaller share of its fighters has won, on equal shares the one that has lost the smaller share
 * of the HP it started with (the defenders on a tie; a boss holds unless it has fallen). Its BattleHortation carries
 * the result (0 won, 1 lost). Every battle is kept for its replay, and 24581 (the client's playback has ended) is
 * counted per player. From an area:
 *
 * <pre>
 * BattleArea battles = server.area(BattleArea.class);
 * BattleDesc d = battles.battle(c.player, foes, BattleArea.ARENA);   // or battle(p, foes, type, inspirePercent)
 * BattleArea.reward(d, exp, Items.currency(Items.CREDIT, 20));        // what it gives, by BattleArea.won(d)
 * c.send(packet(24578, d));
 * battles.grant(c, d);                                                // money and exp given, 8198/8325
 * c.send(packet(24578, battles.replay(id)));                          // a replay
 * </pre>
 *
 * {@link #battle(GameActor[], GameActor[], int)} fights two sides of other fighters (a duel that the player only
 * watches, replayed). {@link #fighter} makes a foe from its level; {@link #foeHpLeft} and {@link #foeDamages} read what the foes lost.
 */
public class BattleArea extends Area {
	/** Battle types (BattleDesc.battleType): the window that plays each. */
	public static final int FIELD = 0, BOSS = 1, ARENA = 2, CONVOY = 3, CAMP = 4, CAMPAIGN = 5, GUILD_MATCH = 6,
			BLOOD = 8, LADDER = 9;
	public static final int MAX_ROUNDS = 3;
	/** BattleHortation.result */
	public static final byte WON = 0, LOST = 1;
	/** The stunt's buff anim (poison, at the head). */
	public static final short BUFF_POISON = 191;
	/** Popup BDamage values (anims 19-29): the stunt lowers the target's defence. */
	static final int POPUP_DEF_DOWN = 8;
	/** targetsAction bits: block, miss, critical (shown as 暴击), hit. */
	static final short BLOCK = 0x1, MISS = 0x8, CRIT = 0x10, HIT = 0x20;
	/** Melee: the actor walks to its target. */
	static final short MELEE = 2, SKIP = 4;
	/** Foes' positions in order: the front column first, its middle row first. */
	private static final int[] FOE_SLOTS = { 1, 0, 2, 4, 3, 5, 7, 6, 8 };

	/** What the area keeps per player: the 24581s received. */
	static class Ended {
		int count;
	}

	private final Map<Integer, BattleDesc> battles = new HashMap<Integer, BattleDesc>();
	private int nextBattleID = 1;

	BattleArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (p.getOpCode() != 24581 || c.player == null)
			return false;
		synchronized (this) {
			c.player.part(Ended.class, Ended::new).count++;
		}
		return true;
	}

	/** How many times the player's client has ended a playback (24581). */
	public synchronized int ended(Player p) {
		return p.part(Ended.class, Ended::new).count;
	}

	// ------------------------------------------------------------------ building

	/** The player's deployed roles against foes, a battle of this type (BattleArea.ARENA ...). */
	public BattleDesc battle(Player p, GameActor[] foes, int type) {
		return battle(p, foes, type, 0);
	}

	/** The same, the player's side hitting inspire percent harder. */
	public synchronized BattleDesc battle(Player p, GameActor[] foes, int type, int inspire) {
		List<Unit> units = new ArrayList<Unit>();
		for (int slot = 0; slot < 9; slot++) {
			GameActor r = server.area(DeployArea.class).fighter(p, slot);
			if (r != null)
				units.add(new Unit(slot, r, r.getMaxHP(), inspire));
		}
		return fight(units, p.hero(), foes, type);
	}

	/** Two sides of other fighters (a duel the player only watches): lefts at positions 0-8, in the foes' order. */
	public synchronized BattleDesc battle(GameActor[] lefts, GameActor[] foes, int type) {
		List<Unit> units = new ArrayList<Unit>();
		for (int i = 0; i < lefts.length && i < FOE_SLOTS.length; i++)
			units.add(new Unit(FOE_SLOTS[i], lefts[i], lefts[i].getCurHP(), 0));
		return fight(units, lefts[0], foes, type);
	}

	private BattleDesc fight(List<Unit> units, GameActor left, GameActor[] foes, int type) {
		int id = nextBattleID++;
		for (int i = 0; i < foes.length && i < FOE_SLOTS.length; i++)
			units.add(new Unit(10 + FOE_SLOTS[i], foes[i], foes[i].getCurHP(), 0));
		Random random = new Random(id);
		List<RoundInfos> rounds = new ArrayList<RoundInfos>();
		while (rounds.size() < MAX_ROUNDS && alive(units, true) && alive(units, false))
			rounds.add(round(rounds.size() + 1, units, random));
		double fallen = lost(units, true, true) - lost(units, false, true);
		boolean won = !alive(units, false) || alive(units, true) && type != BOSS
				&& (fallen != 0 ? fallen < 0 : lost(units, true, false) < lost(units, false, false));
		rounds.get(rounds.size() - 1).setResult(won ? WON : LOST);
		rounds.get(rounds.size() - 1).setNextRounds(false);

		BattleHortation h = new BattleHortation();
		h.setResult(won ? WON : LOST);
		h.setExp(0);
		h.setAutoCloseDlg(false);
		h.maskField(BattleHortation.__MASK__RESULT | BattleHortation.__MASK__EXP | BattleHortation.__MASK__AUTOCLOSEDLG);
		BattleDesc d = new BattleDesc();
		d.setBattleID(id);
		d.setBattleType((byte) type);
		d.setBRounds(rounds.toArray(new RoundInfos[rounds.size()]));
		d.setBHortation(h);
		d.setLeftActor(plate(left));
		d.setRightActor(plate(foes[0]));
		d.maskField(BattleDesc.__MASK__BATTLEID | BattleDesc.__MASK__BATTLETYPE | BattleDesc.__MASK__BROUNDS
				| BattleDesc.__MASK__BHORTATION | BattleDesc.__MASK__LEFTACTOR | BattleDesc.__MASK__RIGHTACTOR);
		battles.put(id, d);
		return d;
	}

	/** A battle fought before, to be played again (null: no such battle). */
	public synchronized BattleDesc replay(int battleID) {
		return battles.get(battleID);
	}

	public static boolean won(BattleDesc d) {
		return d.getBHortation().getResult() == WON;
	}

	/** The HP the foes lost in the battle, each hit in order (the numbers a boss window floats). */
	public static int[] foeDamages(BattleDesc d) {
		List<Integer> out = new ArrayList<Integer>();
		for (RoundInfos r : d.getBRounds())
			for (RoundDetail rd : r.getRDetails()) {
				for (BDamage[] ds : new BDamage[][] { rd.getBuffDamages(), rd.getDamages() })
					if (ds != null)
						for (BDamage b : ds)
							if (b.getDamageType() == 0 && b.getTarget() >= 10)
								out.add(b.getDamageValue());
				if (rd.getIsBeatBack() && rd.getBeatBackDamage().getTarget() >= 10)
					out.add(rd.getBeatBackDamage().getDamageValue());
			}
		int[] a = new int[out.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = out.get(i);
		return a;
	}

	/** The HP the foe at slot i (of the foes given) has left after the battle. */
	public static int foeHpLeft(BattleDesc d, int i) {
		byte pos = (byte) (10 + FOE_SLOTS[i]);
		RoundInfos last = d.getBRounds()[d.getBRounds().length - 1];
		int hp = 0;
		for (BActor a : last.getActors())
			if (a.getPos() == pos)
				hp = a.getCurHP();
		for (RoundDetail rd : last.getRDetails()) {
			for (BDamage[] ds : new BDamage[][] { rd.getBuffDamages(), rd.getDamages() })
				if (ds != null)
					for (BDamage b : ds)
						if (b.getDamageType() == 0 && b.getTarget() == pos)
							hp -= b.getDamageValue();
			if (rd.getIsBeatBack() && rd.getBeatBackDamage().getTarget() == pos)
				hp -= rd.getBeatBackDamage().getDamageValue();
		}
		return Math.max(0, hp);
	}

	/** What the battle gives: exp to each of the player's fighting roles, and money. */
	public static void reward(BattleDesc d, int exp, Currency... money) {
		BattleHortation h = d.getBHortation();
		h.setExp(exp);
		if (money.length > 0) {
			h.setReward(money);
			h.maskField(BattleHortation.__MASK__REWARD);
		}
	}

	/** Gives the player what the battle's hortation says (money, and exp to each fighting role); sends 8198/8325. */
	public void grant(Client c, BattleDesc d) {
		Player p = c.player;
		BattleHortation h = d.getBHortation();
		Change ch = new Change(p);
		if (h.getReward() != null)
			for (Currency m : h.getReward()) {
				p.money[m.getType()] += m.getValue();
				ch.money(m.getType());
			}
		if (h.getExp() > 0)
			for (int slot = 0; slot < 9; slot++) {
				GameActor r = server.area(DeployArea.class).fighter(p, slot);
				if (r == null)
					continue;
				ch.exp(r, h.getExp());
			}
		ch.send(c);
	}

	/** A fighter made from its level as a new role is (EnterArea.role), for the areas' opponents, with its look. */
	public static GameActor fighter(int id, String name, int level, int prof, int appearance, int icon) {
		GameActor r = EnterArea.role(id, name, (byte) prof, (short) 0, (short) level);
		r.setAppearance((short) appearance);
		r.setIcon((short) icon);
		return r;
	}

	/** A side's name plate (BattleDesc left/right actor): who it is and the stats its tip shows. */
	static GameActor plate(GameActor a) {
		GameActor g = new GameActor();
		g.setActorID(a.getActorID());
		g.setName(a.getName());
		g.setLevel(a.getLevel());
		g.setProfession(a.getProfession());
		g.setIcon(a.getIcon());
		g.setMaxHP(a.getMaxHP());
		g.setBase_external(a.getBase_external());
		g.setAdd_external(a.getAdd_external());
		g.setBase_stunt(a.getBase_stunt());
		g.setAdd_stunt(a.getAdd_stunt());
		g.setBase_internals(a.getBase_internals());
		g.setAdd_internals(a.getAdd_internals());
		g.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__NAME | GameActor.__MASK__LEVEL
				| GameActor.__MASK__PROFESSION | GameActor.__MASK__ICON | GameActor.__MASK__MAXHP
				| GameActor.__MASK__BASE_EXTERNAL | GameActor.__MASK__ADD_EXTERNAL | GameActor.__MASK__BASE_STUNT
				| GameActor.__MASK__ADD_STUNT | GameActor.__MASK__BASE_INTERNALS | GameActor.__MASK__ADD_INTERNALS);
		return g;
	}

	// ------------------------------------------------------------------ the fight

	/** A fighter during the battle. */
	private static class Unit {
		final byte pos;
		final GameActor a;
		final int maxHp, startHp, attack, stunt, defence, level;
		int hp, vigour;
		boolean poisoned;

		Unit(int pos, GameActor a, int hp, int inspire) {
			this.pos = (byte) pos;
			this.a = a;
			maxHp = a.getMaxHP();
			this.hp = startHp = Math.min(hp, maxHp);
			level = a.getLevel();
			attack = (a.getBase_external() + a.getAdd_external()) * (100 + inspire) / 100;
			stunt = (a.getBase_stunt() + a.getAdd_stunt()) * (100 + inspire) / 100;
			defence = a.getBase_internals() + a.getAdd_internals();
			vigour = Math.min(200, Math.max(0, a.getVigour()));
		}

		boolean left() {
			return pos < 10;
		}

		BActor actor() {
			BActor b = new BActor();
			b.setPos(pos);
			b.setAppearance(a.getAppearance());
			b.setName(a.getName());
			b.setCurHP(hp);
			b.setMaxHP(maxHp);
			b.setVigour((short) vigour);
			b.maskField(BActor.__MASK__POS | BActor.__MASK__APPEARANCE | BActor.__MASK__NAME | BActor.__MASK__CURHP
					| BActor.__MASK__MAXHP | BActor.__MASK__VIGOUR);
			return b;
		}
	}

	/** The share of a side that it has lost: of its fighters (fallen), or of the HP it started the battle with. */
	private static double lost(List<Unit> units, boolean left, boolean fighters) {
		double all = 0, lost = 0;
		for (Unit u : units)
			if (u.left() == left) {
				all += fighters ? 1 : u.startHp;
				lost += fighters ? (u.hp == 0 ? 1 : 0) : u.startHp - u.hp;
			}
		return lost / all;
	}

	private static boolean alive(List<Unit> units, boolean left) {
		for (Unit u : units)
			if (u.left() == left && u.hp > 0)
				return true;
		return false;
	}

	/** One round: the living fighters as it starts, then each one's action, left and right in turn by position. */
	private RoundInfos round(int id, List<Unit> units, Random random) {
		List<BActor> actors = new ArrayList<BActor>();
		List<Unit> lefts = new ArrayList<Unit>(), rights = new ArrayList<Unit>();
		for (Unit u : units)
			if (u.hp > 0) {
				actors.add(u.actor());
				(u.left() ? lefts : rights).add(u);
			}
		List<RoundDetail> details = new ArrayList<RoundDetail>();
		for (int i = 0; i < Math.max(lefts.size(), rights.size()); i++)
			for (List<Unit> side : Arrays.asList(lefts, rights))
				if (i < side.size() && side.get(i).hp > 0 && alive(units, !side.get(i).left()))
					details.add(act(id, side.get(i), units, random));
		RoundInfos r = new RoundInfos();
		r.setRoundID(id);
		r.setActors(actors.toArray(new BActor[actors.size()]));
		r.setRDetails(details.toArray(new RoundDetail[details.size()]));
		r.setResult((byte) 0);
		r.setNextRounds(true);
		r.maskField(RoundInfos.__MASK__ALL);
		return r;
	}

	/** One fighter's action: poison first, then a stunt (100 vigour: the whole other side for a boss) or a melee hit. */
	private RoundDetail act(int round, Unit u, List<Unit> units, Random random) {
		RoundDetail rd = new RoundDetail();
		rd.setRoundID(round);
		rd.setDescPos(u.pos);
		int mask = RoundDetail.__MASK__ROUNDID | RoundDetail.__MASK__DESCPOS | RoundDetail.__MASK__DESCACTION
				| RoundDetail.__MASK__TARGETSPOS;
		if (u.poisoned) {
			int v = Math.min(u.hp, Math.max(1, u.maxHp / 20));
			u.hp -= v;
			u.poisoned = false;
			BDamage b = damage(0, u.pos, v, round);
			b.setDamageBuff((short) (0x1000 | BUFF_POISON));
			b.maskField(BDamage.__MASK__DAMAGEBUFF);
			rd.setBuffDamages(new BDamage[] { b });
			mask |= RoundDetail.__MASK__BUFFDAMAGES;
			if (u.hp == 0) {
				rd.setDescAction(SKIP);
				rd.setTargetsPos(new byte[0]);
				rd.maskField(mask);
				return rd;
			}
		}
		List<Unit> foes = new ArrayList<Unit>();
		for (Unit f : units)
			if (f.left() != u.left() && f.hp > 0)
				foes.add(f);
		foes.sort((x, y) -> Integer.compare(struckOrder(x.pos), struckOrder(y.pos)));
		List<BDamage> damages = new ArrayList<BDamage>();
		if (u.vigour >= 100) {
			// The stunt: cast in place; a boss's reaches the whole other side.
			u.vigour -= 100;
			List<Unit> targets = u.a.getActorType() == GameActor.TYPE_BOSS ? foes : foes.subList(0, 1);
			byte[] pos = new byte[targets.size()];
			short[] acts = new short[targets.size()];
			for (int i = 0; i < pos.length; i++) {
				Unit t = targets.get(i);
				pos[i] = t.pos;
				acts[i] = HIT;
				int v = Math.min(t.hp, Math.max(10, u.stunt * 3 + u.level * 6 - t.defence / 2));
				t.hp -= v;
				damages.add(damage(2, t.pos, POPUP_DEF_DOWN, round));
				damages.add(damage(0, t.pos, v, round));
				if (t.hp > 0) {
					t.poisoned = true;
					BDamage buff = damage(3, t.pos, 0, round);
					buff.setDamageBuff(BUFF_POISON);
					buff.setBuffPosition((byte) 1);
					buff.maskField(BDamage.__MASK__DAMAGEBUFF | BDamage.__MASK__BUFFPOSITION);
					damages.add(buff);
				}
			}
			rd.setDescAction((short) 0);
			rd.setTargetsPos(pos);
			rd.setTargetsAction(acts);
		} else {
			Unit t = foes.get(0);
			int roll = random.nextInt(100);
			short act = roll < 12 ? MISS : roll < 27 ? (short) (CRIT | HIT) : roll < 39 ? (short) (BLOCK | HIT) : HIT;
			int v = Math.max(10, u.attack * 2 + u.level * 4 - t.defence / 2);
			if (act == MISS)
				v = 0;
			else if ((act & CRIT) != 0)
				v = v * 3 / 2;
			else if ((act & BLOCK) != 0)
				v = v / 2;
			v = Math.min(t.hp, v);
			t.hp -= v;
			if (v > 0)
				damages.add(damage(0, t.pos, v, round));
			if (t.hp > 0) {
				t.vigour = Math.min(200, t.vigour + 15);
				damages.add(damage(1, t.pos, t.vigour, round));
			}
			rd.setDescAction(MELEE);
			rd.setTargetsPos(new byte[] { t.pos });
			rd.setTargetsAction(new short[] { act });
			u.vigour = Math.min(200, u.vigour + 25);
			if ((act & BLOCK) != 0 && t.hp > 0) {
				// The blocker strikes back where it stands.
				int back = Math.min(u.hp, Math.max(5, t.attack - u.defence / 2));
				u.hp -= back;
				rd.setIsBeatBack(true);
				rd.setBeatBackerPos(t.pos);
				rd.setBeatBackDamage(damage(0, u.pos, back, round));
				rd.setBeatBackerAction((short) 0);
				mask |= RoundDetail.__MASK__ISBEATBACK | RoundDetail.__MASK__BEATBACKERPOS
						| RoundDetail.__MASK__BEATBACKDAMAGE | RoundDetail.__MASK__BEATBACKERACTION;
			}
		}
		if (u.hp > 0) {
			rd.setDescedBDamages(new BDamage[] { damage(1, u.pos, u.vigour, round) });
			mask |= RoundDetail.__MASK__DESCEDBDAMAGES;
		}
		rd.setDamages(damages.toArray(new BDamage[damages.size()]));
		rd.maskField(mask | RoundDetail.__MASK__TARGETSACTION | RoundDetail.__MASK__DAMAGES);
		return rd;
	}

	/** The order in which a side's fighters are struck: the front column first. */
	private static int struckOrder(byte pos) {
		int p = pos % 10;
		return (p / 3) * 3 + (p % 3 == 1 ? 0 : p % 3 == 0 ? 1 : 2);
	}

	/** A BDamage: type 0 HP (value lost), 1 vigour (the new value), 2 popup (1-11), 3 buff. */
	private static BDamage damage(int type, byte target, int value, int round) {
		BDamage b = new BDamage();
		b.setDamageType((byte) type);
		b.setTarget(target);
		b.setDamageValue(value);
		b.setRoundID(round);
		b.maskField(BDamage.__MASK__DAMAGETYPE | BDamage.__MASK__TARGET | BDamage.__MASK__DAMAGEVALUE
				| BDamage.__MASK__ROUNDID);
		return b;
	}
}
