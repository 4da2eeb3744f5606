/*
 * Builds and drives the singleton camp-war window: left and right panels list each side's players
 * inside level-band tree nodes, and a middle panel shows the top three, a scrolling match log,
 * inspire and auto-fight controls, a countdown and the player's own stats. All server traffic
 * enters through one net action bound to six opcodes, which decodes each packet into a data object
 * and passes it to the matching updater (initActorList, setMyWarInfo, changeActors, addMatchInfo)
 * or closes the window. refresh asks for the player's info when none is held, and onOpened loads
 * the images. onClosed tells the server, clears every list and cached value and frees images, so
 * the next open starts empty. The buttons send join, inspire and auto-fight requests, and their
 * results come back as 8308 change packets.
 */
package game.ui.campFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.campsWar.ActorChange;
import data.campsWar.CampsWarActors;
import data.campsWar.MatchInfo;
import data.campsWar.MatchInfoList;
import data.campsWar.MyWarInfo;
import data.campsWar.MyWarInfoChange;
import data.campsWar.WarActorsChange;
import data.function.Functions;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.MoneyContent;
import game.ui.content.StrokeContent;
import game.ui.helper.ExpensesConst;
import game.ui.helper.ExpensesDialog;
import game.ui.skin.XmlSkin;
import game.ui.view.NoticeView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.TreeView;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;
import mgui.drawable.skin.LineSkin;

/** 阵营大战主窗口 */
public class CampFightView extends Window {
	/**
	 * Static flag set in onOpened and cleared in onClosed, so other code can check whether the
	 * window is showing without holding the instance.
	 */
	public static boolean isOpen = false;
	
	private Container lCont; //左边内容
	private Container mCont;
	private Container rCont;
	
	private Component lImgComp; //左边大图片（左边那个大横幅）
	private Container lList; //左边列表
	
	private Component rImgComp; //右边大图片
	private Container rList; //右边列表
	
	
	
	private Component titleImgComp; //抬头
	private Container topCont; //最佳方案
	private Component top3Comp;//前三名
	private TopPlan[] topPlans = new TopPlan[3];
	
	private ListBox mList; //中间列表(对战信息列表)
	private ChoiceGroup choice; //我的对战信息和整个阵营对战信息
	private Label inspire; //激励
	
	private ChoiceGroup autoFight; //自动作战
	
	/**
	 * The next three arrays are parallel and indexed alike: 0 max win streak, 1 current streak, 2
	 * credit, 3 game money, as filled by setMyWarInfo and the 8308 handler.
	 */
	private Container[] infoConts; //信息
	private Label[] labels;
	private Component[] infoComps;
	private Button joinButton; //参与按钮
	private Countdown countdown;
	/**
	 * Null until the first 8306 packet arrives and again after onClosed; refresh uses null as its
	 * cue to request the data, and the 8308 handler writes into this object, so it relies on an
	 * earlier 8306.
	 */
	private MyWarInfo myInfo; //自己的阵营对战信息
	
	/**
	 * Index 0 is the real-money inspire button and index 1 the normal one; refresh shows or hides
	 * only index 0.
	 */
	private Button[] buts; //激励按钮
	/**
	 * Static arrays read strings from GameApp.Instance() during class initialisation, which also
	 * builds the singleton below, so GameApp must be ready before this class is first touched.
	 */
	private static final String[] CHOICE_TEXT = {
		GameApp.Instance().getXmlString(R.string.wxol_campfight_1_text), 
		GameApp.Instance().getXmlString(R.string.wxol_campfight_2_text)
	};	
	private static final String[] INFO_NAME = {
		GameApp.Instance().getXmlString(R.string.wxol_campfight_3_text), 
		GameApp.Instance().getXmlString(R.string.wxol_campfight_4_text),
		GameApp.Instance().getXmlString(R.string.wxol_campfight_5_text),
		GameApp.Instance().getXmlString(R.string.wxol_campfight_6_text)
	};
	
	private TreeView lTreeView;
	private TreeView rTreeView;
	
	// 对战信息记录
	private CopyOnWriteArrayList<MatchInfo> matchInfoList = new CopyOnWriteArrayList<MatchInfo>();
	/**
	 * Mirrors the rows now in mList, in the same order, so addMatchInfo can find the row that
	 * belongs to the oldest record by position.
	 */
	private CopyOnWriteArrayList<RichText> contList = new CopyOnWriteArrayList<RichText>();
	
	/**
	 * Current filter: 0 for the whole camp, 1 for the player's own matches. Its default of 0
	 * matches the initial choice.setSelect(0), so that call does not rebuild the list.
	 */
	private byte choiceSelect;
	
	private NoticeView view;
	
	/**
	 * When a new record arrives and the list already holds 30, the oldest is dropped first, so the
	 * count stays at 30.
	 */
	private static final byte MAX_INFOS = 30; // 最多显示30条消息
	
	/**
	 * Inclusive level bands that group players in both tree views. A level inside no band, such as
	 * 10 or 250, falls back to band 0 in addActor and delActor.
	 */
	private static final short[][] LEVEL = { { 15, 39 }, { 40, 59 },
		{ 60, 79 }, { 80, 99 }, { 100, 129 }, { 130, 159 },	{ 160, 200 } };
	/**
	 * One band node per LEVEL entry, same index, for each side; player nodes are hung under these.
	 */
	private TreeView.TreeItem[] lTrees = new TreeView.TreeItem[LEVEL.length];
	private TreeView.TreeItem[] rTrees = new TreeView.TreeItem[LEVEL.length];
	static final Drawable treeItemSkin = new ColorSkin(0, 0x90989898);
	
	/**
	 * Set by an 8310 packet that arrives while the window is not both active and visible, leaving
	 * the end of the war to be handled by whoever reads the flag.
	 */
	public static boolean fightOver = false;

