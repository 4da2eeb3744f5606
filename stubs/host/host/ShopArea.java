/* Part of the game server stand-in (GameServer): the shops: the trader, the treasure court, the WDCJ exchange. */
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import data.actor.Activity;
import data.item.GoodsItem;
import data.item.ItemBase;
import data.item.ItemOperations;
import data.item.TradeItems;
import data.item.TradeWdcj;
import data.item.TreasureCourt;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the shops. The trader (8230{85} -> 8231 its goods and the player's buy-back list;
 * buy 8232, from the goods or the buy-back list; sell 8233 -> 8240), the treasure court (8230{28} -> 8320 six goods,
 * the sold ones flagged; buy 8321; a forced refresh for 50 real money 8322) and the WDCJ exchange (16420 -> 16421;
 * exchange 16422 for currency 8). A buy takes the money and puts a new item in the bag (8198, 8325); a refused one
 * gets the ErrorMessage the client reads.
 */
public class ShopArea extends Area {
	/** 奇珍阁强制刷新的元宝; 回购单最多的件数 */
	private static final int REFRESH_PRICE = 50, BUY_BACK_MAX = 15;
	/** 奇珍阁距下次自动刷新的秒数 */
	private static final int FRESH_SECONDS = 3600;

	/** 道具店的商品 (两页), 各有自己的 itemID */
	private final List<GoodsItem> goods = new ArrayList<GoodsItem>();
	/** 奇珍阁的两批商品, 强制刷新轮换 */
	private final ItemBase[][] treasures;
	/** 奇珍阁的购得公告 (新的在前) */
	private final LinkedList<String> notices = new LinkedList<String>();
	/** 武道兑换的物品与所需等级 */
	private final ItemBase[] wdcj;
	private final short[] wdcjLevels = { 1, 5, 30 };

	/** What the area keeps per player: the buy-back list, the treasure court's batch and sold slots. */
	static class Shop {
		final List<GoodsItem> buyBack = new ArrayList<GoodsItem>();
		int batch;
		byte sold;
	}

