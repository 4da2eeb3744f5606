/*
 * Runs the full-screen blood battle window. The left column lists level-range groups and the
 * player's own counters. The right side shows the selected group's champion, two countdowns,
 * reward text, the challenge and inspire buttons, and the battle records. refresh() asks for the
 * initial data with packet 16640 while bloodBattleInfo is null. Replies and pushes (16641, 16643,
 * 16646, 16649) all reach netAction, which decodes into bloodBattleInfo, actor or championGroup
 * and redraws through setBloodBattleInfo, updateActorInfo and setChampionInfo. Tapping a group
 * sends 16648. onClosed sends 16647 and clears bloodBattleInfo so the next refresh() fetches
 * again.
 */
package game.ui.bloodBattle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import data.actor.AccountActor;
import data.bloodBattle.Actor;
import data.bloodBattle.BattleRecord;
import data.bloodBattle.Champion;
import data.bloodBattle.Group;
import data.bloodBattle.Infor;
import data.item.Currency;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.AnimContent;
import game.ui.map.BattleRewardView;
import game.ui.scene.GameScene;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;
import game.ui.view.NoticeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.NewScrollView;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

public class BloodBattleView extends Window{	
	/**
	 * Selects what the record list shows: updateMyBattleRecords rebuilds the list only while
	 * iRecordState equals RECORD_BATTLE_INF.
	 */
	private static final int RECORD_BATTLE_INF = 0;
	private static final int RECORD_AWARD_INF = RECORD_BATTLE_INF + 1;
	
	/**
	 * Created eagerly with a private constructor, so building the widget tree and binding the
	 * packet handlers happen once, when the class loads.
	 */
	public static BloodBattleView instance = new BloodBattleView();
	/**
	 * Null means no data is loaded: refresh() sends a request only in that case, packet 16641
	 * replaces it, and onClosed resets it to null.
	 */
	public Infor bloodBattleInfo = null;
	public MapData mapData;//页面打开时,获取当前的mapData
	/**
	 * Replaced whenever an Infor carries groups and indexed by iCurrGroupIndex. Packet 16646
	 * decodes into an existing element, so this array must already be loaded when that packet
	 * arrives.
	 */
	private Group[] championGroup;//冠军组信息缓存
	/**
	 * Used as an index into both championGroup and levelPane's children, so it must stay within
	 * the group count.
	 */
	private byte iCurrGroupIndex = 0;//玩家当前所在分区
	private int iRecordState = RECORD_BATTLE_INF;//记录区块显示的状态，为RECORD_BATTLE_INF时为战况纪录信息，为RECORD_AWARD_INF时为累计获得奖励信息。
	/**
	 * Read once in the constructor. Used for the level-range check and to recognise the player's
	 * own challenges in records.
	 */
	private AccountActor m_aa;
	/**
	 * Set from Infor in setBloodBattleInfo. Packet 16643 decodes into this same object, so it must
	 * be non-null before that push arrives.
	 */
	private Actor actor;//角色信息数据类对象
	
	private Container cont,cont_left,cont_right,cont_right_top,cont_right_mid,cont_right_bottom;//中部主容器
	private Label lbTittle,lbTodayFreeCount,lbTodayWinCount,lbTodayChallengedCount,lbTotalWinCount,lbRecvAwardTime;
	private RichText rtCurBattleInf;//当前战况信息
	private Label lbRoleChampionInf;
	private Countdown countdownReward;	
	private Countdown countdownChallenge;
	private ListBox battaleList;//战斗记录列表
	private Component show;//冠军显示区域
	private Button btnChallenge;
	private Button btnInspire;
	private RichText rtCurrAwardByTime ;
	private Button rewardBtn ;
	private RichText rtWinRewardInf;//完胜奖励
	
	private Label lbChallengeCoolTime;
	private NoticeView view;

	private Label lbMyTodayChallengeCount;
	private Label lbMyTodayWinCount;
	private Label lbMyTotalWinCount;
	private NewScrollView levelPane;
	
