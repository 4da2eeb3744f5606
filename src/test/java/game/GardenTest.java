/*
 * Opens the garden from the top bar and checks each action against the server's `GardenArea`
 * record and the client's `GardenInfo`, which is read from a private field of `GardenView`. Fields
 * are tapped and sampled at screen points worked out from the `FIELD` grid offsets. The money
 * checks build on one another: real money starts at 1000 and gold drops step by step, so the steps
 * must run in this order. Planting happens in `PlantView`, whose selected tab pane is re-read
 * through `pane` on every use.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.garden.Field;
import data.garden.GardenInfo;

import game.data.delegate.AccountActorDelegate;
import game.ui.garden.GardenView;
import game.ui.garden.PlantView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.tip.Tip;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.GardenArea;
import host.Items;
import host.Player;

import java.util.ArrayList;
import java.util.List;

import mgui.control.RichLabel;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The garden (牧场 -> 药园): the nine fields by state; a ripe one harvested, a growing one finished at once (its
 * plant shows), a closed one opened after the confirm; planting: refused with no partner, another seed, its quality
 * refreshed and set to the best, a planting bought, the field levelled up, a partner chosen, planted (the field grows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GardenTest {
	/** Where GardenView draws each field: steps of 70 x 35 from 90 below the screen's middle. */
	private static final int[][] FIELD = { { 0, -2 }, { -1, -1 }, { 1, -1 }, { -2, 0 }, { 0, 0 }, { 2, 0 }, { -1, 1 },
			{ 1, 1 }, { 0, 2 } };
	/**
	 * Held in a field so that the helpers `tap`, `plant` and `message` can reach its device.
	 */
	private City city;

	@Test
	public void harvestFinishOpenAndPlant() throws Exception {
		city = new City();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		GardenArea.Garden garden = city.server.area(GardenArea.class).garden(me);
		// Set on the server before entering, so the client starts with it: 1000 − 10 = 990, then −
		// 500 = 490, − 50 = 440, − 10 = 430.
		me.money[Items.REAL_MONEY] = 1000;
		city.enterCity();
		AccountActor mine = AccountActorDelegate.instance.mAccountActor();

		// The top bar's 牧场: one field ripe (摇钱树, 优秀: its picture), one growing, four empty, three closed.
		city.tap(City.all(MenuBar.instance.getTop(), c -> c instanceof Menu).get(7)); // 87, 19, 10, 12, 15, 88, 96, 17
		assertTrue(city.device.waitUntil(() -> GardenView.Instance.isActive() && info() != null && city.device.drawn(),
				City.WAIT));
		// The fields' states in order: 2 ripe, 1 empty, 4 growing, 0 closed, as the later checks
		// bear out (harvested 0 → 1, finished 2 → 4 → 2, opened 5 → 1, planted 1 → 4).
		assertEquals("[2, 1, 4, 1, 1, 0, 0, 0, 0]", states().toString());
		assertEquals(0xff00aeef, plant(0));
		// Harvest: 3000 铜钱.
		tap(0);
		// Harvesting brings gold to 15000; refreshing then costs 1000 (14000) and levelling up
		// costs 2000 (12000).
		assertTrue(city.device.waitUntil(() -> state(0) == 1 && mine.getGameMoney() == 15000, City.WAIT));
		// The growing one finished for 10 元宝: 灵芝草 (良好) shows.
		tap(2);
		assertTrue(city.device.waitUntil(() -> state(2) == 2 && mine.getRealMoney() == 990 && plant(2) == 0xff22ac38,
				City.WAIT));
		// A closed field opened for 500 元宝.
		tap(5);
		city.tap(message("开启土地需要花费500元宝，确定开启吗？"), "确定");
		assertTrue(city.device.waitUntil(() -> state(5) == 1 && mine.getRealMoney() == 490, City.WAIT));

		// An empty field: the plant window with the three seeds.
		tap(1);
		assertTrue(city.device.waitUntil(() -> PlantView.Instance.isActive() && !NetWaiting.isInWaiting()
				&& tabs().pageNum() == 3 && city.device.drawn(), City.WAIT));
		// The server has recorded which field the plant window is for.
		assertEquals(1, garden.field);
		// No partner chosen: the window refuses to plant.
		city.tap(pane(), "种植");
		city.tap(message("请先选择种植的伙伴"), "关闭");
		// 经验果: refreshed to 良好 for 1000 铜钱, then 完美 for 50 元宝.
		city.tap(tabs().getHead(1));
		// The second tab's seed becomes the server's type 2.
		assertTrue(city.device.waitUntil(() -> garden.type == 2 && !NetWaiting.isInWaiting(), City.WAIT));
		assertTrue(shows(pane(), "种植收益: 200阅历"));
		city.tap(pane(), "刷新");
		assertTrue(city.device.waitUntil(() -> shows(pane(), "良好") && mine.getGameMoney() == 14000, City.WAIT));
		city.tap(pane(), "一键最高");
		assertTrue(city.device.waitUntil(() -> shows(pane(), "完美") && mine.getRealMoney() == 440, City.WAIT));
		// One more planting for 10 元宝; the field to level 2 for 2000 铜钱.
		city.tap(pane(), "购买次数");
		assertTrue(city.device.waitUntil(() -> shows(pane(), "剩余3次") && mine.getRealMoney() == 430, City.WAIT));
		city.tap(pane(), "升级土地");
		assertTrue(city.device.waitUntil(() -> shows(pane(), "2级, 收益+10%") && mine.getGameMoney() == 12000
				&& shows(pane(), "种植收益: 1100阅历"), City.WAIT));
		// The partner: 赵灵儿.
		city.tap(pane(), "选择");
		assertTrue(city.device.waitUntil(() -> row("赵灵儿") != null && city.device.drawn(), City.WAIT));
		city.tap(row("赵灵儿"));
		assertTrue(city.device.waitUntil(() -> shows(pane(), "已选择:赵灵儿") && !NetWaiting.isInWaiting(), City.WAIT));
		// The partner chosen is the hero's second role on the server.
		assertEquals(me.roles.get(1).getActorID(), garden.actor);
		// Planted: the window closes, the field grows 经验果 (完美) for two hours.
		city.tap(pane(), "种植");
		assertTrue(city.device.waitUntil(() -> !PlantView.Instance.isActive() && state(1) == 4, City.WAIT));
		// The end of growth lies over an hour ahead, which shows that the full growth time was
		// set.
		assertTrue(field(1).getCdTime() > System.currentTimeMillis() + 3600 * 1000);
		assertEquals(210, garden.plots[1].icon);
		assertEquals(2, garden.days);
	}

	private static GardenInfo info() {
		// `gi` is private in `GardenView`, so it is read by reflection; a missing field fails the
		// test as an `AssertionError`.
		try {
			java.lang.reflect.Field f = GardenView.class.getDeclaredField("gi");
			f.setAccessible(true);
			return (GardenInfo) f.get(GardenView.Instance);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The client's copy of a field. */
	private static Field field(int id) {
		return info().getFields()[id];
	}

	private static int state(int id) {
		return field(id).getState();
	}

	private static List<Integer> states() {
		// Copied into a list so that all nine states compare as one string.
		List<Integer> out = new ArrayList<Integer>();
		for (Field f : info().getFields())
			out.add((int) f.getState());
		return out;
	}

	private static int x(int id) {
		// Column offset × 70 from the middle; on an 800-wide screen field 3 at {-2, 0} lies at 400
		// − 140 = 260.
		return GameApp.Instance().width() / 2 + FIELD[id][0] * 70;
	}

	private static int y(int id) {
		// 90 below the middle plus row × 35; field 0 at row −2 lies at height/2 + 20.
		return GameApp.Instance().height() / 2 + 90 + FIELD[id][1] * 35;
	}

	/** Taps a field in its middle. */
	private void tap(int id) {
		// Taps only land on fields once frames are drawn.
		assertTrue(city.device.drawn());
		city.device.tap(x(id), y(id));
	}

	/** The colour on the screen where a field's plant stands (its picture's lower middle). */
	private int plant(int id) {
		// Samples 20 below the field's middle, where the plant picture is drawn, as an ARGB value.
		return city.device.screen().getPixel(x(id), y(id) + 20);
	}

	private static TabView tabs() {
		return (TabView) City.find(PlantView.Instance, c -> c instanceof TabView);
	}

	/** The seed tab's pane shown. */
	private static UIContainer pane() {
		// The selected page's body, looked up again on each call, since changing tab changes it.
		return (UIContainer) tabs().getBody(tabs().selectPageIndex());
	}

	/** Whether a label or rich label under root shows text (in it). */
	private static boolean shows(UIContainer root, String text) {
		// A label must match exactly, while a rich label need only contain the text; either way it
		// must be visible.
		return City.find(root, c -> c.isVisible() && (text.equals(City.text(c))
				|| c instanceof RichLabel && ((RichLabel) c).getText().contains(text))) != null;
	}

	/** The partner list's row of this partner. */
	private static Component row(String name) {
		// The partner list is shown in the `Tip` window; a row is matched by its text starting
		// with the name.
		return City.find(Tip.Instance(), c -> c instanceof RichLabel && c.isVisible()
				&& ((RichLabel) c).getText().startsWith(name));
	}

	/** Waits for the message box (top layer) with this text. */
	private UIContainer message(String text) {
		// Pumps briefly after the box appears, then looks it up again so that the box returned is
		// fully set up.
		assertTrue(text, city.device.waitUntil(() -> Ui.box(text) != null, City.WAIT));
		city.device.pump(200);
		return Ui.box(text);
	}
}
