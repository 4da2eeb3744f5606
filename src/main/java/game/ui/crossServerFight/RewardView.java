/*
 * Shows cross-server fight rewards and lets the player claim them. Each open sends 17426 and waits
 * for 17427; pressing the claim button sends 17428 and waits for 17429. Both replies are parsed
 * into a LadderInfo by the same netAction and redrawn by updateRewards. updateRewards puts the
 * first award string on the state line and the rest in a list, and enables the claim button from
 * the first-stage state.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.ladder.LadderInfo;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

class RewardView extends Window {

	public static final RewardView instance = new RewardView();
	
	/**
	 * The state line, filled from awards[0].
	 */
	RichLabel lb_reward_state;
	/**
	 * Holds one RewardPlan row for each award string after the first.
	 */
	ListBox lb_reward;
	/**
	 * Award strings from the last reply: index 0 feeds the state line, and the rest become list
	 * rows.
	 */
	String[] awards;
	Button btn_get_reward;
	/**
	 * Last reply from 17427 or 17429, replaced as a whole each time.
	 */
	LadderInfo ladd_info;
	
	private RewardView() {
		setFillParent(60, 80);
		setAlign(HAlign.Center, VAlign.Center);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayoutManager(LMStack.vertical_lastFilled);
		setPadding(0, 0, 0, 10);
		setLayer(LayerFrame.Layer.top);
		
		// 退出按钮
		Button exitBtn = new Button();
		exitBtn.setSize(48, 48);
		exitBtn.setMargin(0, -15, -15, 0);
		exitBtn.setHAlign(HAlign.Right);
		exitBtn.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal), XmlSkin.load(R.drawable.close_btn_press), null);
		exitBtn.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event context) {
				instance.close();
				context.consume();
			}
		});
		addComponent(exitBtn);
		
		// 窗口标题
		Label lb_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_4_text), 0xfff5b500, 20);
		lb_title.setFillParentWidth(true);
		lb_title.setHeight(40);
		lb_title.setMargin(0, -15, 0, 0);
		lb_title.setContentHAlign(HAlign.Center);
		lb_title.setContentVAlign(VAlign.Center);
		addComponent(lb_title);
		
		// 奖励当前情况
		lb_reward_state = new RichLabel("", 0xff00eecb, 18);
		lb_reward_state.setMargin(10, 0, 0, 0);
		addComponent(lb_reward_state);
		
		// 奖励列表
		lb_reward = new ListBox();
		lb_reward.setFillParentWidth(true);
		lb_reward.setFillParentHeight(70);
		lb_reward.setHorizontalScrollable(false);
		lb_reward.setPadding(10, 0, 10, 10);
		addComponent(lb_reward);
		
		Container con_1 = new Container();
		con_1.setFillParentWidth(true);
		con_1.setHeight(40);
		con_1.setLayoutManager(LMFlow.LeftToRight_HCenter);
		addComponent(con_1);
		
		// 领取奖励
		btn_get_reward = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_reward_1_text), 0xfff3cf00, 18);
		btn_get_reward.setFillParentWidth(true);
		btn_get_reward.setSize(150, 36);
		btn_get_reward.setStrokeColor(0xff000000);
		btn_get_reward.setContentHAlign(HAlign.Center);
		btn_get_reward.setContentVAlign(VAlign.Center);
		btn_get_reward.setButtonSkin(XmlSkin.load(R.drawable.btn3_normal), XmlSkin.load(R.drawable.btn3_pressed), XmlSkin.load(R.drawable.btn3_invalid));
		btn_get_reward.setOnTouchClickAction(getRewardAction);
		con_1.addChild(btn_get_reward);
		
		// The opening query reply and the claim reply go to the same handler, so the view
		// refreshes after a claim the same way it does on open.
		setOnNetRcvAction((short)17427, netAction);
		setOnNetRcvAction((short)17429, netAction);
	}
	
	
	
	@Override
	protected void onOpened() {
		// The wait starts before the request is sent, and the request goes out on every open.
		NetWaiting.startWait( (short)17426,  (short)17427);
		Packet packet = Packet.creatSendPacket((short)17426);
		GameApp.Instance().getNetThread().pushPacket(packet);
		super.onOpened();
	}



	/**
	 * Clears the list first so a refresh never stacks rows, even when no info has arrived. For
	 * example, three award strings give the state line from awards[0] and two rows from awards[1]
	 * and awards[2]. The state line and the button keep their last values when the reply lacks
	 * those fields.
	 */
	private void updateRewards() {
		
		lb_reward.clearChild();
		if(ladd_info == null) return;
		
		if(ladd_info.hasTopAward()) {
			awards = ladd_info.getTopAward();
			if( awards != null) {
				lb_reward_state.setText( awards[0] );
				String str_support;
				RewardPlan plan;
				for( int i=1; i<awards.length; ++i ) {
					str_support = awards[i];
					plan = new RewardPlan();
					lb_reward.addItem(plan);
					plan.setRewardInf(str_support);
				}
			}
		}
		
		// The claim button is usable only when the first-stage state is exactly 1. Any other value
		// disables it, and a missing value leaves it as it was.
		if(ladd_info.hasFirstStageState() ) {
			if(ladd_info.getFirstStageState() == 1)
				btn_get_reward.setCanUse(true);
			else 
				btn_get_reward.setCanUse(false);
		}
	}
	
	// 领取跨服争霸奖励
	private IAction getRewardAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// The claim request has no body. Its 17429 reply is parsed as a LadderInfo like 17427,
			// so the list and the button refresh after claiming.
			NetWaiting.startWait((short)17428, (short)17429);
			Packet packet = Packet.creatSendPacket((short)17428);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
	
	private IAction netAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			NetPacket netPacket = (NetPacket)context; 
			Packet packet = netPacket.packet;
			
			switch (packet.getOpCode()) {
			// 获取奖励情况
			case 17427:
			case 17429:{
				// A new info object per reply, so fields from an earlier reply never carry over.
				ladd_info= new LadderInfo();
				packet.get(ladd_info);
				updateRewards();
			}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * One list row showing a single award string in a rich text 30 units high.
	 */
	private class RewardPlan extends Container {
		RichText rt_reward_inf;
		
		public RewardPlan() {
			setFillParentWidth(true);
			setHeight(30);
			setLayoutManager(LMFlow.LeftToRight);
			
			rt_reward_inf = new RichText();
			rt_reward_inf.setFillParentWidth(true);
			rt_reward_inf.setHeight(30);
			rt_reward_inf.setTextSize(18);
			addChild(rt_reward_inf);
		}
		
		public void setRewardInf( String strReward) {
			rt_reward_inf.setText(strReward);
		}
	}
}
