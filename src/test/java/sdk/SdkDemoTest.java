/*
 * Starts TestActivity with an SDK server and drives it as a player would. It waits for the isload
 * flag, opens the login dialog with main_btn1, and types the known account into it. It then checks
 * that the session and user id reached the demo's fields, and that a second tap raises a new
 * dialog which the back key closes.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velberen.activity.MainPagerActivityDialog;
import com.velberen.activity.R;
import com.velberen.test.TestActivity;

import host.BitmapSurface;
import host.Device;
import host.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's test activity initialises the SDK with its callback; once loaded, its first button opens the SDK's
 * login dialog, and a login comes back to it; the back key closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkDemoTest {

	@Test
	public void firstButtonOpensTheLoginDialogOnceLoaded() throws Exception {
		SdkServer sdk = new SdkServer();
		Device device = Device.start(TestActivity.class, sdk);
		// launcher() is cast to TestActivity so the test can read its fields isload, ssionid and
		// uid.
		TestActivity demo = (TestActivity) device.launcher();
		assertTrue("SDK loaded", device.waitUntil(() -> demo.isload, 10000));

		// The button is tapped only after isload is set, since the dialog is expected once the SDK
		// has loaded.
		device.tap(device.find(R.id.main_btn1));
		assertTrue("login dialog", device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog page = ShadowDialog.getLatestDialog();
		device.tap(page.findViewById(R.id.name_edit));
		device.type(SdkServer.USER);
		device.tap(page.findViewById(R.id.password_edit));
		device.type(SdkServer.PASSWORD);
		device.tap(page.findViewById(R.id.load));
		// equals is called on the server's value, so a demo field that is still null just compares
		// unequal and the wait goes on.
		assertTrue("logged in", device.waitUntil(() -> sdk.sessionOf(SdkServer.USER).equals(demo.ssionid), 10000));
		assertEquals(sdk.uidOf(SdkServer.USER), demo.uid);

		device.tap(device.find(R.id.main_btn1));
		// The new dialog is compared with the first page by identity, so the second tap must raise
		// a fresh dialog rather than reshow the old one.
		assertTrue("login dialog again", device.waitUntil(() -> ShadowDialog.getLatestDialog() != page
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		device.key("back");
		// The latest dialog is now the second one, and back must leave it not showing.
		assertTrue("back closes it", device.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
	}
}
