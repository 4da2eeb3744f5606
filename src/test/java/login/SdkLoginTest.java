/*
 * Logs in through the SDK page with the known account, first with one extra letter on the password
 * and then with that letter deleted, and checks both sides. The failure keeps the page and sends
 * no 4097. The success copies the SDK's session and user id into ObleBex and gives the player
 * GameServer's account id.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velberen.activity.R;

import data.account.AccountData;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.SdkServer;

import obleBex.ObleBex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Logging in with a registered account through the SDK's dialog reaches the server list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkLoginTest {

	@Test
	public void aRegisteredAccountLogsInAndTheServerListShows() throws Exception {
		Login login = new Login();
		Dialog page = login.openSdk();

		// A wrong password: the SDK's message, the dialog stays, no game login.
		login.type(page, R.id.name_edit, SdkServer.USER);
		login.type(page, R.id.password_edit, SdkServer.PASSWORD + "x");
		login.click(page, R.id.load);
		login.waitToast(SdkServer.MSG_LOGIN_FAILED);
		assertTrue(page.isShowing());
		assertEquals(0, login.game.getLoginRequests(4097));

		// The password mended (the extra letter deleted): the dialog closes, the game logs in with the SDK's session.
		login.device.key("del");
		login.click(page, R.id.load);
		login.waitServerList(page, "一区 洛阳");
		assertEquals(SdkServer.PASSWORD, Login.text(page, R.id.password_edit));
		assertEquals(1, login.game.getLoginRequests(4097));
		assertEquals(login.sdk.sessionOf(SdkServer.USER), ObleBex.session);
		assertEquals(login.sdk.uidOf(SdkServer.USER), ObleBex.userid);
		// The player's account id must be the one GameServer hands out, which ties the SDK login
		// to the game account.
		assertEquals(GameServer.ACCOUNT_ID, AccountData.playerAccount().getAccountId());
	}
}
