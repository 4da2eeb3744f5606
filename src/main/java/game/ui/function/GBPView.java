/*
 * Shows a single-instance view for buying game money: the title gives the number of buys left, the
 * text gives the price and the amount received, and a use button sends the purchase request. The
 * button disables itself after sending, and refAction, bound to the account refresh event with
 * match key 8200, runs refresh to enable it again. refAction then shows a floating notice with the
 * amount bought and closes the view once no buys are left. The header image 148 is loaded on each
 * open and freed on each close.
 */
package game.ui.function;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.MessageWnd;

import config.data.event.AccountRefreshEvent;

import data.actor.Activity;
import data.function.FunctionData;
import data.function.Functions;

import game.action.func.GameFunction;
import game.res.ResManager;
import game.ui.view.NoticeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class GBPView extends GameModuleView {
	/**
	 * Labels for the two buttons, in the order of buts.
	 */
	private static final String[] BUT_NAMES = new String[] {
		GameApp.Instance().getXmlString(R.string.wxol_forge_28_text),GameApp.Instance().getXmlString(R.string.wxol_jbp_1_text)
	};
	
	public static GBPView instance = new GBPView();
	
	@Override
	public void onOpened() {
		super.onOpened();
		this.iconComp.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(148)));
	}
	@Override
	public void onClosed() {
		// The skin is detached before freeing image 148, so the icon no longer holds the freed
		// bitmap.
		this.iconComp.setSkin(null);
		super.onClosed();
		ResManager.freeUiImg(148);
	}
	
	private Container cont;
	private Component iconComp;
	private RichText desc;
	private RichText count;
	private Container butCont;
	private Button[] buts;
	
	/**
	 * Lays out a top-to-bottom column holding the header icon and then a row. The row is split
	 * 70/30 between the text column and an image container. The large image is added straight to
	 * the client area rather than into that row.
	 */
	private GBPView(){
		setFillParent(70, 45);
		setAlign(HAlign.Center, VAlign.Center);
		
		cont = new Container();
		cont.setFillParent(96, 96);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		addClientItem(cont);
		
		this.iconComp = new Component();this.iconComp.setSize(70, 26);
		this.iconComp.setHAlign(HAlign.Center);this.iconComp.setMargin(0, 3, 0, 0);
		this.cont.addChild(this.iconComp);
		
		Container iCont = new Container();
		iCont.setFillParentWidth(true);iCont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		cont.addChild(iCont);
		
		Container tCont = new Container();
		tCont.setFillParent(70, 100);
		tCont.setLayoutManager(LMFlow.TopToBottom);
		iCont.addChild(tCont);
		
		RichText label = new RichText(GameApp.Instance().getXmlString(R.string.wxol_jbp_2_text),0xFF00D2FF,20);
		label.setFillParentWidth(true);label.setClipToContentHeight(true);
		tCont.addChild(label);
		
		this.desc = new RichText();
		this.desc.setFillParentWidth(true);this.desc.setFillParentHeight(48);
		this.desc.setTextColor(0xFFFFFFFF);
		this.desc.setMargin(0, 5, 0, 0);
		this.desc.setTextSize(20);
		tCont.addChild(desc);
		
		count = new RichText();
		count.setHAlign(HAlign.Right);
		count.setClipToContent(true);
		tCont.addChild(count);
		
		Container imgCont = new Container();imgCont.setFillParent(30, 100);
		iCont.addChild(imgCont);
		
		Component img = new Component();
		img.setAlign(HAlign.Right, VAlign.Center);
		img.setSize(146, 141);
		// Image 147 is loaded once here; the open and close pair only handles image 148.
		img.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(147)));
		img.setMargin(0, 0, 15, 0);
		addClientItem(img);
		
		butCont = new Container();
		butCont.setFillParent(100, 15);
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		butCont.setMargin(0,0,0,10);
		butCont.setVAlign(VAlign.Bottom);
		addClientItem(butCont);
		
		this.buts = new Button[2];
		for (int i = 0; i < buts.length; i ++) {
			this.buts[i] = new Button(BUT_NAMES[i]);
			this.buts[i].setSize(100, 36);
			this.buts[i].setVAlign(VAlign.Center);
			if (i == 1)
				this.buts[i].setMargin(30,0,0,0);
			this.butCont.addChild(buts[i]);
		}
		
		this.buts[0].setOnTouchClickAction(this.clickUseAction);
		
		// The second button is hidden and given no action.
		this.buts[1].setVisible(false);
		
		this.bindAction(AccountRefreshEvent.creatMatchKey((short) 8200), this.refAction);
	}
	
	@Override
	public void refresh() {
		FunctionData funcData = Functions.myFunctions.myFunctionsData;
		setTitle(
				GameFunction.NAME_FUNCS[9] + 
				GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_3_text) + 
				funcData.getBuyMoneyCount() + 
				GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_4_text));
		
		StringBuffer sb = new StringBuffer();
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_5_text)).append("@{#ffffff00}").append(funcData.getBuyMoneyPrice()).append("@{#ffffffff}").append(GameApp.Instance().getXmlString(R.string.wxol_jbp_4_text)).append("@{#ffffff00}").append(funcData.getBuyMoneyValue()).append("@{#ffffffff}").append(GameApp.Instance().getXmlString(R.string.wxol_jbp_5_text));
		
		this.desc.setText(sb.toString());
		// Saved so that refAction can report the amount from before the next refresh changes it.
		money = funcData.getBuyMoneyValue();
		
		// Enables the button that clickUseAction disabled while its request was pending.
		this.buts[0].setCanUse(true);
		// The notice view is created on the first refresh only and anchored at the use button.
		if (view==null){
			view = NoticeView.createNotice();
			view.setpos(buts[0].clientArea());
			this.addClientItem(view);
		}
	}
	
	private NoticeView view;
	private int money;
	private IAction refAction = new IAction(){
		@Override
		public void execute(Event e) {
			int gained = money;
			// refresh creates view if needed, so view is non-null on the next line.
			refresh();
			// gained holds the value saved by the previous refresh, so the notice reports the
			// amount just bought and not the new price tier.
			view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_get) + gained + GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
			// When the buy count reaches 0, the view closes and shows a message instead of
			// offering another purchase.
			if (Functions.myFunctions.myFunctionsData.getBuyMoneyCount() == 0) {
				close();
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_jbp_3_text));
			}
			e.consume();
		}};
	
	private IAction clickUseAction = new IAction() {
		@Override
		public void execute(Event e) {
			// The isCanUse check stops repeated taps from sending extra packets before the refresh
			// event arrives.
			if (buts[0].isCanUse()) {
				// Sends packet 8230 carrying an Activity with ID 10.
				Packet p = Packet.creatSendPacket((short) 8230);

				Activity a = new Activity();
				a.setActivityID((short) 10);
				a.maskField(1);

				p.put(a);
				buts[0].setCanUse(false);

				GameApp.Instance().getNetThread().pushPacket(p);
			}
			e.consume();
		}
	};
	
	private IAction clickMultiUseAction = new IAction() {
		@Override
		public void execute(Event e) {
			e.consume();
		}
	};
}
