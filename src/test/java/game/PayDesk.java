/*
 * Sets up a test device signed in through the payment SDK's own login dialog and standing in the
 * city. It then gives the pay tests short handles on the SDK's Android views by resource id. The
 * constructor must run first, since it creates the servers and sets the toast baseline.
 * `openPanel` and `pay` lead from the game's recharge button to an SDK page. The view helpers
 * always search the top-most window that shows the id.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velberen.activity.MainPagerActivityDialog;
import com.velberen.activity.R;

import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.TopMenuBar;
import game.ui.pay.RechargePlan;
import game.ui.pay.RechargeView;

import host.Device;
import host.PayServer;
import host.SdkServer;

import java.util.ArrayList;
import java.util.List;

import login.Login;
import login.LoginWnd;

import mgui.control.base.Component;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the pay tests share: the device with the SDK platform, the pay server and the game server; signing in on the
 * SDK's page with the stand-in's account and entering the city; the game's recharge button up to the SDK's pages; the
 * views of the shown pages and dialogs.
 */
final class PayDesk {
	/**
	 * `sdk`, `pay` and the `City` share one `SdkServer`, so a payment seen by `pay` belongs to the
	 * account that signed in.
	 */
	final SdkServer sdk = new SdkServer();
	final PayServer pay = new PayServer(sdk);
	final City city;
	final Device device;
	/**
	 * `toasts` counts the toasts already accounted for. `toast` and `noToast` compare
	 * `ShadowToast`'s running total against it.
	 */
	private int toasts;

