/*
 * Starts the activity through Robolectric's full lifecycle. It checks that the game app is
 * running, is bound to that activity, and is sized to the test device's screen. It then checks
 * that a timer keeps firing, which can only happen while frames are being produced.
 */
package com.game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.timer.Timer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class WxActivityTest {

	@Test
	public void startsTheGameAndItsRenderThreadRunsFrames() throws Exception {
		WxActivity activity = Robolectric.buildActivity(WxActivity.class).setup().get();

		assertTrue(GameApp.Instance().isRunning());
		assertEquals(activity, GameApp.Instance().getAppContext());
		assertEquals(Device.W, GameApp.Instance().width());
		assertEquals(Device.H, GameApp.Instance().height());

		// Timers are only advanced by the render thread's frames.
		final CountDownLatch ticks = new CountDownLatch(3);
		new Timer(10, new IAction() {
			@Override
			public void execute(Event context) {
				ticks.countDown();
			}
		}, true).start();
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
	}
}
