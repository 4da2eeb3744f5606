/*
 * Starts DialogActivity on its own and walks three menu entries in turn, pairing each entry id
 * with the title its page must show. It then taps close and checks that the activity has finished.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velberen.activity.R;
import com.velberen.floatwindow.activity.DialogActivity;

import host.BitmapSurface;
import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** DialogActivity, the activity copy of the float menu, opens the same pages; close finishes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogActivityTest {

	@Test
	public void menuEntriesOpenTheirPagesAndCloseFinishes() throws Exception {
		Device device = Device.start(DialogActivity.class);
		String[] titles = { "账号中心", "论坛", "更多游戏" };
		int[] entries = { R.id.float_window_layout_account_center, R.id.float_window_layout_forum,
				R.id.float_window_layout_more_games };
		// titles and entries are parallel arrays: entry i must open a page titled titles[i].
		for (int i = 0; i < entries.length; i++) {
			device.tap(device.find(entries[i]));
			assertTrue(titles[i], device.waitUntil(() -> device.find(R.id.float_window_title_text_msg) != null, 10000));
			assertEquals(titles[i], ((TextView) device.find(R.id.float_window_title_text_msg)).getText().toString());
			// Back closes the page, and waiting for the title to vanish keeps the next tap from
			// landing while the page is still up.
			device.key("back");
			assertTrue(device.waitUntil(() -> device.find(R.id.float_window_title_text_msg) == null, 10000));
		}
		device.tap(device.find(R.id.float_window_layout_close));
		assertTrue(device.finished());
	}
}
