/*
 * Runs the bag and the store as one ordered scenario on a single city, each step starting from the
 * grids the previous step left. bag, store and tip return the grid component at a position and the
 * single tip. Goods.waitGrid waits until the client grid and the server's Player array show the
 * same item, so each action is checked on both sides. The money figures follow from 285 + 15: 300
 * real money at the start, less 15 for a bag grid, less 30 for a store grid.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.NetWaiting;

import game.ui.bag.RoleBag;
import game.ui.bag.StoreView;
import game.ui.menuBar.BottomMenuBar;
import game.ui.menuBar.MenuBar;

import host.BitmapSurface;
import host.Device;
import host.Items;
import host.Player;
import host.RoleArea;

import java.util.Arrays;

import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bag: the tip of each item type; use, compose, drop, sort, unlock a grid. Store: put in, a task item refused
 * to be dropped, take out, sort, unlock a store grid by double tap (its price as a store grid) and one without the
 * money.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest {
	/**
	 * Shared by the private steps and set at the start of bagAndStore, so the steps only make
	 * sense called from there.
	 */
	private City city;
	private Goods g;
	private Player me;

	@Test
	public void bagAndStore() throws Exception {
		city = new City();
		g = new Goods(city);
		city.enterCity();
		me = g.server();
		city.tap(Goods.menu(MenuBar.instance.getBottom(), BottomMenuBar.BOTTOM_MENUS, 2));
		assertTrue("bag", city.device.waitUntil(() -> RoleBag.instance.isActive(), City.WAIT));
		// 9 items in 20 open grids at the start.
		assertEquals("我的背包(9/20)", Goods.title(RoleBag.instance));
		tips();
		useComposeDrop();
		sortAndUnlock();
		store();
	}

	/** Each item type's tip has its own buttons. */
	private void tips() {
		// Indexed by bag position: null skips a grid, and an empty array means that tip shows no
		// buttons at all.
		String[][] buttons = { { "存仓", "使用" }, { "出售", "丢弃", "存仓", "装备" }, null, { "出售", "丢弃", "存仓" },
			{ "出售", "丢弃", "存仓", "合成" }, {}, { "存仓" }, { "出售", "丢弃", "存仓", "使用" } };
		for (int pos = 0; pos < buttons.length; pos++)
			if (buttons[pos] != null) {
				assertEquals("tip " + pos, Arrays.asList(buttons[pos]), g.tip(bag(pos)));
				// Each tip is closed before the next one opens, since Tip.Instance() is a single
				// instance.
				g.closeTip();
			}
	}

	private void useComposeDrop() {
		g.tip(bag(0));
		g.tap(tip(), "使用");
		g.waitGrid("used", Goods.mine().getItemBag(), me.bag, 0, "金创药x4");

		// The book's recipe is met (5 of the 10 ores): it becomes the sword, 5 ores are spent.
		g.tip(bag(4));
		g.tap(tip(), "合成");
		g.waitGrid("composed", Goods.mine().getItemBag(), me.bag, 4, "青锋剑x1");
		// The 10 ores less the 5 spent leave 5 in grid 3.
		g.waitGrid("ores spent", Goods.mine().getItemBag(), me.bag, 3, "铁矿石x5");

		g.tip(bag(3));
		g.tap(tip(), "丢弃");
		g.answer("确定要丢弃该物品吗", "确定");
		g.waitGrid("dropped", Goods.mine().getItemBag(), me.bag, 3, "-");
		// The compose model's recipe counts the ore left: none.
		g.tip(bag(RoleArea.BOOK_POS));
		assertTrue(Playback.shows(tip(), "铁矿石 0/5"));
		g.closeTip();
	}

	private void sortAndUnlock() {
		g.tap(RoleBag.instance, "整理背包");
		String[] sorted = { "铁剑x1", "玄铁重甲x1", "青锋剑x1", "青锋剑铸谱x1", "百宝箱x1", "金创药x4", "王掌柜的信x1", "培元丹x3", "-" };
		// Sorting packs the 8 remaining items from grid 0 up and leaves grid 8 empty.
		for (int i = 0; i < sorted.length; i++)
			g.waitGrid("sorted " + i, Goods.mine().getItemBag(), me.bag, i, sorted[i]);
		// The next tap waits until no network wait is pending.
		assertTrue("not blocked", city.device.waitUntil(() -> !NetWaiting.isInWaiting(), City.WAIT));

		// Grid 20 is the first one after the open grids 0 to 19, so a single grid is offered.
		city.tap(bag(20));
		g.answer("开启1个背包格子需要15元宝，确定开启吗？", "确定");
		g.waitGrid("unlocked", Goods.mine().getItemBag(), me.bag, 20, "-");
		// 300 - 15 = 285 on the server; the client's figure must then catch up.
		assertEquals(285, me.money[Items.REAL_MONEY]);
		assertTrue(city.device.waitUntil(() -> Goods.mine().getRealMoney() == 285, City.WAIT));
		// One item fewer after the drop and one grid more after the unlock give 8/21.
		assertEquals("我的背包(8/21)", Goods.title(RoleBag.instance));
	}

	private void store() {
		g.tap(RoleBag.instance, "打开仓库");
		assertTrue("store", city.device.waitUntil(() -> StoreView.instance.isActive(), City.WAIT));
		// 2 items in 21 store grids, so store grid 21 is the first locked one.
		assertEquals("我的仓库(2/21)", Goods.title(StoreView.instance));

		// Double tap on the letter while the store is open: it goes in.
		Component letter = bag(6);
		city.device.doubleTap(letter.renderArea().centerX(), letter.renderArea().centerY());
		g.waitGrid("put in", Goods.mine().getItemStore(), me.store, 2, "王掌柜的信x1");
		g.waitGrid("out of the bag", Goods.mine().getItemBag(), me.bag, 6, "-");

		// A task item cannot be dropped, from the store either.
		assertEquals(Arrays.asList("丢弃", "取出"), g.tip(store(2)));
		g.tap(tip(), "丢弃");
		g.waitToast("任务物品不能丢弃");
		assertEquals("王掌柜的信x1", Goods.item(Goods.mine().getItemStore()[2]));

		g.tip(store(0));
		g.tap(tip(), "取出");
		// The taken item lands in bag grid 6, which the letter left empty.
		g.waitGrid("taken out", Goods.mine().getItemBag(), me.bag, 6, "草鞋x1");
		g.waitGrid("out of the store", Goods.mine().getItemStore(), me.store, 0, "-");

		g.tap(StoreView.instance, "整理仓库");
		g.waitGrid("store sorted", Goods.mine().getItemStore(), me.store, 0, "金创药x2");
		g.waitGrid("store sorted", Goods.mine().getItemStore(), me.store, 1, "王掌柜的信x1");

		// A double tap on the first locked store grid offers that store grid (30 real money).
		Component locked = store(21);
		city.device.doubleTap(locked.renderArea().centerX(), locked.renderArea().centerY());
		g.answer("开启1个仓库格子需要30元宝，确定开启吗？", "确定");
		g.waitGrid("store grid unlocked", Goods.mine().getItemStore(), me.store, 21, "-");
		// 285 - 30 = 255.
		assertEquals(255, me.money[Items.REAL_MONEY]);

		// The last one would open 27 grids for 810: refused, nothing sent.
		city.tap(store(48));
		// With grid 21 open, tapping grid 48 covers grids 22 to 48: 27 grids at 30 each is 810,
		// more than the 255 held, so the box refuses and no money is taken.
		g.answer("开启27个仓库格子需要810元宝，元宝不足！", "关闭");
		assertEquals("锁", Goods.item(me.store[48]));
		assertEquals(255, me.money[Items.REAL_MONEY]);
		assertFalse(NetWaiting.isInWaiting());
	}

	private static Component bag(int pos) {
		return Goods.grid(RoleBag.instance, pos);
	}

	private static Component store(int pos) {
		return Goods.grid(StoreView.instance, pos);
	}

	private static game.ui.tip.Tip tip() {
		return game.ui.tip.Tip.Instance();
	}
}
