/*
 * Hosts the game Scene full-screen as a single shared window and switches the overlays around it.
 * The constructor routes a fixed set of network opcodes to Scene.netAction, and one error event to
 * Scene.resetPosAction. init() must run before the scene is shown, because it sizes the Scene and
 * installs it as content. viewBattleScreen and startBattle put the scene into battle state and
 * open BattleWnd. visibleTrue and visibleFalse swap the city or field task panel, menu bar,
 * return-to-city button and chat.
 */
package com.game.wnd;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.ErrorEvent;

import data.map.MapData;
import data.newBattle.BattleDesc;
import data.task.Task;

import game.data.delegate.TaskDataDelegate;
import game.scene.Scene;
import game.ui.JJC.JJCView;
import game.ui.bloodBattle.BloodBattleView;
import game.ui.boss.BossViewWnd;
import game.ui.campFight.CampFightView;
import game.ui.chat.ChatSimple;
import game.ui.convoy.ConvoyView;
import game.ui.crossServerFight.FreeCompView;
import game.ui.crossServerFight.GuessView;
import game.ui.function.FuncionNoticeView;
import game.ui.function.FunctionNotice;
import game.ui.guide.PlayerGuideView;
import game.ui.guild.match.GuildMatchView;
import game.ui.map.MapInitView;
import game.ui.master.MasterView;
import game.ui.menuBar.MenuBar;
import game.ui.scene.GameScene;
import game.ui.task.ScreenTaskView;
import game.ui.task.TaskItemClickAction;
import game.ui.tip.Tip;
import game.ui.view.SitView;
import game.ui.view.UserHeadView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Window;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 游戏场景主窗口
 * 
 */
public final class GameWnd extends Window {
	/**
	 * Built eagerly when the class loads, and the constructor is private, so this is the only
	 * GameWnd; the packet bindings in the constructor therefore happen once.
	 */
	public static final GameWnd instance = new GameWnd();

	public UserHeadView headView = null;
	
	private Button gotoCity = null;
	/**
	 * Acts only while the button is usable and the current map type is not 0. It sends opcode
	 * 12304 carrying the map data and disables the button so repeated taps send nothing more until
	 * showGotoCity re-enables it. It then opens the map loading view refreshed with (0, 9, 0, 0).
	 * The event is consumed either way.
	 */
	private IAction gotoCityAction = new IAction()
	{
		@Override
		public void execute(final Event context) {
			if(gotoCity.isCanUse())
			{
				MapData mapData = Scene.curMapData;
				if(mapData.getMapType() != 0)
				{
					Packet packet = Packet.creatSendPacket((short) 12304);
					// The mask is cleared first so that only field 2 is marked when the map data
					// is written into the packet.
					mapData.maskReset();
					mapData.maskField(2);
					packet.put(mapData);
					GameApp.Instance().getNetThread().pushPacket(packet);
					gotoCity.setCanUse(false);
					MapInitView.instance.initlized();
					MapInitView.instance.refresh(0, 9, 0, 0);
					MapInitView.instance.open();
				}
			}
			context.consume();
		}
	};

	/**
	 * Every bound opcode shares one handler, Scene.netAction, so telling the packets apart is left
	 * to the Scene.
	 */
	private GameWnd() {
		super();
		this.setFocusScope(true);
		this.setFillParent(true);

		bindAction(NetPacket.creatMatchKey((short) 12291), Scene.getIns().netAction);
		bindAction(NetPacket.creatMatchKey((short) 24578), Scene.getIns().netAction);
		bindAction(NetPacket.creatMatchKey((short) 24580), Scene.getIns().netAction);
		bindAction(NetPacket.creatMatchKey((short) 12295), Scene.getIns().netAction);
		bindAction(NetPacket.creatMatchKey((short) 12296), Scene.getIns().netAction);
		bindAction(NetPacket.creatMatchKey((short) 12297), Scene.getIns().netAction);
		
		bindAction(ErrorEvent.creatMatchKey((short) 24577), Scene.getIns().resetPosAction);
	}

