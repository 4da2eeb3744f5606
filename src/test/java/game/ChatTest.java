package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.data.delegate.FriendDataDelegate;
import game.ui.chat.ChatSimple;
import game.ui.chat.ChatWindow;
import game.ui.role.role.RoleView;
import game.ui.tip.Tip;

import host.BitmapSurface;
import host.Device;
import host.Others;

import java.lang.reflect.Field;

import mgui.control.TabView;
import mgui.control.TextInput;
import mgui.control.base.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat line opens the chat window; the guild channel refused without a guild, the line kept and said in the
 * world channel instead, echoed with the sender (20481 -> 20482) in the window and on the chat line; an empty line is
 * not sent; 令狐冲's lines: the item he shows looked at (16401 -> 16402), 加为好友 (8260), 发送私聊 and a private line;
 * an item shown from the role window's tip; a line over 100 characters refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

	@Test
	public void channelsEchoItemsPrivateChatAndRefusals() throws Exception {
		City city = new City();
		city.enterCity();
		ChatWindow w = ChatWindow.instance;

		// The chat line opens the window, its five tabs.
		city.tap(ChatSimple.instance);
		assertTrue("chat", city.device.waitUntil(() -> w.isActive(), City.WAIT));
		// Five tab heads are counted among the window's components.
		assertEquals(5, City.all(w, c -> c instanceof TabView.TabHead).size());

		// 帮会: no guild, refused; the line stays, and goes to the world channel, echoed with the sender.
		city.tap(tab(w, "帮会"));
		Roles.see(city, w, "帮会");
		type(city, "兄弟们今晚一起去城外树林");
		// The baseline count lets the later checks prove how many sends reached the server.
		int sent = city.server.getGameRequests(20481);
		city.tap(w, " 发送 ");
		// The guild refusal happens before sending, and the typed line stays in the input.
		// Switching to 世界 and sending again therefore sends it without retyping.
		Ui.closeBox(city, "您还没有加入帮会");
		city.tap(tab(w, "世界"));
		city.tap(w, " 发送 ");
		assertTrue("echo", city.device.waitUntil(() -> Roles.containing(w, "兄弟们今晚一起去城外树林") != null, City.WAIT));
		assertTrue(Roles.text(Roles.containing(w, "兄弟们今晚一起去城外树林")).contains("李逍遥:"));
		assertNotNull(Roles.containing(ChatSimple.instance, "兄弟们今晚一起去城外树林"));
		// Only one request was made: the guild attempt never reached the server.
		assertEquals(sent + 1, city.server.getGameRequests(20481));

		// An empty line is not sent.
		city.tap(w, " 发送 ");
		// A short pump gives any send time to arrive before the count is checked.
		city.device.pump(300);
		assertEquals(sent + 1, city.server.getGameRequests(20481));

		// 令狐冲 shows his sword: 查看物品 asks for it and shows it.
		Roles.tapContaining(city, w, "[青锋剑]");
		Roles.tap(city, Tip.Instance(), "查看物品");
		// The sword's tip counts as shown only once the 请稍候 placeholder has been replaced.
		assertTrue("the sword", city.device.waitUntil(() -> Roles.containing(Tip.Instance(), "青锋剑") != null
				&& Roles.containing(Tip.Instance(), "请稍候") == null, City.WAIT));
		city.tap(w.closeBtn());

		// His other line: 加为好友, then 发送私聊 and a private line to him.
		city.tap(ChatSimple.instance);
		assertTrue(city.device.waitUntil(() -> w.isActive() && Roles.containing(w, "切磋剑法") != null, City.WAIT));
		city.tap(Roles.containing(w, "切磋剑法"));
		Roles.tap(city, Tip.Instance(), "加为好友");
		// The friend list entry at `Others.ONLINE` appears once the add has been handled.
		assertTrue("friend", city.device.waitUntil(() -> FriendDataDelegate.instance.getFriendAt(Others.ONLINE) != null,
				City.WAIT));
		city.tap(Roles.containing(w, "切磋剑法"));
		Roles.tap(city, Tip.Instance(), "发送私聊");
		// 发送私聊 switches the input to address 令狐冲, as the prompt shows.
		Roles.see(city, w, "对令狐冲说");
		type(city, "明日午时城外一战");
		city.tap(w, " 发送 ");
		// Private lines are echoed in the 私聊 tab, not in the one they were sent from.
		city.tap(tab(w, "私聊"));
		assertTrue("private", city.device.waitUntil(() -> Roles.containing(w, "你对[令狐冲]说:明日午时城外一战") != null,
				City.WAIT));
		city.tap(w.closeBtn());

		// The role window: 布甲's tip 展示 shows it in the chat.
		city.tap(Roles.menu(1));
		assertTrue("role window", city.device.waitUntil(() -> RoleView.instance.isActive()
				&& Roles.grid(RoleView.instance, "布甲") != null, City.WAIT));
		city.tap(Roles.grid(RoleView.instance, "布甲"));
		Roles.tap(city, Tip.Instance(), "展示");
		assertTrue("shown", city.device.waitUntil(() -> Roles.containing(ChatSimple.instance, "[布甲]") != null,
				City.WAIT));
		city.tap(RoleView.instance.closeBtn());

		// Over 100 characters: refused, nothing sent.
		city.tap(ChatSimple.instance);
		assertTrue(city.device.waitUntil(() -> w.isActive(), City.WAIT));
		// `new char[101]` is 101 NUL characters, and the replace turns each into 剑, one over the
		// 100 limit.
		type(city, new String(new char[101]).replace('\0', '剑'));
		int before = city.server.getGameRequests(20481);
		city.tap(w, " 发送 ");
		// The box text is compared exactly as shown, including its `@{$2}` part.
		Ui.closeBox(city, "消息不能超过100个字@{$2}");
		assertEquals(before, city.server.getGameRequests(20481));
	}

	/** Types into the chat window's input. */
	private static void type(City city, String text) {
		TextInput in = (TextInput) City.find(ChatWindow.instance, c -> c instanceof TextInput && City.shown(c));
		city.tap(in);
		city.device.type(text);
		city.device.key("enter");
		// The check confirms that the typed text reached the input unchanged.
		assertEquals(text, in.getText());
	}

	/** The chat window's tab head with this text. */
	private static Component tab(ChatWindow w, String text) {
		// A tab head is matched by its label text, which `headText` reads through reflection.
		return City.find(w, c -> c instanceof TabView.TabHead && text.equals(headText(c)));
	}

	private static String headText(Component head) {
		try {
			// `getDeclaredField` reaches the private field, and `setAccessible` allows reading it.
			// Reflective failures become `AssertionError` so callers need no checked exceptions.
			Field f = TabView.TabHead.class.getDeclaredField("text");
			f.setAccessible(true);
			return (String) f.get(head);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
