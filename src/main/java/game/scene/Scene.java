/*
 * Lazily created singleton that drives the map scene. In STATE_GAME, update moves the camera with
 * myActor and detects teleport points, and onDraw paints the map, the roles and the map-switch
 * indicator. netAction is the single routing point for packets: the send paths in update and
 * getSyncAction pass their packets to it, and it hands them to the network thread, while it
 * decodes others into role syncs, NPC updates, battle and reward screens. initlized must set
 * curMapData, and myActor must be assigned, before touch, sync or teleport handling run.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import com.game.app.GameApp;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.NpcActor;
import data.actor.NpcActorUpdater;
import data.map.JumpMap;
import data.map.MapData;
import data.map.MapList;
import data.newBattle.BattleDesc;
import data.newBattle.MapReward;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.map.GameMap;
import game.res.animi.CSprite;
import game.ui.boss.BossViewWnd;
import game.ui.map.MapInitView;
import game.ui.map.MapListScreen;
import game.ui.map.MapRewardScreen;
import game.ui.scene.GameRoles;
import game.ui.scene.GameScene;
import game.ui.task.ScreenTaskView;
import game.ui.view.NpcDialog;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;
import mgui.timer.Timer;

/**
 * 场景管家(负责场景初始化,刷新等)
 * 单例模式
 */
public final class Scene extends Drawable implements IAction {
	public static boolean isShowMirror = true;
	public final static byte MAX_MIRROR = 40; // 40 个参考角色	
	public final static byte STATE_GAME = 0; 
	public final static byte STATE_BATTLE = 1;
	public static byte state = STATE_GAME;
	/**
	 * Counts completed loops of goSprite; after 15 loops onDraw hides it.
	 */
	private byte goShowCount;

	/**
	 * A notice starts half the player's height above the given y and is only drawn once
	 * paintReward sets show; building one reads myActor, so myActor must be set.
	 */
	private class Notice{ // 讯息通知
		boolean show;
		String text; int y;
		Notice(String text, int y) {
			this.text = text;
			this.y = y - myActor.h / 2;
		}
	}
	private CSprite goSprite;
	private static Scene instance;
	public static Scene getIns() {
		if(instance == null)
			instance = new Scene();
		return instance;
	}
	
	private Scene() { 
	} // 构造函数
	
	public JumpMap curJumpMap;
	public ArrayList<Notice> rewardList = new ArrayList<Notice>(); // 奖励列表	
	/**
	 * Windows passed to the low layer's closeAllWnd on teleport; addWindow adds each window at
	 * most once, compared by identity.
	 */
	public ArrayList<Window> cityWndList = new ArrayList<Window>();

	private short targetNpc = 0;
	
	public void setTargetNpc(short npc) { targetNpc = npc; }
	
