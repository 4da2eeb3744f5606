/*
 * Taps the first server, where the player already has a role, waits for the city, and checks the
 * selected server id, the account id, the role's name taken from the server and level 12 in the
 * head view.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.data.delegate.AccountActorDelegate;
import game.ui.view.UserHeadView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;

import login.ServerListWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A tap on a server where the player has a role (4105 -> 4106, then 4101 -> 4102) enters the game with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterServerTest {

	@Test
	public void tappingTheServerWithARoleEntersTheGameWithThatRole() throws Exception {
		City city = new City();
		city.toServerList();

		city.tap(City.server(1));
		city.waitCity();

		// The selected id shows that the first listed server is SERVER_OLD.
		assertEquals(GameServer.SERVER_OLD, ServerListWnd.Instance().getSelectServerID());
		assertEquals(GameServer.ACCOUNT_ID, AccountActorDelegate.instance.mAccountActor().getAccountID());
		// The head view shows the role that the server keeps on that server.
		String name = city.server.getRole(GameServer.SERVER_OLD).getName();
		assertTrue(City.shown(City.find(UserHeadView.instance, c -> name.equals(City.text(c)))));
		assertTrue(City.shown(City.find(UserHeadView.instance, c -> "12".equals(City.text(c)))));
	}
}
