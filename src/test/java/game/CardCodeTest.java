package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.wnd.NetWaiting;

import game.data.delegate.AccountActorDelegate;
import game.ui.tyroReward.RewardView;

import host.BitmapSurface;
import host.Device;
import host.FunctionArea;
import host.GameServer;
import host.Items;
import host.Player;

import mgui.control.RichLabel;
import mgui.control.TextInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * C29: the reward centre's (top menu 88) card tab: a 17-digit code sends 16413; a good code's reward comes with a
 * notice, the same code again gets the server's error; a code of another length is refused before sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardCodeTest {
	private static final String CODE = "20130520000000001";

	@Test
	public void aGoodCodeGivesItsRewardOnceAndAWrongLengthIsNotSent() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		FunctionArea functions = city.server.area(FunctionArea.class);
		int money = me.money[Items.GAME_MONEY], free = Player.free(me.bag);

		RewardView rv = RewardView.instance;
		city.tap(Ui.topMenu(88));
		assertTrue("reward centre", city.device.waitUntil(() -> rv.isActive() && !NetWaiting.isInWaiting(), City.WAIT));
		city.tap(City.find(rv, c -> c instanceof RichLabel && "新手卡".equals(((RichLabel) c).getText())));
		assertTrue(city.device.drawn());
		TextInput code = (TextInput) City.find(rv, c -> c instanceof TextInput && City.shown(c));
		city.tap(code);
		city.device.type(CODE);
		city.device.key("enter");
		assertEquals(CODE, code.getText());

		// A good code: its reward, and a notice.
		city.tap(rv, "提交");
		Ui.closeBox(city, "兑换成功! 新手卡: 获得铜钱8000, 金创药x10");
		assertEquals(money + 8000, me.money[Items.GAME_MONEY]);
		assertEquals("金创药", Player.itemAt(me.bag, free).getItemName());
		assertTrue(city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor().getGameMoney() == money + 8000,
				City.WAIT));

		// The same code again: used.
		city.tap(rv, "提交");
		Ui.closeBox(city, "该卡号已被使用");
		assertEquals(money + 8000, me.money[Items.GAME_MONEY]);

		// 18 digits: refused before sending.
		city.tap(code);
		city.device.type("9");
		city.device.key("enter");
		city.tap(rv, "提交");
		assertTrue("toast", city.device.waitUntil(() -> "卡号格式不正确，请输入17位数字".equals(Ui.toast()), City.WAIT));
		assertEquals(2, functions.cardsSent());
	}
}