	public void setTargetActor(int actorID) { this.targetActor = actorID; }
	public Actor getMyActor() { return myActor; }
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getMyY() {
		return myActor.y;
	}
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		Scene.state = state;
	}
	public GameMap getMapInfo() {
		return GameScene.instance.getGameMap();
	}
	
	public Actor myActor;
	int targetActor;
	public int standX, standY; 	// 站立点 X Y pos
	public static MapData curMapData; 

	public static Timer syncTimer;

	/**
	 * Returns the player to the stand point, resets its battle state to 0 and recentres the camera
	 * on the new born position.
	 */
	public IAction resetPosAction = new IAction() { // 角色回到站立点
		public void execute(Event event) {
			myActor.setX(standX);
			myActor.bornX = standX;
			Camera.instance.setTo(myActor.bornX, myActor.bornY);
			myActor.battleActor.setState((byte) 0);
			event.consume();
		}
	};

	public void addNotice(String notice) { // 添加游戏通知
		// Notices are dropped unless the game window is both active and visible.
		if(GameWnd.instance.isActive() && 
		   GameWnd.instance.isVisible())
			rewardList.add(new Notice(notice, getIns().getMyY()));
	}
	public void initlized(MapData map) { // 场景初始化
		// Pending reward notices belong to the old map, so they are cleared before the new map
		// data is installed.
		rewardList.clear();
		curMapData = map;
		GameScene.instance.mapInitlized(map);
	}
	
	public void update() {
		super.update();
		if(state == STATE_GAME){
			GameRoles.instance.update();
			if(myActor != null){
				GameScene.instance.moveCamera(myActor.getX(), myActor.getY(), myActor.getDirect());
				// Teleport checks are skipped entirely while a network wait is in progress.
				boolean inG = NetWaiting.isInWaiting();
				if(!inG) {
					// tpState works as a latch: at 0, touching a teleport point (ret is its index,
					// -1 for none) sends one map-list request using that index into the map's
					// teleport IDs and sets the state to 1; nothing more is sent until the player
					// leaves every teleport point, which resets it to 0, so standing on a point
					// does not resend each frame.
					if(myActor.getTpState() == 0){ // 传送状态
						byte ret = GameScene.instance.getGameMap().isCollidesWithTp(myActor.getX(), myActor.getY());
						if(ret > -1){
							MainFrame.Instance().getMidLayer().closeAllWnd();
							MainFrame.Instance().getLowLayer().closeAllWnd(getIns().cityWndList);
							MapListScreen.instance.open(true);
							NetWaiting.startWait((short) 12291, (short) 12292);
							Packet p = Packet.creatSendPacket((short) 12291);
							MapList ml = new MapList();
							ml.setSceneID(curMapData.getMapID());
							ml.setTpID(curMapData.getTpID()[ret]);
							ml.maskField(5);
							p.put(ml);
							NetPacket packet = new NetPacket(p);
							Scene.getIns().netAction.execute(packet);
							myActor.setTpState((byte) 1);
						}
					} 
					else {
						byte ret = GameScene.instance.getGameMap().isCollidesWithTp(myActor.getX(), myActor.getY());
						if(ret == -1)
							myActor.setTpState((byte) 0);
					}
				}
			}
		}		
	}

	/**
	 * 显示或关闭地图切换标识
	 */
	public void setCSpriteShow(boolean show) {
		if(show){
			// Showing reuses an existing sprite; both branches restart the loop count.
			if(goSprite == null){
				goSprite = new CSprite(312); 
				goSprite.setAction(0, 0, null);
			}
			this.goShowCount = 0;
		}
		else{
			if(goSprite != null){
				goSprite.free();
				goSprite = null;
			}
			this.goShowCount = 0;
		}
	}

	public void onDraw(Canvas canvas, Component host) { // 渲染
		if(state == STATE_GAME) {
			GameScene.instance.paint(canvas);
			GameRoles.instance.paint(canvas);		
			if(goSprite != null){ // 地图切换标识
				// Drawn 150 px left of the right screen edge at mid height.
				goSprite.paint(canvas, GameApp.Instance().width() - 150, 
						GameApp.Instance().height() / 2, 0, 0, null);
				goSprite.nextFrame(0);
				// goShowCount rises each time the last frame is reached, so it counts loops; once
				// it reaches 15, setCSpriteShow(false) frees the sprite.
				if(goShowCount < 15) {
						if(goSprite.m_nCurFrame == goSprite.getNumAFrame() - 1) 
							goShowCount ++;
				} 
				else
					this.setCSpriteShow(false);
			}
		}
	}
	public boolean isBlock(int col, int row) { // 判断场景是否阻塞
		return GameScene.instance.getGameMap().isBlock(col, row); 
	}
	public boolean isBlockByPixel(int x, int y) { // 按像素判断是否阻塞
		return GameScene.instance.getGameMap().isBlockByPixel(x, y);
	}
	
	public void initActors() { // 游戏逻辑数据初始化
		GameRoles.instance.rolesInitlized();
	}
	public void initCamera() { // 镜头定位
		Camera.instance.setTo(myActor.getX(), myActor.getY());
	}	
	
	public IAction netAction = new IAction() {
		public void execute(Event event) {
			NetPacket packet = (NetPacket)event;
			// The listed opcodes are packets built locally for sending and are queued on the
			// network thread.
			switch(packet.packet.getOpCode()) {			
			case 8224 :
			case 12291 :
			case 12295 :
			case 24577 :
				GameApp.Instance().getNetThread().pushPacket(packet.packet);
				break;
			case 12296 :
				// Sync packets arriving while the map init view is active are consumed and
				// ignored.
				if(MapInitView.instance.isActive()) {
					event.consume();
					return;
				}
				// Player sync is applied only on maps of type 0 or 3.
				if(curMapData.getMapType() == 0 ||
				   curMapData.getMapType() == 3) {
					MapData parMap = new MapData();
					packet.packet.get(parMap);
					AccountActor curps[] = parMap.getMirrorActor();
					recMapSync(curps); //同步玩家
				}
				break;
			case 12297 :
				NpcActorUpdater nu = new NpcActorUpdater();
				packet.packet.get(nu);
				short targetID = nu.getNpcID();
				Npc npc = getNpcAt(targetID);
				if(npc != null)
					npc.updateNpc(nu);
				// The open dialog is rebuilt only when it shows the NPC with the same ID.
				if(npc != null && NpcDialog.instance.isActive()){
					Npc curNpc = NpcDialog.instance.getNpc();
					if(curNpc.getActorData().getNpcID() == npc.getActorData().getNpcID()){
						NpcDialog.instance.setNpc(npc);
						NpcDialog.instance.refreshTask();
						NpcDialog.instance.refreshFunction();
						NpcDialog.instance.resetHeight();
					}
				}
				break;
			case 24578 : {
				BattleDesc desc = new BattleDesc();
				packet.packet.get(desc);
				GameWnd.instance.viewBattleScreen(desc);
				}
				break;
			case 24580 : {
				MapReward reward = new MapReward();
				packet.packet.get(reward);
				MapRewardScreen.instance.setMapReward(reward);
				}
				break;
			}
			// Every packet is consumed here, including opcodes with no case.
			event.consume();
		}
	};

	private void recMapSync(AccountActor[] curps) {
		GameRoles.instance.recMapSync(curps);
	}
	
	public void setMirrorVisible(boolean isShow) {
		GameRoles.instance.setMirrorVisible(isShow);
	}
	
	public MirrorActor getMirrorActor( int gameID ) { // 获得场景中ID为id的player
		return GameRoles.instance.getMirrorActor(gameID);
	}

	// 地图点击事件
	public void execute(Event event) {
		// On maps of type 3, touches only steer the hero in the boss window when it is active.
		TouchEvent pe = (TouchEvent)event;
		int x = pe.x, y = pe.y;
		
		if(state == STATE_GAME)
		{
			if(GameScene.instance.getMapData().getMapType() == 3) {
				if(BossViewWnd.instance.isActive())
					BossViewWnd.instance.heroMove(x, y);
			}
			else 
			{
				if(ScreenTaskView.instance.isActive())
					ScreenTaskView.instance.loseFocus();
				// Touches with y under 254 are moved to 270 before reaching myActor, while
				// GameRoles gets the original event; a tap at (300,100) sends the player toward
				// (300,270).
				if(y < 254)
					y = 270;
				GameRoles.instance.pointEvent(pe);
				myActor.pointerEvent(x, y);
			}
		}
		event.consume();
	}

	public short getTargetNpc() {
		return targetNpc;
	}
	public Npc getNpcAt(short npcID) {
		return GameRoles.instance.getNpcAt(npcID);
	}
	
	public NpcActor getNpcActorAt(short npcID){
		return GameRoles.instance.getNpcActorAt(npcID);
	}
	
	public GameActor getGameActorAt(int actorID) {
		AccountActor account = AccountActorDelegate.instance.mAccountActor();
		GameActor[] actors = account.getRoles();
		// Linear search over the account's roles; null when no role has the ID.
		for(int i = 0; i < actors.length; i ++) {
			if(actors[i].getActorID() == actorID)
				return actors[i];
		}
		return null;
	}
	
	public IAction getSyncAction() {
		// Each call builds a new action; it sends the player's position only when a map is loaded,
		// the map type is 0 or 3 and the player is moving, with coordinates cast to short.
		return new IAction() {
			public void execute(Event event) {
				if(Scene.curMapData == null ||
				   !(curMapData.getMapType() == 0 ||
				     curMapData.getMapType() == 3) ||
				   !myActor.isMove())
					return;
					
				Packet sendPacket = Packet.creatSendPacket((short) 12295); // 封包
				GameActor self = new GameActor(); //角色同步信息 
				self.setMapX((short)myActor.getX());
				self.setMapY((short)myActor.getY());
				self.maskField(3073);
				sendPacket.put(self);
				NetPacket packet = new NetPacket(sendPacket);
				Scene.getIns().netAction.execute(packet);
				}
			};
	}
	
	public void autoMove() {
		if(curJumpMap != null) {
			int cityID = curJumpMap.getCityMapID();
			// A pending jump is acted on and cleared only when the player is already on its city
			// map; otherwise it is kept for a later call.
			if(curMapData.getMapID() == cityID) { //在同一张图上
				short tpPos[];
				// A field map takes priority over an NPC. Targets are converted from world to
				// screen coordinates by subtracting the camera's left and top, matching the touch
				// coordinates that pointerEvent receives from execute.
				if((curJumpMap.getFieldMapID()) > 0) { // 调到传送点
					tpPos = GameScene.instance.getGameMap().getTp(0);
					myActor.pointerEvent(tpPos[0] - Camera.instance.left(), 
							 			tpPos[1] - Camera.instance.top());
					MapListScreen.instance.setTaskMapID(curJumpMap.getFieldMapID());
				}
				else if((curJumpMap.getNpcID()) > 0) { // 任意的NPC
					// The NPC must exist on this map, because the result is used without a null
					// check.
					Npc npc = getNpcAt(curJumpMap.getNpcID());
					int gameX = npc.x - Camera.instance.left();
					int gameY = npc.y - Camera.instance.top();
					targetNpc = npc.getActorData().getNpcID();
					myActor.pointerEvent(gameX, gameY);
				}
				curJumpMap = null;
			}
		}
	}
	public void addWindow(Window wnd) {
		for(Window w : cityWndList) {
			if(w == wnd)
				return;
		}
		cityWndList.add(wnd);
	}
	
	public void free() {
		GameScene.instance.destroy(false);
	}
	
	/**
	 * 奖励文字 动画
	 */
	public void paintReward(Canvas g, int cx) {
		int size = rewardList.size();
		Notice notice;
		// First pass runs backwards so removals do not skip entries; it drops notices that have
		// reached the ceiling of the player's y minus h minus 60.
		for(int i = size - 1; i >= 0; i--){
			notice = rewardList.get(i);
			if(notice.y <= myActor.y - myActor.h - 60){
				notice.y -= 5;
				rewardList.remove(i);
			}
		}
		size = rewardList.size();
		// Only the first notice becomes visible immediately. Each visible notice rises 3 px per
		// call, and the next one is shown once the gap passes 25 px. With the player at y 400 and
		// h 60, a notice starting at 370 reveals the next after 9 rises (gap 27) and reaches the
		// ceiling of 280 after 30 rises.
		for (int i = 0; i < size; i++) {
			notice = rewardList.get(i);
			if(!notice.show) {
				if(i == 0)
					notice.show = true;
				continue;
			}
			if(notice.y > myActor.y - myActor.h - 60)
				notice.y -= 3;
			if(i < size - 1) {
				Notice next = rewardList.get(i + 1);
				if(!next.show && next.y - notice.y > 25) // 与下一个的距离
					next.show = true;
			}
			TextDrawer.drawTextSide(g, notice.text, cx, notice.y, HAlign.Center, VAlign.Top,
									Color.BLACK, 0xFFFF4E00, 20);
		}
	}
}
