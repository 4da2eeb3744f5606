/*
 * Drives one Robolectric session through the role window, the bag beside it and the compose
 * window, checking every step both on screen and in the server-side `Player`. The steps share one
 * `City`, the server player `pl` and its `hero`, and each relies on what the one before it left
 * behind. The sword worn in the second step is the one composed at the end. The helmet taken off
 * the hero is put on the third role, and the hero's tab is selected again before the sheet is
 * reread. Every wait polls through `city.device.waitUntil` with `City.WAIT` and fails the test on
 * timeout.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import data.actor.GameActor;

import game.ui.bag.ComposeView;
import game.ui.bag.RoleBag;
import game.ui.content.ItemContent;
import game.ui.role.role.RoleItemTip;
import game.ui.role.role.RoleView;
import game.ui.tip.Tip;

import host.BitmapSurface;
import host.Device;
import host.Items;
import host.Player;
import host.RoleArea;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The role window and its property sheet, equip (double tap in the bag, or the bag tip's 装备 for the selected
 * role) and take off (a slot's tip), compose the worn sword with the compose model in the bag (一键补齐 buys the
 * missing material with 元宝).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleWindowTest {

	@Test
	public void roleWindowPropertySheetEquipTakeOffAndCompose() throws Exception {
		City city = new City();
		// `Roles.player` is called only after entering the city, so it reads the player the
		// session is already using.
		city.enterCity();
		// `pl` is the server's player, not the client's copy, so later asserts on `hero` see what
		// the server actually moved.
		Player pl = Roles.player(city);
		GameActor hero = pl.hero();

		// A tab per role, six slots (布甲 and 皮盔 worn), the hero's stats.
		city.tap(Roles.menu(1));
		assertTrue("role window", city.device.waitUntil(() -> RoleView.instance.isActive(), City.WAIT));
		for (String name : new String[] { "李逍遥", "赵灵儿", "林月如" })
			Roles.see(city, RoleView.instance, name);
		// Only shown `ItemContent` components are counted, so item grids that exist but are hidden
		// do not raise the count above the six slots.
		assertEquals(6, City.all(RoleView.instance, c -> c.content() instanceof ItemContent
				&& City.shown(c)).size());
		assertNotNull(Roles.grid(RoleView.instance, "布甲"));
		assertNotNull(Roles.grid(RoleView.instance, "皮盔"));
		// Expected texts are built from the server hero's own values, so they follow whatever
		// stats the server sets; the two spaces after the name must match the header exactly.
		for (String stat : new String[] { "李逍遥  12级", "生命:" + hero.getMaxHP(), "外功:" + hero.getBase_external(),
			"声望:150", "战斗力:" + pl.power() })
			Roles.see(city, RoleView.instance, stat);

		// The figure opens the property sheet: level, life and the 14 values of 8225.
		int stunt = Roles.sheet(city, RoleView.instance, "绝技攻击");
		UIContainer sheet = Roles.window("RolePropertyView");
		// `Roles.after` returns the label that follows the caption; values carry two leading
		// spaces, hence `"  12"`.
		assertEquals("  12", Roles.after(sheet, "等级"));
		assertEquals("  " + hero.getMaxHP(), Roles.after(sheet, "生命"));
		for (String caption : new String[] { "普通攻击", "普通防御", "内功攻击", "暴击", "命中", "速度" })
			assertTrue(caption, Roles.after(sheet, caption).trim().matches("[0-9]+"));

		// The bag opens beside the role window; a piece worn from level 30 is refused before it is sent.
		city.tap(Roles.menu(2));
		// The wait also requires the armour grid, so the lookup on the next lines never gets null.
		assertTrue("bag", city.device.waitUntil(() -> RoleBag.instance.isActive()
				&& Roles.grid(RoleBag.instance, "玄铁重甲") != null, City.WAIT));
		assertTrue(RoleView.instance.isActive());
		Component armour = Roles.grid(RoleBag.instance, "玄铁重甲");
		// The double tap lands at the centre of the grid's render area, in screen coordinates.
		city.device.doubleTap(armour.renderArea().centerX(), armour.renderArea().centerY());
		Roles.toast(city, "等级不足，无法装备");
		// The same component still holds `玄铁重甲`, so the refused equip left the grid as it was.
		assertEquals("玄铁重甲", Roles.item(armour));

		// 铁剑 double-tapped goes onto the hero's slot 0; the server moved it.
		Component sword = Roles.grid(RoleBag.instance, "铁剑");
		city.device.doubleTap(sword.renderArea().centerX(), sword.renderArea().centerY());
		assertTrue("worn", city.device.waitUntil(() -> Roles.grid(RoleView.instance, "铁剑") != null, City.WAIT));
		assertNull(Roles.grid(RoleBag.instance, "铁剑"));
		// Slot 0 of the server hero's equips now holds the sword.
		assertEquals("铁剑", Player.itemAt(hero.getEuips(), 0).getItemName());
		// `Player.find` returns -1 for the sword's item id, so the server no longer has it in the
		// bag.
		assertEquals(-1, Player.find(pl.bag, Player.itemAt(hero.getEuips(), 0).getItemID()));

		// 皮盔's tip takes it off into the bag.
		city.tap(Roles.grid(RoleView.instance, "皮盔"));
		Roles.tap(city, RoleItemTip.Instance(), "卸下");
		assertTrue("in the bag", city.device.waitUntil(() -> Roles.grid(RoleBag.instance, "皮盔") != null, City.WAIT));
		assertNull(Roles.grid(RoleView.instance, "皮盔"));
		// The helmet was in slot 2; after taking it off, that server slot is empty.
		assertNull(Player.itemAt(hero.getEuips(), 2));

		// The bag tip's 装备 puts 皮盔 on the selected role, 林月如.
		Roles.tap(city, RoleView.instance, "林月如");
		Roles.see(city, RoleView.instance, "林月如  8级");
		city.tap(Roles.grid(RoleBag.instance, "皮盔"));
		Roles.tap(city, Tip.Instance(), "装备");
		assertTrue("hers", city.device.waitUntil(() -> Roles.grid(RoleView.instance, "皮盔") != null, City.WAIT));
		// `pl.roles.get(2)` is the third role, `林月如`, and slot 2 is the helmet slot emptied above.
		assertEquals("皮盔", Player.itemAt(pl.roles.get(2).getEuips(), 2).getItemName());
		// The hero's tab is selected again so the sheet read below is the hero's.
		Roles.tap(city, RoleView.instance, "李逍遥");
		Roles.see(city, RoleView.instance, "李逍遥  12级");

		// The sheet counts the sword's 绝技攻击 +12.
		assertEquals(stunt + 12, Roles.sheet(city, RoleView.instance, "绝技攻击"));

		// The sword's tip offers to compose it (青锋剑铸谱 in the bag): 铁矿石 10 of 5, 玄铁 0 of 1.
		city.tap(Roles.grid(RoleView.instance, "铁剑"));
		Roles.tap(city, RoleItemTip.Instance(), "合成");
		assertTrue("compose", city.device.waitUntil(() -> ComposeView.instance.isActive(), City.WAIT));
		// The counts are held over needed: 10 ore held of 5, and 0 of the 1 `玄铁`.
		for (String s : new String[] { "青锋剑铸谱", "10/5", "0/1" })
			Roles.see(city, ComposeView.instance, s);

		// Short of 元宝 to buy the 玄铁: told so, 8344, the window stays.
		synchronized (city.server) {
			// 50 `元宝` is less than the 100 the filled compose costs, as the final money check
			// shows (300 − 100 = 200).
			pl.money[Items.REAL_MONEY] = 50;
		}
		Roles.tap(city, ComposeView.instance, "一键补齐");
		Roles.toast(city, "合成失败");
		Roles.answer(city, "元宝不足, 无法补齐材料", "关闭");
		assertTrue(ComposeView.instance.isActive());
		// The failed compose left the worn sword unchanged on the server.
		assertEquals("铁剑", Player.itemAt(hero.getEuips(), 0).getItemName());

		// With 元宝: 8343, the window closes; the hero wears 青锋剑, 5 ore and the model are gone, 100 元宝 paid.
		synchronized (city.server) {
			pl.money[Items.REAL_MONEY] = 300;
		}
		Roles.tap(city, ComposeView.instance, "一键补齐");
		Roles.toast(city, "合成成功");
		assertTrue(city.device.waitUntil(() -> !ComposeView.instance.isActive(), City.WAIT));
		assertEquals("青锋剑", Player.itemAt(hero.getEuips(), 0).getItemName());
		// The client's copy of the roles agrees with the server about the new sword.
		assertEquals("青锋剑", Roles.roles()[0].getEuips()[0].getItem().getItemName());
		// Bag slot 3 holds the ore: 10 − 5 used = 5.
		assertEquals(5, Player.itemAt(pl.bag, 3).getItemCount());
		// The slot at `RoleArea.BOOK_POS` is empty, so the compose model was used up.
		assertNull(Player.itemAt(pl.bag, RoleArea.BOOK_POS));
		assertEquals(200, pl.money[Items.REAL_MONEY]);
		// The role window is reopened from the bottom menu to confirm that its slot grid shows the
		// new sword.
		city.tap(Roles.menu(1));
		assertTrue(city.device.waitUntil(() -> Roles.grid(RoleView.instance, "青锋剑") != null, City.WAIT));
	}
}
