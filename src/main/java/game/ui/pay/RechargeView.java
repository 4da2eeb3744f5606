/*
 * A single shared recharge window that holds four tab pages: the recharge plan, the recharge
 * rewards, VIP reward claiming and VIP details. The first refresh() builds the tabs, and later
 * calls refresh only the page that is selected. Changing tabs refreshes again through
 * selectAction. When MyPayInfoDelegate reports an update, its reward ID goes to the reward page
 * first and then to the VIP page. Opening the window loads RechargePlan's resources, and closing
 * it frees them.
 */
package game.ui.pay;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.pay.PayVipReward;

import game.data.delegate.MyPayInfoDelegate;
import game.ui.view.NoticeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.control.Window;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

import pay.PayDetailWnd;

/**
 *《充值》
 */
public class RechargeView extends GameModuleView {
	/**
	 * Created eagerly, and the constructor is private, so the pay buttons and reward rows on other
	 * pages all reach this same window, its notice view and its tabs.
	 */
	public static RechargeView instance=new RechargeView();
	private TabView tabs;
	public Window payQuery;			//支付结果
	public Window payContinueQuery;	//继续充值窗口
	public NoticeView noticeView;
	
	PayVipReward vipRewards;		//vip礼包
	
	private RechargeView(){
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_name_func_87_text));
		setAlign(HAlign.Center,VAlign.Center);
		setFillParent(85,90);
		
		tabs=new TabView();
		tabs.setSkin(new TabView.TabSkin(0xff666158,0xff111111,1));
		tabs.setStyle((byte) 2);
		tabs.setFillParent(true);
		tabs.setHeadSpace(100);
		addClientItem(tabs);
		
		noticeView=NoticeView.createNotice();
		addClientItem(noticeView);
		
		// From here on, every delegate update goes through updateAction, and the plan's info
		// button runs PayDetailWnd's pay action, which pay() relies on.
		MyPayInfoDelegate.instance.setUpdateAction(updateAction);
		RechargePlan.instance.clickInfoButton = PayDetailWnd.instance.payAction;
	}
	/**
	 * Reads the reward ID from the delegate's current action instead of from the event.
	 */
	public IAction updateAction=new IAction(){
		public void execute(Event context) {
			short rewardID=MyPayInfoDelegate.instance.getAction().rewardID;
			updateItem(rewardID);
		}
	};
	@Override
	public void onOpened() {
		// Resources are loaded before the base class opens the window and freed only after it has
		// closed, so they exist for the whole time the window is shown.
		RechargePlan.instance.initRes();
		super.onOpened();
	}
	@Override
	public void onClosed() {
		super.onClosed();
		RechargePlan.instance.freeRes();
	}
	public void refresh(){
		// With no pages yet, this is the first call, so the four pages are built once.
		if(tabs.pageNum()==0){
			Label label1=new Label(GameApp.Instance().getXmlString(R.string.wxol_name_func_87_text),-1,20);
			label1.setContentHAlign(HAlign.Center);
			label1.setSize(100, 45);
			
			Label label2=new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_11_text),-1,20);
			label2.setContentHAlign(HAlign.Center);
			label2.setSize(100, 45);
			
			Label label3=new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_12_text),-1,20);
			label3.setContentHAlign(HAlign.Center);
			label3.setSize(100, 45);
			
			Label label4=new Label(GameApp.Instance().getXmlString(R.string.wxol_pay_13_text),-1,20);
			label4.setContentHAlign(HAlign.Center);
			label4.setSize(100, 45);
			
			tabs.addPage(label1, RechargePlan.instance);
			tabs.addPage(label2, new RechargeRewardPlan());
			tabs.addPage(label3, new VipDescPlan());
			tabs.addPage(label4, new VipDetailPlan());
			// The first page is selected before the change action is attached. The recursive
			// refresh() below then takes the else branch and refreshes page 0.
			tabs.setSelectPage(0);
			tabs.setSelectChangedAction(selectAction);
			refresh();
		}else{
			// Indexes follow the order addPage was called above, and each cast depends on that
			// order.
			int select=tabs.selectPageIndex();
			switch(select){
			case 0:
				RechargePlan plan=(RechargePlan) tabs.getBody(0);
				plan.refresh();
				break;
			case 1:
				RechargeRewardPlan rewardPlan=(RechargeRewardPlan)  tabs.getBody(1);
				rewardPlan.refresh();
				break;
			case 2:
				VipDescPlan vipPlan=(VipDescPlan)tabs.getBody(2);
				vipPlan.refresh();
				break;
			case 3:
				VipDetailPlan vipDetailPlan=(VipDetailPlan) tabs.getBody(3);
				vipDetailPlan.refresh();
				break;
			}
		}
	}
	
	private IAction selectAction=new IAction(){
		@Override
		public void execute(Event context) {
			refresh();
			if(context!=null){
				context.consume();
			}
		}
	};
	
	/**
	 * Expects refresh() to have built the pages already, because getBody(0) must be the
	 * RechargePlan.
	 */
	public void pay(){
		tabs.setSelectPage(0);
		RechargePlan plan=(RechargePlan) tabs.getBody(0);
		plan.clickInfoButton.execute(null);
	}
	/**
	 * The VIP page is asked only when the reward page reports that no row has this ID.
	 */
	public void updateItem(short rewardID){
		RechargeRewardPlan rewardPlan=(RechargeRewardPlan)  tabs.getBody(1);
		boolean result=rewardPlan.updateItem(rewardID);
		if(!result){
			VipDescPlan vipPlan=(VipDescPlan)tabs.getBody(2);
			vipPlan.updateItem(rewardID);
		}
	}
}
