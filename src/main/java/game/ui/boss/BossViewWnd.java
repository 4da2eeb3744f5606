/*
 * Runs the full-screen boss-battle overlay as a single shared window. Its widgets are built on the
 * first open, filled from a BossWarInfo snapshot by setData and refreshWindowShow, and then
 * changed field by field by BossWarInfoUpdate packets that arrive on three opcodes. Taps on the
 * buttons and the auto-fight checkbox push request packets to the app's net thread. Damage numbers
 * from updates are queued in dmgList under its lock, and onPaint draws them and drops them when
 * they finish. DamagePane shows the player's own damage share and a five-row ranking.
 */
package game.ui.boss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.boss.BossWarInfo;
import data.boss.BossWarInfoUpdate;
import data.boss.PlayerInfo;

import game.control.ProgressBar;
import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.effect.BossHpDamage;
import game.res.ResManager;
import game.scene.Scene;
import game.ui.content.MoneyContent;
import game.ui.scene.GameRoles;
import game.ui.view.UserHeadView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.CheckBox;
import mgui.control.Countdown;
import mgui.control.Grid;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.ScreenEffect;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class BossViewWnd extends Window
{
	/**
	 * The constructor is private, so every caller shares this one window and its curData.
	 */
	public static BossViewWnd instance = new BossViewWnd();
	
	private Component realMoney = null, gameMoney = null;
	private DamagePane damagePane = null;
	private Component bossHead = null;
	private ProgressBar bossHpBar = null;
	private Component expInspire = null, goldInspire = null,goldReborn=null;
	private Label bossNameLev = null, inspireInfo = null, playerNum = null;
	private Countdown lastTime = null,rebornLastTime=null,startWaitTime=null;
	private CheckBox antoFight = null;
	private ThemeButton immediatelyBtn=null;
	
	/**
	 * Set true when boss HP reaches 0 in a snapshot or update, or when the war-end packet arrives;
	 * in this class only reqExpInspire reads it.
	 */
	public boolean isBossWarOver = false;
	/**
	 * Holds the latest snapshot and may be null before setData. The update action and
	 * reqExpInspire dereference it without a check, so setData must come before they run.
	 */
	private BossWarInfo curData = null;
	
	/**
	 * Holds pending floating damage numbers. The update action writes it and onPaint iterates it,
	 * both inside synchronized(dmgList). It is only created in initWnd, so it is null until the
	 * first open.
	 */
	private List<BossHpDamage> dmgList;
	/**
	 * isInitWnd makes sure initWnd runs once across all opens.
	 */
	private boolean isInitWnd,isStop;
		
	private final IAction reqAutoFight = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			// Sends opcode 13833 with no body added here; this runs when the auto-fight checkbox
			// becomes checked.
			Packet packet = Packet.creatSendPacket((short)13833);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
	
	private final IAction reqCancelAutoFight=new IAction(){
		@Override
		public void execute(Event context)
		{
			Packet packet = Packet.creatSendPacket((short)13834);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
		
	};
	
	/**请求使用原地复活**/
	private final IAction reqGoldReborn=new IAction(){
		@Override
		public void execute(Event context)
		{
			Packet packet = Packet.creatSendPacket((short)13832);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
	
	/**请求使用立即复活**/
	private final IAction reqImmediatelyReborn=new IAction(){
		@Override
		public void execute(Event context)
		{
			Packet packet = Packet.creatSendPacket((short)13835);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
	
	/**请求使用经验鼓励**/
	private final IAction reqExpInspire = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			// Once the war is over, an error is shown and nothing is sent.
			if(isBossWarOver){
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_boss_10_text));
				return;
			}
			byte myInspire=curData.getMyInspire();
			// At 100 or more the inspire is at its cap, so the tap is ignored without a notice or
			// a packet.
			if(myInspire>=100){
				return;
			}
			// The account needs at least 500 experience; below that only a notice is shown and no
			// packet goes out.
			if(AccountActorDelegate.instance.mAccountActor().getExperience()<500){
				Scene.getIns().addNotice(GameApp.Instance().getXmlString(R.string.wxol_boss_11_text));
			}else{
				// Each tap reads the next entry of the inspire-state array. tmp keeps the index
				// from before the increment, so the first tap after refreshWindowShow reads entry
				// 0. A null array or an out-of-range index counts as failure. Example: with state
				// {0,1}, the first tap shows the failure notice and the second adds 20.
				byte[] inspire=curData.getInspireState();
				byte tmp=mInspireIndex;
				mInspireIndex++;
				if(inspire!=null && tmp>=0 && tmp<inspire.length && inspire[tmp]==1){
					Scene.getIns().addNotice(GameApp.Instance().getXmlString(R.string.wxol_boss_12_text));
					// The local value rises by 20 and the label changes right away. Since 100 or
					// more returned earlier, the largest result is 99+20=119, which still fits in
					// a byte. The packet below is sent on both success and failure.
					myInspire+=20;
					curData.setMyInspire(myInspire);
					inspireInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_5_text)))
					.append(myInspire)
					.append("%").toString());
				}else{
					Scene.getIns().addNotice(GameApp.Instance().getXmlString(R.string.wxol_boss_13_text));
				}
				Packet packet = Packet.creatSendPacket((short)13827);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		}
	};
	
	/**
	 * Gives the position in the inspire-state array for the next experience inspire, and
	 * refreshWindowShow resets it to 0. As a byte it wraps negative after 127, and the tmp>=0
	 * check then treats those taps as failures.
	 */
	private byte mInspireIndex;
	
	/**请求使用元宝鼓励**/
	private final IAction reqGoldInspire=new IAction(){
		@Override
		public void execute(Event context)
		{
			Packet packet = Packet.creatSendPacket((short)13831);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
	
	/**接收原地复活和立即复活的时间结束**/
	private final IAction rebornTimeEnd=new IAction(){
		@Override
		public void execute(Event context) {
			// The button shows again only when a snapshot or update brings a positive dead delay.
			immediatelyBtn.setVisible(false);
		}
	};
	
	/**接受boss战结束**/
	private final IAction RecBossWarEnd=new IAction(){
		@Override
		public void execute(Event context)
		{
			// Takes the boss out of the scene roles, marks the war over and consumes the event.
			GameRoles.instance.rmvBoss();
			isBossWarOver=true;
			context.consume();
		}
	};
	
	private final IAction BossWarInfoUpdateAction = new IAction()
	{
		@Override
		public void execute(Event event)
		{
			// All three bound opcodes carry the same BossWarInfoUpdate body. Each has* flag marks
			// an optional field, and only the fields that are present change curData and the
			// widgets; absent fields keep their old values.
			Packet packet = ((NetPacket)event).packet;
			BossWarInfoUpdate info = new BossWarInfoUpdate();
			packet.get(info);
			if (info.hasAutoFightUpdate())
			{
				curData.setIsAutoFight(info.getAutoFightUpdate());
				antoFight.setChecked(info.getAutoFightUpdate());
			}
			if (info.hasBoss_hp_update())
			{
				bossHpBar.setCurProgress(info.getBoss_hp_update());
				// HP 0 marks the war over, and any positive HP clears the flag again.
				isBossWarOver=(info.getBoss_hp_update()==0);
			}
			if(info.hasDamages()){
				// Damage numbers start at the bottom-right corner of the HP bar. They are queued
				// only after the bar has been laid out (isOrganized) and are dropped otherwise.
				// The queue uses the same lock as onPaint.
				if (bossHpBar != null)
				{
					int[] dmgs = info.getDamages();
					if (bossHpBar.isOrganized() && dmgs != null)
					{
						Rect rc = bossHpBar.actualArea();
						synchronized (dmgList)
						{
							for (int i = 0; i < dmgs.length; i++)
							{
								dmgList.add(new BossHpDamage(""+dmgs[i], rc.right, rc.bottom, Color.RED, 22));
							}
						}
					}
				}
			}
			if(info.hasDeadDelayTimeUpdate()){
				curData.setDeadDelayTime(info.getDeadDelayTimeUpdate());
				rebornLastTime.resetEndDelayTime(info.getDeadDelayTimeUpdate());
				// Immediate reborn is offered only while the dead delay is positive; 0 hides the
				// button.
				immediatelyBtn.setVisible(info.getDeadDelayTimeUpdate()>0);
			}
			if (info.hasDelayEndTimeUpdate())
			{
				curData.setDelayEndTime(info.getDelayEndTimeUpdate());
				lastTime.resetEndDelayTime(info.getDelayEndTimeUpdate());
			}
			if(info.hasMyHurtValueUpdate()){
				// Hurt values arrive scaled by 100, so 1234 is shown as 12.34.
				float dmg=info.getMyHurtValueUpdate()/100f;
				damagePane.mHurtInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_8_text)))
				.append(dmg).append(GameApp.Instance().getXmlString(R.string.wxol_boss_9_text))
				.toString());
				curData.setMyHurtValue(info.getMyHurtValueUpdate());
			}
			if (info.hasMyInspireUpdate())
			{
				inspireInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_5_text))).append(info.getMyInspireUpdate())
						.append("%").toString());
				curData.setMyInspire(info.getMyInspireUpdate());
			}
			if(info.hasCurActorCountUpdate()){
				curData.setCurActorCount(info.getCurActorCountUpdate());
				playerNum.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_6_text))).append(curData.getCurActorCount())
						.append(GameApp.Instance().getXmlString(R.string.wxol_boss_7_text)).toString());
			}
			if(info.hasTOP5()){
				// Each refresh hides the ranking pane, and it only appears again once a TOP5 list
				// arrives.
				if(!damagePane.isVisible()){
					damagePane.setVisible(true);
				}
				damagePane.setData(info.getTOP5());
			}
			if(info.hasWarStartDelayTimeUpdate()){
				startWaitTime.resetEndDelayTime(info.getWarStartDelayTimeUpdate());
				curData.setWarStartDelayTime(info.getWarStartDelayTimeUpdate());
			}
			event.consume();
		}
	};
	
	private IAction refreshMoneyAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			AccountRefreshEvent event = (AccountRefreshEvent)context;
			
			// the event parameter selects which money display to refresh
			switch (event.param)
			{						
			case 4096:				
				updateGameMoney();
				break;
			case 4097:
				updateRealMoney();
				break;				
			}
		}
	};
	
	/**
	 * This only sets fill-parent; the widgets are built later in initWnd.
	 */
	private BossViewWnd()
	{
		setFillParent(true);
	}
	
	/**
	 * Builds every widget and binds the network opcodes. This has to happen before
	 * refreshWindowShow, setData or any bound action touches the fields, and onOpened ensures that
	 * through isInitWnd.
	 */
	private void initWnd()
	{
		damagePane = new DamagePane();
		addComponent(damagePane);
		
		Component moneyBack = new Component(new ImageSkin(ResManager.loadBitmap_ImgUi(502)), null);
		moneyBack.setSize(107, 21);
		moneyBack.setMargin(44, 0);
		addComponent(moneyBack);
		
		realMoney = new Component();
		realMoney.setSize(60, 25);
		realMoney.setMargin(70, 0, 0, 0);
		realMoney.setContent(new MoneyContent(Color.YELLOW));
		// realMoney listens for key 4096 and gameMoney for key 4097; refreshMoneyAction then picks
		// which updater to call from event.param.
		realMoney.bindAction(AccountRefreshEvent.creatMatchKey((short)4096), refreshMoneyAction);
		addComponent(realMoney);

		gameMoney = new Component();
		gameMoney.setSize(60, 25);
		gameMoney.setMargin(150, 0, 0, 0);
		gameMoney.setContent(new MoneyContent(Color.YELLOW));
		gameMoney.bindAction(AccountRefreshEvent.creatMatchKey((short)4097), refreshMoneyAction);
		addComponent(gameMoney);
		
		bossHead=new Component();
		bossHead.setSize(50, 50);
		bossHead.setMargin(10, 30);
		addComponent(bossHead);
		
		// The bar starts with a max of 100 and is full; refreshWindowShow replaces the max with
		// the boss's real max HP.
		bossHpBar=new ProgressBar(100);
		bossHpBar.setSize(300, 24);
		bossHpBar.setMargin(60, 30);
		bossHpBar.setCurProgress(100);
		addComponent(bossHpBar);
		
		bossNameLev=new Label("",Color.WHITE,18);
		bossNameLev.setStroke(true);
		bossNameLev.setStrokeColor(Color.BLACK);
		bossNameLev.setMargin(60,55);
		addComponent(bossNameLev);
		
		inspireInfo=new Label("",Color.GREEN,18);
		inspireInfo.setAlign(HAlign.Right, VAlign.Top);
		inspireInfo.setStroke(true);
		inspireInfo.setStrokeColor(Color.BLACK);
		inspireInfo.setMargin(GameApp.Instance().width()-360,55);
		addComponent(inspireInfo);
		
		//原地复活
		goldReborn=new Component();
		goldReborn.setSize(67, 67);
		goldReborn.setMargin(10,80);
		goldReborn.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(364)));
		goldReborn.setOnTouchClickAction(reqGoldReborn);
		addComponent(goldReborn);
		
		//鼓励
		expInspire=new Component();
		expInspire.setSize(67, 67);
		expInspire.setMargin(100,80);
		expInspire.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(363)));
		expInspire.setOnTouchClickAction(reqExpInspire);
		addComponent(expInspire);
		
		//金币鼓励
		goldInspire=new Component();
		goldInspire.setSize(67, 67);
		goldInspire.setMargin(190,80);
		goldInspire.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(362)));
		goldInspire.setOnTouchClickAction(reqGoldInspire);
		addComponent(goldInspire);
		
		playerNum=new Label("",0xFFFBE101,18);
		playerNum.setHAlign(HAlign.Right);
		playerNum.setMargin(GameApp.Instance().width()-160,150);
		playerNum.setStroke(true);
		playerNum.setStrokeColor(Color.BLACK);
		addComponent(playerNum);
		
		lastTime=new Countdown(0);
		lastTime.setTextColor(0xFFFBE101);
		lastTime.setTextSize(18);
		lastTime.setClipToContent(true);
		lastTime.setMargin(160,150);
		addComponent(lastTime);
		
		rebornLastTime=new Countdown(0);
		rebornLastTime.setTextColor(Color.WHITE);
		rebornLastTime.setTextSize(18);
		rebornLastTime.setClipToContent(true);
		rebornLastTime.setMargin(0,130);
		rebornLastTime.setAlign(HAlign.Center, VAlign.Bottom);
		rebornLastTime.setContentHAlign(HAlign.Center);
		rebornLastTime.setSuffixString(GameApp.Instance().getXmlString(R.string.wxol_boss_1_text));
		// When this countdown reaches its end, rebornTimeEnd hides the immediate-reborn button.
		rebornLastTime.setOnTimeEndAction(rebornTimeEnd);
		addComponent(rebornLastTime);
		
		immediatelyBtn=new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_boss_2_text),0xFFFBE101,18);
		immediatelyBtn.setVisible(false);
		immediatelyBtn.setMargin(0, 100);
		immediatelyBtn.setAlign(HAlign.Center, VAlign.Bottom);
		immediatelyBtn.setOnTouchClickAction(reqImmediatelyReborn);
		addComponent(immediatelyBtn);
		
		startWaitTime=new Countdown(0);
		startWaitTime.setTextColor(Color.WHITE);
		startWaitTime.setTextSize(24);
		startWaitTime.setClipToContent(true);
		startWaitTime.setMargin(0, 100);
		startWaitTime.setAlign(HAlign.Center, VAlign.Bottom);
		startWaitTime.setSuffixString(GameApp.Instance().getXmlString(R.string.wxol_boss_3_text));
		startWaitTime.setContentHAlign(HAlign.Center);
		addComponent(startWaitTime);
		
		antoFight=new CheckBox(GameApp.Instance().getXmlString(R.string.wxol_boss_4_text),Color.WHITE,22);
		antoFight.setBoxImage(ResManager.loadBitmap_ImgUi(1025), ResManager.loadBitmap_ImgUi(1024));
		antoFight.setAlign(HAlign.Left, VAlign.Bottom);
		antoFight.setTextColor(Color.WHITE);
		antoFight.setMargin(0, 100);
		// Checking the box sends the auto-fight request, and unchecking it sends the cancel
		// request.
		antoFight.setOnGotCheckedAction(reqAutoFight);
		antoFight.setOnLostCheckedAction(reqCancelAutoFight);
		addComponent(antoFight);
		
		dmgList = new LinkedList<BossHpDamage>();
		
		// boss war state updates
		setOnNetRcvAction((short)13826, BossWarInfoUpdateAction);
		setOnNetRcvAction((short)13828, BossWarInfoUpdateAction);
		setOnNetRcvAction((short)13829, BossWarInfoUpdateAction);
		
		// The war-end packet has its own handler. It does not parse a body; it only removes the
		// boss and sets the flag.
		setOnNetRcvAction((short)13830, RecBossWarEnd);
	}
	
	/**
	 * Rebuilds every label, bar and timer from curData, hides the ranking pane and resets the
	 * inspire index to 0. When curData is null it blanks the labels and the end countdown, but
	 * leaves the HP bar, reborn timer, start timer, button and checkbox as they were.
	 */
	public void refreshWindowShow(){
		damagePane.setVisible(false);
		updateRealMoney();
		updateGameMoney();
		mInspireIndex=0;
		if (curData != null){
			bossNameLev.setText(new StringBuilder(String.valueOf(curData.getBossName())).append(" ").append(curData.getBossLevel())
					.append(GameApp.Instance().getXmlString(R.string.wxol_battle_5_text)).toString());
			bossHead.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(curData.getBossHeadId())));
			bossHpBar.setMaxProgress(curData.getBossMaxHp());
			bossHpBar.setCurProgress(curData.getBoss_hp());
			// Uses the same rule as the updates: HP 0 counts as over.
			isBossWarOver=(curData.getBoss_hp()==0);
			inspireInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_5_text)))
			.append(curData.getMyInspire())
			.append("%").toString());
			playerNum.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_6_text))).append(curData.getCurActorCount())
					.append(GameApp.Instance().getXmlString(R.string.wxol_boss_7_text)).toString());
			lastTime.resetEndDelayTime(curData.getDelayEndTime());
			rebornLastTime.resetEndDelayTime(curData.getDeadDelayTime());
			immediatelyBtn.setVisible(curData.getDeadDelayTime()>0);
			startWaitTime.resetEndDelayTime(curData.getWarStartDelayTime());
			antoFight.setChecked(curData.getIsAutoFight());
			// Uses the same /100 scaling as the hurt update.
			damagePane.mHurtInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_boss_8_text)))
			.append(curData.getMyHurtValue()/100f)
			.append(GameApp.Instance().getXmlString(R.string.wxol_boss_9_text))
			.toString());
		}else{
			bossNameLev.setText("");
			bossHead.setSkin(null);
			inspireInfo.setText("");
			playerNum.setText("");
			lastTime.resetEndDelayTime(0L);
		}
	}
	
	/**
	 * Reads the account's current real money and formats it through UserHeadView.getMoneyValue.
	 * The cast relies on the MoneyContent set in initWnd.
	 */
	private void updateRealMoney()
	{
		AccountActor account = AccountActorDelegate.instance.mAccountActor();		
		MoneyContent mc = (MoneyContent)realMoney.content();
		
		mc.setValue(UserHeadView.getMoneyValue(account.getRealMoney()));
	}
	
	/**
	 * Works like updateRealMoney but uses game money and the gameMoney component.
	 */
	private void updateGameMoney()
	{
		AccountActor account = AccountActorDelegate.instance.mAccountActor();		
		MoneyContent mc = (MoneyContent)gameMoney.content();
		
		mc.setValue(UserHeadView.getMoneyValue(account.getGameMoney()));
	}
	
	/**
	 * The snapshot is applied now only if the window is active; otherwise onOpened applies it on
	 * the next open.
	 */
	public void setData(BossWarInfo info){
		curData = info;
		if (isActive()){
			refreshWindowShow();
		}
	}
	
	/**
	 * Forwards a tap as a move target for the player's actor, with limits. While isStop is set, x
	 * is capped at width/3-30; for example, an 800-wide screen caps it at 236. Any y below 254
	 * becomes 270.
	 */
	public void heroMove(int x,int y){
		if(isStop && x > GameApp.Instance().width()/3-30){
			x = GameApp.Instance().width()/3-30;
		}
		if (y < 254)
			y = 270;
		Scene.getIns().getMyActor().pointerEvent(x, y);
	}
	
	@Override
	protected void onOpened()
	{
		// Only the first open builds the widgets; later opens just refresh.
		if (!isInitWnd)
		{
			isInitWnd = true;
		
			initWnd();		
		}
		refreshWindowShow();
		// Clears damage numbers left over from the previous time the window was open.
		dmgList.clear();
	}
	
	@Override
	protected void onClosed()
	{
		dmgList.clear();
	}
	
	@Override
	protected void onPaint(Canvas canvas)
	{
		super.onPaint(canvas);
		
		// Plays each effect on the canvas and removes the ones whose onPlay returns true. The lock
		// is shared with the update action that adds entries.
		synchronized (dmgList)
		{
			Iterator<BossHpDamage> iter = dmgList.iterator();
			while (iter.hasNext())
			{
				ScreenEffect eff = iter.next();
				
				if (eff.onPlay(canvas))
					iter.remove();
			}
		}
	}
	/**
	 * A 190x180 pane anchored at the top right. Its vertical stack holds the player's own hurt
	 * line, a header, then a 5x2 grid of name and value labels.
	 */
	private static class DamagePane extends UIContainer{
		Label mHurtInfo = null;
		Label[] topName=null,topVal=null;
		
		DamagePane(){
			setLayoutManager(LMStack.vertical_lastFilled);
			setSize(190, 180);
			setMargin(0,50);
			setAlign(HAlign.Right, VAlign.Top);
			
			mHurtInfo = new Label("", Color.CYAN, 16);
			mHurtInfo.setAlign(HAlign.Left,VAlign.Top);
			mHurtInfo.setStroke(true);
			mHurtInfo.setStrokeColor(Color.BLACK);
			addComponent(mHurtInfo);
			
			Label topHeader=new Label(GameApp.Instance().getXmlString(R.string.wxol_boss_14_text), Color.GREEN, 16);
			topHeader.setAlign(HAlign.Left, VAlign.Top);
			topHeader.setStroke(true);
			topHeader.setStrokeColor(Color.BLACK);
			addComponent(topHeader);
			
			Grid topInfo=new Grid(5, 2);
			topInfo.setFillParentWidth(true);
			topName=new Label[5];
			topVal=new Label[5];
			for(int i=0;i<5;i++){
				topName[i]=new Label("", Color.WHITE, 16);
				topName[i].setStroke(true);
				topName[i].setStrokeColor(Color.BLACK);
				topInfo.addItem(topName[i]);
				
				topVal[i]=new Label("", Color.WHITE, 16);
				topVal[i].setStroke(true);
				topVal[i].setStrokeColor(Color.BLACK);
				topInfo.addItem(topVal[i]);
			}
			addComponent(topInfo);
		}
		
		/**
		 * Fills the rows by index, and a null entry blanks its row. Rows past the array's length
		 * keep their old text, and a null array changes nothing. Only five labels exist per
		 * column, so at most five entries are expected. Damage is scaled by 100, so 2550 is shown
		 * as 25.5%.
		 */
		void setData(PlayerInfo[] topInfo){
			if(topInfo!=null){
				for(int i=0;i<topInfo.length;i++){
					if(topInfo[i]!=null){
						topName[i].setText(topInfo[i].getName());
						float f=topInfo[i].getDamage()/100f;
						topVal[i].setText(new StringBuilder(String.valueOf(f)).append("%").toString());
					}else{
						topName[i].setText("");
						topVal[i].setText("");
					}
				}
			}
		}
	}
}
