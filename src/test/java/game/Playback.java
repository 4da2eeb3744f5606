/*
 * Checks a battle as the client plays it against the battle the server built. The constructor
 * waits for the battle window and pairs the client's copy with the server's by battle id. `plays`
 * then waits for every round's HP losses to match the server's damage sums. `rewards` or `ended`
 * check the reward view and that the server heard exactly one more end of playback. Static helpers
 * for text matching, top-menu buttons, error boxes and private fields are shared with other tests.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.wnd.BattleWnd;

import data.newBattle.BActor;
import data.newBattle.BDamage;
import data.newBattle.BattleDesc;
import data.newBattle.RoundDetail;
import data.newBattle.RoundInfos;

import game.ui.map.BattleRewardView;

import host.BattleArea;
import host.Player;

import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.TopMenuBar;

import java.lang.reflect.Field;
import java.util.List;

import mgui.control.LayerFrame;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

/**
 * What the battle tests share: a battle as the client plays it (24578 in BattleWnd), checked against the one the
 * server built: every round played (each fighter's HP in the client's copy is its start HP less the HP damages of the
 * round), the reward view, and the end of playback reaching the server (24581).
 */
final class Playback {
	final City city;
	final Player player;
	/** The client's copy, whose fighters' HP the playback lowers. */
	final BattleDesc shown;
	/** The server's, as built. */
	final BattleDesc built;
	/**
	 * `endedBefore` is taken before anything is played, so `ended` can require exactly one more
	 * end rather than any.
	 */
	private final int endedBefore;

	/** Waits until the battle window plays a battle of this type. */
	Playback(City city, Player player, int type) {
		this.city = city;
		this.player = player;
		BattleArea battles = city.server.area(BattleArea.class);
		endedBefore = battles.ended(player);
		assertTrue("battle of type " + type, city.device.waitUntil(() -> BattleWnd.instance.isActive()
				&& BattleWnd.instance.getbDesc() != null && BattleWnd.instance.getbDesc().getBattleType() == type,
				City.WAIT));
		shown = BattleWnd.instance.getbDesc();
		// The server's copy is fetched by the client's battle id. Both must have the same number
		// of rounds, or the round-by-round comparison would be misaligned.
		built = battles.replay(shown.getBattleID());
		assertNotNull("built by the server", built);
		assertEquals(built.getBRounds().length, shown.getBRounds().length);
	}

	/** Waits while the rounds play: a first hit lands mid-battle, then every round has been played. */
	Playback plays() {
		// Only round 0 is polled for a first loss. Any HP lost there shows that playback has
		// started.
		assertTrue("a hit mid-battle", city.device.waitUntil(() -> hpLost(0) > 0, City.WAIT));
		int last = shown.getBRounds().length - 1;
		// The whole battle may take twice the usual wait. Each round is then asserted again, so a
		// failure names the round that did not play.
		assertTrue("every round played", city.device.waitUntil(() -> played(last), 2 * City.WAIT));
		for (int r = 0; r <= last; r++)
			assertTrue("round " + (r + 1) + " played", played(r));
		return this;
	}

	/** The reward view shows the result and these texts; its 确定 ends the playback, which the server hears. */
	Playback rewards(String result, String... texts) {
		assertTrue("reward view", city.device.waitUntil(() -> BattleRewardView.instance.isActive(), City.WAIT));
		// A short pump lets the reward view fill its labels before they are matched exactly.
		city.device.pump(300);
		assertTrue(result, City.shown(City.find(BattleRewardView.instance, c -> result.equals(City.text(c)))));
		for (String t : texts)
			assertTrue(t, City.shown(City.find(BattleRewardView.instance, c -> t.equals(City.text(c)))));
		city.tap(BattleRewardView.instance, "确定");
		return ended();
	}

	/** The client has told the server that the playback ended (24581), and the battle window closes. */
	Playback ended() {
		BattleArea battles = city.server.area(BattleArea.class);
		assertTrue("24581", city.device.waitUntil(() -> battles.ended(player) == endedBefore + 1, City.WAIT));
		assertTrue("battle window closed", city.device.waitUntil(() -> !BattleWnd.instance.isActive(), City.WAIT));
		return this;
	}

	boolean won() {
		return BattleArea.won(built);
	}

