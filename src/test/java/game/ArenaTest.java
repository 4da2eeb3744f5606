/*
 * Walks through the arena from the city. It opens the window, challenges the first opponent above
 * the player and replays the logged battle. It is then refused once the attempts run out, buys one
 * attempt back, and uses the top-ten list's row menu. Every step checks both the views' rendered
 * text and the server's Player record. The steps depend on each other: the win spends the single
 * attempt, and that is why the second challenge is refused.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.BattleWnd;

import game.ui.JJC.JJCView;
import game.ui.JJC.MenuView;
import game.ui.JJC.Top10View;
import game.ui.chat.ChatWindow;
import game.ui.role.role.RoleView;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arena and playback: the arena window (8272 pushed on entering) with the five opponents above the player; a
 * challenge plays a battle (24578 type 2) to its reward view and 24581, then 8273 brings the log line, the streak and
 * the attempts left, and the ranking moves up; the logged battle plays again (8293); with no attempts left a challenge
 * is refused; an attempt is bought (8296); the top ten (8294 -> 8295) and a row's menu: add friend (8260), detail
 * (8249), private chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaTest {

	@Test
	public void challengeReplayAttemptsAndTheTopTen() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		// Balances are read before entering, so later assertions measure only this test's gains
		// and costs.
		int credit = me.money[Items.CREDIT], gold = me.money[Items.REAL_MONEY];

		// The arena: the player's ranking, attempts, and the opponents ranked just above.
		city.tap(Playback.topMenu(12));
		assertTrue("arena", city.device.waitUntil(() -> JJCView.instance.isActive(), City.WAIT));
		// Pumping lets the opponent list render after the window turns active and before its text
		// is read.
		city.device.pump(300);
		assertTrue(Playback.shows(JJCView.instance, "当前排名:500"));
		assertTrue(Playback.shows(JJCView.instance, "剩余挑战:1次"));
		for (String name : new String[] { "侯人英", "洪人雄", "于人豪", "罗人杰", "贾人达" })
			assertTrue(name, Playback.shows(JJCView.instance, name));
		assertTrue(Playback.shows(JJCView.instance, "排名:499"));

		// A challenge: the battle plays to its reward; the window then shows the log line, streak, attempts, ranking.
		tapCard(city, "侯人英");
		// The fight's built battle is kept so its id can be compared with the replay's.
		Playback fight = new Playback(city, me, BattleArea.ARENA).plays();
		assertTrue(fight.won());
		fight.rewards("战斗胜利", "声望+20", "铜钱+300");
		assertTrue(city.device.waitUntil(() -> JJCView.instance.isVisible()
				&& Playback.shows(JJCView.instance, "当前排名:499"), City.WAIT));
		assertTrue(Playback.shows(JJCView.instance, "连胜:1"));
		assertTrue(Playback.shows(JJCView.instance, "排名奖励:", "第499名"));
		assertTrue(Playback.shows(JJCView.instance, "剩余挑战:0次"));
		assertTrue(Playback.shows(JJCView.instance, "你挑战了", "侯人英", "胜利", "排名升至499"));
		// The beaten rival's label must no longer be among the shown cards once the player stands
		// at 499.
		assertTrue("the beaten rival is no longer above", City.find(JJCView.instance,
				c -> "侯人英".equals(City.text(c)) && City.shown(c)) == null);
		assertEquals(499, me.ranking);
		// Credit rises by the 20 from the reward line, as the ranking moves from 500 to 499.
		assertEquals(credit + 20, me.money[Items.CREDIT]);

		// The logged battle plays again.
		city.tap(JJCView.instance, "观看");
		Playback replay = new Playback(city, me, BattleArea.ARENA).plays();
		// The same battle id shows that the replay plays the recorded battle and not a new fight.
		assertEquals(fight.built.getBattleID(), replay.built.getBattleID());
		replay.rewards("战斗胜利");

		// No attempts left: the challenge is refused.
		tapCard(city, "洪人雄");
		// With 0 attempts left, the answer is an error box and no battle window opens.
		UIContainer box = Playback.errorBox(city, "今日挑战次数已用完, 可点击增加购买次数");
		assertFalse(BattleWnd.instance.isActive());
		city.tap(box, "关闭");

		// An attempt bought.
		city.tap(JJCView.instance, "增加");
		assertTrue(city.device.waitUntil(() -> Playback.shows(JJCView.instance, "剩余挑战:1次"), City.WAIT));
		// One attempt costs 10 real money, taken from the balance read at the start.
		assertEquals(gold - 10, me.money[Items.REAL_MONEY]);

		// The top ten, and a row's menu.
		city.tap(Playback.control(JJCView.instance, "heroButton"));
		assertTrue("top ten", city.device.waitUntil(() -> Top10View.instance.isActive()
				&& Playback.shows(Top10View.instance, "独孤求败"), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(Top10View.instance, "余沧海"));
		// The request counters are read before the taps, so each menu item is shown to send
		// exactly one more request.
		int friends = city.server.getGameRequests(8260), details = city.server.getGameRequests(8249);
		city.tap(Top10View.instance, "独孤求败");
		menu(city);
		city.tap(MenuView.instance, "加为好友");
		assertTrue("8260", city.device.waitUntil(() -> city.server.getGameRequests(8260) == friends + 1, City.WAIT));
		city.tap(Top10View.instance, "东方不败");
		menu(city);
		city.tap(MenuView.instance, "查看资料");
		assertTrue("8249", city.device.waitUntil(() -> city.server.getGameRequests(8249) == details + 1, City.WAIT));
		assertTrue("detail window", city.device.waitUntil(() -> RoleView.otherRoleView.isActive(), City.WAIT));
		city.device.pump(200);
		city.tap(RoleView.otherRoleView.closeBtn());
		city.tap(Playback.control(JJCView.instance, "heroButton"));
		assertTrue("top ten again", city.device.waitUntil(() -> Top10View.instance.isActive()
				&& Playback.shows(Top10View.instance, "风清扬"), City.WAIT));
		city.device.pump(300);
		city.tap(Top10View.instance, "风清扬");
		menu(city);
		city.tap(MenuView.instance, "私聊");
		// Private chat must replace both arena windows, not open on top of them.
		assertTrue("private chat", city.device.waitUntil(() -> ChatWindow.instance.isActive()
				&& !JJCView.instance.isActive() && !Top10View.instance.isActive(), City.WAIT));
	}

	/** Taps an opponent's card above its name (the name itself shows the player's details). */
	private static void tapCard(City city, String name) {
		// Only a label that is currently shown is matched.
		Component label = City.find(JJCView.instance, c -> name.equals(City.text(c)) && City.shown(c));
		assertTrue(name, label != null);
		Component card = label.Parent();
		assertTrue("frames drawn", city.device.drawn());
		// 40 px below the card's top edge, which is on the card but above the name label.
		city.device.tap(card.renderArea().centerX(), card.renderArea().top + 40);
	}

	/**
	 * Waits for the row menu, then pumps 200 more so its items are laid out before the tap.
	 */
	private static void menu(City city) {
		assertTrue("row menu", city.device.waitUntil(() -> MenuView.instance.isActive(), City.WAIT));
		city.device.pump(200);
	}
}
