/*
 * Runs one long scenario of field maps against the in-process server that `City` starts: the test
 * walks and taps the client like a player would, then checks both the client's screens and the
 * server's `Player` record. The helpers share the client's screen singletons (`MapListScreen`,
 * `MopUpView`, `FunctionNotice`) and must run in order: `toTheTeleport` opens the list before
 * `tile` or `mopUp` can find anything in it, and `confirm` follows each tap on 开始扫荡. Each stage
 * leaves the bag, money and vigour in the state the next one counts on. The bag ends full, which
 * the refusals later depend on, and the vigour is spent to zero so that entering a map is refused.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.item.ItemGrid;

import game.map.Camera;
import game.scene.Actor;
import game.scene.Scene;
import game.ui.function.FunctionNotice;
import game.ui.map.MapInitView;
import game.ui.map.MapListScreen;
import game.ui.map.MapRewardScreen;
import game.ui.map.MopUpView;
import game.ui.scene.GameRoles;
import game.ui.scene.GameScene;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.FieldArea;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.List;

import mgui.control.Button;
import mgui.control.LayerFrame;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Map travel and field battles, mop-up: the city's teleport lists the field maps (12291 -> 12292); entering one
 * (12289 -> 12288) shows its monsters, the pack that reaches the hero starts a battle (24577 -> 24578 type 0) played to
 * its reward, and passing the map opens the reward screen (24580) whose 确定 goes on to the next map; back to the city
 * (12304). Mop-up of the passed map (12293 -> 12294) until the bag is full; with the bag full a mop-up is refused
 * (an error for 12293 ends the wait) and so is entering a map; mop-up with auto-sell until the vigour is spent, which
 * brings the buy-vigour notice; with no vigour entering is refused with that notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldTest {

	@Test
	public void travelFightPassTheMapAndMopUp() throws Exception {
		City city = new City();
		city.enterCity();
		// The server's own record of the hero; its `money` and `bag` arrays are read directly to
		// check what the server booked, not only what the client shows.
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		FieldArea fields = city.server.area(FieldArea.class);
		MapListScreen list = MapListScreen.instance;
		// Taken before the fight so that the check after the map reward can add the battle's 150
		// and `PASS_MONEY` to it.
		int money = me.money[Items.GAME_MONEY];

		// The teleport's list: the passed map with its mop-up button, the next one open, the last closed.
		toTheTeleport(city);
		assertTrue(Playback.shows(list, "洛阳郊外"));
		assertTrue(Playback.shows(list, "城外树林"));
		assertFalse(Playback.shows(list, "山间小道"));
		// `tile` climbs from the name label to its tile, so 扫荡 is looked for only on that map's
		// tile and not anywhere in the list.
		assertTrue(Playback.shows(tile("洛阳郊外"), "扫荡"));
		assertFalse(Playback.shows(tile("城外树林"), "扫荡"));

		// Into the forest: its wolves wait on the map; the hero walks on and the pack that reaches him fights.
		city.tap(list, "城外树林");
		onMap(city, FieldArea.FOREST, "野狼");
		assertTrue("frames drawn", city.device.drawn());
		// A fixed point on the map; it only lands on the map once frames are drawn, which the line
		// before asserts.
		city.device.tap(600, 370);
		Playback fight = new Playback(city, me, BattleArea.FIELD).plays();
		assertTrue(fight.won());
		fight.rewards("战斗胜利", "经验+60", "铜钱+150");

		// The map is passed: its reward screen, whose 确定 goes on to the next map.
		assertTrue("map reward", city.device.waitUntil(() -> MapRewardScreen.instance.isActive(), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(MapRewardScreen.instance, "获得铜钱"));
		assertTrue(Playback.shows(MapRewardScreen.instance, "" + FieldArea.PASS_MONEY));
		// Worked sum: with 1000 before, a `PASS_MONEY` of 200 gives 1000 + 150 + 200 = 1350 on the
		// server.
		assertEquals(money + 150 + FieldArea.PASS_MONEY, me.money[Items.GAME_MONEY]);
		assertTrue(fields.progress(me).passed.contains(FieldArea.FOREST));
		assertTrue("the drop in the bag", holds(me, "狼皮"));
		city.tap(MapRewardScreen.instance, "确定");
		onMap(city, FieldArea.MOUNTAIN_PATH, "山贼");

		// Back to the city.
		city.tap(GameWnd.instance, "回城");
		assertTrue("city", city.device.waitUntil(() -> GameScene.instance.isCity() && me.mapId == GameServer.CITY_MAP,
				City.WAIT));
		city.waitCity();

		// Mop-up of the passed map, until the bag is full.
		toTheTeleport(city);
		assertTrue(Playback.shows(tile("城外树林"), "扫荡"));
		assertTrue(Playback.shows(list, "山间小道"));
		// `free` is how many runs fill the bag, one drop per run, so the wait looks for the run
		// numbered `free`; with 4 free grids it waits for 第4次扫荡, and the vigour falls by 4 ×
		// `MOP_UP_VIGOUR`.
		int free = free(me), vigour = me.money[Items.VIGOUR];
		mopUp(city);
		// The title proves the mop-up targets 洛阳郊外, whose tile was tapped, and not the forest that
		// was just passed.
		assertEquals("扫荡(洛阳郊外)", Goods.title(MopUpView.instance));
		assertTrue(Playback.shows(MopUpView.instance, "野狗*2"));
		city.tap(MopUpView.instance, "开始扫荡");
		// Taps 确定 only if the low-space box appeared, so it does nothing while the bag still has
		// room.
		confirm(city);
		assertTrue("mop-up", city.device.waitUntil(() -> Playback.shows(MopUpView.instance, "第" + free + "次扫荡"),
				City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(MopUpView.instance, "李逍遥经验+40"));
		assertTrue(Playback.shows(MopUpView.instance, "获得物品:野狗皮"));
		assertEquals(0, free(me));
		assertEquals(vigour - free * FieldArea.MOP_UP_VIGOUR, me.money[Items.VIGOUR]);

		// The bag full: another mop-up is refused and the wait ends; so is entering a map.
		city.tap(MopUpView.instance, "开始扫荡");
		confirm(city);
		UIContainer box = Playback.errorBox(city, "背包已满, 请先清理背包");
		// An error answer must also end the network wait; otherwise the next taps would meet a
		// blocked client.
		assertFalse(NetWaiting.isInWaiting());
		city.tap(box, "关闭");
		// The count box emptied asks for one run, refused the same; back to the first choice.
		city.tap(Playback.control(MopUpView.instance, "input"));
		city.device.key("del");
		city.device.key("enter");
		city.tap(MopUpView.instance, "开始扫荡");
		confirm(city);
		city.tap(Playback.errorBox(city, "背包已满, 请先清理背包"), "关闭");
		// The member named "sCom1" restores the first choice before the view is closed.
		city.tap(Playback.control(MopUpView.instance, "sCom1"));
		city.tap(MopUpView.instance.closeBtn());
		city.tap(list, "山间小道");
		box = Playback.errorBox(city, "背包已满，请先清理背包");
		// Neither the list closes nor the map loading screen opens, so the refusal happened before
		// any travel began.
		assertFalse(list.isActive());
		assertFalse(MapInitView.instance.isActive());
		city.tap(box, "关闭");

		// Mop-up with auto-sell until the vigour is spent; with no vigour entering is refused.
		stepOffTheTeleport(city);
		toTheTeleport(city);
		mopUp(city);
		// Integer division: 30 vigour at 10 a run gives 3 runs; the wait below also needs the
		// vigour to reach exactly 0.
		int gold = me.money[Items.GAME_MONEY], runs = me.money[Items.VIGOUR] / FieldArea.MOP_UP_VIGOUR;
		city.tap(MopUpView.instance, "自动出售普通物品");
		city.tap(MopUpView.instance, "开始扫荡");
		confirm(city);
		assertTrue("mop-up, sold", city.device.waitUntil(() -> Playback.shows(MopUpView.instance, "第" + runs + "次扫荡")
				&& me.money[Items.VIGOUR] == 0, City.WAIT));
		assertTrue(Playback.shows(MopUpView.instance, "野狗皮(已出售)"));
		// Each run adds `MOP_UP_MONEY` plus 50 for the sold item; with 3 runs and a `MOP_UP_MONEY`
		// of 100 that is `gold` + 450.
		assertEquals(gold + runs * (FieldArea.MOP_UP_MONEY + 50), me.money[Items.GAME_MONEY]);
		noVigour(city);
		// The first `Button` in the notice is tapped.
		city.tap(City.find(FunctionNotice.instance, c -> c instanceof Button));
		assertTrue(city.device.waitUntil(() -> !FunctionNotice.instance.isActive(), City.WAIT));
		city.tap(MopUpView.instance.closeBtn());
		// Counted before the tap, so an unchanged count afterwards shows that the client refused
		// on its own and sent no entry request.
		int entries = city.server.getGameRequests(12289);
		city.tap(list, "城外树林");
		noVigour(city);
		assertEquals(entries, city.server.getGameRequests(12289));
		assertTrue(GameScene.instance.isCity());
	}

	/** The notice that the vigour is spent, offering to buy some. */
	private static void noVigour(City city) {
		// The notice may arrive after a server round trip, so it is waited for; the pump then lets
		// its text be set before it is read.
		assertTrue("no vigour", city.device.waitUntil(() -> FunctionNotice.instance.isActive(), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(FunctionNotice.instance, "体力不足，是否购买体力？"));
	}

	/** The tile of the map list that shows this map's name. */
	private static UIContainer tile(String name) {
		// Matches exact text on a shown component only, so a hidden label with the same name is
		// not picked; the assert names the map when none is found.
		Component label = City.find(MapListScreen.instance, c -> name.equals(City.text(c)) && City.shown(c));
		assertTrue(name, label != null);
		return label.Parent().Parent();
	}

	/** Walks onto the city's teleport: the map list opens with its maps (12292). */
	static void toTheTeleport(City city) {
		// Up to six walks, for the case where a walk stops short of the teleport; each one aims at
		// teleport 0, converting map coordinates to screen by subtracting the camera's offset and
		// keeping x at 780 or less.
		for (int i = 0; i < 6 && !MapListScreen.instance.isActive(); i++) {
			short[] tp = GameScene.instance.getGameMap().getTp(0);
			int x = Math.min(780, tp[0] - Camera.instance.left());
			assertTrue("frames drawn", city.device.drawn());
			city.device.tap(x, tp[1] - Camera.instance.top());
			// Stops waiting as soon as the list opens or the hero stands still, so the loop can
			// try again.
			city.device.waitUntil(() -> MapListScreen.instance.isActive() || !Scene.getIns().getMyActor().isMove(), City.WAIT);
		}
		// Besides the list being active, it must already show its first map, so its rows are
		// filled before callers read them.
		assertTrue("map list", city.device.waitUntil(() -> MapListScreen.instance.isActive()
				&& Playback.shows(MapListScreen.instance, "洛阳郊外"), City.WAIT));
		city.device.pump(300);
	}

	/** Walks left off the teleport, so that stepping on it again opens the list again. */
	private static void stepOffTheTeleport(City city) {
		assertTrue("frames drawn", city.device.drawn());
		city.device.tap(200, 370);
		// Waits for the walk to start before waiting for it to end; without this the second wait
		// could pass before the hero had moved.
		city.device.waitUntil(() -> Scene.getIns().getMyActor().isMove(), City.WAIT);
		assertTrue("off", city.device.waitUntil(() -> !Scene.getIns().getMyActor().isMove(), City.WAIT));
	}

	/** The passed map's mop-up button opens the mop-up view. */
	private static void mopUp(City city) {
		city.tap(tile("洛阳郊外"), "扫荡");
		assertTrue("mop-up view", city.device.waitUntil(() -> MopUpView.instance.isActive(), City.WAIT));
		city.device.pump(300);
	}

	/** With fewer than four free grids the client asks first: 确定. */
	private static void confirm(City city) {
		city.device.pump(300);
		// Searches the top layer for a window of class `MessageWnd` carrying the low-space text;
		// the class is matched by its simple name.
		List<Component> boxes = City.windows(LayerFrame.Layer.top, w -> w.getClass().getSimpleName().equals("MessageWnd")
				&& Playback.shows((UIContainer) w, "背包空位不足4格"));
		if (!boxes.isEmpty())
			city.tap((UIContainer) boxes.get(0), "确定");
	}

	/** Waits until the field map id has loaded with a monster of this name on it. */
	static void onMap(City city, short id, String monster) throws Exception {
		// The map counts as entered only when the loading screen is gone, the game window is
		// visible and the loaded map data has this id.
		assertTrue("map " + id, city.device.waitUntil(() -> !MapInitView.instance.isActive()
				&& GameWnd.instance.isVisible() && GameScene.instance.getMapData() != null
				&& GameScene.instance.getMapData().getMapID() == id, City.WAIT));
		// The scene's actor list is read through `Playback.control` by member name; entries that
		// are not `Actor`s are skipped.
		List<?> actors = Playback.control(GameRoles.instance, "actorList");
		boolean found = false;
		for (Object a : actors)
			found |= a instanceof Actor && monster.equals(((Actor) a).getActorData().getName());
		assertTrue(monster, found);
		city.device.pump(300);
	}

	private static boolean holds(Player p, String name) {
		// Empty grids give a null item, so the null check comes before the name is read.
		for (int i = 0; i < p.bag.length; i++)
			if (Player.itemAt(p.bag, i) != null && name.equals(Player.itemAt(p.bag, i).getItemName()))
				return true;
		return false;
	}

	private static int free(Player p) {
		int n = 0;
		// Counts grids that are both empty and open; empty grids that are not open never count, so
		// a full bag gives 0.
		for (int i = 0; i < p.bag.length; i++)
			if (Player.itemAt(p.bag, i) == null && p.bag[i].getGridState() == ItemGrid.STATE_OPEN)
				n++;
		return n;
	}
}
