/*
 * Drives the forge screen through the client and checks each outcome both on the screen and in the
 * server's player record. `Goods` wraps the taps, waits for texts and toasts, and answers message
 * boxes. The strengthen step sets the stone count and the attribute that the fate steps then read,
 * so the steps must run in this order.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.wnd.NetWaiting;

import data.item.EquipItem;

import game.ui.menuBar.BottomMenuBar;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.StrengthMenuBar;
import game.ui.strengthen.ForgeFatePlan;
import game.ui.strengthen.ForgeItemView;
import game.ui.strengthen.ForgePlan;

import host.BitmapSurface;
import host.Device;
import host.Items;
import host.Player;

import mgui.control.Button;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The forge (strengthen menu ▸ forge): the hero's cloth armour strengthened one level for its price; the fate
 * forge tab: a second fate refused before the first, the first fate opened for forge stones, a reroll refused by the
 * server without the stones (8340).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeTest {

	@Test
	public void strengthenAndFateForge() throws Exception {
		City city = new City();
		Goods g = new Goods(city);
		city.enterCity();
		Player me = g.server();
		// Opens the strengthen menu from the bottom bar and, from it, the forge view.
		city.tap(Goods.menu(MenuBar.instance.getBottom(), BottomMenuBar.BOTTOM_MENUS, 92));
		city.tap(Goods.menu(StrengthMenuBar.instance, StrengthMenuBar.MENUS, 3));
		assertTrue("forge", city.device.waitUntil(() -> ForgeItemView.instance.isActive(), City.WAIT));
		assertEquals("装备强化", Goods.title(ForgeItemView.instance));

		// The armour (slot 1, level 2): its price, strengthened to level 3.
		UIContainer forge = (UIContainer) City.find(ForgeItemView.instance, c -> c instanceof ForgePlan);
		// Both tab panes are found once by type; the fate pane exists before its tab is chosen.
		UIContainer fate = (UIContainer) City.find(ForgeItemView.instance, c -> c instanceof ForgeFatePlan);
		g.tap(forge, "布甲");
		g.waitShown(forge, "强化费用:  117铜钱");
		city.tap(City.find(forge, c -> c instanceof Button && "强化".equals(City.text(c))));
		// Waits until both the client's copy of slot 1 (the first role's second equip) and the
		// server hero's slot 1 reach level 3, so neither side lags the check.
		assertTrue("level 3", city.device.waitUntil(() -> armour(Goods.mine().getRoles()[0].getEuips()[1].getItem()
				.getEquipItem()) == 3 && armour(me.hero().getEuips()[1].getItem().getEquipItem()) == 3, City.WAIT));
		g.waitShown(forge, "一阶3级");
		// The hero starts with 12000 铜钱, less the 117 price shown above; the server is checked at
		// once, while the client's copy is waited for.
		assertEquals(12000 - 117, me.money[Items.GAME_MONEY]);
		assertTrue(city.device.waitUntil(() -> Goods.mine().getGameMoney() == 12000 - 117, City.WAIT));

		// The fate tab: the second fate before the first is refused by the client.
		g.tap(ForgeItemView.instance, "天命");
		g.waitShown(fate, "铸灵石:15个");
		g.tap(fate, "布甲");
		g.waitShown(fate, "一重天命(未开启)");
		g.tap(fate, "二重天命");
		g.tap(fate, "天命判定");
		// The client refuses by itself with a toast, since this fate needs the first one judged.
		g.waitToast("该装备尚未判定天命，无法进行二重天命");

		// The first fate: 10 stones, an attribute.
		g.tap(fate, "一重天命");
		g.tap(fate, "天命判定");
		g.waitToast("天命判定成功");
		// 15 stones before minus the 10 the first fate costs leaves 5.
		g.waitShown(fate, "铸灵石:5个");
		g.waitShown(fate, "内功防御+5 ");
		assertEquals(1, me.hero().getEuips()[1].getItem().getEquipItem().getExpand_attributes().length);

		// A reroll needs 10 stones: the server refuses (8340 ends the wait).
		g.tap(fate, "天命洗炼");
		g.tap(fate, "天命判定");
		g.answer("铸灵石不足, 天命判定需要10个", "关闭");
		assertTrue(city.device.waitUntil(() -> !NetWaiting.isInWaiting(), City.WAIT));
		// The refused reroll leaves both the stones and the attribute as they were.
		assertEquals(5, me.money[Items.FORGE_STONE]);
		g.waitShown(fate, "内功防御+5 ");
	}

	private static int armour(EquipItem e) {
		return e.getStrengthenLevel();
	}
}
