package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.ui.campFight.CampFightView;
import game.ui.content.MoneyContent;
import game.ui.helper.ExpensesDialog;

import host.BattleArea;
import host.BitmapSurface;
import host.CampFightArea;
import host.Device;
import host.FunctionArea;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.ArrayList;
import java.util.List;

import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Camp fight (daily ▸ 阵营战): the window (8304 -> 8306, 8305 the camps and the top three, 8312 the log of 30);
 * inspire with experience (8311; refused, 鼓舞失败, once the experience is spent) and with gold; auto fight (8313);
 * joining (8307 -> 8308, 8309) fights a match (24578 type 4) whose result goes to the record and the log, twice, the
 * "my matches" list keeping both of the player's rows as the log rolls on; the end (8310) closes it, which sends 8317.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampFightTest {

	@Test
	public void inspireJoinMatchesAndTheEnd() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		CampFightArea camps = city.server.area(CampFightArea.class);
		int gold = me.money[Items.REAL_MONEY];
		CampFightView v = CampFightView.instance;

		// The window, once the camp fight has started: its 30 minutes, the log of the camp's last 30 matches, the top
		// three.
		long start = System.currentTimeMillis();
		city.server.area(FunctionArea.class).campFightStarts();
		Ui.joinDaily(city, "阵营战");
		// The list is fetched once, and `rows(log)` re-reads its RichText children on every call,
		// so later waits see the refreshed log.
		ListBox log = Playback.control(v, "mList");
		// All three must hold together. `joinable()` guards against tapping 报名 before the record
		// has arrived.
		assertTrue("camp fight", city.device.waitUntil(() -> v.isActive() && joinable()
				&& rows(log).size() == 30, City.WAIT));
		// A few more frames are pumped so the countdown and the top-three labels are filled before
		// they are read.
		city.device.pump(300);
		long end = Playback.control(Playback.control(v, "countdown"), "endTime");
		assertTrue("30 minutes from its start", end >= start + 30 * 60 * 1000 - 1000);
		assertTrue(Playback.shows(v, "萧峰"));
		assertTrue(Playback.shows(v, "6连胜"));

		// Inspire: with 500 experience, refused when it is spent, with 10 gold.
		Component notices = Playback.control(v, "view");
		city.tap(v, "阅历鼓舞");
		confirm(city);
		Ui.waitNotice(city, notices, "鼓舞成功");
		assertTrue(city.device.waitUntil(() -> Playback.shows(v, "鼓舞加成:10%"), City.WAIT));
		assertEquals(300, me.money[Items.EXPERIENCE]);
		city.tap(v, "阅历鼓舞");
		confirm(city);
		Ui.waitNotice(city, notices, "鼓舞失败");
		// The refused inspire leaves the bonus at 10%.
		assertTrue(Playback.shows(v, "鼓舞加成:10%"));
		city.tap(v, "元宝鼓舞");
		confirm(city);
		assertTrue(city.device.waitUntil(() -> Playback.shows(v, "鼓舞加成:20%"), City.WAIT));
		// The gold inspire costs 10 gold and lifts the bonus from 10% to 20%.
		assertEquals(gold - 10, me.money[Items.REAL_MONEY]);

		// Auto fight.
		city.tap(v, "自动参战");
		Ui.waitNotice(city, notices, "已开启自动参战");

		// Joining fights a match; its result goes to the record and the log.
		city.tap(v, "报名");
		assertTrue(city.device.waitUntil(() -> "报名成功".equals(Ui.toast()), City.WAIT));
		// The outcome picks the expected record values: 1 or 0 for index 0, and 10 or 3 for index
		// 2.
		boolean won = match(city, me);
		// The expected strings keep a leading space, matching how the MoneyContent value reads.
		assertEquals(won ? " 1" : " 0", value(0));
		assertEquals(won ? " 10" : " 3", value(2));
		assertTrue(won ? "won" : "lost", mine(rows(log)).size() == 1);

		// My matches: the player's row alone; after another match, both of his rows.
		city.tap(v, "我的战报");
		// 我的战报 narrows the log to the player's own rows, here the single match so far.
		assertTrue(city.device.waitUntil(() -> rows(log).size() == 1, City.WAIT));
		city.tap(v, "报名");
		match(city, me);
		// `camps.fights(me) == 2` makes sure the server has recorded the second match before the
		// rows are counted. The 500 ms pump then lets the list refresh.
		assertTrue(city.device.waitUntil(() -> v.isVisible() && camps.fights(me) == 2, City.WAIT));
		city.device.pump(500);
		// The rows themselves are the failure message, so a mismatch shows what the list held.
		assertEquals(rows(log).toString(), 2, rows(log).size());
		assertEquals(2, mine(rows(log)).size());

		// The end closes the window, which tells the server (8317).
		camps.end();
		assertTrue("closed", city.device.waitUntil(() -> !v.isActive(), City.WAIT));
		assertTrue("8317", city.device.waitUntil(() -> city.server.getGameRequests(8317) == 1, City.WAIT));
	}

	/** Whether the window has the player's record (8306), without which its join does nothing. */
	private static boolean joinable() {
		// `Playback.control` throws checked exceptions, which a `waitUntil` lambda cannot pass on,
		// so they are rethrown as `AssertionError`.
		try {
			return Playback.control(CampFightView.instance, "myInfo") != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A match: its battle plays to the reward view; true when the player won. */
	private static boolean match(City city, Player me) {
		Playback fight = new Playback(city, me, BattleArea.CAMP).plays();
		// The reward view's title follows the outcome, so the wait looks for the matching text.
		fight.rewards(fight.won() ? "战斗胜利" : "战斗失败");
		// The next tap goes to the camp window, so the helper returns only once that window is
		// visible again.
		assertTrue(city.device.waitUntil(() -> CampFightView.instance.isVisible(), City.WAIT));
		return fight.won();
	}

	private static void confirm(City city) {
		assertTrue("cost", city.device.waitUntil(() -> ExpensesDialog.instance.isActive(), City.WAIT));
		city.tap(ExpensesDialog.instance, "确定");
	}

	/** The record's value i (0 best streak, 1 streak, 2 credit, 3 money). */
	private static String value(int i) throws Exception {
		Component[] values = Playback.control(CampFightView.instance, "infoComps");
		// Each record component's content is a MoneyContent, whose value string is compared as
		// shown.
		return ((MoneyContent) values[i].content()).getValue();
	}

	/** The log's rows, their words. */
	private static List<String> rows(ListBox log) {
		List<String> out = new ArrayList<String>();
		// Rows come in the order `City.all` walks the list, one string per RichText via
		// `Playback.words`.
		for (Component c : City.all(log, c -> c instanceof RichText))
			out.add(Playback.words(c));
		return out;
	}

	/** The rows of the player's matches. */
	private static List<String> mine(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String r : rows)
			if (r.startsWith("李逍遥") || r.contains("\n李逍遥战败"))
				out.add(r);
		return out;
	}
}
