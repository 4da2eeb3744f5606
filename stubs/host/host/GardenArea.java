/* Part of the game server stand-in (GameServer): the garden (药园): its nine fields and the seeds planted there. */
package host;

import data.actor.GameActor;
import data.garden.Field;
import data.garden.GardenInfo;
import data.garden.PlantSeed;
import data.item.ItemBase;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the garden. Nine fields, each closed (state 0, opened for 元宝), empty (1), ripe
 * (2) or growing until its cool-down ends (4); three seeds (摇钱树, 经验果, 灵芝草), each of a quality 0-4, with the
 * plantings left today and the partner who plants. 14592 -> 14593 everything; then each request answers with 14595,
 * the fields and seeds it changed (and 8198/8325 for the money): open 14596, choose a field 14610, a seed 14612,
 * refresh its quality 14598, the best quality 14606, buy a planting 14604, level the field up 14608, choose the partner
 * 14614, plant 14602, harvest 14600 (the money the plant gives), end the cool-down 14616. A refused one gets the
 * ErrorMessage.
 */
public class GardenArea extends Area {
	static final int FIELDS = 9, OPEN_PRICE = 500, REFRESH_PRICE = 1000, MAX_PRICE = 50, DAY_PRICE = 10,
			LEVEL_PRICE = 2000, MAX_FIELD_LEVEL = 5, CD_PRICE = 10, GROW_MS = 2 * 60 * 60 * 1000;
	/** 种子: 名字 (type = 下标 + 1), 收获的货币及 0 品质的数量 */
	static final String[] SEEDS = { "摇钱树", "经验果", "灵芝草" };
	private static final int[] REWARD_TYPE = { Items.GAME_MONEY, Items.EXPERIENCE, Items.CREDIT },
			REWARD = { 1000, 200, 50 };
	private static final String[] QUALITY = { "普通", "良好", "优秀", "精良", "完美" };
	private static final String[] CURRENCY = { "铜钱", "元宝", "声望", "阅历" };
	/** 植物图片 (ui/img) 的第一个: 201 + (type - 1) * 5 + 品质 */
	static final int PLANT_ICON = 201;

	/** One field as the server keeps it. */
	public static class Plot {
		public byte state;
		public int level = 1, icon, rewardType, reward;
		public long cd;
	}

	/** What the area keeps per player. */
	public static class Garden {
		public final Plot[] plots = new Plot[FIELDS];
		public final int[] quality = new int[SEEDS.length];
		/** 今日剩余种植次数, 种植的伙伴 (0: 未选) */
		public int days = 2, actor;
		/** PlantView 选中的土地与种子类型 */
		public int field = -1, type = 1;
	}

	GardenArea(GameServer server) {
		super(server);
	}

