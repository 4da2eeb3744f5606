package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.function.Functions;

import game.ui.function.FuncionNoticeView;
import game.ui.function.FunctionBuyVigourView;
import game.ui.function.FunctionNotice;
import game.ui.guide.PlayerGuideView;

import host.BitmapSurface;
import host.Device;
import host.FunctionArea;

import mgui.control.base.UIContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * C28: what the server pushes: functions opened (28677) list in the function notice; the new-player guide (28678)
 * pages on to its last page, which closes it; the little helper (28680) shows its words, and its button runs its
 * FuncAction (19, buying vigour).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

	@Test
	public void functionNoticeGuideAndHelperShowAndLeadOn() throws Exception {
		City city = new City();
		city.enterCity();
		FunctionArea functions = city.server.area(FunctionArea.class);

		// 牧场 and 竞技场 open.
		functions.functionsOpen((short) 17, (short) 12);
		FuncionNoticeView notice = FuncionNoticeView.getIns();
		assertTrue("notice", city.device.waitUntil(() -> notice.isActive(), City.WAIT));
		city.device.pump(200);
		for (String s : new String[] { "牧场", "在牧场种下作物, 成熟后收获铜钱和阅历。", "竞技场", "与其他侠客切磋武艺, 排名越高奖励越多。" })
			shows(city, notice, s);
		assertTrue(Functions.myFunctions.isNewOpen((short) 17));
		city.tap(notice.closeBtn());
		assertTrue(city.device.waitUntil(() -> !notice.isActive(), City.WAIT));

		// The guide: three pages; the first shows its reward.
		functions.guide();
		PlayerGuideView guide = PlayerGuideView.instance;
		assertTrue("guide", city.device.waitUntil(() -> guide.isActive(), City.WAIT));
		shows(city, guide, FunctionArea.GUIDE[0]);
		shows(city, guide, "2000");
		city.tap(guide, "下一页");
		shows(city, guide, FunctionArea.GUIDE[1]);
		city.tap(guide, "下一页");
		shows(city, guide, FunctionArea.GUIDE[2]);
		city.tap(guide, "关闭");
		assertTrue(city.device.waitUntil(() -> !guide.isActive(), City.WAIT));
		assertFalse(PlayerGuideView.hasGuide);

		// The little helper points at buying vigour; its button opens it.
		functions.help((short) 19);
		FunctionNotice helper = FunctionNotice.instance;
		assertTrue("helper", city.device.waitUntil(() -> helper.isActive(), City.WAIT));
		shows(city, helper, "体力不足了! 可以用元宝购买体力。");
		city.tap(helper, "购买体力");
		assertTrue("buy vigour", city.device.waitUntil(() -> FunctionBuyVigourView.instance.isActive(), City.WAIT));
		assertFalse(helper.isActive());
	}

	/** Waits until a component under root shows text. */
	private static void shows(City city, UIContainer root, String text) {
		assertTrue(text, city.device.waitUntil(() -> City.find(root, c -> text.equals(City.text(c)) && City.shown(c)) != null,
				City.WAIT));
	}
}
