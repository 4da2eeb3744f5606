/* Part of the game server stand-in (GameServer): the field maps (关卡), their monsters and battles, passing a map, mop-up. */
package host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import data.actor.GameActor;
import data.item.Currency;
import data.item.ItemBase;
import data.map.MapData;
import data.map.MapInfo;
import data.map.MapList;
import data.map.MopUpData;
import data.map.MopUpInfo;
import data.map.MopUpInfos;
import data.newBattle.BattleDesc;
import data.newBattle.MapReward;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the field maps that the city's teleport lists (12291 -> 12292), in order 洛阳郊外
 * (passed), 城外树林, 山间小道; a map is open when the one before it is passed. Entering one (12289 -> 12288, type 1,
 * drawn with the field map's res 2) puts the hero at its entrance and its packs of monsters (actors of type 2, one
 * battle each) on it. A pack that reaches the hero (24577) is a battle against its monsters (24578, type 0) that gives
 * experience and money; beating the map's last pack passes the map and gives its reward (24580 MapReward: money, its
 * drop and a 金创药 into free bag grids, going on to the next map). Mop-up (12293 -> 12294) replays a passed map: each
 * run costs 5 vigour and gives each pack's experience and drop, and money; index 99 runs until the vigour is spent,
 * another index that many runs. A drop goes into a free bag grid, or, with auto-sell (MapInfo.isOpen), is sold for its
 * price; the runs stop when the bag is full. Refused: a map not passed, vigour under 5, a full bag without auto-sell.
 * Back to the city (12304) is MapArea's; a player who left the game on a field map enters it again in the city.
 */
public class FieldArea extends Area {
	public static final short OUTSKIRTS = 21, FOREST = MapArea.FIELD_MAP, MOUNTAIN_PATH = 22;
	/** Where the hero stands on entering a field map, and on the city map coming back. */
	static final int ENTRANCE_X = 120, GROUND_Y = 380;
	public static final int MOP_UP_VIGOUR = 5, MOP_UP_ALL = 99, MOP_UP_EXP = 40, MOP_UP_MONEY = 200;
	/** What passing a map gives besides its drop. */
	public static final int PASS_MONEY = 500;

	/** A pack of monsters: the actor on the map, and the fighters of its battle. */
	static final class Pack {
		final int id, count, level, hp, x;
		final String name;
		final short anim;
		/** What each battle or mop-up run leaves: an item model and name (a plain material). */
		final int drop;
		final String dropName;

		Pack(int id, String name, int count, int level, int hp, int anim, int x, int drop, String dropName) {
			this.id = id;
			this.name = name;
			this.count = count;
			this.level = level;
			this.hp = hp;
			this.anim = (short) anim;
			this.x = x;
			this.drop = drop;
			this.dropName = dropName;
		}
	}

	/** A field map: its place in the list, its packs, the map it leads on to (0: none). */
	static final class Field {
		final short id, next;
		final String name;
		final Pack[] packs;

		Field(int id, String name, int next, Pack... packs) {
			this.id = (short) id;
			this.name = name;
			this.next = (short) next;
			this.packs = packs;
		}
	}

	static final Field[] FIELDS = {
		new Field(OUTSKIRTS, "洛阳郊外", FOREST, new Pack(6201, "野狗", 2, 2, 120, 194, 600, 253, "野狗皮")),
		new Field(FOREST, "城外树林", MOUNTAIN_PATH, new Pack(6202, "野狼", 3, 3, 150, 192, 620, 251, "狼皮")),
		new Field(MOUNTAIN_PATH, "山间小道", 0, new Pack(6203, "山贼", 2, 5, 200, 193, 650, 252, "山贼腰牌")) };

	/** What the area keeps per player: the maps passed, and the packs beaten on the map the player is on. */
	public static class Progress {
		public final Set<Short> passed = new HashSet<Short>();
		final Set<Integer> beaten = new HashSet<Integer>();

		Progress() {
			passed.add(OUTSKIRTS);
		}
	}

	FieldArea(GameServer server) {
		super(server);
	}

	public Progress progress(Player p) {
		return p.part(Progress.class, Progress::new);
	}

	static Field field(int id) {
		for (Field f : FIELDS)
			if (f.id == id)
				return f;
		return null;
	}

	boolean isOpen(Player p, Field f) {
		for (int i = 0; i < FIELDS.length; i++)
			if (FIELDS[i] == f)
				return i == 0 || progress(p).passed.contains(FIELDS[i - 1].id);
		return false;
	}

