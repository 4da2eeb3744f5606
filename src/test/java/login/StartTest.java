/*
 * Starts the game activity with an SDK server and follows the screen from the Logo to the login
 * window, comparing screen pixels with the images the UI is drawn from. For each login button it
 * checks that the button image is drawn inside the label's render area and that a hit test at the
 * same point picks that label. It then taps 登录游戏 and waits for the SDK dialog.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.cy.wmr.Wx_5gwan_Activity;
import com.velberen.activity.MainPagerActivityDialog;

import game.res.ResManager;

import host.BitmapSurface;
import host.Device;
import host.SdkServer;

import mgui.control.Label;
import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The program starts on the device with the Logo, then shows the login window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void showsTheLogoThenTheLoginWindowWithItsButtonsDrawnWhereTapsLand() throws Exception {
		final Device device = Device.start(Wx_5gwan_Activity.class, new SdkServer());

		// The Logo: a white screen with its picture in the middle.
		final Bitmap logo = ResManager.loadBitmap_ImgUi(18);
		// Two pixels decide it: the pixel at (5, 5) must be white and the screen centre must match
		// the logo image's centre pixel, polled for up to 1500 ms.
		assertTrue("Logo shown", device.waitUntil(() -> {
			Bitmap s = device.screen();
			return s.getPixel(5, 5) == Color.WHITE
					&& s.getPixel(Device.W / 2, Device.H / 2) == logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
		}, 1500));

		// Then the login window, once the Logo has had its two seconds.
		assertTrue("login window open", device.waitUntil(() -> LoginWnd.instance.isActive(), 4000));
		// Pumps 300 ms more so the window is drawn before the screen is read.
		device.pump(300);
		Bitmap screen = device.screen();
		Bitmap btn = ResManager.loadBitmap_ImgUi(158);
		// This is the pixel 8 in from the left of the button image, on its middle row. The same
		// offset is read inside each label's area, so a match means the image is drawn where the
		// label is.
		int btnColour = btn.getPixel(8, btn.getHeight() / 2);
		for (String text : new String[] { "登录游戏", "版本更新", "游戏网站" }) {
			Label b = button(text);
			Rect r = b.renderArea();
			int x = r.left + 8, y = r.centerY();
			assertEquals(text + " drawn", btnColour, screen.getPixel(x, y));
			// landsOn must return the label itself, so no later visible sibling covers that point.
			assertSame(text + " hit there", b, landsOn(x, y));
		}

		// A tap on 登录游戏 lands: the SDK's login page comes up over the game.
		Rect login = button("登录游戏").renderArea();
		device.tap(login.left + 8, login.centerY());
		assertTrue(device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing(), Login.WAIT));
	}

	/**
	 * Finds a login-window child by its label text; a missing one throws AssertionError naming the
	 * text, which fails the test.
	 */
	private static Label button(String text) {
		for (Component c : LoginWnd.instance.Children())
			if (c instanceof Label && text.equals(((Label) c).getText()))
				return (Label) c;
		throw new AssertionError("no button " + text);
	}

	/** The login window's child that a touch at (x, y) goes to: the newest shown one drawn there. */
	private static Component landsOn(int x, int y) {
		Component[] children = LoginWnd.instance.Children();
		// Walks the children from last to first and takes the first visible one whose area holds
		// the point, so a later child counts as covering earlier ones. Returns null when none
		// does.
		for (int i = children.length - 1; i >= 0; i--)
			if (children[i].isVisible() && children[i].renderArea().contains(x, y))
				return children[i];
		return null;
	}
}
