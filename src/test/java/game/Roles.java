/*
 * Static helpers shared by the role and partner tests. They search the live component tree through
 * `City.find` and `City.all`, keep only shown components, and identify things by the text they
 * show or the item they hold. The waiting helpers assert through `city.device.waitUntil` with
 * `City.WAIT`, so a miss fails the test instead of returning null. Lookups run again on every call
 * or poll, so each one sees the tree as it is at that moment.
 */
package game;

import static org.junit.Assert.assertTrue;

import data.actor.GameActor;

import game.data.delegate.AccountActorDelegate;
import game.ui.content.AnimContent;
import game.ui.content.ItemContent;
import game.ui.menuBar.BottomMenuBar;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.role.role.RoleView;

import host.Device;
import host.GameServer;
import host.Player;

import java.util.List;
import java.util.function.Predicate;

import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;
import mgui.richText.RichTextDrawer;

/** What the role and partner tests share: the bottom menus, tab heads, item grids, message boxes and toasts. */
final class Roles {
	private Roles() {
	}

	/** The owner's player at the game server (server 1). */
	static Player player(City city) {
		// Returns the server-side `Player`, which tests change directly and compare against the
		// client.
		return city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
	}

	/** The client's copy of the roles. */
	static GameActor[] roles() {
		// Returns the client's own copy of the roles, so tests can compare it with the server's
		// `Player`.
		return AccountActorDelegate.instance.mAccountActor().getRoles();
	}

	/** The bottom menu icon of this function (the bar makes them in the order of BOTTOM_MENUS). */
	static Component menu(int id) {
		// The loop is a linear search; an id missing from `BOTTOM_MENUS` runs past the end and
		// throws `ArrayIndexOutOfBoundsException`.
		int i = 0;
		while (BottomMenuBar.BOTTOM_MENUS[i] != id)
			i++;
		// Index `i` picks the i-th `Menu` under the bottom bar, which relies on the bar creating
		// one `Menu` per entry of `BOTTOM_MENUS`, in that order.
		return City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(i);
	}

	/** The text a component shows, rich labels, chat lines and tab heads included. */
	static String text(Component c) {
		// Sources are tried in order, `City.text` first, and the first non-null result wins.
		String s = City.text(c);
		if (s == null && c instanceof RichLabel)
			s = ((RichLabel) c).getText();
		if (s == null && c.content() instanceof RichTextDrawer)
			s = ((RichTextDrawer) c.content()).getText();
		// The `TextContent` text is the last fallback; if every source fails, the result is null.
		return s == null && c.content() instanceof TextContent ? ((TextContent) c.content()).getText() : s;
	}

	/** The shown component under root that shows this text (null: none). */
	static Component shown(UIContainer root, String text) {
		// `text.equals(...)` is called on the argument, so components with no text (null) simply
		// do not match.
		return City.find(root, c -> text.equals(text(c)) && City.shown(c));
	}

	/** The shown component under root whose text has this in it (null: none). */
	static Component containing(UIContainer root, String part) {
		return City.find(root, showing(part));
	}

	/** Taps what shows text containing this part under root, once it shows. */
	static void tapContaining(City city, UIContainer root, String part) {
		city.tap(root, showing(part));
	}

	/** A shown component whose text contains this part. */
	private static Predicate<Component> showing(String part) {
		// `String.valueOf` turns a null text into a string, so `contains` never throws on
		// components that show no text.
		return c -> String.valueOf(text(c)).contains(part) && City.shown(c);
	}

	/** Waits until root shows this text. */
	static void see(City city, UIContainer root, String text) {
		assertTrue("shown: " + text, city.device.waitUntil(() -> shown(root, text) != null, City.WAIT));
	}

	/** Taps what shows this text under root, once it shows. */
	static void tap(City city, UIContainer root, String text) {
		// Waiting with `see` first means `shown` cannot return null to `city.tap`.
		see(city, root, text);
		city.tap(shown(root, text));
	}

	/** The shown item grid under root that holds the item with this name (null: none). */
	static Component grid(UIContainer root, String item) {
		// The `ItemContent` test comes before `item(c)` in the short-circuit `&&`, so the cast
		// inside `item` always succeeds.
		return City.find(root, c -> c.content() instanceof ItemContent && City.shown(c) && item.equals(item(c)));
	}

	/** The name of the item in an item grid (null: empty). */
	static String item(Component grid) {
		ItemContent ic = (ItemContent) grid.content();
		// Returns null both when the grid has no holder and when the holder has no item.
		return ic.getItemGrid() == null || ic.getItemGrid().getItem() == null ? null
				: ic.getItemGrid().getItem().getItemName();
	}

	/** The open window of the mid layer with this class name (for the package's own windows). */
	static UIContainer window(String className) {
		// Returns the first open mid-layer window whose simple class name matches, and null if
		// none is open.
		for (Component c : City.windows(LayerFrame.Layer.mid, w -> w.getClass().getSimpleName().equals(className)))
			return (UIContainer) c;
		return null;
	}

	/** Taps the figure in a role window; the property sheet's value of this label once 8225 has filled it. */
	static int sheet(City city, RoleView view, String label) {
		// The figure is the first shown component whose content is an `AnimContent`.
		city.tap(view, c -> c.content() instanceof AnimContent && City.shown(c));
		// The window is looked up again on every poll, because it may not exist until the tap has
		// been handled and the values filled.
		assertTrue("property sheet", city.device.waitUntil(() -> window("RolePropertyView") != null
				&& after(window("RolePropertyView"), label).trim().length() > 0, City.WAIT));
		// A value that is not a plain integer throws `NumberFormatException` here and fails the
		// test.
		return Integer.parseInt(after(window("RolePropertyView"), label).trim());
	}

	/** The text of the label after the one that shows this caption ("" if none). */
	static String after(UIContainer root, String caption) {
		List<Component> labels = City.all(root, c -> c instanceof Label);
		// Captions and values are paired by their order in `City.all`: the caption at `i`, its
		// value at `i + 1`. Stopping at `size - 1` keeps the last label from being read as a
		// caption.
		for (int i = 0; i + 1 < labels.size(); i++)
			if (caption.equals(City.text(labels.get(i))))
				return City.text(labels.get(i + 1));
		return "";
	}

	/** Waits for a message box (error, notice or query) that says this, and answers it with the button. */
	static void answer(City city, String says, String button) {
		assertTrue(says, city.device.waitUntil(() -> Ui.box(says) != null, City.WAIT));
		// The device is pumped for 200 before the tap, so the box's buttons are in place when the
		// tap arrives.
		city.device.pump(200);
		city.tap(Ui.box(says), button);
		// Waiting for the box to close keeps the next step from finding it still open.
		assertTrue(city.device.waitUntil(() -> Ui.box(says) == null, City.WAIT));
	}

	/** Waits for a toast with this text. */
	static void toast(City city, String text) {
		// Compares against `Device.toastText()`, the text of the toast shown at that moment.
		assertTrue("toast " + text, city.device.waitUntil(() -> text.equals(Device.toastText()), City.WAIT));
	}
}