	/** Whether round r has been played: each of its fighters has lost exactly the HP the round takes. */
	private boolean played(int r) {
		BActor[] start = built.getBRounds()[r].getActors(), now = shown.getBRounds()[r].getActors();
		for (int i = 0; i < start.length; i++)
			if (now[i].getCurHP() != Math.max(0, start[i].getCurHP() - damage(built.getBRounds()[r], start[i].getPos())))
				return false;
		return true;
	}

	/** HP the fighters of round r have lost so far in the client's copy. */
	private int hpLost(int r) {
		BActor[] start = built.getBRounds()[r].getActors(), now = shown.getBRounds()[r].getActors();
		int lost = 0;
		for (int i = 0; i < start.length; i++)
			lost += start[i].getCurHP() - now[i].getCurHP();
		return lost;
	}

	/** The HP damage that a round deals to the fighter at pos: buff damages, hits, counter-attacks. */
	private static int damage(RoundInfos round, byte pos) {
		int sum = 0;
		for (RoundDetail rd : round.getRDetails()) {
			// Buff damages and hits are both scanned, either array may be null, and only damage
			// type 0 at this position counts as HP damage.
			for (BDamage[] ds : new BDamage[][] { rd.getBuffDamages(), rd.getDamages() })
				if (ds != null)
					for (BDamage b : ds)
						if (b.getDamageType() == 0 && b.getTarget() == pos)
							sum += b.getDamageValue();
			// A counter-attack's damage is added whenever its target is this position. Its damage
			// type is not checked.
			if (rd.getIsBeatBack() && rd.getBeatBackDamage().getTarget() == pos)
				sum += rd.getBeatBackDamage().getDamageValue();
		}
		return sum;
	}

	/** The words a label, rich label or rich text shows, without its colour marks ("@{#AARRGGBB|...}"). */
	static String words(Component c) {
		String t = c instanceof RichLabel ? ((RichLabel) c).getText() : City.text(c);
		// The regex strips each "@{#" with its hex digits and optional "|", and every "}" is then
		// dropped. "@{#FFFF0000|战斗胜利}" becomes "战斗胜利".
		return t == null ? null : t.replaceAll("@\\{#[-0-9a-fA-F]*\\|?", "").replace("}", "");
	}

	/** Whether a shown component under root shows words containing all these. */
	static boolean shows(UIContainer root, String... parts) {
		return City.find(root, c -> City.shown(c) && containsAll(words(c), parts)) != null;
	}

	private static boolean containsAll(String s, String... parts) {
		if (s == null)
			return false;
		for (String p : parts)
			if (!s.contains(p))
				return false;
		return true;
	}

	/** The top menu bar's button of a function (its menus are built in TopMenuBar.MENUS order). */
	static Component topMenu(int function) {
		// The i-th `Menu` under the top bar is paired with `MENUS[i]`. If the function is not
		// listed, the result is null.
		List<Component> menus = City.all(MenuBar.instance.getTop(), c -> c instanceof Menu);
		for (int i = 0; i < TopMenuBar.MENUS.length; i++)
			if (TopMenuBar.MENUS[i] == function)
				return menus.get(i);
		return null;
	}

	/** Waits for the error box (28672) with this text. */
	static UIContainer errorBox(City city, String text) {
		assertTrue(text, city.device.waitUntil(() -> !boxes(text).isEmpty(), City.WAIT));
		// The box is waited for, given 200 ms to lay out, and then read again, since the list was
		// rebuilt after the wait.
		city.device.pump(200);
		return (UIContainer) boxes(text).get(0);
	}

	private static List<Component> boxes(String text) {
		// Boxes are matched by the simple class name "MessageWnd" in the top layer, and must hold
		// a component whose text equals this one.
		return City.windows(LayerFrame.Layer.top, w -> w.getClass().getSimpleName().equals("MessageWnd")
				&& City.find((UIContainer) w, c -> text.equals(City.text(c))) != null);
	}

	/** A window's private control, to tap where it is drawn (its window holds no other handle on it). */
	static <T> T control(Object window, String name) throws Exception {
		// `getDeclaredField` looks only at the window's own class, so a field declared in a
		// superclass is not found.
		Field f = window.getClass().getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T t = (T) f.get(window);
		return t;
	}
}
