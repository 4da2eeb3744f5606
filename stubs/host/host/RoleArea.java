/* Part of the game server stand-in (GameServer): the roles and partners. */
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import data.actor.AccountActor;
import data.actor.AccountActorProperty;
import data.actor.AccountActorUpdater;
import data.actor.GameActor;
import data.actor.GameActorChange;
import data.actor.GameActorUpdater;
import data.actor.Medicine;
import data.actor.MedicineUpdate;
import data.actor.PartnerInfo;
import data.actor.TrainData;
import data.item.ComposeItem;
import data.item.Currency;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;
import data.map.JumpMap;
import data.partner.BarInfo;
import data.partner.PartnerActor;
import data.partner.PartnerList;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the roles and their partners. The property sheet (8224 -> 8225), another
 * player's roles (8249 -> 8256, from Others), equipping and taking off (8209, 8211), composing a piece of equipment
 * (8343), training (8262 -> 8263, 8264), medicine (8265), passing on (8326 -> 8327, 8328), dismissing a partner
 * (8280), recruiting (8276 -> 8277, 8278 -> 8279) and the tavern (8329 -> 8330, 8331, 8333, 8335, 8337, 8341).
 * On entering, 令狐冲 says a line in the world channel; the player's AccountActor gets the train options and costs
 * and the medicines owned, each role its medicines eaten.
 */
public class RoleArea extends Area {
	/** Model ids: 铁剑, 青锋剑 (what 铁剑 composes into), 铁矿石, 玄铁, 青锋剑铸谱 (the compose model). */
	public static final int SWORD = 102, GOOD_SWORD = 104, ORE = 201, BLACK_IRON = 202, SWORD_BOOK = 302;
	/** Where the stand-in account's bag holds 青锋剑铸谱. */
	public static final int BOOK_POS = 19;
	/** 元宝 for each missing compose material that 一键补齐 buys. */
	public static final int MATERIAL_PRICE = 100;
	/** The cost of each train option (闲话家常, 交谈甚欢, 相谈甚欢, 相见恨晚). */
	private static final int[][] TRAIN_SPEND = { { Items.GAME_MONEY, 1000 }, { Items.REAL_MONEY, 10 },
		{ Items.REAL_MONEY, 30 }, { Items.REAL_MONEY, 500 } };
	/** 侠客 that the tavern offers, in turn: name, profession, sex. */
	private static final Object[][] TAVERN = { { "云天河", 2, 0 }, { "韩菱纱", 2, 1 }, { "柳梦璃", 4, 1 },
		{ "慕容紫英", 2, 0 }, { "石沉溪", 1, 0 }, { "夙瑶", 4, 1 }, { "玄霄", 2, 0 }, { "紫萱", 4, 1 } };

	/** How long the tavern's cards stay before new ones come, in ms. */
	public volatile long tavernPeriod = 30 * 60 * 1000L;
	private final Random random = new Random(11);
	private int nextCard = 5001;

	/** What the area keeps per player. */
	static class Roles {
		/** Train results not saved yet: actor id -> {external, stunt, internals}. */
		final Map<Integer, short[]> trained = new HashMap<Integer, short[]>();
		/** Medicines owned, [type][quality]. */
		final short[][] medicines = { { 2, 1, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 } };
		/** The partners to recruit (8277), rows by the credit they ask. */
		final List<List<PartnerActor>> recruits = new ArrayList<List<PartnerActor>>();
		final List<Integer> rowCredits = new ArrayList<Integer>();
		/** Partners that left the team; the tavern can call them back. */
		final List<GameActor> left = new ArrayList<GameActor>();
		/** The tavern's cards and when they go (ms). */
		PartnerActor[] cards;
		long cardsUntil;
		/** Where in TAVERN the next cards start. */
		int turn;
		/** 英雄帖: each meets new heroes in the tavern. */
		short invitations = 1;
	}

	RoleArea(GameServer server) {
		super(server);
	}

	private Roles roles(Player p) {
		return p.part(Roles.class, () -> {
			Roles r = new Roles();
			recruitRow(r, 0, partner(101, "阿奴", 4, 8, 800, 0), partner(102, "唐钰", 2, 9, 1000, 0));
			recruitRow(r, 100, partner(103, "刘晋元", 4, 10, 2000, 100));
			recruitRow(r, 1000, partner(104, "拜月", 4, 20, 5000, 1000));
			return r;
		});
	}

