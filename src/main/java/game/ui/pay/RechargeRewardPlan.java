/*
 * Shows pay rewards: a title with a pay button, a reward description, and a list with one row per
 * reward item that the player can claim. refresh() rebuilds the list from MyPayInfoDelegate's
 * reward data, and updateItem() later restates a single row, found by reward ID, after its data
 * changes. A row's claim button sends a request packet and disables itself, so repeated taps send
 * nothing until updateItem() sets the state again. RewardItem and updateItem() apply the same
 * three-state rules (received, claimable, neither), so a change to one must be made in the other.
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

public class RechargeRewardPlan extends Container
{
	Label	title;
	RichText	rewardText;
	ListBox list;
	
	RechargeRewardPlan()
	{
		this.setFillParent(96, 98);
		this.setAlign(HAlign.Center, VAlign.Center);
		// A vertical stack of header, fixed-height description and reward list.
		this.setLayoutManager(LMStack.vertical_lastFilled);
		
		Container c = new Container();
		c.setFillParent(100, 10);
		this.addChild(c);
		
		title = new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_6_text), 0xffE5BB7E, 24);
		title.setHAlign(HAlign.Center);
		title.setStroke(true);
		title.setStrokeColor(0xff4E422F);
		title.setClipToContent(true);
		title.setMargin(0, 10, 0, 0);
		c.addChild(title);
		
		Button payBut = new Button(GameApp.Instance().getXmlString(R.string.wxol_pay_7_text));
		payBut.setSize(100, 36);
		payBut.setHAlign(HAlign.Right);
		payBut.setMargin(0, 10, 10, 0);
		payBut.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event context)
			{
				RechargeView.instance.pay();
				context.consume();
			}
		});
		c.addChild(payBut);
		
		rewardText = new RichText("", 0xff00ff00, 18);
		rewardText.setFillParentWidth(96);
		rewardText.setHeight(55);
		rewardText.setHAlign(HAlign.Center);
		this.addChild(rewardText);
		
		list = new ListBox();
		list.setFillParentWidth(96);
		list.setHorizontalScrollable(false);
		list.setMargin(0, 0, 0, 10);
		this.addChild(list);
	}
	
	/**
	 * Returns without touching the view when there is no reward data, which leaves the previous
	 * contents. Otherwise it sets the description, clears the list, and adds one RewardItem per
	 * item only when getIsPayReward() is true and items exist; in every other case the list stays
	 * empty.
	 */
	void refresh()
	{
		if(MyPayInfoDelegate.instance.getPayRewards()==null)
			return;
		rewardText.setText(MyPayInfoDelegate.instance.getPayRewards().getRewardDesc());
		list.clearChild();
		if(!MyPayInfoDelegate.instance.getPayRewards().getIsPayReward() || MyPayInfoDelegate.instance.getPayRewards().getItems()==null)
			return;
		PayRewardItem[] items = MyPayInfoDelegate.instance.getPayRewards().getItems();
		for(int i=0;i<items.length;i++)
		{
			list.addItem(new RewardItem(items[i]));
		}
	}
	
	/**
	 * Finds the row for rewardID and reapplies its state from getRewardItemAt(). Each list child
	 * is cast to RewardItem, which holds because refresh() adds only those. Returns true once the
	 * row is found, even if the lookup gives null and nothing changes; returns false when the list
	 * has no children or no row matches.
	 */
	boolean updateItem(short rewardID)
	{
		Component[] comps = list.Children();
		if(comps==null)
			return false;
		for(int i=0;i<comps.length;i++)
		{
			RechargeRewardPlan.RewardItem t = (RechargeRewardPlan.RewardItem)comps[i];
			if(t.rewardID == rewardID)
			{
				PayRewardItem item = MyPayInfoDelegate.instance.getRewardItemAt(rewardID);
				if(item!=null)
				{
					if(item.getIsReceive())
					{
						t.button.setVisible(false);
						t.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));
						t.label.setVisible(true);
						t.button.setCanUse(false);
						t.button.setOnTouchClickAction(null);
						// Only in the received state, a notice is also placed at the row's label.
						RechargeView.instance.noticeView.setpos(t.label.clientArea());
						RechargeView.instance.noticeView.addNotice(GameApp.Instance().getXmlString(R.string.wxol_pay_8_text));
					}
					else if(item.getIsCanReceive())
					{
						t.button.setVisible(true);
						t.label.setVisible(false);
						t.button.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
						t.button.setCanUse(true);
						t.button.setOnTouchClickAction(new ButtonClick(t.button,rewardID));
					}
					else
					{
						t.button.setVisible(false);
						t.label.setVisible(true);
						t.label.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_10_text));
						t.button.setCanUse(false);
						t.button.setOnTouchClickAction(null);
					}
					t.title.setText(item.getTitle());
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Claim handler bound to one row's button and that row's reward ID.
	 */
	private class ButtonClick extends UiAction
	{
		short rewardID;
		public ButtonClick(Component host, short rewardID)
		{
			super(host);
			this.rewardID = rewardID;
		}

		@Override
		public void execute(Event context)
		{
			Button button = (Button) host;
			// Sends only while the button is enabled and then disables it, so a second tap before
			// the reply does nothing; the event is consumed either way.
			if (button.isCanUse())
			{
				Packet packet = Packet
						.creatSendPacket((short) 13064);
				// The request carries a PayRewardItem that holds only the reward ID.
				PayRewardItem item = new PayRewardItem();
				item.setRewardID(rewardID);
				item.maskField(8);
				packet.put(item);
				GameApp.Instance().getNetThread().pushPacket(packet);
				button.setCanUse(false);
			}
			context.consume();
		}
	}
	
	/**
	 * Row for one reward; it keeps rewardID so that updateItem() can find it. The button and the
	 * label share the right edge, and in every state only one of them is visible.
	 */
	private class RewardItem extends Container
	{
		short rewardID;
		Button button;
		Label label;
		Container cont;
		RichText title;
		RichText reward1;
		RichText reward2;
		
		RewardItem(PayRewardItem item)
		{
			rewardID = item.getRewardID();
			this.setFillParentWidth(true);
			this.setFillParent(100, 40);
			button = new Button(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
			button.setSize(80, 36);
			button.setAlign(HAlign.Right, VAlign.Center);
			button.setMargin(0, 0, 25, 0);
			label = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text), 0xffffff00, 20);
			label.setClipToContent(true);
			label.setAlign(HAlign.Right, VAlign.Center);
			label.setMargin(0, 0, 25, 0);
			this.addChild(button);
			this.addChild(label);
			if(item.getIsReceive())
			{
				button.setVisible(false);
				label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));
				label.setVisible(true);
				button.setCanUse(false);
				button.setOnTouchClickAction(null);
			}
			else if(item.getIsCanReceive())
			{
				button.setVisible(true);
				label.setVisible(false);
				button.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_9_text));
				button.setCanUse(true);
				button.setOnTouchClickAction(new ButtonClick(button, rewardID));
			}
			else
			{
				button.setVisible(false);
				label.setVisible(true);
				label.setText(GameApp.Instance().getXmlString(R.string.wxol_pay_10_text));
				button.setCanUse(false);
				button.setOnTouchClickAction(null);
			}
			
			// Adds a bottom separator, a fixed icon on the left, and a column of title, money
			// reward and item reward text offset 60 past the left edge so it clears the icon.
			Component line = new Component();
			line.setFillParentWidth(true);
			line.setHeight(1);
			line.setSkin(new ColorSkin(0xff896505));
			line.setVAlign(VAlign.Bottom);
			this.addChild(line);
			
			Component imgComp = new Component();
			imgComp.setSize(40, 40);
			imgComp.setVAlign(VAlign.Center);
			imgComp.setMargin(10, 0, 0, 0);
			imgComp.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(174)));
			this.addChild(imgComp);
			
			cont = new Container();
			cont.setFillParent(60, 100);
			cont.setMargin(60, 0, 0, 0);
			cont.setLayoutManager(LMFlow.TopToBottom);
			this.addChild(cont);
			
			title = new RichText(item.getTitle(),0xffffffff, 18);
			title.setFillParentWidth(true);
			title.setClipToContentHeight(true);
			cont.addChild(title);
			
			reward1 = new RichText(item.getMoneyReward(),0xffffffff, 18);
			reward1.setFillParentWidth(true);
			reward1.setClipToContentHeight(true);
			cont.addChild(reward1);
			
			reward2 = new RichText(item.getItemReward(),0xffffffff, 18);
			reward2.setFillParentWidth(true);
			reward2.setClipToContentHeight(true);
			cont.addChild(reward2);
		}
	}
}
