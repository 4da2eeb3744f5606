/*
 * Checks that the login window's website button opens a view intent and then ends the process. A
 * SecurityManager set only around the tap turns System.exit into a SecurityException. It records
 * the exit status and the activity started by then, which proves the intent came before the exit.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.BitmapSurface;
import host.Device;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 游戏网站 opens the game's site (the manifest's sp_url) in a browser and ends the program. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameWebsiteTest {

	/**
	 * Refuses the program's System.exit (GameApp.exit ends the process), noting the status and the activity the
	 * program had started by then.
	 */
	private static final class NoExit extends SecurityManager {
		/**
		 * Stays null until checkExit runs, so a run with no exit shows up as a null status.
		 */
		Integer status;
		Intent started;

		/**
		 * Allows every other permission, so that exit is the only thing refused.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Peeking leaves the started intent in place instead of consuming it.
			started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// Throwing is what refuses the exit and keeps the test's JVM alive.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void gameWebsiteOpensTheSiteAndEndsTheProgram() throws Exception {
		Login login = new Login();
		SecurityManager before = System.getSecurityManager();
		NoExit exit = new NoExit();
		System.setSecurityManager(exit);
		try {
			login.tap("游戏网站");
		} finally {
			// Restored in finally even when the tap throws, so later tests run under the previous
			// manager.
			System.setSecurityManager(before);
		}
		// The program must exit with status -1.
		assertEquals(Integer.valueOf(-1), exit.status);
		assertNotNull("site opened before the exit", exit.started);
		assertEquals(Intent.ACTION_VIEW, exit.started.getAction());
		// The intent's data must be the site address.
		assertEquals("http://www.example.com/", exit.started.getDataString());
		assertTrue("program ended", login.device.finished());
	}
}
