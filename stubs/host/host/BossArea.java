/* Part of the game server stand-in (GameServer): the world boss (世界BOSS): its map, the war, inspire, revive, auto-fight. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.actor.GameActor;
import data.actor.GameActorUpdater;
import data.boss.BossWarInfo;
import data.boss.BossWarInfoUpdate;
import data.boss.PlayerInfo;
import data.map.MapData;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the world boss. The daily entry (13824) takes the player onto the boss map (map 3 of
 * type 3, drawn with the field map's res 2; the hero placed at its entrance, 8198) where the boss stands, and gives the
 * war (13825). Walking into the boss (24577) is a battle against it (type 1) with the player's inspire; the HP it loses
 * is the war's, and the war's state follows (13829 to everyone on the map: the boss's HP, the hits, the top five; to the
 * fighter its share and, while the boss lives, a 20 s death). The boss's death ends the war (13830); leaving the map
 * (12304) goes back to the city. Inspire with 500 experience (13827, succeeding as the war's inspire list says, in
 * order) or 10 gold (13831), +20% up to 100 (13828); revive in place (13832, 20 gold) or at once (13835, 10 gold) while
 * dead; auto-fight on and off (13833, 13834 -> 13826).
 */
public class BossArea extends Area {
	public static final short BOSS_MAP = 3, BOSS_MAP_RES = MapArea.FIELD_MAP;
	public static final int BOSS_ID = 5001, BOSS_MAX_HP = 2400;
	static final short BOSS_ANIM = 190, BOSS_HEAD = 190;
	static final String BOSS_NAME = "魔化蛟龙";
	static final int ENTRANCE_X = 150, BOSS_X = 700, GROUND_Y = 380;
	static final int DEAD_MS = 20000, WAR_MS = 30 * 60 * 1000;
	static final int EXP_INSPIRE = 500, GOLD_INSPIRE = 10, GOLD_REVIVE = 20, QUICK_REVIVE = 10, INSPIRE_STEP = 20;
	/** Whether each experience inspire in turn succeeds (BossWarInfo.inspireState). */
	static final byte[] INSPIRE_STATE = { 1, 0, 1, 1, 1, 0, 1, 1 };
	/** The other fighters of the war and their damage. */
	private static final String[] OTHERS = { "燕南天", "花无缺", "小鱼儿", "江别鹤" };
	private static final int[] OTHER_DAMAGE = { 300, 220, 150, 60 };
	private static final int OTHER_COUNT = 18;

	/** What the area keeps per player in the war. */
	static class War {
		int inspire, tries, hurt;
		long deadUntil;
		boolean autoFight;
	}

	private final GameActor boss = BattleArea.fighter(BOSS_ID, BOSS_NAME, 30, 4, BOSS_ANIM, BOSS_HEAD);
	private final long warEnd = System.currentTimeMillis() + WAR_MS;

	BossArea(GameServer server) {
		super(server);
		boss.setActorType(GameActor.TYPE_BOSS);
		boss.setMaxHP(BOSS_MAX_HP);
		boss.setCurHP(BOSS_MAX_HP);
		boss.setBase_external((short) 70);
		boss.setBase_stunt((short) 60);
		boss.setBase_internals((short) 60);
		boss.setVigour((short) 100);
		boss.setMapX((short) BOSS_X);
		boss.setMapY((short) GROUND_Y);
		boss.maskField(GameActor.__MASK__VIGOUR | GameActor.__MASK__MAPX | GameActor.__MASK__MAPY);
	}

	War war(Player p) {
		return p.part(War.class, War::new);
	}

	/** The boss's HP left in the war. */
	public synchronized int bossHp() {
		return boss.getCurHP();
	}

