/* Part of the game server stand-in (GameServer): fates (命格): the fate bag, each role's fate slots, hunting, exchanging. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.GameActor;
import data.actor.GameActorUpdater;
import data.fate.ExchangeFateItems;
import data.fate.FateData;
import data.fate.FateDataUpdate;
import data.item.FateItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the fates. In 8194 the fate bag (16 grids, the last 4 locked), each role's eight
 * fate slots (slot i opens at role level i*10+10) and the fate piece count. Moving a fate (8292: to an empty grid, or
 * onto another fate, which the better one eats for its experience) and combining all (16411: the best fate in the bag
 * eats the others) answer with 8198 and OperateMessage; 8297 opens locked fate bag grids (location 4 only) for 元宝.
 * Hunting: five hunters, each costing 铜钱; a hunt gives a fate into the 12-grid hunt bag or, every third hunt, fate
 * pieces; it calls the next hunter and sends the one used (not the first) away. 16403 -> 16404, hunt 16405 (hunter in
 * the header's option) -> 16406, hunt all 16409 -> 16410, pick up 16407 -> 16408, summon the fourth for 元宝 16414 ->
 * 16406. Exchange: 16416 -> 16417 the fates for pieces, 16418 -> 8198.
 */
public class FateArea extends Area {
	static final byte BAG = 4, ROLE = 5;
	static final int BAG_SIZE = 16, BAG_LOCKED = 4, SLOTS = 8, HUNT_BAG = 12;
	/** 开一个命格背包格子的元宝 */
	static final int GRID_PRICE = 50;
	/** 各命师一次猎命的铜钱; 召唤第四位命师的元宝 */
	static final int[] HUNTER_COST = { 8000, 10000, 20000, 40000, 60000 };
	static final int SUMMON_PRICE = 100, SUMMONED = 3;
	/** 命格: 名字 (下标 = 品质), 加的属性 (ItemTools.ATT_DESC 的下标) 与 1 级的值; 图标动画 ICON + 品质 */
	static final String[] NAMES = { "凡尘命", "铜皮命", "破军命", "天机命", "紫微命" };
	private static final int[] ATTR = { 6, 3, 0, 1, 2 }, VALUE = { 30, 10, 20, 40, 80 };
	static final int MODEL = 800, ICON = 701, MAX_LEVEL = 10;
	/** 可兑换的命格: 品质, 碎片, 所需主角等级 */
	static final int[][] EXCHANGE = { { 2, 50, 1 }, { 3, 150, 10 }, { 4, 300, 30 } };

	/** What the area keeps per player: the fate bag, the pieces, the hunters called and the hunt bag. */
	public static class Fates {
		public final ItemGrid[] bag = Items.grids(BAG_SIZE, BAG_LOCKED);
		public short pieces = 120;
		/** 在等候的命师 (第 i 位 = 第 i 位命师) */
		public byte actived = 1;
		public final ItemGrid[] hunted = Items.grids(HUNT_BAG, 0);
		int hunts;
	}

	FateArea(GameServer server) {
		super(server);
	}

	/** The player's fates: four in the bag, one on the hero. */
	public Fates fates(Player p) {
		return p.part(Fates.class, () -> {
			Fates f = new Fates();
			Player.put(f.bag, 0, fate(2, 1, 0));
			Player.put(f.bag, 1, fate(1, 1, 20));
			Player.put(f.bag, 2, fate(0, 1, 0));
			Player.put(f.bag, 3, fate(3, 1, 0));
			Player.put(slots(p.hero()), 0, fate(1, 2, 40));
			return f;
		});
	}

	/** A role's eight fate slots, made on first use (slot i open from level i*10+10). */
	public static ItemGrid[] slots(GameActor r) {
		if (!r.hasFates()) {
			ItemGrid[] gs = Items.grids(SLOTS, 0);
			for (ItemGrid g : gs)
				if (r.getLevel() < g.getPos() * 10 + 10)
					g.setGridState(ItemGrid.STATE_CLOSE);
			r.setFates(gs);
			r.maskField(GameActor.__MASK__FATES);
		}
		return r.getFates();
	}

