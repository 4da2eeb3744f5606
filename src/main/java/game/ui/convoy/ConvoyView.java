/*
 * Runs the full-screen convoy screen: a single window that loads a fixed scene map, draws moving
 * convoyer sprites over it, and shows the player's rob, convoy and help counters with their
 * countdowns. Server packets 13314 (full list), 13316 (sync plus news) and 13318 (single update)
 * feed the shared convoyer list, which is kept in ascending y order as items are inserted. The
 * 15-second timer started in onOpened requests sync with 13315, but only after the first list has
 * arrived. On each update, ConvoyContent moves convoyers of each type on that type's own tick
 * interval, and swaps counter rows for countdown rows whenever a countdown starts or ends.
 * onOpened and onClosed set and then reset shared scene and battle-window statics, so they must
 * run as a pair.
 */
package game.ui.convoy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.actor.Activity;
import data.convoy.ConvoyNews;
import data.convoy.ConvoyNewsList;
import data.convoy.ConvoySynData;
import data.convoy.ConvoyerData;
import data.convoy.ConvoyerList;
import data.convoy.MyConvoyInfo;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.JJCDataDelegate;
import game.res.ResManager;
import game.ui.content.MoneyContent;
import game.ui.scene.GameScene;
import game.ui.skin.XmlSkin;
import game.ui.view.UserHeadView;

import java.util.concurrent.CopyOnWriteArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMAbsolute;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;
import mgui.timer.Timer;

public class ConvoyView extends Window {
	/**
	 * Milliseconds between one-pixel steps for convoy types 0 to 4. The constructor overwrites
	 * these from the screen width, so the literals only hold for an 800-pixel-wide screen, where
	 * 600*1000/800 gives 750.
	 */
	static short[] timeOfTypes = {750, 1125, 1500, 1500, 1875};
	/**
	 * Created during class initialization, after timeOfTypes, because static initializers run in
	 * textual order; the constructor therefore overwrites an array that already exists.
	 */
	public static ConvoyView instance = new ConvoyView();
	
	private static final short MAP_ID = 4000;
	
	/**
	 * Convoyers sorted by ascending y, so that onDraw paints lower sprites last. Copy-on-write
	 * iteration works on a snapshot, which lets updateConvoyer remove items inside its for-each
	 * loop.
	 */
	CopyOnWriteArrayList<Convoyer> list = new CopyOnWriteArrayList<Convoyer>();
	
	private Button but_close;
	private Button but_playerList;
	private Button but_dismiss;
	
	private Component comp;
	
	private Container holdUpCont;
	private MoneyContent content_holdUp;
	private Button but_countDown;
	private Container convoyCountCont;
	private MoneyContent content_convoy;
	private Button but_convoy;
	private Button but_time;
	private Container helpCont;
	private MoneyContent content_help;
	
	private Container holdUpDownCont;					//倒计时
	private Countdown time_holdUp;
	private Container convoyDownCount;					//倒计时
	private Countdown time_convoy;
	private Container helpDownCont;						//倒计时
	private Countdown time_help;
	
	private ListBox list_battle;
	private ListBox list_my_convoy_result;
	
	/**
	 * Toggled by but_dismiss; when false, onDraw paints only convoyers whose type is above 0.
	 */
	private boolean isShow = true;
	private MoneyContent realMoneyContent;
	private MoneyContent gameMoneyContent;
	
