/*
 * Opens the register page from the SDK login page and submits it three times, changing one field
 * each time so each refusal matches one check. The first try has a short name, the second a
 * password one letter too long, and the third the same password cut to the limit, which registers
 * and logs in.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** The SDK's register page refuses a bad name or password (Util's checks); a good entry registers and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterPageTest {

	@Test
	public void theRegisterPageChecksTheEntryThenRegistersAndLogsIn() throws Exception {
		Login login = new Login();
		Dialog page = login.openSdk();
		login.click(page, R.id.zhuce_btn);

		// A name of two letters: refused by Util.checkUserName (4 to 20 letters, digits, _).
		login.type(page, R.id.register_name_edit, "ab");
		// The word secret plus fifteen digits makes 21 characters, one over the limit, so this
		// password passes only after the later deletion.
		login.type(page, R.id.register_password_edit, "secret123456789012345");
		login.click(page, R.id.register_btn);
		login.waitToast("用户名格式不正确");

		// A good name, but 21 letters of password: refused by Util.checkPassWord (6 to 20).
		login.type(page, R.id.register_name_edit, "cd01");
		// Typing appends: ab plus cd01 gives abcd01, which is four characters, the least the name
		// check allows.
		assertEquals("abcd01", Login.text(page, R.id.register_name_edit));
		login.click(page, R.id.register_btn);
		login.waitToast("密码长度必须大于6位,小于20位");
		assertFalse(login.sdk.hasAccount("abcd01"));
		// lastRequest("r") is still null, so the platform server recorded nothing under "r" for
		// either refused entry.
		assertNull(login.sdk.lastRequest("r"));

		// One letter deleted: 20 letters pass; the account is made and the player logged in.
		login.device.tap(page.findViewById(R.id.register_password_edit));
		login.device.key("del");
		login.click(page, R.id.register_btn);
		login.waitToast("注册成功");
		login.waitServerList(page, "空");
		assertTrue(login.sdk.hasAccount("abcd01"));
		assertEquals(login.sdk.sessionOf("abcd01"), ObleBex.session);
		assertEquals(login.sdk.uidOf("abcd01"), ObleBex.userid);
	}
}
