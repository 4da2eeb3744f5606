/*
 * Takes a new player through role creation: from the server list it taps the second server, which
 * has no role, then picks a head in the create-role window, takes a random name and creates the
 * role. Afterwards it checks the role the server stored, the head view's name and the city sprite.
 * The window's parts are found by their fixed pixel sizes, since they carry no names to match: 90
 * by 90 for heads, 121 by 130 for the figure pane, 86 by 86 for the round buttons.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.game.app.FileTools;

import data.actor.GameActor;

import game.scene.Scene;
import game.ui.view.UserHeadView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;

import java.util.List;

import mgui.control.LayerFrame;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** On a server where the player has no role, the create-role window: a random name (8202 -> 8203), create (8192 -> 8193), then the server's 4102 takes the player in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateRoleTest {

	@Test
	public void aNewPlayerPicksAHeadTakesARandomNameCreatesTheRoleAndEnters() throws Exception {
		City city = new City();
		city.toServerList();
		// This is a precondition: the new server holds no role for the player before the test.
		assertNull(city.server.getRole(GameServer.SERVER_NEW));

		city.tap(City.server(2));
		assertTrue("create-role window", city.device.waitUntil(() -> createRoleWnd() != null, City.WAIT));
		Window wnd = createRoleWnd();
		// The window is given frames to lay out before its components are found by size.
		city.device.pump(300);

		// Six heads; the fourth (剑宗, second look) shows its figure, anim 147, in the middle pane.
		List<Component> heads = City.all(wnd, c -> c.width() == 90 && c.height() == 90);
		assertEquals(6, heads.size());
		city.tap(heads.get(3));
		Component figure = City.find(wnd, c -> c.width() == 121 && c.height() == 130);
		Rect at = figure.clientArea();
		Bitmap look = BitmapFactory.decodeStream(FileTools.loadFile("img/147.png"));
		// The centre pixel of the figure's image must equal the screen pixel at the centre of the
		// pane's client area, which holds only if the image is drawn centred and unscaled there.
		assertEquals(look.getPixel(look.getWidth() / 2, look.getHeight() / 2),
				city.device.screen().getPixel(at.centerX(), at.centerY()));

		// 随机取名 fills the name box with the server's name.
		TextInput name = (TextInput) City.find(wnd, c -> c instanceof TextInput);
		// The name box starts empty, so any text after the tap came from the server.
		assertEquals("", name.getText());
		city.tap(wnd, "随机取名");
		assertTrue("random name", city.device.waitUntil(() -> !name.getText().isEmpty(), City.WAIT));
		String chosen = name.getText();

		// Create: the second round button (the first is 返回).
		List<Component> buttons = City.all(wnd, c -> c.width() == 86 && c.height() == 86);
		// The first 86 by 86 button is 返回, so index 1 is the create button.
		city.tap(buttons.get(1));
		city.waitCity();

		assertFalse(wnd.isActive());
		GameActor role = city.server.getRole(GameServer.SERVER_NEW);
		assertEquals(chosen, role.getName());
		// Profession 2 and appearance 147 both come from the fourth head tapped above.
		assertEquals(2, role.getProfession());
		assertEquals(147, role.getAppearance());
		assertTrue(City.shown(City.find(UserHeadView.instance, c -> chosen.equals(City.text(c)))));
		assertEquals(147, Scene.getIns().getMyActor().getSpriteAnimiID());
	}

	private static Window createRoleWnd() {
		// Only active windows count, so a create-role window that has already closed is not
		// matched.
		List<Component> w = City.windows(LayerFrame.Layer.low,
				c -> c.getClass().getSimpleName().equals("CreateRoleWnd") && ((Window) c).isActive());
		return w.isEmpty() ? null : (Window) w.get(0);
	}
}
