/*
 * Runs one long scenario in a City session against the host's RewardArea, whose per-player State
 * holds the login, activity and invite progress read directly by the assertions. The reward icon's
 * badge counts what is still claimable and drops by one with each claim, from 5 down to hidden, so
 * the steps must run in this order. Claims are checked twice: in the UI through buttons, rows and
 * toasts, and in the server-side Player's money or bag. The helpers find rows and tab heads by
 * shown text, and they type into a text box by tapping its right end, which needs a drawn frame.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.map.Camera;
import game.scene.Npc;
import game.ui.scene.GameRoles;
import game.ui.tyroReward.InviteHelpView;
import game.ui.tyroReward.InviteInfoView;
import game.ui.tyroReward.RewardView;
import game.ui.tyroReward.TyroRewardView;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;
import host.RewardArea;

import mgui.control.Button;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.TabView;
import mgui.control.TextInput;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Newbie rewards and reward centre: the badge on the reward icon (8368); 钱掌柜's 新手奖励 button opens the newbie
 * window (8298 -> 8299) where a claimable day is claimed (8300), and its card tab refuses a code of the wrong length;
 * the reward centre (icon 88): a login day claimed, an activity reward claimed (14082) and a limited one claimed after it
 * ran out (14083), the invite tab (my code 0x4202, a wrong and a good inviter code 0x4204, the invitees 0x4206, help
 * 0x4208, an award claimed 0x420A, an invitee levelling up pushes 0x420C), the rebate tab (0x4300, a rebate claimed
 * 0x4302), the badge following each claim; last, the card tab sends a code (16413).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest {
	/**
	 * Seventeen digits is the length the card tab accepts; the five-digit code typed earlier is
	 * refused for its length.
	 */
	private static final String CARD = "12345678901234567";

	@Test
	public void newbieRewardsAndTheRewardCentre() throws Exception {
		City city = new City();
		city.enterCity();
		Goods goods = new Goods(city);
		Player me = city.server.player(GameServer.OWNER_UID, GameServer.SERVER_OLD);
		RewardArea rewards = city.server.area(RewardArea.class);
		RewardArea.State s = rewards.state(me);
		// Gold and copper before any claim; later claims are measured against these.
		int gold = me.money[Items.REAL_MONEY], copper = me.money[Items.GAME_MONEY];
		Component icon = Playback.topMenu(88);

		// The badge: two login days, two activity rewards and a rebate to claim.
		badge(city, icon, "5");

		// 钱掌柜's 新手奖励 opens the newbie window; the claimable day is claimed.
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_MERCHANT);
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		assertTrue("dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive(), City.WAIT));
		city.device.pump(300);
		Roles.tapContaining(city, NpcDialog.instance, "[新手奖励]");
		TyroRewardView tyro = TyroRewardView.instance;
		assertTrue("newbie rewards", city.device.waitUntil(() -> tyro.isActive() && Playback.shows(tyro, "元宝×20"),
				City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(tyro, "铜钱×2000"));
		// There are two 领取 buttons before the claim and one after it, because the claimed day's
		// button goes.
		assertEquals(2, buttons(tyro));
		city.tap(tyro, "领取");
		assertTrue("claimed", city.device.waitUntil(() -> me.money[Items.REAL_MONEY] == gold + 20
				&& buttons(tyro) == 1, City.WAIT));
		badge(city, icon, "4");

		// Its card tab: a code of the wrong length is refused, nothing sent.
		city.tap(tyro, "新手卡");
		// This count of 16413 requests must stay the same after the refused code and rise by one
		// after the valid code at the end.
		int sent = city.server.getGameRequests(16413);
		TextInput code = (TextInput) City.find(tyro, c -> c instanceof TextInput && City.shown(c));
		typeAtTheEnd(city, code, "12345");
		city.tap(tyro, "提交");
		goods.waitToast("卡号格式不正确，请输入17位数字");
		assertEquals(sent, city.server.getGameRequests(16413));
		city.tap(tyro.closeBtn());

		// The reward centre; its login tab claims the last claimable day, then reads that none is left.
		city.tap(icon);
		RewardView view = RewardView.instance;
		TabView tabs = Playback.control(view, "tabView");
		assertTrue("reward centre", city.device.waitUntil(() -> view.isActive()
				&& Playback.shows((UIContainer) tabs.getBody(0), "第3天累计登录奖励"), City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows((UIContainer) tabs.getBody(0), "(可领取奖励:1天)"));
		city.tap((UIContainer) tabs.getBody(0), "领取");
		// login[2] is the third day; after this claim the State holds 2 there.
		assertTrue("day 3", city.device.waitUntil(() -> s.login[2] == 2
				&& buttons((UIContainer) tabs.getBody(0)) == 0, City.WAIT));
		assertTrue(Playback.shows((UIContainer) tabs.getBody(0), "暂无可领取的奖励"));
		badge(city, icon, "3");

		// The activity tab: a reward claimed; the limited one, claimed once it has run out, has expired.
		head(city, tabs, "活动奖励");
		UIContainer acts = (UIContainer) tabs.getBody(1);
		assertTrue(Playback.shows(acts, "(可领取奖励:2个)"));
		city.tap(row(acts, "冲级奖励"), "领取");
		goods.waitToast("领取成功");
		assertTrue(city.device.waitUntil(() -> !Playback.shows(acts, "冲级奖励"), City.WAIT));
		// activity[0] drops to 0 after the 冲级奖励 claim.
		assertEquals(0, s.activity[0]);
		assertTrue("金创药×5 in the bag", holds(me, "金创药", 5));
		badge(city, icon, "2");
		Countdown limited = (Countdown) City.find(row(acts, "限时礼包"), c -> c instanceof Countdown);
		// Waits up to RewardArea.LIMITED_MS plus the usual wait, until the limited gift's
		// Countdown ends.
		assertTrue("ran out", city.device.waitUntil(limited::isTimeEnd, RewardArea.LIMITED_MS + City.WAIT));
		city.tap(row(acts, "限时礼包"), "领取");
		goods.waitToast("该奖励已过期，无法领取");
		assertTrue(city.device.waitUntil(() -> !Playback.shows(acts, "限时礼包"), City.WAIT));
		badge(city, icon, "1");

		// The invite tab: my code, the inviter's code (a wrong one refused), the invitees, help, an award.
		head(city, tabs, "邀请新秀");
		UIContainer invite = (UIContainer) tabs.getBody(3);
		assertTrue(city.device.waitUntil(() -> Playback.shows(invite, "邀请1名新秀达到10级"), City.WAIT));
		city.tap(invite, "领取");
		assertTrue("my code", city.device.waitUntil(() -> Playback.shows(invite, "WX100011"), City.WAIT));
		TextInput inviter = (TextInput) City.find(invite, c -> c instanceof TextInput);
		// YNT200 is refused as unknown; typing 1 at its end makes YNT2001, which the server
		// accepts and stores in usedCode.
		typeAtTheEnd(city, inviter, "YNT200");
		city.tap(invite, "确定");
		city.tap(Playback.errorBox(city, "邀请码不存在"), "关闭");
		typeAtTheEnd(city, inviter, "1");
		city.tap(invite, "确定");
		assertTrue("inviter", city.device.waitUntil(() -> "YNT2001".equals(s.usedCode)
				&& !Playback.shows(invite, "确定"), City.WAIT));
		// Accepting an inviter's code pays INVITED_MONEY copper.
		assertEquals(copper + RewardArea.INVITED_MONEY, me.money[Items.GAME_MONEY]);
		city.tap(invite, "邀请的新秀");
		assertTrue("invitees", city.device.waitUntil(() -> InviteInfoView.instance.isActive()
				&& Playback.shows(InviteInfoView.instance, "萧远山  15级"), City.WAIT));
		close(city, InviteInfoView.instance);
		city.tap(invite, "帮助信息");
		assertTrue("help", city.device.waitUntil(() -> InviteHelpView.instance.isActive()
				&& Playback.shows(InviteHelpView.instance, "领取你的邀请码"), City.WAIT));
		close(city, InviteHelpView.instance);
		city.tap(row(invite, "邀请1名新秀达到10级"), "领取");
		assertTrue("award", city.device.waitUntil(() -> Playback.shows(row(invite, "邀请1名新秀达到10级"), "已领取"),
				City.WAIT));
		// The 10级 award pays 5000 copper on top of the invite money.
		assertEquals(copper + RewardArea.INVITED_MONEY + 5000, me.money[Items.GAME_MONEY]);

		// An invitee reaches level 30: the award for it, on the page shown, can be claimed (0x420C).
		city.tap(invite, " 30级 ");
		city.device.pump(300);
		assertTrue(Playback.shows(row(invite, "邀请1名新秀达到30级"), "未开启"));
		// The server pushes the invitee's new level while this page is shown, which turns the 30级
		// award's 未开启 into a single 领取 button.
		rewards.invitee(me, "林平之", 30);
		assertTrue("pushed", city.device.waitUntil(() -> buttons(row(invite, "邀请1名新秀达到30级")) == 1,
				City.WAIT));

		// The rebate tab: what was spent and the rebates; the claimable one claimed.
		head(city, tabs, "消费返利");
		UIContainer rebate = (UIContainer) tabs.getBody(4);
		assertTrue("rebates", city.device.waitUntil(() -> Playback.shows(rebate, "您在本活动中总共消费了150元宝"),
				City.WAIT));
		city.device.pump(300);
		assertTrue(Playback.shows(row(rebate, "累计消费50元宝"), "已领取"));
		// The (新) mark on the tab title shows there is an unclaimed rebate; it goes once the
		// rebate is claimed.
		assertTrue(Playback.shows(tabs, "消费返利(新)"));
		int gold2 = me.money[Items.REAL_MONEY];
		city.tap(row(rebate, "累计消费100元宝"), "领取");
		assertTrue("rebate", city.device.waitUntil(() -> Playback.shows(row(rebate, "累计消费100元宝"), "已领取"),
				City.WAIT));
		// The 100-gold rebate pays 10 gold.
		assertEquals(gold2 + 10, me.money[Items.REAL_MONEY]);
		assertFalse(Playback.shows(tabs, "消费返利(新)"));
		Label count = Playback.control(icon, "lab_count");
		// With nothing left to claim, the badge label hides instead of showing 0.
		assertTrue("no badge", city.device.waitUntil(() -> !count.isVisible(), City.WAIT));

		// The card tab sends a code of 17 digits (16413, the functions' area answers it).
		head(city, tabs, "新手卡");
		typeAtTheEnd(city, (TextInput) City.find(tabs, c -> c instanceof TextInput && City.shown(c)), CARD);
		city.tap(tabs, "提交");
		assertTrue("16413", city.device.waitUntil(() -> city.server.getGameRequests(16413) == sent + 1, City.WAIT));
	}

	private static boolean holds(Player p, String name, int count) {
		// Scans every bag slot through Player.itemAt and skips empty ones; a stack counts only
		// when both its name and its count match exactly.
		for (int i = 0; i < p.bag.length; i++)
			if (Player.itemAt(p.bag, i) != null && name.equals(Player.itemAt(p.bag, i).getItemName())
					&& Player.itemAt(p.bag, i).getItemCount() == count)
				return true;
		return false;
	}

	/** How many claim buttons (领取) are shown under root. */
	private static int buttons(UIContainer root) {
		// Counts shown components whose text is 领取, whatever their type.
		return City.all(root, c -> "领取".equals(City.text(c)) && City.shown(c)).size();
	}

	/** The badge on the reward icon shows n. */
	private static void badge(City city, Component icon, String n) throws Exception {
		Label count = Playback.control(icon, "lab_count");
		// The label must be visible and read n, so a hidden label with stale text fails.
		assertTrue("badge " + n, city.device.waitUntil(() -> count.isVisible() && n.equals(count.getText()), City.WAIT));
	}

	/** Taps a tab's head (a rich label, its words starting with the title). */
	private static void head(City city, TabView tabs, String title) {
		// Matches only the start of the head's words, so a title with a mark appended, such as
		// 消费返利(新), still matches.
		Component h = City.find(tabs, c -> String.valueOf(Playback.words(c)).startsWith(title) && City.shown(c));
		assertTrue(title, h != null);
		city.tap(h);
		// Lets the new tab's body settle before it is searched.
		city.device.pump(300);
	}

	/** The row of a reward list that shows this text. */
	private static UIContainer row(UIContainer list, String text) {
		Component c = City.find(list, x -> text.equals(Playback.words(x)) && City.shown(x));
		assertTrue(text, c != null);
		// Climbs from the matched text to the ListBox's direct child, which is the whole row; if
		// no ListBox is above it, the climb stops at the root.
		while (!(c.Parent() instanceof ListBox) && c.Parent() != null)
			c = c.Parent();
		return (UIContainer) c;
	}

	/** Types text at the end of a text box (a tap at its right end puts the cursor there), then ends the input. */
	private static void typeAtTheEnd(City city, TextInput input, String text) {
		// The tap below uses renderArea, so a frame must have been drawn first.
		assertTrue("frames drawn", city.device.drawn());
		// Tapping 3 pixels inside the right edge at mid-height puts the cursor after any text
		// already there, so the typed text is appended.
		city.device.tap(input.renderArea().right - 3, input.renderArea().centerY());
		city.device.type(text);
		city.device.key("enter");
	}

	/** Closes a window by its close button (its only button). */
	private static void close(City city, Window w) {
		// The pump lets the close button show before the search.
		city.device.pump(300);
		city.tap(w, c -> c instanceof Button && City.shown(c));
		assertTrue("closed", city.device.waitUntil(() -> !w.isActive(), City.WAIT));
	}
}
