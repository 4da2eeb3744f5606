/*
 * Runs a singleton window for picking a field and forming a team of up to three players. It starts
 * on a field list: the 8345 reply fills it with join and buy counts, and the enter button asks for
 * the chosen field's teams. The 8347 reply then switches to a second screen with one tab per
 * difficulty, a team list per tab, and create, auto-join and member-management panels. Every
 * server reply goes through netAction, which switches on the opcode and updates the shared state:
 * fields, fieldsTeams, myTeam, selectField and tab_select. Tabs and difficulties are linked by a
 * one-bit mask, 1 << tab index. onOpened must run before any reply arrives, and onClosed leaves
 * the team and clears the state.
 */
package game.ui.master;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameModuleView;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import config.data.event.OperateEvent;

import data.actor.GameActor;
import data.campaign.FieldTeams;
import data.campaign.FieldTeamsUpdate;
import data.campaign.Fields;
import data.campaign.MultiField;
import data.campaign.Team;
import data.campaign.TeamUpdate;
import data.item.ItemBase;
import data.newBattle.BattleDesc;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.content.StrokeFocusContent;

import java.util.ArrayList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;
import mgui.timer.Timer;

public class MasterView extends GameModuleView
{
	/**
	 * Used only by the 8363 handler: it stores the list size in battle_size, starts the first
	 * BattleDesc, removes it, and leaves battle_index at 2.
	 */
	public static byte battle_index ;
	public static byte battle_size ;
	public static ArrayList<BattleDesc> battleList = new ArrayList<BattleDesc>() ;
	
	/**
	 * Only indices 0 and 1 (the first screen's buttons), 2 (start battle) and 4 (dismiss) are read
	 * in this class.
	 */
	private static final String[] BUT_TITLE = {
		GameApp.Instance().getXmlString(R.string.wxol_master_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_master_2_text), 
		GameApp.Instance().getXmlString(R.string.wxol_master_3_text),  
		GameApp.Instance().getXmlString(R.string.wxol_master_4_text),  
		GameApp.Instance().getXmlString(R.string.wxol_master_5_text) };  
	/**
	 * One entry per difficulty, in the order of the mask bits 1, 2 and 4; its length bounds the
	 * tab-building and tab-reset loops.
	 */
	private static final String[] DIFFICULT =  {
		GameApp.Instance().getXmlString(R.string.wxol_master_6_text),
		GameApp.Instance().getXmlString(R.string.wxol_master_7_text),
		GameApp.Instance().getXmlString(R.string.wxol_master_8_text) } ; 
	/**
	 * Prefix texts; the 8345 and 8362 handlers append the current join count to the first and the
	 * buy count to the second.
	 */
	private static final String[] RICH_LABELS = {GameApp.Instance().getXmlString(R.string.wxol_master_9_text),GameApp.Instance().getXmlString(R.string.wxol_master_10_text),} ;
	/**
	 * Text colours for FieldPlan's difficulty labels, indexed in parallel with DIFFICULT.
	 */
	private static final int[] COL_DIFFICULT = {0xff22ac38,0xffff00ff, 0xfffff200} ; 
	/**
	 * Created eagerly, and the constructor is private, so this is the only instance. Static fields
	 * initialise in textual order, so it must stay below the string arrays, which the constructor
	 * reads.
	 */
	public static MasterView instance = new MasterView() ;
	
	/**
	 * Null until the 8345 reply arrives and again after onClosed; both first-screen buttons do
	 * nothing while it is null.
	 */
	private Fields fields ;
	private FieldTeams fieldsTeams ;
	/**
	 * Null means the player is in no team. The 8350 reply sets it; the 8358 and 8361 replies, the
	 * quit operation, reset and onClosed clear it. The tab-change and double-click handlers branch
	 * on it.
	 */
	private Team myTeam ;
	/**
	 * The field whose teams are requested and shown. It is set from the first 8345 entry, from
	 * FieldClickAction and from the enter button, and it is read with no null check by the tab,
	 * sync, create and auto-join paths.
	 */
	private MultiField selectField ;
	
	private Button[] but_first = new Button[2] ;
	private RichLabel[] rich_labels = new RichLabel[2] ;
	private RichText rich_field_desc ;
	private Label[] tab_labels = new Label[3] ;
	private ListBox[] list_teams = new ListBox[3] ;
	private ListBox list ;
	private TabView tabs ;
	
	private Container cont_first ;
	private Container cont_first_right ;
	private Container cont_second ;
	private Container cont_second_right ;
	private Container cont_joinTeam ;
	private Container cont_createTeam ;
	private Container cont_teamManager ;
	private ChoiceGroup choice_autoStart ;
	private Button but_createTeam ;
	private Button but_autoJoin ;
	private Button but_startBattle ;
	private Button but_dismissTeam ;
	/**
	 * Fixed member slots, filled in order from the team's actor array by initTeamMember and
	 * updateMyTeam.
	 */
	private MemberPlan[] members = new MemberPlan[3] ;
	/**
	 * The highlighted FieldPlan on the first screen; the enter button reads it, and
	 * FieldClickAction moves the highlight stroke off it.
	 */
	private FieldPlan tempSelectPlan ;
	
	private Timer syncTimer ;
	/**
	 * True while a tab-driven select-field request awaits its 8347 reply; syncAction skips polling
	 * while it is set.
	 */
	private boolean isChange ;
	/**
	 * The last tab accepted while not in a team; resetTabView restores it, and the tab handler
	 * snaps back to it when a team member tries to switch.
	 */
	private byte tab_select ;
	
