/*
 * Fixture for the login tests. It starts the program on a Device wired to an SdkServer and a
 * GameServer, and waits until the login window is drawn. It then offers taps on the window's
 * labels, the SDK dialog's fields and buttons, toast waits and server list checks. Components are
 * found by a depth-first search over originalChildren, and taps go to a component's current render
 * area, so a tap first checks that frames have been drawn.
 */
package login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.widget.TextView;

import com.cy.wmr.Wx_5gwan_Activity;
import com.velberen.activity.MainPagerActivityDialog;

import game.ui.serverList.ServerListPane;

import java.util.function.Predicate;

import host.Device;
import host.GameServer;
import host.SdkServer;

import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the login tests share: the device with the SDK platform server and the game server, the login window's buttons,
 * the SDK's login dialog and the server list. The program keeps process-wide state (GameApp takes its activity once),
 * so each test class runs one program start, as a phone runs each start in a new process.
 */
public final class Login {
	/**
	 * Upper bound passed to every waitUntil in this class.
	 */
	static final long WAIT = 20000;

	final SdkServer sdk = new SdkServer();
	final GameServer game = new GameServer();
	final Device device;

	/** Starts the program and waits for the login window, drawn. */
	Login() throws Exception {
		device = Device.start(Wx_5gwan_Activity.class, sdk, game);
		// An empty render area means the button has not been laid out yet. Waiting for it makes
		// later taps land on the drawn button.
		assertTrue("login window", device.waitUntil(() -> LoginWnd.instance.isActive()
				&& !button("游戏网站").renderArea().isEmpty(), WAIT));
	}

	/** Taps a button of the login window (登录游戏, 版本更新, 游戏网站) where it is drawn. */
	void tap(String button) {
		assertTrue("frames drawn", device.drawn());
		Rect r = button(button).renderArea();
		// Taps 8 pixels in from the left edge at mid height; for example, a label whose left is
		// 100, spanning y 200 to 240, is tapped at (108, 220).
		device.tap(r.left + 8, r.centerY());
	}

	/** Taps 登录游戏 and waits for the SDK's login dialog. */
	Dialog openSdk() {
		tap("登录游戏");
		// Both the dialog's type and isShowing are checked, since the latest dialog could be a
		// different one or already closed.
		assertTrue("SDK login dialog", device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing(), WAIT));
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a field of the SDK's page and types into it. */
	void type(Dialog page, int field, String text) {
		// The field is tapped first so that the typed text goes to it.
		device.tap(page.findViewById(field));
		device.type(text);
	}

	/** Clicks a button of the SDK's page. */
	void click(Dialog page, int button) {
		device.tap(page.findViewById(button));
	}

	static String text(Dialog page, int field) {
		return ((TextView) page.findViewById(field)).getText().toString();
	}

	/** Waits for a toast with this text. */
	void waitToast(String text) {
		assertTrue("toast " + text, device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT));
	}

	/**
	 * Waits until the SDK's dialog has closed and the server list shows the stand-in's two servers, drawn, with the
	 * server last logged in to (空 for a new account); answers the server list window.
	 */
	ServerListWnd waitServerList(Dialog page, String lastServer) {
		// Ready when an active list window exists and drawnServers() counts exactly two drawn
		// items.
		assertTrue("server list", device.waitUntil(() -> serverList() != null && drawnServers() == 2, WAIT));
		assertFalse("SDK dialog closed", page.isShowing());
		assertFalse(LoginWnd.instance.isActive());
		ServerListPane pane = (ServerListPane) find(serverList(), c -> c instanceof ServerListPane);
		// Server names must appear in this order.
		assertArrayEquals(new String[] { "一区 洛阳", "二区 长安" }, pane.getData().getName());
		assertNotNull("上次登录 shown",
				find(serverList(), c -> c instanceof Label && ("上次登录:" + lastServer).equals(((Label) c).getText())));
		return serverList();
	}

	/**
	 * The open server list window, or null. Looked for among the low layer's windows: ServerListWnd.Instance() is an
	 * unsynchronized lazy singleton that the program first calls on its HTTP thread (the 4100 reply), so a test calling
	 * it meanwhile could make a second instance.
	 */
	public static ServerListWnd serverList() {
		// Only direct children of the low layer are searched, and the first active ServerListWnd
		// wins.
		for (Component c : LayerFrame.getLayerFrame(LayerFrame.Layer.low).originalChildren())
			if (c instanceof ServerListWnd && ((ServerListWnd) c).isActive())
				return (ServerListWnd) c;
		return null;
	}

	/** How many server items the open server list has drawn. */
	private static int drawnServers() {
		// A one-element array lets the lambda increase the count, since a captured local must be
		// effectively final.
		int[] n = { 0 };
		find(serverList(), c -> {
			if (c.getClass().getSimpleName().equals("ServItem") && c.isVisible() && !c.renderArea().isEmpty())
				n[0]++;
			// Always returning false makes find walk the whole tree, so the count covers every
			// item.
			return false;
		});
		return n[0];
	}

	static Label button(String text) {
		// The login window's Label whose text equals this one exactly, or null if there is none.
		return (Label) find(LoginWnd.instance, c -> c instanceof Label && text.equals(((Label) c).getText()));
	}

	/** The first component under root (depth first) that the test accepts. */
	static Component find(UIContainer root, Predicate<Component> test) {
		// Depth first in child order: each child is tested before its own children, the first
		// match wins, and null is returned when nothing matches.
		for (Component c : root.originalChildren()) {
			if (test.test(c))
				return c;
			if (c instanceof UIContainer) {
				Component f = find((UIContainer) c, test);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
