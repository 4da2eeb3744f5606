/*
 * Starts QuitDialog as an activity and checks its two buttons through the finished state. A tap on
 * the forum button must leave the activity running, and a tap on quit must finish it.
 */
package sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velberen.activity.QuitDialog;
import com.velberen.activity.R;

import host.BitmapSurface;
import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The SDK's quit dialog; its forum button does nothing (as the code has it), quit finishes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitDialogTest {

	@Test
	public void quitFinishesTheDialog() throws Exception {
		Device device = Device.start(QuitDialog.class);
		device.tap(device.find(R.id.quit_forum));
		assertFalse(device.finished());
		device.tap(device.find(R.id.quit));
		assertTrue(device.finished());
	}
}
