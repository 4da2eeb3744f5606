/*
 * Checks the deploy window: it opens from the third bottom menu. The test drags roles between grid
 * centres and reads each grid's role by calling getRoleIdx through reflection. After the window
 * closes it checks the server's DeployArea. It then returns to the login window through the system
 * view and enters again, to see that the formation comes back from the server. city is a field so
 * that open and drag work on the one program start.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import game.data.delegate.AccountActorDelegate;
import game.ui.deploy.DeployView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.system.SystemView;

import host.BitmapSurface;
import host.DeployArea;
import host.Device;
import host.GameServer;

import java.util.List;

import login.LoginWnd;

import mgui.control.LayerFrame;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Deploy (布阵): the formation tabs; a role dragged from the list onto an empty grid, the hero not onto a closed one;
 * another formation put to use; on closing the change goes to the server (8226), and the next entry shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeployTest {
	private City city;

	@Test
	public void dragRolesUseAFormationAndTheNextEntryShowsIt() throws Exception {
		city = new City();
		city.enterCity();
		open();
		TabView tabs = (TabView) City.find(DeployView.instance, c -> c instanceof TabView);
		// Three formation tabs, with the first one selected on opening.
		assertEquals(3, tabs.pageNum());
		assertEquals(0, tabs.selectPageIndex());
		List<Component> grids = grids(tabs, 0); // 8 in the role list, then the formation's 9
		// Each value is a role index read by role(). Index 9 holds 0 and index 8 holds -2, which
		// the next drag uses.
		byte[] start = { 2, -1, -1, -1, -1, -1, -1, -1, -2, 0, -2, -1, 1, -1, -2, -1, -2 };
		assertArrayEquals(start, roles(grids));

		// The hero onto a closed grid: refused, nothing moves.
		drag(grids.get(9), grids.get(8));
		// The refused drag must leave every grid exactly as it was.
		assertArrayEquals(start, roles(grids));
		// 林月如 from the list onto an empty grid.
		drag(grids.get(0), grids.get(11));
		assertEquals(2, role(grids.get(11)));
		assertEquals(-1, role(grids.get(0)));

		// 天覆阵 into use; closing sends both changes.
		city.tap(DeployView.instance, "天覆阵");
		city.tap(DeployView.instance, "启用阵法");
		city.tap(DeployView.instance.closeBtn());
		DeployArea.Formations f = city.server.area(DeployArea.class).formations(
				city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD));
		// The server must record formation 1 in use and role 2 in formation 0's grid 3, the grid
		// 11 dragged onto above.
		assertTrue(city.device.waitUntil(() -> f.cur == 1 && f.deploy[0][3] == 2, City.WAIT));
		// The client's current formation follows the server's.
		assertEquals(1, AccountActorDelegate.instance.mAccountActor().getCurCombat());

		// Back to the login window and in again: the window opens on 天覆阵, 林月如 stands in 普通阵.
		city.tap(City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(0));
		assertTrue(city.device.waitUntil(() -> SystemView.instance.isActive() && city.device.drawn(), City.WAIT));
		city.tap(SystemView.instance, "返回登录");
		// The confirm box is any top-layer window with a drawn 确定, and the test waits until one
		// appears.
		assertTrue(city.device.waitUntil(() -> !City.windows(LayerFrame.Layer.top, w -> City.find((UIContainer) w,
				c -> "确定".equals(City.text(c)) && City.shown(c)) != null).isEmpty(), City.WAIT));
		city.tap((UIContainer) City.windows(LayerFrame.Layer.top, w -> City.find((UIContainer) w,
				c -> "确定".equals(City.text(c))) != null).get(0), "确定");
		assertTrue(city.device.waitUntil(() -> LoginWnd.instance.isActive(), City.WAIT));
		city.enterCity();
		open();
		// The check reuses the TabView found before logging out and expects the second tab, 天覆阵,
		// to be selected.
		assertEquals(1, tabs.selectPageIndex());
		// The grids are read again after the second entry, and grid 11 of the first formation
		// still holds role 2.
		assertEquals(2, role(grids(tabs, 0).get(11)));
	}

	private void open() {
		city.tap(City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(2));
		assertTrue(city.device.waitUntil(() -> DeployView.instance.isActive() && city.device.drawn(), City.WAIT));
	}

	/** The grids of a formation tab: its role list, then its nine grids. */
	private static List<Component> grids(TabView tabs, int page) {
		// Grids are matched by the simple class name RoleGrid of their content; the depth-first
		// order puts the role list before the formation's grids.
		return City.all((UIContainer) tabs.getBody(page), c -> c.content() != null
				&& c.content().getClass().getSimpleName().equals("RoleGrid"));
	}

	private void drag(Component from, Component to) {
		Rect a = from.renderArea(), b = to.renderArea();
		city.device.drag(a.centerX(), a.centerY(), b.centerX(), b.centerY());
	}

	/** The role a grid shows: its index in the roles, -1 none, -2 closed. */
	private static byte role(Component grid) {
		try {
			// The content type is not referenced directly here, so the method is looked up by
			// name; if the lookup or call fails, an AssertionError fails the test.
			java.lang.reflect.Method m = grid.content().getClass().getMethod("getRoleIdx");
			m.setAccessible(true);
			return (Byte) m.invoke(grid.content());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] roles(List<Component> grids) {
		byte[] out = new byte[grids.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = role(grids.get(i));
		return out;
	}
}