	/** From the start: the SDK's login page with the stand-in's account, the first server, the city. */
	PayDesk() throws Exception {
		city = new City(sdk, pay);
		device = city.device;
		assertTrue("login window", device.waitUntil(() -> LoginWnd.instance.isActive() && City.shown(label()), City.WAIT));
		Rect r = label().renderArea();
		assertTrue(device.drawn());
		// The tap lands 8 pixels inside the label's left edge, at mid-height, which opens the SDK
		// dialog.
		device.tap(r.left + 8, r.centerY());
		assertTrue("SDK page", device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing(), City.WAIT));
		Dialog page = ShadowDialog.getLatestDialog();
		device.tap(page.findViewById(R.id.name_edit));
		device.type(SdkServer.USER);
		device.tap(page.findViewById(R.id.password_edit));
		device.type(SdkServer.PASSWORD);
		device.tap(page.findViewById(R.id.load));
		// The server list only shows once the SDK login is accepted. The first server is then
		// entered.
		assertTrue("server list", device.waitUntil(() -> Login.serverList() != null && City.shown(City.server(1)), City.WAIT));
		city.tap(City.server(1));
		city.waitCity();
		// Entering the city shows its name as a toast.
		assertTrue("city toast", device.waitUntil(() -> "洛阳城".equals(Ui.toast()), City.WAIT));
		// The baseline is taken after the city toast, so that toast is never mistaken for one a
		// test waits for.
		toasts = ShadowToast.shownToastCount();
	}

	private static Component label() {
		return City.find(LoginWnd.instance, c -> "登录游戏".equals(City.text(c)));
	}

	/** The recharge window from the city's top menu (87), then its big button: the amount panel. */
	void openPanel() throws Exception {
		// The index of 87 in `TopMenuBar.MENUS` is taken as the position of its `Menu` in the top
		// bar, since the bar builds its menus in that order. The loop relies on 87 being present.
		int at = 0;
		while (TopMenuBar.MENUS[at] != 87)
			at++;
		city.tap(City.all(MenuBar.instance.getTop(), c -> c instanceof Menu).get(at));
		assertTrue("recharge window", device.waitUntil(() -> RechargeView.instance.isActive(), City.WAIT));
		// `RechargePlan` holds its big button in a private field, so the button is read by
		// reflection in order to tap it.
		java.lang.reflect.Field f = RechargePlan.class.getDeclaredField("button");
		f.setAccessible(true);
		city.tap((Component) f.get(RechargePlan.instance));
		// The tap must move the plan to `STEP_DETAIL`, the amount panel that `pay` uses.
		assertEquals(RechargePlan.STEP_DETAIL, RechargePlan.instance.step);
	}

	/** On the amount panel: a preset (e.g. 500元宝), then 提交; waits for the SDK's page with this view. */
	void pay(String preset, int pageView) {
		city.tap(RechargePlan.instance, preset);
		city.tap(RechargePlan.instance, "提交");
		assertTrue("SDK pay page", device.waitUntil(() -> view(pageView) != null, City.WAIT));
	}

	/** The view with this id in the top shown window that has one, or null. */
	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		List<View> ws = device.windows();
		// The windows are walked from the last to the first, taking the last as the top one. The
		// first shown match wins, so a covered page with the same id is skipped.
		for (int i = ws.size() - 1; i >= 0; i--) {
			View v = ws.get(i).findViewById(id);
			if (v != null && v.isShown())
				return (T) v;
		}
		return null;
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Whether a text view under the view with this id shows this text (or a text containing it). */
	boolean shows(int id, String part) {
		ArrayList<View> found = new ArrayList<View>();
		// `findViewsWithText` matches by containment, ignoring case. Only the first match is
		// checked for being shown.
		view(id).findViewsWithText(found, part, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty() && found.get(0).isShown();
	}

	void tap(int id) {
		device.tap(view(id));
	}

	/** Taps a field and types into it (after deleting what it held). */
	void type(int id, String text) {
		TextView t = view(id);
		device.tap(t);
		((android.widget.EditText) t).selectAll();
		device.type(text);
		assertEquals(text, t.getText().toString());
	}

	/** A row of the recharge centre's left menu: dragged into sight first (slowly, no fling), then tapped. */
	void menu(int row) {
		View lift = view(R.id.lift), v = view(row);
		for (int k = 0; k < 10; k++) {
			int[] a = new int[2], b = new int[2];
			lift.getLocationOnScreen(a);
			v.getLocationOnScreen(b);
			// `off` is how far the row sticks out of the list. For a list at y 200 and height 400
			// and a row at y 700 and height 50, `off` = 700+50-200-400 = 150; a row fully inside
			// gives 0.
			int off = b[1] < a[1] ? a[1] - b[1] : Math.max(0, b[1] + v.getHeight() - a[1] - lift.getHeight());
			if (off == 0)
				break;
			// `dir` is 1 when the row is above the list, so the drag goes down, and -1 when it is
			// below. For the example, `d` = min(150+30, 400/2-10) = 180.
			int dir = b[1] < a[1] ? 1 : -1, x = a[0] + lift.getWidth() / 2, y = a[1] + lift.getHeight() / 2;
			int d = Math.min(off + 30, lift.getHeight() / 2 - 10);
			// The finger goes down 90 pixels from the centre and moves in ten steps to the other
			// side. A 300 ms hold before lifting stops the list from flinging. At most ten drags
			// are made.
			device.touch(MotionEvent.ACTION_DOWN, x, y - dir * d / 2);
			for (int i = 1; i <= 10; i++)
				device.touch(MotionEvent.ACTION_MOVE, x, y - dir * d / 2 + dir * d * i / 10);
			device.pump(300);
			device.touch(MotionEvent.ACTION_UP, x, y + dir * d / 2);
			// The list settles as it is drawn, frame by frame (as a phone's display draws it).
			for (int was = -1; was != lift.getScrollY();) {
				was = lift.getScrollY();
				device.screen();
				device.pump(100);
				device.screen();
			}
		}
		device.tap(v);
	}

	/** Taps the n-th row of the list in the top shown dialog or pop-up. */
	void pick(int list, int n) {
		ListView l = view(list);
		// `getChildAt` counts only the rows laid out, so n is relative to the visible rows.
		device.tap(l.getChildAt(n));
	}

	/** Waits for the next toast, with this text. */
	void toast(String text) {
		// The count must rise past `toasts`. The latest toast's text must then equal the one
		// expected, and the baseline moves on by one.
		assertTrue("toast " + text, device.waitUntil(() -> ShadowToast.shownToastCount() > toasts, City.WAIT));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		toasts++;
	}

	/** No toast has shown since the last one waited for, after a while. */
	void noToast() {
		// 1500 ms are pumped first, so a toast that comes late still makes the count differ.
		device.pump(1500);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
