/*
 * The VIP details tab. refresh() writes a header with the player's current VIP level. While the
 * list is empty, it sends request 13062 and waits for reply 13063. netAction, which is bound to
 * 13063 in the constructor, reads a VIPDetail from the reply and appends one row per string
 * through setDetail(). Because the request goes out only while the list is empty, the details are
 * fetched once per instance.
 */
package game.ui.pay;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.pay.VIPDetail;

import game.data.delegate.MyPayInfoDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.LineSkin;

/**
 *vip详情
 */
public class VipDetailPlan extends Container {

	Label title;	
	RichText rewardText;
	ListBox list;

	String[] vipDesc;
	
	VipDetailPlan(){
		setFillParent(96, 98);
		setAlign(HAlign.Center, VAlign.Center);
		setLayoutManager(LMStack.vertical_lastFilled);
		
		Container c=new Container();
		c.setFillParent(100, 10);
		addChild(c);
		
		title=new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_16_text),0xffE5BB7E,24);
		title.setHAlign(HAlign.Center);
		title.setStroke(true);
		title.setStrokeColor(0xff4E422F);
		title.setClipToContent(true);
		title.setMargin(0, 10, 0, 0);
		c.addChild(title);
		
		Button payBut=new Button(GameApp.Instance().getXmlString(R.string.wxol_pay_7_text));
		payBut.setSize(100, 36);
		payBut.setHAlign(HAlign.Right);
		payBut.setMargin(0, 10,10,0);
		payBut.setOnTouchClickAction(new IAction(){
			public void execute(Event context) {
				RechargeView.instance.pay();
				context.consume();
			}
		});
		c.addChild(payBut);
		
		rewardText=new RichText("", -1,18);
		rewardText.setFillParentWidth(96);
		rewardText.setHeight(55);
		rewardText.setHAlign(HAlign.Center);
		addChild(rewardText);
		
		list=new ListBox();
		list.setFillParentWidth(96);
		list.setHorizontalScrollable(false);
		list.setHAlign(HAlign.Center);
		list.setMargin(0, 0,0, 10);
		addChild(list);
		
		// Binding in the constructor means the 13063 reply is handled by this instance whenever it
		// arrives.
		bindAction(NetPacket.creatMatchKey((short) 13063), netAction);
		
	}
	
	/**
	 * Consumes every packet it receives, including opcodes other than 13063, which it otherwise
	 * ignores.
	 */
	private IAction netAction=new IAction(){
		@Override
		public void execute(Event context) {
			Packet packet=((NetPacket)context).packet;
			switch(packet.getOpCode()){
			case 13063:
				VIPDetail detail=new VIPDetail();
				packet.get(detail);
				setDetail(detail.getVipDetail());
				break;
			}
			context.consume();
		}
	};
	
	/**
	 * Appends rows without clearing the list. Every row except the last shares one separator skin.
	 * Example: with three strings, rows 0 and 1 get the line and row 2 does not.
	 */
	void setDetail(String[] s){
		LineSkin skin=new LineSkin(0xff896505,1,8);
		for(int i=0;i<s.length;i++){
			RichText text=new RichText(s[i], -1, 20);
			text.setFillParentWidth(true);
			text.setClipToContentHeight(true);
			text.setMargin(8, 2);
			if(i!=s.length-1){
				text.setSkin(skin);
			}
			list.addItem(text);
		}
	}
	void refresh(){
		// The level is cast to int and placed right after the text "VIP" between the two localized
		// strings.
		rewardText.setText("@{#ffff00d2}"+GameApp.Instance().getXmlString(R.string.wxol_pay_17_text)+"@{#ffffff00}VIP"+(int)MyPayInfoDelegate.instance.getMyPayInfo().getCurVipLevel()+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
		if(list.originalChildren().size()==0){
			// The wait starts before the packet is pushed, so it is already waiting for 13063 when
			// the reply can arrive.
			NetWaiting.startWait((short) 13062, (short) 13063);
			Packet packet=Packet.creatSendPacket((short) 13062);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}
}