	public void init() {
		// The scene is sized to the app's width and height before it becomes this window's
		// content, and touch-down events on the window go to the Scene itself.
		Scene.getIns().setSize(GameApp.Instance().width(), GameApp.Instance().height());
		setOnTouchDownAction(Scene.getIns());
		setContent(Scene.getIns());
		Scene.getIns().setState((byte) 0);
	}

	/**
	 * The head view is the shared UserHeadView instance, cached on first show; the containsChild
	 * check keeps repeated show calls from adding it twice.
	 */
	public void showHeadView(boolean bShow) {
		if (bShow) {
			if (null == headView) {
				headView = UserHeadView.instance;
			}
			if (false == this.containsChild(headView))
				this.addComponent(headView);
		} else {
			this.removeComponent(headView);
		}
	}
	
	public void showSitDown(boolean bShow)
	{
		// Showing refreshes the sit view before making it visible; hiding also calls sendStop, so
		// leaving the sit state is reported and not just hidden.
		if(bShow)
		{
			SitView.instance.refresh();
			if (false == GameWnd.instance.containsChild(SitView.instance))
				GameWnd.instance.addComponent(SitView.instance);
			SitView.instance.setVisible(true);
		}
		else
		{
			SitView.instance.setVisible(false);
			SitView.instance.sendStop();
		}
	}

	/**
	 * Added as a child once and then only toggled visible, so hiding keeps the chat component
	 * attached.
	 */
	public void showChatView(boolean bShow) {
		if (bShow) {
			if (false == this.containsChild(ChatSimple.instance))
				this.addComponent(ChatSimple.instance);
			ChatSimple.instance.setVisible(true);
		} else {
			ChatSimple.instance.setVisible(false);
		}
	}

	/**
	 * A battle opens only when its type matches BattleWnd.type_battle and the view for that mode
	 * is active. For example, type 2 with type_battle 1 and the JJC view open sets title 84 and
	 * opens the battle window. Type 5 only queues the description in MasterView.battleList, type 7
	 * always opens, and unlisted types do nothing.
	 */
	public void viewBattleScreen(BattleDesc bDesc) {
		boolean isDo = false;

		switch (bDesc.getBattleType()) {
		case 0:
			// 野外随机怪
			if (BattleWnd.type_battle == 0 && !GameScene.instance.isCity() && !BossViewWnd.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(516);
			}
			break;
		case 1:
			if (BattleWnd.type_battle == 0 && !GameScene.instance.isCity() && BossViewWnd.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(515);
			}
			break;
		case 2:
			if (BattleWnd.type_battle == 1 && JJCView.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(84);
			}
			break;
		case 3:
			if (BattleWnd.type_battle == 1 && ConvoyView.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(517);
			}
			break;
		case 4:
			if (BattleWnd.type_battle == 1 && CampFightView.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(82);
			}
			break;
		case 5:
			if (BattleWnd.type_battle == 1 && MasterView.instance.isActive()) {
				MasterView.battleList.add(bDesc);
			}
			break;
		case 6:
			if (BattleWnd.type_battle == 1 && GuildMatchView.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(518);
			}
			break;
		case 7:
			isDo = true;
			BattleWnd.instance.setTitle(519);
			break;
		case 8:
			if (BattleWnd.type_battle == 1 && BloodBattleView.instance.isActive()) {
				isDo = true;
				BattleWnd.instance.setTitle(1600);
			}
			break;
		case 9:
			if (BattleWnd.type_battle == 1) {
				if (FreeCompView.instance.isActive()) {
					isDo = true;
					BattleWnd.instance.setTitle(1608);
					// For the free-comp case the FreeComp view is closed before the battle window
					// opens; the guess-view case leaves its view open.
					FreeCompView.instance.close();
				} else if (GuessView.instance.isActive()) {
					isDo = true;
					BattleWnd.instance.setTitle(1614);
				}
			}
			break;
		}

		if (isDo) {
			// The steps here repeat startBattle. The actor's target is set to (-100, -100) and its
			// command to 0 before battleInit receives the description.
			Scene.state = 1;
			Scene.getIns().getMyActor().setTargetPos(-100, -100);
			Scene.getIns().getMyActor().setCommand((byte) 0);
			BattleWnd.instance.battleInit(bDesc);
			if (Tip.Instance().isActive()) {
				Tip.Instance().close();
			}
			// Only type_battle 0 closes every window on the middle layer; other types keep their
			// mode windows under the battle window.
			switch (BattleWnd.type_battle) {
			case 0:
				MainFrame.Instance().getMidLayer().closeAllWnd();
				break;
			default:
				break;
			}
			BattleWnd.instance.open();
		}
	}

