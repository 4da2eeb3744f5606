/*
 * Opens the recharge window from top menu 87 in a City session and checks its tabs against the
 * owner Player kept by GameServer: pay info with the first-pay reward, pay rewards, VIP rewards
 * and VIP detail. Every claim is checked in the UI and in the server-side GAME_MONEY, which rises
 * from the starting value by 20000, then 10000, then 20000. claim and row find a reward row by its
 * title text, so they rely on each row being a RewardItem container that holds its title label.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.data.delegate.AccountActorDelegate;
import game.ui.pay.RechargePlan;
import game.ui.pay.RechargeView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import mgui.control.Button;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The recharge window (top menu 87) from the pushed 13058-13061: the pay info with its first-pay reward (13074),
 * the pay rewards and the VIP rewards, each claimable one claimed (13064 -> 13065), and the VIP detail tab
 * (13062 -> 13063).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeWindowTest {

	@Test
	public void payInfoRewardsClaimedAndVipDetail() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		// This is the copper held before any claim; every later money check adds to it.
		int money = me.money[Items.GAME_MONEY];
		RechargeView rv = RechargeView.instance;
		city.tap(Ui.topMenu(87));
		assertTrue("recharge", city.device.waitUntil(() -> rv.isActive(), City.WAIT));
		// Pumps 200 ms so the window is laid out before its controls are searched.
		city.device.pump(200);
		TabView tabs = (TabView) City.find(rv, c -> c instanceof TabView);

		// Pay info: 100 of the 500 gold for VIP2; the first-pay reward.
		assertNotNull(City.find(RechargePlan.instance, c -> "100/500".equals(City.text(c)) && City.shown(c)));
		// The first-pay reward is found only by its 80 by 80 size, so it must be the only
		// component of that size in the plan.
		Component firstPay = City.find(RechargePlan.instance, c -> c.width() == 80 && c.height() == 80);
		city.tap(firstPay);
		Ui.closeBox(city, "领取首充礼包: 铜钱20000, 培元丹x5");
		assertTrue(city.device.waitUntil(() -> !firstPay.isVisible(), City.WAIT));
		assertEquals(money + 20000, me.money[Items.GAME_MONEY]);

		// Pay rewards: 100 gold's is claimed, 1000 gold's not reached.
		city.tap(tabs.getHead(1));
		UIContainer pay = (UIContainer) tabs.getBody(1);
		claim(city, rv, pay, "累计充值100元宝");
		assertTrue(City.shown(City.find(row(pay, "累计充值1000元宝"), c -> "未达成".equals(City.text(c)))));
		// The 100-gold pay reward added 10000 to the 20000 from the first-pay reward.
		assertEquals(money + 30000, me.money[Items.GAME_MONEY]);

		// VIP rewards: VIP1's claimed; each row has its 查看 button too.
		city.tap(tabs.getHead(2));
		UIContainer vip = (UIContainer) tabs.getBody(2);
		assertTrue(City.shown(City.find(row(vip, "VIP2礼包"), c -> "查看".equals(City.text(c)))));
		claim(city, rv, vip, "VIP1礼包");
		assertTrue(City.shown(City.find(row(vip, "VIP1礼包"), c -> "查看".equals(City.text(c)))));
		// VIP1's gift added another 20000, making 50000 over the start.
		assertEquals(money + 50000, me.money[Items.GAME_MONEY]);
		// The client's account actor lags the server, so this waits for it to reach the same
		// total.
		assertTrue(city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor().getGameMoney() == money + 50000,
				City.WAIT));

		// VIP detail: the player's level and each level's privileges.
		city.tap(tabs.getHead(3));
		UIContainer detail = (UIContainer) tabs.getBody(3);
		assertTrue("detail", city.device.waitUntil(() -> City.find(detail,
				c -> "VIP2 (累计充值500元宝): 每日购买体力次数+4, 开启自动战斗".equals(City.text(c)) && City.shown(c)) != null, City.WAIT));
	}

	/** Claims a row's reward: the row then says 已领取 and the window's notice 领取成功. */
	private static void claim(City city, RechargeView rv, UIContainer plan, String title) {
		UIContainer row = row(plan, title);
		Component get = City.find(row, c -> c instanceof Button && "领取".equals(City.text(c)));
		assertTrue(title, City.shown(get));
		city.tap(get);
		Ui.waitNotice(city, rv.noticeView, "领取成功");
		// Both conditions must hold at once: the 领取 button is hidden and a visible 已领取 label is in
		// the same row.
		assertTrue(title, city.device.waitUntil(() -> !get.isVisible()
				&& City.find(row, c -> "已领取".equals(City.text(c)) && c.isVisible()) != null, City.WAIT));
	}

	private static UIContainer row(UIContainer plan, String title) {
		// Matches containers whose simple class name is RewardItem and that hold a component with
		// exactly the title text; the first such row is returned.
		return (UIContainer) City.find(plan, c -> c.getClass().getSimpleName().equals("RewardItem")
				&& City.find((UIContainer) c, x -> title.equals(City.text(x))) != null);
	}
}
