/* Part of the game server stand-in (GameServer): the blood battle (血战): level zones with a champion each, challenges, inspire, records. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.actor.GameActor;
import data.bloodBattle.Actor;
import data.bloodBattle.BattleRecord;
import data.bloodBattle.Champion;
import data.bloodBattle.Group;
import data.bloodBattle.Infor;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the blood battle. Three level zones, each held by a champion with a team. Opening
 * (16640 -> 16641) gives the zones, the zone of the hero's level and the player's counts; another zone is looked at
 * with 16648 -> 16649. A challenge (16645) fights the champion of the hero's zone (type 8, the player's inspire
 * added); the winner holds the zone (16646) and the player's counts and records follow (16643). Inspire costs 5 gold a
 * time, +20% up to 100 (16642 -> 16643); a record plays again (16644); closing (16647) leaves the arena.
 */
public class BloodBattleArea extends Area {
	static final int FREE_COUNT = 5, INSPIRE_PRICE = 5, INSPIRE_STEP = 20, RECORDS = 10;
	/** Seconds between two prizes to the zones' champions, counted from the stand-in's start. */
	static final int AWARD_TIME = 1800;

	/** A level zone and who holds it. */
	static class Zone {
		final int left, right;
		int championID;
		GameActor[] team;
		int challenged, wins, totalWins;
		String report = "";

		Zone(int left, int right) {
			this.left = left;
			this.right = right;
		}
	}

	/** What the area keeps per player: counts, inspire, records (newest first), whether the window is open. */
	static class Blood {
		int challenges, wins, totalWins, free = FREE_COUNT, inspire;
		final List<BattleRecord> records = new ArrayList<BattleRecord>();
		boolean open;
	}

	private final Zone[] zones = { new Zone(1, 30), new Zone(31, 60), new Zone(61, 100) };
	private final long start = System.currentTimeMillis();

	BloodBattleArea(GameServer server) {
		super(server);
		champion(zones[0], 4001, new String[] { "石破天" }, 13, 151);
		champion(zones[1], 4002, new String[] { "谢烟客", "贝海石", "丁不三" }, 45, 148);
		champion(zones[2], 4003, new String[] { "白自在", "史婆婆", "丁不四" }, 75, 149);
	}

	private static void champion(Zone z, int id, String[] names, int level, int appearance) {
		GameActor[] team = new GameActor[names.length];
		for (int i = 0; i < names.length; i++)
			team[i] = BattleArea.fighter(id * 10 + i, names[i], level - i * 2, 1 << i, i == 0 ? appearance : 150 + i,
					i + 2);
		z.championID = id;
		z.team = team;
		z.report = names[0] + "坐镇擂台, 静候挑战。";
	}

	Blood blood(Player p) {
		return p.part(Blood.class, Blood::new);
	}

	/** The zone of the hero's level, or -1. */
	int zoneOf(Player p) {
		for (int i = 0; i < zones.length; i++)
			if (p.hero().getLevel() >= zones[i].left && p.hero().getLevel() <= zones[i].right)
				return i;
		return -1;
	}

	/** Who holds zone i now (the champion's first fighter). */
	public GameActor champion(int i) {
		return zones[i].team[0];
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		Player pl = c.player;
		switch (p.getOpCode()) {
		case 16640: { // 打开血战 -> 16641
			blood(pl).open = true;
			int z = Math.max(0, zoneOf(pl));
			c.send(packet(16641, infor(pl, z, true)));
			return true;
		}
		case 16648: { // 选择分区 -> 16649
			int z = read(p, new Infor()).getCurGroupIndex();
			if (z < 0 || z >= zones.length)
				c.send(error(16648, "没有这个分区"));
			else
				c.send(packet(16649, infor(pl, z, z == zoneOf(pl))));
			return true;
		}
		case 16645: // 挑战擂主 -> 24578 (类型 8), 16646, 16643
			challenge(c);
			return true;
		case 16642: { // 鼓舞 -> 16643
			Blood b = blood(pl);
			if (b.inspire >= 100)
				c.send(error(16642, "鼓舞已达上限"));
			else if (pl.money[Items.REAL_MONEY] < INSPIRE_PRICE)
				c.send(error(16642, "元宝不足, 鼓舞一次需要" + INSPIRE_PRICE + "元宝"));
			else {
				pl.money[Items.REAL_MONEY] -= INSPIRE_PRICE;
				b.inspire = Math.min(100, b.inspire + INSPIRE_STEP);
				Actor a = new Actor();
				a.setInspire((byte) b.inspire);
				a.maskField(Actor.__MASK__INSPIRE);
				c.send(packet(16643, a));
				new Change(pl).money(Items.REAL_MONEY).send(c);
			}
			return true;
		}
		case 16644: { // 观看战斗记录 -> 24578
			int id = read(p, new BattleRecord()).getBattleId();
			BattleDesc d = null;
			for (BattleRecord r : blood(pl).records)
				if (r.getBattleId() == id)
					d = server.area(BattleArea.class).replay(id);
			c.send(d == null ? error(16644, "战斗记录已过期") : packet(24578, d));
			return true;
		}
		case 16647: // 关闭血战界面 (无回复)
			blood(pl).open = false;
			return true;
		default:
			return false;
		}
	}