	@Override
	public void onEnter(Client c) {
		if (field(c.player.mapId) != null) {
			c.player.mapId = MapArea.CITY_MAP;
			c.player.hero().setMapX((short) 1380);
			c.player.hero().setMapY((short) GROUND_Y);
		}
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		Player pl = c.player;
		switch (p.getOpCode()) {
		case 12291: { // 走上传送点 -> 12292 关卡地图
			MapList in = read(p, new MapList());
			MapInfo[] infos = new MapInfo[FIELDS.length];
			for (int i = 0; i < infos.length; i++)
				infos[i] = info(pl, FIELDS[i], i);
			MapList ml = new MapList();
			ml.setSceneID(in.getSceneID());
			ml.setTpID(in.getTpID());
			ml.setMapInfos(infos);
			ml.maskField(MapList.__MASK__SCENEID | MapList.__MASK__MAPINFOS | MapList.__MASK__TPID);
			c.send(packet(12292, ml));
			return true;
		}
		case 12289: { // 进入关卡地图 -> 12288
			Field f = field(read(p, new MapData()).getMapID());
			if (f == null) // 城市 (世界地图上的一处) 是 MapArea 的
				return false;
			if (!isOpen(pl, f)) {
				c.send(error(12289, "地图尚未开放"));
				return true;
			}
			progress(pl).beaten.clear();
			pl.mapId = f.id;
			pl.hero().setMapX((short) ENTRANCE_X);
			pl.hero().setMapY((short) GROUND_Y);
			c.send(packet(12288, mapData(pl, f)));
			return true;
		}
		case 24577: { // 怪物碰到主角 -> 24578 (类型 0), 通关时 24580
			Field f = field(pl.mapId);
			if (f == null)
				return false;
			fight(c, f, read(p, new GameActor()).getActorID());
			return true;
		}
		case 12293: // 扫荡 -> 12294
			mopUp(c, read(p, new MapInfo()));
			return true;
		default:
			return false;
		}
	}

