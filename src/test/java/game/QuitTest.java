/*
 * Checks the three ways out of the city: the back key, the system menu and the server's kick. It
 * exits through the system menu and never confirms the exit prompt. Query boxes are found in the
 * top layer by their class name and question text. After each answer the test waits for the box
 * list to empty, so the next `query` does not find an old box.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.GameWnd;

import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.system.SystemView;

import host.BitmapSurface;
import host.Device;

import java.util.List;

import login.LoginWnd;

import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The back key asks to exit (once a press); the system menu's exit asks the same and its quit goes back to the
 * login window; the server's 8371 sends the player back to the login window. The exit is never confirmed here: it
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {
	/**
	 * `ASK_EXIT` is asked by both the back key and the system menu. `ASK_QUIT` is asked by the
	 * system menu's return to login.
	 */
	private static final String ASK_EXIT = "确定要退出游戏吗？", ASK_QUIT = "确定要返回登录界面吗？";

	@Test
	public void backKeyAndExitAskQuitAndKickGoBackToTheLoginWindow() throws Exception {
		City city = new City();
		city.enterCity();

		// The back key: one query box.
		city.device.key("back");
		Window box = query(city, ASK_EXIT);
		city.device.pump(300);
		// After 300 ms exactly one box must be open: one press of the back key gives one box.
		assertEquals(1, queries().size());
		city.tap(box, "取消");
		assertTrue(city.device.waitUntil(() -> queries().isEmpty(), City.WAIT));

		// The system menu's exit asks the same; cancelled.
		Component system = City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(0);
		city.tap(system);
		assertTrue("system menu", city.device.waitUntil(() -> SystemView.instance.isActive(), City.WAIT));
		city.device.pump(200);
		city.tap(SystemView.instance, "退出游戏");
		city.tap(query(city, ASK_EXIT), "取消");
		assertTrue(city.device.waitUntil(() -> queries().isEmpty(), City.WAIT));
		// After the exit is cancelled, the game window is still active.
		assertTrue(GameWnd.instance.isActive());

		// Its quit, confirmed: the login window.
		city.tap(SystemView.instance, "返回登录");
		city.tap(query(city, ASK_QUIT), "确定");
		assertTrue("back to login", city.device.waitUntil(() -> LoginWnd.instance.isActive(), City.WAIT));
		assertFalse(GameWnd.instance.isActive());

		// In again, then kicked by the server.
		city.enterCity();
		// The kick comes from the server while the player is in the city again. The client must
		// return to the login window and show the message text in a shown top-layer window.
		city.server.kick();
		assertTrue("kicked to login", city.device.waitUntil(() -> LoginWnd.instance.isActive(), City.WAIT));
		assertFalse(GameWnd.instance.isActive());
		assertTrue("told so", city.device.waitUntil(() -> !City.windows(LayerFrame.Layer.top,
				w -> City.shown(City.find((UIContainer) w, c -> "您已被强制下线，请重新登录".equals(City.text(c))))).isEmpty(), City.WAIT));
	}

	/** Waits for the query box with this question and answers it. */
	private static Window query(City city, String question) {
		// The box is waited for, given 200 ms to lay out, and then looked up again for tapping.
		assertTrue(question, city.device.waitUntil(() -> find(question) != null, City.WAIT));
		city.device.pump(200);
		return find(question);
	}

	private static Window find(String question) {
		// The first box holding a component whose text equals the question is returned. Otherwise
		// the result is null.
		for (Component w : queries())
			if (City.find((UIContainer) w, c -> question.equals(City.text(c))) != null)
				return (Window) w;
		return null;
	}

	/** The open message boxes (top layer). */
	private static List<Component> queries() {
		return City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd"));
	}
}