	/** The player's garden: one field ripe, one growing, four empty, three closed. */
	public Garden garden(Player p) {
		return p.part(Garden.class, () -> {
			Garden g = new Garden();
			byte[] states = { 2, 1, 4, 1, 1, 0, 0, 0, 0 };
			for (int i = 0; i < FIELDS; i++) {
				g.plots[i] = new Plot();
				g.plots[i].state = states[i];
			}
			grow(g.plots[0], 1, 2, 0);
			grow(g.plots[2], 3, 1, System.currentTimeMillis() + GROW_MS);
			g.plots[4].level = 2;
			return g;
		});
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		int op = p.getOpCode();
		if (op < 14592 || op > 14616 || (op & 1) != 0 || op == 14594)
			return false;
		if (c.player == null)
			return true;
		Player pl = c.player;
		Garden g = garden(pl);
		ripen(g);
		if (op == 14592) {
			GardenInfo gi = new GardenInfo();
			Field[] fs = new Field[FIELDS];
			for (int i = 0; i < FIELDS; i++)
				fs[i] = field(g, i);
			gi.setFields(fs);
			gi.setPlantSeeds(seeds(g));
			gi.maskField(GardenInfo.__MASK__FIELDS | GardenInfo.__MASK__PLANTSEEDS);
			c.send(packet(14593, gi));
			return true;
		}
		int id = op == 14596 || op == 14600 || op == 14610 || op == 14616 ? read(p, new Field()).getId() : g.field;
		Plot f = id >= 0 && id < FIELDS ? g.plots[id] : null;
		Change money = new Change(pl);
		boolean seeds = false;
		String refused = null;
		switch (op) {
		case 14596: // 开启土地
			refused = f == null || f.state != 0 ? "该土地已开启" : pay(pl, money, Items.REAL_MONEY, OPEN_PRICE);
			if (refused == null)
				f.state = 1;
			break;
		case 14610: // 选中土地, 打开种植面板 (选中第一种种子)
			refused = f == null || f.state != 1 ? "该土地不能种植" : null;
			if (refused == null) {
				g.field = id;
				g.type = 1;
				seeds = true;
			}
			break;
		case 14612: { // 选种子
			int type = read(p, new PlantSeed()).getType();
			refused = type < 1 || type > SEEDS.length ? "没有这种种子" : null;
			if (refused == null)
				g.type = type;
			seeds = true;
			break;
		}
		case 14598: // 刷新品质
			refused = g.quality[g.type - 1] >= QUALITY.length - 1 ? "已是最高品质"
					: pay(pl, money, Items.GAME_MONEY, REFRESH_PRICE);
			if (refused == null)
				g.quality[g.type - 1]++;
			seeds = true;
			break;
		case 14606: // 一键最高
			refused = g.quality[g.type - 1] >= QUALITY.length - 1 ? "已是最高品质"
					: pay(pl, money, Items.REAL_MONEY, MAX_PRICE);
			if (refused == null)
				g.quality[g.type - 1] = QUALITY.length - 1;
			seeds = true;
			break;
		case 14604: // 购买种植次数
			refused = pay(pl, money, Items.REAL_MONEY, DAY_PRICE);
			if (refused == null)
				g.days++;
			seeds = true;
			break;
		case 14608: // 升级土地
			refused = f == null ? "请先选择土地" : f.level >= MAX_FIELD_LEVEL ? "土地已是最高等级"
					: pay(pl, money, Items.GAME_MONEY, LEVEL_PRICE * f.level);
			if (refused == null)
				f.level++;
			seeds = true;
			break;
		case 14614: { // 选择种植的伙伴
			int actor = read(p, new PlantSeed()).getActorId();
			GameActor r = pl.role(actor);
			refused = r == null || r == pl.hero() ? "只能选择伙伴种植" : null;
			if (refused == null)
				g.actor = actor;
			seeds = true;
			break;
		}
		case 14602: // 种植
			refused = f == null || f.state != 1 ? "该土地不能种植" : g.days <= 0 ? "今日种植次数已用完"
					: pl.role(g.actor) == null ? "请先选择种植的伙伴" : null;
			if (refused == null) {
				grow(f, g.type, g.quality[g.type - 1], System.currentTimeMillis() + GROW_MS);
				f.state = 4;
				g.days--;
				g.quality[g.type - 1] = 0;
				seeds = true;
			}
			break;
		case 14600: // 收获
			refused = f == null || f.state != 2 ? "该土地没有成熟的植物" : null;
			if (refused == null) {
				pl.money[f.rewardType] += f.reward;
				money.money(f.rewardType);
				f.state = 1;
				f.icon = 0;
			}
			break;
		case 14616: // 立即完成
			refused = f == null || f.state != 4 ? "该土地没有生长中的植物" : pay(pl, money, Items.REAL_MONEY, CD_PRICE);
			if (refused == null) {
				f.state = 2;
				f.cd = 0;
			}
			break;
		}
		if (refused != null) {
			c.send(error(op, refused));
			return true;
		}
		money.send(c);
		GardenInfo u = new GardenInfo();
		if (f != null && op != 14612 && op != 14614 && op != 14598 && op != 14606 && op != 14604) {
			u.setFields(new Field[] { field(g, id) });
			u.maskField(GardenInfo.__MASK__FIELDS);
		}
		if (seeds) {
			u.setPlantSeeds(seeds(g));
			u.maskField(GardenInfo.__MASK__PLANTSEEDS);
		}
		c.send(packet(14595, u));
		return true;
	}

	/** Takes price of a currency, or says why not. */
	private static String pay(Player pl, Change ch, int type, int price) {
		if (pl.money[type] < price)
			return CURRENCY[type] + "不足, 需要" + price + CURRENCY[type];
		pl.money[type] -= price;
		ch.money(type);
		return null;
	}

	/** A field planted with a seed of this type and quality, ripe at cd. */
	private static void grow(Plot f, int type, int quality, long cd) {
		f.icon = PLANT_ICON + (type - 1) * 5 + quality;
		f.rewardType = REWARD_TYPE[type - 1];
		f.reward = reward(type, quality, f.level);
		f.cd = cd;
	}

	private static int reward(int type, int quality, int level) {
		return REWARD[type - 1] * (quality + 1) * (10 + level - 1) / 10;
	}

	/** A growing plant whose cool-down has ended is ripe. */
	private static void ripen(Garden g) {
		for (Plot f : g.plots)
			if (f.state == 4 && f.cd <= System.currentTimeMillis()) {
				f.state = 2;
				f.cd = 0;
			}
	}

	private static Field field(Garden g, int id) {
		Plot p = g.plots[id];
		Field f = new Field();
		f.setId((byte) id);
		f.setState(p.state);
		f.setCdTime(p.cd);
		f.setPlantIconId(p.icon);
		f.setRewardDesc("土地收益: @{#FF00FF00|" + p.level + "级, 收益+" + (p.level - 1) * 10 + "%}");
		f.setLvupDesc(p.level >= MAX_FIELD_LEVEL ? "土地已是最高等级"
				: "升级到" + (p.level + 1) + "级需要" + LEVEL_PRICE * p.level + "铜钱");
		f.maskField(Field.__MASK__ALL);
		return f;
	}

	private static PlantSeed[] seeds(Garden g) {
		int level = g.field < 0 ? 1 : g.plots[g.field].level;
		PlantSeed[] out = new PlantSeed[SEEDS.length];
		for (int i = 0; i < out.length; i++) {
			int q = g.quality[i];
			PlantSeed s = new PlantSeed();
			s.setType((byte) (i + 1));
			s.setQualiity((byte) q);
			s.setName(SEEDS[i]);
			s.setQualityDesc("@{#" + ItemBase.COLOR_STR[q] + "|" + QUALITY[q] + "}");
			s.setRewardDesc("种植收益: " + reward(i + 1, q, level) + CURRENCY[REWARD_TYPE[i]]);
			s.setDayCount((byte) g.days);
			s.setActorId(g.actor);
			s.maskField(PlantSeed.__MASK__ALL);
			out[i] = s;
		}
		return out;
	}
}