	@Override
	public void fill(Player p, AccountActor a) {
		Fates f = fates(p);
		for (GameActor r : p.roles)
			slots(r);
		a.setFateBag(f.bag);
		a.setFatePieceCount(f.pieces);
		a.maskField(AccountActor.__MASK__FATEBAG | AccountActor.__MASK__FATEPIECECOUNT);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		int op = p.getOpCode();
		ItemOperations open = op == 8297 ? read(p, new ItemOperations()) : null;
		if (open != null && open.getLocation() != BAG)
			return false; // the item bag's and store's grids are another area's
		if (op != 8292 && op != 8297 && op != 16403 && op != 16405 && op != 16407 && op != 16409 && op != 16411
				&& op != 16414 && op != 16416 && op != 16418)
			return false;
		if (c.player == null)
			return true;
		Fates f = fates(c.player);
		switch (op) {
		case 8292:
			move(c, f, read(p, new ItemOperations()));
			return true;
		case 16411:
			combineAll(c, f);
			return true;
		case 8297:
			openGrids(c, f, open.getPosition());
			return true;
		case 16403: {
			FateData d = new FateData();
			d.setActived(f.actived);
			d.setBag(f.hunted);
			d.maskField(FateData.__MASK__ACTIVED | FateData.__MASK__BAG);
			c.send(packet(16404, d));
			return true;
		}
		case 16405:
			hunt(c, f, p.getOption());
			return true;
		case 16409:
			huntAll(c, f);
			return true;
		case 16407:
			pickUp(c, f);
			return true;
		case 16414:
			summon(c, f);
			return true;
		case 16416:
			c.send(packet(16417, exchangeList()));
			return true;
		default: // 16418
			exchange(c, f, read(p, new ItemBase()).getItemMoudelID());
			return true;
		}
	}

	// ------------------------------------------------------------------ the fate bag and the roles' slots

	/** 8292: a fate to another grid; onto another fate, the better one eats the other and stays at the target. */
	private void move(Client c, Fates f, ItemOperations io) {
		Player pl = c.player;
		ItemGrid[] from = grids(pl, f, io.getLocation(), io.getRoleID());
		ItemGrid[] to = grids(pl, f, io.getTargerLocation(), io.getRoleID());
		int src = io.getPosition(), dst = io.getTargetPos();
		String refused = from == null || to == null ? "命格位置无效"
				: Player.itemAt(from, src) == null ? "没有这个命格"
				: dst < 0 || dst >= to.length || to[dst].getGridState() != ItemGrid.STATE_OPEN ? "该位置尚未开启"
				: from == to && src == dst ? "命格没有移动" : null;
		if (refused != null) {
			c.send(error(8292, refused));
			c.send(operate(8292));
			return;
		}
		ItemBase moving = from[src].getItem(), there = Player.itemAt(to, dst);
		Player.put(from, src, null);
		Player.put(to, dst, there == null ? moving : eat(moving, there));
		Change ch = new Change(pl);
		changed(ch, pl, f, io.getLocation(), io.getRoleID(), src);
		changed(ch, pl, f, io.getTargerLocation(), io.getRoleID(), dst);
		ch.send(c);
		c.send(operate(8292));
	}

	/** 16411: the best fate in the bag eats every other one there. */
	private void combineAll(Client c, Fates f) {
		int best = -1;
		for (ItemGrid g : f.bag)
			if (g.hasItem() && (best < 0 || better(g.getItem(), f.bag[best].getItem())))
				best = g.getPos();
		List<Integer> eaten = new ArrayList<Integer>();
		for (ItemGrid g : f.bag)
			if (g.hasItem() && g.getPos() != best)
				eaten.add((int) g.getPos());
		if (eaten.isEmpty()) {
			c.send(error(16411, "命格背包里没有可合成的命格"));
			c.send(operate(16411));
			return;
		}
		ItemBase winner = f.bag[best].getItem();
		Change ch = new Change(c.player);
		for (int pos : eaten) {
			winner = eat(winner, f.bag[pos].getItem());
			Player.put(f.bag, pos, null);
			changed(ch, c.player, f, BAG, 0, pos);
		}
		Player.put(f.bag, best, winner);
		changed(ch, c.player, f, BAG, 0, best);
		ch.send(c);
		c.send(operate(16411));
	}

