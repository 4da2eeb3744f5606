/*
 * Drives one SDK user through the login page twice to show that game accounts are kept per SDK
 * user. A fresh registration gets a new account id and no role level on either server. The user
 * creates a role on the first server, clears the new-player guide, leaves through the system menu
 * and loads the same user back; the list then reads level 1 on that server and 0 on the other.
 * Each step waits through City.device.waitUntil so the UI and the server catch up before the next
 * assertion.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.velberen.activity.MainPagerActivityDialog;
import com.velberen.activity.R;

import data.account.AccountData;
import data.actor.GameActor;

import game.ui.guide.PlayerGuideView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.serverList.ServerListPane;
import game.ui.system.SystemView;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.SdkServer;

import java.util.List;

import login.Login;
import login.LoginWnd;

import mgui.control.LayerFrame;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import obleBex.ObleBex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game login server keeps a game account per SDK user: a newly registered user has no role on either server,
 * creates one, and finds it on its next login, while the stand-in SDK account wuxia01 keeps its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountPerUserTest {

	@Test
	public void aNewUserHasItsOwnAccountAndFindsItsRoleOnTheNextLogin() throws Exception {
		SdkServer sdk = new SdkServer();
		City city = new City(sdk);
		assertTrue("login window", city.device.waitUntil(() -> LoginWnd.instance.isActive(), City.WAIT));

		// 一键注册 on the SDK's page: a new SDK user, whose game account has no role on either server.
		Dialog page = sdkPage(city);
		// Registering fills name_edit with the generated user name, which is read back once the
		// server list appears.
		city.device.tap(page.findViewById(R.id.register));
		assertTrue("注册成功", city.device.waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()), City.WAIT));
		assertTrue("server list", city.device.waitUntil(() -> City.shown(City.server(2)), City.WAIT));
		String user = ((TextView) page.findViewById(R.id.name_edit)).getText().toString();
		// The SDK uid for that name must be the id the game records, which ties the session to
		// this user.
		assertEquals(sdk.uidOf(user), ObleBex.userid);
		int account = AccountData.playerAccount().getAccountId();
		// A fresh account must differ from the fixed GameServer.ACCOUNT_ID, so the later checks
		// cannot pass on that account.
		assertNotEquals(GameServer.ACCOUNT_ID, account);
		// One level per server: zero on both means no role anywhere.
		assertArrayEquals(new short[] { 0, 0 }, serverData().getPlayerLevels());

		// The first server leads to the create-role window; the role made there is this account's.
		city.tap(City.server(1));
		Ui.newRole(city);
		assertTrue("guide", city.device.waitUntil(() -> PlayerGuideView.instance.isActive(), City.WAIT));
		for (String b : new String[] { "下一页", "下一页", "关闭" }) // the new role's first entry brings the new-player guide
			city.tap(PlayerGuideView.instance, b);
		assertTrue(city.device.waitUntil(() -> !PlayerGuideView.instance.isActive(), City.WAIT));
		// The role is looked up on the server by the new user's uid, so a level-1 role here shows
		// the creation was recorded under this user.
		GameActor mine = city.server.getRole(sdk.uidOf(user), GameServer.SERVER_OLD);
		assertEquals(account, AccountData.playerAccount().getAccountId());
		assertEquals(1, mine.getLevel());

		// Back to the login window, and the same user again: the server list shows its role on the first server.
		city.tap(City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu).get(0));
		assertTrue("system menu", city.device.waitUntil(() -> SystemView.instance.isActive(), City.WAIT));
		city.tap(SystemView.instance, "返回登录");
		// Leaving asks for confirmation in a message box on the top layer, and its confirm button
		// is tapped next.
		assertTrue("asked", city.device.waitUntil(() -> !queries().isEmpty(), City.WAIT));
		city.tap((UIContainer) queries().get(0), "确定");
		assertTrue("login window", city.device.waitUntil(() -> LoginWnd.instance.isActive(), City.WAIT));
		Dialog again = sdkPage(city);
		// The page remembers the last user, so loading logs in as the same one.
		assertEquals(user, ((TextView) again.findViewById(R.id.name_edit)).getText().toString());
		city.device.tap(again.findViewById(R.id.load));
		// The dialog state and the first server's level are waited on together, so the assertion
		// does not read the list before its data arrives.
		assertTrue("server list", city.device.waitUntil(() -> Login.serverList() != null && !again.isShowing()
				&& serverData().getPlayerLevels()[0] == 1, City.WAIT));
		assertEquals(account, AccountData.playerAccount().getAccountId());
		assertEquals(0, serverData().getPlayerLevels()[1]);

		// wuxia01's account keeps its own role.
		GameActor owners = city.server.getRole(sdk.uidOf(SdkServer.USER), GameServer.SERVER_OLD);
		assertEquals("李逍遥", owners.getName());
		assertNotEquals(mine.getName(), owners.getName());
	}

	/** 登录游戏 on the login window (its left end: the label is drawn over its neighbours): the SDK's login page. */
	private static Dialog sdkPage(City city) {
		// Taps go to rendered positions, so at least one frame must be drawn first.
		assertTrue(city.device.drawn());
		android.graphics.Rect at = City.find(LoginWnd.instance, c -> "登录游戏".equals(City.text(c))).renderArea();
		city.device.tap(at.left + 8, at.centerY());
		// Both the type and the visibility are checked, so an earlier dialog that has since closed
		// does not end the wait.
		assertTrue("SDK page", city.device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing(), City.WAIT));
		return ShadowDialog.getLatestDialog();
	}

	/** The open message boxes (top layer). */
	private static List<Component> queries() {
		// Matches on the simple class name, so any class called MessageWnd on the top layer
		// counts.
		return City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd"));
	}

	private static data.account.ServerList serverData() {
		// Finds the ServerListPane anywhere under the current server-list window;
		// Login.serverList() must be non-null before this is called.
		return ((ServerListPane) City.find(Login.serverList(), c -> c instanceof ServerListPane)).getData();
	}
}