	/**
	 * Instance field initializers (times, clickAction, netAction, refreshAction, synAction) run
	 * before this body, so they are already non-null when it uses them.
	 */
	private ConvoyView(){
		int wid = GameApp.Instance().width();
		// Each numerator is the number of milliseconds a convoyer of that type needs to cross the
		// screen width at one pixel per tick. Width 1280 gives 600000/1280 = 468 ms per pixel, and
		// 1280 steps take about 600 s. The quotient must fit in a short (at most 32767), which
		// holds for widths of 46 and up when the numerator is 1500*1000.
		timeOfTypes[0] = (short) (600 * 1000 / wid);
		timeOfTypes[1] = (short) (900 * 1000 / wid);
		timeOfTypes[2] = (short) (1200 * 1000 / wid);
		timeOfTypes[3] = (short) (1200 * 1000 / wid);
		timeOfTypes[4] = (short) (1500 * 1000 / wid);
		
		setLayer(LayerFrame.Layer.mid);
		setFillParent(true);
		setLayoutManager(LMAbsolute.instance);
		
		// ConvoyContent draws the scene and the sprites and drives their motion; clickAction
		// hit-tests taps against the same list.
		setContent(new ConvoyContent());
		setOnTouchClickAction(clickAction);
		
		// Top-left strip: an icon and a value for real money, then the same for game money.
		// refresh and refreshAction keep the two values current.
		ImageSkin realMoneyIcon = new ImageSkin(ResManager.loadBitmap_ImgUi(179));
		Component icon1 = new Component();
		icon1.setSize(30, 20);
		icon1.setMargin(10, 10, 0, 0);
		icon1.setSkin(realMoneyIcon);
		addComponent(icon1);
		
		Component realMoney = new Component();
		realMoney.setSize(56, 25);
		realMoney.setMargin(50, 8, 0, 0);
		realMoneyContent = new MoneyContent(0xffffff00);
		realMoney.setContent(realMoneyContent);
		addComponent(realMoney);
		
		ImageSkin gameMoneyIcon = new ImageSkin(ResManager.loadBitmap_ImgUi(180));
		Component icon2 = new Component();
		icon2.setSize(30, 20);
		icon2.setMargin(120, 10, 0, 0);
		icon2.setSkin(gameMoneyIcon);
		addComponent(icon2);
		
		Component gameMoney = new Component();
		gameMoney.setSize(56, 25);
		gameMoney.setMargin(160, 8, 0, 0);
		gameMoneyContent = new MoneyContent(0xffffff00);
		gameMoney.setContent(gameMoneyContent);
		addComponent(gameMoney);
		
		// A vertical column holding the rob, convoy and help rows plus the action buttons. Each
		// counter row has a countdown twin in the same slot, and exactly one of each pair is
		// shown.
		Container cont1 = new Container();
		cont1.setFillParent(30, 40);
		cont1.setMargin(10, 40, 0, 0);
		cont1.setLayoutManager(LMFlow.TopToBottom);
		addComponent(cont1);
		{
			initLine1(cont1);
			initLine2(cont1);
			initLine3(cont1);
			initLine4(cont1);
		}
		// Center banner. Its skin is set to image 175 in onOpened and cleared in onClosed, so the
		// bitmap is only held while the window is open.
		comp = new Component();
		comp.setSize(130, 56);
		comp.setHAlign(HAlign.Center);
		comp.setMargin(0, 7, 0, 0);
		addComponent(comp);
		
		// Top-right row laid out right to left, so the close button sits at the far right.
		Container cont_rBtn = new Container();
		cont_rBtn.setFillParentWidth(50);
		cont_rBtn.setHeight(36);
		cont_rBtn.setAlign(HAlign.Right, VAlign.Top);
		cont_rBtn.setMargin(0, 15, 15, 0);
		cont_rBtn.setLayoutManager(LMFlow.RightToLeft);
		addComponent(cont_rBtn);
		
		{
			but_close = new Button();
			but_close.setSize(48, 48);
			but_close.setMargin(0, -15, 0, 0);
			but_close.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal),XmlSkin.load(R.drawable.close_btn_press), null);
			IAction action = new IAction() {
				@Override
				public void execute(Event context) {
					close();
					context.consume();
				}
			};
			but_close.setOnTouchClickAction(action);
			cont_rBtn.addChild(but_close);
			
