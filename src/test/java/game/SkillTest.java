/*
 * Goes through the strengthen menu's functions in one session: skills, arts, meridians and
 * sitting, each opened through `open` and closed again before the next. The server player is given
 * VIP 4 and 600 `元宝` before entering the city, and the money then falls in steps: 480 after the
 * arts, 460 and then 60 in the meridians. Server values are changed between taps so that the
 * client shows one thing while the server holds another, which makes either side's refusal
 * observable.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import data.actor.AccountActor;
import data.actor.Skill;
import data.arts.ArtsItem;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.arts.ArtsView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.MenuNewOpenContent;
import game.ui.menuBar.StrengthMenuBar;
import game.ui.meridians.MeridiansView;
import game.ui.skill.SkillView;
import game.ui.view.SitView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;
import host.SkillArea;

import java.util.Arrays;
import java.util.List;

import mgui.control.Button;
import mgui.control.Dialog;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The strengthen menu (强化): its "new" badge when one of its functions is new; skills
 * (upgrade for 阅历, the server's refusal, the client's when 阅历 is short); arts (learn, refused for 境界, learn at
 * once for 元宝); meridians (冲穴, the two VIP buttons, 元宝连冲 refused for 元宝); sitting (the panel, its updates,
 * closing it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillTest {
	private City city;
	private Player me;

	@Test
	public void strengthenMenuSkillsArtsMeridiansAndSitting() throws Exception {
		city = new City();
		// The server player is changed before `enterCity`, so the client's first load already
		// carries these values.
		me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		me.vipLevel = 4; // a VIP 4 player with 600 元宝, for the meridians' VIP buttons
		me.money[Items.REAL_MONEY] = 600;
		city.enterCity();
		AccountActor mine = AccountActorDelegate.instance.mAccountActor();

		// The bottom bar's 强化 shows the "new" badge: 武学 (98) in its menu is new.
		assertTrue(bottomMenu(92).content() instanceof MenuNewOpenContent);

		// Skills: the server refuses (its 阅历 was spent meanwhile); the buttons come back.
		open(5, SkillView.instance);
		assertTrue(shown(SkillView.instance, "技能(阅历:800)"));
		// The window still shows 800, but the server now holds 100, so the client sends the
		// request and the server refuses it.
		me.money[Items.EXPERIENCE] = 100;
		city.tap(upgrade("普通阵"));
		city.tap(message("阅历不足, 需要800点"), "关闭");
		assertTrue(city.device.waitUntil(() -> upgrade("普通阵").isValid() && upgrade("天覆阵").isValid(), City.WAIT));
		// Upgraded: level 3, 阅历 spent; now too short for any other level, so every button is off.
		me.money[Items.EXPERIENCE] = 800;
		city.tap(upgrade("普通阵"));
		assertTrue(city.device.waitUntil(() -> shown(SkillView.instance, "普通阵 (3级)")
				&& shown(SkillView.instance, "技能(阅历:0)"), City.WAIT));
		assertEquals(3, skill(1).getLevel());
		assertEquals(0, me.money[Items.EXPERIENCE]);
		// With 0 `阅历`, every upgrade button is off.
		assertFalse(upgrade("普通阵").isValid() || upgrade("天覆阵").isValid() || upgrade("地载阵").isValid());
		// A tap on a disabled button sends nothing: after pumping, skill 2 is still at level 1 on
		// the server.
		city.tap(upgrade("天覆阵"));
		city.device.pump(500);
		assertEquals(1, skill(2).getLevel());
		close(SkillView.instance);

		// Arts: learn 御剑术 for 境界; 万剑诀 refused (境界 short), then learnt at once for 元宝.
		open(98, ArtsView.instance);
		assertTrue(city.device.waitUntil(() -> artRow("万剑诀") != null, City.WAIT));
		city.tap(artRow("御剑术"), "修炼");
		assertTrue(city.device.waitUntil(() -> shown(artRow("御剑术"), "已学会"), City.WAIT));
		// The `境界` currency reads 4 on the client after learning `御剑术`.
		assertEquals(4, AccountActorDelegate.instance.getCurrencyAt((byte) Items.JINGJIE).getValue());
		city.tap(artRow("万剑诀"), "修炼");
		city.tap(message("境界不足, 需要12"), "关闭");
		city.tap(artRow("万剑诀"), "立即修炼");
		// Learning at once costs 120 `元宝`: 600 − 120 = 480.
		assertTrue(city.device.waitUntil(() -> shown(artRow("万剑诀"), "已学会") && mine.getRealMoney() == 480, City.WAIT));
		for (ArtsItem a : city.server.area(SkillArea.class).skills(me).arts)
			assertEquals(a.getActsName(), a.getActsName().equals("御剑术") || a.getActsName().equals("万剑诀"), a.getIsLearned());
		close(ArtsView.instance);

		// Meridians: two 冲穴 (武道) open the first point; 元宝冲穴 the second; 元宝连冲 the rest, the next round.
		open(97, MeridiansView.instance);
		assertTrue(city.device.waitUntil(() -> shown(MeridiansView.instance, "第1重"), City.WAIT));
		city.tap(MeridiansView.instance, "冲穴");
		assertTrue(city.device.waitUntil(() -> shown(MeridiansView.instance, "武道:20"), City.WAIT));
		// `"50"` appears only after the second `冲穴`, not after the first.
		assertFalse(shown(MeridiansView.instance, "50"));
		city.tap(MeridiansView.instance, "冲穴");
		assertTrue(city.device.waitUntil(() -> shown(MeridiansView.instance, "武道:10")
				&& shown(MeridiansView.instance, "50"), City.WAIT));
		city.tap(MeridiansView.instance, "元宝冲穴");
		city.tap(message("确定花费20元宝冲穴吗？"), "确定");
		// 480 − 20 = 460.
		assertTrue(city.device.waitUntil(() -> mine.getRealMoney() == 460 && shown(MeridiansView.instance, "10"), City.WAIT));
		city.tap(MeridiansView.instance, "元宝连冲");
		city.tap(message("确定花费400元宝连续冲穴吗？"), "确定");
		// 460 − 400 = 60, and the meridians move on to the second round.
		assertTrue(city.device.waitUntil(() -> shown(MeridiansView.instance, "第2重") && mine.getRealMoney() == 60, City.WAIT));
		// 60 元宝: the client asks no more and sends nothing.
		city.tap(MeridiansView.instance, "元宝连冲");
		city.device.pump(500);
		// No confirmation box appears and the server still holds 60, so the client stopped the
		// request before sending it.
		assertTrue(box("确定花费400元宝连续冲穴吗？") == null);
		assertEquals(60, me.money[Items.REAL_MONEY]);
		close(MeridiansView.instance);

		// Sitting: the panel, the experience it adds up, closing it gives the hero that experience.
		int exp = mine.getRoles()[0].getCurEXP();
		// Sitting has no `Window`, so `null` skips the window wait; the next line waits on
		// `SitView` instead.
		open(20, null);
		assertTrue(city.device.waitUntil(() -> SitView.instance.isSit() && City.shown(SitView.instance), City.WAIT));
		assertTrue(city.device.waitUntil(() -> shown(SitView.instance, "40经验"), City.WAIT));
		// The first `Button` under `SitView` closes the panel.
		city.tap(City.find(SitView.instance, c -> c instanceof Button));
		// The wait ends when the server has stopped the sitting and the client's experience has
		// caught up with the server's.
		assertTrue(city.device.waitUntil(() -> !city.server.area(SkillArea.class).isSitting(me)
				&& mine.getRoles()[0].getCurEXP() == me.hero().getCurEXP(), City.WAIT));
		assertFalse(City.shown(SitView.instance));
		// `>=` lets the hero gain more than the 40 the panel showed.
		assertTrue(me.hero().getCurEXP() >= exp + 40);
	}

	private void close(Dialog window) {
		city.tap(window.closeBtn());
		assertTrue(city.device.waitUntil(() -> !window.isActive(), City.WAIT));
	}

	/** The bottom bar's menu of this function. */
	private static Menu bottomMenu(int func) {
		List<Component> ms = City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu);
		// The function's position in this list is the index of its `Menu` under the bottom bar; a
		// function missing from the list gives −1, and `get` then throws.
		return (Menu) ms.get(Arrays.asList(83, 84, 4, 92, 2, 1).indexOf(func));
	}

	/** 强化, then its menu item for this function; waits for the window (if any) to show. */
	private void open(int func, Window window) {
		city.tap(bottomMenu(92));
		int i = 0;
		// The same linear search as `Roles.menu`, here over `StrengthMenuBar.MENUS`.
		while (StrengthMenuBar.MENUS[i] != func)
			i++;
		// `at` is an effectively final copy of `i`, so the lambdas can capture it.
		int at = i;
		// The submenu item appears only after the `强化` tap has opened the bar, so the test waits
		// for it to show before tapping.
		assertTrue(city.device.waitUntil(() -> City.shown(City.all(StrengthMenuBar.instance, c -> c instanceof Menu).get(at)),
				City.WAIT));
		city.tap(City.all(StrengthMenuBar.instance, c -> c instanceof Menu).get(at));
		if (window != null)
			assertTrue(city.device.waitUntil(() -> window.isActive() && city.device.drawn(), City.WAIT));
	}

	/** Whether a label (or a window's title) under root shows this text. */
	private static boolean shown(UIContainer root, String text) {
		// A null root returns false, so `artRow` returning null inside a wait does not throw.
		// Matches either `City.text` or a `TextContent`'s text.
		return root != null && City.find(root, c -> (text.equals(City.text(c)) || c.content() instanceof TextContent
				&& text.equals(((TextContent) c.content()).getText())) && City.shown(c)) != null;
	}

	/** The upgrade button of the skill plan with this name. */
	private static ThemeButton upgrade(String name) {
		// A plan matches when one of its labels starts with `name + " ("`, so `"普通阵 (3级)"` is
		// found at any level.
		Component plan = City.find(SkillView.instance, c -> c.getClass().getSimpleName().equals("SkillPlan")
				&& City.find((UIContainer) c, x -> String.valueOf(City.text(x)).startsWith(name + " (")) != null);
		assertNotNull(name, plan);
		return (ThemeButton) City.find((UIContainer) plan, c -> c instanceof ThemeButton);
	}

	/** The row of the art with this name, on the page shown. */
	private static UIContainer artRow(String name) {
		// Only shown rows are considered, so arts on other pages are not found.
		return (UIContainer) City.find(ArtsView.instance, c -> c.getClass().getSimpleName().equals("ArtItem")
				&& City.shown(c) && shown((UIContainer) c, name));
	}

	/** The server's copy of a skill. */
	private Skill skill(int id) {
		// Returns null when the server has no skill with this id.
		for (Skill s : city.server.area(SkillArea.class).skills(me).skills)
			if (s.getSkillID() == id)
				return s;
		return null;
	}

	/** Waits for the message box (top layer) with this text. */
	private UIContainer message(String text) {
		assertTrue(text, city.device.waitUntil(() -> box(text) != null, City.WAIT));
		// The device is pumped for 200 before the box is returned, so its buttons are in place for
		// the caller's tap.
		city.device.pump(200);
		return box(text);
	}

	private static UIContainer box(String text) {
		// Searches only top-layer windows whose simple class name is `MessageWnd`, and returns the
		// first that shows the text.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd")))
			if (shown((UIContainer) w, text))
				return (UIContainer) w;
		return null;
	}
}
