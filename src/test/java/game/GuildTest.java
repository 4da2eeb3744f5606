/*
 * One long scenario drives the guild screens against the in-process GameServer. It checks both
 * what the client shows and what GuildArea, the server's guild state, holds afterwards. The blocks
 * depend on each other: the guild created early is then managed, handed over and left, so each
 * block assumes the state the previous one left. The 元宝 set at the start decides which prayers
 * succeed. Private helpers find rows, labels, buttons and message boxes in the component tree.
 * Each wait is wrapped in an assertion named after its step.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import data.actor.AccountActor;
import data.guild.GuildMemberInfo;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.scene.Npc;
import game.ui.guild.CreateGuild;
import game.ui.guild.GuildActionSacrifice;
import game.ui.guild.GuildActsView;
import game.ui.guild.GuildListView;
import game.ui.guild.GuildSet;
import game.ui.guild.GuildView;
import game.ui.guild.MemberMenuView;
import game.ui.guild.MemberView;
import game.ui.guild.WatchGuildView;
import game.ui.guild.match.GuildMatchView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.MenuBar;
import game.ui.menuBar.SocialMenuBar;
import game.ui.role.role.RoleView;
import game.ui.scene.GameRoles;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.GuildArea;
import host.Items;
import host.Player;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mgui.control.Button;
import mgui.control.Dialog;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.content.TextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild (社交 ▸ 帮派): the list in pages, applying and cancelling, a full guild refusing, looking at a
 * guild, creating one (empty and too long names refused); managing it (transfer refused without a sub-master,
 * applicants agreed and rejected, settings, appointing, a member's detail, adding a friend, kicking, transferring the
 * master, quitting, dismissing); its activities (the activity tab's prayers, one refused for 元宝; GuildActsView from
 * 帮会使者's button, its prayer refused without a guild, its guild match entry).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildTest {
	/**
	 * Set at the start of the test and read by the helpers.
	 */
	private City city;
	private Player me;
	private GuildArea guilds;

	@Test
	public void listCreateManagePrayAndDismiss() throws Exception {
		city = new City();
		me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		guilds = city.server.area(GuildArea.class);
		me.money[Items.REAL_MONEY] = 50; // enough for 高级祈福 (20), not for 至尊祈福 (100)
		city.enterCity();
		AccountActor mine = AccountActorDelegate.instance.mAccountActor();

		// Without a guild, 帮派 opens the list, page 1 of 2; the pages turn.
		openGuild(GuildListView.instance);
		// The list must open on page 1 of 2 with 华山派; 明教 is expected on page 2.
		await("page 1", () -> shown(GuildListView.instance, "1/2") && row(GuildListView.instance, "华山派") != null);
		city.tap(GuildListView.instance, "下一页");
		await("page 2", () -> shown(GuildListView.instance, "2/2") && row(GuildListView.instance, "明教") != null);
		city.tap(GuildListView.instance, "上一页");
		await("page 1 again", () -> shown(GuildListView.instance, "1/2"));
		// Apply and cancel; a full guild refuses.
		city.tap(row(GuildListView.instance, "华山派"), "申请");
		await("applied", () -> shown(row(GuildListView.instance, "华山派"), "取消"));
		// Checks that the server recorded the application, not only that the row's button changed.
		assertTrue(guilds.mine(me).applied.contains(guilds.guild("华山派").id));
		city.tap(row(GuildListView.instance, "华山派"), "取消");
		await("cancelled", () -> shown(row(GuildListView.instance, "华山派"), "申请"));
		// Cancelling must clear both sides: the player's applied set and the guild's applicants.
		assertTrue(guilds.mine(me).applied.isEmpty() && guilds.guild("华山派").applicants.isEmpty());
		// 少林寺 is full, so applying only brings a message box and nothing is recorded.
		city.tap(row(GuildListView.instance, "少林寺"), "申请");
		city.tap(message("少林寺人数已满"), "关闭");
		assertTrue(guilds.mine(me).applied.isEmpty());
		// Look at 华山派.
		city.tap(row(GuildListView.instance, "华山派"), "查看");
		await("watch", () -> WatchGuildView.instance.isActive() && shown(WatchGuildView.instance, "华山派 [排名:1]")
				&& shown(WatchGuildView.instance, "令狐冲") && shown(WatchGuildView.instance, "3/30")
				&& row(WatchGuildView.instance, "林平之") != null);
		// The watch window's first Button is taken to be its close button.
		city.tap(City.find(WatchGuildView.instance, c -> c instanceof Button));
		await("watch closed", () -> !WatchGuildView.instance.isActive());

		// Create: an empty name and a long one refused by the client; 逍遥派 opens GuildView, the player its master.
		city.tap(GuildListView.instance, "创建帮派");
		await("create window", () -> CreateGuild.instance.isActive());
		// Neither refused name may reach the server; a count of zero for 12544 requests checks
		// that.
		city.tap(createButton());
		city.tap(message("请输入帮派名称"), "关闭");
		retype(City.find(CreateGuild.instance, c -> c instanceof TextInput), "逍遥派天下第一");
		city.tap(createButton());
		city.tap(message("帮派名称不能超过5个字"), "关闭");
		assertEquals(0, city.server.getGameRequests(12544));
		retype(City.find(CreateGuild.instance, c -> c instanceof TextInput), "逍遥派");
		city.tap(createButton());
		await("my guild", () -> GuildView.instance.isActive() && shown(GuildView.instance, "逍遥派")
				&& shown(GuildView.instance, "解散帮派") && mine.getGroupID() > 0);
		GuildArea.Guild xy = guilds.guildOf(me);
		assertEquals("逍遥派", xy.name);
		assertEquals(GuildArea.MASTER, xy.member(me.account.id).getType());
		// The account starts with 12000 铜钱 here, so creating must take exactly CREATE_COST.
		assertEquals(12000 - GuildArea.CREATE_COST, mine.getGameMoney());

		// The activity tab's 帮派祈福: 普通 for 铜钱, 高级 for 元宝; 至尊 refused for want of 元宝.
		city.tap(GuildView.instance, "活动");
		city.tap(GuildView.instance, "帮派祈福(3次)");
		await("sacrifice", () -> GuildActionSacrifice.instance.isActive() && shown(GuildActionSacrifice.instance, "0/1000"));
		assertTrue(shown(GuildActionSacrifice.instance, "帮派祈福(剩余3次)"));
		// Guild exp moves 0, then 10, then 40, so the second prayer adds 30.
		city.tap(pray(0));
		await("prayed", () -> shown(GuildActionSacrifice.instance, "帮派祈福(剩余2次)")
				&& shown(GuildActionSacrifice.instance, "10/1000") && shown(GuildActionSacrifice.instance, " 李逍遥"));
		city.tap(pray(1));
		// 元宝 falls from the 50 set above to 30, the 20 that 高级 costs.
		await("prayed twice", () -> shown(GuildActionSacrifice.instance, "40/1000") && mine.getRealMoney() == 30);
		// The 5000 drop in 铜钱 comes from the 普通 prayer; 高级 is paid in 元宝.
		assertEquals(12000 - GuildArea.CREATE_COST - 5000, mine.getGameMoney());
		assertEquals(150 + 10 + 100, me.money[Items.CREDIT]);
		city.tap(pray(2));
		city.tap(message("元宝不足, 需要100元宝"), "关闭");
		assertEquals(1, guilds.mine(me).prays);
		// The refused 至尊 prayer leaves guild exp at 40.
		assertEquals(40, xy.exp);
		close(GuildActionSacrifice.instance);

		// Transfer refused while no one is a sub-master; two applicants agreed, one rejected, the rest at once.
		openGuild(GuildView.instance);
		city.tap(GuildView.instance, "转让帮主");
		city.tap(message("帮派中没有副帮主，无法转让帮主"), "关闭");
		city.tap(GuildView.instance, "审核");
		// Four applicants wait: two are agreed, one is rejected singly and the last by 全部拒绝.
		await("applicants", () -> shown(GuildView.instance, "申请人数:4人"));
		city.tap(row(GuildView.instance, "钟灵"), "同意");
		city.tap(row(GuildView.instance, "阿紫"), "同意");
		city.tap(row(GuildView.instance, "木婉清"), "拒绝");
		city.tap(GuildView.instance, "全部拒绝");
		// Three members are the master plus the two agreed; no applicants may remain.
		await("members", () -> xy.members.size() == 3 && xy.applicants.isEmpty());
		assertTrue(shown(GuildView.instance, "申请人数:0人"));
		city.tap(GuildView.instance, "成员");
		await("member rows", () -> row(GuildView.instance, "钟灵") != null && row(GuildView.instance, "阿紫") != null);

		// Settings: the notice and QQ.
		city.tap(GuildView.instance, "帮派设置");
		await("settings", () -> GuildSet.instance.isActive());
		// Input 0 takes the notice and input 2 the QQ, in the order City.all finds them; input 1
		// is left alone.
		List<Component> inputs = City.all(GuildSet.instance, c -> c instanceof TextInput);
		city.tap(inputs.get(0));
		city.device.type("今晚祈福");
		// Each entry ends with enter before the next box is tapped.
		city.device.key("enter");
		city.tap(inputs.get(2));
		city.device.type("12345");
		city.device.key("enter");
		city.tap(GuildSet.instance, "保存");
		// The view is matched against the server's full notice, and the typed text only by
		// contains, because the notice may hold more than what was typed.
		await("notice", () -> "12345".equals(xy.qq) && shown(GuildView.instance, "12345")
				&& shown(GuildView.instance, xy.notice));
		assertTrue(xy.notice.contains("今晚祈福"));

		// Appoint 钟灵, take it back, appoint again.
		city.tap(GuildView.instance, "任命");
		await("appoint window", () -> MemberView.instance.isActive() && row(MemberView.instance, "钟灵") != null);
		city.tap(row(MemberView.instance, "钟灵"), "任命");
		city.tap(message("确定任命钟灵为副帮主吗？"), "确定");
		// type reads the server's list, so every step checks both the row's label and GuildArea.
		await("sub", () -> shown(row(MemberView.instance, "钟灵"), "副帮主") && type("钟灵") == GuildArea.SUB);
		city.tap(row(MemberView.instance, "钟灵"), "取消");
		city.tap(message("确定取消钟灵的副帮主职位吗？"), "确定");
		await("not sub", () -> shown(row(MemberView.instance, "钟灵"), "成员") && type("钟灵") == GuildArea.MEMBER);
		city.tap(row(MemberView.instance, "钟灵"), "任命");
		city.tap(message("确定任命钟灵为副帮主吗？"), "确定");
		// 钟灵 is left as sub-master, which the transfer below needs.
		await("sub again", () -> type("钟灵") == GuildArea.SUB);
		// MemberView's first Button is taken to be its close button.
		city.tap(City.find(MemberView.instance, c -> c instanceof Button));
		await("appoint window closed", () -> !MemberView.instance.isActive());

		// A member's menu: add 阿紫 as a friend, look at her (8249; the role window opens), kick her.
		memberMenu("阿紫", "加为好友");
		// The friend request is checked only through the server's count of 8260 requests.
		await("8260", () -> city.server.getGameRequests(8260) == 1);
		memberMenu("阿紫", "查看资料");
		await("detail", () -> RoleView.otherRoleView.isActive() && city.server.getGameRequests(8249) == 1);
		close(RoleView.otherRoleView);
		// After the role window closes, the guild window is opened again through the menu before
		// the kick.
		openGuild(GuildView.instance);
		await("member rows again", () -> row(GuildView.instance, "阿紫") != null);
		memberMenu("阿紫", "踢出帮派");
		// A kick must remove both the row and the server's member entry.
		await("kicked", () -> row(GuildView.instance, "阿紫") == null && xy.member(3203) == null);

		// Transfer the master to 钟灵: the player becomes a member and quits.
		city.tap(GuildView.instance, "转让帮主");
		await("transfer window", () -> MemberView.instance.isActive() && row(MemberView.instance, "钟灵") != null);
		// The transfer reuses MemberView's 任命 button; once confirmed, the player is a plain member
		// and sees 退出帮派.
		city.tap(row(MemberView.instance, "钟灵"), "任命");
		city.tap(message("确定将帮主转让给钟灵吗？"), "确定");
		await("transferred", () -> shown(GuildView.instance, "退出帮派") && "钟灵".equals(xy.master().getName()));
		assertEquals(GuildArea.MEMBER, xy.member(me.account.id).getType());
		city.tap(GuildView.instance, "退出帮派");
		city.tap(message("确定要退出帮派[逍遥派]吗？"), "确定");
		await("quit", () -> !GuildView.instance.isActive() && mine.getGroupID() == 0 && guilds.guildOf(me) == null);
		// Quitting leaves 逍遥派 in the server's list, under 钟灵.
		assertNotNull(guilds.guild("逍遥派"));

		// Dismiss: a taken name refused by the server; 桃花岛 created, then dismissed (12583 closes the guild window).
		openGuild(GuildListView.instance);
		city.tap(GuildListView.instance, "创建帮派");
		// Creating again without retyping is refused by the server as a name already in use.
		city.tap(createButton());
		city.tap(message("帮派名称已被使用"), "关闭");
		city.tap(GuildListView.instance, "创建帮派");
		retype(City.find(CreateGuild.instance, c -> c instanceof TextInput), "桃花岛");
		city.tap(createButton());
		await("second guild", () -> GuildView.instance.isActive() && shown(GuildView.instance, "桃花岛"));
		city.tap(GuildView.instance, "解散帮派");
		city.tap(message("确定要解散帮派[桃花岛]吗？"), "确定");
		await("dismissed", () -> !GuildView.instance.isActive() && mine.getGroupID() == 0);
		// Unlike quitting, dismissing removes the guild from GuildArea entirely.
		assertNull(guilds.guild("桃花岛"));

		// 帮会使者's 帮会活动 opens GuildActsView: one prayer left today, refused without a guild.
		guildActs();
		await("one left", () -> shown(act("帮派祈福"), "今日剩余:1次"));
		city.tap(City.find(act("帮派祈福"), c -> c instanceof Button));
		city.tap(message("你还没有加入帮派"), "关闭");
		// The refusal leaves GuildActionSacrifice open and GuildActsView closed, so the former is
		// closed next.
		assertTrue(GuildActionSacrifice.instance.isActive() && !GuildActsView.instance.isActive());
		close(GuildActionSacrifice.instance);
		// Its guild match entry runs its function (79): the guild match window opens and asks for the matches.
		guildActs();
		// The drag runs from 10 pixels above the list's bottom to 10 below its top, scrolling the
		// 帮派战 row into view.
		Rect list = City.find(GuildActsView.instance, c -> c instanceof ListBox).renderArea();
		city.device.drag(list.centerX(), list.bottom - 10, list.centerX(), list.top + 10);
		await("guild match row", () -> act("帮派战") != null);
		city.tap(City.find(act("帮派战"), c -> c instanceof Button));
		await("guild match", () -> GuildMatchView.instance.isActive() && city.server.getGameRequests(14336) == 1);
	}

	/** 社交 ▸ 帮派; waits for the window it opens. */
	private void openGuild(Window window) {
		List<Component> bottom = City.all(MenuBar.instance.getBottom(), c -> c instanceof Menu);
		// The bottom bar's menus are taken to be in the order 83, 84, 4, 92, 2, 1. indexOf(84)
		// gives 1, the second Menu.
		city.tap(bottom.get(Arrays.asList(83, 84, 4, 92, 2, 1).indexOf(84)));
		await("social menu", () -> City.shown(City.all(SocialMenuBar.instance, c -> c instanceof Menu).get(1)));
		// In the social bar the guild entry is the Menu at index 1.
		city.tap(City.all(SocialMenuBar.instance, c -> c instanceof Menu).get(1));
		await("guild window", () -> window.isActive() && city.device.drawn());
	}

	/** Walks to 帮会使者 and taps his [帮会活动]; waits for GuildActsView. */
	private void guildActs() {
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_ENVOY);
		// Subtracting the camera's left and top turns the NPC's map position into screen
		// coordinates. The tap lands 30 pixels above that point.
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		await("npc dialog", () -> NpcDialog.instance.isActive());
		city.tap(City.find(NpcDialog.instance, c -> String.valueOf(City.text(c)).contains("[帮会活动]")));
		await("guild acts", () -> GuildActsView.instance.isActive() && city.device.drawn());
	}

	/** Taps a text box at its end, deletes what it holds, types text and ends the input. */
	private void retype(Component input, String text) {
		assertTrue(City.shown(input));
		Rect r = input.renderArea();
		// A tap near the right edge puts the cursor at the end, so one del per existing character
		// empties the box.
		city.device.tap(r.right - 2, r.centerY());
		for (int i = ((TextInput) input).getText().length(); i > 0; i--)
			city.device.key("del");
		city.device.type(text);
		city.device.key("enter");
		// The text box must hold exactly text afterwards.
		await("typed " + text, () -> text.equals(((TextInput) input).getText()));
	}

	/** Taps a member's row in GuildView, then the menu's entry. */
	private void memberMenu(String name, String entry) {
		city.tap(row(GuildView.instance, name));
		await("member menu", () -> MemberMenuView.instance.isActive() && shown(MemberMenuView.instance, name));
		city.tap(MemberMenuView.instance, entry);
		await("menu closed", () -> !MemberMenuView.instance.isActive());
	}

	/** The place of a member of 逍遥派 (0: none). */
	private byte type(String name) {
		// Reads the server's 逍遥派 list on every call and compares names exactly.
		for (GuildMemberInfo m : guilds.guild("逍遥派").members)
			if (m.getName().equals(name))
				return m.getType();
		return 0;
	}

	private Button createButton() {
		await("create button", () -> CreateGuild.instance.isActive());
		// Searches only inside CreateGuild, so the list window's own 创建帮派 button is never matched.
		return (Button) City.find(CreateGuild.instance, c -> c instanceof Button && "创建帮派".equals(City.text(c)));
	}

	/** The button of the n-th prayer (0 普通, 1 高级, 2 至尊). */
	private Button pray(int n) {
		// Waits until all three 祈福 buttons are usable. The pick itself ignores usability, with n
		// indexing them in the order found.
		await("pray button", () -> City.all(GuildActionSacrifice.instance, c -> c instanceof Button
				&& "祈福".equals(City.text(c)) && ((Button) c).isCanUse()).size() == 3);
		return (Button) City.all(GuildActionSacrifice.instance, c -> c instanceof Button && "祈福".equals(City.text(c)))
				.get(n);
	}

	/** GuildActsView's row of this function. */
	private static UIContainer act(String name) {
		// Rows are found by the simple class name ActPlan, and must be shown and show name through
		// shown.
		return (UIContainer) City.find(GuildActsView.instance, c -> c.getClass().getSimpleName().equals("ActPlan")
				&& City.shown(c) && shown((UIContainer) c, name));
	}

	/** The row under root (a container) that has a label with this text among its own children. */
	private static UIContainer row(UIContainer root, String name) {
		// Only direct children count, so a container that holds the row further down does not
		// match. Hidden labels are skipped.
		return (UIContainer) City.find(root, c -> c instanceof UIContainer && City.shown(c) && ((UIContainer) c)
				.originalChildren().stream().anyMatch(x -> x instanceof Label && name.equals(City.text(x)) && x.isVisible()));
	}

	private void close(Dialog window) {
		city.tap(window.closeBtn());
		await(window + " closed", () -> !window.isActive());
	}

	private void await(String what, BooleanSupplier condition) {
		assertTrue(what, city.device.waitUntil(condition, City.WAIT));
	}

	/** Whether a label, rich label or title under root shows this text. */
	private static boolean shown(UIContainer root, String text) {
		// Matches City.text, a RichLabel's text or a TextContent's text on a shown component. A
		// null root gives false, so a failed row lookup can be passed in directly.
		return root != null && City.find(root, c -> (text.equals(City.text(c)) || c instanceof RichLabel
				&& text.equals(((RichLabel) c).getText()) || c.content() instanceof TextContent
				&& text.equals(((TextContent) c.content()).getText())) && City.shown(c)) != null;
	}

	/** Waits for the message box (top layer) with this text. */
	private UIContainer message(String text) {
		await(text, () -> box(text) != null);
		city.device.pump(200);
		return box(text);
	}

	private static UIContainer box(String text) {
		// The same top-layer MessageWnd search as Goods.box, but matching the exact text through
		// shown, not a prefix.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("MessageWnd")))
			if (shown((UIContainer) w, text))
				return (UIContainer) w;
		return null;
	}
}