	/**
	 * Shared by every LevelItem. It reads the focused child of levelPane rather than the event
	 * source, so the item tapped must have taken focus.
	 */
	private IAction enterClickLv = new IAction(){
		public void execute(Event context) {
			if(levelPane.focusChild() != null){
				LevelItem li = (LevelItem)levelPane.focusChild();
				// The index is stored before sending. The 16649 reply redraws with it, unless that
				// reply carries its own group index, which then overrides it.
				iCurrGroupIndex = li.id;
				// Starts waiting before the send, pairing request 16648 with response 16649.
				NetWaiting.startWait((short) 16648,(short) 16649);
				Packet packet = Packet.creatSendPacket((short) 16648);
				// A fresh Infor holds only the chosen index with field 2 masked, rather than
				// reusing the cached bloodBattleInfo.
				Infor info = new Infor();
				info.setCurGroupIndex(iCurrGroupIndex);
				info.maskField(2);
				packet.put(info);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		}
	};
	
	/**
	 * Bound in the constructor to four opcodes. Any other opcode falls to the default branch and
	 * is ignored.
	 */
	private IAction netAction = new IAction(){
		public void execute(Event context) {
			NetPacket netPacket = (NetPacket)context;		
			Packet packet = netPacket.packet;
			switch(packet.getOpCode()){
				case 16641://玩家主动进入血战界面请求服务器返回血战相关的初始化信息
					// A new Infor is created so that fields from an earlier session do not carry
					// over into the initial data.
					bloodBattleInfo = new Infor();	
					packet.get(bloodBattleInfo);
					setBloodBattleInfo();
					break;
				case 16643://服务器主动推送actor给用户
					// Decodes into the existing actor, then redraws only the fields the packet
					// marks as present.
					packet.get(actor);
					updateActorInfo();
					break;	
				case 16646://玩家确认分区并进入后，recieve当前分区的冠军
					// Decodes in place into the current group's entry and then redraws that group.
					packet.get(championGroup[iCurrGroupIndex]);
					setChampionInfo(iCurrGroupIndex);
					break;
				case 16649://服务器主动推送本次结算关联的信息
					// Hides the record list and inspire button first. setChampionInfo shows them
					// again only when the player's level lies within the group's range. This
					// decodes into the existing bloodBattleInfo instead of a new object.
					setRewardsVisableFalse();
					packet.get(bloodBattleInfo);
					setBloodBattleInfo();
					break;
				default:
					break;
			}
		}
	};
	
	private BloodBattleView(){
		setLayer(LayerFrame.Layer.mid);
		m_aa = AccountActorDelegate.instance.mAccountActor();
		setFillParent(true);
		// The ARGB background has alpha 0xA6 (166 of 255), so about 65% of the scene behind is
		// darkened.
		setContent(new ColorSkin(0xA6000000));
		
		cont = new Container();
		cont.setFillParent(true);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setLayoutManager(LMStack.horizontal_lastFilled);
		addComponent(cont);
		// The left column is added before the right one, so it comes first in the horizontal
		// stack.
		initContLeft();
		initContRight();		
		// Notice popup used by the inspire button when inspire is already at its cap. It is added
		// after the main container.
		view = NoticeView.createNotice();//提示信息窗口
		addComponent(view);
		// All four opcodes route to the same netAction, which switches on the opcode.
		bindAction(NetPacket.creatMatchKey((short) 16641), netAction);
		bindAction(NetPacket.creatMatchKey((short) 16643), netAction);	
		bindAction(NetPacket.creatMatchKey((short) 16646), netAction);	
		bindAction(NetPacket.creatMatchKey((short) 16649), netAction);	
	}
	
	/**
	 * 初始化左侧区块
	 */
	private void initContLeft(){
		cont_left = new Container();
		// Takes 30% of the width; the right column takes the remaining 70%.
		cont_left.setFillParent(30, 100);
		cont_left.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont_left.setMargin(10, 0, 0, 0);
		cont_left.setPadding(10);
		cont_left.setLayoutManager(LMFlow.TopToBottom);
		cont.addChild(cont_left);
		
		// The selected group is marked by focus: setChampionInfo focuses the item at
		// iCurrGroupIndex, and LevelItem.onPaint picks its background from hadFocus().
		levelPane = new NewScrollView();
		levelPane.setFillParent(true);
		levelPane.setHeight(330);
		levelPane.setFocusScope(true);
		levelPane.setAlign(HAlign.Center, VAlign.Top);
		levelPane.setLayoutManager(LMFlow.TopToBottom);
		cont_left.addChild(levelPane);
		
		Label l = new Label(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_1_text),0XFFFFFFFF,20);//我的挑战信息
		l.setHeight(34);
		l.setClipToContentWidth(true);
		cont_left.addChild(l);
		
		// The three counters start empty and are filled by the updateMy* methods when an actor
		// field is present.
		lbMyTodayChallengeCount= new Label("",0XFFFFFFFF,20);//今日挑战数量
		lbMyTodayChallengeCount.setHeight(34);
		lbMyTodayChallengeCount.setClipToContentWidth(true);
		cont_left.addChild(lbMyTodayChallengeCount);
		lbMyTodayWinCount= new Label("",0XFFFFFFFF,20);//今日胜利	
		lbMyTodayWinCount.setHeight(34);
		lbMyTodayWinCount.setClipToContentWidth(true);
		cont_left.addChild(lbMyTodayWinCount);
		lbMyTotalWinCount= new Label("",0XFFFFFFFF,20);//累计胜利
		lbMyTotalWinCount.setHeight(34);
		lbMyTotalWinCount.setClipToContentWidth(true);
		cont_left.addChild(lbMyTotalWinCount);
	}
	
