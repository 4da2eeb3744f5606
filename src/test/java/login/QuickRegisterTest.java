/*
 * Drives quick registration through the SDK login page twice. The first try runs with the platform
 * server stopped and checks the failure toast and that the spinner dialog it raised is closed. The
 * second runs with the server back and checks that the new account exists, that its session and
 * user id reach ObleBex, and that exactly one 4097 login goes to the game server.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velberen.activity.R;

import host.BitmapSurface;
import host.Device;

import obleBex.ObleBex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's quick registration makes an account and logs the player in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickRegisterTest {

	@Test
	public void quickRegistrationMakesAnAccountAndLogsIn() throws Exception {
		Login login = new Login();
		Dialog page = login.openSdk();

		// With the platform server unreachable, the SDK says so and its wait spinner goes away.
		login.sdk.stop();
		login.click(page, R.id.register);
		login.waitToast("网络连接异常");
		// The spinner is the newest dialog, so it must differ from the page and must no longer be
		// showing once the failure toast is up.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertNotSame(page, spinner);
		assertFalse(spinner.isShowing());

		// The server is restarted before the second click, and the same page object is clicked
		// again.
		login.sdk.start();
		login.sdk.aim();
		login.click(page, R.id.register);
		login.waitToast("注册成功");
		login.waitServerList(page, "空");

		// The new account is shown in the page's fields, and the game logged in with its session.
		String name = Login.text(page, R.id.name_edit);
		assertFalse(name.isEmpty());
		assertTrue(login.sdk.hasAccount(name));
		assertEquals(login.sdk.sessionOf(name), ObleBex.session);
		assertEquals(login.sdk.uidOf(name), ObleBex.userid);
		// Exactly one 4097 request across both tries, so the failed try sent none to the game
		// server.
		assertEquals(1, login.game.getLoginRequests(4097));
	}
}
