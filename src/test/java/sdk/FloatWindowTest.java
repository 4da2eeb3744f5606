/*
 * Starts DemoFloatWindowActivity and works through the float button and its menu in one test. Two
 * drags check the edge snapping, then openMenu, page and back take turns over every menu entry.
 * The device and menu fields are shared state: openMenu must run before page or back, which read
 * the menu it stored. Each page is left with back, so the next entry is tapped on the still-open
 * menu.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.activity.R;
import com.velberen.floatwindow.activity.DemoFloatWindowActivity;
import com.velberen.floatwindow.util.Const;
import com.velberen.floatwindow.util.MyDialog;

import host.BitmapSurface;
import host.Device;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's float button over the demo activity (DemoFloatWindowActivity) snaps to the nearer screen edge
 * when let go; a tap opens its menu and hides it, closing the menu shows it again; each entry opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatWindowTest {
	/**
	 * Timeout in milliseconds for the waits in this test.
	 */
	static final long WAIT = 10000;
	private Device device;
	/**
	 * The menu dialog found by the latest openMenu, which page and back rely on.
	 */
	private Dialog menu;

	@Test
	public void floatButtonItsMenuAndEachPage() throws Exception {
		device = Device.start(DemoFloatWindowActivity.class);
		View button = device.find(R.id.float_window_float_id);
		assertNotNull("float button", button);
		Rect r = device.bounds(button);
		// Dropped at (600, 300), the button must end flush with the right edge, its right bound
		// equal to the screen width.
		device.drag(r.centerX(), r.centerY(), 600, 300);
		assertEquals("snapped to the right edge", Device.W, device.bounds(button).right);
		r = device.bounds(button);
		// A second drag from the new position to (300, 100) must leave its left bound at 0.
		device.drag(r.centerX(), r.centerY(), 300, 100);
		assertEquals("snapped to the left edge", 0, device.bounds(button).left);

		openMenu();
		// Close hides the menu and brings the float button back; the menu is then opened again for
		// the pages.
		device.tap(menu.findViewById(R.id.float_window_layout_close));
		assertFalse(menu.isShowing());
		assertNotNull("button shown again", device.find(R.id.float_window_float_id));
		openMenu();

		// Account centre: its panels; sure and cancel go back to the account panel.
		page(R.id.float_window_layout_account_center, "账号中心");
		// Each panel is recognised by a view only it has: the new-password field, then the phone
		// field, and last the modify-password link showing the account panel is back.
		device.tap(device.find(R.id.float_window_account_modify_pwd_textview));
		assertNotNull(device.find(R.id.float_window_account_edittext_new_pwd));
		device.tap(device.find(R.id.float_window_account_modify_pwd_btn_cancel));
		device.tap(device.find(R.id.float_window_account_bond_phone_textview));
		assertNotNull(device.find(R.id.float_window_account_edittext_phone_number));
		device.tap(device.find(R.id.float_window_account_bond_phone_btn_sure));
		assertNotNull(device.find(R.id.float_window_account_modify_pwd_textview));
		back();

		page(R.id.float_window_layout_forum, "论坛");
		// Only the last URL each web view loaded is compared.
		assertEquals("http://bbs.gamesite.example", url(R.id.float_window_webview_forum));
		back();
		page(R.id.float_window_layout_more_games, "更多游戏");
		assertEquals("file:///android_asset/float_window_more/local.html", url(R.id.float_window_webview_moregames));
		back();
		page(R.id.float_window_layout_gift, "礼包");
		// Only the prefix is fixed; the gid value after it is not checked.
		assertTrue(url(R.id.float_window_webview_more).startsWith("http://gift.gamesite.example/?gid="));
		back();

		// Screenshot: the demo's screen shown, saved as a PNG where Const says, with its sound.
		device.tap(menu.findViewById(R.id.float_window_layout_screen_shot));
		assertTrue(device.waitUntil(() -> device.find(R.id.float_window_screenshot_image) != null, WAIT));
		ImageView image = (ImageView) device.find(R.id.float_window_screenshot_image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown screenshot must be as wide as the screen.
		assertEquals(Device.W, shown.getWidth());
		File dir = new File(Const.BOOTPATH_SCREENSHOT);
		assertTrue("saved", device.waitUntil(() -> saved(dir) != null, WAIT));
		// The saved file is read back and must be as tall as the shown image.
		assertEquals(shown.getHeight(), saved(dir).getHeight());
		// The page's MediaPlayer is read by reflection from the private mPlayer field of the
		// image's context class, since the test has no other handle on it.
		Field player = image.getContext().getClass().getDeclaredField("mPlayer");
		player.setAccessible(true);
		MediaPlayer sound = (MediaPlayer) player.get(image.getContext());
		assertEquals(R.raw.float_window_screenshot, shadowOf(sound).getSourceResId());
		// Either state is accepted, because the sound may already have finished by the time of the
		// check.
		assertTrue("played", shadowOf(sound).getState() == ShadowMediaPlayer.State.STARTED
				|| shadowOf(sound).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
		back();

		// Invitation code: copied, told, and tappable again after 5 s.
		page(R.id.float_window_layout_invitation_code, "邀请码");
		TextView code = (TextView) device.find(R.id.float_window_text_code);
		device.tap(code);
		ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		assertEquals("WX8K3M", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("邀请码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		// Right after the copy the code view stops taking taps, and the wait allows up to 8000 ms
		// for it to take them again.
		assertFalse(code.isClickable());
		assertTrue("tappable again", device.waitUntil(code::isClickable, 8000));
		back();

		// Service: the QQ number; a tap asks QQ for a chat with it.
		page(R.id.float_window_layout_custom_service, "客服中心");
		TextView qq = (TextView) device.find(R.id.float_window_textview_qq);
		assertEquals("123456", qq.getText().toString());
		device.tap(qq);
		// The chat request is the latest intent no activity handled, and its data string carries
		// the number shown, 123456.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456",
				device.unhandled().get(device.unhandled().size() - 1).getDataString());
		back();
	}

	/** Taps the float button: the menu opens and the button goes. */
	private void openMenu() {
		View button = device.find(R.id.float_window_float_id);
		device.tap(button);
		assertTrue("menu", device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
				&& ShadowDialog.getLatestDialog().isShowing(), WAIT));
		assertFalse("button hidden", button.isAttachedToWindow());
		menu = ShadowDialog.getLatestDialog();
	}

	/** Taps a menu entry and waits for its page's title. */
	private void page(int entry, String title) {
		device.tap(menu.findViewById(entry));
		assertTrue(title, device.waitUntil(() -> device.find(R.id.float_window_title_text_msg) instanceof TextView
				&& title.equals(((TextView) device.find(R.id.float_window_title_text_msg)).getText().toString()), WAIT));
	}

	/** The back key closes the page; the demo shows its float button again (the menu stays open). */
	private void back() {
		device.key("back");
		assertTrue("page closed", device.waitUntil(() -> device.find(R.id.float_window_title_text_msg) == null
				&& device.find(R.id.float_window_screenshot_image) == null
				&& device.find(R.id.float_window_float_id) != null, WAIT));
		assertTrue(menu.isShowing());
	}

	private String url(int webView) {
		return shadowOf((WebView) device.find(webView)).getLastLoadedUrl();
	}

	/** The screenshot saved in dir, read back, or null. */
	private static Bitmap saved(File dir) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".png"));
		try {
			// If the folder is missing (listFiles gives null), or holds any number of PNGs but
			// one, an empty array is decoded instead of a file, so the caller keeps waiting until
			// exactly one file is there.
			byte[] png = files == null || files.length != 1 ? new byte[0] : Files.readAllBytes(files[0].toPath());
			return BitmapFactory.decodeByteArray(png, 0, png.length);
		} catch (IOException e) {
			return null;
		}
	}
}
