/*
 * Singleton module window with two tabs, forge and fate, whose bodies are refreshed when their tab
 * is selected or when the window refreshes. refresh also shows or hides each tab head depending on
 * whether function ids 3 and 7 are open.
 */
package game.ui.strengthen;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.function.Functions;

import game.res.ResManager;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

/**
 * 装备打造界面
 */
public class ForgeItemView extends GameModuleView {

	/**
	 * 强化页面编号
	 */
	public static final byte PAGE_FORGE = 0;
	/**
	 * 天命页面编号
	 */
	public static final byte PAGE_FATE = 1;

	/**
	 * Indexed by PAGE_FORGE and PAGE_FATE.
	 */
	private static final String[] TITLES = { GameApp.Instance().getXmlString(R.string.wxol_forge_21_text), GameApp.Instance().getXmlString(R.string.wxol_forge_22_text) };

	/**
	 * Created at class load, so GameApp.Instance() must already work when ForgeItemView is first
	 * used.
	 */
	public static ForgeItemView instance = new ForgeItemView();

	private TabView tab;

	private ForgeItemView() {
		setFillParent(100, 88);
		setAlign(HAlign.Center, VAlign.Center);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_forge_23_text));

		tab = new TabView();
		tab.setFillParent(true);
		tab.setStyle((byte) 0);
		tab.setHeadSpace(36);
		addClientItem(tab);

		Label label = new Label(TITLES[PAGE_FORGE], 0xffffffff, 20);
		label.setFillParentHeight(true);
		label.setContentHAlign(HAlign.Center);
		ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(172), ResManager.loadBitmap_ImgUi(169));
		skin.setTileMode((byte) 0);
		label.setSkin(skin);
		label.setWidth(110);
		// Pages are added in PAGE_FORGE, PAGE_FATE order, so the two constants index both heads
		// and bodies.
		tab.addPage(label, new ForgePlan());

		Label fateLabel = new Label(TITLES[PAGE_FATE], 0xffffffff, 20);
		fateLabel.setFillParentHeight(true);
		fateLabel.setContentHAlign(HAlign.Center);
		ImageSkin fateSkin = new ImageSkin(ResManager.loadBitmap_ImgUi(172), ResManager.loadBitmap_ImgUi(169));
		fateSkin.setTileMode((byte) 0);
		fateLabel.setSkin(fateSkin);
		fateLabel.setWidth(110);
		tab.addPage(fateLabel, new ForgeFatePlan());

		tab.setSelectPage(PAGE_FORGE);
		tab.setSelectChangedAction(new IAction() {

			@Override
			public void execute(Event context) {
				int select = tab.selectPageIndex();
				switch (select) {
				case PAGE_FORGE: {
					ForgePlan plan = (ForgePlan) tab.getBody(PAGE_FORGE);
					plan.refresh();
					break;
				}
				case PAGE_FATE: {
					ForgeFatePlan fPlan = (ForgeFatePlan) tab.getBody(PAGE_FATE);
					fPlan.refresh();
					break;
				}
				default:
					break;
				}
				// The event is consumed only when one is passed in.
				if (context != null)
					context.consume();
			}
		});
	}

	@Override
	protected void refresh() {
		super.refresh();
		// Hiding a head leaves the selected page unchanged; the selected body is still refreshed
		// below.
		if (Functions.myFunctions.isOpenFunction((short) 3))
			tab.getHead(PAGE_FORGE).setVisible(true);
		else
			tab.getHead(PAGE_FORGE).setVisible(false);

		if (Functions.myFunctions.isOpenFunction((short) 7))
			tab.getHead(PAGE_FATE).setVisible(true);
		else
			tab.getHead(PAGE_FATE).setVisible(false);

		int select = tab.selectPageIndex();
		switch (select) {
		case PAGE_FORGE: {
			ForgePlan plan = (ForgePlan) tab.getBody(PAGE_FORGE);
			plan.refresh();
			break;
		}
		case PAGE_FATE: {
			ForgeFatePlan fPlan = (ForgeFatePlan) tab.getBody(PAGE_FATE);
			fPlan.refresh();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onOpened() {
		super.onOpened();
	}

	@Override
	public void onClosed() {
		super.onClosed();
	}
}
