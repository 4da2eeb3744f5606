/*
 * A tab page that lists the VIP rewards from MyPayInfoDelegate. Each row shows one of three
 * states: already received, claimable, or not yet available. refresh() rebuilds the rows from the
 * delegate's data. updateItem() re-reads one reward by its ID after the delegate changes and
 * updates that row in place. Pressing a claim button sends packet 13064 with the reward ID and
 * disables the button until a later update enables it again. The pay button switches RechargeView
 * to its first tab.
 */
package game.ui.pay;

import com.game.app.GameApp;
import com.game.app.R;

import data.pay.PayRewardItem;

import game.data.delegate.MyPayInfoDelegate;
import game.res.ResManager;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

/**
 *VIP奖励领取
 */
public class VipDescPlan extends Container {

	Label title;	
	RichText rewardText;
	/**
	 * Holds only RewardItem rows, which updateItem relies on when it casts each child.
	 */
	ListBox list;
	
	
	VipDescPlan(){
		setFillParent(96, 98);
		setAlign(HAlign.Center, VAlign.Center);
		setLayoutManager(LMStack.vertical_lastFilled);
		
		Container c=new Container();
		c.setFillParent(100, 10);
		addChild(c);
		
		title=new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_14_text),0xffE5BB7E,24);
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
		
		rewardText=new RichText("", 0xff00ff00,18);
		rewardText.setFillParentWidth(96);
		rewardText.setHeight(55);
		rewardText.setHAlign(HAlign.Center);
		addChild(rewardText);
		
		list=new ListBox();
		list.setFillParentWidth(96);
		list.setHorizontalScrollable(false);
		list.setMargin(0, 0, 0, 10);
		addChild(list);
	}
	/**
	 * Rows are cleared only when reward data exists. If the delegate has no PayVipReward, the old
	 * rows stay. If it has one with null items, the list is left empty.
	 */
	void refresh(){
		if(MyPayInfoDelegate.instance.getPayVipReward()!=null){
			list.clearChild();
			if(MyPayInfoDelegate.instance.getPayVipReward().getItems()!=null){
				PayRewardItem[] items=MyPayInfoDelegate.instance.getPayVipReward().getItems();
				for(int i=0;i<items.length;i++){
					list.addItem(new RewardItem(items[i]));
				}
			}
		}
	}
	/**
	 * Returns false when the list has no children or no row matches. It returns true as soon as a
	 * row matches, even when the delegate has no item for that ID and the row is left unchanged.
	 * Example: with rows for IDs 1, 2 and 3, updateItem(2) updates row 2 and returns true, and
	 * updateItem(9) returns false.
	 */
	boolean updateItem(short rewardID){
		boolean found=true;
		Component[] comps=list.Children();
		if(comps==null){
			return false;
		}
		for(int i=0;i<comps.length;i++){
			RewardItem rewardItem=(RewardItem)comps[i];
			if(rewardItem.rewardID==rewardID){
				PayRewardItem item=MyPayInfoDelegate.instance.getRewardItemAt(rewardID);
				if(item!=null){
					// These three branches repeat the state logic in the RewardItem constructor,
					// so a change to one needs the same change in the other.
					if(item.getIsReceive()){
						rewardItem.button1.setVisible(false);
						rewardItem.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));
						rewardItem.label.setVisible(true);
						rewardItem.button1.setCanUse(false);
						rewardItem.button1.setOnTouchClickAction(null);
						
						// The notice is placed over the row's status label, and it appears every
						// time an update finds the reward already received.
						RechargeView.instance.noticeView.setpos(rewardItem.label.clientArea());
						RechargeView.instance.noticeView.addNotice(GameApp.Instance().getXmlString(R.string.wxol_pay_8_text));
					}else{
						if(item.getIsCanReceive()){
							rewardItem.button1.setVisible(true);
							rewardItem.label.setVisible(false);
							rewardItem.button1.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
							rewardItem.button1.setCanUse(true);
							// A new ButtonAction is attached because the previous one left the
							// button disabled after it sent its packet.
							rewardItem.button1.setOnTouchClickAction(new ButtonAction(rewardItem.button1,rewardID));
						}else{
							rewardItem.button1.setVisible(false);
							rewardItem.label.setVisible(true);
							rewardItem.label.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_10_text));
							rewardItem.button1.setCanUse(false);
							rewardItem.button1.setOnTouchClickAction(null);
						}
					}
					// The title is refreshed in every state, whatever branch ran above.
					rewardItem.title.setText(item.getTitle());
				}
				return found;
			}
		}
		return false;
	}
	
	
	private class RewardItem extends Container{
		RichText title;
		RichText reward1;
		RichText reward2;
		Button button1;
		Button button2;
		Label label;
		Container cont;
		/**
		 * Copied from the item when the row is built, and used by updateItem to find the row.
		 */
		short rewardID;
		RewardItem(PayRewardItem item){
			rewardID=item.getRewardID();
			setFillParent(100, 40);
			
			button1=new Button(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
			button1.setSize(80, 36);
			button1.setAlign(HAlign.Right, VAlign.Center);
			// button1 and the label share the same right margin of 25, and only one of them is
			// visible at a time. button2 uses a margin of 115, which is 25 plus the 80 width plus
			// a gap of 10, so it sits just to the left of them.
			button1.setMargin(0, 0,25, 0);
			addChild(button1);
			
			label=new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text),0xffffff00,20);
			label.setClipToContent(true);
			label.setAlign(HAlign.Right, VAlign.Center);
			label.setMargin(0, 0,25, 0);
			addChild(label);
			
			if(item.getIsReceive()){
				button1.setVisible(false);
				label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));
				label.setVisible(true);
				button1.setCanUse(false);
				button1.setOnTouchClickAction(null);
			}else{
				if(item.getIsCanReceive()){
					button1.setVisible(true);
					label.setVisible(false);
					button1.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
					button1.setCanUse(true);
					button1.setOnTouchClickAction(new ButtonAction(button1,rewardID));
				}else{
					button1.setVisible(false);
					label.setVisible(true);
					label.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_10_text));
					button1.setCanUse(false);
					button1.setOnTouchClickAction(null);
				}
			}
			
			button2=new Button(GameApp.Instance().getXmlString(R.string.wxol_pay_15_text));
			button2.setSize(80,36);
			button2.setAlign(HAlign.Right, VAlign.Center);
			button2.setMargin(0, 0,115, 0);
			// Only consumes the tap, so pressing this button has no other effect.
			button2.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					context.consume();
				}
			});
			addChild(button2);
			
			Component line=new Component();
			line.setFillParentWidth(true);
			line.setHeight(1);
			line.setSkin(new ColorSkin(0xff896505));
			line.setVAlign(VAlign.Bottom);
			addChild(line);

			Component imgComp=new Component();
			imgComp.setSize(40, 40);
			imgComp.setVAlign(VAlign.Center);
			imgComp.setMargin(10, 0, 0, 0);
			imgComp.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(174)));
			addChild(imgComp);
			
			cont=new Container();
			cont.setFillParent(60, 100);
			// The 60 left margin clears the 40-wide icon placed at a left margin of 10, which
			// leaves a gap of 10.
			cont.setMargin(60,0,0,0);
			cont.setLayoutManager(LMFlow.TopToBottom);
			addChild(cont);
			
			title=new RichText(item.getTitle(),-1,18);
			title.setFillParentWidth(true);
			title.setClipToContentHeight(true);
			cont.addChild(title);
			
			reward1=new RichText(item.getMoneyReward(),-1,18);
			reward1.setFillParentWidth(true);
			reward1.setClipToContentHeight(true);
			cont.addChild(reward1);
			
			reward2=new RichText(item.getItemReward(),-1,18);
			reward2.setFillParentWidth(true);
			reward2.setClipToContentHeight(true);
			cont.addChild(reward2);
		}
	}
	
	/**
	 * The host is the button passed in, and execute casts it back to Button.
	 */
	private class ButtonAction extends UiAction{
		short rewardID;
		public ButtonAction(Component host,short rewardID) {
			super(host);
			this.rewardID=rewardID;
		}

		@Override
		public void execute(Event context) {
			Button button=(Button)host;
			// After sending, the button is disabled, so repeated taps send no more packets until
			// updateItem installs a new action on an enabled button.
			if(button.isCanUse()){
				Packet packet=Packet.creatSendPacket((short) 13064);
				PayRewardItem item=new PayRewardItem();
				// Only the reward ID is set on the item before it is written into the packet.
				item.setRewardID(rewardID);
				item.maskField(8);
				packet.put(item);
				GameApp.Instance().getNetThread().pushPacket(packet);
				button.setCanUse(false);
			}
		}
	}
}