	ShopArea(GameServer server) {
		super(server);
		goods(101, "金创药", Items.USABLE, 1, 50);
		goods(601, "培元丹", Items.MEDICINE, 1, 200);
		goods(201, "铁矿石", Items.MATERIAL, 0, 30);
		goods(105, "玄铁宝刀", Items.EQUIP, 4, 20000);
		goods(102, "铁剑", Items.EQUIP, 1, 300);
		goods(111, "布甲", Items.EQUIP, 1, 280);
		goods(112, "皮盔", Items.EQUIP, 1, 260);
		goods(113, "草鞋", Items.EQUIP, 1, 150);
		goods(114, "护身符", Items.EQUIP, 2, 800);
		goods(115, "铜戒指", Items.EQUIP, 1, 350);
		goods(116, "棉布衣", Items.EQUIP, 0, 120);
		goods(117, "短刀", Items.EQUIP, 0, 100);
		goods(102, "精钢剑", Items.EQUIP, 2, 900);
		goods(111, "锁子甲", Items.EQUIP, 2, 1000);
		goods(101, "大还丹", Items.USABLE, 3, 1500);
		goods(602, "回春丹", Items.MEDICINE, 2, 600);
		treasures = new ItemBase[][] {
			{ priced(item(711, "九转金丹", Items.USABLE, 4, 2), 3000), priced(item(202, "玄铁", Items.MATERIAL, 3, 5), 2000),
				priced(item(118, "乌金甲", Items.EQUIP, 4, 1), 15000), priced(item(401, "百宝箱", Items.BOX, 2, 1), 1000),
				priced(item(601, "培元丹", Items.MEDICINE, 1, 3), 500), priced(item(603, "天山雪莲", Items.MEDICINE, 3, 1), 2500) },
			{ priced(item(712, "洗髓丹", Items.USABLE, 3, 1), 2500), priced(item(201, "铁矿石", Items.MATERIAL, 0, 20), 400),
				priced(item(119, "凤翅盔", Items.EQUIP, 4, 1), 14000), priced(item(401, "百宝箱", Items.BOX, 2, 2), 1800),
				priced(item(602, "回春丹", Items.MEDICINE, 2, 2), 900), priced(item(101, "金创药", Items.USABLE, 1, 10), 300) } };
		notices.add("燕南飞 在奇珍阁购得 九转金丹");
		notices.add("林诗音 在奇珍阁购得 天山雪莲");
		wdcj = new ItemBase[] { priced(item(713, "武道心得", Items.USABLE, 2, 1), Items.WDCJ, 10),
			priced(item(704, "武道金丹", Items.USABLE, 3, 1), Items.WDCJ, 40),
			priced(item(705, "武道宝典", Items.USABLE, 4, 1), Items.WDCJ, 25) };
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8230: { // 打开活动界面: 道具店 85, 奇珍阁 28 (其他的由别的区域回答)
			short id = read(p, new Activity()).getActivityID();
			if (id == 85)
				c.send(packet(8231, trade(shop(c.player), true)));
			else if (id == 28)
				c.send(packet(8320, court(shop(c.player))));
			return id == 85 || id == 28;
		}
		case 8232: // 购买 (商品或回购)
			buy(c, read(p, new ItemBase()).getItemID());
			return true;
		case 8233: // 出售
			sell(c, read(p, new ItemOperations()).getPosition());
			return true;
		case 8321: // 奇珍阁购买
			buyTreasure(c, read(p, new ItemBase()).getItemMoudelID());
			return true;
		case 8322: // 奇珍阁强制刷新
			refresh(c);
			return true;
		case 16420: { // 武道兑换的物品
			TradeWdcj tw = new TradeWdcj();
			tw.setItems(wdcj);
			tw.setLevels(wdcjLevels);
			tw.maskField(TradeWdcj.__MASK__ALL);
			c.send(packet(16421, tw));
			return true;
		}
		case 16422: // 武道兑换
			exchange(c, read(p, new ItemBase()).getItemMoudelID());
			return true;
		default:
			return false;
		}
	}

	private static Shop shop(Player p) {
		return p.part(Shop.class, Shop::new);
	}

	// ------------------------------------------------------------------ 道具店

	private void buy(Client c, long itemID) {
		Player pl = c.player;
		Shop s = shop(pl);
		GoodsItem g = null;
		boolean back = false;
		for (GoodsItem b : s.buyBack)
			if (b.getItem().getItemID() == itemID) {
				g = b;
				back = true;
			}
		for (GoodsItem t : goods)
			if (t.getItem().getItemID() == itemID)
				g = t;
		int free = Player.free(pl.bag);
		if (g == null) {
			c.send(error(8232, "没有这件商品"));
		} else if (free < 0) {
			c.send(error(8232, "背包已满"));
		} else if (!pay(pl, g.getCurrency().getType(), g.getCurrency().getValue())) {
			c.send(error(8232, "铜钱不足, 买不起" + g.getItem().getItemName()));
		} else {
			if (back)
				s.buyBack.remove(g);
			Player.put(pl.bag, free, back ? g.getItem() : copy(g.getItem()));
			new Change(pl).bag(free).money(g.getCurrency().getType()).send(c);
			if (back)
				c.send(packet(8241, trade(s, false)));
		}
	}

	private void sell(Client c, int pos) {
		Player pl = c.player;
		ItemBase it = Player.itemAt(pl.bag, pos);
		if (it == null || it.getItemType() == Items.TASK) {
			c.send(error(8233, it == null ? "该格子没有物品" : "任务物品不能出售"));
			new Change(pl).bag(pos).send(c);
			return;
		}
		Shop s = shop(pl);
		int type = it.getSalePrice().getType(), price = it.getSalePrice().getValue() * Math.max(1, it.getItemCount());
		pl.money[type] += price;
		Player.put(pl.bag, pos, null);
		GoodsItem g = new GoodsItem();
		g.setItem(it);
		g.setCurrency(Items.currency(type, price));
		g.maskField(GoodsItem.__MASK__ALL);
		boolean full = s.buyBack.size() >= BUY_BACK_MAX;
		if (full)
			s.buyBack.remove(0);
		s.buyBack.add(g);
		new Change(pl).bag(pos).money(type).send(c);
		if (full) {
			c.send(packet(8241, trade(s, false)));
		} else {
			TradeItems ti = new TradeItems();
			ti.setBuyBackItems(new GoodsItem[] { g });
			ti.setBuyBackChangePos((byte) (s.buyBack.size() - 1));
			ti.maskField(TradeItems.__MASK__BUYBACKITEMS | TradeItems.__MASK__BUYBACKCHANGEPOS);
			c.send(packet(8240, ti));
		}
	}

	/** The trader's goods (withGoods) and the player's buy-back list. */
	private TradeItems trade(Shop s, boolean withGoods) {
		TradeItems ti = new TradeItems();
		ti.setBuyBackItems(s.buyBack.toArray(new GoodsItem[s.buyBack.size()]));
		ti.maskField(TradeItems.__MASK__BUYBACKITEMS);
		if (withGoods) {
			ti.setTradeItems(goods.toArray(new GoodsItem[goods.size()]));
			ti.maskField(TradeItems.__MASK__TRADEITEMS);
		}
		return ti;
	}

	// ------------------------------------------------------------------ 奇珍阁

	private TreasureCourt court(Shop s) {
		TreasureCourt tc = new TreasureCourt();
		tc.setItemList(treasures[s.batch]);
		tc.setSoldFlag(s.sold);
		tc.setNoticeMessages(notices.toArray(new String[notices.size()]));
		tc.setNextFreshTime(FRESH_SECONDS);
		tc.maskField(TreasureCourt.__MASK__ALL);
		return tc;
	}

	private void buyTreasure(Client c, int model) {
		Player pl = c.player;
		Shop s = shop(pl);
		ItemBase[] slots = treasures[s.batch];
		int slot = -1;
		for (int i = 0; i < slots.length; i++)
			if (slot < 0 && slots[i].getItemMoudelID() == model && (s.sold & (1 << i)) == 0)
				slot = i;
		int free = Player.free(pl.bag);
		if (slot < 0) {
			c.send(error(8321, "该商品已售出"));
		} else if (free < 0) {
			c.send(error(8321, "背包已满"));
		} else if (!pay(pl, Items.GAME_MONEY, slots[slot].getSalePrice().getValue())) {
			c.send(error(8321, "铜钱不足"));
		} else {
			s.sold |= 1 << slot;
			Player.put(pl.bag, free, copy(slots[slot]));
			notices.addFirst(pl.hero().getName() + " 在奇珍阁购得 " + slots[slot].getItemName());
			while (notices.size() > 10)
				notices.removeLast();
			new Change(pl).bag(free).money(Items.GAME_MONEY).send(c);
		}
		c.send(packet(8320, court(s)));
	}

	private void refresh(Client c) {
		Player pl = c.player;
		Shop s = shop(pl);
		if (!pay(pl, Items.REAL_MONEY, REFRESH_PRICE)) {
			c.send(error(8322, "元宝不足"));
		} else {
			s.batch = (s.batch + 1) % treasures.length;
			s.sold = 0;
			new Change(pl).money(Items.REAL_MONEY).send(c);
		}
		c.send(packet(8320, court(s)));
	}

	// ------------------------------------------------------------------ 武道兑换

	private void exchange(Client c, int model) {
		Player pl = c.player;
		int i = 0;
		while (i < wdcj.length && wdcj[i].getItemMoudelID() != model)
			i++;
		int free = Player.free(pl.bag);
		if (i == wdcj.length)
			c.send(error(16422, "没有这件物品"));
		else if (free < 0)
			c.send(error(16422, "背包已满"));
		else if (pl.hero().getLevel() < wdcjLevels[i])
			c.send(error(16422, "等级不足"));
		else if (!pay(pl, Items.WDCJ, wdcj[i].getSalePrice().getValue()))
			c.send(error(16422, "武道不足"));
		else {
			Player.put(pl.bag, free, copy(wdcj[i]));
			new Change(pl).bag(free).money(Items.WDCJ).send(c);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Takes price of currency type from the player; false (nothing taken) when there is not enough. */
	private static boolean pay(Player pl, int type, int price) {
		if (pl.money[type] < price)
			return false;
		pl.money[type] -= price;
		return true;
	}

	/** A goods item of the trader, sold for price game money. */
	private void goods(int model, String name, int type, int quality, int price) {
		GoodsItem g = new GoodsItem();
		g.setItem(item(model, name, type, quality, 1));
		g.setCurrency(Items.currency(Items.GAME_MONEY, price));
		g.maskField(GoodsItem.__MASK__ALL);
		goods.add(g);
	}

	/** An item of a shop (its own item id), with what its tip reads. */
	private ItemBase item(int model, String name, int type, int quality, int count) {
		if (type == Items.EQUIP)
			return Items.equip(server.nextItemID(), model, name, quality, 1, 1, 0x7, 1, 3, 10 + 10 * quality);
		return Items.describe(Items.item(server.nextItemID(), model, name, type, quality, count), name + ", 店里的货。");
	}

	private static ItemBase priced(ItemBase it, int price) {
		return priced(it, Items.GAME_MONEY, price);
	}

	private static ItemBase priced(ItemBase it, int type, int price) {
		it.setSalePrice(Items.currency(type, price));
		return it;
	}

	/** A new item like this one, with a new item id. */
	private ItemBase copy(ItemBase it) {
		ItemBase out = new ItemBase();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			it.write(new DataOutputStream(bos));
			out.read(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.setItemID(server.nextItemID());
		return out;
	}
}