			but_playerList = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_12_text));
			but_playerList.setSize(100, 36);
			but_playerList.setMargin(0, 0, 20, 0);
			// Refreshes the player list before opening it. While that view is active, clickAction
			// swallows taps on this screen.
			but_playerList.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context){
					ConvoyPlayersView.instance.refresh();
					ConvoyPlayersView.instance.open(true);
					context.consume();
				}
			});
			cont_rBtn.addChild(but_playerList);
			
			but_dismiss = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_13_text));
			but_dismiss.setSize(100, 36);
			but_dismiss.setMargin(0, 0, 20, 0);
			// Only flips isShow and the button caption; onDraw reads isShow again on each draw, so
			// no redraw request is needed here.
			but_dismiss.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context){
					isShow = !isShow;
					if(isShow){
						but_dismiss.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_13_text));
					}else{
						but_dismiss.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_14_text));
					}
				}
			});
			cont_rBtn.addChild(but_dismiss);
			
			// Bottom-left news feed, filled from the news in 13316 packets and trimmed to two
			// lines.
			list_battle = new ListBox();
			list_battle.setAlign(HAlign.Left, VAlign.Bottom);
			list_battle.setSize(386, 70);
			list_battle.setMargin(2);
			list_battle.setPadding(2);
			list_battle.setHorizontalScrollable(false);
			list_battle.setSkin(XmlSkin.load(R.drawable.chat_simple_view_skin));
			addComponent(list_battle);
			
			// Bottom-right line or lines about the player's own convoy, capped at two by
			// addMyConvoyInfo.
			list_my_convoy_result = new ListBox();
			list_my_convoy_result.setAlign(HAlign.Right, VAlign.Bottom);
			list_my_convoy_result.setSize(386, 70);
			list_my_convoy_result.setMargin(0, 0, 5, 5);
			list_my_convoy_result.setPadding(2);
			list_my_convoy_result.setHorizontalScrollable(false);
			addComponent(list_my_convoy_result);
		}
		// All countdown rows start hidden. This matches the is_time_* flags starting false, so
		// update changes nothing until a countdown actually starts running.
		holdUpDownCont.setVisible(false);
		convoyDownCount.setVisible(false);
		helpDownCont.setVisible(false);
		but_time.setVisible(false);
		
		
		// Starting every tick clock at construction time means no type steps until its first full
		// interval has passed.
		for (int i = 0; i < times.length; i++) {
			times[i] = System.currentTimeMillis();
		}
		
		// All three convoy opcodes go to netAction, which switches on the opcode and consumes the
		// event.
		bindAction(NetPacket.creatMatchKey((short) 13314), netAction);
		bindAction(NetPacket.creatMatchKey((short) 13316), netAction);
		bindAction(NetPacket.creatMatchKey((short) 13318), netAction);
		// Param 4096 updates game money and 4097 updates real money; refreshAction switches on the
		// same two values.
		bindAction(AccountRefreshEvent.creatMatchKey((short) 4096), refreshAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short) 4097), refreshAction);
	}
	
	/**
	 * The map has to be initialized before the window opens so that the first onDraw has a scene
	 * to paint. The timer is only created when it is null, so opening the window again never
	 * starts a second one.
	 */
	@Override
	public void onOpened() {
		initConvoyMap();
		super.onOpened();
		BattleWnd.type_battle = 1;
		BattleWnd.last_type_scene = 2;
		BattleWnd.lastWindow = this;
		GameWnd.instance.visibleFalse();
		
		GameWnd.instance.setVisible(false);
		comp.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(175)));
		if(syncTimer == null){
			syncTimer = new Timer(15*1000, synAction, true);
			syncTimer.start();
		}
	}
	
	@Override
	public void onClosed() {
		// The scene is torn down and the list emptied first. Setting isInit to false stops
		// synAction from sending until a new 13314 list arrives.
		free();
		list.clear();
		isInit = false;
		BattleWnd.type_battle = 0;
		BattleWnd.last_type_scene = 0;
		BattleWnd.lastWindow = null;
		// The skin is detached before image 175 is freed, so the component no longer refers to the
		// bitmap when it is released.
		comp.setSkin(null);
		ResManager.freeUiImg(175);
		// Relies on onOpened having created the timer; setting it to null afterwards lets the next
		// onOpened create a fresh one.
		syncTimer.stop();
		syncTimer = null;
		super.onClosed();
		GameWnd.instance.visibleTrue();
		GameWnd.instance.setVisible(true);
	}
	
	/**
	 * Scene type 2 is set before mapInitlized so that the scene sees the convoy mode while it
	 * loads map MAP_ID as map type 1.
	 */
	public void initConvoyMap(){
		MapData mapData = new MapData();
		mapData.setMapType((byte)1);
		mapData.setMapResID((short)MAP_ID);
		GameScene.type_scene = 2;
		GameScene.instance.mapInitlized(mapData);
	}
	
	/**
	 * Reverses initConvoyMap: the scene type goes back to 0 and the scene is destroyed.
	 */
	public void free(){
		GameScene.type_scene = 0;
		GameScene.instance.destroy(true);
	}
	
	/**
	 * Rob row: a count and its countdown twin. but_countDown sends opcode 13322 with a
	 * ConvoyerData of type 0, where field mask 1 marks only the type as set.
	 */
	private void initLine1(Container cont1){
		holdUpCont = new Container();
		holdUpCont.setFillParentWidth(true);
		holdUpCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(holdUpCont);
		{
			Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_1_text), 0xffffffff, 18);
			l1.setClipToContent(true);
			l1.setStroke(true);
			l1.setStrokeColor(0xff000000);
			holdUpCont.addChild(l1);
			holdUpCont.setHeight(l1.height());
			
			Component comp_holdUp = new Component();
			comp_holdUp.setSize(60,l1.height());
			comp_holdUp.setMargin(10, 0, 0, 0);
			content_holdUp = new MoneyContent(0xffffffff);
			content_holdUp.setValue(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_2_text));
			comp_holdUp.setContent(content_holdUp);
			holdUpCont.addChild(comp_holdUp);
		}
		holdUpDownCont = new Container();
		holdUpDownCont.setFillParentWidth(true);
		holdUpDownCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(holdUpDownCont);
		{
			Label down = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_3_text), 0xffffffff, 18);
			down.setClipToContent(true);
			down.setStroke(true);
			down.setStrokeColor(0xff000000);
			holdUpDownCont.addChild(down);
			holdUpDownCont.setHeight(down.height());
			
			time_holdUp = new Countdown();
			time_holdUp.setSize(80,down.height());
			time_holdUp.setMargin(10, 0, 0, 0);
			holdUpDownCont.addChild(time_holdUp);
			
			but_countDown = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_4_text));
			but_countDown.setSize(80, 30);
			but_countDown.setMargin(10, 0, 0, 0);
			but_countDown.setVAlign(VAlign.Center);
			holdUpDownCont.addChild(but_countDown);
			but_countDown.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					Packet packet = Packet.creatSendPacket((short) 13322);
					ConvoyerData d = new ConvoyerData();
					d.setType((byte)0);
					d.maskField(1);
					packet.put(d);
					GameApp.Instance().getNetThread().pushPacket(packet);
					context.consume();
				}
			});
		}
	}
	
	/**
	 * Convoy row: the remaining convoy count, and a countdown of 150 px width that replaces it
	 * while a convoy is running.
	 */
	private void initLine2(Container cont1){
		convoyCountCont = new Container();
		convoyCountCont.setFillParentWidth(true);
		convoyCountCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(convoyCountCont);
		{
			Label l2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_5_text), 0xffffffff, 18);
			l2.setClipToContent(true);
			l2.setStroke(true);
			l2.setStrokeColor(0xff000000);
			convoyCountCont.addChild(l2);
			convoyCountCont.setHeight(l2.height());
			
			Component comp_convoy = new Component();
			comp_convoy.setSize(60,l2.height());
			comp_convoy.setMargin(10, 0, 0, 0);
			content_convoy = new MoneyContent(0xffffffff);
			content_convoy.setValue(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_6_text));
			comp_convoy.setContent(content_convoy);
			convoyCountCont.addChild(comp_convoy);
			
		}
		convoyDownCount = new Container();
		convoyDownCount.setFillParentWidth(true);
		convoyDownCount.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(convoyDownCount);
		{
			Label l4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_7_text), 0xffffffff, 18);
			l4.setClipToContent(true);
			l4.setStroke(true);
			l4.setStrokeColor(0xff000000);
			convoyDownCount.addChild(l4);
			convoyDownCount.setHeight(l4.height());
			
			time_convoy = new Countdown();
			time_convoy.setSize(150,l4.height());
			time_convoy.setMargin(10, 0, 0, 0);
			convoyDownCount.addChild(time_convoy);
		}
	}
	
	/**
	 * Help row, built like the convoy row, showing the friend-convoy count and its countdown.
	 */
	private void initLine3(Container cont1){
		helpCont = new Container();
		helpCont.setFillParentWidth(true);
		helpCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(helpCont);
		{
			Label l3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_8_text), 0xffffffff, 18);
			l3.setClipToContent(true);
			l3.setStroke(true);
			l3.setStrokeColor(0xff000000);
			helpCont.addChild(l3);
			helpCont.setHeight(l3.height());
			
			Component comp_help = new Component();
			comp_help.setSize(60,l3.height());
			comp_help.setMargin(10, 0, 0, 0);
			content_help = new MoneyContent(0xffffffff);
			content_help.setValue(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_6_text));
			comp_help.setContent(content_help);
			helpCont.addChild(comp_help);
		}
		helpDownCont = new Container();
		helpDownCont.setFillParentWidth(true);
		helpDownCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(helpDownCont);
		{
			Label l4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_9_text), 0xffffffff, 18);
			l4.setClipToContent(true);
			l4.setStroke(true);
			l4.setStrokeColor(0xff000000);
			helpDownCont.addChild(l4);
			helpDownCont.setHeight(l4.height());
			
			time_help = new Countdown();
			time_help.setSize(150,l4.height());
			time_help.setMargin(10, 0, 0, 0);
			helpDownCont.addChild(time_help);
		}
	}
	
	/**
	 * but_convoy opens the selection view. but_time sends 13322 like the rob button does, but with
	 * type 1. refresh and setCD_time_convoy show at most one of the two at a time.
	 */
	private void initLine4(Container cont1){
		{
			but_convoy = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_10_text));
			but_convoy.setSize(100, 36);
			but_convoy.setMargin(20, 10, 0, 0);
			but_convoy.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context){
					ConvoySelectView.instance.refresh();
					ConvoySelectView.instance.open(true);
					context.consume();
				}
			});
			cont1.addChild(but_convoy);
		}
		{
			but_time = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_11_text));
			but_time.setSize(100, 36);
			but_time.setMargin(20, 10, 0, 0);
			but_time.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					Packet packet = Packet.creatSendPacket((short) 13322);
					ConvoyerData d = new ConvoyerData();
					d.setType((byte)1);
					d.maskField(1);
					packet.put(d);
					GameApp.Instance().getNetThread().pushPacket(packet);
					context.consume();
				}
			});
			cont1.addChild(but_time);
		}
	}
	
	/**
	 * Keeps a rolling window of two lines. With A and B listed, adding C removes A (index 0)
	 * first, leaving B and C.
	 */
	public void addMyConvoyInfo(String text){
		RichText rText = new RichText(text, 0xFFFFFFFF, 18);
		rText.setFillParentWidth(true);
		rText.setClipToContentHeight(true);
		if(list_my_convoy_result.originalChildren().size() == 2){
			list_my_convoy_result.rmvItem(0);
		}
		list_my_convoy_result.addItem(rText);
		list_my_convoy_result.scrollToBottom();
	}
	
	/**
	 * Requests activity 14 through opcode 8230 only while no convoyers are known, then rebuilds
	 * every counter and row visibility from the cached MyConvoyInfo and account. The rob button
	 * only shows while the rob count is non-zero. During a running convoy, but_time replaces
	 * but_convoy; otherwise but_convoy shows only if some convoys remain.
	 */
	public void refresh(){
		if(list.size() == 0){
			Packet packet = Packet.creatSendPacket((short) 8230);
			Activity activity = new Activity();
			activity.setActivityID((short)14);
			activity.maskField(1);
			packet.put(activity);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
		MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
		AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
		realMoneyContent.setValue(UserHeadView.getMoneyValue(accountActor.getRealMoney()));
		gameMoneyContent.setValue(UserHeadView.getMoneyValue(accountActor.getGameMoney()));
		content_holdUp.setValue(info.getRobCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
		content_convoy.setValue(info.getConvoyCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
		content_help.setValue(info.getConvoyFriendCount() + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
		
		if(info.getRobCount() == 0){
			but_countDown.setVisible(false);
		}else{
			but_countDown.setVisible(true);
		}
		if(info.getConvoyTime() > 0){
			convoyCountCont.setVisible(false);
			convoyDownCount.setVisible(true);
			but_convoy.setVisible(false);
			but_time.setVisible(true);
		}else{
			but_time.setVisible(false);
			convoyCountCont.setVisible(true);
			convoyDownCount.setVisible(false);
			if(info.getConvoyCount() > 0){
				but_convoy.setVisible(true);
			}else{
				but_convoy.setVisible(false);
			}
		}
		if(info.getConvoyFriendTime() > 0){
			helpCont.setVisible(false);
			helpDownCont.setVisible(true);
		}else{
			helpCont.setVisible(true);
			helpDownCont.setVisible(false);
		}
		if(info.getRobTime() > 0){
			holdUpCont.setVisible(false);
			holdUpDownCont.setVisible(true);
		}else{
			holdUpCont.setVisible(true);
			holdUpDownCont.setVisible(false);
		}
		// Cleared before re-adding, so repeated refreshes never stack old copies of the
		// nearest-convoy line.
		list_my_convoy_result.clearChild();
		if(info.getMyNearestConvoy() != null){
			addMyConvoyInfo(info.getMyNearestConvoy());
		}
	}
	
	/**
	 * Same rule as refresh: the count text carries the same suffix, and the rob button hides when
	 * the value is 0.
	 */
	public void setContent_holdUp(int value){
		content_holdUp.setValue(value + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
		if(value == 0){
			but_countDown.setVisible(false);
		}else{
			but_countDown.setVisible(true);
		}
	}
	
	public void setContent_convoy(String value){
		content_convoy.setValue(value);
	}
	
	public void setContent_help(String value){
		content_help.setValue(value);
	}
	
	/**
	 * Called from update once per elapsed tick of this type. Every call first drops any convoyer
	 * more than 20 px past the right edge, of any type, and then advances the matching type by
	 * exactly one pixel.
	 */
	private void updateConvoyer(int type){
		synchronized (list) {
			for (Convoyer convoyer : list) {
				if(convoyer.x > GameWnd.instance.width() + 20){
					list.remove(convoyer);
				}	
			}
			for (Convoyer convoyer : list) {
				if(convoyer.data.getType() == type){
					convoyer.x++;
				}
			}
		}
	}
	
	/**
	 * Resets the convoy countdown from the cached convoy time. When that time is 0 or less, the
	 * counter row comes back, and the first convoyer whose role ID equals the account ID is marked
	 * faset, which makes update push it 100 px per call.
	 */
	public void setCD_time_convoy(){
		MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
		time_convoy.resetEndDelayTime(info.getConvoyTime());
		if(info.getConvoyTime() <= 0){
			but_time.setVisible(false);
			convoyCountCont.setVisible(true);
			convoyDownCount.setVisible(false);
			if(info.getConvoyCount() > 0){
				but_convoy.setVisible(true);
			}else{
				but_convoy.setVisible(false);
			}
			// own convoyer finished: let it leave the screen quickly
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).data.getRoleID() == AccountActorDelegate.instance.mAccountActor().getAccountID()){
					list.get(i).faset = true;
					return;
				}
			}
			return;
		}
		convoyCountCont.setVisible(false);
		convoyDownCount.setVisible(true);
		but_convoy.setVisible(false);
		but_time.setVisible(true);
	}
	
	/**
	 * The countdown is reset first, so update's isTimeEnd check sees the new state; the row
	 * visibility is set right away as well.
	 */
	public void setCD_time_holdUp(){
		MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
		time_holdUp.resetEndDelayTime(info.getRobTime());
		if(info.getRobTime() > 0){
			holdUpCont.setVisible(false);
			holdUpDownCont.setVisible(true);
		}else{
			holdUpCont.setVisible(true);
			holdUpDownCont.setVisible(false);
		}
	}
	
	/**
	 * Same pattern as setCD_time_holdUp, using the friend-convoy time and the help rows.
	 */
	public void setCD_time_help(){
		MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
		time_help.resetEndDelayTime(info.getConvoyFriendTime());
		if(info.getConvoyFriendTime() > 0){
			helpCont.setVisible(false);
			helpDownCont.setVisible(true);
		}else{
			helpCont.setVisible(true);
			helpDownCont.setVisible(false);
		}
	}
	
	
	/**
	 * Set by a 13314 list and cleared in onClosed; synAction sends nothing while this is false.
	 */
	private boolean isInit;
	/**
	 * The last seen running state of each countdown. update only touches visibility when the live
	 * state differs from these, so visibility set elsewhere stays as it is until a countdown
	 * starts or ends.
	 */
	private boolean is_time_convoy;
	private boolean is_time_help;
	private boolean is_time_holdUp;
	/**
	 * Time of the last step for each of the five types, indexed like timeOfTypes.
	 */
	private long[] times = new long[5];
	
	private class ConvoyContent extends Drawable{
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		@Override
		public void update() {
			super.update();
			// A countdown counts as running until isTimeEnd reports it has ended.
			boolean is_time_convoy1,is_time_help1,is_time_holdUp1;
			if(time_convoy.isTimeEnd()){
				is_time_convoy1 = false;
			}else{
				is_time_convoy1 = true;
			}
			if(time_help.isTimeEnd()){
				is_time_help1 = false;
			}else{
				is_time_help1 = true;
			}
			if(time_holdUp.isTimeEnd()){
				is_time_holdUp1 = false;
			}else{
				is_time_holdUp1 = true;
			}
			if(is_time_convoy1 != ConvoyView.this.is_time_convoy){
				is_time_convoy = is_time_convoy1;
				if(is_time_convoy){
					convoyCountCont.setVisible(false);
					convoyDownCount.setVisible(true);
				}else{
					convoyCountCont.setVisible(true);
					convoyDownCount.setVisible(false);
				}
			}
			if(is_time_help1 != ConvoyView.this.is_time_help){
				is_time_help = is_time_help1;
				if(is_time_help){
					helpCont.setVisible(false);
					helpDownCont.setVisible(true);
				}else{
					helpCont.setVisible(true);
					helpDownCont.setVisible(false);
				}
			}
			if(is_time_holdUp1 != ConvoyView.this.is_time_holdUp){
				is_time_holdUp = is_time_holdUp1;
				if(is_time_holdUp){
					holdUpCont.setVisible(false);
					holdUpDownCont.setVisible(true);
				}else{
					holdUpCont.setVisible(true);
					holdUpDownCont.setVisible(false);
				}
			}
			// A type steps when more than its interval has passed since its last step. The clock
			// resets to now, not to the previous deadline, so a slow update still yields one step:
			// with 750 ms and 1600 ms elapsed, the convoyer moves 1 px, not 2.
			boolean[] up = new boolean[5];
			long time = System.currentTimeMillis();
			for (int i = 0; i < 5; i++) {
				if(time - times[i] > timeOfTypes[i]){
					up[i] = true;
					times[i] = time; 
				}
			}
			// faset convoyers jump 100 px on every update. They are only removed by
			// updateConvoyer, which runs once some type's tick is due.
			if(list.size() > 0){
				for (Convoyer convoyer : list) {
					if(convoyer.faset){
						convoyer.x += 100;
					}
				}
				for (int i = 0; i < up.length; i++) {
					if(up[i]){
						updateConvoyer(i);
					}
				}
			}
			
		}
		
		/**
		 * The scene is painted first, so sprites appear above it; list order (ascending y) decides
		 * which sprite overlaps another.
		 */
		@Override
		public void onDraw(Canvas canvas, Component host) {
			GameScene.instance.paint(canvas);
			for (Convoyer sp : list) {
				if(isShow){
					sp.paint(canvas, paint);
				}else{
					if(sp.data.getType() > 0){
						sp.paint(canvas, paint);
					}
				}
			}
		}
	}
	
	
	/**网络同步定时器**/
	private Timer syncTimer;
	/**自动同步操作*/
	private IAction synAction = new IAction() {
		@Override
		public void execute(Event context) {
			// The timer ticks from onOpened onward, but a packet only goes out once the window is
			// active and the first list has arrived. context may be null, hence the check before
			// consume.
			if (ConvoyView.instance.isActive() && isInit) {
				Packet packet = Packet.creatSendPacket((short) 13315);
				GameApp.Instance().getNetThread().pushPacket(packet);
				if (context != null) context.consume();
			}
		}
	};
	
	
	/**Refresh操作*/
	private IAction refreshAction = new IAction() {
		@Override
		public void execute(Event context) {
			// This action is only bound to the 4096 and 4097 keys, so the cast holds; any other
			// param changes nothing.
			AccountRefreshEvent event = (AccountRefreshEvent)context;
			AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
			switch(event.param){
			case 4096:
				gameMoneyContent.setValue(UserHeadView.getMoneyValue(accountActor.getGameMoney()));
				break;
			case 4097:
				realMoneyContent.setValue(UserHeadView.getMoneyValue(accountActor.getRealMoney()));
				break;
			}
		}
	};
	
	/**网络操作**/
	private IAction netAction = new IAction() {
		@Override
		public void execute(Event context) {
			Packet packet = ((NetPacket)context).packet;
			switch (packet.getOpCode()){
				/**押镖人列表*/
				case 13314:{
					// Each convoyer is inserted before the first one whose y is equal or greater,
					// or appended if none is. With ys [10, 30], a new 20 goes in at index 1, while
					// a new 40 reaches the last index and is appended. This loop does not match
					// role IDs against entries already in the list.
					ConvoyerList convoyerList = new ConvoyerList();
					packet.get(convoyerList);
					ConvoyerData[] convoyers = convoyerList.getConvoyers();
					if(convoyers != null){
						for (int i = 0; i < convoyers.length; i++) {
							Convoyer conver = new Convoyer(convoyers[i]);
							if(list.size() != 0){
								for (int j = 0; j < list.size(); j++) {
									Convoyer temp = list.get(j);
									if(temp.y >= conver.y){
										list.add(j, conver);
										break;
									}else if(j == list.size() - 1){
										list.add(conver);
										break;
									}
								}
							}else{
								list.add(conver);
							}
						}
					}
					// Marks the first list as received, which enables the periodic 13315 sync.
					isInit = true;
					break;
				}
				/**同步押镖数据*/
				case 13316:{
					ConvoySynData data = new ConvoySynData();
					packet.get(data);
					if(data.hasConvoyers()){
						ConvoyerList convoyerList = data.getConvoyers();
						ConvoyerData[] convoyers = convoyerList.getConvoyers();
						if(convoyers != null){
							for (int i = 0; i < convoyers.length; i++) {
								boolean is_temp = false;
								// A convoyer with a known role ID gets its data replaced and
								// checkX applied, but keeps its list position. Unknown ones are
								// inserted with the same y ordering used for 13314.
								for(Convoyer conver : list){
									if(conver.data.getRoleID() == convoyers[i].getRoleID()){
										is_temp = true;
										conver.data = convoyers[i];
										conver.checkX();
										break;
									}
								}
								if(!is_temp){
									Convoyer conver = new Convoyer(convoyers[i]);
									if(list.size() != 0){
										for (int j = 0; j < list.size(); j++) {
											Convoyer temp = list.get(j);
											if(temp.y >= conver.y){
												list.add(j, conver);
												break;
											}else if(j == list.size() - 1){
												list.add(conver);
												break;
											}
										}
									}else{
										list.add(conver);
									}
								}
							}
						}
					}
					if(data.hasNews()){
						ConvoyNewsList newsList = data.getNews();
						ConvoyNews[] news = newsList.getNews();
						if(news != null){
							for (int i = 0; i < news.length; i++) {
								// Same two-line cap as addMyConvoyInfo, checked per news item
								// before it is added.
								int msgCount = list_battle.originalChildren().size();
								if(msgCount == 2){
									list_battle.rmvItem(0);
								}
								// Copies the reported remaining count onto the first convoyer with
								// the matching role ID; news about convoyers not in the list only
								// adds text.
								for (Convoyer convoyer : list) {
									if(convoyer.data.getRoleID() == news[i].getConvoyerID()){
										convoyer.data.setRobedCount(news[i].getConvoyerResidueCount());
										break;
									}
								}
								// The @{#AARRGGBB} tags color each part of the line. The convoy
								// type indexes ConvoySelectView.COLOR_STR and NAME, so it must lie
								// within both arrays.
								RichText text = new RichText("@{#FFFFFF00}" + news[i].getRoberName()
										+ "@{#FFFFFFFF}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_15_text)
										+ "@{#FF00FF00}" + news[i].getConvoyerName()
										+ "@{#FFFFFFFF}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_16_text)
										+ "@{#" + ConvoySelectView.COLOR_STR[news[i].getConvoyType()] + "}" + ConvoySelectView.NAME[news[i].getConvoyType()]
										+ "@{#FFFFFFFF}," + GameApp.Instance().getXmlString(R.string.wxol_convoy_view_17_text) + news[i].getRobedDetail(),0xFFFFFFFF,18);
								text.setFillParentWidth(true);
								text.setClipToContentHeight(true);
								list_battle.addItem(text);
								list_battle.scrollToBottom();
							}
						}
					}
					break;
				}
				/**单个押镖人数据更新*/
				case 13318:{
					// Replaces the data of the first convoyer with the same role ID, without
					// checkX; an unknown role ID is ignored and never added.
					ConvoyerData data = new ConvoyerData();
					packet.get(data);
					for (Convoyer convoyer : list) {
						if(convoyer.data.getRoleID() == data.getRoleID()){
							convoyer.data = data;
							break;
						}
					}
					break;
				}
			}
			
			// Every handled opcode consumes the packet event, including opcodes that match no
			// case.
			context.consume();
		}
	};
	
	/**
	 * While the selection or player view is open, taps are consumed here so they do not reach this
	 * screen. Taps outside the Convoyer.Y band return without being consumed. Otherwise the first
	 * convoyer in list order whose box strictly contains the point gets a detail tip at the tap
	 * position.
	 */
	private IAction clickAction = new IAction() {
		@Override
		public void execute(Event evt) {
			TouchEvent e = (TouchEvent)evt;
			
			if(ConvoySelectView.instance.isActive()){
				evt.consume();
				return;
			}
			if(ConvoyPlayersView.instance.isActive()){
				evt.consume();
				return;
			}
			if(e.y <= Convoyer.Y[0] || e.y >= Convoyer.Y[1])return;
			for (Convoyer actor : list) {
				if(e.x <= actor.x || e.x >= actor.x+actor.w)continue;
				if(e.y <= actor.y || e.y >= actor.y+actor.h)continue;
				ConvoyerData data = actor.data;
				PlayerDetailTip.instance.setValue(data, e.x, e.y);
				break;
			}
		}
	};
}
