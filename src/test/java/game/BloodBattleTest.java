/*
 * Opens the blood battle from the top menu and checks both the view and the server's
 * BloodBattleArea and Player. Only the zone matching the hero's level offers a challenge, and
 * inspire is paid in gold. A won challenge makes the hero champion of zone 0 and can be replayed
 * by battle id. Closing the view ends the player's session on the server. All steps share one view
 * instance and run in order: the free count of 5 only drops to 4 after the challenge.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.ui.bloodBattle.BloodBattleView;

import host.BattleArea;
import host.BitmapSurface;
import host.BloodBattleArea;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;

import java.util.List;

import mgui.control.Button;
import mgui.control.Container;
import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Blood battle and playback: opening (16640 -> 16641) shows the zones and the champion of the hero's zone; the
 * challenge button shows only in the zone of the hero's level (16648 -> 16649); inspire (16642 -> 16643); a challenge
 * (16645) plays a battle of type 8 to its reward and 24581, and the player holds the zone (16646, 16643); the record
 * plays again (16644); closing tells the server (16647).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodBattleTest {

	@Test
	public void zonesInspireChallengeRecordAndClose() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		BloodBattleArea blood = city.server.area(BloodBattleArea.class);
		int gold = me.money[Items.REAL_MONEY];
		BloodBattleView view = BloodBattleView.instance;

		// Open: the zones, the champion of the hero's zone (level 12 in 1-30) and the challenge button.
		city.tap(Playback.topMenu(101));
		// bloodBattleInfo is checked together with the text, so the wait only ends once the view
		// holds its data.
		assertTrue("blood battle", city.device.waitUntil(() -> view.isActive() && view.bloodBattleInfo != null
				&& Playback.shows(view, "石破天LV13"), City.WAIT));
		city.device.pump(300);
		Button challenge = Playback.control(view, "btnChallenge");
		assertTrue(City.shown(challenge));
		assertTrue(Playback.shows(view, "今日免费:5次"));
		assertTrue(blood.isOpen(me));

		// Another zone: its champion, no challenge; back to the hero's zone. The countdown to the next award runs on.
		long award = Playback.control(Playback.control(view, "countdownReward"), "endTime");
		city.device.pump(2000);
		// Zones are found by simple class name; three are expected, and index 0 is the hero's.
		List<Component> zones = City.all(view, c -> c.getClass().getSimpleName().equals("LevelItem"));
		assertEquals(3, zones.size());
		city.tap(zones.get(1));
		assertTrue("zone 31-60", city.device.waitUntil(() -> Playback.shows(view, "谢烟客LV45"), City.WAIT));
		city.device.pump(200);
		assertFalse(challenge.isVisible());
		city.tap(zones.get(0));
		assertTrue("zone 1-30", city.device.waitUntil(() -> Playback.shows(view, "石破天LV13") && challenge.isVisible()
				&& Playback.shows(view, "今日免费:5次"), City.WAIT));
		city.device.pump(200);
		long again = Playback.control(Playback.control(view, "countdownReward"), "endTime");
		// Across the pump of 2000 and two zone switches, the end time must move by less than 1500,
		// so switching zones does not restart the countdown.
		assertTrue(award + " / " + again, Math.abs(again - award) < 1500);

		// Inspire.
		city.tap(view, "鼓舞0%");
		assertTrue("inspired", city.device.waitUntil(() -> Playback.shows(view, "鼓舞20%"), City.WAIT));
		// One inspire costs 5 real money and raises the bonus from 0% to 20%.
		assertEquals(gold - 5, me.money[Items.REAL_MONEY]);

		// The challenge: the battle plays to its reward, then the hero holds the zone.
		city.tap(challenge);
		Playback fight = new Playback(city, me, BattleArea.BLOOD).plays();
		assertTrue(fight.won());
		fight.rewards("战斗胜利", "铜钱+500");
		assertTrue("new champion", city.device.waitUntil(() -> view.isVisible()
				&& Playback.shows(view, "李逍遥LV12"), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(view, "李逍遥击败了石破天, 成为新的擂主!"));
		assertTrue(Playback.shows(view, "今日挑战:1次"));
		assertTrue(Playback.shows(view, "今日免费:4次"));
		assertTrue(Playback.shows(view, "你挑战了石破天", "胜利"));
		// Zone 0 is the hero's zone on the server, now held by the player.
		assertEquals("李逍遥", blood.champion(0).getName());

		// The record plays again.
		city.tap(view, "观看");
		Playback replay = new Playback(city, me, BattleArea.BLOOD).plays();
		// Equal battle ids show that the replay plays the recorded fight.
		assertEquals(fight.built.getBattleID(), replay.built.getBattleID());
		replay.rewards("战斗胜利");

		// Close.
		assertTrue(city.device.waitUntil(() -> view.isVisible(), City.WAIT));
		city.device.pump(300);
		Container right = Playback.control(view, "cont_right");
		// The first child of the right-hand container is the close control.
		city.tap(right.firstChild());
		// Closing must clear both the view and the server's open flag for this player.
		assertTrue("closed", city.device.waitUntil(() -> !view.isActive() && !blood.isOpen(me), City.WAIT));
	}
}
