/*
 * Plays one purchase session against the in-process game server, tapping through the client UI and
 * checking results on both sides. The client side is the account actor and the server side is the
 * owner's `Player.money` array. The vigour window is used until the day's buys run out, then the
 * money window is used once and then starved of gold by writing the server balance directly. Every
 * step polls with `waitUntil`, because replies and window changes arrive after the tap.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.data.delegate.AccountActorDelegate;
import game.ui.function.FunctionBuyVigourView;
import game.ui.function.GBPView;
import game.ui.view.NoticeView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Buying vigour (top menu 19) and game money (top menu 10) with gold, 8230 {19 | 10} -> 8291 and 8198: the
 * notice says what was bought; with the day's buys used up the window closes and says so; too little gold is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest {

	@Test
	public void buyVigourUntilNoneLeftThenMoneyTillTheGoldRunsOut() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		// Baselines are taken before any tap, and every later expectation is an offset from them,
		// so the test does not depend on the starting balances.
		int gold = me.money[Items.REAL_MONEY], vigour = me.money[Items.VIGOUR], money = me.money[Items.GAME_MONEY];

		// Vigour: 20 gold for 50, five times a day.
		city.tap(Ui.topMenu(19));
		FunctionBuyVigourView vv = FunctionBuyVigourView.instance;
		assertTrue("buy vigour", city.device.waitUntil(() -> vv.isActive(), City.WAIT));
		assertEquals("购买体力(剩余5次)", Ui.title(vv));
		Component notices = City.find(vv, c -> c instanceof NoticeView);
		city.tap(vv, "购买");
		Ui.waitNotice(city, notices, "获得50体力");
		// Title and client vigour are awaited together, so the assertions below run only once the
		// reply has updated both.
		assertTrue(city.device.waitUntil(() -> "购买体力(剩余4次)".equals(Ui.title(vv))
				&& AccountActorDelegate.instance.mAccountActor().getVigour() == vigour + 50, City.WAIT));
		assertEquals(gold - 20, AccountActorDelegate.instance.mAccountActor().getRealMoney());
		assertEquals(vigour + 50, me.money[Items.VIGOUR]);
		assertEquals(gold - 20, me.money[Items.REAL_MONEY]);
		// After the first buy, four more taps follow with `left` running 3, 2, 1, 0, and the
		// titles are expected to go from 剩余3次 down to 剩余0次. The condition also accepts the window
		// closing, because the fifth buy in all can close it.
		for (int left = 3; left >= 0; left--) {
			city.tap(vv, "购买");
			// This is an effectively final copy of `left`, which the lambda below needs in order
			// to capture it.
			int n = left;
			assertTrue(city.device.waitUntil(() -> !vv.isActive() || Ui.title(vv).equals("购买体力(剩余" + n + "次)"),
					City.WAIT));
		}
		// The fifth: none left, the window closes and tells.
		Ui.closeBox(city, "今日购买体力的次数已用完");
		assertFalse(vv.isActive());
		// Five buys in all: 5 × 50 = 250 vigour gained and 5 × 20 = 100 gold spent.
		assertEquals(vigour + 250, me.money[Items.VIGOUR]);
		assertEquals(gold - 100, me.money[Items.REAL_MONEY]);

		// Game money: 2 gold for 5000.
		city.tap(Ui.topMenu(10));
		GBPView mv = GBPView.instance;
		assertTrue("buy money", city.device.waitUntil(() -> mv.isActive(), City.WAIT));
		assertEquals("聚宝盆(剩余10次)", Ui.title(mv));
		city.tap(mv, "使用");
		Ui.waitNotice(city, City.find(mv, c -> c instanceof NoticeView), "获得5000铜钱");
		assertTrue(city.device.waitUntil(() -> "聚宝盆(剩余9次)".equals(Ui.title(mv))
				&& AccountActorDelegate.instance.mAccountActor().getGameMoney() == money + 5000, City.WAIT));
		assertEquals(money + 5000, me.money[Items.GAME_MONEY]);

		// Too little gold: refused, nothing changes.
		synchronized (city.server) {
			// One gold is below the 2-gold price, so the next use must be refused.
			me.money[Items.REAL_MONEY] = 1;
		}
		city.tap(mv, "使用");
		Ui.closeBox(city, "元宝不足");
		// The refused use leaves game money at the one earlier purchase and the count at 9.
		assertEquals(money + 5000, me.money[Items.GAME_MONEY]);
		assertEquals("聚宝盆(剩余9次)", Ui.title(mv));
	}
}
