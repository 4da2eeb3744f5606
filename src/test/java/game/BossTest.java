/*
 * Runs a whole world-boss war, from the daily entry to the boss's death. Each paid action is
 * checked against the Player's balances and the server's BossArea. Each battle starts by walking
 * into the roaming boss and is played out with Playback. The loop keeps fighting while the server
 * reports the boss alive, up to three battles. After a lost battle it waits for the shown HP to
 * match the server and for the revive button, and reviving must hide that button before the next
 * walk.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.wnd.BattleWnd;

import game.action.func.FuncAction;
import game.control.ProgressBar;
import game.control.ThemeButton;
import game.map.Camera;
import game.scene.Actor;
import game.ui.boss.BossViewWnd;
import game.ui.everyDayMission.EveryDayMissionView;
import game.ui.scene.GameRoles;
import game.ui.scene.GameScene;

import host.BattleArea;
import host.BitmapSurface;
import host.BossArea;
import host.Device;
import host.GameServer;
import host.Items;
import host.MapArea;
import host.Player;

import java.util.List;

import mgui.control.CheckBox;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * World boss and playback: the daily entry (FuncAction 38) sends 13824, the boss map (12288 type 3) loads and
 * the boss window shows the war (13825); inspire with experience (13827) and gold (13831), auto-fight on and off
 * (13833, 13834), revive in place refused while alive (13832); walking into the boss (24577) plays a battle of type 1
 * to its end (24581) and the war's state follows (13829); dead, the player revives at once (13835); the battle that
 * kills the boss ends the war (13830), and the client leaves for the city (12304).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossTest {

	@Test
	public void theWarInspireReviveAutoFightAndTheBattlesToTheBossDeath() throws Exception {
		City city = new City();
		city.enterCity();
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		BossArea war = city.server.area(BossArea.class);
		BossViewWnd view = BossViewWnd.instance;
		// Read before any inspire, so both costs can be measured.
		int exp = me.money[Items.EXPERIENCE], gold = me.money[Items.REAL_MONEY];

		// The daily view's boss entry is a FuncAction(38); the entry's own action runs here.
		new FuncAction(EveryDayMissionView.instance, (short) 38, EveryDayMissionView.instance).execute(null);
		assertTrue("boss map", city.device.waitUntil(() -> view.isActive() && GameScene.instance.getMapData() != null
				&& GameScene.instance.getMapData().getMapType() == 3, City.WAIT));
		city.device.pump(500);
		assertTrue(Playback.shows(view, "魔化蛟龙 30级"));
		assertTrue(Playback.shows(view, "鼓舞加成:0%"));
		assertTrue(Playback.shows(view, "人数19人"));
		ProgressBar hp = Playback.control(view, "bossHpBar");
		// The bar starts at the server's full HP.
		assertEquals(BossArea.BOSS_MAX_HP, shownHp(hp));

		// Inspire with experience (the war's first try succeeds), then with gold.
		city.tap(Playback.control(view, "expInspire"));
		// The experience inspire costs 500 and raises the bonus to 20%; the gold one then costs 10
		// and raises it to 40%.
		assertTrue("exp inspire", city.device.waitUntil(() -> me.money[Items.EXPERIENCE] == exp - 500, City.WAIT));
		assertTrue(Playback.shows(view, "鼓舞加成:20%"));
		city.tap(Playback.control(view, "goldInspire"));
		assertTrue("gold inspire", city.device.waitUntil(() -> Playback.shows(view, "鼓舞加成:40%"), City.WAIT));
		assertEquals(gold - 10, me.money[Items.REAL_MONEY]);

		// Auto-fight on and off.
		CheckBox auto = Playback.control(view, "antoFight");
		city.tap(auto);
		// Both the server flag and the checkbox must change, which shows each tap reached the
		// server.
		assertTrue("auto on", city.device.waitUntil(() -> war.isAutoFight(me) && auto.isChecked(), City.WAIT));
		city.tap(auto);
		assertTrue("auto off", city.device.waitUntil(() -> !war.isAutoFight(me) && !auto.isChecked(), City.WAIT));

		// Revive in place while alive: refused.
		city.tap(Playback.control(view, "goldReborn"));
		UIContainer box = Playback.errorBox(city, "你没有阵亡, 无需复活");
		city.tap(box, "关闭");

		// Battles until the boss falls: each one played to its end; between them, dead, the player revives at once.
		ThemeButton revive = Playback.control(view, "immediatelyBtn");
		// war.bossHp() is the server's figure; the loop ends when it reaches 0, and a fourth pass
		// fails the assertion.
		for (int n = 1; war.bossHp() > 0; n++) {
			assertTrue("at most three battles", n <= 3);
			int before = war.bossHp();
			walkIntoTheBoss(city);
			Playback fight = new Playback(city, me, BattleArea.BOSS).plays().ended();
			// Every battle must deal damage, or the loop could not end.
			assertTrue(war.bossHp() < before);
			if (war.bossHp() > 0) {
				assertFalse(fight.won());
				assertTrue("the war's state", city.device.waitUntil(() -> shownHp(hp) == war.bossHp()
						&& revive.isVisible(), City.WAIT));
				assertTrue(Playback.shows(view, "我的伤害:"));
				// A non-zero share shows that the battle's damage was credited to this player.
				assertFalse(Playback.shows(view, "我的伤害:0.0%"));
				city.device.pump(300);
				city.tap(revive);
				assertTrue("revived", city.device.waitUntil(() -> !revive.isVisible(), City.WAIT));
			} else
				assertTrue(fight.won());
		}

		// The war is over: the client leaves the boss map for the city.
		assertTrue("back in the city", city.device.waitUntil(() -> GameScene.instance.isCity() && !view.isActive()
				&& me.mapId == MapArea.CITY_MAP, City.WAIT));
		assertFalse(BattleWnd.instance.isActive());
	}

	/**
	 * Taps the boss (it roams) until the hero meets it and the battle opens: its body, 20 px above its feet, as the
	 * feet can stand low enough to be under the bottom menu bar, which would take the tap.
	 */
	private static void walkIntoTheBoss(City city) throws Exception {
		// The boss is the actor whose id is BossArea.BOSS_ID; if several match, the last one is
		// used.
		List<?> actors = Playback.control(GameRoles.instance, "actorList");
		Actor boss = null;
		for (Object a : actors)
			if (a instanceof Actor && ((Actor) a).getActorData().getActorID() == BossArea.BOSS_ID)
				boss = (Actor) a;
		assertTrue("the boss on the map", boss != null);
		// Up to six taps, each waiting up to 3000 for the battle window, because the boss can move
		// before the hero reaches it.
		for (int i = 0; i < 6 && !BattleWnd.instance.isActive(); i++) {
			assertTrue("frames drawn", city.device.drawn());
			// Subtracting the camera's left and top turns the actor's map position into a screen
			// position.
			city.device.tap(boss.getX() - Camera.instance.left(), boss.getY() - 20 - Camera.instance.top());
			city.device.waitUntil(() -> BattleWnd.instance.isActive(), 3000);
		}
		assertTrue("met the boss", BattleWnd.instance.isActive());
	}

	/** The HP the boss bar shows. */
	private static int shownHp(ProgressBar bar) {
		try {
			// Any exception from the lookup becomes an AssertionError, so callers such as the
			// waitUntil lambda need not handle checked exceptions.
			return Playback.<Integer>control(bar, "curProgress");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
