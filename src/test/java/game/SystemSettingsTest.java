/*
 * Drives the system settings window in an entered city, opening it from the first Menu of the
 * bottom bar. Music is toggled on and off while the MediaPlayer the program creates is watched
 * through Robolectric's shadow. The other players' visibility is then toggled while a screen pixel
 * at the other player's position is checked. Each toggle relabels its own button, so a button's
 * text is both the next tap target and the proof that the state changed.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.game.app.FileTools;
import com.game.app.R;

import game.map.Camera;
import game.scene.MirrorActor;
import game.scene.Scene;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.system.MusicPlayer;
import game.ui.system.SystemView;

import host.BitmapSurface;
import host.Device;
import host.Others;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The system settings (bottom menu 83): music on plays the city's track through MediaPlayer, off stops and
 * releases it; other players on the map hide and show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemSettingsTest {

	@Test
	public void musicOnAndOffOtherPlayersHiddenAndShown() throws Exception {
		City city = new City();
		city.enterCity();
		// The create listener collects every MediaPlayer shadow made from here on. A copy-on-write
		// list lets the listener add while the test reads without extra locking.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		SystemView sv = SystemView.instance;
		// The first Menu among the bottom bar's components is the one that opens the settings
		// window.
		city.tap(City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(0));
		assertTrue("system", city.device.waitUntil(() -> sv.isActive(), City.WAIT));
		// Lets the device run a little longer after the window turns active, before any of its
		// buttons is tapped.
		city.device.pump(200);

		// Music on: the city's track plays, looping.
		assertFalse(MusicPlayer.instance.isPlay());
		// Tapping the label that reads off turns music on, and the wait below takes the relabelled
		// button as the sign that it happened.
		city.tap(sv, "音乐:关");
		assertTrue(city.device.waitUntil(() -> City.find(sv, c -> "音乐:开".equals(City.text(c))) != null, City.WAIT));
		assertTrue(MusicPlayer.instance.isPlay());
		// The newest shadow is taken as the city's track, since the toggle just created it.
		ShadowMediaPlayer track = players.get(players.size() - 1);
		assertEquals(R.drawable.scene, track.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, track.getState());
		assertTrue(track.isReallyPlaying());

		// Off: stopped and released.
		city.tap(sv, "音乐:开");
		assertTrue(city.device.waitUntil(() -> City.find(sv, c -> "音乐:关".equals(City.text(c))) != null, City.WAIT));
		assertFalse(MusicPlayer.instance.isPlay());
		// END is the state a released player reaches, so stopping the player without releasing it
		// would not pass.
		assertEquals(ShadowMediaPlayer.State.END, track.getState());

		// The other player (燕南天, on the map below the window): hidden, then shown again.
		MirrorActor other = Scene.getIns().getMirrorActor(Others.FRIEND_1);
		// Converts the other player's world position to screen coordinates by subtracting the
		// camera's left and top, then moves 5 pixels above his y.
		int x = other.getX() - Camera.instance.left(), y = other.getY() - Camera.instance.top() - 5;
		// The expected colour is the sprite sheet's pixel at (20, 75). The assertion right after
		// it confirms that this colour is on screen at that point before anything is toggled.
		int look = BitmapFactory.decodeStream(FileTools.loadFile("img/" + other.getActor().getSpriteAnimiID() + ".png")).getPixel(20, 75);
		assertEquals(look, city.device.screen().getPixel(x, y));
		city.tap(sv, "其他玩家:显示");
		// Requiring both the relabelled button and a newly drawn frame keeps the pixel check from
		// reading a frame that was drawn before the toggle.
		assertTrue("hidden", city.device.waitUntil(() -> City.find(sv, c -> "其他玩家:隐藏".equals(City.text(c))) != null
				&& city.device.drawn() && city.device.screen().getPixel(x, y) != look, City.WAIT));
		assertFalse(Scene.isShowMirror);
		city.tap(sv, "其他玩家:隐藏");
		// The other player counts as shown again only once a new frame has the sprite's colour
		// back at the same screen point.
		assertTrue("shown", city.device.waitUntil(() -> city.device.drawn() && city.device.screen().getPixel(x, y) == look,
				City.WAIT));
		assertTrue(Scene.isShowMirror);
	}
}
