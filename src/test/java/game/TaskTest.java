/*
 * Plays one long task scenario through the task panel, the task dialog, the NPC task tips and the
 * world map. It checks both what the client shows and the task and bag data held by the delegates
 * and the host-side Player. Walking, map loads and server replies take many frames, so every step
 * waits on a visible effect before the next tap: a window opening, a row appearing or an NPC icon
 * changing. The private helpers read private fields by reflection to find the dialog's tree rows
 * and NPC icons, and near() decides when the hero has reached an NPC.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.wnd.WorldView;

import data.task.Task;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.TaskDataDelegate;
import game.map.Camera;
import game.res.animi.CSprite;
import game.scene.Npc;
import game.scene.Scene;
import game.ui.content.AnimContent;
import game.ui.content.NpcTaskContent;
import game.ui.map.MapListScreen;
import game.ui.scene.GameRoles;
import game.ui.task.ScreenTaskView;
import game.ui.task.TaskDialog;
import game.ui.task.TaskTip;
import game.ui.view.NpcDialog;

import host.BitmapSurface;
import host.Device;
import host.Items;
import host.MapArea;
import host.Player;

import java.lang.reflect.Field;
import java.util.List;

import mgui.control.Button;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The task panel's tabs; a task's row walks to the teleport of its field map; the task dialog's tabs, tree and details; accepting 初入江湖 at 王掌柜 (reached from the
 * dialog's 发布人 line), which becomes completable and walks by itself to 铁匠, where it is submitted for its rewards
 * (the letter taken, experience, money, 金创药, a new place on the world map); the NPCs' task icons; the panel's row of
 * 驿丞's task in 长安城 walks there over the world map; his chain: accepted with five 铁矿石 in the bag, submitted, the
 * next one offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskTest {

	@Test
	public void panelDialogAcceptSubmitAutoWalkAndAnotherCitysChain() throws Exception {
		City city = new City();
		city.enterCity();
		Player pl = Roles.player(city);
		Npc shopkeeper = GameRoles.instance.getNpcAt(MapArea.NPC_SHOPKEEPER), smith = GameRoles.instance
				.getNpcAt(MapArea.NPC_SMITH);

		// The panel: 野外历练 under way on the current tab; the available tab; the NPCs' icons.
		ScreenTaskView panel = ScreenTaskView.instance;
		// The panel's buttons in tree order. Index 0 is used as the current-tasks tab and index 1
		// as the available-tasks tab.
		List<Component> tabs = City.all(panel, c -> c instanceof Button);
		assertNotNull(Roles.containing(panel, "击败野狼(0/3)"));
		city.tap(tabs.get(1));
		for (String s : new String[] { "初入江湖", "驿站缺铁" })
			assertTrue(s, city.device.waitUntil(() -> Roles.containing(panel, s) != null, City.WAIT));
		// Before any task is taken, the shopkeeper and the smith carry different icon constants.
		// The same constants are checked again after accepting and after submitting.
		assertEquals(Npc.ANIM_TASK_NO_REC, icon(shopkeeper));
		assertEquals(Npc.ANIM_TASK_NO_COM, icon(smith));

		// 野外历练's row (its wolves are in the field): the hero walks to the teleport, whose list points at the map.
		city.tap(tabs.get(0));
		assertTrue(city.device.waitUntil(() -> Roles.containing(panel, "野外历练") != null, City.WAIT));
		city.tap(Roles.containing(panel, "野外历练"));
		// The map list being active with a shown AnimContent is taken as proof that the hero
		// walked to the teleport. The task map id is checked next.
		assertTrue("to the teleport", city.device.waitUntil(() -> MapListScreen.instance.isActive() && City.find(
				MapListScreen.instance, c -> c.content() instanceof AnimContent && City.shown(c)) != null, City.WAIT));
		// The task's field map id must be the one the list points at.
		assertEquals(MapArea.FIELD_MAP, MapListScreen.instance.getTaskMapID());
		city.tap(MapListScreen.instance.closeBtn());

		// The task dialog: 支线 on the current tab, 主线 on the available one; 初入江湖's details, its 发布人 line.
		Component dialogButton = ((UIContainer) City.find(panel, c -> c instanceof UIContainer
				&& ((UIContainer) c).originalChildren().contains(tabs.get(0)))).originalChildren().get(2);
		// The task dialog's button is the third child of the container that holds the current tab.
		// It is kept so the dialog can be reopened later.
		city.tap(dialogButton);
		TaskDialog dialog = TaskDialog.Instance();
		assertTrue("task dialog", city.device.waitUntil(() -> dialog.isActive(), City.WAIT));
		// The group labels carry their task count, so here the group reads 支线任务 (1) and later 支线任务
		// (2), once 驿站缺铁 has been accepted.
		row(city, dialog, "支线任务 (1)", "野外历练");
		Roles.see(city, dialog, "任务:野外历练(进行中)");
		Roles.tap(city, dialog, "可接任务");
		row(city, dialog, "主线任务 (1)", "初入江湖");
		Roles.see(city, dialog, "任务:初入江湖(可接受)");
		// Tapping the issuer line closes the dialog and sends the hero to that NPC, which the
		// waits below rely on.
		Roles.tap(city, dialog, "发布人:王掌柜");

		// The hero walks to 王掌柜, whose tip offers the task; accepted, it is completable at once (the letter is in the
		// bag) and the hero walks by himself to 铁匠.
		assertTrue("dialog closed", city.device.waitUntil(() -> !dialog.isActive(), City.WAIT));
		tip(city, "初入江湖(主线)");
		Roles.tap(city, TaskTip.instance, "接受任务");
		assertTrue("walks to the smith", city.device.waitUntil(() -> near(smith) && TaskTip.instance.isActive(),
				City.WAIT));
		Roles.see(city, TaskTip.instance, "提交");
		assertEquals(0, icon(shopkeeper));
		assertEquals(Npc.ANIM_TASK_COM, icon(smith));
		// Task id 1 is read straight from TaskDataDelegate and must hold state 2 at this point.
		assertEquals(2, TaskDataDelegate.instance.getTaskAt((short) 1).getTaskState());

		// Submitted: the letter goes, the rewards come, 城外树林 joins the world map; the smith is back to his icon.
		int money = pl.money[Items.GAME_MONEY], exp = pl.hero().getCurEXP();
		Roles.tap(city, TaskTip.instance, "提交");
		// The money rise and task id 1 leaving TaskDataDelegate together mark the submit as
		// handled.
		assertTrue("rewards", city.device.waitUntil(() -> AccountActorDelegate.instance.mAccountActor()
				.getGameMoney() == money + 500 && TaskDataDelegate.instance.getTaskAt((short) 1) == null, City.WAIT));
		assertEquals(exp + 100, pl.hero().getCurEXP());
		for (data.item.ItemGrid g : AccountActorDelegate.instance.mAccountActor().getItemBag())
			assertTrue(g.getItem() == null || !"王掌柜的信".equals(g.getItem().getItemName()));
		// Slot 6 must hold 金创药 both in the host-side Player bag and in the client's account bag,
		// so both sides saw the reward.
		assertEquals("金创药", Player.itemAt(pl.bag, 6).getItemName());
		assertEquals("金创药", AccountActorDelegate.instance.mAccountActor().getItemBag()[6].getItem().getItemName());
		// The world list must now hold three places, one more than the two that WorldMapTest finds
		// on a fresh account.
		assertEquals(3, AccountActorDelegate.instance.mAccountActor().getWorldList().length);
		assertTrue(city.device.waitUntil(() -> icon(smith) == Npc.ANIM_TASK_NO_COM, City.WAIT));

		// 驿站缺铁's row: the world map opens, the hero walks over it to 长安城, then to 驿丞, whose tip offers it.
		city.tap(tabs.get(1));
		assertTrue(city.device.waitUntil(() -> Roles.containing(panel, "驿站缺铁") != null, City.WAIT));
		city.tap(Roles.containing(panel, "驿站缺铁"));
		assertTrue("world map", city.device.waitUntil(() -> WorldView.instance.isActive(), City.WAIT));
		// The wait needs both the new map id and the postmaster placed, because the postmaster is
		// fetched on the very next line.
		assertTrue("长安城", city.device.waitUntil(() -> Scene.curMapData.getMapID() == MapArea.CITY_MAP_2
				&& GameRoles.instance.getNpcAt(MapArea.NPC_POSTMASTER) != null, City.WAIT));
		Npc postmaster = GameRoles.instance.getNpcAt(MapArea.NPC_POSTMASTER);
		tip(city, "驿站缺铁(支线)");
		assertTrue(near(postmaster));
		assertEquals(MapArea.CITY_MAP_2, pl.mapId);

		// Accepted with ten 铁矿石 in the bag: completable (5/5), his icon says so; submitted from his dialog, five go.
		Roles.tap(city, TaskTip.instance, "接受任务");
		assertTrue(city.device.waitUntil(() -> icon(postmaster) == Npc.ANIM_TASK_COM, City.WAIT));
		// Task id 4 is 驿站缺铁. Its first count reading 5 shows that the ore already in the bag was
		// counted when the task was accepted.
		Task ore = TaskDataDelegate.instance.getTaskAt((short) 4);
		assertEquals(5, ore.getTaskCounts()[0]);

		// In the dialog 野外历练 (in progress) arms its requirement line; once 驿站缺铁 (completable) is shown, the line
		// does nothing.
		city.tap(dialogButton);
		assertTrue("task dialog", city.device.waitUntil(() -> dialog.isActive(), City.WAIT));
		Roles.tap(city, dialog, "当前任务");
		row(city, dialog, "支线任务 (2)", "野外历练");
		// Selected through title() directly, because row() has already opened the group above.
		city.tap(title(dialog, "驿站缺铁"));
		Roles.see(city, dialog, "任务:驿站缺铁(可提交)");
		// The requirement line is the private RichText field of the shown TaskPage. For a
		// completable task, tapping it must neither close the dialog nor open the world map, which
		// the pump and the check below confirm.
		city.tap(field(City.find(dialog, c -> c.getClass().getSimpleName().equals("TaskPage") && City.shown(c)),
				"taskRequireDesc", RichText.class));
		city.device.pump(500);
		assertTrue(dialog.isActive() && !WorldView.instance.isActive());
		city.tap(dialog.closeBtn());
		// Taps 30 pixels above the postmaster's position, converted to screen coordinates through
		// the camera.
		city.device.tap(postmaster.getX() - Camera.instance.left(), postmaster.getY() - Camera.instance.top() - 30);
		assertTrue("his dialog", city.device.waitUntil(() -> NpcDialog.instance.isActive(), City.WAIT));
		city.tap(City.find(NpcDialog.instance, c -> c.content() instanceof NpcTaskContent && City.shown(c)));
		tip(city, "驿站缺铁(支线)");
		Roles.tap(city, TaskTip.instance, "提交");
		// Task id 5 appearing while the postmaster's icon is back to the offer constant marks the
		// next task of his chain.
		assertTrue("next task", city.device.waitUntil(() -> TaskDataDelegate.instance.getTaskAt((short) 5) != null
				&& icon(postmaster) == Npc.ANIM_TASK_NO_REC, City.WAIT));
		// Slot 3 must hold five ore after the submit, both in the host bag and in the client bag.
		assertEquals(5, Player.itemAt(pl.bag, 3).getItemCount());
		assertEquals(5, AccountActorDelegate.instance.mAccountActor().getItemBag()[3].getItem().getItemCount());
	}

	/** Opens a group of the dialog's tree on the shown page and selects the task under it. */
	private static void row(City city, TaskDialog dialog, String group, String task) {
		// The first tap may close a group that was already open. The second tap reopens it when
		// the task's row is not shown.
		Roles.tap(city, dialog, group);
		if (title(dialog, task) == null)
			Roles.tap(city, dialog, group);
		assertTrue(task, city.device.waitUntil(() -> title(dialog, task) != null, City.WAIT));
		city.tap(title(dialog, task));
	}

	/** The shown row of the dialog's tree for this task. */
	private static Component title(TaskDialog dialog, String task) {
		// Matches rows by the Task held in TaskTitleContent's private field task, not by drawn
		// text. City.shown skips the rows of closed groups.
		return City.find(dialog, c -> c.content() != null
				&& c.content().getClass().getSimpleName().equals("TaskTitleContent") && City.shown(c)
				&& task.equals(field(c.content(), "task", Task.class).getTaskName()));
	}

	/** Waits for the task tip that shows this title. */
	private static void tip(City city, String title) {
		assertTrue("tip " + title, city.device.waitUntil(() -> TaskTip.instance.isActive(), City.WAIT));
		Roles.see(city, TaskTip.instance, title);
	}

	/** Whether the hero stands by the NPC. */
	private static boolean near(Npc npc) {
		// Only x is compared, within 50 pixels. The hero must also have stopped, so a walk that
		// merely passes by does not count.
		return Math.abs(Scene.getIns().getMyActor().getX() - npc.getX()) < 50
				&& !Scene.getIns().getMyActor().isMove();
	}

	/** The task icon over the NPC (its anim id), 0 for none. */
	private static int icon(Npc npc) {
		// A null taskAnimi means no icon, which is returned as 0; otherwise the result is the
		// sprite's animiID.
		CSprite s = field(npc, "taskAnimi", CSprite.class);
		return s == null ? 0 : s.animiID;
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses. Any reflection
	 * failure becomes an AssertionError, so the test fails at that point.
	 */
	private static <T> T field(Object o, String name, Class<T> type) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(o));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