	/**
	 * Unlike viewBattleScreen, this does no type or active-view check, and it opens BattleWnd only
	 * if it is not already open, so it can be called while a battle window is showing.
	 */
	public void startBattle(BattleDesc desc) {
		Scene.state = 1;
		Scene.getIns().getMyActor().setTargetPos(-100, -100);
		Scene.getIns().getMyActor().setCommand((byte) 0);
		BattleWnd.instance.battleInit(desc);
		if (Tip.Instance().isActive()) {
			Tip.Instance().close();
		}
		switch (BattleWnd.type_battle) {
		case 0:
			MainFrame.Instance().getMidLayer().closeAllWnd();
			break;
		default:
			break;
		}
		if (!BattleWnd.instance.isActive())
			BattleWnd.instance.open();
	}

	/**
	 * The button is created and added on the first call only; every call re-enables it, which
	 * undoes the disable done in gotoCityAction.
	 */
	public void showGotoCity() {
		if (gotoCity == null) {
			gotoCity = new Button(GameApp.Instance().getXmlString(R.string.wxol_quit_battle));
			gotoCity.setSize(100, 40);
			gotoCity.setAlign(HAlign.Right, VAlign.Top);
			gotoCity.setMargin(0, 0, 15, 15);
			gotoCity.setOnTouchClickAction(gotoCityAction);
			this.addComponent(gotoCity);
		}
		gotoCity.setCanUse(true);
		gotoCity.setVisible(true);
	}

	public void closeGotoCity() {
		// Only hides the button; it stays a child and keeps its action, so showGotoCity can bring
		// it back.
		if (gotoCity != null) {
			gotoCity.setVisible(false);
		}
	}
	
	/**
	 * In a city it shows the task panel, city menu and pending notices, resumes auto-movement and
	 * the guide, and restores the sit view if sitting. In the field it hides the task panel and
	 * shows the return-to-city button and field menu. Chat is shown in both cases.
	 */
	public void visibleTrue(){
		// 如果到达城市就轮换出任务面板
		if (GameScene.instance.isCity()) {
			ScreenTaskView.instance.open();
			GameWnd.instance.closeGotoCity();
			MenuBar.instance.showCityMenu();
			
			if(!FuncionNoticeView.getIns().isEmpty()){//提示有相应功能
				FuncionNoticeView.getIns().open(true);
			}
			
			/**
			 * 开启自动战斗，走自动寻路
			 */
			if (TaskItemClickAction.hasAuto && TaskItemClickAction.autoTaskID > 0) {
				Task task = TaskDataDelegate.instance.getTaskAt(TaskItemClickAction.autoTaskID);
				if (task != null) {
					TaskDataDelegate.autoMove(task);
				}
			}
			ScreenTaskView.instance.refreshTask();
			if (PlayerGuideView.hasGuide) {
				PlayerGuideView.instance.refresh();
				PlayerGuideView.instance.open(true);
			}
			if(SitView.instance.isSit())
			{
				instance.showSitDown(true);
			}
			if(FunctionNotice.isNewNotice)
			{
				FunctionNotice.instance.open();
			}
		} else {
			// 到达野外关闭任务面板
			ScreenTaskView.instance.close();
			GameWnd.instance.showGotoCity();
			MenuBar.instance.showFieldMenu();
		}
		instance.showChatView(true);
	}
	
	/**
	 * Undoes visibleTrue's overlays: it closes the task panel and guide only if they are open,
	 * closes the menu bar and hides chat.
	 */
	public void visibleFalse(){
		if(ScreenTaskView.instance.isActive()){
			ScreenTaskView.instance.close();
		}
		MenuBar.instance.closeMenuBar();
		if(PlayerGuideView.instance.isActive()){
			PlayerGuideView.instance.close();
		}
		instance.showChatView(false);
	}
}
