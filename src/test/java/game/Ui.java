/*
 * Static helpers the function tests share for finding and working screen elements. They cover top
 * menu icons by function id, message boxes in the top layer, rising notice texts, toasts, the
 * daily activities list and the create-role window. Several helpers read private fields by
 * reflection. The waiting helpers poll through city.device.waitUntil with City.WAIT and fail with
 * a labelled assertion when the state never arrives.
 */
package game;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.function.EveryDayFuncData;

import game.ui.everyDayMission.EveryDayMissionView;

import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.TopMenuBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mgui.control.Button;
import mgui.control.Dialog;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;

import org.robolectric.shadows.ShadowToast;

/**
 * What the function tests read off the screen and do there: the top menu's icons, message boxes, rising notices,
 * toasts; the daily list, a new role.
 */
final class Ui {
	private Ui() {
	}

	/** The top menu's icon of this function id. */
	static Component topMenu(int id) {
		// The position of id in TopMenuBar.MENUS is used as the index of its icon among the top
		// bar's Menu components. An id missing from the array runs past its end and throws
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		while (TopMenuBar.MENUS[i] != id)
			i++;
		return City.all(MenuBar.instance.getTop(), c -> c instanceof Menu).get(i);
	}

	/** The title a dialog shows. */
	static String title(Dialog d) {
		try {
			// titleBar is private to mgui's Dialog, so it is looked up on Dialog.class itself,
			// which also works when d is a subclass.
			Field bar = Dialog.class.getDeclaredField("titleBar");
			bar.setAccessible(true);
			return ((TextContent) ((Component) bar.get(d)).content()).getText();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the message box (top layer) that says text, and closes it with its button. */
	static void closeBox(City city, String text) {
		assertTrue("box " + text, city.device.waitUntil(() -> box(text) != null, City.WAIT));
		// A short pump after the box appears, before its 关闭 button is tapped.
		city.device.pump(200);
		city.tap(box(text), "关闭");
		// Waiting until no box with this text remains ensures the next step starts with the box
		// gone.
		assertTrue(city.device.waitUntil(() -> box(text) == null, City.WAIT));
	}

	static Window box(String text) {
		// Searches only top-layer windows whose class is named MessageWnd, and answers the first
		// one holding a component whose text is exactly this text.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd")))
			if (City.find((UIContainer) w, c -> text.equals(City.text(c))) != null)
				return (Window) w;
		return null;
	}

	/** The texts a NoticeView (the words that rise over a button for a moment) shows now. */
	static List<String> notices(Component noticeView) {
		List<String> out = new ArrayList<String>();
		try {
			Field list = noticeView.getClass().getDeclaredField("list");
			list.setAccessible(true);
			// Iterates a toArray copy rather than the live list.
			for (Object n : ((List<?>) list.get(noticeView)).toArray()) {
				// Each entry's text field is looked up on that entry's own class.
				Field text = n.getClass().getDeclaredField("text");
				text.setAccessible(true);
				out.add((String) text.get(n));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return out;
	}

	/** Waits until the notice view shows text. */
	static void waitNotice(City city, Component noticeView, String text) {
		assertTrue("notice " + text, city.device.waitUntil(() -> notices(noticeView).contains(text), City.WAIT));
	}

	/** The text of the game's last toast (its own layout, custom_toast), or null. */
	static String toast() {
		// Answers null when no toast has been shown yet or when the latest toast has no view.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null)
			return null;
		return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText());
	}

	/** Opens the daily activities (top menu 15) and taps the join button of the entry titled title. */
	static void joinDaily(City city, String title) {
		EveryDayMissionView v = EveryDayMissionView.instance;
		city.tap(topMenu(15));
		// The list counts as ready only when the view is active, the daily data has loaded and no
		// network wait is showing.
		assertTrue("daily", city.device.waitUntil(() -> v.isActive() && EveryDayFuncData.everyFuncData != null
				&& !NetWaiting.isInWaiting(), City.WAIT));
		city.device.pump(200);
		// The MissionPlan that holds a component whose text is exactly the title. Its 参加 button is
		// searched only inside that plan.
		Component plan = City.find(v, c -> c.getClass().getSimpleName().equals("MissionPlan")
				&& City.find((UIContainer) c, x -> title.equals(City.text(x))) != null);
		Component join = City.find((UIContainer) plan, c -> c instanceof Button && "参加".equals(City.text(c)));
		// Climbs from the plan to the enclosing ListBox, whose render area is the visible part of
		// the list.
		Component list = plan;
		while (!(list instanceof ListBox))
			list = list.Parent();
		// The entries below the list's bottom come up as the list is dragged, a little at a time.
		Rect in = list.renderArea();
		// Each drag moves 80 pixels upward, starting 20 pixels above the list's bottom. After at
		// most 20 drags, the button is tapped wherever it is.
		for (int i = 0; i < 20 && !in.contains(join.renderArea()); i++) {
			city.device.drag(in.centerX(), in.bottom - 20, in.centerX(), in.bottom - 100);
			city.device.pump(300);
		}
		city.tap(join);
	}

	/** On a server where the player has no role: the create-role window takes a random name and creates the role. */
	static void newRole(City city) {
		assertTrue("create-role window", city.device.waitUntil(() -> createRoleWnd() != null, City.WAIT));
		Window wnd = createRoleWnd();
		city.tap(wnd, "随机取名");
		assertTrue("random name", city.device.waitUntil(() -> !City.text(City.find(wnd, c -> c instanceof TextInput)).isEmpty(), City.WAIT));
		// The round buttons are told apart by their 86 by 86 size, and index 1 is the second of
		// them.
		city.tap(City.all(wnd, c -> c.width() == 86 && c.height() == 86).get(1)); // the second round button: create
		city.waitCity();
	}

	private static Window createRoleWnd() {
		// Only an active CreateRoleWnd under the low layer counts, so an inactive one left in the
		// layer is ignored.
		List<Component> w = City.windows(LayerFrame.Layer.low,
				c -> c.getClass().getSimpleName().equals("CreateRoleWnd") && ((Window) c).isActive());
		return w.isEmpty() ? null : (Window) w.get(0);
	}
}
