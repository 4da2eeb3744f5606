/*
 * Shows a top-layer window listing champions by time, name and a value column. Opening the window
 * sends request 17430 and starts NetWaiting for reply 17431. netAction, registered for 17431,
 * reads a LadderInfo from the reply and calls updateChampionList. That method rebuilds the list
 * with one ChampoionPlan row per top-3 actor. Header labels and row labels share ITEM_WIDTH, so
 * the columns line up.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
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
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class ChampionListView extends Window {

	/**
	 * Single instance; the exit button closes this same object.
	 */
	public static final ChampionListView instance = new ChampionListView();
	ListBox role_list;//角色名字的列表
	/**
	 * Header captions; index i matches ITEM_WIDTH[i] and the i-th label in each row.
	 */
	String[] STR_ITEM_PRO = {GameApp.Instance().getXmlString(R.string.wxol_time),
							 GameApp.Instance().getXmlString(R.string.wxol_csf_champion_1_text),
							 GameApp.Instance().getXmlString(R.string.wxol_csf_champion_2_text)};
	/**
	 * Percent widths for setFillParentWidth; they sum to 100, so the three columns fill the row.
	 */
	byte[] ITEM_WIDTH = {25, 45, 30};
	LadderInfo ladd_info;
	GameActor[] actors;
	/**
	 * Handles only opcode 17431, replacing ladd_info with a fresh object on each reply before
	 * rebuilding the list.
	 */
	private IAction netAction = new IAction()
	{
		public void execute(Event e)
		{
			NetPacket pe = (NetPacket) e;
			Packet packet = pe.packet;
			switch(packet.getOpCode())
			{
			case 17431:
				ladd_info = new LadderInfo();
				packet.get(ladd_info);
				updateChampionList();
				break;
			}
		}
	};
	private ChampionListView(){
		//图素区域设定
        setFillParent(60, 80);
        setAlign(HAlign.Center, VAlign.Center);
        setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
        setLayoutManager(LMStack.vertical_lastFilled);
        setPadding(0,0, 0, 10);
        setLayer(LayerFrame.Layer.top);
		
        //关闭按钮
        Button exitBtn = new Button();
        exitBtn.setSize(48, 48);
        exitBtn.setMargin(0, -15, -15, 0);
        exitBtn.setHAlign(HAlign.Right);
        exitBtn.setButtonSkin(		XmlSkin.load(R.drawable.close_btn_normal),
    							    XmlSkin.load(R.drawable.close_btn_press),
    							    null);
        exitBtn.setOnTouchClickAction(new IAction(){
            public void execute(Event e)
            {
                ChampionListView.instance.close();
                e.consume();
            }
        });
        addComponent(exitBtn);
        
      //标头Label
        Label lb_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_2_text), 0xFFF5B500, 20);
        lb_title.setFillParentWidth(true);
        lb_title.setHeight(40);
        lb_title.setMargin(0, -15, 0, 0);
        lb_title.setContentHAlign(HAlign.Center);
        lb_title.setContentVAlign(VAlign.Center);
        addComponent(lb_title);
      //List顶上的各项
        Container con_1 = new Container();
        con_1.setFillParentWidth(true);
        con_1.setHeight(30);
        con_1.setLayoutManager(LMFlow.LeftToRight);
        addComponent(con_1);
		// Builds three header labels, one per column, from the parallel arrays.
		for(int i=0; i<3; i++){
	        Label lb_item = new Label(STR_ITEM_PRO[i], 0XFFFEBA00, 18);
	        lb_item.setFillParentWidth(ITEM_WIDTH[i]);
	        lb_item.setHeight(30);
	        lb_item.setContentHAlign(HAlign.Center);
	        lb_item.setContentVAlign(VAlign.Center);
	        con_1.addChild(lb_item);
		}
	        //List内项
	        role_list = new ListBox();
	        role_list.setFillParentWidth(true);
	        role_list.setFillParentHeight(true);
	        role_list.setHorizontalScrollable(false);
	        addComponent(role_list);
		// Binds the reply handler for this window to opcode 17431.
		this.setOnNetRcvAction((short) 17431, netAction);
	}
	
	protected void onOpened()
	  {
	    // The wait is registered before the request is pushed, pairing 17430 with its reply 17431;
	    // super.onOpened runs after sending.
	    NetWaiting.startWait((short) 17430, (short) 17431);
	    Packet send = Packet.creatSendPacket((short) 17430);
	    GameApp.Instance().getNetThread().pushPacket(send);
	    super.onOpened();
	  }
	/**
	 * Fills the list with ten rows whose labels stay blank.
	 */
	public void setRoleList(){
		role_list.clearChild();
		for(int i=0; i<10; i++){
			ChampoionPlan plan = new ChampoionPlan();
			role_list.addItem(plan);
		}
	}
	private void updateChampionList()
	  {
	    // Clearing first means a null ladd_info or a null actor array leaves an empty list instead
	    // of stale rows.
	    this.role_list.clearChild();
	    if (this.ladd_info == null)
	      return;
	    this.actors = this.ladd_info.getTop3Actor();
	    if (this.actors != null)
	    {
	      GameActor[] list = this.actors; 
	      int count = list.length; 
	      // One row per actor, in array order; a three-actor array gives three rows.
	      for (int i = 0; i < count;i++)
	      {
		      GameActor actor = list[i];
		      ChampoionPlan plan = new ChampoionPlan();
		      // Each row is added to the list before its labels get text.
		      this.role_list.addItem(plan);
		      plan.setChampionList(actor);
	      }
	    }
	  }
	/**
	 * One list row of three labels sized by ITEM_WIDTH.
	 */
	class ChampoionPlan extends Container{
		private Label lb_time;
		private Label lb_name;
		private Label lb_power;
		public ChampoionPlan(){
		this.setFillParentWidth(100);
		// 30 high, matching the header row.
		this.setHeight(30);
		this.setLayoutManager(LMFlow.LeftToRight);
		
		//lb_time, lb_name, lb_power
			lb_time = new Label("", 0xFFCFC095, 18);
   	        lb_time.setFillParentWidth(ITEM_WIDTH[0]);
   	        lb_time.setFillParentHeight(true);
   	        lb_time.setContentHAlign(HAlign.Center);
   	        lb_time.setContentVAlign(VAlign.Center);
   	        addChild(lb_time);
   	        
   			lb_name = new Label("", 0XFFCFC095, 18);
   			lb_name.setFillParentWidth(ITEM_WIDTH[1]);
   			lb_name.setFillParentHeight(true);
   			lb_name.setContentHAlign(HAlign.Center);
   			lb_name.setContentVAlign(VAlign.Center);
   			addChild(lb_name);
   				        
   			lb_power = new Label("", 0XFFCFC095, 18);
   			lb_power.setFillParentWidth(ITEM_WIDTH[2]);
   			lb_power.setFillParentHeight(true);
   			lb_power.setContentHAlign(HAlign.Center);
   			lb_power.setContentVAlign(VAlign.Center);
   			addChild(lb_power);
		}
		  public void setChampionList(GameActor acton)
		  {
			  // The time column puts the actor's stunt name between two localized strings.
			  this.lb_time.setText( GameApp.Instance().getXmlString(R.string.wxol_reward_login_reward_1)+acton.getStuntName()+GameApp.Instance().getXmlString(R.string.wxol_csf_champion_3_text));
	    	 
	    	  this.lb_name.setText(acton.getName());
	    	  // The third column shows getCurEXP converted to a decimal string by concatenation.
	    	  this.lb_power.setText("" + acton.getCurEXP());
	      }
	}
}
