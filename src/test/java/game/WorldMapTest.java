/*
 * Travels between the two cities over the world map, then to the field map through the city's
 * teleport and back with 回城. travel() opens the world map from top menu 96, finds the place with
 * the wanted map id among the account's two world list entries, and taps the centre of its name
 * bitmap. Each arrival waits for the map's own NPC and the game window, then checks the map
 * through Scene and the host-side Player's map id.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.game.wnd.GameWnd;
import com.game.wnd.WorldView;

import data.actor.WorldMapData;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.res.ResManager;
import game.scene.Scene;
import game.ui.map.MapListScreen;
import game.ui.scene.GameRoles;
import game.ui.scene.GameScene;

import host.BitmapSurface;
import host.Device;
import host.MapArea;
import host.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The world map (top menu 世界, WorldView) with the two cities; tapping 长安城 walks the hero there over
 * the map and 长安城 loads (12289 -> 12288) with its 驿丞; back to 洛阳城 the same way; the city's teleport to 城外树林 and
 * 回城 (12304).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {

	@Test
	public void worldMapToAnotherCityAndBackThenTheTeleportToTheFieldAndBack() throws Exception {
		City city = new City();
		city.enterCity();
		Player pl = Roles.player(city);

		// 长安城 from the world map.
		travel(city, MapArea.CITY_MAP_2);
		// The city counts as loaded only when its own NPC is placed and the game window is visible
		// again.
		assertTrue("长安城", city.device.waitUntil(() -> GameRoles.instance.getNpcAt(MapArea.NPC_POSTMASTER) != null
				&& GameWnd.instance.isVisible(), City.WAIT));
		assertEquals("长安城", Scene.curMapData.getMapName());
		assertEquals(MapArea.CITY_MAP_2, pl.mapId);

		// Back to 洛阳城.
		travel(city, MapArea.CITY_MAP);
		assertTrue("洛阳城", city.device.waitUntil(() -> GameRoles.instance.getNpcAt(MapArea.NPC_SMITH) != null
				&& GameWnd.instance.isVisible(), City.WAIT));
		assertEquals(MapArea.CITY_MAP, pl.mapId);

		// The teleport on the right of the city: its map list, 城外树林, and 回城.
		for (int i = 0; i < 6 && !MapListScreen.instance.isActive(); i++) {
			short[] tp = GameScene.instance.getGameMap().getTp(0);
			assertTrue("frames drawn", city.device.drawn());
			city.device.tap(Math.min(780, tp[0] - Camera.instance.left()), tp[1] - Camera.instance.top());
			city.device.waitUntil(() -> MapListScreen.instance.isActive() || !Scene.getIns().getMyActor().isMove(),
					City.WAIT);
		}
		assertTrue("map list", city.device.waitUntil(() -> MapListScreen.instance.isActive(), City.WAIT));
		city.tap(MapListScreen.instance, "城外树林");
		// The field counts as reached when the scene is no longer a city, the game window is
		// visible and the host-side map id is the field map.
		assertTrue("field", city.device.waitUntil(() -> !GameScene.instance.isCity() && GameWnd.instance.isVisible()
				&& pl.mapId == MapArea.FIELD_MAP, City.WAIT));
		city.tap(GameWnd.instance, "回城");
		assertTrue("city", city.device.waitUntil(() -> GameScene.instance.isCity() && pl.mapId == MapArea.CITY_MAP,
				City.WAIT));
		// Ends with the city fully entered again.
		city.waitCity();
	}

	/** Opens the world map from the top menu and taps the place of map id; the hero walks there, the map loads. */
	private static void travel(City city, short id) {
		city.tap(Ui.topMenu(96));
		assertTrue("world map", city.device.waitUntil(() -> WorldView.instance.isActive(), City.WAIT));
		WorldMapData[] places = AccountActorDelegate.instance.mAccountActor().getWorldList();
		// A fresh account has exactly two places on the world map.
		assertEquals(2, places.length);
		for (WorldMapData w : places)
			if (w.getMapID() == id) {
				assertTrue("frames drawn", city.device.drawn());
				// Taps the middle of the place's name bitmap: its position plus half the width and
				// half the height. For example, a 100 by 40 bitmap at (200, 300) is tapped at
				// (250, 320).
				Bitmap b = ResManager.loadBitmap_mapName(w.getResID()[0]);
				city.device.tap(w.getPos()[0] + b.getWidth() / 2, w.getPos()[1] + b.getHeight() / 2);
			}
		// The world view closing shows the tap took effect, and the map id then confirms the
		// destination.
		assertTrue("walked", city.device.waitUntil(() -> !WorldView.instance.isActive(), City.WAIT));
		assertTrue(city.device.waitUntil(() -> Scene.curMapData.getMapID() == id, City.WAIT));
	}
}
