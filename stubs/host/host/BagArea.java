/* Part of the game server stand-in (GameServer): the bag and the store. */
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import data.item.ComposeItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the bag and the store. Using an item (8217: a usable one is spent, a compose book
 * with its materials becomes what it makes), dropping one (8213), sorting (8215; the bag's sort answers 8216),
 * unlocking grids for real money (8297: 15 a bag grid, 30 a store grid), putting into the store (8242) and taking
 * out (8243). Every change goes back as 8198; a refused request gets an ErrorMessage and the grid the client emptied
 * back.
 */
public class BagArea extends Area {
	public static final int BAG = 1, STORE = 2;
	/** 开启一个格子的元宝 (背包, 仓库), 与客户端 OpenGridOperator 所示相同 */
	private static final int BAG_GRID_PRICE = 15, STORE_GRID_PRICE = 30;

	BagArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8217: // 使用 (合成书: 合成)
			use(c, read(p, new ItemOperations()));
			return true;
		case 8213: // 丢弃
			drop(c, read(p, new ItemOperations()));
			return true;
		case 8215: // 整理
			sort(c, read(p, new ItemOperations()).getLocation());
			return true;
		case 8297: { // 开启格子 (背包, 仓库; 命格背包的是 FateArea 的)
			ItemOperations in = read(p, new ItemOperations());
			if (in.getLocation() != BAG && in.getLocation() != STORE)
				return false;
			unlock(c, in);
			return true;
		}
		case 8242: // 存入仓库
			move(c, 8242, read(p, new ItemOperations()).getPosition(), BAG);
			return true;
		case 8243: // 从仓库取出
			move(c, 8243, read(p, new ItemOperations()).getPosition(), STORE);
			return true;
		default:
			return false;
		}
	}

	private static ItemGrid[] grids(Player pl, int location) {
		return location == STORE ? pl.store : pl.bag;
	}

	/** A change holding the grid at pos of location (bag or store). */
	private static Change grid(Player pl, int location, int pos) {
		return location == STORE ? new Change(pl).store(pos) : new Change(pl).bag(pos);
	}

	/** Refuses a request on a grid: the error box, and the grid as it is (the client emptied it on sending). */
	private static void refuse(Client c, int opcode, String text, int location, int pos) {
		c.send(error(opcode, text));
		if (pos >= 0 && pos < grids(c.player, location).length)
			grid(c.player, location, pos).send(c);
	}

	private void use(Client c, ItemOperations in) {
		Player pl = c.player;
		int pos = in.getPosition();
		ItemBase it = Player.itemAt(pl.bag, pos);
		if (it == null) {
			refuse(c, 8217, "该格子没有物品", BAG, pos);
		} else if (it.getItemType() == Items.USABLE) {
			take(pl.bag, pos, 1);
			new Change(pl).bag(pos).send(c);
		} else if (it.getItemType() == Items.COMPOSE && it.getComposeItem() != null) {
			compose(c, pos, it.getComposeItem());
		} else {
			refuse(c, 8217, "该物品不能使用", BAG, pos);
		}
	}

	/** 合成: 材料够则扣去, 合成书变成所合成的物品 (8198, 然后 Operate 8217 关闭合成界面) */
	private void compose(Client c, int pos, ComposeItem recipe) {
		Player pl = c.player;
		ItemBase[] needs = recipe.getItems();
		for (int i = 0; i < needs.length; i++)
			if (count(pl.bag, needs[i].getItemMoudelID()) < recipe.getNeedCounts()[i]) {
				refuse(c, 8217, "材料不足: " + needs[i].getItemName(), BAG, pos);
				return;
			}
		Change ch = new Change(pl).bag(pos);
		for (int i = 0; i < needs.length; i++) {
			int left = recipe.getNeedCounts()[i];
			for (ItemGrid g : pl.bag)
				if (left > 0 && g.hasItem() && g.getItem().getItemMoudelID() == needs[i].getItemMoudelID()) {
					int n = Math.min(left, g.getItem().getItemCount());
					left -= n;
					ch.bag(g.getPos());
					take(pl.bag, g.getPos(), n);
				}
		}
		Player.put(pl.bag, pos, product());
		ch.send(c);
		c.send(operate(8217));
	}

	/** 合成书所合成的物品 (青锋剑图谱 -> 青锋剑) */
	private ItemBase product() {
		return Items.equip(server.nextItemID(), 104, "青锋剑", 2, 0, 10, 0x7, 1, 1, 30);
	}

	private void drop(Client c, ItemOperations in) {
		int location = in.getLocation() == STORE ? STORE : BAG;
		ItemGrid[] gs = grids(c.player, location);
		int pos = in.getPosition();
		ItemBase it = Player.itemAt(gs, pos);
		if (it == null)
			refuse(c, 8213, "该格子没有物品", location, pos);
		else if (it.getItemType() == Items.TASK)
			refuse(c, 8213, "任务物品不能丢弃", location, pos);
		else {
			Player.put(gs, pos, null);
			grid(c.player, location, pos).send(c);
		}
	}

	/** 整理: 打开的格子里的物品按类型, 模板排在前面; 背包的整理再回 8216 (客户端等它) */
	private static void sort(Client c, int location) {
		ItemGrid[] gs = grids(c.player, location == STORE ? STORE : BAG);
		List<ItemBase> items = new ArrayList<ItemBase>();
		List<Integer> open = new ArrayList<Integer>();
		for (ItemGrid g : gs)
			if (g.getGridState() == ItemGrid.STATE_OPEN) {
				open.add((int) g.getPos());
				if (g.hasItem())
					items.add(g.getItem());
			}
		items.sort(Comparator.comparingInt(ItemBase::getItemType).thenComparingInt(ItemBase::getItemMoudelID));
		Change ch = new Change(c.player);
		for (int i = 0; i < open.size(); i++) {
			Player.put(gs, open.get(i), i < items.size() ? items.get(i) : null);
			if (location == STORE)
				ch.store(open.get(i));
			else
				ch.bag(open.get(i));
		}
		ch.send(c);
		if (location != STORE)
			c.send(bare(8216));
	}

	/** 开启格子: 从第一个锁着的格子开到所点的格子, 每格收元宝 */
	private static void unlock(Client c, ItemOperations in) {
		Player pl = c.player;
		int location = in.getLocation() == STORE ? STORE : BAG;
		ItemGrid[] gs = grids(pl, location);
		int pos = in.getPosition(), first = -1;
		for (ItemGrid g : gs)
			if (first < 0 && g.getGridState() == ItemGrid.STATE_CLOSE)
				first = g.getPos();
		if (first < 0 || pos < first || pos >= gs.length) {
			c.send(error(8297, "该格子已经开启"));
			return;
		}
		int price = (pos - first + 1) * (location == STORE ? STORE_GRID_PRICE : BAG_GRID_PRICE);
		if (pl.money[Items.REAL_MONEY] < price) {
			c.send(error(8297, "元宝不足, 开启需要" + price + "元宝"));
			return;
		}
		pl.money[Items.REAL_MONEY] -= price;
		Change ch = new Change(pl).money(Items.REAL_MONEY);
		for (int i = first; i <= pos; i++) {
			gs[i].setGridState(ItemGrid.STATE_OPEN);
			if (location == STORE)
				ch.store(i);
			else
				ch.bag(i);
		}
		ch.send(c);
	}

	/** 存入仓库 (from = 背包) 或从仓库取出 (from = 仓库): 物品放到另一边第一个空格 */
	private static void move(Client c, int opcode, int pos, int from) {
		Player pl = c.player;
		int to = from == BAG ? STORE : BAG;
		ItemBase it = Player.itemAt(grids(pl, from), pos);
		int free = Player.free(grids(pl, to));
		if (it == null) {
			refuse(c, opcode, "该格子没有物品", from, pos);
		} else if (free < 0) {
			refuse(c, opcode, to == STORE ? "仓库已满" : "背包已满", from, pos);
		} else {
			Player.put(grids(pl, from), pos, null);
			Player.put(grids(pl, to), free, it);
			Change ch = new Change(pl);
			if (from == BAG)
				ch.bag(pos).store(free);
			else
				ch.store(pos).bag(free);
			ch.send(c);
		}
	}

	/** How many items of this template the grids hold. */
	static int count(ItemGrid[] gs, int model) {
		int n = 0;
		for (ItemGrid g : gs)
			if (g.hasItem() && g.getItem().getItemMoudelID() == model)
				n += g.getItem().getItemCount();
		return n;
	}

	/** Takes n of the item at pos (the grid emptied when none are left). */
	static void take(ItemGrid[] gs, int pos, int n) {
		ItemBase it = gs[pos].getItem();
		if (it.getItemCount() > n)
			it.setItemCount((byte) (it.getItemCount() - n));
		else
			Player.put(gs, pos, null);
	}
}