	/** Entering the game again, a player who left on the boss map is back in the city (the map is pushed after). */
	@Override
	public void onEnter(Client c) {
		if (c.player.mapId == BOSS_MAP)
			c.player.mapId = MapArea.CITY_MAP;
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		Player pl = c.player;
		boolean here = pl != null && pl.mapId == BOSS_MAP;
		switch (p.getOpCode()) {
		case 13824: // 进入BOSS战 -> 8198, 12288 (类型 3), 13825
			if (boss.getCurHP() == 0) {
				c.send(error(13824, "BOSS战已经结束"));
				return true;
			}
			war(pl).tries = 0;
			place(c, ENTRANCE_X, GROUND_Y);
			pl.mapId = BOSS_MAP;
			c.send(packet(12288, mapData()));
			c.send(packet(13825, warInfo(pl)));
			return true;
		case 24577: { // 碰到BOSS -> 24578 (类型 1), 13829, 13830
			GameActor in = read(p, new GameActor());
			if (!here || in.getActorID() != BOSS_ID)
				return false;
			fight(c);
			return true;
		}
		case 12304: // 离开BOSS地图 -> 12288 城市
			if (!here)
				return false;
			place(c, 800, GROUND_Y);
			server.area(MapArea.class).go(c, MapArea.CITY_MAP, 800, GROUND_Y);
			return true;
		case 13827: // 阅历鼓舞
		case 13831: // 元宝鼓舞
			if (here)
				inspire(c, p.getOpCode() == 13827);
			return here;
		case 13832: // 原地复活
		case 13835: // 立即复活
			if (here)
				revive(c, p.getOpCode() == 13832 ? GOLD_REVIVE : QUICK_REVIVE, p.getOpCode());
			return here;
		case 13833: // 自动战斗
		case 13834: // 取消自动战斗
			if (here) {
				war(pl).autoFight = p.getOpCode() == 13833;
				BossWarInfoUpdate u = new BossWarInfoUpdate();
				u.setAutoFightUpdate(war(pl).autoFight);
				u.maskField(BossWarInfoUpdate.__MASK__AUTOFIGHTUPDATE);
				c.send(packet(13826, u));
			}
			return here;
		default:
			return false;
		}
	}

	/** Whether the player has auto-fight on. */
	public boolean isAutoFight(Player p) {
		return war(p).autoFight;
	}

	private void fight(Client c) {
		Player pl = c.player;
		War w = war(pl);
		long now = System.currentTimeMillis();
		if (boss.getCurHP() == 0) {
			c.send(error(24577, "BOSS战已经结束"));
			return;
		}
		if (w.deadUntil > now) {
			c.send(error(24577, "你已阵亡, " + (w.deadUntil - now + 999) / 1000 + "秒后复活"));
			return;
		}
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(pl, new GameActor[] { boss }, BattleArea.BOSS, w.inspire);
		int left = BattleArea.foeHpLeft(d, 0), dealt = boss.getCurHP() - left;
		boss.setCurHP(left);
		w.hurt += dealt;
		BattleArea.reward(d, dealt / 10, Items.currency(Items.GAME_MONEY, dealt));
		if (left > 0)
			w.deadUntil = now + DEAD_MS;
		c.send(packet(24578, d));
		int[] hits = BattleArea.foeDamages(d);
		for (Client o : server.clients()) {
			if (o.player.mapId != BOSS_MAP)
				continue;
			BossWarInfoUpdate u = new BossWarInfoUpdate();
			u.setBoss_hp_update(left);
			u.setDamages(hits);
			u.setTOP5(top5());
			u.maskField(BossWarInfoUpdate.__MASK__BOSS_HP_UPDATE | BossWarInfoUpdate.__MASK__DAMAGES
					| BossWarInfoUpdate.__MASK__TOP5);
			if (o == c) {
				u.setMyHurtValueUpdate(share(w.hurt));
				u.setDeadDelayTimeUpdate(left > 0 ? DEAD_MS : 0);
				u.maskField(BossWarInfoUpdate.__MASK__MYHURTVALUEUPDATE | BossWarInfoUpdate.__MASK__DEADDELAYTIMEUPDATE);
			}
			o.send(packet(13829, u));
			if (left == 0)
				o.send(bare(13830));
		}
		battles.grant(c, d);
	}

	private void inspire(Client c, boolean withExp) {
		Player pl = c.player;
		War w = war(pl);
		int op = withExp ? 13827 : 13831;
		if (w.inspire >= 100) {
			c.send(error(op, "鼓舞已达上限"));
			return;
		}
		int type = withExp ? Items.EXPERIENCE : Items.REAL_MONEY, price = withExp ? EXP_INSPIRE : GOLD_INSPIRE;
		if (pl.money[type] < price) {
			c.send(error(op, withExp ? "阅历不足500，无法鼓舞" : "元宝不足"));
			return;
		}
		pl.money[type] -= price;
		boolean ok = !withExp || INSPIRE_STATE[w.tries++ % INSPIRE_STATE.length] == 1;
		if (ok)
			w.inspire = Math.min(100, w.inspire + INSPIRE_STEP);
		BossWarInfoUpdate u = new BossWarInfoUpdate();
		u.setMyInspireUpdate((byte) w.inspire);
		u.maskField(BossWarInfoUpdate.__MASK__MYINSPIREUPDATE);
		c.send(packet(13828, u));
		new Change(pl).money(type).send(c);
	}