	/** 8297 (location 4): opens the locked fate bag grids up to pos, GRID_PRICE 元宝 each. */
	private void openGrids(Client c, Fates f, int pos) {
		int first = 0;
		while (first < f.bag.length && f.bag[first].getGridState() == ItemGrid.STATE_OPEN)
			first++;
		Player pl = c.player;
		int need = (pos - first + 1) * GRID_PRICE;
		if (pos < first || pos >= f.bag.length) {
			c.send(error(8297, "该格子已开启"));
			return;
		}
		if (pl.money[Items.REAL_MONEY] < need) {
			c.send(error(8297, "元宝不足, 开启需要" + need + "元宝"));
			return;
		}
		pl.money[Items.REAL_MONEY] -= need;
		Change ch = new Change(pl).money(Items.REAL_MONEY);
		for (int i = first; i <= pos; i++) {
			f.bag[i].setGridState(ItemGrid.STATE_OPEN);
			changed(ch, pl, f, BAG, 0, i);
		}
		ch.send(c);
	}

	/** The grids at a location: 4 the fate bag, 5 that role's slots; null for another. */
	private static ItemGrid[] grids(Player pl, Fates f, int location, int roleID) {
		if (location == BAG)
			return f.bag;
		GameActor r = location == ROLE ? pl.role(roleID) : null;
		return r == null ? null : slots(r);
	}

