package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.data.delegate.AccountActorDelegate;
import game.ui.content.MoneyContent;
import game.ui.convoy.ConvoyHelperView;
import game.ui.convoy.ConvoySelectView;
import game.ui.convoy.ConvoyView;
import game.ui.convoy.PlayerDetailTip;
import game.ui.helper.ExpensesDialog;
import game.ui.tip.Tip;

import host.BattleArea;
import host.BitmapSurface;
import host.ConvoyArea;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.List;

import mgui.control.Dialog;
import mgui.control.LayerFrame;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Convoy (daily ▸ 护送): the convoys on the road (13312 pushed on entering, 8230{14} -> 13314); the grade raised
 * one step and to the top (13319, 13321 -> 13320), its price in yellow; a friend invited and the invitation cancelled
 * (13323 -> 13324, 13327, 13326), then invited again and agreeing (13328); the escort started (13325); robbing from
 * the list (13317 -> 24578 type 3), refused for a convoy robbed twice and while cooling down, the news of it in the
 * 15 s sync (13315 -> 13316); the cooldown cleared and the escort finished at once (13322).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvoyTest {

	@Test
	public void escortInviteRobAndTheTimers() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		ConvoyArea convoys = city.server.area(ConvoyArea.class);
		// The balances are taken after entering the city, and later assertions subtract the costs
		// from them.
		int gold = me.money[Items.REAL_MONEY], money = me.money[Items.GAME_MONEY];

		// The convoys on the road.
		Ui.joinDaily(city, "护送");
		// road is the view's live list, so its size follows the server's pushes: 5 convoys at
		// first, and 6 once this player's own convoy starts.
		List<?> road = Playback.control(ConvoyView.instance, "list");
		assertTrue("convoys", city.device.waitUntil(() -> ConvoyView.instance.isActive() && road.size() == 5, City.WAIT));
		// count reads a MoneyContent's value, which carries its unit, hence the "3次".
		assertEquals("3次", count("content_convoy"));

		// The grade, one step up for 2 gold (its price in yellow), then to the top for 50.
		city.tap(ConvoyView.instance, "我要运镖");
		ConvoySelectView select = ConvoySelectView.instance;
		assertTrue("select", city.device.waitUntil(() -> select.isActive(), City.WAIT));
		RichLabel price = Playback.control(select, "richLabel");
		// The check looks for the price inside the rich-text colour markup rather than in plain
		// text, so the colour is checked as well.
		assertTrue("[" + price.getText() + "]", price.getText().contains("@{#FFFFFF00|2}"));
		assertTrue(Playback.shows(select, "当前镖车:[铜镖]"));
		city.tap(select, "刷新镖车");
		confirm(city);
		assertTrue("银镖", city.device.waitUntil(() -> Playback.shows(select, "当前镖车:[银镖]"), City.WAIT));
		// One step up costs 2: gold - 2.
		assertEquals(gold - 2, me.money[Items.REAL_MONEY]);
		city.tap(select, "一键最高");
		confirm(city);
		assertTrue("皇镖", city.device.waitUntil(() -> Playback.shows(select, "当前镖车:[皇镖]"), City.WAIT));
		assertTrue(Playback.shows(select, "运镖奖励:铜钱12000"));
		// Both raises together cost 2 + 50 = 52.
		assertEquals(gold - 52, me.money[Items.REAL_MONEY]);

		// A friend invited, the invitation cancelled; invited again, the friend agrees.
		city.tap(select, "邀请好友");
		assertTrue("helpers", city.device.waitUntil(() -> ConvoyHelperView.instance.isActive(), City.WAIT));
		city.tap(ConvoyHelperView.instance, "邀请");
		UIContainer waiting = waitWindow(city);
		city.tap(waiting, "取消邀请");
		// The cancel is checked on the server: exactly one request of that id arrives and no
		// helper is recorded.
		assertTrue("13326", city.device.waitUntil(() -> city.server.getGameRequests(13326) == 1, City.WAIT));
		assertEquals("", convoys.helper(me));
		city.tap(ConvoyHelperView.instance, "邀请");
		waitWindow(city);
		// The second invitation is answered by the agreement box; closing it must also have closed
		// the helper view.
		Ui.closeBox(city, "@{#FFFFFF00}燕南天@{#FFFFFFFF}同意了你的护送邀请");
		assertFalse(ConvoyHelperView.instance.isActive());
		assertTrue(Playback.shows(select, "燕南天"));
		assertEquals("燕南天", convoys.helper(me));

		// The escort starts: the countdown and the finish button show, the convoy is on the road.
		city.tap(select, "开始运镖");
		// Six on the road means the five earlier convoys plus this player's own.
		assertTrue("on the road", city.device.waitUntil(() -> !select.isActive() && road.size() == 6
				&& Playback.shows(ConvoyView.instance, "立即完成"), City.WAIT));
		assertTrue(Playback.shows(ConvoyView.instance, "运镖剩余时间:"));
		// The top grade reached through 一键最高 is stored on the server as 4.
		assertEquals(4, convoys.mine(me).grade);
		assertEquals("燕南天", convoys.mine(me).helper);

		// Robbing from the list: a convoy robbed twice offers no rob; another is robbed in a battle.
		city.tap(ConvoyView.instance, "运镖列表");
		Dialog list = (Dialog) City.windows(LayerFrame.Layer.top,
				w -> w.getClass().getSimpleName().equals("ConvoyPlayersView")).get(0);
		// This convoy shows 2/2 robs, so its tip offers no rob.
		city.tap(list, "轩辕三光 15级");
		tip(city);
		assertTrue(Playback.shows(PlayerDetailTip.instance, "被劫次数:2/2"));
		// rob() finds the button even when it is hidden, so this checks visibility rather than
		// presence.
		assertFalse(rob().isVisible());
		closeTip(city, list);
		city.tap(list, "江玉郎 9级");
		tip(city);
		assertTrue(Playback.shows(PlayerDetailTip.instance, "被劫次数:0/2"));
		assertTrue(Playback.shows(PlayerDetailTip.instance, "拦截收益:铜钱400"));
		city.tap(rob());
		// Playback runs the battle that the rob starts, and won reports how it ended.
		Playback fight = new Playback(city, me, BattleArea.CONVOY).plays();
		boolean won = fight.won();
		if (won)
			fight.rewards("战斗胜利", "铜钱+400");
		else
			fight.rewards("战斗失败");
		// The cooldown container is held so later waits can check it appear and disappear.
		Component cooldown = Playback.control(ConvoyView.instance, "holdUpDownCont");
		assertTrue("cooling down", city.device.waitUntil(() -> ConvoyView.instance.isVisible() && cooldown.isVisible()
				&& Playback.shows(ConvoyView.instance, "拦截冷却:"), City.WAIT));
		assertEquals("3次", count("content_holdUp"));
		// The robbed count of that convoy rises to 1 only when the battle was won.
		assertEquals(won ? 1 : 0, convoys.convoy(7002).robbed);

		// While cooling down no convoy can be robbed.
		city.tap(ConvoyView.instance, "运镖列表");
		// list is the same dialog found before; tapping 运镖列表 shows it again.
		city.tap(list, "小鱼儿 14级");
		tip(city);
		assertFalse(rob().isVisible());
		closeTip(city, list);
		// The list is closed so that ConvoyView, where the news is shown, is on screen again.
		city.tap(list.closeBtn());

		// The 15 s sync brings the rob's news.
		if (won)
			assertTrue("news", city.device.waitUntil(() -> Playback.shows(ConvoyView.instance, "李逍遥", "拦截了", "江玉郎",
					"铜镖", "获得铜钱400"), 2 * City.WAIT));

		// The cooldown cleared (5 gold), the escort finished at once (10 gold) and paid.
		int goldNow = me.money[Items.REAL_MONEY];
		city.tap(ConvoyView.instance, "清除冷却");
		assertTrue("no cooldown", city.device.waitUntil(() -> !cooldown.isVisible(), City.WAIT));
		city.tap(ConvoyView.instance, "立即完成");
		assertTrue("arrived", city.device.waitUntil(() -> Playback.shows(ConvoyView.instance,
				"你的皇镖已安全抵达, 获得铜钱12000"), City.WAIT));
		assertTrue(Playback.shows(ConvoyView.instance, "我要运镖"));
		assertEquals(goldNow - 15, me.money[Items.REAL_MONEY]);
		// The server has already taken the gold; this waits for the client's account actor to show
		// the same balance.
		assertTrue("gold shown", city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor()
				.getRealMoney() == goldNow - 15, City.WAIT));
		// Copper: start + 400 if the rob was won + 12000 for the arrival; with a win that is money
		// + 12400.
		assertEquals(money + (won ? 400 : 0) + 12000, me.money[Items.GAME_MONEY]);
		// Once the escort is finished the server no longer holds a convoy for this player.
		assertEquals(null, convoys.mine(me));
	}

	/** A count the convoy window shows (robs, escorts, helps left). */
	private static String count(String name) throws Exception {
		return ((MoneyContent) Playback.control(ConvoyView.instance, name)).getValue();
	}

	/** The cost dialog's confirm. */
	private static void confirm(City city) {
		assertTrue("cost", city.device.waitUntil(() -> ExpensesDialog.instance.isActive(), City.WAIT));
		city.tap(ExpensesDialog.instance, "确定");
	}

	/** The invitation's wait window. */
	private static UIContainer waitWindow(City city) {
		assertTrue("waiting", city.device.waitUntil(() -> !City.windows(LayerFrame.Layer.top,
				w -> w.getClass().getSimpleName().equals("TimeWaitWnd")).isEmpty(), City.WAIT));
		return (UIContainer) City.windows(LayerFrame.Layer.top, w -> w.getClass().getSimpleName().equals("TimeWaitWnd"))
				.get(0);
	}

	private static void tip(City city) {
		// The tip is active before its contents are laid out, so a few frames are drawn before the
		// tests read it.
		assertTrue("tip", city.device.waitUntil(() -> Tip.Instance().isActive(), City.WAIT));
		city.device.pump(200);
	}

	/** A touch outside the tip (on the list's title) closes it. */
	private static void closeTip(City city, Dialog list) {
		// The point 12 pixels below the list's top edge lies on its title, outside the tip, so the
		// touch closes the tip without tapping an entry.
		city.device.tap(list.renderArea().centerX(), list.renderArea().top + 12);
		assertTrue("tip closed", city.device.waitUntil(() -> !Tip.Instance().isActive(), City.WAIT));
	}

	/** The tip's rob button. */
	private static Component rob() {
		Component b = City.find(PlayerDetailTip.instance, c -> "拦截".equals(City.text(c)));
		// Fails the test if the tip has no rob button at all; callers then decide from its
		// visibility.
		assertNotNull(b);
		return b;
	}
}
