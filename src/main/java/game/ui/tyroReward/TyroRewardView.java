/*
 * Runs a reward screen as a two-tab view: one tab lists reward goals and the other submits a card
 * number. Opening the screen sends request packet 8298. The reply on 8299 is decoded into trData,
 * and refresh then rebuilds the reward rows from it. A row whose status is 1 shows a button that
 * sends its index in packet 8300, and the card page sends a 17-digit number in packet 16413.
 */
package game.ui.tyroReward;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.activity.TyroReward;
import data.util.NotifyMessage;

import game.control.ThemeButton;
import game.res.ResManager;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.TextInput;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;
import mgui.drawable.skin.LineSkin;

public class TyroRewardView extends GameModuleView {

	public static final TyroRewardView instance = new TyroRewardView();

	private TabView mTabView = null;
	private ListBox rewardList = null;
	private TextInput cardInput = null;
	
	/**
	 * Stays null until the first 8299 reply arrives, and refresh does nothing until then.
	 */
	private TyroReward trData = null;
	
	private TyroRewardView(){
		setClientLayoutManager(LMStack.vertical_lastFilled);
		setFillParent(80, 80);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_reward_get_text));
		setAlign(HAlign.Center, VAlign.Center);
	}
	
	@Override
	protected void initialize() {
		
		mTabView = new TabView((byte)2);
		mTabView.setFillParent(true);
		mTabView.setHeadSpace(100);
		mTabView.setSkin(new TabView.TabSkin());
		
		rewardList =  new ListBox();
		Label lb1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_title_1),-1,18);
		lb1.setPadding(10, 10);
		mTabView.addPage(lb1, rewardList);
		
		Label lb2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_title_3),-1,18);
		lb2.setPadding(10, 10);
		Container exchange = new Container(LMFlow.TopToBottom);
			Label lb3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_desc_text),0xff00ff00,18);
			lb3.setHAlign(HAlign.Center);
			lb3.setMargin(0, 10);
			exchange.addChild(lb3);
			
			Label lb4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_input_cardid_text),-1,22);
			lb4.setHAlign(HAlign.Center);
			lb4.setMargin(0, 20);
			exchange.addChild(lb4);
			
			cardInput = new TextInput("",-1,20);
			cardInput.setHAlign(HAlign.Center);
			cardInput.setFillParentWidth(50);
			exchange.addChild(cardInput);
			
			ThemeButton submit = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_submit_text),-1,22);
			submit.setMargin(0, 20);
			submit.setPadding(20,6);
			submit.setAlign(HAlign.Center, VAlign.Bottom);
			submit.setOnTouchClickAction(cardAction);
			exchange.addChild(submit);
			
		mTabView.addPage(lb2, exchange);
		
		addClientItem(mTabView);
		
		// Routes the 8299 reply to the handler that stores the data and redraws the list.
		setOnNetRcvAction((short) 8299, rcvTyroDataAction);
		
	}

	@Override
	public void onOpened() {
		Packet snd = Packet.creatSendPacket((short) 8298);
		GameApp.Instance().getNetThread().pushPacket(snd);
	}
	
	@Override
	protected void refresh() {
		if(trData!=null){
			// Rows are reused across refreshes: the list only grows, and rows past the current
			// entry count are hidden. Example: with 3 rows and 5 entries, 2 rows are added; a
			// later reply with 2 entries hides rows 2 to 4.
			List<Component> rws =  rewardList.originalChildren();
			String[] rewardStr = trData.getContext();
			byte[] rewardSt =trData.getStatus();
			// This loop relies on rws growing each time a row is added.
			while(rws.size()<rewardStr.length)
				rewardList.addItem(new Reward());
			for(byte i=0;i<rws.size();i++){
				Reward c = (Reward)rws.get(i);
				if(i >= rewardStr.length){
					c.setVisible(false);
					c.setContent(null);
				}else{
					c.setVisible(true);
					c.setDesc(rewardStr[i]);
					c.setIndex(i);
					// Status is read at the same index as the text, so the status array must be at
					// least as long as the context array.
					c.setStaus(rewardSt[i]);
				}
			}
		}
		
	}

	private final IAction rcvTyroDataAction = new  IAction() {
		@Override
		public void execute(Event context) {
			Packet packet = ((NetPacket) context).packet;
			TyroReward tr = new TyroReward();
			packet.get(tr);
			trData = tr;
			// The network handler calls refresh at once, and the new data replaces any earlier
			// data.
			refresh();
		}
	};
	
	private final IAction cardAction = new IAction() {
		@Override
		public void execute(Event context) {
			String card = cardInput.getText();
			// Accepts exactly 17 ASCII digits. "12345", or 17 characters that include a letter,
			// shows the error toast and sends nothing.
			if(!card.matches("^[0-9]{17}$")){
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_wrong_card_text));
			}else{
				NotifyMessage nm = new NotifyMessage();
				nm.setContext(card);
				nm.maskField(1);
				Packet packet = Packet.creatSendPacket((short) 16413);
				packet.put(nm);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		}
	};
	
	static class Reward extends Container{
		/**
		 * Both are 0 until refresh sets them through setIndex and setStaus.
		 */
		byte index,status;
		Reward(){
			setFillParentWidth(true);
			setMargin(15, 3);
			LineSkin skin = new LineSkin(0xff775d3c, 1,  8);
			setSkin(skin);
			
			submit = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_5),-1,18);
			submit.setSize(80, 32);
			submit.setAlign(HAlign.Right,VAlign.Center);
			submit.setOnTouchClickAction(btnAction);
			addChild(submit);
			// The row is three button heights tall: 32 * 3 = 96.
			setHeight(submit.height()*3);
			
			Component component = new Component();
			component.setSize(39, 40);
			component.setAlign(HAlign.Left, VAlign.Center);
			component.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(174)));
			addChild(component);
			
			desc = new RichText("",-1,18);
			desc.setMargin(50, 0,0,0);
			desc.setLineSpace(10);
			desc.setVAlign(VAlign.Center);
			desc.setFillParentWidth(80);
			desc.setClipToContentHeight(true);
			addChild(desc);
		}
		
		void setDesc(String str){
			desc.setText(str);
		}
		
		void setIndex(byte idx){
			index = idx;
		}
		
		/**
		 * Only status 1 shows the claim button; 0 and 2 hide it and set their own text colour. Any
		 * other value leaves the colour and the button as they were.
		 */
		void setStaus(byte st){
			status = st;
			switch(status){
//				0:未完成  1.可领取  2.已领取
			case 0:
				desc.setTextColor(0xffffffff);
				submit.setVisible(false);
				break;
			case 1:
				desc.setTextColor(0xff00ff00);
				submit.setVisible(true);
				break;
			case 2:
				desc.setTextColor(0xff888888);
				submit.setVisible(false);
				break;
			}
			
		}
		
		Button submit;
		RichText desc;
		/**
		 * Field initialisers run before the constructor body, so btnAction is already set when the
		 * constructor gives it to submit.
		 */
		final IAction btnAction = new IAction() {
			@Override
			public void execute(Event context) {
				TyroReward tr = new TyroReward();
				// index is the row position set by refresh, so a click sends the position of its
				// entry in the most recently received list.
				tr.setSelectRewardIndex(index);
				tr.maskField(4);
				Packet snd = Packet.creatSendPacket((short) 8300);
				snd.put(tr);
				GameApp.Instance().getNetThread().pushPacket(snd);
			}
		};
	}
}
