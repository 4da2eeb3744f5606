/*
 * Singleton panel for the sit-down state, showing exp gained, a countdown and the account's power,
 * with a close button that stops sitting. The state is a SitDownValue supplied through setValue.
 * Packets matching key 8302 reach refAction, are decoded into a SitDownUpdate, and are applied by
 * changeValue to that value and the labels. sendStop sends packet 8303 and drops the value; after
 * that, isSit returns false and updates are ignored until setValue runs again. refresh and setCD
 * update the labels and the countdown from outside.
 */
package game.ui.view;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.SitDownUpdate;
import data.actor.SitDownValue;

import game.data.delegate.AccountActorDelegate;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class SitView extends Container {

	public static SitView instance = new SitView();
	
	private SitDownValue value;
	
	public SitDownValue getValue() {
		return value;
	}

	public void setValue(SitDownValue value) {
		this.value = value;
	}

	/**
	 * Applies only the fields the update flags as changed. The exp change replaces the stored exp
	 * rather than adding to it. A sit change to false hides the panel without sending anything.
	 */
	public void changeValue(SitDownUpdate sdu){
		if(value == null){ return; }	// 尚未初始化
		if(sdu.hasExpChange()){
			value.setExp(sdu.getExpChange());
			expLabel.setText(value.getExp()+GameApp.Instance().getXmlString(R.string.wxol_exp_text));
		}
		if(sdu.hasIsSitChange()){
			value.setIsSit(sdu.getIsSitChange());
			if(value.getIsSit() == false){
				this.setVisible(false);
			}
		}
	}
	
	public boolean isSit(){
		return (value != null ? value.getIsSit() : false);
	}
	
	private SitView(){
		
		// 监听挂机信息更新
		this.bindAction(NetPacket.creatMatchKey((short) 8302), refAction);
		
		this.setFillParent(35, 30);
		this.setAlign(HAlign.Right, VAlign.Bottom);		
		this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		// Margins keep the panel 20 from the right edge and 70 from the bottom.
		this.setMargin(0, 0, 20, 70);
		
		// 关闭按钮
		Button exitButton = new Button();
		exitButton.setHAlign(HAlign.Right);
		exitButton.setSize(48, 48);
		exitButton.setMargin(0, -12, -12, 0);
		exitButton.setButtonSkin(
			XmlSkin.load(R.drawable.close_btn_normal), 
			XmlSkin.load(R.drawable.close_btn_press), 
			null
		);
		IAction action = new IAction() {
			@Override
			public void execute(Event context) {
				// Hides the panel first, then calls sendStop, which sends nothing if no value has
				// been set.
				SitView.this.setVisible(false);
				SitView.this.sendStop();
				context.consume();
			}
		};
		exitButton.setOnTouchClickAction(action);
		this.addChild(exitButton);
		
		Container root, lCont;
		Component img;
		
		root = new Container();
		root.setFillParent(92, 100);
		root.setAlign(HAlign.Center, VAlign.Center);
		root.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		this.addChild(root);
			img = new Component();
			img.setSize(54, 54);
			img.setSkin(XmlSkin.load(R.drawable.menu_sitdown));
			img.setMargin(0, 5, 0, 0);
			root.addChild(img);
			
			lCont = new Container();
			lCont.setFillParent(70, 100);
			lCont.setMargin(5, 0, 0, 0);
			lCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
			root.addChild(lCont);
				
				Label title = new Label(GameApp.Instance().getXmlString(R.string.wxol_sitting_text), 0xffffff00, 24);
				title.setStroke(true);
				title.setStrokeColor(0xff000000);
				title.setMargin(0, -8, 0, 0);
				title.setClipToContent(true);
				lCont.addChild(title);
				
				Container c = new Container();
				c.setFillParentWidth(true);
				c.setLayoutManager(LMFlow.TopToBottom);
				c.setMargin(0, 8, 0, 0);
				lCont.addChild(c);			
					
					Container c1 = new Container();
					// Each of the three rows takes a third of the height, holding exp, the
					// countdown and power in that order.
					c1.setFillParent(100, 33);
					c1.setLayoutManager(LMFlow.LeftToRight);
					c.addChild(c1);
				
						Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_get)+" ");
						l1.setTextColor(0xff00ff18);
						l1.setTextSize(18);
						l1.setClipToContent(true);
						c1.addChild(l1);
						expLabel = new Label();
						expLabel.setTextColor(0xff00ff18);
						expLabel.setTextSize(18);
						expLabel.setClipToContent(true);
						c1.addChild(expLabel);
						
					Container c2 = new Container();
					c2.setFillParent(100, 33);
					c2.setLayoutManager(LMFlow.LeftToRight_LastFilled);
					c.addChild(c2);
					
						Label l2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_14_text)+" ");
						l2.setTextColor(0xffffffff);
						l2.setTextSize(18);
						l2.setClipToContent(true);
						c2.addChild(l2);
						// Starts from 0 until setCD supplies an end time.
						countDownContent = new Countdown(0);
						countDownContent.setTextColor(0xff00eaff);
						countDownContent.setTextSize(18);
						countDownContent.setFillParentHeight(true);
						c2.addChild(countDownContent);	
						
					Container c3 = new Container();
					c3.setFillParent(100, 33);
					c3.setLayoutManager(LMFlow.LeftToRight);
					c.addChild(c3);
					
						Label l3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_power_text)+" ");
						l3.setTextColor(0xffff4e00);
						l3.setTextSize(18);
						l3.setClipToContent(true);
						c3.addChild(l3);
						powerLabel = new Label();
						powerLabel.setTextColor(0xffff4e00);
						powerLabel.setTextSize(18);
						powerLabel.setClipToContent(true);
						c3.addChild(powerLabel);
	}
	
	public void sendStop(){
		if(value != null){
			Packet req_packet = Packet.creatSendPacket((short) 8303);
			// The mask is cleared and only field 4 is marked, then the sit flag is set false
			// before the value is serialized into the 8303 request.
			value.maskReset();
			value.maskField(4);
			value.setIsSit(false);
			req_packet.put(value);
			GameApp.Instance().getNetThread().pushPacket(req_packet);	
			// Clearing value makes a second sendStop call do nothing and makes isSit return false.
			value = null;
		}
	}
	
	public void setCD(int endTime){
		countDownContent.resetEndDelayTime(endTime);
	}
	
	// 领取收益的经验数值
	private Label expLabel;
	// 剩余体力的数值
	private Label powerLabel;
	// 剩余时间倒计时
	private Countdown countDownContent;
	
	// 修改挂机信息接收
	private IAction refAction = new IAction() {
		@Override
		public void execute(Event context) {	
			Packet packet = ((NetPacket)context).packet;
			SitDownUpdate sldu = new SitDownUpdate();
			// Decodes into a fresh update each time, so no change flags carry over between
			// packets.
			packet.get(sldu);
			SitView.this.changeValue(sldu);
			context.consume();
		}
	};
	
	public void refresh(){
		if (value != null) {
			// The exp label is left unchanged when no value is set, but power is always refreshed
			// from the account actor.
			expLabel.setText(value.getExp()+GameApp.Instance().getXmlString(R.string.wxol_exp_text));
		}
		// 设置剩余体力
		powerLabel.setText(new StringBuilder().append(AccountActorDelegate.instance.mAccountActor().getPower()).toString());
	}

}