	private void revive(Client c, int price, int op) {
		Player pl = c.player;
		War w = war(pl);
		if (w.deadUntil <= System.currentTimeMillis()) {
			c.send(error(op, "你没有阵亡, 无需复活"));
			return;
		}
		if (pl.money[Items.REAL_MONEY] < price) {
			c.send(error(op, "元宝不足, 复活需要" + price + "元宝"));
			return;
		}
		pl.money[Items.REAL_MONEY] -= price;
		w.deadUntil = 0;
		BossWarInfoUpdate u = new BossWarInfoUpdate();
		u.setDeadDelayTimeUpdate(0);
		u.maskField(BossWarInfoUpdate.__MASK__DEADDELAYTIMEUPDATE);
		c.send(packet(13826, u));
		new Change(pl).money(Items.REAL_MONEY).send(c);
	}

	/** Puts the hero at (x, y) of the map it goes to, and tells the client (8198). */
	private void place(Client c, int x, int y) {
		GameActor h = c.player.hero();
		h.setMapX((short) x);
		h.setMapY((short) y);
		GameActorUpdater g = new GameActorUpdater();
		g.setActorID(h.getActorID());
		g.setMapXChange((short) x);
		g.setMapYChange((short) y);
		g.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__MAPXCHANGE
				| GameActorUpdater.__MASK__MAPYCHANGE);
		new Change(c.player).role(g).send(c);
	}

	private MapData mapData() {
		MapData m = new MapData();
		m.setMapType((byte) 3);
		m.setMapID(BOSS_MAP);
		m.setMapName("蛟龙潭");
		m.setMapResID(BOSS_MAP_RES);
		m.setMonsters(new GameActor[] { boss });
		m.maskField(MapData.__MASK__MAPTYPE | MapData.__MASK__MAPID | MapData.__MASK__MAPNAME
				| MapData.__MASK__MAPRESID | MapData.__MASK__MONSTERS);
		return m;
	}

	private BossWarInfo warInfo(Player p) {
		War w = war(p);
		long now = System.currentTimeMillis();
		BossWarInfo b = new BossWarInfo();
		b.setDelayEndTime((int) Math.max(0, warEnd - now));
		b.setMyInspire((byte) w.inspire);
		b.setDeadDelayTime((int) Math.max(0, w.deadUntil - now));
		b.setWarStartDelayTime(0);
		b.setMyHurtValue(share(w.hurt));
		b.setBoss_hp(boss.getCurHP());
		b.setIsAutoFight(w.autoFight);
		b.setBossName(boss.getName());
		b.setBossHeadId(BOSS_HEAD);
		b.setBossLevel(boss.getLevel());
		b.setInspireState(INSPIRE_STATE);
		b.setCurActorCount((short) (OTHER_COUNT + 1));
		b.setBossMaxHp(BOSS_MAX_HP);
		b.maskField(BossWarInfo.__MASK__ALL & ~BossWarInfo.__MASK__ISSTOPPLAYER);
		return b;
	}

	/** Damage as a share of the boss's HP, in hundredths of a percent. */
	private static short share(int damage) {
		return (short) (damage * 10000L / BOSS_MAX_HP);
	}

	/** The five who hurt the boss most: the other fighters and those in the war now. */
	private PlayerInfo[] top5() {
		List<String> names = new ArrayList<String>();
		List<Integer> damage = new ArrayList<Integer>();
		for (int i = 0; i < OTHERS.length; i++) {
			names.add(OTHERS[i]);
			damage.add(OTHER_DAMAGE[i]);
		}
		for (Client o : server.clients())
			if (o.player.part(War.class, War::new).hurt > 0) {
				names.add(o.player.hero().getName());
				damage.add(war(o.player).hurt);
			}
		List<PlayerInfo> out = new ArrayList<PlayerInfo>();
		while (out.size() < 5 && !names.isEmpty()) {
			int best = 0;
			for (int i = 1; i < damage.size(); i++)
				if (damage.get(i) > damage.get(best))
					best = i;
			PlayerInfo pi = new PlayerInfo();
			pi.setName(names.remove(best));
			pi.setDamage(share(damage.remove(best)));
			pi.maskField(PlayerInfo.__MASK__ALL);
			out.add(pi);
		}
		return out.toArray(new PlayerInfo[out.size()]);
	}
}
