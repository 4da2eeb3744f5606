/*
 * Runs three shop flows in one session, in order: the trader, the treasure court and the WDCJ
 * exchange. They share `city`, the `Goods` helper `g` and the server player `me`, and the money
 * and bag slots carry over from one step to the next. Game money goes from 12000 to 11950 after
 * the trader and to 8950 after the court. Each purchase is checked on the client bag and the
 * server bag at once through `g.waitGrid`.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.item.GoodsItem;

import game.map.Camera;
import game.scene.Npc;
import game.ui.JJC.JJCView;
import game.ui.bag.RoleBag;
import game.ui.content.TradeItemGridContent;
import game.ui.menuBar.BottomMenuBar;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.TopMenuBar;
import game.ui.scene.GameRoles;
import game.ui.shop.PersonalShop;
import game.ui.shop.TraderView;
import game.ui.shop.WDCJExchangeShop;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.List;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.skin.ImageSkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Trader: goods in pages, buy by double tap, one too dear, sell from the bag, buy back. Treasure court (an
 * NPC's button): buy a slot, one too dear, force a refresh. WDCJ exchange from the arena window: exchange (the
 * title shows what is left), one above the hero's level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/**
	 * The fields are set at the start of the test method, before any of the steps run.
	 */
	private City city;
	private Goods g;
	private Player me;

	@Test
	public void traderTreasureCourtAndWdcjExchange() throws Exception {
		city = new City();
		// `Goods` is built before entering the city; `g.server()` is read afterwards.
		g = new Goods(city);
		city.enterCity();
		me = g.server();
		trader();
		treasureCourt();
		wdcj();
	}

	private void trader() {
		city.tap(Goods.menu(MenuBar.instance.getBottom(), BottomMenuBar.BOTTOM_MENUS, 2));
		assertTrue("bag", city.device.waitUntil(() -> RoleBag.instance.isActive(), City.WAIT));
		// The leading space in `" 商店"` is part of the button's exact text.
		g.tap(RoleBag.instance, " 商店");
		assertTrue("goods", city.device.waitUntil(() -> TraderView.instance.isActive() && goods(0) != null, City.WAIT));
		assertEquals("道具店", Goods.title(TraderView.instance));
		assertEquals("金创药", goods(0).getItem().getItemName());
		g.tap(TraderView.instance, "2");
		assertTrue("page 2", city.device.waitUntil(() -> "回春丹".equals(goods(0).getItem().getItemName()), City.WAIT));
		// Going back to page 1 makes `grid(0)` and `grid(3)` below refer to page-one goods.
		g.tap(TraderView.instance, "1");

		// A double tap buys: the first free grid gets it, the money is taken.
		doubleTap(grid(0));
		// The `waitGrid` arguments are: a label, the client bag, the server bag, the slot (8, the
		// first free one) and the expected text.
		g.waitGrid("bought", Goods.mine().getItemBag(), me.bag, 8, "金创药x1");
		// 12000 − 50: the potion's price is 50.
		money(12000 - 50);

		// 20000 is more than the player has: the server refuses.
		doubleTap(grid(3));
		g.answer("铜钱不足, 买不起玄铁宝刀", "关闭");
		// `"-"` is an empty slot; slot 9, which the refused purchase would have filled, stays
		// empty.
		assertEquals("-", Goods.item(me.bag[9]));

		// Sold from the bag's tip: the buy-back list gets it.
		g.tip(Goods.grid(RoleBag.instance, 1));
		g.tap(game.ui.tip.Tip.Instance(), "出售");
		g.waitGrid("sold", Goods.mine().getItemBag(), me.bag, 1, "-");
		// The sale adds 100: 11950 + 100 = 12050.
		money(12000 - 50 + 100);
		g.tap(TraderView.instance, "回购");
		// Buy-back goods occupy grids 15–29, so 15 is the first one.
		assertTrue("buy back list", city.device.waitUntil(() -> goods(15) != null
				&& "铁剑".equals(goods(15).getItem().getItemName()), City.WAIT));

		// Bought back: the same sword returns, the list empties.
		doubleTap(grid(15));
		g.waitGrid("bought back", Goods.mine().getItemBag(), me.bag, 1, "铁剑x1");
		// The money is back to 11950, so buying back cost the same 100 that selling paid.
		money(12000 - 50);
		assertTrue("list empty", city.device.waitUntil(() -> goods(15) == null, City.WAIT));
		city.tap(TraderView.instance.closeBtn());
		city.tap(RoleBag.instance.closeBtn());
		// Both windows are closed before the court, so its taps on the scene are not caught by
		// them.
		assertTrue(city.device.waitUntil(() -> !RoleBag.instance.isActive() && !TraderView.instance.isActive(), City.WAIT));
	}

	private void treasureCourt() {
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_MERCHANT);
		// Screen position is the NPC's world position minus the camera's left and top; the tap
		// lands 30 above that point.
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		assertTrue("dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive(), City.WAIT));
		city.device.pump(300);
		Roles.tapContaining(city, NpcDialog.instance, "[神秘商人]");
		assertTrue("court", city.device.waitUntil(() -> PersonalShop.instance.isActive() && shown(PersonalShop.instance, "九转金丹x2"), City.WAIT));

		List<Component> buy = City.all(PersonalShop.instance, c -> "购买".equals(City.text(c)));
		city.tap(buy.get(0));
		assertTrue("bought", city.device.waitUntil(() -> shown(PersonalShop.instance, "李逍遥 在奇珍阁购得 九转金丹"), City.WAIT));
		g.waitGrid("bought", Goods.mine().getItemBag(), me.bag, 9, "九转金丹x2");
		// The court item costs 3000: 11950 − 3000 = 8950.
		money(12000 - 50 - 3000);
		// After the purchase, the first slot's button is no longer valid.
		assertFalse("sold", ((game.control.ThemeButton) buy.get(0)).isValid());

		// 15000 is more than the player has: refused by the client, nothing sent.
		city.tap(buy.get(2));
		g.waitToast("礼金不足");
		assertEquals("-", Goods.item(me.bag[10]));

		g.tap(PersonalShop.instance, "强制刷新");
		g.answer("花费50元宝强制刷新商品？", "确定");
		assertTrue("refreshed", city.device.waitUntil(() -> shown(PersonalShop.instance, "洗髓丹x1"), City.WAIT));
		assertTrue(((game.control.ThemeButton) buy.get(0)).isValid());
		// The forced refresh takes 50 `元宝`, leaving 250.
		assertEquals(250, me.money[Items.REAL_MONEY]);
		city.tap(PersonalShop.instance.closeBtn());
		assertTrue(city.device.waitUntil(() -> !PersonalShop.instance.isActive(), City.WAIT));
	}

	private void wdcj() {
		city.tap(Goods.menu(MenuBar.instance.getTop(), TopMenuBar.MENUS, 12));
		assertTrue("arena", city.device.waitUntil(() -> JJCView.instance.isActive(), City.WAIT));
		// The arena's exchange button is found as the first component with an `ImageSkin` that is
		// 78 wide.
		city.tap(City.find(JJCView.instance, c -> c.skin() instanceof ImageSkin && c.width() == 78));
		assertTrue("exchange", city.device.waitUntil(() -> WDCJExchangeShop.instance.isActive()
				&& shown(WDCJExchangeShop.instance, "武道心得x1"), City.WAIT));
		assertEquals("武道兑换(拥有武道30个)", Goods.title(WDCJExchangeShop.instance));

		List<Component> exchange = City.all(WDCJExchangeShop.instance, c -> "兑换".equals(City.text(c)));
		city.tap(exchange.get(0));
		g.answer("需要花费10武道，确定兑换[武道心得]吗？", "确定");
		g.waitGrid("exchanged", Goods.mine().getItemBag(), me.bag, 10, "武道心得x1");
		// `武道` goes from 30 to 20 after the 10 spent, and the title then reports 20.
		assertEquals(20, me.money[Items.WDCJ]);
		assertTrue("title", city.device.waitUntil(() -> "武道兑换(拥有武道20个)".equals(Goods.title(WDCJExchangeShop.instance)),
				City.WAIT));

		// Level 30 is needed: refused by the client.
		city.tap(exchange.get(2));
		g.answer("兑换[武道宝典]需要角色等级达到30级", "关闭");
		// Slot 11, which the refused exchange would have filled, stays empty.
		assertEquals("-", Goods.item(me.bag[11]));
	}

	/** The goods shown in the trader's grid i (0-14 goods, 15-29 buy-back). */
	private static GoodsItem goods(int i) {
		// Returns the goods of the grid, or null when that grid is empty.
		return ((TradeItemGridContent) grid(i).content()).getGoodsItem();
	}

	private static Component grid(int i) {
		// Indexes every `TradeItemGridContent` component in tree order; asking for an index past
		// the last one throws.
		return City.all(TraderView.instance, c -> c.content() instanceof TradeItemGridContent).get(i);
	}

	private void doubleTap(Component c) {
		// Checks that the device has drawn before using `renderArea`, so the tap coordinates
		// reflect a drawn frame.
		assertTrue(city.device.drawn());
		city.device.doubleTap(c.renderArea().centerX(), c.renderArea().centerY());
	}

	private void money(int want) {
		// The client's and the server's game money must both equal `want` in the same poll.
		assertTrue("money " + want, city.device.waitUntil(() -> Goods.mine().getGameMoney() == want
				&& me.money[Items.GAME_MONEY] == want, City.WAIT));
	}

	private static boolean shown(UIContainer w, String text) {
		// Matches only `City.text`, which is enough for the shop windows' labels and titles.
		return City.find(w, c -> text.equals(City.text(c)) && City.shown(c)) != null;
	}
}