	private MapInfo info(Player p, Field f, int index) {
		MapInfo mi = new MapInfo();
		mi.setMapID(f.id);
		mi.setIndex((byte) index);
		mi.setMapName(f.name);
		mi.setIsPass(progress(p).passed.contains(f.id));
		mi.setIconID((short) 0);
		mi.setPassScore((byte) (mi.getIsPass() ? 3 : 0));
		mi.setIsOpen(isOpen(p, f));
		String[] names = new String[f.packs.length];
		byte[] counts = new byte[f.packs.length];
		StringBuilder drops = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			names[i] = f.packs[i].name;
			counts[i] = (byte) f.packs[i].count;
			drops.append(i > 0 ? " " : "").append(f.packs[i].dropName);
		}
		mi.setMonsterNames(names);
		mi.setMonsterCounts(counts);
		mi.setDropItems(drops + " 金创药");
		mi.maskField(MapInfo.__MASK__ALL);
		return mi;
	}

	/** The field map with the packs not yet beaten on this visit. */
	private MapData mapData(Player p, Field f) {
		List<GameActor> monsters = new ArrayList<GameActor>();
		for (Pack k : f.packs)
			if (!progress(p).beaten.contains(k.id)) {
				GameActor m = new GameActor();
				m.setActorID(k.id);
				m.setActorType(GameActor.TYPE_MONSTER);
				m.setName(k.name);
				m.setLevel((short) k.level);
				m.setAppearance(k.anim);
				m.setIcon(k.anim);
				m.setMapX((short) k.x);
				m.setMapY((short) GROUND_Y);
				m.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME
						| GameActor.__MASK__LEVEL | GameActor.__MASK__APPEARANCE | GameActor.__MASK__ICON
						| GameActor.__MASK__MAPX | GameActor.__MASK__MAPY);
				monsters.add(m);
			}
		MapData m = new MapData();
		m.setMapType((byte) 1);
		m.setMapID(f.id);
		m.setMapName(f.name);
		m.setMapResID(MapArea.FIELD_MAP);
		m.setMonsters(monsters.toArray(new GameActor[monsters.size()]));
		m.maskField(MapData.__MASK__MAPTYPE | MapData.__MASK__MAPID | MapData.__MASK__MAPNAME | MapData.__MASK__MAPRESID
				| MapData.__MASK__MONSTERS);
		return m;
	}

	// ------------------------------------------------------------------ battles

	private void fight(Client c, Field f, int packID) {
		Player pl = c.player;
		Progress pr = progress(pl);
		Pack k = null;
		for (Pack x : f.packs)
			if (x.id == packID && !pr.beaten.contains(x.id))
				k = x;
		if (k == null) {
			c.send(error(24577, "怪物已被击败"));
			return;
		}
		GameActor[] foes = new GameActor[k.count];
		for (int i = 0; i < foes.length; i++) {
			foes[i] = BattleArea.fighter(k.id * 10 + i, k.name, k.level, 1, k.anim, k.anim);
			foes[i].setCurHP(k.hp);
			foes[i].setMaxHP(k.hp);
		}
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(pl, foes, BattleArea.FIELD);
		if (BattleArea.won(d))
			BattleArea.reward(d, 20 * k.count, Items.currency(Items.GAME_MONEY, 50 * k.count));
		c.send(packet(24578, d));
		if (BattleArea.won(d)) {
			pr.beaten.add(k.id);
			if (pr.beaten.size() == f.packs.length)
				pass(c, f);
		}
		battles.grant(c, d);
	}

	/** The map's last pack beaten: the map is passed, and its reward (24580) goes into the bag. */
	private void pass(Client c, Field f) {
		Player pl = c.player;
		progress(pl).passed.add(f.id);
		Pack k = f.packs[f.packs.length - 1];
		ItemBase[] items = { Items.item(0, k.drop, k.dropName, Items.MATERIAL, 0, 2),
				Items.item(0, 101, "金创药", Items.USABLE, 1, 1) };
		Change ch = new Change(pl);
		for (ItemBase it : items) {
			int at = Player.free(pl.bag);
			if (at >= 0) {
				it.setItemID(server.nextItemID());
				Player.put(pl.bag, at, it);
				ch.bag(at);
			}
		}
		pl.money[Items.GAME_MONEY] += PASS_MONEY;
		ch.money(Items.GAME_MONEY);
		MapReward r = new MapReward();
		r.setRewards(new Currency[] { Items.currency(Items.GAME_MONEY, PASS_MONEY) });
		r.setItems(items);
		r.setScore((byte) 3);
		// 0: closing the reward screen goes on to goMapID (MapRewardScreen); the last map has none to go on to
		r.setCompleteDoing((byte) (f.next > 0 ? 0 : 1));
		r.setGoMapID(f.next);
		r.maskField(MapReward.__MASK__ALL);
		c.send(packet(24580, r));
		ch.send(c);
	}

	// ------------------------------------------------------------------ mop-up

	private void mopUp(Client c, MapInfo in) {
		Player pl = c.player;
		Field f = field(in.getMapID());
		if (f == null || !progress(pl).passed.contains(f.id)) {
			c.send(error(12293, "该地图尚未通关, 不能扫荡"));
			return;
		}
		int can = pl.money[Items.VIGOUR] / MOP_UP_VIGOUR;
		int runs = in.getIndex() == MOP_UP_ALL ? can : Math.min(in.getIndex(), can);
		boolean sell = in.getIsOpen();
		if (runs <= 0) {
			c.send(error(12293, "体力不足, 每次扫荡消耗" + MOP_UP_VIGOUR + "点体力"));
			return;
		}
		if (!sell && Player.free(pl.bag) < 0) {
			c.send(error(12293, "背包已满, 请先清理背包"));
			return;
		}
		Change ch = new Change(pl);
		List<MopUpInfo> done = new ArrayList<MopUpInfo>();
		int exp = 0;
		while (done.size() < runs && (sell || Player.free(pl.bag) >= 0)) {
			pl.money[Items.VIGOUR] -= MOP_UP_VIGOUR;
			int money = MOP_UP_MONEY;
			MopUpData[] datas = new MopUpData[f.packs.length];
			for (int i = 0; i < datas.length; i++) {
				Pack k = f.packs[i];
				ItemBase drop = Items.item(server.nextItemID(), k.drop, k.dropName, Items.MATERIAL, 0, 1);
				// The run's report shows a drop as sold when its icon is set (MopUpPlan): a kept one goes without.
				ItemBase shown = Items.item(0, k.drop, k.dropName, Items.MATERIAL, 0, 1);
				if (sell) {
					money += drop.getSalePrice().getValue();
				} else {
					shown.setItemIcon((short) 0);
					int at = Player.free(pl.bag);
					if (at >= 0) {
						Player.put(pl.bag, at, drop);
						ch.bag(at);
					}
				}
				datas[i] = new MopUpData();
				datas[i].setExp(MOP_UP_EXP);
				datas[i].setItems(new ItemBase[] { shown });
				datas[i].maskField(MopUpData.__MASK__EXP | MopUpData.__MASK__ITEMS);
				exp += MOP_UP_EXP;
			}
			pl.money[Items.GAME_MONEY] += money;
			MopUpInfo mi = new MopUpInfo();
			mi.setIndex((byte) (done.size() + 1));
			mi.setDatas(datas);
			mi.setRewards(new Currency[] { Items.currency(Items.GAME_MONEY, money) });
			mi.maskField(MopUpInfo.__MASK__INDEX | MopUpInfo.__MASK__DATAS | MopUpInfo.__MASK__REWARDS);
			done.add(mi);
		}
		for (int slot = 0; slot < 9; slot++) {
			GameActor r = server.area(DeployArea.class).fighter(pl, slot);
			if (r == null)
				continue;
			ch.exp(r, exp);
		}
		MopUpInfos out = new MopUpInfos();
		out.setInfos(done.toArray(new MopUpInfo[done.size()]));
		out.maskField(MopUpInfos.__MASK__INFOS);
		c.send(packet(12294, out));
		ch.money(Items.VIGOUR, Items.GAME_MONEY).send(c);
	}
}
