/*
 * Walks the social menu to the friends list, then uses each friend's pop-up menu for a private
 * chat or to remove him. `menu` and `say` share the `FriendsView` and `ChatWindow` singletons; the
 * offline friend's chat must be closed before the online friend's chat opens. Removal is checked
 * both in the list and in the server's friend ids.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.data.delegate.FriendDataDelegate;
import game.ui.chat.ChatWindow;
import game.ui.friend.FriendMenuView;
import game.ui.friend.FriendsView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.SocialMenuBar;

import host.BitmapSurface;
import host.Device;
import host.FriendArea;
import host.Others;

import mgui.control.TextInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 社交 ▸ 好友 lists the friends of 8258 (燕南天 online, 花无缺 offline); a friend's menu: 私聊 opens the chat window
 * on him (a line to the offline one is refused), 删除好友 removes him (8261 -> 8259).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendTest {

	@Test
	public void friendsListPrivateChatAndRemove() throws Exception {
		City city = new City();
		city.enterCity();
		FriendsView list = FriendsView.instance;
		ChatWindow chat = ChatWindow.instance;

		// 社交, 好友: both friends, the online one with his map in green, the offline one grey.
		city.tap(Roles.menu(84));
		// Taps the first `Menu` in the social bar, but only once it is shown; a hidden one would
		// not take the tap.
		assertTrue(city.device.waitUntil(() -> City.shown(City.find(SocialMenuBar.instance, c -> c instanceof Menu)),
				City.WAIT));
		city.tap(City.find(SocialMenuBar.instance, c -> c instanceof Menu));
		assertTrue("friends", city.device.waitUntil(() -> list.isActive(), City.WAIT));
		// Rich-text markup: the online friend's map is coloured green, while the offline friend's
		// whole line is grey.
		Roles.see(city, list, "燕南天@{#00ff00|(洛阳城)}");
		Roles.see(city, list, "@{#888888|花无缺(洛阳城)}");

		// 花无缺's 私聊: the window speaks to him, but he is offline.
		menu(city, "花无缺", "私聊");
		Roles.see(city, chat, "对花无缺说");
		say(city, "在吗?");
		// The refusal comes as a message box, which has to be closed before the chat window's
		// close button can be reached.
		Ui.closeBox(city, "花无缺不在线");
		city.tap(chat.closeBtn());

		// 燕南天's 私聊: the line reaches him.
		menu(city, "燕南天", "私聊");
		Roles.see(city, chat, "对燕南天说");
		say(city, "明日一起去长安");
		// The echoed line shows that the message was sent; the wait covers the server round trip.
		assertTrue("private", city.device.waitUntil(() -> Roles.containing(chat, "你对[燕南天]说:明日一起去长安") != null,
				City.WAIT));
		city.tap(chat.closeBtn());

		// 删除好友: he leaves the list, here and at the server.
		assertNotNull(FriendDataDelegate.instance.getFriendAt(Others.FRIEND_1));
		menu(city, "燕南天", "删除好友");
		assertTrue("removed", city.device.waitUntil(() -> Roles.containing(list, "燕南天") == null, City.WAIT));
		assertFalse(city.server.area(FriendArea.class).ids(Roles.player(city)).contains(Others.FRIEND_1));
		// Only the removed friend leaves; the other row is unchanged.
		Roles.see(city, list, "@{#888888|花无缺(洛阳城)}");
	}

	/** Taps the friend's row and his menu's button. */
	private static void menu(City city, String friend, String button) {
		// The row is waited for, since the list may still be filling when it is called.
		assertTrue(city.device.waitUntil(() -> Roles.containing(FriendsView.instance, friend) != null, City.WAIT));
		city.tap(Roles.containing(FriendsView.instance, friend));
		assertTrue("menu", city.device.waitUntil(() -> FriendMenuView.instance.isActive(), City.WAIT));
		Roles.tap(city, FriendMenuView.instance, button);
	}

	/** Types a line into the chat window and sends it. */
	private static void say(City city, String text) {
		// The shown `TextInput` is chosen; enter ends typing, and the spaced " 发送 " must match the
		// button's text exactly.
		city.tap(City.find(ChatWindow.instance, c -> c instanceof TextInput && City.shown(c)));
		city.device.type(text);
		city.device.key("enter");
		city.tap(ChatWindow.instance, " 发送 ");
	}
}