	/** Whether the player has the blood battle window open. */
	public boolean isOpen(Player p) {
		return blood(p).open;
	}

	private void challenge(Client c) {
		Player pl = c.player;
		Blood b = blood(pl);
		int zi = zoneOf(pl);
		if (zi < 0) {
			c.send(error(16645, "你的等级没有可挑战的擂台"));
			return;
		}
		Zone z = zones[zi];
		if (z.championID == pl.account.id) {
			c.send(error(16645, "你已是擂主"));
			return;
		}
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(pl, z.team, BattleArea.BLOOD, b.inspire);
		boolean won = BattleArea.won(d);
		if (won)
			BattleArea.reward(d, 40, Items.currency(Items.GAME_MONEY, 500));
		else
			BattleArea.reward(d, 10);
		String me = pl.hero().getName(), holder = z.team[0].getName();
		BattleRecord r = new BattleRecord();
		r.setChallenger(who(pl.account.id, me));
		r.setOpponent(who(z.championID, holder));
		r.setIsChallengerWin(won);
		r.setBattleId(d.getBattleID());
		r.maskField(BattleRecord.__MASK__ALL);
		b.records.add(0, r);
		if (b.records.size() > RECORDS)
			b.records.remove(RECORDS);
		b.challenges++;
		b.free = Math.max(0, b.free - 1);
		z.challenged++;
		if (won) {
			b.wins++;
			b.totalWins++;
			List<GameActor> mine = new ArrayList<GameActor>();
			mine.add(pl.hero());
			for (int slot = 0; slot < 9; slot++) {
				GameActor f = server.area(DeployArea.class).fighter(pl, slot);
				if (f != null && f != pl.hero())
					mine.add(f);
			}
			z.team = mine.toArray(new GameActor[mine.size()]);
			z.championID = pl.account.id;
			z.challenged = z.wins = z.totalWins = 0;
			z.report = me + "击败了" + holder + ", 成为新的擂主!";
		} else {
			z.wins++;
			z.totalWins++;
			z.report = holder + "击退了" + me + "的挑战。";
		}
		c.send(packet(24578, d));
		c.send(packet(16646, group(zi)));
		c.send(packet(16643, actor(pl)));
		battles.grant(c, d);
	}

	private Infor infor(Player p, int cur, boolean withActor) {
		Infor in = new Infor();
		Group[] gs = new Group[zones.length];
		for (int i = 0; i < gs.length; i++)
			gs[i] = group(i);
		in.setGroups(gs);
		in.setCurGroupIndex((byte) cur);
		in.maskField(Infor.__MASK__GROUPS | Infor.__MASK__CURGROUPINDEX);
		if (withActor) {
			in.setActor(actor(p));
			in.maskField(Infor.__MASK__ACTOR);
		}
		return in;
	}

	private Group group(int i) {
		Zone z = zones[i];
		GameActor h = z.team[0];
		Champion ch = new Champion();
		ch.setName(h.getName());
		ch.setLevel(h.getLevel());
		ch.setAppearance(h.getAppearance());
		ch.setRecvAwardTime(AWARD_TIME - (int) ((System.currentTimeMillis() - start) / 1000 % AWARD_TIME));
		ch.setTodayChallengedCount(z.challenged);
		ch.setTodayWinCount(z.wins);
		ch.setTotalWinCount(z.totalWins);
		ch.setCurAward(new data.item.Currency[] { Items.currency(Items.GAME_MONEY, 2000 * (i + 1)),
				Items.currency(Items.CREDIT, 30 * (i + 1)) });
		ch.setCompleteAward(new data.item.Currency[] { Items.currency(Items.GAME_MONEY, 10000 * (i + 1)) });
		ch.maskField(Champion.__MASK__ALL);
		Group g = new Group();
		g.setLeft((short) z.left);
		g.setRight((short) z.right);
		g.setChampion(ch);
		g.setReport(z.report);
		g.maskField(Group.__MASK__ALL);
		return g;
	}

	private Actor actor(Player p) {
		Blood b = blood(p);
		Actor a = new Actor();
		a.setTodayChallengeCount((short) b.challenges);
		a.setTodayWinCount((short) b.wins);
		a.setTotalWinCount(b.totalWins);
		a.setTodayFreeCount((short) b.free);
		a.setCurBattleCD(0);
		a.setCanChallenge(zoneOf(p) >= 0);
		a.setInspire((byte) b.inspire);
		a.setBattleRecords(b.records.toArray(new BattleRecord[b.records.size()]));
		a.maskField(Actor.__MASK__TODAYCHALLENGECOUNT | Actor.__MASK__TODAYWINCOUNT | Actor.__MASK__TOTALWINCOUNT
				| Actor.__MASK__TODAYFREECOUNT | Actor.__MASK__CURBATTLECD | Actor.__MASK__CANCHALLENGE
				| Actor.__MASK__INSPIRE | Actor.__MASK__BATTLERECORDS);
		return a;
	}

}
