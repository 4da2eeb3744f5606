/*
 * Helpers the bag, shop and forge tests use to find and drive the game's widgets on the simulated
 * device: menu icons, item grids, window titles, message boxes and toasts, and a check of the
 * client's item grids against the server's. Lookups use City's searches over the component tree.
 * Every wait goes through city.device.waitUntil with City.WAIT inside assertTrue, so a condition
 * that never holds fails the test. Instance methods need the City given to the constructor for its
 * device, taps and server; the static ones read only the game's singletons and the current UI.
 */
package game;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.game.app.R;

import data.actor.AccountActor;
import data.item.ItemGrid;

import game.data.delegate.AccountActorDelegate;
import game.ui.content.ItemContent;
import game.ui.menuBar.Menu;
import game.ui.tip.Tip;

import host.GameServer;
import host.Player;

import java.util.ArrayList;
import java.util.List;

import mgui.control.LayerFrame;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;

import org.robolectric.shadows.ShadowToast;

/** What the bag, shop and forge tests share: menus, item grids, tips, message boxes, toasts, the player's goods. */
final class Goods {
	/**
	 * The running city whose device, tap helpers and server every instance method uses.
	 */
	private final City city;

	Goods(City city) {
		this.city = city;
	}

	/** The menu icon of function id in a menu bar that shows the functions ids in this order. */
	static Component menu(UIContainer bar, short[] ids, int id) {
		// Finds the position of id in ids, then takes the Menu at that same position in the bar,
		// so ids must list the bar's menus in the order City.all returns them. For example, ids
		// {83, 84, 4} with id 4 gives i = 2, the third Menu. An id not in ids runs the index past
		// the array's end and throws.
		int i = 0;
		while (ids[i] != id)
			i++;
		return City.all(bar, c -> c instanceof Menu).get(i);
	}

	/** The item grid at pos of a bag or store window. */
	static Component grid(UIContainer view, int pos) {
		// pos counts item grids in the order City.all finds them under view.
		return City.all(view, c -> c.content() instanceof ItemContent).get(pos);
	}

	/** A window's title. */
	static String title(UIContainer w) {
		// The first component whose content is a TextContent is taken as the title.
		Component c = City.find(w, x -> x.content() instanceof TextContent);
		return ((TextContent) c.content()).getText();
	}

	/** The client's account; the server's player. */
	static AccountActor mine() {
		return AccountActorDelegate.instance.mAccountActor();
	}

	Player server() {
		// The server-side record of the owner's player on SERVER_OLD, the same one the tests call
		// me, so its grids can be compared with the client's.
		return city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
	}

	/** Name and count of an item grid ("-" when empty, "锁" when locked). */
	static String item(ItemGrid g) {
		// A grid that is not STATE_OPEN reads "锁" whatever it holds.
		if (g.getGridState() != ItemGrid.STATE_OPEN)
			return "锁";
		// An open grid reads "-" when empty, otherwise name, "x" and count. An item named A with
		// count 3 reads "Ax3".
		return g.getItem() == null ? "-" : g.getItem().getItemName() + "x" + g.getItem().getItemCount();
	}

	/** Waits until the client's grid and the server's grid both read want. */
	void waitGrid(String what, ItemGrid[] client, ItemGrid[] server, int pos, String want) {
		// Both sides must read the same string at pos at the same moment; on failure the message
		// shows what each side read last.
		assertTrue(what + ": " + item(client[pos]) + " / " + item(server[pos]), city.device.waitUntil(
				() -> want.equals(item(client[pos])) && want.equals(item(server[pos])), City.WAIT));
	}

	/** Taps a grid and waits for its tip; answers the tip's button texts. */
	List<String> tip(Component grid) {
		city.tap(grid);
		assertTrue("tip", city.device.waitUntil(() -> Tip.Instance().isActive(), City.WAIT));
		// Lets the tip run a moment longer before its buttons are read.
		city.device.pump(200);
		List<String> out = new ArrayList<String>();
		// Button texts come back in the order City.all finds the ThemeButtons.
		for (Component b : City.all(Tip.Instance(), c -> c instanceof game.control.ThemeButton))
			out.add(City.text(b));
		return out;
	}

	/** Closes the open tip with a tap on its text. */
	void closeTip() {
		// A tap on the tip's RichText is what closes it; the wait then asserts the tip is gone.
		city.tap(City.find(Tip.Instance(), c -> c instanceof mgui.control.RichText));
		assertTrue(city.device.waitUntil(() -> !Tip.Instance().isActive(), City.WAIT));
	}

	/** Waits until root shows a component with this text, then taps it. */
	void tap(UIContainer root, String text) {
		// Matches exact text on a shown component only, unlike waitShown's prefix match.
		city.tap(root, c -> text.equals(text(c)) && City.shown(c));
	}

	/** Waits until root shows a component whose text starts with this. */
	void waitShown(UIContainer root, String text) {
		// String.valueOf turns a null text into "null", so text-less components are skipped
		// instead of throwing.
		assertTrue("shown " + text, city.device.waitUntil(() -> City.find(root,
				c -> String.valueOf(text(c)).startsWith(text) && City.shown(c)) != null, City.WAIT));
	}

	/** The text a component shows (City.text, and rich labels). */
	static String text(Component c) {
		// A RichLabel's text is read from the label itself; every other component goes through
		// City.text.
		return c instanceof RichLabel ? ((RichLabel) c).getText() : City.text(c);
	}

	/** Waits for the message box whose text starts with text, then taps its button. */
	void answer(String text, String button) {
		// The box is looked up afresh at each step rather than kept. The last wait asserts that
		// tapping the button dismissed it.
		assertTrue("box " + text, city.device.waitUntil(() -> box(text) != null, City.WAIT));
		tap(box(text), button);
		assertTrue(city.device.waitUntil(() -> box(text) == null, City.WAIT));
	}

	static UIContainer box(String text) {
		// Only top-layer windows whose simple class name is MessageWnd count. The first one
		// holding a component whose text starts with text wins; the method returns null when none
		// does.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd")))
			if (City.find((UIContainer) w, c -> String.valueOf(City.text(c)).startsWith(text)) != null)
				return (UIContainer) w;
		return null;
	}

	/** Waits for a toast (the game's own view) with this text. */
	void waitToast(String text) {
		// Compares the whole toast text for equality, not a prefix.
		assertTrue("toast " + text, city.device.waitUntil(() -> text.equals(toast()), City.WAIT));
	}

	private static String toast() {
		// Reads the latest toast Robolectric's ShadowToast recorded, then the tvTextToast view
		// inside its custom view. If there is no toast, no view or no such child, the result is
		// null, which never equals text.
		Toast t = ShadowToast.getLatestToast();
		TextView v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tvTextToast);
		return v == null ? null : v.getText().toString();
	}
}
