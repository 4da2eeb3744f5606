/*
 * Checks the daily activities view: it opens from top menu 15, and each entry shows its open time
 * and whether it is open. Then the server's FunctionArea starts the camp fight and the test joins
 * it. plan finds a MissionPlan container by its exact title. entry reads three things inside it:
 * the 开放时间 label, the join button and the parent of the 未开启 label, whose visibility is the
 * opposite of the join button's.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.wnd.NetWaiting;

import data.function.EveryDayFuncData;

import game.ui.campFight.CampFightView;
import game.ui.everyDayMission.EveryDayMissionView;

import host.BitmapSurface;
import host.Device;
import host.FunctionArea;

import mgui.control.Button;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The daily activities (top menu 15): 8314 -> 8315 gives each entry its open time and state; the camp fight's
 * start (8316) opens its entry in the open list; an open entry's join button runs its FuncAction (the camp fight's,
 * 36, opens the camp fight's window).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyTest {
	/**
	 * The camp fight's entry title, used both before and after it opens.
	 */
	private static final String CAMPS = "阵营战";

	@Test
	public void theEntriesShowTimesAndStatesAndAnOpenedOneJoins() throws Exception {
		City city = new City();
		city.enterCity();
		EveryDayMissionView v = EveryDayMissionView.instance;
		city.tap(Ui.topMenu(15));
		// The entries are filled only once the data has arrived and the network wait has ended;
		// checking sooner would read empty plans.
		assertTrue("daily", city.device.waitUntil(() -> v.isActive() && EveryDayFuncData.everyFuncData != null
				&& !NetWaiting.isInWaiting(), City.WAIT));
		// Frames are drawn so the filled entries are laid out before their visibility is read.
		city.device.pump(200);

		entry(v, "护送", "全天", true);
		entry(v, CAMPS, "每天 12:00-12:30", false);
		entry(v, "组队战场", "每天 19:00-21:00", true);
		entry(v, "帮派战", "每天 8:00-23:00", true);
		entry(v, "跨服战", "每周日 20:00", true);
		// The double spaces are part of the titles as the entries show them, and the match is
		// exact.
		entry(v, "魔化蛟龙  30级", "每天 12:30-13:00", true);
		entry(v, "九头蛇  50级", "每天 20:30-21:00", false);

		// The camp fight starts (8316): its entry opens in the list, and is joined.
		city.server.area(FunctionArea.class).campFightStarts();
		// The entry is found again on every poll, since it must both exist and show its join
		// button.
		assertTrue("camps open", city.device.waitUntil(() -> City.shown(join(plan(v, CAMPS))), City.WAIT));
		city.tap(join(plan(v, CAMPS)));
		assertTrue("camp fight", city.device.waitUntil(() -> CampFightView.instance.isActive(), City.WAIT));
		// Joining closes the daily view as the camp fight view opens.
		assertFalse(v.isActive());
	}

	/** The entry titled title shows its open time and, when open, its join button instead of 未开启. */
	private static void entry(EveryDayMissionView v, String title, String time, boolean open) {
		UIContainer plan = plan(v, title);
		assertNotNull(title, plan);
		assertTrue(title, plan.isVisible());
		// The time label must match "开放时间:" plus the time exactly and be visible.
		assertNotNull(title + " " + time, City.find(plan, c -> ("开放时间:" + time).equals(City.text(c)) && c.isVisible()));
		assertEquals(title, open, join(plan).isVisible());
		// The check uses the parent of the 未开启 label because that parent, not the label itself, is
		// shown or hidden.
		assertEquals(title, !open, City.find(plan, c -> "未开启".equals(City.text(c))).Parent().isVisible());
	}

	private static UIContainer plan(EveryDayMissionView v, String title) {
		// The first MissionPlan, in depth-first order, with any descendant whose text equals the
		// title.
		return (UIContainer) City.find(v, c -> c.getClass().getSimpleName().equals("MissionPlan")
				&& City.find((UIContainer) c, x -> title.equals(City.text(x))) != null);
	}

	private static Component join(UIContainer plan) {
		return City.find(plan, c -> c instanceof Button && "参加".equals(City.text(c)));
	}
}