	/** Adds a grid, as it is now, to the update: the fate bag's, or the role's fates. */
	private static void changed(Change ch, Player pl, Fates f, int location, int roleID, int pos) {
		AccountActorUpdater u = ch.updater();
		if (location == BAG) {
			ItemGrid[] old = u.hasFateBagChange() ? u.getFateBagChange() : new ItemGrid[0];
			u.setFateBagChange(append(old, f.bag[pos]));
			u.maskField(AccountActorUpdater.__MASK__FATEBAGCHANGE);
			return;
		}
		ItemGrid g = slots(pl.role(roleID))[pos];
		GameActorUpdater r = null;
		if (u.hasRolesChange())
			for (GameActorUpdater x : u.getRolesChange())
				if (x.getActorID() == roleID)
					r = x;
		if (r == null) {
			r = new GameActorUpdater();
			r.setActorID(roleID);
			r.setFatesChange(new ItemGrid[0]);
			r.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__FATESCHANGE);
			ch.role(r);
		}
		r.setFatesChange(append(r.getFatesChange(), g));
	}

	private static ItemGrid[] append(ItemGrid[] a, ItemGrid g) {
		ItemGrid[] out = Arrays.copyOf(a, a.length + 1);
		out[a.length] = g;
		return out;
	}

	// ------------------------------------------------------------------ fates

	/** A new fate of this quality and level, with cur experience. */
	private ItemBase fate(int quality, int level, int exp) {
		ItemBase it = Items.item(server.nextItemID(), MODEL + quality, NAMES[quality], Items.FATE, quality, 1);
		it.setItemIcon((short) (ICON + quality));
		FateItem fi = new FateItem();
		fi.setAttribute((byte) ATTR[quality]);
		fi.setAttributeValue(VALUE[quality] * level);
		fi.setLevel((byte) level);
		fi.setCurExp(exp);
		fi.setUpGradeExp(100 * level);
		fi.maskField(FateItem.__MASK__ATTRIBUTE | FateItem.__MASK__ATTRIBUTEVALUE | FateItem.__MASK__LEVEL
				| FateItem.__MASK__CUREXP | FateItem.__MASK__UPGRADEEXP);
		it.setFateItem(fi);
		it.maskField(ItemBase.__MASK__FATEITEM);
		return it;
	}

	/** As the client's merge prompt says: the higher quality wins; on equal quality, a equal or higher level. */
	private static boolean better(ItemBase a, ItemBase b) {
		return a.getQuality() > b.getQuality() || a.getQuality() == b.getQuality()
				&& a.getFateItem().getLevel() >= b.getFateItem().getLevel();
	}

	/** One fate eats the other: the winner gains the loser's experience and its quality's, levelling up; returned. */
	private static ItemBase eat(ItemBase a, ItemBase b) {
		ItemBase win = better(a, b) ? a : b, lose = win == a ? b : a;
		FateItem w = win.getFateItem();
		w.setCurExp(w.getCurExp() + lose.getFateItem().getCurExp() + FateItem.QUALITY_EXP[lose.getQuality()]);
		while (w.getCurExp() >= w.getUpGradeExp() && w.getLevel() < MAX_LEVEL) {
			w.setCurExp(w.getCurExp() - w.getUpGradeExp());
			w.setLevel((byte) (w.getLevel() + 1));
			w.setAttributeValue(VALUE[win.getQuality()] * w.getLevel());
			w.setUpGradeExp(100 * w.getLevel());
		}
		return win;
	}

	// ------------------------------------------------------------------ hunting

	/** 16405: one hunt with hunter i. */
	private void hunt(Client c, Fates f, int i) {
		Player pl = c.player;
		String refused = i < 0 || i >= HUNTER_COST.length || (f.actived & 1 << i) == 0 ? "该命师不在"
				: pl.money[Items.GAME_MONEY] < HUNTER_COST[i] ? "铜钱不足"
				: Player.free(f.hunted) < 0 ? "猎命背包已满, 请先拾取" : null;
		if (refused != null) {
			c.send(error(16405, refused));
			return;
		}
		Hunt h = new Hunt(f);
		h.hunt(pl, i);
		h.send(c, 16406);
	}

	/** 16409: hunts with the dearest hunter there that the money pays, until none is paid or the hunt bag is full. */
	private void huntAll(Client c, Fates f) {
		Player pl = c.player;
		Hunt h = new Hunt(f);
		while (Player.free(f.hunted) >= 0) {
			int i = HUNTER_COST.length - 1;
			while (i >= 0 && ((f.actived & 1 << i) == 0 || pl.money[Items.GAME_MONEY] < HUNTER_COST[i]))
				i--;
			if (i < 0)
				break;
			h.hunt(pl, i);
		}
		if (h.index.isEmpty())
			c.send(error(16409, Player.free(f.hunted) < 0 ? "猎命背包已满, 请先拾取" : "铜钱不足"));
		else
			h.send(c, 16410);
	}

	/** The hunts of one request and what they changed, sent as one FateDataUpdate. */
	private class Hunt {
		final Fates f;
		final List<Byte> index = new ArrayList<Byte>();
		final List<Short> value = new ArrayList<Short>();
		final List<ItemGrid> found = new ArrayList<ItemGrid>();
		boolean pieces;

		Hunt(Fates f) {
			this.f = f;
		}

		/** Hunter i hunts: a fate of its quality, or (each third hunt) 25 + 5i pieces; it calls the next one. */
		void hunt(Player pl, int i) {
			pl.money[Items.GAME_MONEY] -= HUNTER_COST[i];
			index.add((byte) i);
			if (f.hunts++ % 3 == 2) {
				int n = 25 + 5 * i;
				f.pieces += n;
				value.add((short) n);
				pieces = true;
			} else {
				int pos = Player.free(f.hunted);
				Player.put(f.hunted, pos, fate(i, 1, 0));
				value.add((short) found.size()); // the client names the fate by its index in this update's bag change
				found.add(f.hunted[pos]);
			}
			if (i + 1 < HUNTER_COST.length)
				f.actived |= 1 << (i + 1);
			if (i > 0)
				f.actived &= ~(1 << i);
		}

		void send(Client c, int opcode) {
			FateDataUpdate u = new FateDataUpdate();
			u.setActivedChange(f.actived);
			byte[] idx = new byte[index.size()];
			short[] val = new short[value.size()];
			for (int k = 0; k < idx.length; k++) {
				idx[k] = index.get(k);
				val[k] = value.get(k);
			}
			u.setHunterIndex(idx);
			u.setHunterValue(val);
			u.maskField(FateDataUpdate.__MASK__ACTIVEDCHANGE | FateDataUpdate.__MASK__HUNTERINDEX
					| FateDataUpdate.__MASK__HUNTERVALUE);
			if (!found.isEmpty()) {
				u.setBagChange(found.toArray(new ItemGrid[found.size()]));
				u.maskField(FateDataUpdate.__MASK__BAGCHANGE);
			}
			Change ch = new Change(c.player).money(Items.GAME_MONEY);
			if (pieces)
				pieces(ch, f);
			ch.send(c);
			c.send(packet(opcode, u));
		}
	}

	/** 16407: the hunted fates into the fate bag's free grids, as many as fit. */
	private void pickUp(Client c, Fates f) {
		Set<Integer> taken = new LinkedHashSet<Integer>();
		Change ch = new Change(c.player);
		for (ItemGrid g : f.hunted) {
			int to = Player.free(f.bag);
			if (!g.hasItem() || to < 0)
				continue;
			Player.put(f.bag, to, g.getItem());
			Player.put(f.hunted, g.getPos(), null);
			taken.add((int) g.getPos());
			changed(ch, c.player, f, BAG, 0, to);
		}
		if (taken.isEmpty()) {
			boolean any = false;
			for (ItemGrid g : f.hunted)
				any |= g.hasItem();
			c.send(error(16407, any ? "命格背包已满" : "没有可拾取的命格"));
			return;
		}
		ch.send(c);
		ItemGrid[] emptied = new ItemGrid[taken.size()];
		int k = 0;
		for (int pos : taken)
			emptied[k++] = f.hunted[pos];
		FateDataUpdate u = new FateDataUpdate();
		u.setBagChange(emptied);
		u.maskField(FateDataUpdate.__MASK__BAGCHANGE);
		c.send(packet(16408, u));
	}

	/** 16414: the fourth hunter called for 元宝. */
	private void summon(Client c, Fates f) {
		Player pl = c.player;
		if ((f.actived & 1 << SUMMONED) != 0) {
			c.send(error(16414, "该命师已在等候"));
			return;
		}
		if (pl.money[Items.REAL_MONEY] < SUMMON_PRICE) {
			c.send(error(16414, "元宝不足"));
			return;
		}
		pl.money[Items.REAL_MONEY] -= SUMMON_PRICE;
		f.actived |= 1 << SUMMONED;
		new Change(pl).money(Items.REAL_MONEY).send(c);
		FateDataUpdate u = new FateDataUpdate();
		u.setActivedChange(f.actived);
		u.maskField(FateDataUpdate.__MASK__ACTIVEDCHANGE);
		c.send(packet(16406, u));
	}

	private static void pieces(Change ch, Fates f) {
		ch.updater().setFatePieceCountChange(f.pieces);
		ch.updater().maskField(AccountActorUpdater.__MASK__FATEPIECECOUNTCHANGE);
	}

	// ------------------------------------------------------------------ exchanging pieces

	private ExchangeFateItems exchangeList() {
		ItemBase[] items = new ItemBase[EXCHANGE.length];
		short[] levels = new short[EXCHANGE.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = fate(EXCHANGE[i][0], 1, 0);
			items[i].setSalePrice(Items.currency(Items.FATE_POINTS, EXCHANGE[i][1]));
			levels[i] = (short) EXCHANGE[i][2];
		}
		ExchangeFateItems e = new ExchangeFateItems();
		e.setItems(items);
		e.setRequiredLevel(levels);
		e.maskField(ExchangeFateItems.__MASK__ITEMS | ExchangeFateItems.__MASK__REQUIREDLEVEL);
		return e;
	}

	/** 16418: the fate of this model for its pieces, into the fate bag. */
	private void exchange(Client c, Fates f, int model) {
		Player pl = c.player;
		int[] x = null;
		for (int[] e : EXCHANGE)
			if (MODEL + e[0] == model)
				x = e;
		int free = Player.free(f.bag);
		String refused = x == null ? "没有这个命格" : pl.hero().getLevel() < x[2] ? "需要等级" + x[2] + "级"
				: f.pieces < x[1] ? "命格碎片不足" : free < 0 ? "命格背包已满" : null;
		if (refused != null) {
			c.send(error(16418, refused));
			return;
		}
		f.pieces -= x[1];
		Player.put(f.bag, free, fate(x[0], 1, 0));
		Change ch = new Change(pl);
		changed(ch, pl, f, BAG, 0, free);
		pieces(ch, f);
		ch.send(c);
	}
}
