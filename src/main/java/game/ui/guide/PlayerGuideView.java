/*
 * Runs a paged guide dialog. setGuides stores a set of guide pages and shows the first. Each
 * refresh fills the description text, up to three reward item slots and a row of currency reward
 * labels for the current page. The corner button advances a page or, on the last page, clears
 * hasGuide and closes the dialog. Closing frees the portrait image loaded on opening and opens the
 * function notice view if it has entries. Focusing a reward slot shows that item's description in
 * a tip.
 */
package game.ui.guide;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.guide.Guides;
import data.guide.PlayerGuide;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;

import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.function.FuncionNoticeView;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Dialog;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class PlayerGuideView extends Dialog {
	public static PlayerGuideView instance = new PlayerGuideView();
	public static boolean hasGuide = false;
	private Guides guides;
	private Component component;
	private RichText text;
	private Container rewardCont;
	/**
	 * Three fixed slots; refresh fills slot i from reward item i.
	 */
	private Component[] itemComps = new Component[3];
	private Container rewardCurrencyCont;
	private Button button;
	/**
	 * Index into guides.getGuides() of the page being shown; setGuides and initlized reset it to
	 * 0.
	 */
	private byte pageIndex;

	private PlayerGuideView() {
		super(1);
		setFillParent(60, 60);
		setAlign(HAlign.Center, VAlign.Center);
		setSkin(XmlSkin.load(R.drawable.theme_window));
		setTitleBarSkin(game.ui.skin.XmlSkin.load(R.drawable.theme_title));

		component = new Component();
		component.setSize(169, 242);
		component.setVAlign(VAlign.Bottom);
		component.setMargin(-60, 0, 0, 10);
		addClientItem(component);

		Container cont = new Container();
		cont.setFillParent(80, 80);
		cont.setLayoutManager(LMFlow.TopToBottom);
		cont.setHAlign(HAlign.Right);
		cont.setMargin(0, 0, 5, 0);
		addClientItem(cont);

		text = new RichText();
		text.setFillParent(98, 70);
		text.setTextSize(20);
		text.setTextColor( 0xFFFFFF00 );
		text.setHAlign(HAlign.Right);
		text.setMargin(0, 0, 5, 0);
		cont.addChild(text);

		rewardCont = new Container();
		rewardCont.setFillParentWidth(true);
		rewardCont.setHeight(48);
		rewardCont.setMargin(0, 5, 0, 0);
		rewardCont.setLayoutManager(LMFlow.LeftToRight);
		cont.addChild(rewardCont);
		rewardCont.setFocusScope(true);

		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward));
		label.setFillParentHeight(true);
		label.setContentVAlign(VAlign.Top);
		label.setMargin(0, -10, 0, 0);
		label.setTextColor( 0xFFFFFF00 );
		label.setTextSize(24);
		label.setStroke(true);
		label.setStrokeColor( 0xFFFF0000 );
		label.setClipToContentWidth(true);
		rewardCont.addChild(label);
		Drawable skin_item_grid = XmlSkin.load( R.drawable.item_grid , R.drawable.item_grid_select );
		for (int i = 0; i < 3; i++) {
			itemComps[i] = new Component();
			itemComps[i].setSize(48, 48);
			itemComps[i].setMargin(5, 0, 0, 0);
			itemComps[i].setSkin( skin_item_grid );
			itemComps[i].setFocusable(true);
			itemComps[i].setGotFocusAction(new ShowItemTip(itemComps[i]));
			rewardCont.addChild(itemComps[i]);
		}

		rewardCurrencyCont = new Container();
		rewardCurrencyCont.setFillParent(100, 20);
		rewardCurrencyCont.setLayoutManager(LMFlow.LeftToRight);
		rewardCurrencyCont.setMargin(40, 0, 0, 0);
		cont.addChild(rewardCurrencyCont);

		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_next_page));
		button.setSize(80, 30);
		button.setHAlign(HAlign.Right);
		button.setVAlign(VAlign.Bottom);
		button.setMargin(0, 0, 5, 5);
		button.setOnTouchClickAction(buttonAction);
		addClientItem(button);
	};

	public void onOpened() {
		super.onOpened();
		// The portrait bitmap is loaded on each open and released in onClosed.
		component.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(900)));
	}

	public void onClosed() {
		// The skin is dropped before the image is freed, so the component no longer holds the
		// freed bitmap.
		component.setSkin(null);
		ResManager.freeUiImg(900);
		super.onClosed();
		if(!FuncionNoticeView.getIns().isEmpty()){
			FuncionNoticeView.getIns().open(true);
		}
	}

	/**
	 * Resets the page without redrawing; the next refresh or setGuides shows page 0.
	 */
	public void initlized(){
		pageIndex = 0;
	}
	
	public Guides getGuides() {
		return guides;
	}

	public void setGuides(Guides guides) {
		this.guides = guides;
		pageIndex = 0;
		refresh();
	}

	/**
	 * Does nothing until guides are set. All three slots are cleared and hidden first so slots
	 * left from a longer page do not linger, and the currency row is rebuilt from scratch.
	 */
	public void refresh() {
		if (guides == null) {
			return;
		}
		PlayerGuide[] playerGuides = guides.getGuides();
		text.setText( playerGuides[ pageIndex ].getDesc() );
		for (int i = 0; i < 3; i++) {
			itemComps[i].setContent(null);
			itemComps[i].setVisible(false);
		}
		if (playerGuides[ pageIndex ].getRewardItem() != null) {
			ItemBase[] items = playerGuides[ pageIndex ].getRewardItem();
			for (int i = 0; i < items.length; i++) {
				ItemGrid grid = new ItemGrid();
				grid.setItem(items[i]);
				itemComps[i].setContent(new ItemContent(grid));
				itemComps[i].setVisible(true);
			}
		}
		rewardCurrencyCont.clearChild();
		if (playerGuides[ pageIndex ].getRewards() != null) {
			Currency[] cs = playerGuides[ pageIndex ].getRewards();
			for (int i = 0; i < cs.length; i++) {
				// The currency name comes from ItemTools.CURRENCY indexed by the reward's type.
				Label label = new Label( GameApp.Instance().getXmlString( R.string.wxol_reward_v) + ItemTools.CURRENCY[cs[i].getType()]);
				label.setTextColor(0xFF00FF00);
				label.setTextSize(20);
				label.setClipToContent(true);
				// Every name after the first gets a left gap of 10 to separate it from the
				// previous value.
				if (i > 0) {
					label.setMargin(10, 0, 0, 0);
				}
				rewardCurrencyCont.addChild(label);
				Label value = new Label(cs[i].getValue() + "", 0xFFFFFF00, 20);
				value.setClipToContent(true);
				rewardCurrencyCont.addChild(value);
			}
		}
		// With three pages, pages 0 and 1 show the next-page text and page 2 shows the closing
		// text.
		if ( pageIndex < playerGuides.length - 1) {
			button.setText( GameApp.Instance().getXmlString( R.string.wxol_next_page ) );
		} else {
			button.setText( GameApp.Instance().getXmlString( R.string.wxol_button_text_4 ) );
		}
	}

	private IAction buttonAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Uses the same test as refresh, so the button closes the dialog exactly when it shows
			// the closing text.
			if( pageIndex < guides.getGuides().length-1){
				pageIndex++;
				refresh();
			}else{
				hasGuide = false;
				close();
			}
			context.consume();
		}
	};

	/**
	 * Shows the focused slot's item description in a tip. Each slot has its own action, which
	 * reuses its RichText once created.
	 */
	private static class ShowItemTip extends UiAction {
		private RichText rt = null;

		ShowItemTip(Component host) {
			super(host);
		}

		@Override
		public void execute(Event context) {
			// Relies on the slot holding an ItemContent, which refresh sets only on visible slots.
			ItemBase gItem = ((ItemContent) host.content()).getItemGrid().getItem();
			if (gItem != null) {
				String txtInfo = ItemTools.getRichTextDesc(gItem);
				if (rt == null) {
					rt = new RichText(txtInfo, 0xFFFFFFFF, 18);
					rt.setWidth(190);
					rt.setPadding(6);
					rt.setClipToContentHeight(true);
					rt.setSkin( XmlSkin.load( R.drawable.theme_tip ) );
				} else {
					rt.setText(txtInfo);
				}
				Rect rc = host.clientArea();
				int c_x = rc.centerX();
				int c_y = rc.centerY();
				rc = MainFrame.Instance().bounds();

				// Alignment flips by quadrant: a slot centered right of and below the screen
				// center gets Right and Bottom, and one above and to the left gets Left and Top.
				Tip.Instance().show(rt, c_x, c_y,
						c_x > rc.centerX() ? HAlign.Right : HAlign.Left,
						c_y > rc.centerY() ? VAlign.Bottom : VAlign.Top);
			}

		}
	}

}