	private static void recruitRow(Roles r, int credit, PartnerActor... actors) {
		List<PartnerActor> row = new ArrayList<PartnerActor>();
		for (PartnerActor a : actors)
			row.add(a);
		r.recruits.add(row);
		r.rowCredits.add(credit);
	}

	/**
	 * The stand-in account's player: 铁剑 composes into 青锋剑 with 青锋剑铸谱 (bag 19); 赵灵儿 has trained and can pass on;
	 * 酒剑仙 has left the team.
	 */
	void furnish(Player p) {
		ItemBase sword = Player.itemAt(p.bag, 1);
		ItemBase book = Items.item(server.nextItemID(), SWORD_BOOK, "青锋剑铸谱", Items.COMPOSE, 2, 1);
		Player.put(p.bag, BOOK_POS, book);
		sword.getEquipItem().setComposeMoudelID(SWORD_BOOK);
		sword.getEquipItem().maskField(EquipItem.__MASK__COMPOSEMOUDELID);
		ComposeItem ci = new ComposeItem();
		ci.setNeedCounts(new byte[] { 5, 1 });
		ci.setDesc("以铁剑为胚, 合成青锋剑。");
		ci.setItems(new ItemBase[] { Items.item(0, ORE, "铁矿石", Items.MATERIAL, 0, BagArea.count(p.bag, ORE)),
			Items.item(0, BLACK_IRON, "玄铁", Items.MATERIAL, 2, BagArea.count(p.bag, BLACK_IRON)) });
		ci.setJumps(new JumpMap[] { jump("城外树林", MapArea.FIELD_MAP, 0), jump("洛阳城", 0, MapArea.NPC_SMITH) });
		ci.maskField(ComposeItem.__MASK__NEEDCOUNTS | ComposeItem.__MASK__DESC | ComposeItem.__MASK__JUMPS
				| ComposeItem.__MASK__ITEMS);
		book.setComposeItem(ci);
		book.maskField(ItemBase.__MASK__COMPOSEITEM);
		GameActor zhao = p.roles.get(1); // 熏陶过, 服过丹药, 可传承
		zhao.setIsCanSmriti(true);
		zhao.setAdd_external((short) 12);
		zhao.setAdd_stunt((short) 8);
		zhao.setAdd_internals((short) 6);
		zhao.maskField(GameActor.__MASK__ADD_EXTERNAL | GameActor.__MASK__ADD_STUNT | GameActor.__MASK__ADD_INTERNALS);
		ready(zhao);
		zhao.getMedicine().getMedicines()[0][1][1] = 2;
		GameActor gone = server.area(EnterArea.class).newRole("酒剑仙", (byte) 1, (short) 0, (short) 9); // 离队的伙伴
		ready(gone);
		roles(p).left.add(gone);
	}

