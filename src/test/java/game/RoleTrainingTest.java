/*
 * Plays the role window's training, medicine, pass-on and dismiss features in a City session and
 * checks each against the host's Player. hero, zhao and lin are the server Player's GameActor
 * objects, so they show the server's values while Roles.roles() shows the client's, and many
 * checks compare the two. Gold falls from 300 to 290 to 230 and the roster falls from 3 to 2, so
 * the steps must run in this order. button waits for a shown button with the given text before
 * returning it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import data.actor.GameActor;

import game.ui.role.role.MedicinalView;
import game.ui.role.role.PartnerSmriti;
import game.ui.role.role.RoleView;
import game.ui.role.role.TrainView;

import host.BitmapSurface;
import host.Device;
import host.Items;
import host.Player;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import mgui.control.Button;
import mgui.control.LayerFrame;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Train (refused when unaffordable, then trained and saved), medicine (an owned one until full, the sixth bought
 * with 元宝), pass on from 赵灵儿 to 林月如 (refused for want of 元宝, then the free way), dismiss 林月如.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleTrainingTest {

	@Test
	public void trainMedicinePassOnAndDismiss() throws Exception {
		City city = new City();
		city.enterCity();
		Player pl = Roles.player(city);
		// In this player's data, pl.roles index 1 is 赵灵儿 and index 2 is 林月如, as the later steps
		// use them.
		GameActor hero = pl.hero(), zhao = pl.roles.get(1), lin = pl.roles.get(2);
		city.tap(Roles.menu(1));
		assertTrue("role window", city.device.waitUntil(() -> RoleView.instance.isActive(), City.WAIT));

		// 相见恨晚 costs 500 元宝, more than the 300 held: refused, the button usable again.
		city.tap(button(city, RoleView.instance, "熏陶"));
		assertTrue("train", city.device.waitUntil(() -> TrainView.instance.isActive(), City.WAIT));
		choose(city, "相见恨晚");
		Button train = button(city, TrainView.instance, "熏陶"), save = button(city, TrainView.instance, "保存");
		city.tap(train);
		Roles.answer(city, "元宝不足，无法熏陶", "关闭");
		// After the refusal, 熏陶 can be used again and 保存 stays off, because no preview was made.
		assertTrue(train.isCanUse());
		assertFalse(save.isCanUse());

		// 交谈甚欢 (10 元宝): the preview (8263) enables 保存; saved, the hero's stats are the server's.
		choose(city, "交谈甚欢");
		city.tap(train);
		// The server's preview reply is what enables 保存, so the test waits for it.
		assertTrue("preview", city.device.waitUntil(() -> save.isCanUse(), City.WAIT));
		city.tap(save);
		assertTrue("saved", city.device.waitUntil(() -> !save.isCanUse()
				&& Roles.roles()[0].getAdd_stunt() == hero.getAdd_stunt(), City.WAIT));
		// The sum shows that training raised at least one added stat.
		assertTrue(hero.getAdd_external() + hero.getAdd_stunt() + hero.getAdd_internals() > 0);
		assertEquals(hero.getAdd_external(), Roles.roles()[0].getAdd_external());
		assertEquals(hero.getAdd_internals(), Roles.roles()[0].getAdd_internals());
		Roles.see(city, RoleView.instance, "绝技:" + (hero.getBase_stunt() + hero.getAdd_stunt()));
		// 300 less 10 for 交谈甚欢 leaves 290.
		assertEquals(290, pl.money[Items.REAL_MONEY]);

		// Six buttons on 外功丹; the owned 一品 twice, then it is full.
		int defence = Roles.sheet(city, RoleView.instance, "普通防御");
		city.tap(button(city, RoleView.instance, "丹药"));
		assertTrue("medicine", city.device.waitUntil(() -> MedicinalView.instance.isActive(), City.WAIT));
		// There are six 服用 buttons, one for each grade of 外功丹.
		assertTrue(city.device.waitUntil(() -> uses().size() == 6, City.WAIT));
		city.tap(uses().get(0));
		Roles.see(city, MedicinalView.instance, "(1/2)");
		// The button is unusable until the reply arrives, so each tap waits for it to be usable
		// again.
		assertTrue(city.device.waitUntil(() -> uses().get(0).isCanUse(), City.WAIT));
		city.tap(uses().get(0));
		Roles.see(city, MedicinalView.instance, "(2/2)");
		// getMedicines()[0][0][1] holds 2 after two doses of the first grade, matching the (2/2)
		// shown.
		assertEquals(2, hero.getMedicine().getMedicines()[0][0][1]);
		assertTrue(city.device.waitUntil(() -> uses().get(0).isCanUse(), City.WAIT));
		city.tap(uses().get(0));
		Roles.answer(city, "该丹药已服满", "关闭");
		assertTrue(city.device.waitUntil(() -> uses().get(0).isCanUse(), City.WAIT));
		// 六品, not owned: bought with 60 元宝 (高级服药 is open).
		city.tap(uses().get(5));
		Roles.see(city, MedicinalView.instance, "(1/7)");
		// 290 less 60 for the bought 六品 leaves 230.
		assertEquals(230, pl.money[Items.REAL_MONEY]);
		// The property sheet counts them: 外功 +12, +9 and +42.
		Roles.sheet(city, RoleView.instance, "普通防御");
		// The three doses add 12 + 9 + 42 = 63 to 普通防御.
		assertTrue("sheet", city.device.waitUntil(() -> Roles.after(Roles.window("RolePropertyView"), "普通防御").trim()
				.equals(String.valueOf(defence + 63)), City.WAIT));

		// 赵灵儿's 传承; the receiver 林月如 (lower level).
		Roles.tap(city, RoleView.instance, "赵灵儿");
		city.tap(button(city, RoleView.instance, "传承"));
		assertTrue("pass on", city.device.waitUntil(() -> PartnerSmriti.instance.isActive(), City.WAIT));
		Roles.tap(city, PartnerSmriti.instance, "选择伙伴");
		assertTrue(city.device.waitUntil(() -> receivers() != null && Roles.shown(receivers(), "林月如") != null, City.WAIT));
		Roles.tap(city, receivers(), "林月如");
		// The chosen receiver shows as 林月如 followed by her level, 8.
		assertTrue(city.device.waitUntil(() -> Roles.containing(PartnerSmriti.instance, "林月如  8") != null, City.WAIT));
		Button submit = button(city, PartnerSmriti.instance, "确定传承");
		assertTrue(city.device.waitUntil(() -> submit.isCanUse(), City.WAIT));
		// With 元宝 it costs 300: refused (8329), the window stays.
		Component gold = Roles.containing(PartnerSmriti.instance, "元宝传承");
		// Tapping 元宝传承 switches to the paid way; tapping it again further down switches back to
		// the free way.
		city.tap(gold);
		assertTrue(city.device.waitUntil(() -> submit.isCanUse(), City.WAIT));
		city.tap(submit);
		Roles.answer(city, "元宝不足", "关闭");
		assertTrue(PartnerSmriti.instance.isActive());
		// The refused pass-on leaves 林月如 unmarked on the server.
		assertFalse(lin.getIsSmritied());
		// The free way: half of 赵灵儿's training and medicine.
		city.tap(gold);
		assertTrue(city.device.waitUntil(() -> submit.isCanUse(), City.WAIT));
		city.tap(submit);
		Roles.toast(city, "传承成功");
		assertTrue(city.device.waitUntil(() -> !PartnerSmriti.instance.isActive(), City.WAIT));
		// The free way gives half of 赵灵儿's added 外功, rounded up, so 9 gives 5.
		assertEquals((zhao.getAdd_external() + 1) / 2, lin.getAdd_external());
		// After the free pass-on, 林月如's getMedicines()[0][1][1] is 1.
		assertEquals(1, lin.getMedicine().getMedicines()[0][1][1]);
		assertTrue(lin.getIsSmritied());
		assertFalse(zhao.getIsCanSmriti());
		assertEquals(lin.getAdd_external(), Roles.roles()[2].getAdd_external());
		assertTrue(Roles.roles()[2].getIsSmritied());
		assertFalse(Roles.roles()[1].getIsCanSmriti());

		// 林月如's 离队, cancelled, then confirmed: her tab goes.
		city.tap(Roles.menu(1));
		assertTrue(city.device.waitUntil(() -> RoleView.instance.isActive(), City.WAIT));
		Roles.tap(city, RoleView.instance, "林月如");
		Roles.see(city, RoleView.instance, "外功:" + (lin.getBase_external() + lin.getAdd_external()));
		city.tap(button(city, RoleView.instance, "离队"));
		Roles.answer(city, "确定让林月如离队吗？", "取消");
		// Cancelling keeps all three roles.
		assertEquals(3, Roles.roles().length);
		city.tap(button(city, RoleView.instance, "离队"));
		Roles.answer(city, "确定让林月如离队吗？", "确定");
		assertTrue("dismissed", city.device.waitUntil(() -> Roles.roles().length == 2, City.WAIT));
		assertEquals(2, pl.roles.size());
		// The server no longer finds her by id.
		assertNull(pl.role(lin.getActorID()));
		assertTrue(city.device.waitUntil(() -> Roles.shown(RoleView.instance, "林月如") == null, City.WAIT));
	}

	/** The button with this text under root, once it shows. */
	private static Button button(City city, UIContainer root, String text) {
		// The predicate is kept so the same search runs while waiting and when returning.
		Predicate<Component> b = c -> c instanceof Button && text.equals(City.text(c)) && City.shown(c);
		assertTrue("button " + text, city.device.waitUntil(() -> City.find(root, b) != null, City.WAIT));
		return (Button) City.find(root, b);
	}

	/** Taps a train option by its name. */
	private static void choose(City city, String option) {
		Roles.tapContaining(city, TrainView.instance, option);
	}

	/** The medicine page's shown 服用 buttons, top to bottom. */
	private static List<Button> uses() {
		List<Component> l = City.all(MedicinalView.instance, c -> c instanceof Button && "服用".equals(City.text(c))
				&& City.shown(c));
		// Sorted by top edge, so index 0 is the top button (一品) and index 5 the bottom one (六品).
		l.sort(Comparator.comparingInt(c -> c.renderArea().top));
		// The double cast through List<?> is needed because List<Component> cannot be cast
		// directly to List<Button>; the filter keeps only Buttons.
		return (List<Button>) (List<?>) l;
	}

	/** The receiver list (top layer), when open. */
	private static UIContainer receivers() {
		// Returns the first top-layer PartnerSelectView, or null while none is open.
		for (Component w : City.windows(LayerFrame.Layer.top, c -> c.getClass().getSimpleName().equals("PartnerSelectView")))
			return (UIContainer) w;
		return null;
	}
}
