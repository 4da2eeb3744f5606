/* Part of the device stand-in: the start command (./play) that runs the program on it. */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

/**
 * Part of the device stand-in: the program's start command (./play). Runs the launcher activity on the Device, with
 * Robolectric as the host, and reads the device's commands from standard input, one a line, answering one line each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/** The launcher activity: com.cy.wmr.Wx_5gwan_Activity, or -Ddevice.activity=CLASS; WxActivity while it is missing. */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> launcher() throws ClassNotFoundException {
		String name = System.getProperty("device.activity", "com.cy.wmr.Wx_5gwan_Activity");
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			if (System.getProperty("device.activity") != null)
				throw e;
			return (Class<? extends Activity>) Class.forName("com.game.app.WxActivity");
		}
	}

	/**
	 * The server stand-ins the program needs, started on loopback before the activity starts and aimed at
	 * (HttpRequest's URL, the SDK's Conet address fields): the SDK platform server, the game server and the pay server
	 * go here, and the file server that the SDK's more-games page downloads from.
	 */
	static Server[] servers() {
		SdkServer sdk = new SdkServer();
		return new Server[] { sdk, new GameServer(), new PayServer(sdk), new FileServer() };
	}

	@Test
	public void play() throws Exception {
		Device device = Device.start(launcher(), servers());
		System.out.println("started " + device.launcher().getClass().getSimpleName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !device.finished() && (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.trim().startsWith("#"))
				continue;
			String answer;
			try {
				answer = device.command(line);
			} catch (Exception e) {
				answer = "error: " + e;
			}
			System.out.println(answer);
			System.out.flush();
		}
	}

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Play.class);
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.out.flush();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