	private static JumpMap jump(String name, int field, int npc) {
		JumpMap j = new JumpMap();
		j.setCityMapID(MapArea.CITY_MAP);
		j.setFieldMapID((short) field);
		j.setMapName(name);
		j.setNpcID((short) npc);
		j.maskField(JumpMap.__MASK__CITYMAPID | JumpMap.__MASK__FIELDMAPID | JumpMap.__MASK__MAPNAME
				| JumpMap.__MASK__NPCID);
		return j;
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(20482, server.others.worldLine("洛阳城里可有人愿与我切磋剑法?")));
	}

	@Override
	public void fill(Player p, AccountActor a) {
		for (GameActor r : p.roles)
			ready(r);
		Currency[] spend = new Currency[TRAIN_SPEND.length];
		for (int i = 0; i < spend.length; i++)
			spend[i] = Items.currency(TRAIN_SPEND[i][0], TRAIN_SPEND[i][1]);
		a.setTrainTypes((byte) 0xF);
		a.setTrainSpend(spend);
		a.setHasMedicineCounts(roles(p).medicines);
		a.maskField(AccountActor.__MASK__TRAINTYPES | AccountActor.__MASK__TRAINSPEND
				| AccountActor.__MASK__HASMEDICINECOUNTS);
	}

	/** Gives a role what the role windows read: its medicines eaten ({most, eaten} per type and quality). */
	private static void ready(GameActor r) {
		if (!r.hasMedicine()) {
			byte[][][] m = new byte[3][6][];
			for (int t = 0; t < 3; t++)
				for (int q = 0; q < 6; q++)
					m[t][q] = new byte[] { (byte) (q + 2), 0 };
			Medicine med = new Medicine();
			med.setMedicines(m);
			med.maskField(Medicine.__MASK__MEDICINES);
			r.setMedicine(med);
		}
		r.maskField(GameActor.__MASK__MEDICINE | GameActor.__MASK__ISCANSMRITI | GameActor.__MASK__ISSMRITIED);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		Player pl = c.player;
		switch (p.getOpCode()) {
		case 8224: // 详细属性 -> 8225
			properties(c, read(p, new AccountActorProperty()).getAccountId());
			return true;
		case 8249: { // 查看其他玩家 -> 8256
			AccountActor a = lookUp(c, read(p, new GameActor()).getActorID());
			c.send(a == null ? error(8249, "该玩家不存在") : packet(8256, a));
			return true;
		}
		case 8209: // 穿上装备
			equip(c, pl, read(p, new ItemOperations()));
			return true;
		case 8211: // 卸下装备
			takeOff(c, pl, read(p, new ItemOperations()));
			return true;
		case 8343: // 合成装备 -> Operate 8343 / 8344
			compose(c, pl, read(p, new ItemBase()).getItemID());
			return true;
		case 8262: // 熏陶 -> 8263
			train(c, pl, read(p, new TrainData()));
			return true;
		case 8264: // 保存熏陶结果
			saveTrain(c, pl, read(p, new TrainData()).getActorID());
			return true;
		case 8265: // 服用丹药
			medicine(c, pl, read(p, new Medicine()));
			return true;
		case 8326: { // 传承属性 -> 8327
			GameActor r = pl.role(read(p, new PartnerInfo()).getActorID());
			if (r == null)
				c.send(error(8326, "没有这个伙伴"));
			else
				c.send(packet(8327, partnerInfo(r)));
			return true;
		}
		case 8328: // 传承 -> Operate 8328 / 8329
			passOn(c, pl, read(p, new GameActor()));
			return true;
		case 8280: // 伙伴离队
			dismiss(c, pl, read(p, new GameActor()).getActorID());
			return true;
		case 8276: // 招募列表 -> 8277
			c.send(packet(8277, recruitList(roles(pl))));
			return true;
		case 8278: // 招募 -> 8279
			recruit(c, pl, read(p, new PartnerActor()).getId());
			return true;
		case 8329: // 酒馆 -> 8330
			c.send(packet(8330, bar(pl, false)));
			return true;
		case 8331: // 结识新侠客 (英雄帖) -> 8332 + Operate 8331, 或 Operate 8332
			meet(c, pl);
			return true;
		case 8333: // 招募酒馆侠客 -> 8334
			recruitCard(c, pl, read(p, new PartnerActor()).getId());
			return true;
		case 8335: { // 离队伙伴 -> 8336
			List<PartnerActor> l = new ArrayList<PartnerActor>();
			for (GameActor r : roles(pl).left)
				l.add(partner(r.getActorID(), r.getName(), r.getProfession(), r.getLevel(), 0, 0));
			c.send(packet(8336, partnerList(l, 0)));
			return true;
		}
		case 8337: // 归队 -> 8338
			comeBack(c, pl, read(p, new PartnerActor()).getId());
			return true;
		case 8341: // 倒计时结束 -> 8342
			c.send(packet(8342, bar(pl, true)));
			return true;
		default:
			return false;
		}
	}

	// ------------------------------------------------------------------ 属性, 其他玩家

	/** The account with this id as 8256 carries it (GameServer.someone). */
	private AccountActor lookUp(Client c, int accountID) {
		return server.someone(c.serverId, accountID);
	}

	/** 8225: the 14 values of each role under the labels 普通攻击 ... 速度, from its stats, medicines and equipment. */
	private void properties(Client c, int accountID) {
		AccountActor a = lookUp(c, accountID);
		if (a == null) {
			c.send(error(8224, "该玩家不存在"));
			return;
		}
		GameActor[] roles = a.getRoles();
		int[][] props = new int[roles.length][];
		// 装备属性 (ItemTools.ATT_DESC 下标) 在表中的位置
		int[] at = { 0, 2, 4, 1, 3, 5, -1, 13, 6, 7, 9, 8, 10, 11, 12, -1, -1, -1 };
		for (int i = 0; i < roles.length; i++) {
			GameActor r = roles[i];
			// 外功丹, 绝技丹, 内功丹 eaten: 12 for 一品 ... 42 for 六品, each one 3 less than the one before (MedicinalView)
			int[] med = new int[3];
			for (int t = 0; r.hasMedicine() && t < 3; t++)
				for (int q = 0; q < 6; q++)
					for (int j = 0; j < r.getMedicine().getMedicines()[t][q][1]; j++)
						med[t] += 12 + 6 * q - 3 * j;
			int ext = r.getBase_external() + r.getAdd_external() + med[0];
			int st = r.getBase_stunt() + r.getAdd_stunt() + med[1];
			int in = r.getBase_internals() + r.getAdd_internals() + med[2], lv = r.getLevel();
			int[] v = { ext * 2, ext, st * 2, st, in * 2, in, lv, lv, 80 + lv, lv / 2, lv / 2, lv / 2, lv / 4,
				100 + lv };
			for (ItemGrid g : r.getEuips()) {
				if (!g.hasItem())
					continue;
				EquipItem e = g.getItem().getEquipItem();
				for (int k = 0; k < e.getBase_attributes().length; k++) {
					int idx = at[e.getBase_attributes()[k]];
					if (idx >= 0)
						v[idx] += e.getBase_attribute_values()[k];
				}
			}
			props[i] = v;
		}
		AccountActorProperty ap = new AccountActorProperty();
		ap.setAccountId(accountID);
		ap.setActorProperties(props);
		ap.maskField(AccountActorProperty.__MASK__ALL);
		c.send(packet(8225, ap));
	}

	// ------------------------------------------------------------------ 装备, 合成

	private void equip(Client c, Player p, ItemOperations io) {
		GameActor r = p.role(io.getRoleID());
		ItemBase item = Player.itemAt(p.bag, io.getPosition());
		String refused = r == null ? "没有这个角色" : item == null || item.getItemType() != Items.EQUIP ? "这不是装备"
				: item.getEquipItem().getDressLevel() > r.getLevel() ? "等级不足，无法装备"
				: (item.getEquipItem().getDressProf() & r.getProfession()) == 0 ? "职业不符，无法装备" : null;
		if (refused != null) {
			c.send(error(8209, refused));
			if (item != null)
				new Change(p).bag(io.getPosition()).send(c); // 客户端已先清空了格子
			return;
		}
		int slot = item.getEquipItem().getPos();
		ItemBase worn = Player.itemAt(r.getEuips(), slot);
		Player.put(r.getEuips(), slot, item);
		Player.put(p.bag, io.getPosition(), worn);
		new Change(p).bag(io.getPosition()).role(r).send(c);
	}

	private void takeOff(Client c, Player p, ItemOperations io) {
		GameActor r = p.role(io.getRoleID());
		ItemBase worn = r == null ? null : Player.itemAt(r.getEuips(), io.getPosition());
		int free = Player.free(p.bag);
		if (worn == null || free < 0) {
			c.send(error(8211, worn == null ? "没有可卸下的装备" : "背包已满，无法卸下装备"));
			if (r != null)
				new Change(p).role(r).send(c); // 客户端已先清空了装备格
			return;
		}
		Player.put(r.getEuips(), io.getPosition(), null);
		Player.put(p.bag, free, worn);
		new Change(p).bag(free).role(r).send(c);
	}

	/**
	 * Composes a piece of equipment (worn or in the bag) with the compose model its composeMoudelID names: the
	 * materials go from the bag, those missing are bought with 元宝 (一键补齐); the piece becomes the model's result.
	 */
	private void compose(Client c, Player p, long itemID) {
		GameActor wearer = null;
		ItemGrid[] grids = null;
		int pos = Player.find(p.bag, itemID);
		if (pos >= 0)
			grids = p.bag;
		for (GameActor r : p.roles)
			if (grids == null && (pos = Player.find(r.getEuips(), itemID)) >= 0) {
				grids = r.getEuips();
				wearer = r;
			}
		ItemBase item = grids == null ? null : Player.itemAt(grids, pos);
		int bookPos = -1;
		if (item != null && item.getItemType() == Items.EQUIP)
			for (ItemGrid g : p.bag)
				if (g.hasItem() && g.getItem().getItemType() == Items.COMPOSE
						&& g.getItem().getItemMoudelID() == item.getEquipItem().getComposeMoudelID())
					bookPos = g.getPos();
		if (bookPos < 0) {
			c.send(operate(8344));
			return;
		}
		ComposeItem ci = Player.itemAt(p.bag, bookPos).getComposeItem();
		int missing = 0;
		for (int i = 0; i < ci.getItems().length; i++)
			missing += Math.max(0, ci.getNeedCounts()[i] - BagArea.count(p.bag, ci.getItems()[i].getItemMoudelID()));
		if (missing * MATERIAL_PRICE > p.money[Items.REAL_MONEY]) {
			c.send(notify("元宝不足, 无法补齐材料"));
			c.send(operate(8344));
			return;
		}
		Change ch = new Change(p).bag(bookPos).money(Items.REAL_MONEY);
		p.money[Items.REAL_MONEY] -= missing * MATERIAL_PRICE;
		for (int i = 0; i < ci.getItems().length; i++)
			for (int pz : take(p, ci.getItems()[i].getItemMoudelID(), ci.getNeedCounts()[i]))
				ch.bag(pz);
		Player.put(p.bag, bookPos, null);
		EquipItem e = item.getEquipItem();
		ItemBase made = Items.equip(server.nextItemID(), GOOD_SWORD, "青锋剑", 3, e.getPos(), 10, e.getDressProf(),
				e.getStrengthenLevel(), 0, 40);
		Player.put(grids, pos, made);
		if (wearer != null)
			ch.role(wearer);
		else
			ch.bag(pos);
		ch.send(c);
		c.send(operate(8343));
	}

	/** Takes up to n items of this model from the bag; the positions changed. */
	private static List<Integer> take(Player p, int model, int n) {
		List<Integer> out = new ArrayList<Integer>();
		for (ItemGrid g : p.bag) {
			if (n <= 0 || !g.hasItem() || g.getItem().getItemMoudelID() != model)
				continue;
			int k = Math.min(n, g.getItem().getItemCount());
			n -= k;
			g.getItem().setItemCount((byte) (g.getItem().getItemCount() - k));
			if (g.getItem().getItemCount() == 0)
				Player.put(p.bag, g.getPos(), null);
			out.add((int) g.getPos());
		}
		return out;
	}

	// ------------------------------------------------------------------ 熏陶, 丹药, 传承

	/** Pays the option's cost and draws each stat's change, kept until saved (8264). */
	private void train(Client c, Player p, TrainData in) {
		GameActor r = p.role(in.getActorID());
		int option = Integer.numberOfTrailingZeros(in.getSelectTrain() & 0xff);
		if (r == null || option >= TRAIN_SPEND.length) {
			c.send(error(8262, "无法熏陶"));
			return;
		}
		int type = TRAIN_SPEND[option][0], cost = TRAIN_SPEND[option][1];
		if (p.money[type] < cost) {
			c.send(error(8262, (type == Items.REAL_MONEY ? "元宝" : "铜钱") + "不足，无法熏陶"));
			return;
		}
		p.money[type] -= cost;
		int max = r.getLevel() * 2 + 20;
		short[] adds = { r.getAdd_external(), r.getAdd_stunt(), r.getAdd_internals() };
		short[] d = new short[3];
		for (int i = 0; i < 3; i++) {
			int v = random.nextInt(5 + 2 * option) - 2;
			d[i] = (short) (Math.max(0, Math.min(max, adds[i] + v)) - adds[i]);
		}
		roles(p).trained.put(r.getActorID(), d);
		TrainData out = new TrainData();
		out.setExternal(d[0]);
		out.setStunt(d[1]);
		out.setInternals(d[2]);
		out.maskField(TrainData.__MASK__EXTERNAL | TrainData.__MASK__STUNT | TrainData.__MASK__INTERNALS);
		c.send(packet(8263, out));
		new Change(p).money(type).send(c);
	}

	private void saveTrain(Client c, Player p, int actorID) {
		GameActor r = p.role(actorID);
		short[] d = roles(p).trained.remove(actorID);
		if (r == null || d == null) {
			c.send(error(8264, "没有可保存的熏陶结果"));
			return;
		}
		r.setAdd_external((short) (r.getAdd_external() + d[0]));
		r.setAdd_stunt((short) (r.getAdd_stunt() + d[1]));
		r.setAdd_internals((short) (r.getAdd_internals() + d[2]));
		r.maskField(GameActor.__MASK__ADD_EXTERNAL | GameActor.__MASK__ADD_STUNT | GameActor.__MASK__ADD_INTERNALS);
		new Change(p).role(r).send(c);
	}

	/** Eats one medicine: one owned, or bought with 元宝 where 普通服药 (42, first five) or 高级服药 (43) is open. */
	private void medicine(Client c, Player p, Medicine in) {
		GameActor r = p.role(in.getActorID());
		int t = in.getUse_medicine_type(), q = in.getUse_medicine_quality();
		if (r == null || t < 0 || t > 2 || q < 0 || q > 5) {
			c.send(error(8265, "没有这种丹药"));
			return;
		}
		byte[] m = r.getMedicine().getMedicines()[t][q];
		short[] owned = roles(p).medicines[t];
		int price = (q + 1) * 10;
		String refused = m[1] >= m[0] ? "该丹药已服满" : owned[q] > 0 ? null
				: !(p.isOpen(43) || p.isOpen(42) && q < 5) ? "没有这种丹药"
				: p.money[Items.REAL_MONEY] < price ? "元宝不足" : null;
		if (refused != null) {
			c.send(error(8265, refused));
			return;
		}
		Change ch = new Change(p);
		if (owned[q] > 0) {
			owned[q]--;
		} else {
			p.money[Items.REAL_MONEY] -= price;
			ch.money(Items.REAL_MONEY);
		}
		m[1]++;
		ch.updater().setMedicineCountsUpdate(new short[] { (short) t, (short) q, owned[q] });
		ch.updater().maskField(AccountActorUpdater.__MASK__MEDICINECOUNTSUPDATE);
		ch.role(medicineUpdate(r, t, q)).send(c);
	}

	private static GameActorUpdater medicineUpdate(GameActor r, int t, int q) {
		MedicineUpdate mu = new MedicineUpdate();
		mu.setUpdateMedicine(new byte[] { (byte) t, (byte) q, r.getMedicine().getMedicines()[t][q][1] });
		mu.maskField(MedicineUpdate.__MASK__UPDATEMEDICINE);
		GameActorUpdater g = new GameActorUpdater();
		g.setActorID(r.getActorID());
		g.setMedicineChange(mu);
		g.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__MEDICINECHANGE);
		return g;
	}

	/** 8327: 基础 and 熏陶 of 外功, 绝技, 内功. */
	private static PartnerInfo partnerInfo(GameActor r) {
		PartnerInfo pi = new PartnerInfo();
		pi.setActorID(r.getActorID());
		pi.setValues(new short[] { r.getBase_external(), r.getAdd_external(), r.getBase_stunt(), r.getAdd_stunt(),
			r.getBase_internals(), r.getAdd_internals() });
		pi.maskField(PartnerInfo.__MASK__ALL);
		return pi;
	}

	/**
	 * The giver (actorID) passes on to the receiver (curHP): with 元宝 (isCanSmriti) level - 10 and all its train
	 * and medicines, else half of them; the receiver keeps what it has where that is more.
	 */
	private void passOn(Client c, Player p, GameActor in) {
		GameActor g = p.role(in.getActorID()), r = p.role(in.getCurHP());
		boolean pay = in.getIsCanSmriti();
		int cost = g == null ? 0 : Math.min(g.getLevel() * 30, 2000);
		String refused = g == null || r == null || g == r || g == p.hero() || r == p.hero() ? "无法传承"
				: !g.getIsCanSmriti() ? g.getName() + "不能传承" : r.getIsSmritied() ? r.getName() + "已接受过传承"
				: r.getLevel() >= g.getLevel() ? "只能传承给等级更低的伙伴"
				: pay && p.money[Items.REAL_MONEY] < cost ? "元宝不足" : null;
		if (refused != null) {
			c.send(notify(refused));
			c.send(operate(8329));
			return;
		}
		Change ch = new Change(p);
		if (pay) {
			p.money[Items.REAL_MONEY] -= cost;
			ch.money(Items.REAL_MONEY);
		}
		r.setLevel((short) Math.max(r.getLevel(), pay ? g.getLevel() - 10 : (g.getLevel() + 1) / 2));
		r.setAdd_external((short) Math.max(r.getAdd_external(), pay ? g.getAdd_external() : (g.getAdd_external() + 1) / 2));
		r.setAdd_stunt((short) Math.max(r.getAdd_stunt(), pay ? g.getAdd_stunt() : (g.getAdd_stunt() + 1) / 2));
		r.setAdd_internals((short) Math.max(r.getAdd_internals(), pay ? g.getAdd_internals() : (g.getAdd_internals() + 1) / 2));
		r.setIsSmritied(true);
		g.setIsCanSmriti(false);
		r.maskField(GameActor.__MASK__ADD_EXTERNAL | GameActor.__MASK__ADD_STUNT | GameActor.__MASK__ADD_INTERNALS);
		ch.role(r);
		GameActorUpdater ru = new GameActorUpdater();
		ru.setActorID(r.getActorID());
		ru.setLevelChange(r.getLevel());
		ru.setSmritiedUpdate(true);
		ru.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__LEVELCHANGE
				| GameActorUpdater.__MASK__SMRITIEDUPDATE);
		ch.role(ru);
		byte[][][] gm = g.getMedicine().getMedicines(), rm = r.getMedicine().getMedicines();
		for (int t = 0; t < 3; t++)
			for (int q = 0; q < 6; q++) {
				int n = pay ? gm[t][q][1] : (gm[t][q][1] + 1) / 2;
				if (n > rm[t][q][1]) {
					rm[t][q][1] = (byte) n;
					ch.role(medicineUpdate(r, t, q));
				}
			}
		GameActorUpdater gu = new GameActorUpdater();
		gu.setActorID(g.getActorID());
		gu.setCanSmritiUpdate(false);
		gu.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__CANSMRITIUPDATE);
		ch.role(gu).send(c);
		c.send(operate(8328));
	}

	// ------------------------------------------------------------------ 离队, 招募, 酒馆

	private void dismiss(Client c, Player p, int actorID) {
		GameActor r = p.role(actorID);
		if (r == null || r == p.hero()) {
			c.send(error(8280, r == null ? "没有这个伙伴" : "主角不能离队"));
			return;
		}
		p.roles.remove(r);
		roles(p).left.add(r);
		roles(p).trained.remove(actorID);
		GameActor gone = new GameActor();
		gone.setActorID(actorID);
		gone.maskField(GameActor.__MASK__ACTORID);
		actorChange(c, p, 1, gone, new Change(p));
	}

	/** 8198 actorChange: state 0 adds the role, 1 removes it. */
	private static void actorChange(Client c, Player p, int state, GameActor r, Change ch) {
		GameActorChange gc = new GameActorChange();
		gc.setState((byte) state);
		gc.setActor(r);
		gc.maskField(GameActorChange.__MASK__ALL);
		ch.updater().setActorChange(gc);
		ch.updater().maskField(AccountActorUpdater.__MASK__ACTORCHANGE);
		ch.send(c);
	}

	private static PartnerList recruitList(Roles rs) {
		PartnerActor[][] rows = new PartnerActor[rs.recruits.size()][];
		int[] credits = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = rs.recruits.get(i).toArray(new PartnerActor[0]);
			credits[i] = rs.rowCredits.get(i);
		}
		PartnerList pl = new PartnerList();
		pl.setActors(rows);
		pl.setVigours(credits);
		pl.maskField(PartnerList.__MASK__ALL);
		return pl;
	}

	private static PartnerList partnerList(List<PartnerActor> row, int credit) {
		PartnerList pl = new PartnerList();
		pl.setActors(new PartnerActor[][] { row.toArray(new PartnerActor[row.size()]) });
		pl.setVigours(new int[] { credit });
		pl.maskField(PartnerList.__MASK__ALL);
		return pl;
	}

	/** Why this partner cannot join, or null: the money, the credit, the size of the team. */
	private static String cannotJoin(Player p, PartnerActor a) {
		return p.money[Items.GAME_MONEY] < a.getRecruitMoney() ? "铜钱不足"
				: p.money[Items.CREDIT] < a.getRecruitCredit() ? "声望不足" : p.roles.size() >= 8 ? "伙伴已满" : null;
	}

	/** The partner joins the team as a new role, paid for: 8198 with the role and the money. */
	private void join(Client c, Player p, PartnerActor a) {
		p.money[Items.GAME_MONEY] -= a.getRecruitMoney();
		int sex = 0;
		for (Object[] t : TAVERN)
			if (t[0].equals(a.getName()))
				sex = (Integer) t[2];
		GameActor r = server.area(EnterArea.class).newRole(a.getName(), a.getProf(), (short) sex, a.getLevel());
		ready(r);
		p.roles.add(r);
		actorChange(c, p, 0, r, new Change(p).money(Items.GAME_MONEY));
	}

	private void recruit(Client c, Player p, int id) {
		for (List<PartnerActor> row : roles(p).recruits)
			for (PartnerActor a : row)
				if (a.getId() == id) {
					String refused = cannotJoin(p, a);
					if (refused != null) {
						c.send(error(8278, refused));
						return;
					}
					row.remove(a);
					join(c, p, a);
					c.send(packet(8279, id(a.getId())));
					return;
				}
		c.send(error(8278, "没有这个伙伴"));
	}

	/** The tavern (8330, 8332, 8342): the countdown, 英雄帖, the four cards; new cards when they are gone. */
	private BarInfo bar(Player p, boolean onlyNew) {
		Roles rs = roles(p);
		long now = System.currentTimeMillis();
		boolean fresh = rs.cards == null || now >= rs.cardsUntil;
		if (fresh)
			newCards(p, rs);
		BarInfo b = new BarInfo();
		b.setCountDown((int) Math.max(0, rs.cardsUntil - now));
		b.setHeroMoneyCount(rs.invitations);
		b.maskField(BarInfo.__MASK__COUNTDOWN | BarInfo.__MASK__HEROMONEYCOUNT);
		if (fresh || !onlyNew) {
			List<PartnerActor> l = new ArrayList<PartnerActor>();
			for (PartnerActor a : rs.cards)
				l.add(a);
			b.setPartners(partnerList(l, 0));
			b.maskField(BarInfo.__MASK__PARTNERS);
		}
		return b;
	}

	/** The next four heroes in turn, passing over those in the team or gone from it. */
	private void newCards(Player p, Roles rs) {
		List<PartnerActor> l = new ArrayList<PartnerActor>();
		for (int n = 0; n < TAVERN.length && l.size() < 4; n++) {
			Object[] t = TAVERN[rs.turn++ % TAVERN.length];
			if (Stream.concat(p.roles.stream(), rs.left.stream()).anyMatch(r -> r.getName().equals(t[0])))
				continue;
			int i = l.size();
			l.add(partner(nextCard++, (String) t[0], (Integer) t[1], 10 + i * 2, 1500 + i * 500, 0));
			l.get(i).setHead_icon(l.get(i).getHead_icon() + (Integer) t[2]);
		}
		rs.cards = l.toArray(new PartnerActor[l.size()]);
		rs.cardsUntil = System.currentTimeMillis() + tavernPeriod;
	}

	private void meet(Client c, Player p) {
		Roles rs = roles(p);
		if (rs.invitations <= 0) {
			c.send(operate(8332));
			c.send(error(8331, "英雄帖不足"));
			return;
		}
		rs.invitations--;
		rs.cards = null;
		c.send(packet(8332, bar(p, false)));
		c.send(operate(8331));
	}

	private void recruitCard(Client c, Player p, int id) {
		Roles rs = roles(p);
		for (PartnerActor a : rs.cards == null ? new PartnerActor[0] : rs.cards)
			if (a.getId() == id) {
				String refused = a.getState() != 1 ? "该侠客已被招募" : cannotJoin(p, a);
				if (refused != null) {
					c.send(error(8333, refused));
					return;
				}
				a.setState((byte) 2);
				PartnerActor card = id(id);
				card.setState((byte) 2);
				card.maskField(PartnerActor.__MASK__STATE);
				BarInfo b = new BarInfo();
				b.setNotices(new String[] { a.getName() + "加入了队伍" });
				b.setPartners(partnerList(java.util.Collections.singletonList(card), 0));
				b.maskField(BarInfo.__MASK__NOTICES | BarInfo.__MASK__PARTNERS);
				c.send(packet(8334, b));
				join(c, p, a);
				return;
			}
		c.send(error(8333, "没有这个侠客"));
	}

	private void comeBack(Client c, Player p, int actorID) {
		Roles rs = roles(p);
		for (GameActor r : rs.left)
			if (r.getActorID() == actorID) {
				if (p.roles.size() >= 8) {
					c.send(error(8337, "伙伴已满"));
					return;
				}
				rs.left.remove(r);
				p.roles.add(r);
				c.send(packet(8338, id(actorID)));
				actorChange(c, p, 0, r, new Change(p));
				return;
			}
		c.send(error(8337, "没有这个伙伴"));
	}

	private static PartnerActor id(int id) {
		PartnerActor a = new PartnerActor();
		a.setId(id);
		a.maskField(PartnerActor.__MASK__ID);
		return a;
	}

	private static PartnerActor partner(int id, String name, int prof, int level, int money, int credit) {
		PartnerActor a = new PartnerActor();
		a.setId(id);
		a.setName(name);
		a.setState((byte) 1);
		a.setLevel((short) level);
		a.setLife(300 + level * 50);
		a.setProf((byte) prof);
		a.setProps(new short[] { (short) (20 + level * 3), (short) (15 + level * 2), (short) (15 + level * 2) });
		a.setStunt(prof == 4 ? "五雷咒" : prof == 2 ? "万剑诀" : "开山掌");
		a.setRecruitMoney(money);
		a.setRecruitCredit(credit);
		int head = (prof == 4 ? 2 : prof == 2 ? 1 : 0) * 2;
		a.setHead_icon(head + 1);
		a.setIsRecommend(false);
		a.setStunDesc("对敌方造成伤害, 等级越高伤害越大。");
		a.maskField(PartnerActor.__MASK__ALL);
		return a;
	}
}
