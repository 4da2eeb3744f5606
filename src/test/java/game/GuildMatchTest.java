/*
 * Walks the guild match screens from the daily list against the in-process server: the round view,
 * one guild's members, one pairing's duels with a replay of a single duel, and the final's tab.
 * Each step taps a control, then waits with City.WAIT for the next view to be active and show the
 * expected text, so the steps depend on running in this order. The replay goes through Playback:
 * plays waits for the battle, and ended is called after the reward view closes.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.BattleWnd;

import game.ui.guild.match.GuildMatchInfoView;
import game.ui.guild.match.GuildMatchView;
import game.ui.guild.match.MatchGuildView;
import game.ui.map.BattleRewardView;

import host.BattleArea;
import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Player;

import mgui.control.Button;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Guild match (daily ▸ 帮派战): the rounds and tables (14336 -> 14337), opening on the first round; a guild's
 * members (14338 -> 14339); a pairing's duels, one played again (14342 -> 24578 type 6) with its result line; the
 * final, not yet started, offers no duels to watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildMatchTest {

	@Test
	public void roundsMembersDuelsAndTheFinal() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		GuildMatchView v = GuildMatchView.instance;

		// The first round (8 to 4) with its four pairings.
		Ui.joinDaily(city, "帮派战");
		assertTrue("guild match", city.device.waitUntil(() -> v.isActive() && Playback.shows(v, "移花宫")
				&& Playback.shows(v, "逍遥派"), City.WAIT));
		// Once both names show, extra pumping lets the rest of the round draw before the single
		// check that does not wait.
		city.device.pump(300);
		assertTrue(Playback.shows(v, "本轮比赛已结束"));

		// A guild's members, with their level and power.
		city.tap(v, " 移花宫");
		// The member view is taken after the tap; the wait then asserts it became active with a
		// known member.
		MatchGuildView members = MatchGuildView.instance;
		assertTrue("members", city.device.waitUntil(() -> members.isActive() && Playback.shows(members, "移花宫弟子乙"),
				City.WAIT));
		assertTrue(Playback.shows(members, "邀月"));
		assertTrue(Playback.shows(members, "10级"));
		// The member view's close control is taken to be its Button with no text.
		city.tap(City.find(members, c -> c instanceof Button && (City.text(c) == null || City.text(c).isEmpty())));
		assertTrue(city.device.waitUntil(() -> !members.isActive(), City.WAIT));

		// The first pairing's duels; one plays again.
		UIContainer pairing = City.find(v, c -> " 移花宫".equals(City.text(c))).Parent();
		city.tap(pairing, "查看");
		GuildMatchInfoView info = GuildMatchInfoView.instance;
		assertTrue("duels", city.device.waitUntil(() -> info.isActive() && Playback.shows(info, "移花宫 VS 恶人谷"),
				City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(info, "邀月", "VS", "杜杀"));
		// The duel row is the parent of the component whose words hold both fighters' names.
		UIContainer duel = City.find(info, c -> Playback.words(c) != null && Playback.words(c).contains("邀月")
				&& Playback.words(c).contains("杜杀")).Parent();
		city.tap(duel, "查看");
		Playback replay = new Playback(city, me, BattleArea.GUILD_MATCH).plays();
		// The expected line follows whichever side the replay reports as winner, so the check
		// holds for either outcome.
		String result = replay.won() ? "邀月 战胜 杜杀" : "杜杀 战胜 邀月";
		assertTrue("reward view", city.device.waitUntil(() -> BattleRewardView.instance.isActive(), City.WAIT));
		city.device.pump(300);
		assertTrue(result, Playback.shows(BattleRewardView.instance, result));
		city.tap(BattleRewardView.instance, "关闭");
		// ended is called only after the reward view is closed with 关闭.
		replay.ended();
		// The match view must be visible again and the battle window gone before the final's tab
		// is tapped.
		assertTrue(city.device.waitUntil(() -> v.isVisible() && !BattleWnd.instance.isActive(), City.WAIT));

		// The final has not started: no duels to watch.
		city.tap(City.find(v, c -> "决赛".equals(Playback.words(c)) && City.shown(c)));
		assertTrue("final", city.device.waitUntil(() -> Playback.shows(v, "比赛将于20:00开始"), City.WAIT));
		assertFalse(Playback.shows(v, "查看战况"));
	}
}
