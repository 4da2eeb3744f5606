/*
 * Drives the game from program start into the city and searches its component tree for the tests.
 * The constructor starts a Device with the game server added after any other servers.
 * toServerList, waitCity and enterCity then walk the login window, the server list and the loading
 * view, and every wait polls device.waitUntil against the shared WAIT limit. tap asserts that a
 * component is drawn and taps the centre of its render area. find, all and windows read
 * originalChildren, so the order of their results follows the child order. server(n) returns null
 * until toServerList has brought up the list.
 */
package game;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.cy.wmr.Wx_5gwan_Activity;
import com.game.wnd.GameWnd;

import game.ui.map.MapInitView;
import game.ui.menuBar.MenuBar;

import host.Device;
import host.GameServer;
import host.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import login.LoginWnd;
import login.Login;

import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.TextInput;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.richText.RichTextDrawer;

import obleBex.ObleBex;

/**
 * What the city tests share: the device with the game server, the way from the login window into the city, finding
 * what is drawn. The program keeps process-wide state (GameApp takes its activity once), so each test class runs one
 * program start, as a phone runs each start in a new process.
 */
final class City {
	/**
	 * The poll limit that every wait in the tests shares; ConvoyTest doubles it for the periodic
	 * sync.
	 */
	static final long WAIT = 20000;

	final GameServer server = new GameServer();
	final Device device;

	/** Starts the program with the game server and any other server stand-ins (the SDK platform, the pay server). */
	City(Server... others) throws Exception {
		// copyOf makes one extra slot, left null, and the next line fills it, so the game server
		// is always the last server passed to the device.
		Server[] all = Arrays.copyOf(others, others.length + 1);
		all[others.length] = server;
		device = Device.start(Wx_5gwan_Activity.class, all);
	}

	/** The SDK has signed the player in: the game logs in and shows the server list. */
	void toServerList() {
		assertTrue("login window", device.waitUntil(() -> LoginWnd.instance.isActive(), WAIT));
		// These values stand in for what the SDK hands back on sign-in, and they must be set
		// before the login callback reads them.
		ObleBex.session = "session-1";
		ObleBex.userid = GameServer.OWNER_UID;
		LoginWnd.instance.login_cy_client_ok.execute(null);
		// Both the first and the second server items must be drawn, so server(1) and server(2) can
		// be tapped as soon as this returns.
		assertTrue("server list", device.waitUntil(() -> Login.serverList() != null && shown(server(1))
				&& shown(server(2)), WAIT));
	}

	/** The server list's item for the n-th server (1 = the first one listed). */
	static Component server(int n) {
		if (Login.serverList() == null)
			return null;
		// Server items are matched by the simple class name ServItem and come in depth-first
		// order, so n = 1 gives get(0); with fewer than n items the method returns null instead of
		// throwing.
		List<Component> items = all(Login.serverList(), c -> c.getClass().getSimpleName().equals("ServItem"));
		return items.size() < n ? null : items.get(n - 1);
	}

	/** Waits until the loading view has closed and the game window shows the city (its menu bar last). */
	void waitCity() {
		// All four must hold at once: the loading view gone, the bottom menu bar active, and the
		// game window both active and visible.
		assertTrue("city", device.waitUntil(() -> !MapInitView.instance.isActive() && MenuBar.instance.getBottom().isActive()
				&& GameWnd.instance.isActive() && GameWnd.instance.isVisible(), WAIT));
		// A few more frames are drawn after the city first shows, so that later taps land on
		// laid-out positions.
		device.pump(300);
	}

	/** From the start into the city with the role on the first server. */
	void enterCity() {
		toServerList();
		tap(server(1));
		waitCity();
	}

	/** Taps a component in the middle of where it is drawn, once the screen shows it. */
	void tap(Component c) {
		// At least one frame must have been drawn, or render areas would not match the screen.
		assertTrue("frames drawn", device.drawn());
		assertTrue("drawn: " + c, shown(c));
		Rect r = c.renderArea();
		device.tap(r.centerX(), r.centerY());
	}

	/** Taps the component under root that shows this text, once it is drawn. */
	void tap(UIContainer root, String text) {
		// shown(x) is part of the test, so a hidden component with the same text is skipped in
		// favour of a drawn one.
		tap(root, x -> text.equals(text(x)) && shown(x));
	}

	/** Taps the first component under root that passes the test, once there is one. */
	void tap(UIContainer root, Predicate<Component> test) {
		// The component is looked up again after the wait because the lambda does not hand back
		// what it found.
		assertTrue("none to tap", device.waitUntil(() -> find(root, test) != null, WAIT));
		tap(find(root, test));
	}

	static boolean shown(Component c) {
		// A visible component whose render area is still empty has not been laid out yet, so it
		// does not count as shown.
		return c != null && c.isVisible() && !c.renderArea().isEmpty();
	}

	/** The text a label, button, text box or rich text shows; null for other components. */
	static String text(Component c) {
		if (c instanceof Label)
			return ((Label) c).getText();
		if (c instanceof TextInput)
			return ((TextInput) c).getText();
		if (c instanceof RichText)
			return ((RichTextDrawer) c.content()).getText();
		return null;
	}

	/** The first component under root (depth first) that the test accepts. */
	static Component find(UIContainer root, Predicate<Component> test) {
		List<Component> l = all(root, test);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Every component under root (depth first) that the test accepts. */
	static List<Component> all(UIContainer root, Predicate<Component> test) {
		List<Component> out = new ArrayList<Component>();
		// The walk is pre-order: a container that passes the test is added before any of its
		// descendants.
		for (Component c : root.originalChildren()) {
			if (test.test(c))
				out.add(c);
			if (c instanceof UIContainer)
				out.addAll(all((UIContainer) c, test));
		}
		return out;
	}

	/** The open windows of a layer that the test accepts. */
	static List<Component> windows(LayerFrame.Layer layer, Predicate<Component> test) {
		List<Component> out = new ArrayList<Component>();
		// Only the layer's direct children are tested, so this finds top-level windows and never
		// looks at their contents.
		for (Component c : LayerFrame.getLayerFrame(layer).originalChildren())
			if (test.test(c))
				out.add(c);
		return out;
	}
}
