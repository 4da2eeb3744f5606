/*
 * Runs the fate window, hunting and exchange in one test, checking after each step both the client
 * (the cells and the AccountActor) and the server's Fates and Player. Cells and hunters are found
 * by the class of their content and read through private fields with get. get walks the
 * superclasses until it finds the field. The expected sums chain through the whole test. Copper
 * goes from 120000 to 82000 and then to 4000. Gold goes from 300 to 250 and then to 150. Pieces go
 * from 120 to 155, then to 185, then to 135. The bag's free count goes from 7 to 6.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;
import android.widget.Toast;

import com.game.app.R;

import data.actor.AccountActor;
import data.item.ItemGrid;

import game.data.delegate.AccountActorDelegate;
import game.effect.FloatingText;
import game.ui.fate.ExchangeFateView;
import game.ui.fate.FateView;
import game.ui.fate.HuntFateView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.StrengthMenuBar;

import host.BitmapSurface;
import host.Device;
import host.FateArea;
import host.GameServer;
import host.Items;
import host.Player;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mgui.control.Grid;
import mgui.control.LayerFrame;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Fates (命格): the fate bag and the hero's slots; a fate refused on a locked slot, moved, merged with the
 * confirm, taken off and put on the hero; combine all; a locked bag cell opened. Hunting: a hunter, the summon, hunt
 * all, the floating texts and the hunt bag, a hunter refused for 铜钱, picking up. Exchanging pieces: one exchanged,
 * the count in the title; one refused for pieces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FateTest {
	private City city;
	private Player me;
	private FateArea.Fates fates;

	@Test
	public void fateBagHuntingAndExchange() throws Exception {
		city = new City();
		me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		fates = city.server.area(FateArea.class).fates(me);
		// The copper is set before entering so that the client loads it with the player's data.
		me.money[Items.GAME_MONEY] = 120000; // enough for hunt all
		city.enterCity();
		AccountActor mine = AccountActorDelegate.instance.mAccountActor();

		// 强化 -> 心法 opens the fate window: four fates in the bag, 铜皮命 on the hero, the pieces, 4 locked cells.
		city.tap(City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(3)); // 83, 84, 4, 92 强化
		// The strength bar's third menu opens the fate window.
		Menu fate = (Menu) City.all(StrengthMenuBar.instance, c -> c instanceof Menu).get(2); // 3, 5, 6 心法
		assertTrue(city.device.waitUntil(() -> City.shown(fate), City.WAIT));
		city.tap(fate);
		assertTrue(city.device.waitUntil(() -> FateView.instance.isActive() && city.device.drawn(), City.WAIT));
		List<Component> bag = cells((Grid) City.find(FateView.instance, c -> c instanceof Grid));
		TabView roles = (TabView) City.find(FateView.instance, c -> c instanceof TabView);
		// Page 0 of the roles tab is the hero's slots.
		List<Component> hero = cells((UIContainer) roles.getBody(0));
		assertEquals("[破军命, 铜皮命, 凡尘命, 天机命, null, null, null, null, null, null, null, null, lock, lock, lock, lock]",
				names(bag).toString());
		assertEquals("[铜皮命, lock, lock, lock, lock, lock, lock, lock]", names(hero).toString());
		// 120 is the piece count shown in the window.
		assertTrue(shows(FateView.instance, "120"));

		// A locked slot of the hero (level 20) refuses the fate; nothing is sent.
		drag(bag.get(0), hero.get(1));
		// The refusal shows only as the game's toast, read through ShadowToast.
		assertTrue(city.device.waitUntil(() -> "该位置尚未开启".equals(toast()), City.WAIT));
		assertEquals("破军命", name(bag.get(0)));
		// To an empty cell, then onto 铜皮命 (20 exp), which it eats after the confirm.
		drag(bag.get(0), bag.get(4));
		assertTrue(city.device.waitUntil(() -> "破军命".equals(name(bag.get(4))) && name(bag.get(0)) == null, City.WAIT));
		drag(bag.get(4), bag.get(1));
		// The merge goes through only after the confirm in the message box; message waits for that
		// box to show.
		city.tap(message("破军命吞噬铜皮命获得50点经验，确定吗？"), "确定");
		assertTrue(city.device.waitUntil(() -> name(bag.get(4)) == null && "破军命".equals(name(bag.get(1))), City.WAIT));
		// After the merge the server and the client both hold 50 exp for the fate in cell 1.
		assertEquals(50, Player.itemAt(fates.bag, 1).getFateItem().getCurExp());
		assertEquals(50, mine.getFateBag()[1].getItem().getFateItem().getCurExp());
		// 铜皮命 off the hero, 天机命 on.
		drag(hero.get(0), bag.get(4));
		assertTrue(city.device.waitUntil(() -> "铜皮命".equals(name(bag.get(4))) && name(hero.get(0)) == null, City.WAIT));
		drag(bag.get(3), hero.get(0));
		assertTrue(city.device.waitUntil(() -> "天机命".equals(name(hero.get(0))) && name(bag.get(3)) == null, City.WAIT));
		assertEquals("天机命", Player.itemAt(me.hero().getFates(), 0).getItemName());

		// Combine all: 破军命 eats 凡尘命 and 铜皮命 (lv2, 40 exp): 120 exp, level 2.
		city.tap(FateView.instance, "一键合成");
		// After combine all, only cell 1 among the first five still holds a fate.
		assertTrue(city.device.waitUntil(() -> "[null, 破军命, null, null, null]".equals(names(bag).subList(0, 5).toString()),
				City.WAIT));
		assertEquals(2, mine.getFateBag()[1].getItem().getFateItem().getLevel());
		// A locked cell: 50 元宝 opens it.
		city.tap(bag.get(12));
		city.tap(message("开启1个命格背包格子需要50元宝，确定开启吗？"), "确定");
		// Opening the cell costs 50, leaving 250 gold, so the starting balance was 300.
		assertTrue(city.device.waitUntil(() -> name(bag.get(12)) == null && mine.getRealMoney() == 250, City.WAIT));
		assertEquals(ItemGrid.STATE_OPEN, fates.bag[12].getGridState());

		// The hunt window; the first hunter hunts 凡尘命, the second 铜皮命; the fourth is summoned; the third hunts pieces.
		city.tap(FateView.instance, "猎命");
		assertTrue(city.device.waitUntil(() -> HuntFateView.instance.isActive() && city.device.drawn(), City.WAIT));
		List<Component> hunters = City.all(HuntFateView.instance, c -> c.content() != null
				&& c.content().getClass().getSimpleName().equals("FateHunter"));
		List<Component> hunted = cells(HuntFateView.instance);
		// At the start only the first hunter is open.
		assertEquals("[true, false, false, false, false]", open(hunters).toString());
		city.tap(hunters.get(0));
		assertTrue(city.device.waitUntil(() -> floating().contains("凡尘命") && "凡尘命".equals(name(hunted.get(0))), City.WAIT));
		city.tap(hunters.get(1));
		assertTrue(city.device.waitUntil(() -> "铜皮命".equals(name(hunted.get(1))), City.WAIT));
		// After the two hunts, the first and third hunters show as open.
		assertEquals("[true, false, true, false, false]", open(hunters).toString());
		city.tap(HuntFateView.instance, "召唤命师");
		city.tap(message("花费100元宝直接召唤第四位命师，确定吗？"), "确定");
		// Summoning costs 100 more gold: 250 - 100 = 150.
		assertTrue(city.device.waitUntil(() -> open(hunters).get(3) && mine.getRealMoney() == 150, City.WAIT));
		city.tap(hunters.get(2));
		// The pieces rise from 120 by 35 to 155.
		assertTrue(city.device.waitUntil(() -> floating().contains("碎片+35") && mine.getFatePieceCount() == 155, City.WAIT));
		// The three hunts so far have cost 120000 - 82000 = 38000 copper.
		assertEquals(82000, mine.getGameMoney());
		// Hunt all: 天机命, 凡尘命, 30 pieces, 破军命; 4000 铜钱 left, too few for any hunter.
		city.tap(HuntFateView.instance, "一键猎命");
		assertTrue(city.device.waitUntil(() -> mine.getGameMoney() == 4000 && "天机命".equals(name(hunted.get(2))), City.WAIT));
		assertEquals("[凡尘命, 铜皮命, 天机命, 凡尘命, 破军命, null]", names(hunted).subList(0, 6).toString());
		// Hunt all brought 30 more pieces: 155 + 30 = 185.
		assertEquals(185, mine.getFatePieceCount());
		city.tap(hunters.get(0));
		assertTrue(city.device.waitUntil(() -> "铜钱不足".equals(toast()), City.WAIT));
		// The refused hunt leaves the server's copper at 4000.
		assertEquals(4000, me.money[Items.GAME_MONEY]);
		// Pick up: the five into the fate bag.
		city.tap(HuntFateView.instance, "一键拾取");
		// With the five fates picked up, the bag has 7 free cells.
		assertTrue(city.device.waitUntil(() -> name(hunted.get(0)) == null && mine.getFateBagFreeNum() == 7, City.WAIT));
		assertNull(Player.itemAt(fates.hunted, 4));

		// The exchange window; 破军命 for 50 pieces; 天机命 (150) refused, 135 left.
		city.tap(HuntFateView.instance, "兑换");
		assertTrue(city.device.waitUntil(() -> ExchangeFateView.instance.isActive() && City.find(ExchangeFateView.instance,
				c -> "兑换".equals(City.text(c)) && City.shown(c)) != null, City.WAIT));
		// The title shows the pieces left after hunting, 185.
		assertTrue(shows(ExchangeFateView.instance, "命格兑换(碎片:185个)"));
		List<Component> buttons = City.all(ExchangeFateView.instance, c -> "兑换".equals(City.text(c)));
		city.tap(buttons.get(0));
		city.tap(message("确定花费50个命格碎片兑换破军命吗？"), "确定");
		// The exchange cost 50 pieces: 185 - 50 = 135.
		assertTrue(city.device.waitUntil(() -> shows(ExchangeFateView.instance, "命格兑换(碎片:135个)"), City.WAIT));
		// The exchanged fate took one more bag cell: 7 - 1 = 6.
		assertEquals(6, mine.getFateBagFreeNum());
		assertEquals(135, fates.pieces);
		city.tap(buttons.get(1));
		assertTrue(city.device.waitUntil(() -> "命格碎片不足".equals(toast()), City.WAIT));
		// The refused exchange leaves the server's pieces at 135.
		assertEquals(135, fates.pieces);
	}

	/** The fate cells (a fate grid shown) under root, in order. */
	private static List<Component> cells(UIContainer root) {
		return City.all(root, c -> c.content() != null && c.content().getClass().getSimpleName().equals("FateGridSContent"));
	}

	/** What a fate cell shows: its fate's name, null when empty, "lock" when locked. */
	private static String name(Component cell) {
		ItemGrid g = (ItemGrid) get(cell.content(), "fate");
		// A missing grid and an empty grid both give null; a closed grid gives "lock" even if it
		// holds an item.
		return g == null ? null : g.getGridState() == ItemGrid.STATE_CLOSE ? "lock" : g.getItem() == null ? null : g.getItem().getItemName();
	}

	private static List<String> names(List<Component> cells) {
		List<String> out = new ArrayList<String>();
		for (Component c : cells)
			out.add(name(c));
		return out;
	}

	/** Whether a label or a window's title under root shows this text. */
	private static boolean shows(UIContainer root, String text) {
		return City.find(root, c -> (text.equals(City.text(c)) || c.content() instanceof TextContent
				&& text.equals(((TextContent) c.content()).getText())) && City.shown(c)) != null;
	}

	/** Whether each hunter shows as waiting. */
	private static List<Boolean> open(List<Component> hunters) {
		List<Boolean> out = new ArrayList<Boolean>();
		for (Component h : hunters)
			out.add((Boolean) get(h.content(), "isOpen"));
		return out;
	}

	/** The texts floating over the mid layer. */
	private static List<String> floating() {
		List<String> out = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Object> effects = (List<Object>) get(LayerFrame.getLayerFrame(LayerFrame.Layer.mid), "effcts");
		// The mid layer's live effect list is read under its own monitor, and only the
		// FloatingText texts are copied out.
		synchronized (effects) {
			for (Object e : effects)
				if (e instanceof FloatingText)
					out.add((String) get(e, "text"));
		}
		return out;
	}

	private static Object get(Object o, String field) {
		// A missing field moves the search to the superclass; if no class up to Object has it, the
		// test fails with an AssertionError.
		for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// on to the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no " + field);
	}

	/** The text of the last toast (the game's own view). */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A missing toast or toast view gives null, and the text comes from the game's own toast
		// layout through its tvTextToast view.
		TextView v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tvTextToast);
		return v == null ? null : v.getText().toString();
	}

	private void drag(Component from, Component to) {
		Rect a = from.renderArea(), b = to.renderArea();
		city.device.drag(a.centerX(), a.centerY(), b.centerX(), b.centerY());
	}

	/** Waits for the message box (top layer) with this text. */
	private UIContainer message(String text) {
		assertTrue(text, city.device.waitUntil(() -> box(text) != null, City.WAIT));
		// Frames are drawn so the box is laid out before its buttons are tapped.
		city.device.pump(200);
		return box(text);
	}

	private static UIContainer box(String text) {
		// The first MessageWnd on the top layer with any text containing the given text is
		// returned; null if none matches yet.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd")))
			if (City.find((UIContainer) w, c -> City.text(c) != null && City.text(c).contains(text)) != null)
				return (UIContainer) w;
		return null;
	}
}
