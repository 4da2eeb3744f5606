/*
 * Drives one new role through its first session on a simulated device and server, asserting each
 * screen on the way. Every step taps through the `City` helper, then waits with `device.waitUntil`
 * up to `City.WAIT` for the screen the server's answer brings. That wait matters because the views
 * are singletons that fill in asynchronously. The order is fixed: the guide must close before the
 * task panel is used, and each later view is only reachable after the level-up.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.function.Functions;

import game.data.delegate.AccountActorDelegate;
import game.ui.bag.RoleBag;
import game.ui.function.FuncionNoticeView;
import game.ui.function.FunctionNotice;
import game.ui.garden.GardenView;
import game.ui.guide.PlayerGuideView;
import game.ui.map.MapListScreen;
import game.ui.role.role.RoleView;
import game.ui.task.ScreenTaskView;
import game.ui.task.TaskTip;
import game.ui.tip.Tip;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.FieldArea;
import host.FunctionArea;
import host.GameServer;
import host.Player;

import mgui.control.Button;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the server pushes. A new role's first entry brings the new-player guide (28678), which pages on to its
 * last page and closes, its first page's reward given; experience that takes the hero to level 2 (a task, for which
 * 王掌柜 gives his letter) opens 牧场: 8289 marks it new, the function notice (28677) tells of it, and the little helper
 * (28680) points at it, its button opening it. At level 2 the hero's HP and stats have risen, and with 铁剑 worn he
 * beats the first field map's monsters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

	@Test
	public void aNewRoleMeetsTheGuideAndALevelUpOpensAFunctionWithItsNoticeAndHelper() throws Exception {
		// A fresh `City` starts at the login flow. The server list is opened and the second entry
		// is chosen, so the role is created on that server.
		City city = new City();
		city.toServerList();
		city.tap(City.server(2));
		// `Ui.newRole` leaves a brand-new role, which the guide depends on. An existing role would
		// not get the guide.
		Ui.newRole(city);

		// The guide: three pages; the first shows its reward, which the role has got.
		PlayerGuideView guide = PlayerGuideView.instance;
		assertTrue("guide", city.device.waitUntil(() -> guide.isActive(), City.WAIT));
		shows(city, guide, FunctionArea.GUIDE[0]);
		shows(city, guide, "2000");
		// The money is polled rather than read once, because the reward reaches the account after
		// the page shows it. 3000 is the total expected once the guide's 2000 reward is counted.
		assertTrue(city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor().getGameMoney() == 3000, City.WAIT));
		city.tap(guide, "下一页");
		shows(city, guide, FunctionArea.GUIDE[1]);
		city.tap(guide, "下一页");
		shows(city, guide, FunctionArea.GUIDE[2]);
		city.tap(guide, "关闭");
		assertTrue(city.device.waitUntil(() -> !guide.isActive(), City.WAIT));
		// `hasGuide` must be cleared after closing, so the guide does not come back on the next
		// entry.
		assertFalse(PlayerGuideView.hasGuide);

		// 初入江湖 from the task panel: the hero walks to 王掌柜, who gives it with his letter, then to 铁匠, who takes it;
		// its 100 experience take the level 1 hero (35) to level 2, where 牧场 opens.
		assertFalse(Functions.myFunctions.isOpenFunction((short) 17));
		ScreenTaskView panel = ScreenTaskView.instance;
		// The second `Button` (index 1) under the task panel is tapped. After that, the panel
		// lists 初入江湖.
		city.tap(City.all(panel, c -> c instanceof Button).get(1));
		assertTrue(city.device.waitUntil(() -> Roles.containing(panel, "初入江湖") != null, City.WAIT));
		city.tap(Roles.containing(panel, "初入江湖"));
		Roles.tap(city, TaskTip.instance, "接受任务");
		assertTrue("completable", city.device.waitUntil(() -> TaskTip.instance.isActive()
				&& Roles.shown(TaskTip.instance, "提交") != null, City.WAIT));

		// The letter he gave, in the bag: its tip tells what it is. Then the task again from the panel.
		Roles.tap(city, TaskTip.instance, "取消");
		// `Roles.menu(2)` is the bag button. The task tip is cancelled first, so the bag is not
		// hidden under it.
		city.tap(Roles.menu(2));
		assertTrue("bag", city.device.waitUntil(() -> RoleBag.instance.isActive()
				&& Roles.grid(RoleBag.instance, "王掌柜的信") != null, City.WAIT));
		city.tap(Roles.grid(RoleBag.instance, "王掌柜的信"));
		assertTrue("tip", city.device.waitUntil(() -> Tip.Instance().isActive()
				&& Playback.shows(Tip.Instance(), "王掌柜托你带给铁匠的信。"), City.WAIT));
		city.tap(RoleBag.instance.closeBtn());
		assertTrue(city.device.waitUntil(() -> !RoleBag.instance.isActive(), City.WAIT));
		// The task is reopened from the panel because the tip was cancelled. The tip must again
		// offer 提交 before it is tapped.
		city.tap(Roles.containing(panel, "初入江湖"));
		assertTrue("completable", city.device.waitUntil(() -> TaskTip.instance.isActive()
				&& Roles.shown(TaskTip.instance, "提交") != null, City.WAIT));
		Roles.tap(city, TaskTip.instance, "提交");
		FuncionNoticeView notice = FuncionNoticeView.getIns();
		assertTrue("notice", city.device.waitUntil(() -> notice.isActive(), City.WAIT));
		// A short pump lets the notice lay out its texts before `shows` matches them.
		city.device.pump(200);
		shows(city, notice, "牧场");
		shows(city, notice, "在牧场种下作物, 成熟后收获铜钱和阅历。");
		// `getRoles()[0]` is the hero. His level is read after the notice appears, by which time
		// the experience has been applied.
		assertEquals(2, AccountActorDelegate.instance.mAccountActor().getRoles()[0].getLevel());
		assertTrue(Functions.myFunctions.isOpenFunction((short) 17) && Functions.myFunctions.isNewOpen((short) 17));
		city.tap(notice.closeBtn());
		assertTrue(city.device.waitUntil(() -> !notice.isActive(), City.WAIT));

		// The little helper points at 牧场; its button opens it.
		FunctionNotice helper = FunctionNotice.instance;
		assertTrue("helper", city.device.waitUntil(() -> helper.isActive(), City.WAIT));
		shows(city, helper, "牧场开放了! 快去种下第一株作物吧。");
		city.tap(helper, "前往牧场");
		assertTrue("garden", city.device.waitUntil(() -> GardenView.Instance.isActive(), City.WAIT));
		// Opening the garden from the helper must also close the helper.
		assertFalse(helper.isActive());
		// `City.find` returns the first 72×72 component, which is taken to be the close button.
		city.tap(City.find(GardenView.Instance, c -> c.width() == 72 && c.height() == 72)); // its close button
		assertTrue(city.device.waitUntil(() -> !GardenView.Instance.isActive(), City.WAIT));

		// Level 2's 生命 and 外功 (EnterArea.role's rule); 铁剑 double-tapped in the bag is worn.
		city.tap(Roles.menu(1));
		assertTrue("role window", city.device.waitUntil(() -> RoleView.instance.isActive(), City.WAIT));
		Roles.see(city, RoleView.instance, "生命:400");
		Roles.see(city, RoleView.instance, "外功:26");
		city.tap(Roles.menu(2));
		assertTrue("bag", city.device.waitUntil(() -> RoleBag.instance.isActive(), City.WAIT));
		Component sword = Roles.grid(RoleBag.instance, "铁剑");
		city.device.doubleTap(sword.renderArea().centerX(), sword.renderArea().centerY());
		// Wearing the sword is confirmed in the role window's grid, which is still open under the
		// bag, not in the bag itself.
		assertTrue("worn", city.device.waitUntil(() -> Roles.grid(RoleView.instance, "铁剑") != null, City.WAIT));
		city.tap(RoleBag.instance.closeBtn());
		city.tap(RoleView.instance.closeBtn());
		assertTrue(city.device.waitUntil(() -> !RoleView.instance.isActive() && !RoleBag.instance.isActive(), City.WAIT));

		// The hero alone beats 洛阳郊外's two 野狗.
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_NEW);
		FieldTest.toTheTeleport(city);
		city.tap(MapListScreen.instance, "洛阳郊外");
		FieldTest.onMap(city, FieldArea.OUTSKIRTS, "野狗");
		// Frames must have been drawn before the raw screen tap, or the coordinates would hit
		// nothing rendered.
		assertTrue("frames drawn", city.device.drawn());
		// A fixed screen point is tapped, and this must start the field battle that `Playback`
		// then waits for by type `BattleArea.FIELD`.
		city.device.tap(600, 370);
		Playback fight = new Playback(city, me, BattleArea.FIELD).plays();
		assertTrue(fight.won());
		// The reward view must show these exact texts. Its 确定 then ends the playback on the
		// server.
		fight.rewards("战斗胜利", "经验+40", "铜钱+100");
	}

	/** Waits until a component under root shows text. */
	private static void shows(City city, UIContainer root, String text) {
		// The text must be equal, not merely contained, and the component must be shown. A hidden
		// label with the same text does not count.
		assertTrue(text, city.device.waitUntil(() -> City.find(root, c -> text.equals(City.text(c)) && City.shown(c)) != null,
				City.WAIT));
	}
}
