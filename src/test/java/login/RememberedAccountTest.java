/*
 * Logs in once with the known account, then returns to the login window and reopens the SDK page
 * three times to check what it remembers. The name and password come back filled in with 记住密码
 * checked, and the picker list holds just that account. After a quick registration with the box
 * unchecked, the new name is kept but no password. backToSdk links the rounds by going from the
 * server list back to a fresh SDK page.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velberen.activity.R;

import host.BitmapSurface;
import host.Device;
import host.SdkServer;

import mgui.control.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An account that has logged in is offered on the next login: filled in, and in the page's account list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RememberedAccountTest {

	@Test
	public void anAccountThatLoggedInIsOfferedOnTheNextLogin() throws Exception {
		Login login = new Login();
		Dialog page = login.openSdk();
		login.type(page, R.id.name_edit, SdkServer.USER);
		login.type(page, R.id.password_edit, SdkServer.PASSWORD);
		login.click(page, R.id.load);
		ServerListWnd list = login.waitServerList(page, "一区 洛阳");

		// Back to the login window (返回), and 登录游戏 again: the account and its password are filled in.
		Dialog next = backToSdk(login, list);
		// Each return gives a new SDK page rather than reshowing the old one, so the filled fields
		// cannot be leftovers of the first page's views.
		assertNotSame(page, next);
		assertEquals(SdkServer.USER, Login.text(next, R.id.name_edit));
		assertEquals(SdkServer.PASSWORD, Login.text(next, R.id.password_edit));
		assertTrue(((CheckBox) next.findViewById(R.id.landing_remember_password)).isChecked());

		// The arrow lists the remembered accounts; picking it fills the page, and it logs in.
		login.click(next, R.id.xiala_img);
		assertTrue("account list", login.device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing(), Login.WAIT));
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView accounts = picker.getListView();
		// There is exactly one remembered entry, since only this account has logged in so far.
		assertEquals(1, accounts.getCount());
		assertEquals(SdkServer.USER, accounts.getItemAtPosition(0));
		login.device.tap(accounts.getChildAt(0));
		assertTrue("account picked", login.device.waitUntil(() -> !picker.isShowing(), Login.WAIT));
		assertEquals(SdkServer.USER, Login.text(next, R.id.name_edit));
		assertEquals(SdkServer.PASSWORD, Login.text(next, R.id.password_edit));
		login.click(next, R.id.load);
		list = login.waitServerList(next, "一区 洛阳");
		// The count runs across the whole test, with one 4097 per successful press of the load
		// button: 1 from the first login plus 1 here.
		assertEquals(2, login.game.getLoginRequests(4097));

		// An account made without 记住密码 is offered on the next login without its password.
		Dialog third = backToSdk(login, list);
		// The box is checked on this page, so this click clears it before quick registration.
		login.click(third, R.id.landing_remember_password);
		login.click(third, R.id.register);
		Dialog fourth = backToSdk(login, login.waitServerList(third, "空"));
		// The quick-registered name now fills the page, and with the box cleared its password
		// field is left empty.
		assertEquals("vb100001", Login.text(fourth, R.id.name_edit));
		assertEquals("", Login.text(fourth, R.id.password_edit));
	}

	/** 返回 on the server list, then 登录游戏 again: the SDK's login page that comes up. */
	private static Dialog backToSdk(Login login, ServerListWnd list) {
		// Finds the 返回 label among the server list's components and taps the centre of the area it
		// is drawn in, as a player would.
		Rect back = Login.find(list, c -> c instanceof Label && "返回".equals(((Label) c).getText())).renderArea();
		login.device.tap(back.centerX(), back.centerY());
		// The login window must be active again before openSdk is called, or the next page would
		// not come up.
		assertTrue("login window", login.device.waitUntil(() -> LoginWnd.instance.isActive(), Login.WAIT));
		return login.openSdk();
	}
}
