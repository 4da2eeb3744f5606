package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.game.wnd.BattleWnd;

import data.actor.GameActor;

import game.ui.map.BattleRewardView;
import game.ui.master.MasterView;

import host.BattleArea;
import host.BitmapSurface;
import host.CampaignArea;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.ArrayList;
import java.util.List;

import mgui.control.Button;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Team campaign (daily ▸ 组队战场, MasterView): the fields with the attempts left (8344 -> 8345); an attempt bought
 * (8365 -> 8362); a field's teams (8346 -> 8347, synced 8353 -> 8354); joining a full team refused, joining one
 * (8349 -> 8350) and quitting it (8355), the first with room joined (8352); a team created (8348), a player who joins
 * it kicked (8356 -> 8351), the team dismissed (8357 -> 8358); created again, auto start on and off (8360, 8366), the
 * leader's start (8359): the field's battles (24578 type 5) played one after another on 8363, the last one's reward
 * the field's announced 铜钱 and 阅历, an attempt used (8362); closing (8364).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignTest {

	@Test
	public void teamsAndTheLeadersStart() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		CampaignArea campaign = city.server.area(CampaignArea.class);
		int gold = me.money[Items.REAL_MONEY];
		MasterView v = MasterView.instance;

		// The fields, the attempts left; one bought.
		Ui.joinDaily(city, "组队战场");
		// The attempt count is awaited along with `isActive`, so the labels checked below are
		// already filled.
		assertTrue("campaign", city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "剩余次数:3"), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(v, "幽冥鬼窟"));
		assertTrue(Playback.shows(v, "九幽地府(未开启)"));
		assertTrue(Playback.shows(v, "可购买次数:2"));
		city.tap(v, "购买次数");
		assertTrue("bought", city.device.waitUntil(() -> Playback.shows(v, "剩余次数:4"), City.WAIT));
		assertTrue(Playback.shows(v, "可购买次数:1"));
		// One bought attempt: 3 left becomes 4, 2 buyable becomes 1, and 20 gold is spent.
		assertEquals(gold - 20, me.money[Items.REAL_MONEY]);

		// The first field's teams: a full one refuses, another is joined and quit; the first with room joined.
		city.tap(v, "进入副本");
		assertTrue("teams", city.device.waitUntil(() -> Playback.shows(v, "燕南天的队伍")
				&& Playback.shows(v, "花无缺的队伍"), City.WAIT));
		city.device.pump(300);
		// A team is joined by double-tapping its row, and the full one must answer with the 队伍已满
		// box.
		doubleTap(city, "花无缺的队伍");
		Ui.closeBox(city, "队伍已满");
		doubleTap(city, "燕南天的队伍");
		// The join counts only when the toast and both the leader's and the player's member slots
		// are shown.
		assertTrue("joined", city.device.waitUntil(() -> "成功加入队伍".equals(Ui.toast()) && member("燕南天 (队长)")
				&& member("李逍遥"), City.WAIT));
		quit(city);
		city.tap(v, "自动入队");
		assertTrue("auto joined", city.device.waitUntil(() -> "成功加入队伍".equals(Ui.toast())
				&& member("李逍遥"), City.WAIT));
		// The server confirms which team 自动入队 chose.
		assertEquals("燕南天的队伍", campaign.team(me).name());
		quit(city);

		// A team created; a player who joins it is kicked; the team dismissed.
		city.tap(button(v, "创建队伍"));
		assertTrue("created", city.device.waitUntil(() -> "队伍创建成功".equals(Ui.toast())
				&& member("李逍遥 (队长)"), City.WAIT));
		assertTrue("the hero's own", Playback.shows(slot("李逍遥 (队长)"), "职业:拳宗"));
		// The other player arrives without any tap, so the test only waits for his slot.
		assertTrue("a player joins", city.device.waitUntil(() -> member("铁心兰"), City.WAIT));
		city.tap(slot("铁心兰"), "移出");
		assertTrue("kicked", city.device.waitUntil(() -> !member("铁心兰"), City.WAIT));
		// -1 means the server's member list no longer holds the kicked name.
		assertEquals(-1, names(campaign, me).indexOf("铁心兰"));
		city.tap(v, "解散队伍");
		assertTrue("dismissed", city.device.waitUntil(() -> "队伍已解散".equals(Ui.toast()), City.WAIT));
		assertEquals(null, campaign.team(me));

		// Created again: auto start on and off; the leader starts: the battles play one after another.
		city.tap(button(v, "创建队伍"));
		assertTrue(city.device.waitUntil(() -> member("李逍遥 (队长)"), City.WAIT));
		city.tap(v, "满员自动开始");
		assertTrue("auto start", city.device.waitUntil(() -> campaign.team(me).autoStart, City.WAIT));
		city.tap(v, "满员自动开始");
		assertTrue("no auto start", city.device.waitUntil(() -> !campaign.team(me).autoStart, City.WAIT));
		// The baselines are taken just before the start, so only this field's rewards are counted.
		int money = me.money[Items.GAME_MONEY], experience = me.money[Items.EXPERIENCE];
		city.tap(v, "开始战斗");
		// The test waits for exactly one 8359 and for the battle list to be filled, because the
		// list is read right after.
		assertTrue("battles", city.device.waitUntil(() -> city.server.getGameRequests(8359) == 1
				&& !campaign.battles(me).isEmpty(), City.WAIT));
		List<Integer> battles = campaign.battles(me);
		assertEquals("both waves fought", 2, battles.size());
		BattleArea area = city.server.area(BattleArea.class);
		for (int i = 0; i < battles.size(); i++) {
			int id = battles.get(i);
			// Each battle is matched by id, so they must appear in the server's order. The wait is
			// doubled to allow for the switch between battles.
			assertTrue("battle " + (i + 1), city.device.waitUntil(() -> BattleWnd.instance.isActive()
					&& BattleWnd.instance.getbDesc() != null && BattleWnd.instance.getbDesc().getBattleID() == id,
					2 * City.WAIT));
			Playback fight = new Playback(city, me, BattleArea.CAMPAIGN).plays();
			// For example, with two battles the second pass expects 共2场战斗，第2场.
			assertTrue(Playback.shows(BattleWnd.instance, "共" + battles.size() + "场战斗，第" + (i + 1) + "场"));
			if (i == battles.size() - 1) { // the field cleared: what it announces
				assertTrue(fight.won());
				// The last battle's reward view must carry the field's amounts, and the server
				// balances must rise by exactly 1600 and 100.
				fight.rewards("战斗胜利", "铜钱+1600", "阅历+100");
				assertEquals(money + 1600, me.money[Items.GAME_MONEY]);
				assertEquals(experience + 100, me.money[Items.EXPERIENCE]);
			} else {
				// The count is read before confirming, so the wait below sees exactly one more
				// ended battle after 确定 is tapped.
				int ended = area.ended(me);
				assertTrue(fight.won());
				assertTrue(city.device.waitUntil(() -> BattleRewardView.instance.isActive(), City.WAIT));
				city.device.pump(300);
				city.tap(BattleRewardView.instance, "确定");
				assertTrue("24581", city.device.waitUntil(() -> area.ended(me) == ended + 1, City.WAIT));
			}
		}
		assertTrue("the fields again", city.device.waitUntil(() -> v.isVisible() && Playback.shows(v, "进入副本"),
				City.WAIT));
		// The start uses one attempt, so 4 becomes 3.
		assertTrue(Playback.shows(v, "剩余次数:3"));
		assertEquals(3, campaign.joins(me));

		// Closing.
		city.tap(v.closeBtn());
		assertTrue("8364", city.device.waitUntil(() -> city.server.getGameRequests(8364) == 1, City.WAIT));
		assertFalse(v.isActive());
	}

	/** Double-taps a team of the list. */
	private static void doubleTap(City city, String team) {
		// The matching label's parent is the whole row, and the double tap lands on the row's
		// centre.
		Component row = City.find(MasterView.instance, c -> team.equals(City.text(c)) && City.shown(c)).Parent();
		// Frames must have been drawn so that `renderArea` holds real screen coordinates.
		assertTrue("frames drawn", city.device.drawn());
		Rect r = row.renderArea();
		city.device.doubleTap(r.centerX(), r.centerY());
	}

	/** Quits the team with the 移出 button of the player's own member slot. */
	private static void quit(City city) {
		city.tap(slot("李逍遥"), "移出");
		assertTrue("quit", city.device.waitUntil(() -> "你已退出队伍".equals(Ui.toast()) && !member("李逍遥"), City.WAIT));
	}

	/** Whether a member slot of the team shows this name. */
	private static boolean member(String name) {
		return slot(name) != null;
	}

	private static UIContainer slot(String name) {
		// The name must match exactly, so "李逍遥" does not match the leader's "李逍遥 (队长)" label. A
		// label counts only when it is visible up its chain and its parent is a MemberPlan, whose
		// container is returned.
		Component label = City.find(MasterView.instance, c -> name.equals(Playback.words(c)) && showing(c)
				&& c.Parent().getClass().getSimpleName().equals("MemberPlan"));
		return label == null ? null : label.Parent();
	}

	/** Whether the component and every container it is in are visible. */
	private static boolean showing(Component c) {
		// Walks up the parent chain, and any hidden container hides the component.
		for (; c != null; c = c.Parent())
			if (!c.isVisible())
				return false;
		return true;
	}

	private static Component button(UIContainer root, String text) {
		// Only a shown Button matches, so a label with the same text is skipped.
		return City.find(root, c -> c instanceof Button && text.equals(City.text(c)) && City.shown(c));
	}

	/** The names of the player's team's members, as the server has them. */
	private static List<String> names(CampaignArea campaign, Player me) {
		List<String> out = new ArrayList<String>();
		// Names come from the server's team members, not from the window.
		for (GameActor g : campaign.team(me).members)
			out.add(g.getName());
		return out;
	}
}
