/*
 * Walks a City session to the shopkeeper NPC and checks the recruit list and the tavern against
 * the host's Player. It reads the client roster through Roles.roles() and the server roster
 * through pl.roles. The roster grows from 3 to 4, 5 and 6, with 刘晋元 at index 3, the first tavern
 * card at 4 and 酒剑仙 at 5, so the steps must run in this order. cards() finds hero names by the
 * order of the labels, and left() finds the departed partners' list by its class name on the top
 * layer.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.map.Camera;
import game.scene.Npc;
import game.ui.role.PubView;
import game.ui.role.RecruitPartnerView;
import game.ui.scene.GameRoles;
import game.ui.tip.Tip;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.GameServer;
import host.Items;
import host.Player;
import host.RoleArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mgui.control.Button;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.skin.ImageSkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Recruit (王掌柜's 招募: a partner asking more credit than the player has cannot be recruited; 刘晋元 joins) and
 * the tavern (王掌柜's 酒馆: recruit a card, call back a partner who left, meet new heroes with the one 英雄帖 and be
 * refused without one, new cards when the countdown ends).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecruitTest {

	@Test
	public void recruitAndTavern() throws Exception {
		City city = new City();
		city.enterCity();
		Player pl = Roles.player(city);

		// The recruit list; 拜月 asks 1000 credit (150 held): his button cannot be used.
		npcButton(city, "招募");
		assertTrue("recruit", city.device.waitUntil(() -> RecruitPartnerView.instance.isActive(), City.WAIT));
		Roles.see(city, RecruitPartnerView.instance, "拜月");
		// 150 credit against the 1000 asked leaves 拜月's button unusable, so no tap is tried.
		assertFalse(recruitButton("拜月").isCanUse());
		Roles.see(city, RecruitPartnerView.instance, "伙伴数量:2/8");
		Roles.see(city, RecruitPartnerView.instance, "刘晋元");
		city.tap(recruitButton("刘晋元"));
		// Waits for both conditions: the client roster reaches four and 刘晋元 leaves the recruit
		// list.
		assertTrue("joined", city.device.waitUntil(() -> Roles.roles().length == 4
				&& Roles.shown(RecruitPartnerView.instance, "刘晋元") == null, City.WAIT));
		assertEquals("刘晋元", Roles.roles()[3].getName());
		assertEquals("刘晋元", pl.roles.get(3).getName());
		assertEquals(10000, pl.money[Items.GAME_MONEY]);
		Roles.see(city, RecruitPartnerView.instance, "伙伴数量:3/8");
		city.tap(RecruitPartnerView.instance.closeBtn());

		// The tavern's four cards, one 英雄帖.
		npcButton(city, "酒馆");
		// Waits until cards() reads all four names, not only until the window is active.
		assertTrue("tavern", city.device.waitUntil(() -> PubView.instance.isActive() && cards().size() == 4, City.WAIT));
		Roles.see(city, PubView.instance, "英雄帖:1个");

		// A card's tip recruits him: stamped, announced, in the team.
		String first = cards().get(0);
		Roles.tap(city, PubView.instance, first);
		Roles.tap(city, Tip.Instance(), "招募");
		assertTrue("recruited", city.device.waitUntil(() -> Roles.shown(PubView.instance, first + "加入了队伍") != null
				&& Roles.roles().length == 5, City.WAIT));
		// The stamp is found only as an image-skinned component 80 by 80 in size.
		assertTrue("stamp", City.shown(City.find(PubView.instance, c -> c.skin() instanceof ImageSkin && c.width() == 80
				&& c.height() == 80)));
		assertEquals(first, pl.roles.get(4).getName());

		// 归队: 酒剑仙, who left the team, comes back.
		Roles.tap(city, PubView.instance, "归队");
		assertTrue(city.device.waitUntil(() -> left() != null && Roles.shown(left(), "酒剑仙") != null, City.WAIT));
		// Two parents up from the name label is the whole card, whose visibility tells whether 酒剑仙
		// is still listed.
		Component card = Roles.shown(left(), "酒剑仙").Parent().Parent();
		Roles.tap(city, left(), "归队");
		assertTrue("back", city.device.waitUntil(() -> Roles.roles().length == 6 && !card.isVisible(), City.WAIT));
		assertEquals("酒剑仙", pl.roles.get(5).getName());
		city.tap(((mgui.control.Dialog) left()).closeBtn());

		// 刷新 with the 英雄帖: the next four heroes (which the server now keeps 2 s); without one: refused.
		city.server.area(RoleArea.class).tavernPeriod = 2000;
		List<String> before = cards();
		Roles.tap(city, PubView.instance, "刷新");
		Roles.toast(city, "刷新成功");
		Roles.see(city, PubView.instance, "英雄帖:0个");
		// disjoint proves that all four cards changed, not just some; on failure the message lists
		// both sets.
		assertTrue(before + " then " + cards(), Collections.disjoint(before, cards()));
		Roles.tap(city, PubView.instance, "刷新");
		// The one 英雄帖 was spent, so a second refresh raises the 英雄帖不足 box.
		Roles.answer(city, "英雄帖不足", "关闭");

		// The countdown ends: 8341, and 8342 brings new cards.
		List<String> shown = cards();
		assertTrue("new cards", city.device.waitUntil(() -> cards().size() == 4 && !cards().equals(shown), City.WAIT));
		// first was recruited, so the new cards must not include him.
		assertFalse("recruited " + first, cards().contains(first));
	}

	/** Walks to 王掌柜 and taps the button of his function with this name. */
	private static void npcButton(City city, String func) {
		Npc npc = GameRoles.instance.getNpcAt(GameServer.NPC_SHOPKEEPER);
		// Taps 30 pixels above the NPC's map position, turned into screen coordinates by
		// subtracting the camera's left and top.
		city.device.tap(npc.getX() - Camera.instance.left(), npc.getY() - Camera.instance.top() - 30);
		assertTrue("dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive()
				&& Roles.containing(NpcDialog.instance, func) != null, City.WAIT));
		city.tap(Roles.containing(NpcDialog.instance, func));
	}

	/** The recruit button beside a partner's name. */
	private static Button recruitButton(String name) {
		Component label = Roles.shown(RecruitPartnerView.instance, name);
		// Takes the first Button in the label's parent, so the name and its button must share one
		// row container.
		return (Button) City.find(label.Parent(), c -> c instanceof Button);
	}

	/** The names on the tavern's cards (the label above each "职业:"). */
	private static List<String> cards() {
		List<String> out = new ArrayList<String>();
		List<Component> labels = City.all(PubView.instance, c -> c instanceof Label && City.shown(c));
		// A shown label counts as a hero name when the next label starts with 职业: and its own text
		// is not blank. String.valueOf lets a null text on the next label fail startsWith without
		// throwing, and the i + 1 bound stops the last label from being read as a name.
		for (int i = 0; i + 1 < labels.size(); i++)
			if (String.valueOf(City.text(labels.get(i + 1))).startsWith("职业:")
					&& City.text(labels.get(i)).trim().length() > 0)
				out.add(City.text(labels.get(i)));
		return out;
	}

	/** The list of partners who left (top layer), when open. */
	private static UIContainer left() {
		// Returns the first top-layer PartnerList window, or null while none is open; callers poll
		// on this.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("PartnerList")))
			return (UIContainer) w;
		return null;
	}
}
