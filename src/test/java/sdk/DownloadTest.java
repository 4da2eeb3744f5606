/*
 * Runs MoreGamesActivity against a FileServer and taps the 下载 link twice. The first tap, with the
 * server stopped, must give a toast beginning with 下载失败. The second, with the server running, must
 * leave a file in Const.EXTRA_BOOTPATH equal to FileServer.CONTENT. The installer intent that no
 * activity handles and the single notification both point at that file.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velberen.activity.R;
import com.velberen.floatwindow.activity.MoreGamesActivity;
import com.velberen.floatwindow.util.Const;

import host.BitmapSurface;
import host.Device;
import host.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The more-games page's download link starts the download service, which fetches the game with four threads, then
 * starts the installer and posts its notification; with the site unreachable it toasts the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

	@Test
	public void downloadLinkFetchesTheGameAndOffersItsInstaller() throws Exception {
		FileServer files = new FileServer();
		Device device = Device.start(MoreGamesActivity.class, files);

		// Stopping the server first makes the first tap fail, and the value link returns must name
		// download.downLoadApk.
		files.stop();
		assertTrue(device.link("下载").contains("download.downLoadApk"));
		assertTrue("failure told", device.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("下载失败"), 10000));

		files.start();
		device.link("下载");
		// No activity in the test handles the install intent, so its arrival in unhandled() shows
		// the download finished and the installer was asked for.
		assertTrue("installer started", device.waitUntil(() -> !device.unhandled().isEmpty(), 10000));
		File apk = new File(Const.EXTRA_BOOTPATH, "xianxia.apk");
		assertArrayEquals(FileServer.CONTENT, Files.readAllBytes(apk.toPath()));
		// parts() must report four pieces served, one per download thread.
		assertEquals("four threads", 4, files.parts());
		Intent install = device.unhandled().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, new File(install.getData().getPath()));

		Application app = RuntimeEnvironment.getApplication();
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// There is exactly one notification after both taps, so the failed attempt left none
		// posted.
		assertEquals(1, posted.size());
		// The notification's RemoteViews are inflated so the path text it shows can be read and
		// compared with the file.
		View shown = posted.get(0).contentView.apply(app, null);
		assertEquals(apk, new File(((TextView) shown.findViewById(R.id.float_window_notifition_text_path)).getText().toString()));
	}
}
