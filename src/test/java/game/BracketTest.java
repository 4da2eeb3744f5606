/*
 * Drives the cross-server top-16 bracket after the server's ladder has been moved past stage 1,
 * using LadderTest's helpers to open the free ladder and close windows. Match buttons are found by
 * climbing up from an entrant's name label, and the one guess view is reused for each match. The
 * server is advanced a round mid-test, so one bet lands on a match that has just been fought. The
 * money checks add up the single bet paid, the right guess and the rank award.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ui.crossServerFight.ChampionListView;
import game.ui.crossServerFight.CrossServerFightView;
import game.ui.crossServerFight.FreeCompView;
import game.ui.crossServerFight.GuessView;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.LadderArea;
import host.Player;

import java.util.List;

import mgui.control.Button;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cross-server fight's top-16 bracket (the free ladder's 十六强 查看, once stage 1 has ended): 17417 -> 17418
 * the tree, its first round fought; a fought match (17419 -> 17420) plays (17423 -> 24578 type 9); a bet on an open
 * match (17421 -> 17422) takes 10000 铜钱, and one on a match fought meanwhile is refused; the bets (17424), the
 * rewards with their state line, claimed (17426, 17428), the past champions (17430).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BracketTest {

	@Test
	public void watchBetSupportRewardsAndChampions() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		LadderArea ladder = city.server.area(LadderArea.class);
		// Ends stage 1 on the server before the ladder opens, so the free ladder shows the top-16
		// stage and its watch button.
		ladder.firstStageEnds();
		FreeCompView free = LadderTest.open(city);
		assertTrue(city.device.waitUntil(() -> Playback.shows(free, "十六强赛进行中"), City.WAIT));
		city.tap(Playback.control(free, "btn_watch_16_rank"));
		CrossServerFightView v = CrossServerFightView.instance;
		assertTrue("bracket", city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "萧峰"), City.WAIT));
		city.device.pump(300);
		for (String s : new String[] { "木婉清", "游坦之", "阿紫", "虚竹", "公冶乾", "丁春秋", "云中鹤" })
			assertTrue(s, Playback.shows(v, s));
		// isCanUse marks a match that can be opened: first-round matches in both halves and the
		// quarter-finals, but not yet the semi-finals.
		assertTrue("the first round fought", match(v, "萧峰", 1).isCanUse() && match(v, "云中鹤", 1).isCanUse());
		assertTrue("the quarter-finals open", match(v, "萧峰", 2).isCanUse());
		assertFalse("the semi-finals not yet", match(v, "萧峰", 3).isCanUse());

		// A fought match: no bets, its battle plays.
		GuessView g = GuessView.instance;
		city.tap(match(v, "萧峰", 1));
		assertTrue(city.device.waitUntil(() -> g.isActive() && Playback.shows(g, "十六强 第1场"), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(g, "木婉清"));
		// A fought match shows no support buttons, so no bet can be placed on it.
		assertFalse(Playback.shows(g, "支持"));
		city.tap(g, "观看战斗");
		Playback fight = new Playback(city, me, BattleArea.LADDER).plays();
		LadderTest.result(city, fight, "萧峰战胜了木婉清");
		assertTrue(city.device.waitUntil(() -> g.isVisible() && v.isActive() && Playback.shows(v, "萧峰"), City.WAIT));
		LadderTest.close(city, g);

		// A bet on the stronger entrant of the third quarter-final, 虚竹 (Lv58 against Lv48 or Lv42): both sides field
		// all their roles, so he wins from the left.
		int money = me.money[Items.GAME_MONEY];
		city.tap(match(v, "虚竹", 2));
		assertTrue(city.device.waitUntil(() -> g.isActive() && Playback.shows(g, "八强 第3场")
				&& Playback.shows(g, "花费10000铜钱竞猜, 猜中可得20000铜钱"), City.WAIT));
		city.device.pump(300);
		// Backs the left entrant.
		city.tap(bets(g).get(0));
		// The support buttons disappear once the bet is taken.
		assertTrue("bet taken", city.device.waitUntil(() -> !Playback.shows(g, "支持"), City.WAIT));
		assertEquals(money - 10000, me.money[Items.GAME_MONEY]);
		LadderTest.close(city, g);

		// The second quarter-final is fought while its view is open: the bet is refused.
		city.tap(match(v, "慕容复", 2));
		assertTrue(city.device.waitUntil(() -> g.isActive() && Playback.shows(g, "八强 第2场"), City.WAIT));
		city.device.pump(300);
		// Fights the next round on the server while this guess view is still open, so the bet
		// tapped below reaches a match that is already decided.
		ladder.nextRound();
		city.tap(bets(g).get(1));
		city.tap(Playback.errorBox(city, "该场比赛已经结束, 竞猜已截止"), "关闭");
		// The refused bet takes no money.
		assertEquals(money - 10000, me.money[Items.GAME_MONEY]);
		LadderTest.close(city, g);

		// The bets: the third quarter-final has been fought too, and guessed.
		city.tap(v, "我的支持");
		assertTrue(city.device.waitUntil(() -> LadderTest.window("SupportView") != null
				&& Playback.shows(LadderTest.window("SupportView"), "八强 第3场: 支持"), City.WAIT));
		city.device.pump(300);
		// nextRound also decided the third quarter-final, and the bet on its left entrant is
		// listed as a right guess.
		assertTrue(Playback.shows(LadderTest.window("SupportView"), "八强 第3场", "猜中, 铜钱+20000"));
		LadderTest.close(city, LadderTest.window("SupportView"));

		// The rewards: the state line, the rank's award and a right guess; claimed.
		int credit = me.money[Items.CREDIT];
		city.tap(v, "跨服奖励");
		assertTrue(city.device.waitUntil(() -> LadderTest.window("RewardView") != null
				&& Playback.shows(LadderTest.window("RewardView"), "自由赛第21名: 铜钱+20000 声望+200"), City.WAIT));
		Window rewards = LadderTest.window("RewardView");
		city.device.pump(300);
		assertTrue("state line", Playback.shows(rewards, "可领取以下奖励:"));
		assertTrue(Playback.shows(rewards, "竞猜猜中(八强 第3场): 铜钱+20000"));
		city.tap(rewards, "领取奖励");
		assertTrue(city.device.waitUntil(() -> Playback.shows(rewards, "奖励已领取"), City.WAIT));
		// After claiming, the rank award's line is gone and the claim button is disabled.
		assertFalse(Playback.shows(rewards, "自由赛第21名"));
		assertFalse(((Button) City.find(rewards, c -> "领取奖励".equals(City.text(c)))).isCanUse());
		// The start, less the 10000 bet, plus 20000 for the right guess and 20000 for rank 21.
		assertEquals(money - 10000 + 20000 + 20000, me.money[Items.GAME_MONEY]);
		// The 200 credit from the rank award.
		assertEquals(credit + 200, me.money[Items.CREDIT]);
		LadderTest.close(city, rewards);

		// The past champions.
		city.tap(v, "历届冠军");
		assertTrue(city.device.waitUntil(() -> ChampionListView.instance.isActive()
				&& Playback.shows(ChampionListView.instance, "无崖子"), City.WAIT));
		for (String s : new String[] { "第1届", "9800", "第3届", "李秋水" })
			assertTrue(s, Playback.shows(ChampionListView.instance, s));
	}

	/** The button of the match up levels above the entrant named leaf (1: its first-round match). */
	private static Button match(CrossServerFightView v, String leaf, int up) {
		// The first label carrying the entrant's name anywhere in the bracket.
		Component c = City.find(v, x -> leaf.equals(City.text(x)));
		// Runs up + 1 times: for up = 1 it climbs two parents from the label, for up = 2 three.
		for (int i = 0; i <= up; i++)
			c = c.Parent();
		UIContainer plan = (UIContainer) c;
		// The match's button is a Button whose parent is that container itself, not one nested
		// deeper.
		return (Button) City.find(plan, x -> x instanceof Button && x.Parent() == plan);
	}

	/** The two 支持 buttons, the left one first. */
	private static List<Component> bets(GuessView g) {
		return City.all(g, c -> c instanceof Button && "支持".equals(City.text(c)));
	}
}