	/**
	 * Eager singleton: the private constructor runs once at class load and builds the whole
	 * component tree and the packet bindings.
	 */
	public static CampFightView instance = new CampFightView();

	private CampFightView() {
		super();
		setLayer(LayerFrame.Layer.mid);
		setFillParent(true);
		setContent(new ColorSkin(0xA6000000));

		//中间内容
		Container cont = new Container();
		// Holds the three columns side by side; their widths of 15, 69 and 15 percent plus the
		// 8-pixel margins fill the row.
		cont.setFillParent(99, 99);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setLayoutManager(LMFlow.LeftToRight);
		addComponent(cont);

		Button exitButton = new Button();
		exitButton.setSize(48, 48);
		exitButton.setHAlign(HAlign.Right);
		exitButton.setMargin(0, 2, 150, 0);

		exitButton.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal),
		XmlSkin.load(R.drawable.close_btn_press), null);
		exitButton.setOnTouchClickAction(new IAction() {
		public void execute(Event context) {
		// Closing through the singleton runs onClosed, which sends the leave packet and resets all
		// state.
		instance.close();
		context.consume();
		}
		});
		addComponent(exitButton);

		//左边内容
		lCont = new Container();
		lCont.setLayoutManager(LMFlow.TopToBottom);
		lCont.setFillParent(15, 100);
		lCont.setSkin(new StrokeContent(0x7F281710, 0xFF72412B));
		cont.addChild(lCont);
		// Each init call fills its column straight after the column is added; initTreeViews runs
		// later because it needs lList and rList from initLCont and initRCont.
		initLCont();
		
		
		//中间内容
		mCont = new Container();
		mCont.setMargin(8, 0, 0, 0);
		mCont.setFillParent(69, 100);
		mCont.setLayoutManager(LMFlow.TopToBottom);
		cont.addChild(mCont);		
		initMCont();
		
		//右边内容
		rCont = new Container();
		rCont.setMargin(8, 0, 0, 0);
		rCont.setLayoutManager(LMFlow.TopToBottom);
		rCont.setSkin(new StrokeContent(0x7F281710, 0xFF72412B));
		rCont.setFillParent(15, 100);
		cont.addChild(rCont);
		initRCont();
		
		initTreeViews();

		// 显示飘动字
		view = NoticeView.createNotice();
		addComponent(view);
		
		// 自己的阵营大战信息
		bindAction(NetPacket.creatMatchKey((short) 8306), netAction);
		// 全部玩家信息
		bindAction(NetPacket.creatMatchKey((short) 8305), netAction);
		// 阵营大战变更信息
		bindAction(NetPacket.creatMatchKey((short) 8309), netAction);
		// my变更信息
		bindAction(NetPacket.creatMatchKey((short) 8308), netAction);
		// 阵营大战结束
		bindAction(NetPacket.creatMatchKey((short) 8310), netAction);
		// 对战信息记录返回
		bindAction(NetPacket.creatMatchKey((short) 8312), netAction);
		
		
	}
	
	public void onClosed(){
		// Sends 8317 before the base close, then drops every cached player node, match record,
		// top-three entry and stat, so a later open begins empty and refresh re-requests 8306.
		Packet packet = Packet.creatSendPacket((short) 8317);
		
		GameApp.Instance().getNetThread().pushPacket(packet);
		super.onClosed();
		
		// lTrees and rTrees have the same length (LEVEL.length), so one index clears both sides.
		for(int i = 0; i < lTrees.length; ++i){
			lTrees[i].clearChildNode();
			rTrees[i].clearChildNode();
		}
		myInfo = null;
		mList.clearChild();
		matchInfoList.clear();
		contList.clear();
		
		for (int i = 0; i < topPlans.length; ++i) {
			topPlans[i].setActor(null);
		}
		
		isOpen = false;
		// The skins are detached before their images are freed, so no component keeps drawing a
		// released bitmap.
		lImgComp.setSkin(null);
		rImgComp.setSkin(null);
		titleImgComp.setSkin(null);
		
		ResManager.freeUiImg(176);
		ResManager.freeUiImg(177);
		ResManager.freeUiImg(178);
		ResManager.freeUiImg(82);
			
		// Undoes the battle-window settings made in onOpened, then makes the main game window
		// visible again.
		BattleWnd.type_battle = (byte) 0;
		BattleWnd.lastWindow = null;
		
		GameWnd.instance.visibleTrue();
		GameWnd.instance.setVisible(true);
	}

	public void onOpened() {
		// Records this window as the battle origin (type 1) before the base open runs; onClosed
		// resets both values.
		BattleWnd.type_battle = (byte) 1;
		BattleWnd.lastWindow = this;
		
		super.onOpened();
		isOpen = true;
		
		// Images are loaded on each open and dropped in onClosed, so they stay in memory only
		// while the window is shown.
		ImageSkin lSkin = new ImageSkin(ResManager.loadBitmap_ImgUi(176));
		lSkin.setTileMode((byte)0);
		lImgComp.setSkin(lSkin);
		
		ImageSkin rSkin  = new ImageSkin(ResManager.loadBitmap_ImgUi(177));
		rSkin.setTileMode((byte)0);
		rImgComp.setSkin(rSkin);
		
		ImageSkin tSkin = new ImageSkin(ResManager.loadBitmap_ImgUi(82));
		titleImgComp.setSkin(tSkin);	
		
		ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(86));
		skin.setTileMode((byte)0);
		setSkin(skin);
		
		// top3Comp is the small header image placed in front of the three TopPlan panels in
		// topCont.
		top3Comp.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(178)));
		
	}
	
	// 总倒计时
	public void setCountDown(int time) {
		// Restarts the overall timer with the value carried by an 8305 packet.
		countdown.resetEndDelayTime(time);
	}
	
	private void initTreeViews(){
		lTreeView = new TreeView();
		lTreeView.setFillParentHeight(true);
		lTreeView.setFillParentWidth(true);
		lTreeView.setMargin(2, 4);
		lTreeView.setPadding(4);
		lList.addChild(lTreeView);
				
		// Runs from the highest band down to band 0, creating each band node and adding it to the
		// tree in that order, with the band's range followed by a level suffix as its label.
		for(int i = lTrees.length - 1; i > -1; --i){
			lTrees[i] = new TreeView.TreeItem(LEVEL[i][0] + "-" + LEVEL[i][1] + 
					GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), 18, 10, 0xFFFFFFFF);
			lTrees[i].setMargin(5, 5);
			lTrees[i].rooNode().setSkin(treeItemSkin);
			lTreeView.addTreeItem(lTrees[i]);
		}
		
		rTreeView = new TreeView();
		rTreeView.setFillParentHeight(true);
		rTreeView.setFillParentWidth(true);
		rTreeView.setMargin(2, 4);
		rTreeView.setPadding(4);
		rList.addChild(rTreeView);
		
		// Builds the right side exactly like the left, so lTrees[i] and rTrees[i] always stand for
		// the same level band.
		for(int i = rTrees.length - 1; i > -1 ; --i){
			rTrees[i] = new TreeView.TreeItem(LEVEL[i][0] + "-" + LEVEL[i][1] + 
					GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), 18, 10, 0xFFFFFFFF);
			rTrees[i].setMargin(5, 5);
			rTrees[i].rooNode().setSkin(treeItemSkin);
			rTreeView.addTreeItem(rTrees[i]);
		}
	}

	private void initLCont() {
		lImgComp = new Component();
		lImgComp.setFillParent(90, 15);
		lImgComp.setHAlign(HAlign.Center);
		lCont.addChild(lImgComp);
		
		lList = new Container();
		lList.setFillParent(96, 80);
		lCont.addChild(lList);
	}
	
	private void initRCont() {
		rImgComp = new Component();
		rImgComp.setFillParent(90, 15);
		rImgComp.setHAlign(HAlign.Center);
		rCont.addChild(rImgComp);
		
		rList = new Container();
		rList.setFillParent(96, 80);
		rCont.addChild(rList);	
	}
	
	private void initTopCont() {
		//初始化前3名
		top3Comp = new Component();
		top3Comp.setSize(92, 45);
		top3Comp.setMargin(9, 15, 0, 0);
		topCont.addChild(top3Comp);		
		// Creates three empty panels, hidden by setActor(null) until top-three data arrives.
		for(int i = 0; i < 3; ++i) {
			topPlans[i] = new TopPlan();
			topCont.addChild(topPlans[i]);
			topPlans[i].setActor(null);
		}
	}
	
	private void initMCont() {
		titleImgComp = new Component();
		titleImgComp.setSize(148, 35);
		titleImgComp.setHAlign(HAlign.Center);
		titleImgComp.setMargin(0, 5, 0, 0);
		mCont.addChild(titleImgComp);
		
		topCont = new Container();
		topCont.setFillParent(96, 15);
		topCont.setMargin(0, 15, 0, 0);
		topCont.setHAlign(HAlign.Center);
		topCont.setLayoutManager(LMFlow.LeftToRight);
		mCont.addChild(topCont);
		initTopCont();
		//对战信息列表
		mList = new ListBox();
		mList.setFillParent(96, 40);
		mList.setHAlign(HAlign.Center);	
		mList.setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
		mList.setHorizontalScrollable(false);
		mCont.addChild(mList);

		// 激励
		final Container cont_0 = new Container();
		cont_0.setFillParentWidth(true);
		cont_0.setHeight(40);
		cont_0.setLayoutManager(LMStack.horizontal_lastFilled);
		mCont.addChild(cont_0);
		
		//按钮组
		choice = new ChoiceGroup((byte) 0, LMFlow.LeftToRight);
		choice.setFillParentHeight(true);
		choice.setWidth(240);
		for (int i = 0; i < CHOICE_TEXT.length; i++) {
			choice.addChoiceItem(CHOICE_TEXT[i], 0xFF00FF00, 18).setWidth(120);
		}
		
		
		// The action is bound before setSelect, so selecting the default item may run it, but
		// choiceSelect is already 0 and nothing is rebuilt.
		choice.setSelectedAction(choiceSelectedAction);
		cont_0.addChild(choice);
		choice.setSelect((byte) 0);//默认选择“整个阵营对战信息”
		
		final Container cont_inspire = new Container();
		cont_inspire.setFillParentHeight(true);
		cont_inspire.setLayoutManager(LMFlow.RightToLeft);
		cont_0.addChild(cont_inspire);
		
		// LMFlow.RightToLeft lays out from the right edge, so buts[1] (normal) is outermost, then
		// buts[0] (real money), then the inspire percentage label.
		buts = new Button[2];
		buts[1] = new Button(GameApp.Instance().getXmlString(R.string.wxol_campfight_12_text));
		buts[1].setSize(90, 36);
		buts[1].setVAlign(VAlign.Center);
		buts[1].setMargin(0, 5, 8, 0);
		buts[1].setOnTouchClickAction(normalInspire);
		cont_inspire.addChild(buts[1]);
		
		buts[0] = new Button(GameApp.Instance().getXmlString(R.string.wxol_campfight_13_text));
		buts[0].setSize(90, 36);
		buts[0].setVAlign(VAlign.Center);
		buts[0].setMargin(0, 5, 13, 0);
		buts[0].setOnTouchClickAction(realMoneyInspire);
		cont_inspire.addChild(buts[0]);
		
		// The label starts at 0% and is rewritten from MyWarInfo.getInspire() once data arrives.
		inspire = new Label(GameApp.Instance().getXmlString(R.string.wxol_campfight_10_text) + "0%",
				0xFF00FF12, 18);
		inspire.setStroke(true);
		inspire.setStrokeColor(0xFF000000);
		inspire.setMargin(0, 9, 13, 0);
		inspire.setClipToContent(true);
		cont_inspire.addChild(inspire);
		
		Container cont_2 = new Container();
		cont_2.setFillParentWidth(true);
		cont_2.setHeight(32);
		cont_2.setMargin(0,5,0,0);
		cont_2.setLayoutManager(LMFlow.LeftToRight);
		mCont.addChild(cont_2);
		{
			Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_campfight_14_text), 0xFF00CCFF, 20);
			label.setClipToContent(true);
			label.setStroke(true);
			label.setStrokeColor(0xFF000000);
			cont_2.addChild(label);
			countdown = new Countdown();
			countdown.setTextColor(0xFF00CCFF);
			countdown.setTextSize(20);
			// Same height as the caption label so the timer sits on one line with it.
			countdown.setSize(80, label.height());
			cont_2.addChild(countdown);			
		}
		

		//创建4 个信息cont
		Container cont_1 = new Container();
		cont_1.setFillParentWidth(true);
		cont_1.setMargin(0, 8, 0, 0);
		cont_1.setHeight(80);
		mCont.addChild(cont_1);
		
		this.infoConts = new Container[INFO_NAME.length];
		this.labels = new Label[INFO_NAME.length];
		this.infoComps = new Component[INFO_NAME.length];
		
		// Cells go into a 2x2 grid: 0 top-left, 2 top-right (140 pixels in), 1 bottom-left (42
		// pixels down), 3 bottom-right.
		infoConts[0] = new Container();
		infoConts[0].setWidth(130);
		infoConts[0].setHeight(32);
		infoConts[0].setMargin(0, 5, 0, 0);
		infoConts[0].setLayoutManager(LMStack.horizontal_lastFilled);
		cont_1.addChild(infoConts[0]);
		labels[0] = new Label(INFO_NAME[0], 0xFFFFFFFF, 18);
		labels[0].setHeight(32);
		labels[0].setClipToContentWidth(true);
		infoConts[0].addChild(labels[0]);
		infoComps[0] = new Component();
		infoComps[0].setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
		infoComps[0].setMargin(5, 0, 0, 0);
		infoComps[0].setFillParentHeight(true);
		infoComps[0].setContent(new MoneyContent(0xFFFFFF00));
		infoConts[0].addChild(infoComps[0]);
		
		infoConts[2] = new Container();
		infoConts[2].setWidth(160);
		infoConts[2].setHeight(32);
		infoConts[2].setMargin(140, 5, 0, 0);
		infoConts[2].setLayoutManager(LMStack.horizontal_lastFilled);
		cont_1.addChild(infoConts[2]);
		labels[2] = new Label(INFO_NAME[2], 0xFFFFFFFF, 18);
		labels[2].setHeight(32);
		labels[2].setClipToContentWidth(true);
		infoConts[2].addChild(labels[2]);
		infoComps[2] = new Component();
		infoComps[2].setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
		infoComps[2].setMargin(5, 0, 0, 0);
		infoComps[2].setFillParentHeight(true);
		infoComps[2].setContent(new MoneyContent(0xFFFFFF00));
		infoConts[2].addChild(infoComps[2]);
		
		infoConts[1] = new Container();
		infoConts[1].setMargin(0, 42, 0, 0);
		infoConts[1].setWidth(130);
		infoConts[1].setHeight(32);
		infoConts[1].setLayoutManager(LMStack.horizontal_lastFilled);
		cont_1.addChild(infoConts[1]);
		labels[1] = new Label(INFO_NAME[1], 0xFFFFFFFF, 18);
		labels[1].setHeight(32);
		labels[1].setClipToContentWidth(true);
		infoConts[1].addChild(labels[1]);
		infoComps[1] = new Component();
		infoComps[1].setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
		infoComps[1].setMargin(5, 0, 0, 0);
		infoComps[1].setFillParentHeight(true);
		infoComps[1].setContent(new MoneyContent(0xFFFFFF00));
		infoConts[1].addChild(infoComps[1]);
		
		infoConts[3] = new Container();
		infoConts[3].setWidth(160);
		infoConts[3].setHeight(32);
		infoConts[3].setMargin(140, 42, 0, 0);
		infoConts[3].setLayoutManager(LMStack.horizontal_lastFilled);
		cont_1.addChild(infoConts[3]);
		labels[3] = new Label(INFO_NAME[3], 0xFFFFFFFF, 18);
		labels[3].setHeight(32);
		labels[3].setClipToContentWidth(true);
		infoConts[3].addChild(labels[3]);
		infoComps[3] = new Component();
		infoComps[3].setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
		infoComps[3].setMargin(5, 0, 0, 0);
		infoComps[3].setFillParentHeight(true);
		MoneyContent content = new MoneyContent(0xFFFFFF00);
		// Only cell 3 gets a placeholder value; the others stay blank until setMyWarInfo fills
		// them.
		content.setValue(" "); 
		infoComps[3].setContent(content);
		infoConts[3].addChild(infoComps[3]);
		
		//是否自动作战
		autoFight = new ChoiceGroup((byte) 1, LMFlow.LeftToRight);
		autoFight.setWidth(120);
		autoFight.setHeight(32);
		autoFight.setMargin(300, 12, 0, 0);
		autoFight.setSelectedAction(autoAction);
		cont_1.addChild(autoFight);
		autoFight.addChoiceItem(GameApp.Instance().getXmlString(R.string.wxol_campfight_15_text), 0xFFFFFFFF, 18).setWidth(120);
		
		
		joinButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_campfight_16_text));
		joinButton.setSize(80, 60);
		joinButton.setMargin(0, 10, 9, 0);
		joinButton.setHAlign(HAlign.Right);
		joinButton.setOnTouchClickAction(joinAction);
		cont_1.addChild(joinButton);
		
		
	}
	
	// 更新自己的阵营大战信息
	private void setMyWarInfo() {
		MoneyContent maxWinContent = ((MoneyContent)infoComps[0].content());
		// Streak values are cast to int before being joined to the string, so they print as
		// numbers even when the getter returns a narrower type.
		maxWinContent.setValue(" " + (int) myInfo.getMaxContinueWin());
		MoneyContent curWinContent = ((MoneyContent)infoComps[1].content());
		curWinContent.setValue(" " + (int) myInfo.getCurContinueWin());
		MoneyContent creditContent = ((MoneyContent)infoComps[2].content());
		creditContent.setValue(" " + myInfo.getCredit());
		MoneyContent gameMoneyContent = ((MoneyContent)infoComps[3].content());
		gameMoneyContent.setValue(" " + myInfo.getGameMoney());
		// The join button stays usable only while the player has not joined.
		joinButton.setCanUse(!myInfo.getIsJoin());
		inspire.setText(GameApp.Instance().getXmlString(R.string.wxol_campfight_10_text) + 
				myInfo.getInspire() + "%");
	}
	
	// 初始化所有玩家的信息 阵营类别 等级 角色姓名
	private void initActorList(CampsWarActors campsWarActors) {
		// 总的倒计时
		setCountDown(campsWarActors.getTime());
		
		// 清空相关信息
		for(int i = 0; i < lTrees.length; ++i){
			lTrees[i].clearChildNode();
			rTrees[i].clearChildNode();
		}
		
		if (campsWarActors.getActors()!= null) {
			for(int i = 0; i < campsWarActors.getActors().length; ++i) {
				addActor(campsWarActors.getActors()[i]);
			}
		}
		
		// 初始化前三名
		for (int i = 0; i < topPlans.length; ++i) {
			topPlans[i].setActor(null);
		}
		
		if (campsWarActors.getTop3() != null) {
			GameActor[] top3 = campsWarActors.getTop3();
			for (int i = 0; i < top3.length; ++ i) {
				// The slot is chosen by the actor's type value, so each top-three actor must carry
				// a type from 0 to 2.
				topPlans[top3[i].getActorType()].setActor(top3[i]);
			}
			return;
		}	
	}
	
	private void addActor(GameActor actor) {
		byte actorType = actor.getActorType();
		short level = actor.getLevel();
		// Band lookup: level 45 fails 15-39, matches 40-59 and gives index 1; a level in no band
		// keeps the default 0.
		int index = 0;
		for (int i = 0; i < LEVEL.length; ++i) {		
			if (level >= LEVEL[i][0] && level <= LEVEL[i][1] ) {
				index = i;
				break;
			}
		}
		TreeView.TreeItem item;
		// Type 0 players go to the left tree in one colour and type 1 to the right in another; any
		// other type is not shown. The band node is expanded so the new name is visible.
		switch(actorType) {
			case 0:
				item = new TreeView.TreeItem(actor.getName(), 18, 10, 0xFFFF4200);
				item.setMargin(5, 5);
				item.rooNode().setSkin(treeItemSkin);
				lTrees[index].addNode(item);
				lTrees[index].expand(true);
				break;
			case 1:
				item = new TreeView.TreeItem(actor.getName(), 18, 10, 0xFF00FF9E);
				item.setMargin(5, 5);
				item.rooNode().setSkin(treeItemSkin);
				rTrees[index].addNode(item);
				rTrees[index].expand(true);
				break;
		}		
	}
	
	/**
	 * Finds the band from the actor's current level and removes the first child node whose text
	 * equals the actor's name; if the level now maps to another band, or no name matches, nothing
	 * is removed.
	 */
	private void delActor(GameActor actor) {
		byte actorType = actor.getActorType();
		short level = actor.getLevel();
		int index = 0;
		List<Component> list;
		for (int i = 0; i < LEVEL.length; ++i) {		
			if (level >= LEVEL[i][0] && level <= LEVEL[i][1] ) {
				index = i;
				break;
			}
		}
		switch(actorType) {
		case 0:
			list = lTrees[index].originalChildren();
			for(Component comp : list){
				if(comp instanceof TreeView.TreeItem){
					final TreeView.TreeItem item = (TreeView.TreeItem)comp;
					if(item.getText().equals(actor.getName())){
						lTrees[index].delNode(item);
						// Stops after the first match, so only one node is removed when two
						// players share a name.
						break;
					}
				}
			}
			break;
		case 1:
			list = rTrees[index].originalChildren();
			for(Component comp : list){
				if(comp instanceof TreeView.TreeItem){
					final TreeView.TreeItem item = (TreeView.TreeItem)comp;
					if(item.getText().equals(actor.getName())){
						rTrees[index].delNode(item);
						break;
					}
				}
			}
			break;
		}	
	}
		
	private void changeActors(WarActorsChange actorChange) {
		// 玩家变化：0 加入，1 离开
		if (actorChange.getActorsChange() != null) {
			ActorChange[] actors = actorChange.getActorsChange();
			for (int i = 0; i < actors.length; ++i) {		
				switch (actors[i].getType()) {
					case 0:
						addActor(actors[i].getActor());
						break;
					case 1:
						delActor(actors[i].getActor());
						break;
				}
			}
		}
		
		// Unlike initActorList, this only overwrites and shows the slots named in the packet;
		// other top-three panels keep their current actor.
		if (actorChange.getTop3Change() != null) {
			GameActor[] actors = actorChange.getTop3Change();
			for (int i = 0 ; i <actors.length; ++i) {
				topPlans[actors[i].getActorType()].setActor(actors[i]);
				topPlans[actors[i].getActorType()].setVisible(true);
			}
			return;
		}		
	}
	
	// 加入对战信息
	private void addMatchInfo(MatchInfoList list) {
		// A null info array leaves the log unchanged.
		if (list.getInfos() != null) {
			MatchInfo[] infos = list.getInfos();
			// The player's ID is read once and used both when trimming the oldest row and when
			// filtering new ones.
			int myID = AccountActorDelegate.instance.mAccountActor().getAccountID();
			for (int i = 0; i < infos.length; ++i) {
				if(matchInfoList.size() == MAX_INFOS) {
					MatchInfo old = matchInfoList.remove(0);
					// contList holds the rows shown, so the dropped record's row, when the filter
					// shows it, is its first. The row is removed only if it is still in the list box.
					if (choiceSelect == 0 || old.getWinnerID() == myID || old.getLoserID() == myID) {
						final RichText text = contList.get(0);
						if(mList.containsChild(text)) {
							mList.rmvItem(text);
						}
						contList.remove(0);
					}
				}
				// The record is stored even when the filter hides it, so switching to the
				// whole-camp view later still shows it.
				matchInfoList.add(infos[i]);
				// The my-matches view shows only the player's records.
				if (choiceSelect == 1 && infos[i].getWinnerID() != myID && infos[i].getLoserID() != myID)
					continue;
				RichText text = new RichText(infos[i].toString(), 0xFFFFFFFF, 18);
				text.setFillParentWidth(98);
				text.setClipToContentHeight(true);
				text.setMargin(5, 5, 0, 0);
				text.setHAlign(HAlign.Center);
				final LineSkin skin = new LineSkin(0xFF775BFC, 1, 8);
				text.setSkin(skin);
				mList.addItem(text);
				contList.add(text);				
				// Scrolls after each added row so the newest record is in view.
				mList.scrollToBottom();
			}
			return;
		}		
	}
	
	/**
	 * Runs when the filter choice changes. It clears the visible rows and contList together and
	 * rebuilds both from matchInfoList, keeping the two in the same order.
	 */
	private IAction choiceSelectedAction=new IAction()
	{
		public void execute(Event context)
		{
			int select=choice.getSelectIndex()[0];
			
			// Selecting the item already active does nothing, so rows are not rebuilt without
			// need.
			if(choiceSelect!=select)
			{
				mList.clearChild();
				contList.clear();
				switch(select)
				{
					case 0:
						// 整个阵营战斗信息
						for (MatchInfo info : matchInfoList) {
							RichText text = new RichText(info.toString(), 0xFFFFFFFF, 18);
							text.setFillParentWidth(98);
							text.setClipToContentHeight(true);
							text.setMargin(5, 5, 0, 0);
							text.setHAlign(HAlign.Center);
							final LineSkin skin = new LineSkin(0xFF775BFC, 1, 8);
							text.setSkin(skin);
							
							mList.addItem(text);
						
							contList.add(text);				
						}						
						break;
					case 1:
						// 我的战斗信息
						AccountActor m_aa= AccountActorDelegate.instance.mAccountActor();
						// Keeps only records where the player is winner or loser, the same test
						// addMatchInfo applies while the my-matches filter is on.
						for(MatchInfo info : matchInfoList) {
							if (info.getWinnerID() == m_aa.getAccountID() || 
									info.getLoserID() == m_aa.getAccountID()) {
								RichText text = new RichText(info.toString(), 0xFFFFFFFF, 18);
								text.setFillParentWidth(98);
								text.setClipToContentHeight(true);
								text.setMargin(5, 0, 0, 0);
								text.setHAlign(HAlign.Center);
								final LineSkin skin = new LineSkin(0xFF775BFC, 1, 8);
								text.setSkin(skin);
								
								mList.addItem(text);
						
								contList.add(text);		
							}
						}
						break;
				}
				// Stored only after the rebuild, so addMatchInfo's trimming keeps matching the
				// rows now shown.
				choiceSelect=(byte)select;
				mList.scrollToBottom();
			}
		}
	};
	
	// 处理阵营大战相关的网络消息
	private IAction netAction=new IAction(){
		public void execute(Event context)
		{
			// Every event bound to this action is a NetPacket; the payload is read into a new data
			// object before being applied.
			final NetPacket netPacket=(NetPacket)context;
			Packet packet = netPacket.packet;			
			switch (packet.getOpCode()) {
				case 8305:
					CampsWarActors warActors = new CampsWarActors();
					packet.get(warActors);
					initActorList(warActors);
					break;
				case 8306:
					myInfo = new MyWarInfo();
					packet.get(myInfo);
					setMyWarInfo();
					break;
				case 8309:
					WarActorsChange actorChange = new WarActorsChange();
					packet.get(actorChange);
					changeActors(actorChange);
					break;
				case 8308:
					MyWarInfoChange myInfoChange = new MyWarInfoChange();
					packet.get(myInfoChange);
					// Each field of the change packet is applied only when its has-flag is set,
					// and each one updates both myInfo and its display cell.
					if(myInfoChange.hasMaxContinueWinChange()){
						MoneyContent maxWinContent = ((MoneyContent)infoComps[0].content());
						myInfo.setMaxContinueWin(myInfoChange.getMaxContinueWinChange());
						maxWinContent.setValue(" " + (int) myInfo.getMaxContinueWin());
					}
					if(myInfoChange.hasCurContinueWinChange()){
						MoneyContent curWinContent = ((MoneyContent)infoComps[1].content());
						myInfo.setCurContinueWin(myInfoChange.getCurContinueWinChange());
						curWinContent.setValue(" " + (int) myInfo.getCurContinueWin());
					}
					if(myInfoChange.hasCreditChange()){
						MoneyContent creditContent = ((MoneyContent)infoComps[2].content());
						myInfo.setCredit(myInfoChange.getCreditChange());
						creditContent.setValue(" " + myInfo.getCredit());
					}
					if(myInfoChange.hasGameMoneyChange()){
						MoneyContent gameMoneyContent = ((MoneyContent)infoComps[3].content());
						myInfo.setGameMoney(myInfoChange.getGameMoneyChange());
						gameMoneyContent.setValue("  " + myInfo.getGameMoney());
					}
					// Reply to the join request: the button's state follows the new joined flag,
					// and a toast confirms the change.
					if(myInfoChange.hasIsJoinChange()){
						myInfo.setIsJoin(myInfoChange.getIsJoinChange());
						joinButton.setCanUse(!myInfo.getIsJoin());
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_campfight_7_text));
					}
					// 鼓舞的飘窗
					if(myInfoChange.hasInspireChange()){
						// A zero inspire value shows one notice and leaves the stored percentage
						// as it is; any other value shows another notice and becomes the new
						// percentage.
						if (myInfoChange.getInspireChange() == 0) {
							view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_8_text));
						} else {
							view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_9_text));
							myInfo.setInspire(myInfoChange.getInspireChange());
							inspire.setText(GameApp.Instance().getXmlString(R.string.wxol_campfight_10_text) + myInfo.getInspire() + "%");
						}
					}
					// 是否自动作战
					if(myInfoChange.hasIsAutoChange()) {
						myInfo.setIsAutoFight(myInfoChange.getIsAutoChange());
						// The notice is placed over the auto-fight toggle, but only when
						// auto-fight is turned on; turning it off shows nothing.
						if (myInfo.getIsAutoFight()) {
							view.setpos(autoFight.clientArea());
							view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_11_text));
						}
					}					
					break;
				case 8310:
					// Closes at once only when the window is both active and visible; otherwise it
					// leaves fightOver set instead.
					if(instance.isActive() && instance.isVisible()) {
						close();
					} else {
						fightOver = true;
					}
					
					break;
				case 8312:
					MatchInfoList list = new MatchInfoList();
					packet.get(list);
					addMatchInfo(list);
					break;
			}			
		// Every bound packet is consumed here, including ones whose opcode matches no case.
		context.consume();
		}		
	};
	// 参与阵营大战
	private IAction joinAction=new IAction(){
		public void execute(Event context)
		{
			// Sends only when the button is usable, myInfo is loaded and the player has not
			// joined; the button is then disabled until a 8308 reply sets the joined state.
			if(joinButton.isCanUse())
			{
				if(myInfo!=null && !myInfo.getIsJoin())
				{
					// Waits for the 8308 reply before the request is queued, so the reply that
					// re-enables the button falls inside the wait.
					NetWaiting.startWait((short) 8307, (short) 8308);
					Packet packet = Packet.creatSendPacket((short) 8307);
					GameApp.Instance().getNetThread().pushPacket(packet);
					joinButton.setCanUse(false);
				}
			}
			
			context.consume();
		}
	};
	
	// 普通花币鼓舞
	private IAction normalInspire=new IAction(){
		public void execute(Event context)
		{
			Packet packet;
			// 判断当前是否已经达最大鼓舞次数
			if(myInfo != null) {
				AccountActor m_aa= AccountActorDelegate.instance.mAccountActor();
				// The inspire value is a percentage, so 100 is the cap; at or above it, only a
				// notice is shown over the button.
				if(myInfo.getInspire() < 100) {
					// While this flag is true a confirmation dialog is shown first; otherwise the
					// request is sent straight away.
					if (ExpensesConst.campsNormalInspire) {
						StringBuffer sb = new StringBuffer();
						// The message interleaves white and yellow colour tokens so the cost of
						// 500 and the account's experience value stand out from the text.
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_17_text));
						sb.append("@{#FFFFFF00}");
						sb.append(500);
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_18_text));
						sb.append("@{#FFFFFF00}");
						sb.append(m_aa.getExperience());
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_19_text));
						ExpensesDialog.instance.setInfo(GameApp.Instance().getXmlString(R.string.wxol_campfight_12_text), sb.toString());
						ExpensesDialog.instance.clearBtnArea();
						// Both dialog actions set the flag to the inverse of the dialog's choice
						// box, so once that box is checked later taps skip the dialog and send
						// directly.
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								ExpensesConst.campsNormalInspire = !ExpensesDialog.instance.getChoiceSelect();
							}						
						});
						// The send path builds a MyWarInfo with inspire 0 and mask 128 and queues
						// it as 8311; the result comes back as a 8308 inspire change.
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								Packet packet = Packet.creatSendPacket((short) 8311);
								MyWarInfo info = new MyWarInfo();
								info.setInspire((byte) 0); // 0：普通鼓舞
								info.maskField(128);
								packet.put(info);
								GameApp.Instance().getNetThread().pushPacket(packet);
								// 显示飘窗
								view.setpos(buts[1].clientArea());
								ExpensesConst.campsNormalInspire = !ExpensesDialog.instance.getChoiceSelect();
							}							
						});
						ExpensesDialog.instance.open(true);
					} else {
						// Same request as the dialog's send action, without confirmation.
						packet = Packet.creatSendPacket((short) 8311);
						MyWarInfo info = new MyWarInfo();
						info.setInspire((byte) 0); // 0：普通鼓舞
						info.maskField(128);
						packet.put(info);
						GameApp.Instance().getNetThread().pushPacket(packet);
						// 显示飘窗
						view.setpos(buts[1].clientArea());
					}
				} else {
					// 显示飘窗
					view.setpos(buts[1].clientArea());
					view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_20_text));
				}				
			}
			context.consume();
		}
	};
	
	// 真金鼓舞
	private IAction realMoneyInspire=new IAction(){
		public void execute(Event context)
		{
			Packet packet;
			// 判断当前是否已经达最大鼓舞次数
			if(myInfo != null) {				
				if(myInfo.getInspire() < 100) {
					AccountActor m_aa= AccountActorDelegate.instance.mAccountActor();
					// Same flow as normal inspire, but the dialog shows a cost of 10 against the
					// account's real money, and the request carries inspire 1.
					if(ExpensesConst.campsRealInspire) {
						StringBuffer sb = new StringBuffer();
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_21_text));
						sb.append("@{#FFFFFF00}");
						sb.append(10);
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_22_text));
						sb.append("@{#FFFFFF00}");
						sb.append(m_aa.getRealMoney());
						sb.append("@{#FFFFFFFF}");
						sb.append(GameApp.Instance().getXmlString(R.string.wxol_campfight_23_text));
						ExpensesDialog.instance.setInfo(GameApp.Instance().getXmlString(R.string.wxol_campfight_13_text), sb.toString());
						ExpensesDialog.instance.clearBtnArea();
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								ExpensesConst.campsRealInspire = !ExpensesDialog.instance.getChoiceSelect();
							}						
						});
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								Packet packet = Packet.creatSendPacket((short) 8311);
								MyWarInfo info = new MyWarInfo();
								info.setInspire((byte) 1); // 1：真金鼓舞
								info.maskField(128);
								packet.put(info);
								GameApp.Instance().getNetThread().pushPacket(packet);
								// 显示飘窗
								view.setpos(buts[0].clientArea());
								// Updates the skip flag from the dialog's choice box, as the first
								// added action does.
								ExpensesConst.campsRealInspire = !ExpensesDialog.instance.getChoiceSelect();
							}							
						});
						ExpensesDialog.instance.open(true);
					} else {
						packet = Packet.creatSendPacket((short) 8311);
						MyWarInfo info = new MyWarInfo();
						info.setInspire((byte) 1); // 1：真金鼓舞
						info.maskField(128);
						packet.put(info);
						GameApp.Instance().getNetThread().pushPacket(packet);
						// 显示飘窗
						view.setpos(buts[0].clientArea());
					}
					
					
				} else {
					// 显示飘窗
					view.setpos(buts[0].clientArea());
					view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_campfight_20_text));
				}				
			}
			context.consume();
		}
	};
	
	private IAction autoAction=new IAction(){
		public void execute(Event context)
		{
			// Runs on every change of the auto-fight toggle, sending the new state as 8313 and
			// waiting for the 8308 reply.
			NetWaiting.startWait((short) 8313, (short) 8308);
			byte[] select = autoFight.getSelectIndex();
			Packet packet = Packet.creatSendPacket((short) 8313);
			final MyWarInfo info = new MyWarInfo();
			// getSelectIndex gives null when the single item is not selected, which is sent as
			// false.
			info.setIsAutoFight(select != null);
			info.maskField(64);
			packet.put(info);
			GameApp.Instance().getNetThread().pushPacket(packet);
			// 显示飘窗
			view.setpos(autoFight.clientArea());			
		}
	};
		
	/**
	 * Each call sets the real-money inspire button and the auto-fight toggle visible only while
	 * function 63 or 62 respectively is open.
	 */
	public void refresh() {
		if(Functions.myFunctions.isOpenFunction((short) 63)) {
			buts[0].setVisible(true);
		} else {
			buts[0].setVisible(false);
		}
		if(Functions.myFunctions.isOpenFunction((short) 62)) {
			autoFight.setVisible(true);
		} else {
			autoFight.setVisible(false);
		}
		// Called on every refresh, before any request is sent.
		autoFight.setMultiSelect(null);
		// Requests the player's war info only when none is held, for example on first use or after
		// onClosed reset it; the reply is 8306.
		if(myInfo ==null) {
			NetWaiting.startWait((short) 8304, (short) 8306);
			Packet packet = Packet.creatSendPacket((short) 8304);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}
	
	/**
	 * One of the three top-ranked panels: a 50x50 head icon on the left with the name and a wins
	 * line stacked to its right.
	 */
	private class TopPlan extends Container{
		Component comp_icon;
		Label lab_name;
		Label lab_wins;
		GameActor actor;
		
		public TopPlan() {
			setFillParentHeight(100);
			setVAlign(VAlign.Center);
			setMargin(4, 0, 0, 0);
			setSkin(new StrokeContent(0x7F000000, 0xFF775BFC));
			setFillParentWidth(28);
			
			comp_icon= new Component();
			comp_icon.setVAlign(VAlign.Center);
			comp_icon.setSize(50,50);
			comp_icon.setMargin(5, 0, 0, 0);
			addChild(comp_icon);
			
			lab_name = new Label(" ", 0xFFFFFF00, 18);
			lab_name.setClipToContent(true);
			lab_name.setStroke(true);
			lab_name.setStrokeColor(0xFF000000);
			lab_name.setMargin(60, 5, 0, 0);
			
			addChild(lab_name);
			
			lab_wins = new Label("10" + GameApp.Instance().getXmlString(R.string.wxol_campfight_24_text) , 0xFFFF00FF, 18);
			lab_wins.setClipToContent(true);
			lab_wins.setStroke(true);
			lab_wins.setStrokeColor(0xFF000000);
		
			// The top margin adds the name label's height, so the wins line sits below the name.
			lab_wins.setMargin(60, 10 + lab_name.height(), 0, 0);
			addChild(lab_wins);
		}

		/**
		 * Null clears the icon and texts and hides the panel; a non-null actor loads its head
		 * icon, shows its name, and shows its appearance value followed by the wins suffix, then
		 * makes the panel visible.
		 */
		void setActor(final GameActor actor2) {
			this.actor = actor2;
			if (actor == null) {
				this.comp_icon.setSkin(null);
				this.lab_name.setText("");
				this.lab_wins.setText("");
				this.setVisible(false);				
			} else {
				this.comp_icon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actor2.getIcon())));
				this.lab_name.setText(actor2.getName());
				this.lab_wins.setText(actor2.getAppearance() + GameApp.Instance().getXmlString(R.string.wxol_campfight_24_text));
				this.setVisible(true);				
			}
		}
	}
}
