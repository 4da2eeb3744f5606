/*
 * Singleton window for buying vigour. refresh reads the player's function data to show the
 * remaining purchases in the title and the price and amount in the description, re-enables the
 * button and saves the amount. A click sends packet 8230 for activity 19 and disables the button.
 * An account-refresh event keyed 8200 then runs refAction, which refreshes, posts a notice with
 * the amount gained, and closes the window once no purchases remain.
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
import game.ui.view.NoticeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class FunctionBuyVigourView extends GameModuleView{

	public static FunctionBuyVigourView instance = new FunctionBuyVigourView();
	
	private RichText 	desc;
	private NoticeView 	view;
	private Button 		button;
	
	private FunctionBuyVigourView(){
		// Index 18 of NAME_FUNCS supplies the title, and refresh extends it later.
		setTitle(GameFunction.NAME_FUNCS[18]);
		setFillParent(45,45);
		setAlign(HAlign.Center, VAlign.Center);
		
		Container cont = new Container();
		cont.setFillParent(96,96);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(cont);
		
		RichText label = new RichText(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_1_text),0xff00d2ff,20);
		label.setFillParentWidth(true);
		label.setClipToContentHeight(true);
		cont.addChild(label);
		
		desc = new RichText();
		desc.setFillParentWidth(true);
		desc.setFillParentHeight(45);
		desc.setTextColor(0xffffffff);
		desc.setMargin(0,5,0,0);
		desc.setTextSize(20);
		cont.addChild(desc);

		Container butCont = new Container();
		butCont.setFillParent(100, 15);
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		cont.addChild(butCont);
		
		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_shop_8_text));
		button.setSize(100,36);
		button.setVAlign(VAlign.Center);
		// Field initializers run before the constructor body, so clickUseAction and refAction are
		// already set here even though they are declared below.
		button.setOnTouchClickAction(clickUseAction);
		butCont.addChild(button);
		
		// The handler stays bound for the life of the singleton, so each 8200 account refresh
		// updates this window.
		bindAction(AccountRefreshEvent.creatMatchKey((short)8200), refAction);
	}
	
	private IAction refAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			
			int gained = vigour;
			refresh();
			// gained holds the value saved by the previous refresh, so the notice reports
			// the amount just bought and not the new price tier.
			view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_get) + gained + GameApp.Instance().getXmlString(R.string.wxol_vigour_text));
			
			//剩余购买次数为0后   关闭
			if(Functions.myFunctions.myFunctionsData.getBuyVigourCount() == 0){
				// When the count reaches 0, the window closes and an error message replaces it, so
				// no further purchase can be attempted from here.
				close();
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_2_text));
			}
			
			context.consume();
		}
	};
	
	
	
	private int vigour;
	
	//发送领取勇气值的协议
	private IAction clickUseAction = new IAction() {
		@Override
		public void execute(Event context) {
			// The disabled state blocks a second request until the next refresh re-enables the
			// button.
			if(button.isCanUse()){
				//发送领取体力协议
				Packet packet = Packet.creatSendPacket((short)8230);
				
				Activity activity = new Activity();
				// The request names activity ID 19, with only field 1 marked for packing.
				activity.setActivityID((short)19);
				activity.maskField(1);
				packet.put(activity);
				
				// Disabled before the packet is queued, so a second tap before the server answers
				// is ignored.
				button.setCanUse(false);
				
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
			context.consume();
		}
	};
	
	
	@Override
	public void refresh(){
		FunctionData functionData = Functions.myFunctions.myFunctionsData;
		
		setTitle(GameFunction.NAME_FUNCS[18] + GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_3_text) + functionData.getBuyVigourCount() + GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_4_text));
		
		// The @{#...} markup switches colour: the price and amount appear yellow and the
		// surrounding text white.
		StringBuffer sb = new StringBuffer();
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_5_text));
		sb.append("@{#ffffff00}");
		sb.append(functionData.getBuyVigourPrice());
		sb.append("@{#ffffffff}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_6_text));
		sb.append("@{#ffffff00}");
		sb.append(functionData.getBuyVigourValue());
		sb.append("@{#ffffffff}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_7_text));
		desc.setText(sb.toString());
		
		button.setCanUse(true);
		// The notice view is created on the first refresh only and placed over the button's area;
		// later refreshes reuse it.
		if(view == null){
			view = NoticeView.createNotice();
			view.setpos(button.clientArea());
			addClientItem(view);
		}
		// Saved after the display update; refAction reads it before calling refresh, so if the
		// shown amount was 60 and the next tier is 80, the notice says 60.
		vigour = functionData.getBuyVigourValue();
	}
	
}