	private MasterView()
	{
		this.setFillParent(90, 88);
		this.setAlign(HAlign.Center, VAlign.Center);
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_master_11_text)) ;
		
		// The second screen is built but hidden, so the window always opens on the field list.
		initCont_first();
		initCont_second();
		cont_second.setVisible(false) ;
		
		// Every opcode bound here must have a case in netAction's switch, which is where the reply
		// is handled.
		bindAction(NetPacket.creatMatchKey((short) 8345) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8347) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8350) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8351) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8354) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8358) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8362) , netAction);
		bindAction(NetPacket.creatMatchKey((short) 8363) , netAction);
		
		// Player-operation events are routed to the four actions defined further down.
		bindAction(OperateEvent.creatMatchKey((short) 8356) , operateOutAction) ;
		bindAction(OperateEvent.creatMatchKey((short) 8355) , operateQuitAction) ;
		bindAction(OperateEvent.creatMatchKey((short) 8354) , operateQuitErrorAction) ;
		bindAction(OperateEvent.creatMatchKey((short) 8352) , operateAutoJoinErrorAction) ;
		
		// 8361 is registered through setOnNetRcvAction instead of bindAction, but it ends in the
		// same netAction switch case.
		setOnNetRcvAction((short) 8361, netAction) ;
	}
	
	/**
	 * Left: a list of FieldPlan rows at 43% width. Right: a 55% panel holding the reward text, the
	 * count labels and two buttons.
	 */
	private void initCont_first()
	{
		cont_first = new Container() ;
		cont_first.setFillParent(true);
		cont_first.setPadding(5) ;
		addClientItem(cont_first) ;
		
		list = new ListBox() ;
		list.setFillParentHeight(true) ;
		list.setFillParentWidth(43) ;
		list.setHorizontalScrollable(false) ;
		list.setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
		cont_first.addChild(list) ;
		
		cont_first_right = new Container() ;
		cont_first_right.setFillParentHeight(true) ;
		cont_first_right.setFillParentWidth(55) ;
		cont_first_right.setHAlign(HAlign.Right) ;
		cont_first_right.setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
		cont_first.addChild(cont_first_right) ;
		
		//描述
		rich_field_desc = new RichText(GameApp.Instance().getXmlString(R.string.wxol_master_14_text), 0xffffffff, 20) ;
		rich_field_desc.setFillParentWidth(true) ;
		rich_field_desc.setClipToContentHeight(true) ;
		rich_field_desc.setMargin(10, 10, 0, 0) ;
		cont_first_right.addChild(rich_field_desc) ;
		//剩下的参加和购买次数
		Container cont_labels = new Container() ;
		cont_labels.setFillParentWidth(true) ;
		cont_labels.setLayoutManager(LMFlow.TopToBottom) ;
		cont_labels.setMargin(10,0,0,50) ;
		cont_labels.setVAlign(VAlign.Bottom);
		cont_first_right.addChild(cont_labels) ;
		for(int i = 0 ; i < rich_labels.length ; i++)
		{
			rich_labels[i] = new RichLabel(RICH_LABELS[i], 0xff00ff00, 20) ;
			rich_labels[i].setClipToContent(true);
			cont_labels.addChild(rich_labels[i]) ;
		}
		// The two count labels stack top to bottom, so the container is given twice one label's
		// height; this must come after the labels exist.
		cont_labels.setHeight(rich_labels[0].height()*2);
		
		for(int i = 0 ; i < but_first.length ; i++)
		{
			but_first[i] = new Button(BUT_TITLE[i]) ;
			but_first[i].setSize(100, 32) ;
		}
		but_first[0].setAlign(HAlign.Left, VAlign.Bottom);
		but_first[0].setMargin(20, 0, 0, 10) ;
		// Sends the buy request only when the server reported at least one remaining buy;
		// otherwise it shows a toast.
		but_first[0].setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				if(fields != null)
				{
					if(fields.getBuyCount() > 0)
						sendReqBuyCount();
					else
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_15_text));
				}
				context.consume() ;
			}
		});
		
		but_first[1].setAlign(HAlign.Right, VAlign.Bottom);
		but_first[1].setMargin(0,0,20,10) ;
		// Checks in order: a field is highlighted, the join count is above zero, and the field is
		// open. Only then does it request that field's teams with mask 1, the first tab.
		but_first[1].setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				if(fields != null)
				{
					FieldPlan tempPlan = tempSelectPlan ;
					if(tempPlan == null)
					{
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_18_text));
					}
					else if(tempPlan.mfield != null)
					{
						if(fields.getJoinCount() > 0)
						{
							if(tempPlan.mfield.getIsOpen())
							{
								NetWaiting.startWait((short) 8346, (short) 8347);
								sendReqCampaignSelectField(tempPlan.mfield.getFieldID(), (byte) 1);
								// Set right away, before the reply, because the 8347 handler's
								// resetTabView reads selectField.
								selectField = tempPlan.mfield ;
							}
							else
								GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_16_text)) ;
						}
						else
							GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_17_text));
					}
				}
				context.consume() ;
			}
		});
		cont_first_right.addChild(but_first[0]) ;
		cont_first_right.addChild(but_first[1]) ;
	}
	
	private void initCont_second()
	{
		cont_second = new Container() ;
		cont_second.setFillParent(true);
		cont_second.setPadding(5) ;
		addClientItem(cont_second) ;
		
		Container cont_left = new Container() ;
		cont_left.setFillParentHeight(true) ;
		cont_left.setFillParentWidth(57) ;
		cont_second.addChild(cont_left) ;
		
		tabs = new TabView() ;
		tabs.setFillParent(100, 90);
		tabs.setStyle((byte) 0);
		tabs.setHeadSpace(36) ;
		cont_left.addChild(tabs) ;
		
		// With no team, the new tab index is turned into its bit (tab 2 gives 1 << 2 = 4) and the
		// same field is re-requested. isChange pauses polling until the 8347 reply. With a team, a
		// toast picks its text by role and the tab returns to tab_select.
		tabs.setSelectChangedAction(new IAction() {
			@Override
			public void execute(Event context) {
				
				if(myTeam == null) // 如果没有参加队伍
				{
					isChange = true ;
					tab_select = (byte) tabs.selectPageIndex();
					if(selectField != null)
					{
						byte difficult = (byte) (1 << tab_select );
						NetWaiting.startWait((short) 8346, (short) 8347);
						sendReqCampaignSelectField(selectField.getFieldID(), difficult);
					}
				}
				else // 如果有参加队伍
				{
					// 判断是否为队长
					byte prof = getMyProfAtTeam() ;
					if(prof == 1)
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_19_text));
					else
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_20_text)) ;
					tabs.setSelectPage(tab_select) ;
				}
			}
		});
		
		cont_joinTeam = new Container() ;
		cont_joinTeam.setFillParentWidth(true) ;
		cont_joinTeam.setHeight(40) ;
		cont_joinTeam.setVAlign(VAlign.Bottom) ;
		cont_joinTeam.setPadding(10) ;
		cont_left.addChild(cont_joinTeam) ;
		
		but_autoJoin = new Button("自动入队") ;
		but_autoJoin.setSize(100, 32) ;
		but_autoJoin.setHAlign(HAlign.Right) ;
		// Asks the server to place the player in a team for the shown field, at the current tab's
		// difficulty bit.
		but_autoJoin.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				int index = tabs.selectPageIndex();
				byte difficult = (byte) (1 << index) ; // 即便是第一个数字也不会是0
				sendReqCampaignAutoJoin(selectField.getFieldID(), difficult);
				context.consume() ;
			}
		});
		cont_joinTeam.addChild(but_autoJoin) ;
		Label lab = new Label(GameApp.Instance().getXmlString(R.string.wxol_master_21_text),0xffffff00,20) ;
		lab.setClipToContent(true) ;
		lab.setHAlign(HAlign.Right) ;
		lab.setMargin(0, 0, 110, 0) ;
		cont_joinTeam.addChild(lab) ;
		
		// Tab i, tab_labels[i] and list_teams[i] all stand for difficulty bit 1 << i; each page is
		// a list of TeamPlan rows.
		for(int i = 0 ; i < DIFFICULT.length ; i++)
		{
			tab_labels[i] = new Label(DIFFICULT[i],0xffffffff,20) ;
			tab_labels[i].setFillParentHeight(true) ;
			tab_labels[i].setContentHAlign(HAlign.Center) ;
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(172),
					ResManager.loadBitmap_ImgUi(169)) ;
			skin.setTileMode((byte) 0) ;
			tab_labels[i].setSkin(skin) ;
			tab_labels[i].setWidth(110) ;
			
			list_teams[i] = new ListBox() ;
			list_teams[i].setFillParent(true) ;
			list_teams[i].setHorizontalScrollable(false) ;
			list_teams[i].setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
			list_teams[i].setFocusScope(true) ;
			
			tabs.addPage(tab_labels[i], list_teams[i]) ;
		}
		
		// Both the create panel and the team-manager panel are added here; setCreateTeam and
		// setTeamManager switch which one is visible.
		cont_second_right = new Container() ;
		cont_second_right.setFillParent(42, 100) ;
		cont_second_right.setHAlign(HAlign.Right) ;
		cont_second_right.setPadding(5) ;
		cont_second_right.setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
		cont_second.addChild(cont_second_right) ;
		
		initCreateTeam() ;
		cont_second_right.addChild(cont_createTeam) ;
		initTeamManager() ;
		cont_second_right.addChild(cont_teamManager) ;
	}
	
	private void initCreateTeam()
	{
		cont_createTeam = new Container() ;
		cont_createTeam.setFillParent(true) ;
		cont_createTeam.setLayoutManager(LMStack.vertical);
		cont_createTeam.setPadding(10) ;
		
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_master_22_text),0xffffffff,20) ;
		label.setClipToContent(true) ;
		cont_createTeam.addChild(label) ;
		
		RichText rText = new RichText(GameApp.Instance().getXmlString(R.string.wxol_master_23_text), 0xffea9a00, 20) ;
		rText.setFillParentWidth(true) ;
		rText.setClipToContentHeight(true) ;
		rText.setMargin(0, 10, 0, 0) ;
		cont_createTeam.addChild(rText) ;
		
		but_createTeam = new Button(GameApp.Instance().getXmlString(R.string.wxol_master_22_text)) ;
		but_createTeam.setSize(120, 36) ;
		but_createTeam.setHAlign(HAlign.Center) ;
		but_createTeam.setMargin(0, 10, 0, 0) ;
		but_createTeam.setOnTouchClickAction(createTeamAction);
		cont_createTeam.addChild(but_createTeam) ;
	}
	
	/**
	 * Creates a team at the current tab's difficulty; for example, tab 1 gives 1 << 1 = 2. The
	 * wait names 8350, the same reply a join produces.
	 */
	private IAction createTeamAction = new IAction() {
		@Override
		public void execute(Event context) {
			NetWaiting.startWait((short) 8348, (short) 8350);
			
			int select = tabs.selectPageIndex() ;
			int difficult_index = 1 << select ;
			byte difficult = (byte) difficult_index ;
			sendReqCampaignCreateTeam(selectField.getFieldID(), difficult);
			
			context.consume() ;
		}
	};
	
	private void resetTabView()
	{
		// Hides every tab and empties every team list, then shows only the tabs whose bit is set
		// in the field's mask. For example, a mask of 5 shows tabs 0 and 2. Finally it reselects
		// tab_select.
		byte diff = selectField.getDifficult() ;
		for(int i = 0 ; i < DIFFICULT.length ; i++)
		{
			tab_labels[i].setVisible(false) ;
			list_teams[i].clearChild() ;
		}
		if((diff&1) != 0)
			tab_labels[0].setVisible(true) ;
		if((diff&2) != 0)
			tab_labels[1].setVisible(true) ;
		if((diff&4) != 0)
			tab_labels[2].setVisible(true) ;
		
		tabs.setSelectPage(tab_select) ;
	}
	
	private void initTabViewListTeam()
	{
		// Adds one row per team from the last 8347 reply to the currently selected tab's list. It
		// relies on resetTabView having already cleared the lists and chosen the tab.
		Team[] teams = fieldsTeams.getTeams() ;
		if(teams != null)
		{
			for(int i = 0 ; i < teams.length ; i++)
			{
				TeamPlan plan = new TeamPlan(teams[i]) ;
				list_teams[tabs.selectPageIndex()].addItem(plan) ;
			}
		}
	}
	
	private void gotoTeamScreen()
	{
		cont_first.setVisible(false) ;
		cont_second.setVisible(true) ;
	}
	
	private void setCreateTeam()
	{
		cont_teamManager.setVisible(false) ;
		cont_createTeam.setVisible(true) ;
		cont_joinTeam.setVisible(true) ;
	}

	/**
	 * Three member slots, then a container for the buttons; the vertical_lastFilled layout lets
	 * that last child take the remaining height.
	 */
	private void initTeamManager()
	{
		cont_teamManager = new Container() ;
		cont_teamManager.setFillParent(true) ;
		cont_teamManager.setLayoutManager(LMStack.vertical_lastFilled);
		
		for(int i = 0 ; i < members.length ; i++)
		{
			members[i] = new MemberPlan() ;
			if(i > 0)
				members[i].setMargin(0,5,0,0) ;
			cont_teamManager.addChild(members[i]) ;
		}
		
		Container cont = new Container() ;
		cont.setFillParentWidth(true) ;
		cont_teamManager.addChild(cont) ;
		
		choice_autoStart = new ChoiceGroup((byte) 1,LMFlow.LeftToRight) ;
		choice_autoStart.setFillParentWidth(true) ;
		choice_autoStart.setHeight(50) ;
		choice_autoStart.setAlign(HAlign.Left, VAlign.Bottom) ;
		choice_autoStart.setMargin(0, 0, 0, 37) ;
		choice_autoStart.addChoiceItem(GameApp.Instance().getXmlString(R.string.wxol_master_24_text), 0xffffffff, 20) ;
		// Sends 8360 when the single option is ticked and 8366 when the selection is empty.
		choice_autoStart.setSelectedAction(new IAction() {
			@Override
			public void execute(Event context) {
				byte[] select = choice_autoStart.getSelectIndex() ;
				if(select != null && select.length > 0)
					sendReqCampaignAutoStart();
				else
				{
					Packet packet = Packet.creatSendPacket((short) 8366) ;
					GameApp.Instance().getNetThread().pushPacket(packet);
				}
			}
		});
		cont.addChild(choice_autoStart) ;
	
		// Gets its click action only in setTeamMaster, so it does nothing for a player who has not
		// received that role.
		but_startBattle = new Button(BUT_TITLE[2]) ;
		but_startBattle.setSize(80,32) ;
		but_startBattle.setAlign(HAlign.Right, VAlign.Bottom) ;
		cont.addChild(but_startBattle) ;
		
		but_dismissTeam = new Button(BUT_TITLE[4]) ;
		but_dismissTeam.setSize(80,32) ;
		but_dismissTeam.setAlign(HAlign.Left, VAlign.Bottom) ;
		but_dismissTeam.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				if(myTeam != null) // 队伍存在
				{
					NetWaiting.startWait((short) 8357, (short) 8358);
					sendReqCampaignDismissTeam(myTeam.getTeamID());
				}
				context.consume() ;
			}
		});
		cont.addChild(but_dismissTeam) ;
	}
	
	/**
	 * Switches the right panel to team management and hides auto-join; setMultiSelect(null) clears
	 * the auto-start tick for each new team.
	 */
	private void setTeamManager()
	{
		cont_createTeam.setVisible(false) ;
		cont_teamManager.setVisible(true) ;
		cont_joinTeam.setVisible(false) ;
		choice_autoStart.setMultiSelect(null) ;
	}
	
	/**
	 * Installs a new start-battle action on each call. The wait names 24578, which is not among
	 * the opcodes netAction handles.
	 */
	private void setTeamMaster()
	{
		but_startBattle.setVisible(true) ;
		but_dismissTeam.setVisible(true) ;
		but_startBattle.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				NetWaiting.startWait((short) 8359, (short) 24578);
				sendReqStartBattle();
				context.consume() ;
			}
		});
		choice_autoStart.setVisible(true) ;
		choice_autoStart.setMultiSelect(null) ;
	}
	
	private void setTeamer()
	{
		but_startBattle.setVisible(false) ;
		choice_autoStart.setVisible(false) ;
		choice_autoStart.setMultiSelect(null) ;
		but_dismissTeam.setVisible(false) ;
	}
	
	/**
	 * Hides all three slots, then shows and fills one slot per actor of myTeam in order, so any
	 * slots beyond the actor count stay hidden.
	 */
	private void initTeamMember()
	{
		GameActor[] actors = myTeam.getMembers() ;
		for(int i = 0 ; i < members.length ; i++)
		{
			members[i].setVisible(false) ;
		}
		if(actors != null)
		{
			for(int i = 0 ; i < actors.length ; i++)
			{
				members[i].setVisible(true) ;
				members[i].setMember(actors[i]) ;
			}
		}
	}
	
	/**
	 * Applies only the parts present in a partial update. The slots are rebuilt from the new
	 * actors, but the member array in myTeam is not replaced, so getMyProfAtTeam keeps reading the
	 * list from the 8350 reply.
	 */
	private void updateMyTeam(Team teamUpdate)
	{
		if(teamUpdate.hasCurMemberCount())
			myTeam.setCurMemberCount(teamUpdate.getCurMemberCount()) ;
		if(teamUpdate.hasMembers())
		{
			for(int i = 0 ; i < members.length ; i++)
			{
				members[i].setVisible(false) ;
			}
			GameActor[] actors = teamUpdate.getMembers() ;
			if(actors != null)
			{
				for(int i = 0 ; i < actors.length ; i++)
				{
					members[i].setVisible(true) ;
					members[i].setMember(actors[i]) ;
				}
			}
		}
	}
	
	// 对外方法 ==========================================================
	public void reset()
	{
		// Returns to the field list and drops the team, the selection, the timer and the tab;
		// fields and fieldsTeams are kept.
		cont_first.setVisible(true) ;
		cont_second.setVisible(false) ;
		myTeam = null ;
		selectField = null ;
		
		if(syncTimer != null)
			syncTimer.stop() ;
		syncTimer = null ;
		tab_select = 0 ;
	}
	
	public void toScreen_selectField()
	{
		reset() ;
	}
	
	public void toScreen_teams()
	{
		
	}
	// 对外方法 ============================================

	@Override
	public void onOpened() {
		// reset runs first, so a reopened window starts on the field list. It then marks BattleWnd
		// as in this mode, with this window to return to, and requests the field info, whose reply
		// is 8345.
		super.onOpened() ;
		reset() ;
		BattleWnd.type_battle = 1 ;
		BattleWnd.lastWindow = this ;
		NetWaiting.startWait((short) 8344, (short) 8345);
		sendReqCampaignInfo();
	}
	
	/**
	 * A member of role 0 sends a quit and role 1 sends a dismiss; any other value, including -1
	 * when the player is not found, sends neither. 8364 is sent in every case, and then all state
	 * is cleared.
	 */
	@Override
	public void onClosed() 
	{
		super.onClosed() ;
		BattleWnd.type_battle = 0 ;
		if(myTeam != null)
		{
			byte myProf = getMyProfAtTeam() ;
			switch(myProf)
			{
			case 0 : 
				sendReqCampaignQuitTeam(myTeam.getTeamID()) ;
				break ;
			case 1 :
				sendReqCampaignDismissTeam(myTeam.getTeamID()) ;
				break ;
			}
		}
		Packet packet = Packet.creatSendPacket((short) 8364) ;
		GameApp.Instance().getNetThread().pushPacket(packet);
		
		fields = null ;
		fieldsTeams = null ;
		myTeam = null ;
		selectField = null ;
		
		if(syncTimer != null)
			syncTimer.stop() ;
		syncTimer = null ;
		tab_select = 0 ;
	}
	
	
	@Override
	protected void refresh() {
		super.refresh() ;
		
	}
	
	// ===========================玩家操作动作=========================================
	
	private final IAction operateOutAction = new IAction() {
		@Override
		public void execute(Event context) {
			
			context.consume() ;
		}
	};
	
	/**
	 * Shows a toast, returns the right panel to the create view and forgets the team.
	 */
	private final IAction operateQuitAction = new IAction() {
		@Override
		public void execute(Event context) {
			GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_13_text));
			setCreateTeam() ;
			myTeam = null ;
			context.consume() ;
		}
	};
	
	private final IAction operateQuitErrorAction = new IAction() {
		@Override
		public void execute(Event context) {
			context.consume() ;
		}
	};
	
	/**
	 * Only shows a toast; the team screen is left as it is.
	 */
	private final IAction operateAutoJoinErrorAction = new IAction() {
		@Override
		public void execute(Event context) {
			GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_12_text));
			context.consume() ;
		}
	};
	// ===========================玩家操作动作=========================================
	private void startSyncTimer()
	{
		// Creates the timer only when none exists, so repeated 8347 replies do not start extra
		// timers; reset and onClosed stop it and set it to null.
		if(syncTimer == null)
		{
			syncTimer = new Timer(3000, syncAction, true) ;
			syncTimer.start() ;
		}
	}
	/**
	 * While no tab change is pending, it sends 8353 for selectField at the current tab's bit.
	 */
	private IAction syncAction = new IAction() {
		@Override
		public void execute(Event context) {
			if(!isChange)
			{
				int select = tabs.selectPageIndex() ;
				int difficult_index = 1 << select ;
				byte difficult = (byte) difficult_index ;
				sendReqCampaignSycnTeams(selectField.getFieldID(), difficult);
			}
		}
	};
	
	private void sendReqCampaignInfo()
	{
		// Carries the opcode only; the reply is handled as 8345.
		Packet packet = Packet.creatSendPacket((short) 8344);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	/**请求选择当前关卡*/
	private void sendReqCampaignSelectField(short fieldID, byte difficult)
	{
		// Only fieldID and difficult are filled. The same maskField value is used by the sync and
		// auto-join senders, which fill the same two setters.
		Packet packet = Packet.creatSendPacket((short) 8346);
		MultiField field = new MultiField() ;
		field.setFieldID(fieldID);
		field.setDifficult(difficult);
		field.maskField(17);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求创建组队*/
	private void sendReqCampaignCreateTeam(short fieldID, byte difficult)
	{
		// The Team carries only the field ID and difficulty bit; the server's reply is the 8350
		// case.
		Packet packet = Packet.creatSendPacket((short) 8348);
		Team field = new Team() ;
		field.setFieldID(fieldID);
		field.setFieldDifficult(difficult);
		field.maskField(24);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求加入组队*/
	private void sendReqCampaignJoinTeam(int teamID)
	{
		// Only the team ID is set; the quit and dismiss senders build the same Team with the same
		// mask and differ only in opcode.
		Packet packet = Packet.creatSendPacket((short) 8349);
		Team field = new Team() ;
		field.setTeamID(teamID);
		field.maskField(1);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	/**请求获取组队信息*/
	private void sendReqCampaignSycnTeams(short fieldID, byte difficult)
	{
		Packet packet = Packet.creatSendPacket((short) 8353);
		MultiField field = new MultiField() ;
		field.setFieldID(fieldID);
		field.setDifficult(difficult);
		field.maskField(17);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求离开组队*/
	private void sendReqCampaignQuitTeam(int teamID)
	{
		Packet packet = Packet.creatSendPacket((short) 8355);
		Team field = new Team() ;
		field.setTeamID(teamID);
		field.maskField(1);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求队长踢人*/
	private void sendReqCampaignOutTeam(int actorID)
	{
		// Sends the actor ID of the member to remove; the caller waits for an 8351 team update.
		Packet packet = Packet.creatSendPacket((short) 8356);
		GameActor actor = new GameActor() ;
		actor.setActorID(actorID);
		actor.maskField(1);
		packet.put(actor);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求解散组队*/
	private void sendReqCampaignDismissTeam(int teamID)
	{
		Packet packet = Packet.creatSendPacket((short) 8357);
		Team field = new Team() ;
		field.setTeamID(teamID);
		field.maskField(1);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求自动开始*/
	private void sendReqCampaignAutoStart()
	{
		// Opcode-only request; unticking the option sends 8366 instead.
		Packet packet = Packet.creatSendPacket((short) 8360);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求自动入队*/
	private void sendReqCampaignAutoJoin(short fieldID, byte difficult)
	{
		Packet packet = Packet.creatSendPacket((short) 8352);
		MultiField field = new MultiField() ;
		field.setFieldID(fieldID);
		field.setDifficult(difficult);
		field.maskField(17);
		packet.put(field);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**请求开始副本*/
	private void sendReqStartBattle()
	{
		// Opcode-only request to start the team's battle.
		Packet packet = Packet.creatSendPacket((short) 8359);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	/**购买次数*/
	private void sendReqBuyCount()
	{
		// Opcode-only request; the new count comes back through the 8362 case.
		Packet packet = Packet.creatSendPacket((short) 8365) ;
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	/**获取玩家本身在队伍中的职业*/
	private byte getMyProfAtTeam()
	{
		// Finds the member whose actor ID equals the account ID and returns that member's actor
		// type. It returns -1 when there is no team or no match; a return of 1 is what leads to
		// setTeamMaster.
		if(myTeam != null)
		{
			GameActor[] actors = myTeam.getMembers() ;
			for(int i = 0 ; i < actors.length ; i++)
			{
				if(actors[i].getActorID() == AccountActorDelegate.instance.mAccountActor().getAccountID())
					return actors[i].getActorType() ;
			}
		}
		return -1 ;
	}
	/**判断TAB选择的是否跟队伍对应*/
	private boolean isSampleFieldAndDifficult(short fieldID, byte difficult)
	{
		// True only when the field matches selectField and the difficulty bit matches the shown
		// tab. For example, 2 with tab 1 gives true; 3, or any value other than 1, 2 or 4, gives
		// false.
		int select = tabs.selectPageIndex() ;
		
		if(fieldID == selectField.getFieldID() ){
			switch (difficult) {
			case 1 :
				return (select==0);
			case 2 :
				return (select==1);
			case 4 :
				return (select==2);
			}
		}
		return false ;
	}
	
	// =========================================网络数据处理===================================================================
	private IAction netAction = new IAction() 
	{
		@Override
		public void execute(Event context) {
			// Every event bound in the constructor to this action is a NetPacket, and the opcode
			// picks the case; the event is consumed after any case runs.
			NetPacket netpacket = (NetPacket) context ;
			Packet packet = netpacket.packet ;
			switch (packet.getOpCode()) {
			case 8345: // 返回当前副本信息
			{
				// Each reply replaces the Fields object and rebuilds the list. The first entry is
				// highlighted automatically, becomes selectField, and shows its first reward text.
				fields = new Fields() ;
				packet.get(fields);
				MultiField[] mFields = fields.getFields() ;
				list.clearChild() ;
				if(mFields != null)
				{
					for (int i = 0; i < mFields.length; i++) {
						final FieldPlan plan = new FieldPlan() ;
						plan.setValue(mFields[i]) ;
						list.addItem(plan) ;
						
						if(i == 0) // 第一个进来的
						{
							tempSelectPlan = plan ;
							tempSelectPlan.setContent(new StrokeContent(0, 0xffffff00, 3)) ;
							rich_field_desc.setText(plan.mfield.getRewards()[0]) ;
							selectField = plan.mfield ;
						}
					}
				}
				// The counts are refreshed even when the field array is null.
				rich_labels[0].setText(RICH_LABELS[0]+fields.getJoinCount()) ;
				rich_labels[1].setText(RICH_LABELS[1]+fields.getBuyCount()) ;
				break ;
			}
			case 8347: // 请求获取组队信息返回
			{
				// The order matters: fieldsTeams is stored before the views read it, and
				// resetTabView clears the lists and picks the tab before initTabViewListTeam fills
				// that tab. Clearing isChange resumes polling.
				fieldsTeams = new FieldTeams() ;
				packet.get(fieldsTeams);
				isChange = false ;
				gotoTeamScreen() ;
				resetTabView() ;
				setCreateTeam() ;
				initTabViewListTeam() ;
				startSyncTimer() ;
				break ;
			} 
			case 8350: 
			{
				// myTeam must be set first, because setTeamManager, initTeamMember (through
				// MemberPlan.setMember) and getMyProfAtTeam all read it. The role then chooses
				// between the setTeamMaster and setTeamer controls.
				myTeam = new Team() ;
				packet.get(myTeam) ;
				setTeamManager() ;
				initTeamMember() ;
				
				byte prof = getMyProfAtTeam();
				if(prof == 1)
				{
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_30_text));
					setTeamMaster() ;
				}
				else
				{
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_31_text));
					setTeamer() ;
				}
				break ;
			}
			case 8351:  
			{
				// A partial team update; only the present parts are applied by updateMyTeam.
				Team teamUpdate = new Team() ;
				packet.get(teamUpdate) ;
				updateMyTeam(teamUpdate) ;
				break ;
			}
			case 8358:  
			{
				// Reply to a dismiss: the team is forgotten and the create view returns.
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_32_text));
				myTeam = null ;
				setCreateTeam() ;
				break ;
			}
			case 8361:
			{
				// Handled the same way as 8358, apart from the toast text.
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_33_text));
				myTeam = null ;
				setCreateTeam() ;
				break ;
			}
			case 8354: // 组队列表的变化信息
			{
				// Each entry is applied only if it matches the shown field and tab, and only to
				// that tab's list.
				FieldTeamsUpdate teamsUpdate = new FieldTeamsUpdate() ;
				packet.get(teamsUpdate);
				TeamUpdate[] update = teamsUpdate.getTeamsUpdate() ;
				int select = tabs.selectPageIndex() ;
				if(update != null)
				{
					for(int i = 0 ; i < update.length ; i++)
					{
						final Team team = update[i].getTeamUpdate() ;
						if(isSampleFieldAndDifficult(team.getFieldID(), team.getFieldDifficult()))
						{
							// Type 0 rewrites the member count in rows with the same team ID; type
							// 1 appends a row; type 2 removes matching rows.
							switch (update[i].getType()) {
							case 0 :
							{
								
								List<Component> list = list_teams[select].originalChildren() ;
								int length = list.size() ;
								for(int j = 0 ; j < length ; j++)
								{
									TeamPlan plan = (TeamPlan) list.get(j) ;
									if(plan.mTeam.getTeamID() == team.getTeamID())
									{
										plan.change(team) ;
									}
								}
								break ;
							}
							case 1 : list_teams[select].addItem(new TeamPlan(team)); break ;
							case 2 : 
							{
								List<Component> list = list_teams[select].originalChildren() ;
								// Walks backwards so that removing a row does not shift rows not
								// yet visited.
								for(int j = list.size()-1 ; j >= 0 ; j--)
								{
									TeamPlan plan = (TeamPlan) list.get(j) ;
									if(plan.mTeam.getTeamID() == team.getTeamID())
									{
										list_teams[select].rmvItem(plan) ;
									}
								}
								break ;
							}
							}
						}
					}
				}
				break ;
			}
			case 8362: // 关卡上面的次数的变化
			{
				// A partial update: only the counts flagged as present are copied into fields and
				// redrawn, so fields must already hold an 8345 reply.
				Fields fieldUpdate = new Fields() ;
				packet.get(fieldUpdate);
				if(fieldUpdate.hasJoinCount())
				{
					fields.setJoinCount(fieldUpdate.getJoinCount());
					rich_labels[0].setText(RICH_LABELS[0]+fields.getJoinCount()) ;
				}
				if(fieldUpdate.hasBuyCount())
				{
					fields.setBuyCount(fieldUpdate.getBuyCount()) ;
					rich_labels[1].setText(RICH_LABELS[1]+fields.getBuyCount()) ;
				}
				break ;
			}
			case 8363: // 副本开始
			{
				// With two queued battles: battle_size is 2, the label shows 2 and 1, the first
				// BattleDesc starts and is removed, and battle_index ends at 2. An empty list does
				// nothing.
				int size = battleList.size() ;
				battle_size = (byte) size ;
				if(size > 0)
				{
					battle_index = 1 ;
					BattleDesc desc = battleList.get(0) ;
				
					BattleWnd.instance.setTitle(514);
					BattleWnd.instance.setLabel(GameApp.Instance().getXmlString(R.string.wxol_battle_1_text) + battle_size+ GameApp.Instance().getXmlString(R.string.wxol_battle_2_text)+battle_index+GameApp.Instance().getXmlString(R.string.wxol_battle_3_text));
					GameWnd.instance.startBattle(desc) ;
					battleList.remove(0) ;
					battle_index++ ;
				}
				break ;
			}
			}
			context.consume() ;
		}
	};
	// =========================================网络数据处理===================================================================
	
	// 单个关卡
	private class FieldPlan extends Container
	{
		/**
		 * Null until setValue gets a field; FieldClickAction ignores clicks while it is null.
		 */
		MultiField mfield ;
		Label title ;
		Label lab_difficult[] = new Label[3] ;
		Label lab ;
		Container cont ;
		
		FieldPlan()
		{
			this.setFillParentWidth(99) ;
			this.setFillParentHeight(30) ;
			this.setHAlign(HAlign.Center) ;
			this.setMargin(0,10,0,0) ;
			this.setLayoutManager(LMFlow.TopToBottom) ;
			// Starts without a highlight stroke; FieldClickAction and the 8345 handler add one.
			setContent(null) ;
			
			title = new Label(" ", 0xffffffff, 20) ;
			title.setMargin(10, 10, 0, 0) ;
			title.setClipToContent(true) ;
			title.setStroke(true) ;
			title.setStrokeColor(0xff000000) ;
			addChild(title) ;
			
			lab = new Label(GameApp.Instance().getXmlString(R.string.wxol_master_28_text), 0xff00aeef, 18) ;
			lab.setMargin(10, 0, 0, 0) ;
			lab.setClipToContent(true) ;
			lab.setStroke(true) ;
			lab.setStrokeColor(0xff000000) ;
			addChild(lab) ;
			
			cont = new Container() ;
			cont.setFillParent(true);
			cont.setMargin(10,0,0,0) ;
			cont.setLayoutManager(LMFlow.LeftToRight) ;
			addChild(cont) ;
			
			for(int i = 0 ; i < lab_difficult.length ; i++)
			{
				lab_difficult[i] = new Label(DIFFICULT[i], COL_DIFFICULT[i], 18) ;
				lab_difficult[i].setMargin(10, 0, 0, 0) ;
				lab_difficult[i].setClipToContent(true) ;
				lab_difficult[i].setStroke(true) ;
				lab_difficult[i].setStrokeColor(0xff000000) ;
				cont.addChild(lab_difficult[i]) ;
			}
		}
		
		void setValue(MultiField field)
		{
			// Null clears the title and skin, frees the previous field's icon and removes the
			// click action. mfield is assigned last so the old icon can still be found here.
			if(field == null)
			{
				if(mfield != null)
				{
					title.setText(" ");
					setSkin(null) ;
					ResManager.freeUiImg(mfield.getFieldIcon()) ;
				}
				setOnTouchClickAction(null) ;
			}
			else
			{
				// Closed fields get the extra suffix text and grey colour; the enter button checks
				// the open flag again before sending.
				if(!field.getIsOpen())
				{
					title.setText(new StringBuilder(String.valueOf(field.getName())).append(GameApp.Instance().getXmlString(R.string.wxol_master_29_text)).toString());
					title.setTextColor(0xff888888) ;
				}
				else
				{
					title.setTextColor(0xffffffff) ;
					title.setText(field.getName());
				}
				ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(field.getFieldIcon())) ;
				skin.setTileMode((byte) 0);
				setSkin(skin);
				// The difficulty labels mirror the mask bits, as in resetTabView; a mask of 0
				// hides the whole difficulty row.
				byte diff = field.getDifficult() ;
				if(diff == 0)
				{
					lab.setVisible(false) ;
					cont.setVisible(false) ;
				}
				else
				{
					lab.setVisible(true) ;
					cont.setVisible(true) ;
					lab_difficult[0].setVisible(false) ;
					lab_difficult[1].setVisible(false) ;
					lab_difficult[2].setVisible(false) ;
					if((diff&1) != 0)
						lab_difficult[0].setVisible(true) ;
					if((diff&2) != 0)
						lab_difficult[1].setVisible(true) ;
					if((diff&4) != 0)
						lab_difficult[2].setVisible(true) ;
				}
				setOnTouchClickAction(new FieldClickAction(this));
			}
			
			this.mfield = field ;
		}
	}
	
	private class FieldClickAction extends UiAction
	{
		Component comp ;
		/**
		 * Keeps the host so the click can be cast back to its FieldPlan.
		 */
		public FieldClickAction(Component host) {
			super(host);
			comp = host ;
		}
		@Override
		public void execute(Event context) 
		{
			// Moves the highlight from the previous plan to this one, makes its field the
			// selection, and shows its first reward text.
			FieldPlan plan = (FieldPlan) comp ;
			if(plan.mfield != null)
			{
				if(tempSelectPlan != null)
				{
					tempSelectPlan.setContent(null) ;
				}
				plan.setContent(new StrokeContent(0, 0xffffff00, 3)) ;
				tempSelectPlan = plan ;
				selectField = plan.mfield ;
				rich_field_desc.setText(plan.mfield.getRewards()[0]) ;
			}
			
			context.consume() ;
		}
	}
	
	// 队伍条目
	private class TeamPlan extends Container
	{
		Team mTeam ;
		Label lab_teamName ;
		Label lab_teamMemberCounts ;
		
		/**
		 * Double-clicking sends a join request only when the player is in no team; otherwise it
		 * shows a toast.
		 */
		TeamPlan(Team team)
		{
			mTeam = team ;
			this.setFillParentWidth(true) ;
			this.setLayoutManager(LMFlow.LeftToRight) ;
			setFocusable(true) ;
			setSkin(new StrokeFocusContent(0x00000000,0x00000000,0xb6b6a68f,0xba5c482d)) ;
			
			this.setPadding(10) ;
			this.setOnTouchDClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					if(myTeam == null)
					{
						NetWaiting.startWait((short) 8349, (short) 8350);
						sendReqCampaignJoinTeam(mTeam.getTeamID()) ;
						context.consume() ;
					}
					else
					{
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_master_34_text));
					}
				}
			});
			
			lab_teamName = new Label(team.getTeamName(),ItemBase.COLOR[2],20) ;
			lab_teamName.setClipToContent(true) ;
			lab_teamName.setMargin(10, 0, 0, 0) ;
			addChild(lab_teamName) ;
			
			// The "/3" matches the three member slots of the team-manager panel.
			lab_teamMemberCounts = new Label("("+team.getCurMemberCount()+"/3)",ItemBase.COLOR[1],20) ;
			lab_teamMemberCounts.setClipToContent(true) ;
			lab_teamMemberCounts.setMargin(10, 0, 0, 0) ;
			addChild(lab_teamMemberCounts) ;
			
			setHeight(lab_teamName.height() + 20) ;
		}
		
		// 改变
		void change(final Team teamUpdate)
		{
			// Only the count text changes; mTeam keeps the original object, so matching by team ID
			// in the 8354 handler still works.
			lab_teamMemberCounts.setText("("+teamUpdate.getCurMemberCount()+"/3)") ;
		}
	}
	// 队伍成员
	private class MemberPlan extends Container
	{
		/**
		 * The three text lines are offset by multiples of the first label's height, so they stack
		 * beside the 64-pixel icon.
		 */
		GameActor mActor ;
		RichLabel[] lab_props = new RichLabel[3] ;
		Component comp_icon ;
		Button but_out ;
		
		MemberPlan()
		{
			setFillParentWidth(98) ;
			setHeight(85) ;
			setHAlign(HAlign.Center) ;
			setPadding(5) ;
			setSkin(new StrokeContent(0x00000000, 0xff5c482d));
			
			comp_icon = new Component() ;
			comp_icon.setSize(64, 64) ;
			comp_icon.setVAlign(VAlign.Center) ;
			addChild(comp_icon) ;
			
			lab_props[0] = new RichLabel(" ", 0xffffffff, 20) ;
			lab_props[0].setClipToContent(true) ;
			lab_props[0].setMargin(74, 0, 0, 0) ;
			addChild(lab_props[0]) ;
			
			lab_props[1] = new RichLabel(" ", 0xffffffff, 20) ;
			lab_props[1].setClipToContent(true) ;
			lab_props[1].setMargin(74, lab_props[0].height(), 0, 0) ;
			addChild(lab_props[1]) ;
			
			lab_props[2] = new RichLabel(" ", 0xffffffff, 20) ;
			lab_props[2].setClipToContent(true) ;
			lab_props[2].setMargin(74, lab_props[0].height()*2, 0, 0) ;
			addChild(lab_props[2]) ;
			
			
			but_out = new Button(GameApp.Instance().getXmlString(R.string.wxol_master_25_text)) ;
			but_out.setSize(70,32) ;
			but_out.setAlign(HAlign.Right, VAlign.Bottom) ;
			addChild(but_out) ;
		}
		
		void setMember(GameActor actor)
		{
			// mActor is stored first because the kick action reads it when clicked, not when it is
			// created.
			mActor = actor ;
			if(actor == null)
			{
				comp_icon.setVisible(false) ;
				// A null actor shows the placeholder text and hides the icon, the other lines and
				// the button.
				lab_props[0].setText(GameApp.Instance().getXmlString(R.string.wxol_master_26_text)) ;
				lab_props[1].setVisible(false) ;
				lab_props[2].setVisible(false) ;
	
				but_out.setVisible(false) ;
			}
			else
			{
				comp_icon.setVisible(true) ;
				comp_icon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actor.getIcon()))) ;
				
				// Actor type 1 gets an extra coloured tag after the name.
				if(actor.getActorType() == 1)
					lab_props[0].setText(actor.getName()+" @{#"+ItemBase.COLOR_STR[2]+"|("+GameApp.Instance().getXmlString(R.string.wxol_master_26_text)+")}") ;
				else
					lab_props[0].setText(actor.getName()) ;
				lab_props[1].setVisible(true) ;
				lab_props[1].setText(GameApp.Instance().getXmlString(R.string.wxol_skill_4_text)+":"+actor.getLevel()+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)) ;
				lab_props[2].setVisible(true) ;
				lab_props[2].setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_56_text)+":"+GameActor.getRoleProfInfo(actor.getProfession())) ;
				
				// The viewer's own role decides the button. Type 1 sees a kick button on every
				// member whose type is not 1; anyone else sees a button only on their own row,
				// which sends a quit.
				byte prof = getMyProfAtTeam() ;
				if(prof == 1)
				{
					if(actor.getActorType() != 1)
					{
						but_out.setText(GameApp.Instance().getXmlString(R.string.wxol_master_25_text)) ;
						but_out.setVisible(true) ;
						but_out.setOnTouchClickAction(new IAction() {
							@Override
							public void execute(Event context) {
								// Waits for the 8351 team update that carries the reduced member
								// list.
								NetWaiting.startWait((short) 8356, (short) 8351);
								sendReqCampaignOutTeam(mActor.getActorID()) ;
								context.consume() ;
							}
						});
					}
					else
					{
						but_out.setOnTouchClickAction(null) ;
						but_out.setVisible(false) ;
					}
				}
				else // 不是队长
				{
					int myID = AccountActorDelegate.instance.mAccountActor().getAccountID() ;
					if(actor.getActorID() == myID) // 如果是自己
					{
						but_out.setVisible(true) ;
						but_out.setText(GameApp.Instance().getXmlString(R.string.wxol_master_25_text)) ;
						but_out.setOnTouchClickAction(new IAction() {
							@Override
							public void execute(Event context) {
								sendReqCampaignQuitTeam(myTeam.getTeamID()) ;
								context.consume() ;
							}
						});
					}
					else
					{
						but_out.setVisible(false) ;
						but_out.setOnTouchClickAction(null) ;
					}
				}
			}
		}
	}
}
