/*
 * Plays the cross-server free ladder from the daily list against the in-process server. It covers
 * the opening view, help, one won challenge, the cool-down refusal, a replay of the record, the
 * next page of opponents, and the top ten once stage 1 ends on the server. Each block waits on
 * FreeCompView's text before the next tap. Battles go through Playback, with plays waiting for the
 * fight and result calling ended after 关闭. The static helpers open the view, read a battle's
 * result, find top-layer windows by class name and close a window, and other tests in the package
 * can use them.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.BattleWnd;
import com.game.wnd.NetWaiting;

import data.function.EveryDayFuncData;

import game.ui.crossServerFight.FreeCompView;
import game.ui.crossServerFight.HelpView;
import game.ui.everyDayMission.EveryDayMissionView;
import game.ui.map.BattleRewardView;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.LadderArea;
import host.Player;

import mgui.control.Button;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cross-server fight's free ladder (daily ▸ 跨服战): 17408 -> 17409 the rank, awards, top three and opponents,
 * with the ranking's button off while stage 1 runs; help (17432); a challenge (17410 -> 17411 + 24578 type 9) wins
 * the rival's rank and starts the cool-down, in which a second challenge is refused; the record plays again (17434);
 * the next opponents (17413); when stage 1 ends (17412) the ranking's button opens the top ten (17415).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LadderTest {

	@Test
	public void challengeCoolDownRecordRefreshHelpAndTheTopTen() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		// The credit before any fight, to check the challenge's award later.
		int credit = me.money[Items.CREDIT];
		FreeCompView v = open(city);
		// Each text gets its own wait, so a failure names the first one missing.
		for (String s : new String[] { "历史最高:21", "铜钱+20000", "第一阶段时间:至", "十六强赛尚未开始", "萧峰", "虚竹", "段誉", "古笃诚",
				"朱丹臣", "阿朱", "钟灵", "木婉清" })
			assertTrue(s, city.device.waitUntil(() -> Playback.shows(v, s), City.WAIT));
		// The ranking button is found once by its control name and reused after stage 1 ends.
		Button ranking = Playback.control(v, "btn_watch_freeC_rank");
		assertFalse("no ranking while stage 1 runs", ranking.isCanUse());

		city.tap(Playback.control(v, "helpButton"));
		assertTrue("help", city.device.waitUntil(() -> HelpView.instance.isActive()
				&& Playback.shows(HelpView.instance, "跨服战分两个阶段"), City.WAIT));
		close(city, HelpView.instance);

		// A challenge: the battle plays, its result text closes it; the window comes back with the new rank.
		city.tap(v, "古笃诚");
		Playback fight = new Playback(city, me, BattleArea.LADDER).plays();
		assertTrue(fight.won());
		// Beating 古笃诚 moves the player from rank 21 to 20.
		result(city, fight, "你战胜了古笃诚, 排名升至20");
		assertTrue(city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "当前排名:20")
				&& Playback.shows(v, "（挑战冷却:"), City.WAIT));
		assertTrue(Playback.shows(v, "历史最高:20"));
		assertTrue(Playback.shows(v, "你战胜了古笃诚"));
		// Once beaten, the rival must no longer be shown as a shown label in the window.
		assertTrue("the beaten rival is no longer above", City.find(v, c -> "古笃诚".equals(City.text(c)) && City.shown(c)) == null);
		// The won challenge must add exactly 30 credit.
		assertEquals(credit + 30, me.money[Items.CREDIT]);

		// In the cool-down a challenge is refused.
		city.tap(v, "朱丹臣");
		UIContainer box = Playback.errorBox(city, "挑战冷却中, 请稍后再来");
		assertFalse(BattleWnd.instance.isActive());
		city.tap(box, "关闭");

		// The record plays again.
		city.tap(v, "你战胜了古笃诚");
		Playback replay = new Playback(city, me, BattleArea.LADDER).plays();
		// The replay must build the same battle id as the fight it plays again.
		assertEquals(fight.built.getBattleID(), replay.built.getBattleID());
		result(city, replay, "你战胜了古笃诚");
		assertTrue(city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "朱丹臣"), City.WAIT));

		// The next five up.
		city.tap(v, "上一页");
		// 上一页 brings the five ranked higher: 邓百川 appears and 朱丹臣 goes.
		assertTrue(city.device.waitUntil(() -> Playback.shows(v, "邓百川") && !Playback.shows(v, "朱丹臣"), City.WAIT));
		for (String s : new String[] { "风波恶", "包不同", "云中鹤", "叶二娘" })
			assertTrue(s, Playback.shows(v, s));

		// Stage 1 ends: the ranking's button opens the top ten.
		city.server.area(LadderArea.class).firstStageEnds();
		assertTrue(city.device.waitUntil(() -> Playback.shows(v, "十六强赛进行中") && ranking.isCanUse(), City.WAIT));
		city.tap(ranking);
		assertTrue("top ten", city.device.waitUntil(() -> window("Top10View") != null
				&& Playback.shows(window("Top10View"), "萧峰"), City.WAIT));
		// Besides a name, two numbers the top ten must show are checked.
		for (String s : new String[] { "叶二娘", "60", "42" })
			assertTrue(s, Playback.shows(window("Top10View"), s));
	}

	/** Daily ▸ 跨服战 ▸ 参加: the free ladder's window, once 17409 has filled it. */
	static FreeCompView open(City city) {
		EveryDayMissionView daily = EveryDayMissionView.instance;
		city.tap(Ui.topMenu(15));
		// NetWaiting must be idle and the daily data loaded before the list is searched.
		assertTrue("daily", city.device.waitUntil(() -> daily.isActive() && EveryDayFuncData.everyFuncData != null
				&& !NetWaiting.isInWaiting(), City.WAIT));
		city.device.pump(200);
		// The 跨服战 row is found before scrolling and the same object is tapped afterwards.
		UIContainer plan = (UIContainer) City.find(daily, c -> c.getClass().getSimpleName().equals("MissionPlan")
				&& City.find((UIContainer) c, x -> "跨服战".equals(City.text(x))) != null);
		// Three upward drags of 300 pixels scroll the daily list so the row's 参加 can be reached.
		for (int i = 0; i < 3; i++)
			city.device.drag(400, 400, 400, 100);
		city.device.pump(300);
		city.tap(plan, "参加");
		FreeCompView v = FreeCompView.instance;
		// The view counts as filled once 当前排名: shows and no request is pending.
		assertTrue("free ladder", city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "当前排名:")
				&& !NetWaiting.isInWaiting(), City.WAIT));
		city.device.pump(300);
		return v;
	}

	/** The battle's end shows its result text; 关闭 ends the playback. */
	static void result(City city, Playback battle, String text) {
		assertTrue("result", city.device.waitUntil(() -> BattleRewardView.instance.isActive(), City.WAIT));
		city.device.pump(300);
		assertTrue(text, Playback.shows(BattleRewardView.instance, text));
		city.tap(BattleRewardView.instance, "关闭");
		battle.ended();
	}

	/** The open top-layer window of this class (the view's own classes are not public). */
	static Window window(String name) {
		// Matches the simple class name and returns the first such window, or null.
		return (Window) City.windows(LayerFrame.Layer.top, w -> w.getClass().getSimpleName().equals(name)).stream()
				.findFirst().orElse(null);
	}

	/** Closes a window with its close button (its first button). */
	static void close(City city, Window w) {
		// Relies on the window's first Button being its close button.
		city.tap(City.find(w, c -> c instanceof Button));
		assertTrue("closed", city.device.waitUntil(() -> !w.isActive(), City.WAIT));
	}
}
