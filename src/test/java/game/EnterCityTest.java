/*
 * Follows the first server's entry through the loading view and checks the city it opens. It
 * checks that loading reaches 100, which menu icons the bottom and top bars show, one icon pixel
 * against its drawable, the head view's name and level, the task panel, the chat line and the
 * city-name toast. shownMenus pairs each bar's Menu components, by index, with that bar's list of
 * function ids.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.game.app.R;
import com.game.wnd.GameWnd;

import game.ui.chat.ChatSimple;
import game.ui.map.MapInitView;
import game.ui.menuBar.BottomMenuBar;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.TopMenuBar;
import game.ui.task.ScreenTask;
import game.ui.task.ScreenTaskView;
import game.ui.view.UserHeadView;

import host.BitmapSurface;
import host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** After 4102 the server's pushes load the city: the loading view runs its steps, then GameWnd with its parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterCityTest {

	@Test
	public void theLoadingViewFinishesAndTheCityShowsMenusHeadTasksAndChat() throws Exception {
		City city = new City();
		city.toServerList();
		city.tap(City.server(1));

		assertTrue("loading view", city.device.waitUntil(() -> MapInitView.instance.isActive(), City.WAIT));
		city.waitCity();
		// The loading view's progress ends at 100 once it has closed.
		assertEquals(100, MapInitView.instance.getCur());

		// The menu bars show an icon for each function that 8288 opened, drawn where it is.
		assertEquals(Arrays.asList(83, 84, 4, 92, 2, 1), shownMenus(MenuBar.instance.getBottom(), BottomMenuBar.BOTTOM_MENUS));
		assertEquals(Arrays.asList(87, 19, 10, 12, 15, 88, 96, 17, 101), shownMenus(MenuBar.instance.getTop(), TopMenuBar.MENUS));
		Component system = City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(0);
		// The system icon is decoded straight from the app's resources to give the expected pixel.
		Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.menu_system);
		Rect at = system.renderArea();
		Bitmap screen = city.device.screen();
		// The pixel 4 from the icon's left edge at half its height is compared with the same
		// offset from the menu's render area; they match only if the icon is drawn unscaled at the
		// area's top-left.
		assertEquals(icon.getPixel(4, icon.getHeight() / 2), screen.getPixel(at.left + 4, at.top + icon.getHeight() / 2));

		// The head view with the role's name and level, the task panel with the task under way, the chat line.
		assertTrue(GameWnd.instance.containsChild(UserHeadView.instance));
		assertTrue(City.shown(City.find(UserHeadView.instance, c -> "李逍遥".equals(City.text(c)))));
		// "12" is the role's level shown in the head view.
		assertTrue(City.shown(City.find(UserHeadView.instance, c -> "12".equals(City.text(c)))));
		assertTrue(ScreenTaskView.instance.isActive());
		Component task = City.find(ScreenTaskView.instance, c -> c instanceof ScreenTask);
		assertTrue(City.shown(task));
		// The task text is the first component under the task item that has any text.
		assertTrue(City.text(City.find((UIContainer) task, c -> City.text(c) != null)).contains("野外历练"));
		assertTrue(GameWnd.instance.containsChild(ChatSimple.instance) && City.shown(ChatSimple.instance));
		// String.valueOf turns a null text into "null", so contains never meets null while the
		// tree is searched.
		assertTrue(City.shown(City.find(ChatSimple.instance, c -> String.valueOf(City.text(c)).contains("欢迎来到洛阳城"))));
		// The city's name shows as a toast, the session's first.
		assertTrue("city toast", city.device.waitUntil(() -> "洛阳城".equals(Ui.toast()), City.WAIT));
	}

	/** The function ids of the bar's icons that are shown, in the bar's order. */
	private static List<Integer> shownMenus(UIContainer bar, short[] ids) {
		// The bar is cast to Window to read isActive.
		assertTrue(((mgui.control.Window) bar).isActive());
		List<Component> menus = City.all(bar, c -> c instanceof Menu);
		List<Integer> out = new ArrayList<Integer>();
		// Menus and ids are paired by index, so the bar must hold at least ids.length Menu
		// components or get throws.
		for (int i = 0; i < ids.length; i++)
			if (City.shown(menus.get(i)))
				out.add((int) ids[i]);
		return out;
	}
}
