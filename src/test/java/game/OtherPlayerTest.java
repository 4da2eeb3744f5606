/*
 * Shows another player's role window three ways: from his mirror in the city, from his chat line,
 * and from the friend list. Along the way it checks that adding him as a friend works once and is
 * refused the second time. Each route ends in the same `RoleView.otherRoleView` singleton, so
 * every route closes it before the next one starts. A route that left it open would make the next
 * `isActive` wait pass at once.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.data.delegate.FriendDataDelegate;
import game.map.Camera;
import game.scene.MirrorActor;
import game.ui.chat.ChatSimple;
import game.ui.chat.ChatWindow;
import game.ui.friend.FriendMenuView;
import game.ui.friend.FriendsView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.SocialMenuBar;
import game.ui.role.role.RoleView;
import game.ui.scene.GameRoles;
import game.ui.tip.Tip;
import game.ui.view.OtherPlayerView;

import host.BitmapSurface;
import host.Device;
import host.Others;

import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Another player's roles (8249 -> 8256) from his mirror in the city, from his line in the chat window and from a
 * friend's menu; the mirror's 加好友 (8260) adds him as a friend, and is refused once he is one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherPlayerTest {

	@Test
	public void anotherPlayersRolesFromHisMirrorAChatLineAndAFriendsMenu() throws Exception {
		City city = new City();
		// `enterCity` leaves the player in the city, where the mirrors of other players are
		// placed.
		city.enterCity();

		// His mirror: the player walks to him and his panel opens.
		MirrorActor him = GameRoles.instance.getMirrorActor(Others.ONLINE);
		assertNotNull("mirror", him);
		// The actor's world position minus the camera's left and top gives screen coordinates.
		// Tapping 30 pixels higher than the actor's point makes the player walk to him and opens
		// his panel.
		city.device.tap(him.getActor().getX() - Camera.instance.left(), him.getActor().getY() - Camera.instance.top() - 30);
		assertTrue("his panel", city.device.waitUntil(() -> OtherPlayerView.instance.isActive(), City.WAIT));
		Roles.see(city, OtherPlayerView.instance, "令狐冲");

		// 加好友: he is a friend; asked again, the server says he is one already.
		Roles.tap(city, OtherPlayerView.instance, "加好友");
		// The friend is confirmed by the client's friend data holding an entry for his id, not by
		// any text on screen.
		assertTrue("friend", city.device.waitUntil(() -> FriendDataDelegate.instance.getFriendAt(Others.ONLINE) != null,
				City.WAIT));
		Roles.tap(city, OtherPlayerView.instance, "加好友");
		// The second 加好友 gets the server's message box containing 已是好友, which is closed. The
		// friend list keeps a single entry.
		Roles.answer(city, "已是好友", "关闭");

		// 查看: his roles, his sword, his stats; the figure gives his property sheet.
		Roles.tap(city, OtherPlayerView.instance, "查看");
		assertTrue("his roles", city.device.waitUntil(() -> RoleView.otherRoleView.isActive(), City.WAIT));
		// The title has two spaces between the name and the level, so "令狐冲  25级" must match
		// exactly.
		for (String s : new String[] { "令狐冲  25级", "岳灵珊", "声望:1200", "外功:95" })
			Roles.see(city, RoleView.otherRoleView, s);
		assertNotNull(Roles.grid(RoleView.otherRoleView, "青锋剑"));
		// The property sheet's 等级 must agree with the 25 shown in the title.
		assertEquals(25, Roles.sheet(city, RoleView.otherRoleView, "等级"));
		city.tap(RoleView.otherRoleView.closeBtn());
		assertTrue(city.device.waitUntil(() -> !RoleView.otherRoleView.isActive(), City.WAIT));
		// His panel is closed before the chat route. Otherwise it would stay under the chat
		// window.
		Roles.tap(city, OtherPlayerView.instance, "关闭");

		// His line in the chat window: its menu's 查看角色.
		city.tap(ChatSimple.instance);
		assertTrue("chat", city.device.waitUntil(() -> ChatWindow.instance.isActive(), City.WAIT));
		assertTrue(city.device.waitUntil(() -> Roles.containing(ChatWindow.instance, "切磋剑法") != null, City.WAIT));
		// Tapping his chat line opens a `Tip` menu, whose 查看角色 leads to the same role window.
		city.tap(Roles.containing(ChatWindow.instance, "切磋剑法"));
		Roles.tap(city, Tip.Instance(), "查看角色");
		assertTrue("his roles", city.device.waitUntil(() -> RoleView.otherRoleView.isActive(), City.WAIT));
		Roles.see(city, RoleView.otherRoleView, "令狐冲  25级");
		city.tap(RoleView.otherRoleView.closeBtn());
		city.tap(ChatWindow.instance.closeBtn());

		// A friend's menu: 社交, 好友, 燕南天, 查看资料.
		city.tap(Roles.menu(84));
		assertTrue(city.device.waitUntil(() -> City.shown(City.find(SocialMenuBar.instance, c -> c instanceof Menu)),
				City.WAIT));
		city.tap(City.find(SocialMenuBar.instance, c -> c instanceof Menu));
		assertTrue("friends", city.device.waitUntil(() -> FriendsView.instance.isActive(), City.WAIT));
		assertTrue(city.device.waitUntil(() -> Roles.containing(FriendsView.instance, "燕南天") != null, City.WAIT));
		city.tap(Roles.containing(FriendsView.instance, "燕南天"));
		assertTrue(city.device.waitUntil(() -> FriendMenuView.instance.isActive(), City.WAIT));
		Roles.tap(city, FriendMenuView.instance, "查看资料");
		assertTrue("his roles", city.device.waitUntil(() -> RoleView.otherRoleView.isActive(), City.WAIT));
		// A second person, 燕南天 at level 15, shows that the window is refilled for the friend
		// chosen and not left with 令狐冲's data.
		Roles.see(city, RoleView.otherRoleView, "燕南天  15级");
		assertNotNull(Roles.grid(RoleView.otherRoleView, "皮盔"));
	}
}