	/**
	 * 初始化右侧区块
	 */
	private void initContRight(){
		cont_right = new Container();
		cont_right.setFillParent(70, 100);
		cont_right.setPadding(10,0,10,0);
		cont_right.setLayoutManager(LMStack.vertical);
		cont.addChild(cont_right);
		
		Button exitButton = new Button();
		exitButton.setSize(48, 48);
		exitButton.setHAlign(HAlign.Right);
		exitButton.setMargin(0, 5, 5, 0);
		exitButton.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal),XmlSkin.load(R.drawable.close_btn_press), null);
		exitButton.setOnTouchClickAction(new IAction(){
			public void execute(Event context) {
				// Closing triggers onClosed, which notifies the server and clears the cached data.
				instance.close();//关闭当前界面
				context.consume();
			}
		});		
		cont_right.addChild(exitButton);
		
		lbTittle = new Label();
		lbTittle.setFillParent(true);
		lbTittle.setMargin(0,-53,0,0);
		lbTittle.setHeight(88);
		lbTittle.setContentHAlign(HAlign.Center);
		cont_right.addChild(lbTittle);
		
		
		cont_right_top = new Container();
		cont_right_top.setFillParentWidth(true);
		cont_right_top.setHeight(120);
		cont_right_top.setLayoutManager(LMStack.horizontal);
		cont_right.addChild(cont_right_top);
		Container cont_leitai_inf = new Container();
		cont_leitai_inf.setFillParentWidth(50);
		cont_leitai_inf.setClipToContentHeight(true);
		cont_leitai_inf.setLayoutManager(LMFlow.TopToBottom);
		cont_right_top.addChild(cont_leitai_inf);
		lbRecvAwardTime = new Label(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_2_text),0xFFFFFF00,20);//离下次奖励还有
		lbRecvAwardTime.setClipToContentWidth(true);
		lbRecvAwardTime.setHeight(30);
		lbRecvAwardTime.setStrokeColor(0xFF000000);
		lbRecvAwardTime.setContentVAlign(VAlign.Center);
		cont_leitai_inf.addChild(lbRecvAwardTime);
		// Starts at zero. updateRecvAwardTime resets it to the champion's remaining seconds times
		// 1000.
		countdownReward = new Countdown(0);
		countdownReward.setHeight(30);//倒计时
		countdownReward.setWidth(120);
		countdownReward.setTextColor(0xFFFFFF00);
		countdownReward.setTextSize(20);
		countdownReward.setContentVAlign(VAlign.Center);
		countdownReward.setMargin(160, -30, 0, 0);	
		cont_leitai_inf.addChild(countdownReward);
		lbTodayChallengedCount = new Label("",0XFFFFFFFF,20);
		lbTodayChallengedCount.setClipToContentWidth(true);
		lbTodayChallengedCount.setHeight(30);
		lbTodayChallengedCount.setContentVAlign(VAlign.Center);
		cont_leitai_inf.addChild(lbTodayChallengedCount);
		lbTodayWinCount = new Label("",0XFFFFFFFF,20);//完胜次数
		lbTodayWinCount.setClipToContentWidth(true);	
		lbTodayWinCount.setHeight(30);
		lbTodayWinCount.setContentVAlign(VAlign.Center);
		cont_leitai_inf.addChild(lbTodayWinCount);
		lbTotalWinCount = new Label("",0XFFFFFFFF,20);//累计胜利
		lbTotalWinCount.setClipToContentWidth(true);	
		lbTotalWinCount.setHeight(30);
		lbTotalWinCount.setContentVAlign(VAlign.Center);
		cont_leitai_inf.addChild(lbTotalWinCount);
		
		Container cont_leitai_inf_r = new Container();
		cont_leitai_inf_r.setFillParentWidth(50);
		cont_leitai_inf_r.setClipToContentHeight(true);
		cont_leitai_inf_r.setLayoutManager(LMFlow.TopToBottom);
		cont_leitai_inf_r.setHAlign(HAlign.Right);
		cont_right_top.addChild(cont_leitai_inf_r);
		// Not added to any container. Its text is shown only as a Tip anchored at the reward
		// button's bottom-left corner.
		rtCurrAwardByTime = new RichText("", -1, 16);
		rtCurrAwardByTime.setWidth(200);
		rtCurrAwardByTime.setClipToContentHeight(true);
		rtCurrAwardByTime.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		rtCurrAwardByTime.setPadding(5, 5, 5, 5);
		rewardBtn = new Button(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_3_text),-1,20);
		rewardBtn.setSize(86, 30);
		rewardBtn.setOnTouchClickAction(new IAction(){
			public void execute(Event context) {
				Rect rect = rewardBtn.clientArea();
				Tip.Instance().show(rtCurrAwardByTime,rect.left,rect.bottom);
				context.consume();
			}
		});
		// Hidden until a champion's award time is above zero.
		rewardBtn.setVisible(false);
		cont_leitai_inf_r.addChild(rewardBtn);
		rtWinRewardInf = new RichText("", -1, 20);
		rtWinRewardInf.setFillParentWidth(72);
		rtWinRewardInf.setPadding(0, 5, 0, 0);
		rtWinRewardInf.setLineSpace(5);
		rtWinRewardInf.setHAlign(HAlign.Right);
		rtWinRewardInf.setVAlign(VAlign.Bottom);
		cont_leitai_inf_r.addChild(rtWinRewardInf);
		
		cont_right_mid = new Container();
		cont_right_mid.setFillParentWidth(true);
		cont_right_mid.setHeight(120);
		cont_right_mid.setMargin(0, 20, 0, 0);
		cont_right_mid.setLayoutManager(LMStack.horizontal);
		cont_right.addChild(cont_right_mid);		
		
		Container lCont = new Container();//左侧区块
		lCont.setFillParentWidth(35);
		lCont.setFillParentHeight(true);
		lCont.setLayoutManager(LMFlow.TopToBottom);
		cont_right_mid.addChild(lCont);
		lbTodayFreeCount = new Label("",0xFFFFFF00,20);//今日免费次数
		lbTodayFreeCount.setMargin(0, 55, 0, 0);
		lbTodayFreeCount.setClipToContentWidth(true);
		lbTodayFreeCount.setHeight(30);
		lbTodayFreeCount.setStrokeColor(0xFF000000);
		lbTodayFreeCount.setContentVAlign(VAlign.Center);
		lCont.addChild(lbTodayFreeCount);
		lbChallengeCoolTime = new Label(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_4_text),0xFFFFFF00,20);//挑战冷却时间
		lbChallengeCoolTime.setClipToContentWidth(true);
		lbChallengeCoolTime.setHeight(30);
		lbChallengeCoolTime.setStrokeColor(0xFF000000);
		lbChallengeCoolTime.setContentVAlign(VAlign.Center);
		lCont.addChild(lbChallengeCoolTime);	
		
		// Starts at zero. updateMyCurBattleCD resets it from the actor's cooldown in seconds.
		countdownChallenge = new Countdown(0);
		countdownChallenge.setHeight(30);//倒计时
		countdownChallenge.setWidth(120);
		countdownChallenge.setTextColor(0xFFFFFF00);
		countdownChallenge.setTextSize(20);
		countdownChallenge.setContentVAlign(VAlign.Center);
		countdownChallenge.setMargin(60, -30, 0, 0);
		lCont.addChild(countdownChallenge);
		
		Container mCont = new Container();//查看擂台区块
		mCont.setFillParentWidth(30);
		mCont.setFillParentHeight(true);
		mCont.setLayoutManager(LMStack.vertical);	
		cont_right_mid.addChild(mCont);
		
		lbRoleChampionInf = new Label("", -1, 20);
		lbRoleChampionInf.setFillParentWidth(true);
		lbRoleChampionInf.setMargin(0, -40, 0, 0);
		lbRoleChampionInf.setHeight(25);
		lbRoleChampionInf.setStrokeColor(0xFF000000);
		lbRoleChampionInf.setContentHAlign(HAlign.Center);
		lbRoleChampionInf.setContentVAlign(VAlign.Center);
		mCont.addChild(lbRoleChampionInf);
		show = new Component();
		show.setSize(117, 155);
		show.setMargin(0, -30, 0, 0);
		show.setHAlign(HAlign.Center);
		mCont.addChild(show);
		
		btnChallenge = new Button();
		btnChallenge.setSize(82, 39);
		btnChallenge.setButtonSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1605)),
				new ImageSkin(ResManager.loadBitmap_ImgUi(1606)), null);
		btnChallenge.setMargin(0, -30, 0, 0);
		btnChallenge.setHAlign(HAlign.Center);
		btnChallenge.setVAlign(VAlign.Bottom);
		// Shown only by setChampionInfo when the player's level falls in the selected group's
		// range.
		btnChallenge.setVisible(false);
		btnChallenge.setOnTouchClickAction(new IAction(){
			@Override
			public void execute(Event context) {
				//发送挑战协议给服务器
				Packet packet = Packet.creatSendPacket((short) 16645);
				GameApp.Instance().getNetThread().pushPacket(packet);
				context.consume();
			}
		});
		mCont.addChild(btnChallenge);
		
		Container rCont = new Container();//右侧区块
		rCont.setFillParentWidth(35);
		rCont.setFillParentHeight(true);
		rCont.setLayoutManager(LMStack.vertical);
		cont_right_mid.addChild(rCont);
		rtCurBattleInf = new RichText("",0XFFFFFFFF,20);
		rtCurBattleInf.setFillParentWidth(true);
		rtCurBattleInf.setHeight(95);
		rtCurBattleInf.setMargin(0, 15, 0, 0);
		rtCurBattleInf.setPadding(5, 15, 5, 5);
		rtCurBattleInf.setSkin(XmlSkin.load(R.drawable.chat_simple_view_skin));
		rCont.addChild(rtCurBattleInf);
		Label lbCurInf=new Label(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_5_text),0xFFFFFF00,20);//当前战报
		lbCurInf.setFillParentWidth(true);
		lbCurInf.setHeight(30);
		lbCurInf.setMargin(0, -110, 0, 0);
		lbCurInf.setStrokeColor(0xFF000000);
		lbCurInf.setContentHAlign(HAlign.Center);
		lbCurInf.setContentVAlign(VAlign.Center);
		rCont.addChild(lbCurInf);
		
		cont_right_bottom = new Container();
		cont_right_bottom.setFillParentWidth(true);
		cont_right_bottom.setHeight(130);
		cont_right_bottom.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont_right_bottom.setLayoutManager(LMStack.vertical);	
		cont_right.addChild(cont_right_bottom);
		
		Container btn_Container = new Container();
		btn_Container.setFillParentWidth(true);
		btn_Container.setHeight(35);
		btn_Container.setLayoutManager(LMStack.horizontal);
		cont_right_bottom.addChild(btn_Container);

		btnInspire = new Button();
		btnInspire.setSize(94, 30);
		btnInspire.setButtonSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1602)),
				new ImageSkin(ResManager.loadBitmap_ImgUi(1603)), new ImageSkin(ResManager.loadBitmap_ImgUi(1601)));
		btnInspire.setText("");
		btnInspire.setTextColor(0xFFFFFF00);
		btnInspire.setTextSize(20);
		btnInspire.setContentHAlign(HAlign.Center);
		btnInspire.setMargin(10, 5, 0, 0);
		btnInspire.setOnTouchClickAction(new IAction(){
			@Override
			public void execute(Event context) {
				//发送战斗鼓舞协议给服务器
				if (actor != null)
				{
					// Below 100 a request is sent. At 100 or more the button is disabled and a
					// notice appears at its position. For example, inspire 99 sends 16642, while
					// 100 shows the notice.
					if (actor.getInspire() < 100)
					{
						Packet packet = Packet.creatSendPacket((short) 16642);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
					else
					{
						btnInspire.setCanUse(false);
						view.setpos(btnInspire.clientArea());
						view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_20_text));
					}				
				}
				context.consume();
			}
		});
		btn_Container.addChild(btnInspire);
		// Holds BattlePlan rows, rebuilt by updateMyBattleRecords.
		battaleList = new ListBox();
		battaleList.setFillParentWidth(true);
		battaleList.setHeight(95);
		battaleList.setVerticalScrollable(true);
		battaleList.setHorizontalScrollable(false);
		battaleList.setPadding(5);
		cont_right_bottom.addChild(battaleList);
	}
	
	/**
	 * 初始化分区
	 * @param groups 冠军组信息
	 */
	private void initLevelItem(Group[] groups)
	{
		// Cleared first so that a later Infor with groups does not duplicate the entries.
		levelPane.clearChild();
		for(byte i=0; i<groups.length; i++)
		{
			LevelItem li = new LevelItem();
			// The label is the range plus a suffix string; for example, left 30 and right 39 give
			// "30-39" followed by the suffix.
			li.levelName = groups[i].getLeft() + "-" + groups[i].getRight() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text);
			// The id is the array position, which enterClickLv copies into iCurrGroupIndex.
			li.id = i;
			li.setFocusable(true);
			levelPane.addItem(li);
			li.setOnTouchClickAction(enterClickLv);
		}
	}
	
	/**
	 * 刷新战斗列表显示
	 * @param br 所有战斗记表
	 */
	private void refreshBattleListInfo(BattleRecord[] br)
	{
		// A null array leaves the list empty, because the callers clear it beforehand.
		if(br != null)
		{
			for(int i=0; i<br.length; i++)
			{
				BattlePlan bp = new BattlePlan();
				bp.setPlan(br[i]);
				battaleList.addItem(i , bp);
				// setPlan has just made the watch label visible; rows after index 5 hide it again.
				// For example, with 8 records, rows 0 to 5 can be watched and rows 6 and 7 cannot.
				if(i > 5)
				{
					bp.button.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * 清空当前战斗列表显示
	 */
	private void resetBattleListInfo()
	{
		battaleList.clearChild();
	}
	
	//在客户端发送协议开启该窗口
	public void refresh()
	{
		// Sends a request only when no data is cached. The 16641 reply fills the window through
		// netAction.
		if(bloodBattleInfo == null)
		{
			NetWaiting.startWait((short) 16640,(short) 16641);
			Packet packet = Packet.creatSendPacket((short) 16640);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}
	
	@Override
	protected void onOpened() {
		// Static fields tell BattleWnd that a blood battle context is active and which window to
		// return to; onClosed clears both.
		BattleWnd.type_battle = 1;
		BattleWnd.lastWindow = this;
		// The stage and title bitmaps are loaded on open and detached on close.
		ImageSkin leitaiSkin = new ImageSkin(ResManager.loadBitmap_ImgUi(1604));
		leitaiSkin.setVAlign(VAlign.Bottom);
		cont_right_mid.setSkin(leitaiSkin);
		lbTittle.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi(1600)));
		super.onOpened();
		// Loads the shared item backgrounds before any LevelItem paints; LevelItem.release frees
		// them on close.
		LevelItem.initialize();
		mapData = GameScene.instance.getMapData();
	}

	@Override
	protected void onClosed() {
		//通知服务器血战界面已关闭
		Packet packet = Packet.creatSendPacket((short) 16647);
		GameApp.Instance().getNetThread().pushPacket(packet);
		BattleWnd.type_battle = 0;
		BattleWnd.lastWindow = null;
		cont_right_mid.setSkin(null);
		lbTittle.setContent(null);
		// Reset so the next refresh() requests fresh data.
		bloodBattleInfo = null;
		super.onClosed();
		LevelItem.release();
		// Restores the main game window.
		GameWnd.instance.visibleTrue();
		GameWnd.instance.setVisible(true);
	}
	
	/**
	 * 设置当前血战信息
	 */
	private void setBloodBattleInfo()
	{
		if(bloodBattleInfo != null)
		{
			// Challenge-related widgets are hidden here. setChampionInfo shows them again only
			// when groups are present and the player is in range.
			lbChallengeCoolTime.setVisible(false);
			countdownChallenge.setVisible(false);
			lbTodayFreeCount.setVisible(false);
			
			if(bloodBattleInfo.hasActor())
			{
				actor = bloodBattleInfo.getActor();
				updateActorInfo();
			}
			
			if(bloodBattleInfo.hasCurGroupIndex())
			{
				// A server-supplied index overrides the locally selected group.
				iCurrGroupIndex = bloodBattleInfo.getCurGroupIndex();
			}
			
			if(bloodBattleInfo.hasGroups())
			{
				// The list is rebuilt and the champion redrawn only when groups arrive; without
				// groups the champion panel keeps its old contents.
				championGroup = bloodBattleInfo.getGroups();
				initLevelItem(championGroup);
				setChampionInfo(iCurrGroupIndex);
			}
		}
	}
	
	/**
	 * 设置分区内冠军信息
	 * @param index 分区下标数字
	 */
	private void setChampionInfo(int index)
	{
		
		// Focuses the item at iCurrGroupIndex rather than at index. The callers pass
		// iCurrGroupIndex, so the two agree.
		levelPane.getChild(iCurrGroupIndex).tryGetFocus();
		if(bloodBattleInfo != null)
		{
			// Cleared first so that a group without a report shows an empty battle report.
			rtCurBattleInf.setText("");
			Champion cp = championGroup[index].getChampion();
			if(cp != null)
			{
				updateChampionInfoChanged(cp);
			}
			else//当前无冠军信息
			{
				// With no champion, the countdown stops, the counters read zero, and the figure,
				// name, rewards and reward button are cleared or hidden.
				countdownReward.resetEndDelayTime(0);
				lbTodayChallengedCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_8_text) + 0 + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
				lbTodayWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_9_text) + 0 + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
				lbTotalWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_10_text) + 0 + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
				show.setVisible(false);
				lbRoleChampionInf.setText("");
				rtWinRewardInf.setText("");
				rtCurrAwardByTime.setText("");
				rewardBtn.setVisible(false);
			}
			
			if(championGroup[index].hasReport())//获取当前战斗信息记录
			{
				rtCurBattleInf.setText(championGroup[index].getReport());
			}
			
			// Uses an inclusive range check against the first role's level.
			if(bInActorLV(index))//玩家等级处于当前分区等级范围内时
			{
				btnChallenge.setVisible(true);
				lbTodayFreeCount.setVisible(true);
				lbChallengeCoolTime.setVisible(true);
				countdownChallenge.setVisible(true);
				setRewardsVisableTrue();
			}
			else
			{
				btnChallenge.setVisible(false);
				lbTodayFreeCount.setText("");
				lbTodayFreeCount.setVisible(false);
				lbChallengeCoolTime.setVisible(false);
				// Outside the range, the cooldown is zeroed and the player's records are cleared.
				countdownChallenge.resetEndDelayTime(0);
				countdownChallenge.setVisible(false);
				resetBattleListInfo();
			}
		}
	}
	
	/**
	 * 更新玩家信息
	 */
	private void updateActorInfo()
	{
		// Only fields the server marked as present are redrawn, so a partial 16643 push leaves the
		// other labels unchanged.
		if(actor.hasTodayChallengeCount())//今日挑战数量
		{
			updateMyTodayChallengeCount();
		}
		if(actor.hasTodayWinCount())//今日胜利
		{
			updateMyTodayWinCount();
		}
		if(actor.hasTotalWinCount())//累计胜利
		{
			updateMyTotalWinCount();
		}
		if(actor.hasTodayFreeCount())//今日免费
		{
			updateMyTodayFreeCount();
		}
		if(actor.hasInspire())
		{
			updateMyInspireChanged();			
		}
		if(actor.hasCurBattleCD())
		{
			updateMyCurBattleCD();
		}
		if(actor.hasBattleRecords())
		{
			updateMyBattleRecords();
		}
	}
	
	/**
	 * 更新玩家当前挑战产生的撕杀记录信息
	 */
	private void updateMyBattleRecords()
	{
		if (iRecordState == RECORD_BATTLE_INF)
		{
			resetBattleListInfo();
			if (actor!=null)
				refreshBattleListInfo(actor.getBattleRecords());
		}
	}
	/**
	 * 更新玩家每日鼓舞的百分比
	 */
	private void updateMyInspireChanged()
	{
		// The label shows the inspire value with a percent sign, for example the prefix, then 40,
		// then "%".
		btnInspire.setText(GameApp.Instance().getXmlString(R.string.wxol_name_func_56_text) + actor.getInspire() + "%");
		// Only exactly 100 disables the button here; the click handler also refuses any value
		// above 99.
		if(actor.getInspire() == 100)
			btnInspire.setCanUse(false);
		else
			btnInspire.setCanUse(true);
	}
	
	/**
	 * 更新玩家当前挑战CD时间
	 */
	private void updateMyCurBattleCD()
	{
		// Converts seconds to milliseconds; for example, a cooldown of 90 becomes 90000.
		countdownChallenge.resetEndDelayTime(actor.getCurBattleCD() * 1000);
	}
	
	/**
	 * 更新玩家每日免费挑战次数
	 */
	private void updateMyTodayFreeCount()
	{
		lbTodayFreeCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_14_text) + actor.getTodayFreeCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新玩家累计胜利次数
	 */
	private void updateMyTotalWinCount()
	{
		lbMyTotalWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_13_text) + actor.getTotalWinCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新玩家每日胜利次数
	 */
	private void updateMyTodayWinCount()
	{
		lbMyTodayWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_12_text) + actor.getTodayWinCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新玩家每日挑战次数
	 */
	private void updateMyTodayChallengeCount()
	{
		lbMyTodayChallengeCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_11_text) + actor.getTodayChallengeCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 判断玩家等级是否处于指定分区的等级范围内
	 * @param index 分区下标
	 * @return 返回对比结果
	 */
	private boolean bInActorLV(int index)
	{
		// Both ends are inclusive and only the first role counts. For example, with left 30 and
		// right 39, level 39 is in range and level 40 is not.
		return m_aa.getRoles()[0].getLevel() >= championGroup[index].getLeft() && 
				m_aa.getRoles()[0].getLevel() <= championGroup[index].getRight();
	}
	
	/**
	 * 设置当前界面所有奖励显示的可显示属性为false
	 */
	private void setRewardsVisableFalse()
	{
		battaleList.setVisible(false);
		btnInspire.setVisible(false);
	}
	
	/**
	 * 设置当前界面所有奖励显示的可显示属性为true
	 */
	private void setRewardsVisableTrue()
	{
		battaleList.setVisible(true);
		btnInspire.setVisible(true);
	}
	
	/**
	 * 更新冠军信息
	 * @param cp 需要更新的冠军信息内容
	 */
	private void updateChampionInfoChanged(Champion cp)
	{
		// Each field is applied only when present, so partial champion data keeps earlier values.
		if(cp.hasRecvAwardTime())
		{
			updateRecvAwardTime(cp);
		}
		if(cp.hasTodayChallengedCount())
		{
			updateTodayChallengedCount(cp);
		}
		if(cp.hasTodayWinCount())
		{
			updateTodayWinCount(cp);
		}
		if(cp.hasTotalWinCount())
		{
			updateTotalWinCount(cp);
		}
		// Any one of the three flags redraws name, level and appearance together.
		if(cp.hasName() || cp.hasLevel() || cp.hasAppearance())
		{
			updateChampionBaseInfo(cp);
		}
		if(cp.hasCurAward())
		{
			updateWinRewardInf(cp.getCurAward());
		}
		if (cp.hasCompleteAward())
		{
			updateCompleteAwardByTime(cp.getCompleteAward());
		}
	}
	
	/**
	 * 更新离下次奖励领取的剩余时间
	 * @param cp 需要更新的冠军信息
	 */
	private void updateRecvAwardTime(Champion cp)
	{
		// Seconds become milliseconds. The reward button is shown when the time is above zero but
		// is not hidden here when it is zero.
		countdownReward.resetEndDelayTime(cp.getRecvAwardTime() * 1000);
		if (cp.getRecvAwardTime() > 0)
		{
			rewardBtn.setVisible(true);
		}
	}
	
	/**
	 * 更新冠军擂台今日挑战总次数
	 * @param cp 需要更新的冠军信息
	 */
	private void updateTodayChallengedCount(Champion cp)
	{
		lbTodayChallengedCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_8_text) + cp.getTodayChallengedCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新冠军擂台今日胜利次数
	 * @param cp 需要更新的冠军信息
	 */
	private void updateTodayWinCount(Champion cp)
	{
		lbTodayWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_9_text) + cp.getTodayWinCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新累计胜利次数
	 * @param cp 需要更新的冠军信息
	 */
	private void updateTotalWinCount(Champion cp)
	{
		lbTotalWinCount.setText(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_10_text) + cp.getTotalWinCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
	}
	
	/**
	 * 更新冠军基本形象信息
	 * @param cp 需要更新的冠军信息
	 */
	private void updateChampionBaseInfo(Champion cp)
	{
		show.setVisible(true);
		show.setContent(new AnimContent(cp.getAppearance(), 0));
		// For example, a champion named "A" at level 45 shows "ALV45".
		lbRoleChampionInf.setText(cp.getName() + "LV" + cp.getLevel());
	}

	/**
	 * 更新当前奖励信息
	 * @param currency	奖励货币列表
	 */
	private void updateWinRewardInf(Currency[] currency)
	{
		// Builds RichText markup where @{#AARRGGBB} tokens change the colour of the text that
		// follows: a white heading, then the entries.
		StringBuffer sb = new StringBuffer();
		sb.append("@{#FFFFFFFF}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_15_text));
		sb.append("@{#fffeaa64}");
		if (currency!=null)
		{
			for (int i = 0;i<currency.length;i++)
			{
				// The currency type indexes both the name table and the colour table. After each
				// value and space, the text goes back to the entry colour.
				sb.append(ItemTools.CURRENCY[currency[i].getType()]);
				sb.append("@{#").append(Currency.COL_CURRENCY_STR[currency[i].getType()]).append('}');
				sb.append(currency[i].getValue());
				sb.append(" ");
				sb.append("@{#fffeaa64}");
			}
			
		}
		else
		{
			// A null array shows the "no" string; an empty array leaves only the heading.
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_no_text));
		}
		
		rtWinRewardInf.setText(sb.toString());
	}
	
	/**
	 * Uses the same format as updateWinRewardInf, but writes into rtCurrAwardByTime, which is
	 * shown only through the reward button's Tip.
	 */
	private void updateCompleteAwardByTime(Currency[] currency)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("@{#FFFFFFFF}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_16_text));
		sb.append("@{#fffeaa64}");
		if (currency!=null)
		{
			for (int i = 0;i<currency.length;i++)
			{
				sb.append(ItemTools.CURRENCY[currency[i].getType()]);
				sb.append("@{#").append(Currency.COL_CURRENCY_STR[currency[i].getType()]).append('}');
				sb.append(currency[i].getValue());
				sb.append(" ");
				sb.append("@{#fffeaa64}");
			}
		}
		else
		{
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_no_text));
		}
		
		rtCurrAwardByTime.setText(sb.toString());
	}
	/**
	 * 记录项容器
	 */
	private class BattlePlan extends Container
	{
		RichText text;//内容
		Label button;//观看按钮
		
		BattlePlan()
		{
			// Each row takes a third of the list height, so about three rows fit before scrolling.
			setFillParent(100, 33);
			text = new RichText("", -1, 20);
			text.setFillParent(85, 100);
			addChild(text);
			button = new Label(GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_17_text), 0xFFFFFF00, 20);//观看
			button.setHAlign(HAlign.Right);
			button.setClipToContent(true);
			button.setMargin(0, 0, 5, 0);
			button.setUnderLine(true);
			button.setVisible(false);
			addChild(button);
		}
		
		void setPlan(BattleRecord b)
		{
			StringBuilder sb = new StringBuilder();
			if (b != null)
			{
				sb.append("@{#ffffff00} " + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_6_text) + " ");
				// The player is treated as the challenger when the challenger's actor ID equals
				// the account ID and both sides are present.
				if(b.getChallenger() != null && b.getOpponent() != null && 
						b.getChallenger().getActorID() == m_aa.getAccountID())//玩家主动挑战
				{
					sb.append("@{#ffffffff}" +GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_18_text) + "@{#fffbca90}" + b.getOpponent().getName());
					if(b.getIsChallengerWin())//挑战者胜利
					{
						sb.append("@{#ff00ff00} " + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_19_text)+ " @{#ffffffff}" + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_20_text));
					}
					else
					{
						sb.append("@{#ffff0000} " + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_21_text) + " @{#ffffffff}" + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_22_text));
					}
				}
				else if(b.getChallenger() != null)//他人发起的挑战
				{
					sb.append("@{#fffbca90}" + b.getChallenger().getName() + "@{#ffffffff}" + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_23_text));
					// In this branch the outcome strings are swapped, so a challenger win shows
					// the same red strings the player sees when losing.
					if(b.getIsChallengerWin())//挑战者胜利
					{
						sb.append("@{#ffff0000} " + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_21_text) + " @{#ffffffff}" + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_22_text));
					}
					else
					{
						sb.append("@{#ff00ff00} " + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_19_text) + " @{#ffffffff}" + GameApp.Instance().getXmlString(R.string.wxol_bloodbattle_20_text));
					}
				}
				// Set for any non-null record, even when neither branch added text.
				// refreshBattleListInfo may hide the label again afterwards.
				button.setVisible(true);
				text.setText(sb.toString());
				button.setOnTouchClickAction(new WatchBloodBattleAction(b));
			}
		}
	}
	
	/**
	 * All items share the static bitmaps, loaded by initialize() on open and released on close.
	 */
	private static class LevelItem extends Component
	{
		String levelName;
		byte id;
		
		static Bitmap selBack;
		static Bitmap norBack;
		static void initialize(){
			// Only selBack is tested, because both bitmaps are always loaded and cleared together.
			if(selBack == null){
				selBack = ResManager.loadBitmap_ImgUi(495);
				norBack = ResManager.loadBitmap_ImgUi(496);
			}
		}
		static void release(){
			ResManager.freeUiImg(495);
			ResManager.freeUiImg(496);
			selBack = null;
			norBack = null;
		}
		
		LevelItem(){
			setSize(330, 55);
		}
		
		@Override
		protected void onPaint(Canvas canvas) {
			Rect rc = renderArea();
			// The focused item draws the selected background. When the bitmaps are null after
			// release, only the text is drawn.
			if(hadFocus()){
				if(selBack != null)
					canvas.drawBitmap(selBack, null, rc, null);
			}else{
				if(norBack != null)
					canvas.drawBitmap(norBack, null, rc, null);
			}
			
			int center_x = rc.centerX();
			int center_y = rc.centerY();
			TextDrawer.drawTextSide(canvas, this.levelName, center_x, center_y, HAlign.Center, VAlign.Center, 0xFF000000, 0xFFFFD101, 24);
		}
	}
	
	/**
	 * Each instance keeps one record, so every row's watch label requests its own battle.
	 */
	private class WatchBloodBattleAction implements IAction
	{
		private BattleRecord battle;
		
		public WatchBloodBattleAction(BattleRecord battle) {
			this.battle = battle;
		}

		@Override
		public void execute(Event context) {
			// Records with a battle ID of zero or less do nothing except consume the event.
			if(battle != null && battle.getBattleId() > 0)//发送观看某一场战斗记录协议
			{
				// Waits from request 16644 until response 24578.
				NetWaiting.startWait((short) 16644,(short) 24578);
				Packet packet = Packet.creatSendPacket((short) 16644);
				// The shared record's mask is reset and only field 8 is marked before it is
				// serialised. This changes the record object in place.
				battle.maskReset();
				battle.maskField(8);
				packet.put(battle);
				GameApp.Instance().getNetThread().pushPacket(packet);
				// Sets a static flag on BattleRewardView before the replay result arrives.
				BattleRewardView.showLoseDetail = false;//不显示失败详情
			}
			context.consume();
		}
	}
	
}
