/*
 * Checks walking in a freshly entered city. A tap on open ground must move the hero to that spot,
 * and the server's copy of the role must show the moves with a larger x. A tap on the shopkeeper
 * must bring the hero near him and open his dialog, showing his script, one task entry and his
 * first function's name. World and screen positions are converted through the camera's left and
 * top.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.action.func.GameFunction;
import game.map.Camera;
import game.scene.Actor;
import game.scene.Npc;
import game.scene.Scene;
import game.ui.content.NpcTaskContent;
import game.ui.scene.GameRoles;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A tap on the ground walks there, the moves reaching the server (12295); a tap on an NPC walks to it and opens its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {

	@Test
	public void tapsWalkOnTheGroundAndToAnNpcWhoseDialogOpens() throws Exception {
		City city = new City();
		city.enterCity();
		Actor me = Scene.getIns().getMyActor();
		int x0 = me.getX();

		// The ground, right of the player.
		int targetX = Camera.instance.left() + 780;
		// The world target is Camera.left() + 780, computed from the camera before the tap.
		city.device.tap(780, 370);
		assertTrue("walking", city.device.waitUntil(() -> me.isMove(), City.WAIT));
		assertTrue("arrived", city.device.waitUntil(() -> !me.isMove(), City.WAIT));
		// Arrival allows up to 15 pixels either way around the tapped x.
		assertTrue(Math.abs(me.getX() - targetX) <= 15);
		// The server's record of the role must show an x larger than the start, so the moves
		// reached the server and not just the client.
		assertTrue("moves at the server", city.device.waitUntil(() -> city.server.getMoves() > 0
				&& city.server.getRole(GameServer.SERVER_OLD).getMapX() > x0, City.WAIT));

		// The shopkeeper: the player walks to him and his dialog opens with his words, task and function.
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_SHOPKEEPER);
		// Taps 30 pixels above the shopkeeper's position, converted to screen coordinates.
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		assertTrue("dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive(), City.WAIT));
		city.device.pump(300);
		assertSame(npc, NpcDialog.instance.getNpc());
		assertTrue(Math.abs(me.getX() - npc.getX()) < 50);
		String words = npc.getActorData().getNpcScript();
		assertTrue(City.shown(City.find(NpcDialog.instance, c -> words.equals(City.text(c)))));
		// Exactly one shown NpcTaskContent, the one task entry checked next.
		assertEquals(1, City.all(NpcDialog.instance, c -> c.content() instanceof NpcTaskContent && City.shown(c)).size());
		assertEquals("初入江湖", npc.getTaskList().get(0).getTaskName());
		// The NPC's activity ids count from 1 into NAME_FUNCS, so an activity of 1 names
		// NAME_FUNCS[0].
		String func = GameFunction.NAME_FUNCS[npc.getActorData().getNpcActivity()[0] - 1];
		assertTrue(City.shown(City.find(NpcDialog.instance, c -> String.valueOf(City.text(c)).contains(func))));
	}
}
