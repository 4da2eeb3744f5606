package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.wnd.NetWaiting;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.scene.Npc;
import game.ui.scene.GameRoles;
import game.ui.tyroReward.RewardView;
import game.ui.tyroReward.TyroRewardView;
import game.ui.view.NpcDialog;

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
 * The reward centre's (top menu 88) card tab: a 17-digit code sends 16413; a good code's reward comes with a
 * notice, the same code again gets the server's error. The newbie rewards' card tab (钱掌柜's 新手奖励) refuses a
 * code of another length before sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardCodeTest {
	/**
	 * Seventeen digits, the length the card tab accepts; `CODE + "9"` makes the 18-digit case.
	 */
	private static final String CODE = "20130520000000001";

	@Test
	public void aGoodCodeGivesItsRewardOnceAndAWrongLengthIsNotSent() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		FunctionArea functions = city.server.area(FunctionArea.class);
		// `free` is the bag position where the reward item is looked for later.
		int money = me.money[Items.GAME_MONEY], free = Player.free(me.bag);

		RewardView rv = RewardView.instance;
		city.tap(Ui.topMenu(88));
		// The wait also requires the network-wait overlay to be gone, so the tab tap below is not
		// swallowed.
		assertTrue("reward centre", city.device.waitUntil(() -> rv.isActive() && !NetWaiting.isInWaiting(), City.WAIT));
		city.tap(City.find(rv, c -> c instanceof RichLabel && "新手卡".equals(((RichLabel) c).getText())));
		// The tab must be drawn first, so that only the input of the now-shown tab is found.
		assertTrue(city.device.drawn());
		TextInput code = (TextInput) City.find(rv, c -> c instanceof TextInput && City.shown(c));
		city.tap(code);
		city.device.type(CODE);
		city.device.key("enter");
		// The input must hold exactly the typed code before it is submitted.
		assertEquals(CODE, code.getText());

		// A good code: its reward, and a notice.
		city.tap(rv, "提交");
		Ui.closeBox(city, "兑换成功! 新手卡: 获得铜钱8000, 金创药x10");
		assertEquals(money + 8000, me.money[Items.GAME_MONEY]);
		// The first reward item lands in the bag position that was free before the submit.
		assertEquals("金创药", Player.itemAt(me.bag, free).getItemName());
		// The client's account actor must catch up with the server's money.
		assertTrue(city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor().getGameMoney() == money + 8000,
				City.WAIT));

		// The same code again: used.
		city.tap(rv, "提交");
		Ui.closeBox(city, "该卡号已被使用");
		assertEquals(money + 8000, me.money[Items.GAME_MONEY]);

		// TyroRewardView, 钱掌柜's 新手奖励: its card tab refuses 18 digits before sending.
		city.tap(rv.closeBtn());
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_MERCHANT);
		// Screen coordinates are the NPC's world position minus the camera's offset, tapped 30
		// pixels above that point.
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		assertTrue("dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive(), City.WAIT));
		Roles.tapContaining(city, NpcDialog.instance, "新手奖励");
		TyroRewardView tv = TyroRewardView.instance;
		assertTrue("newbie rewards", city.device.waitUntil(() -> tv.isActive(), City.WAIT));
		city.tap(tv, "新手卡");
		assertTrue(city.device.drawn());
		TextInput code2 = (TextInput) City.find(tv, c -> c instanceof TextInput && City.shown(c));
		city.tap(code2);
		city.device.type(CODE + "9");
		city.device.key("enter");
		assertEquals(CODE + "9", code2.getText());
		city.tap(tv, "提交");
		assertTrue("toast", city.device.waitUntil(() -> "卡号格式不正确，请输入17位数字".equals(Ui.toast()), City.WAIT));
		// Two sends, both from the reward centre's submits; the 18-digit code was refused on the
		// client and never sent.
		assertEquals(2, functions.cardsSent());
	}
}
