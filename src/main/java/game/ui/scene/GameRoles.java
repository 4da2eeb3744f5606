/*
 * Keeps every actor on the current map in one list: the player's Actor, the monsters, the NPCs and
 * the mirror actors of other accounts. rolesInitlized rebuilds that list from the map data that
 * GameScene loaded, so it must run after GameScene.mapInitlized. recMapSync then adds, moves and
 * removes mirrors as sync data arrives. Each frame, update runs every actor's logic, and paint
 * sorts the list by Y and draws it. pointEvent hit-tests NPCs and mirrors. setStopPos moves the
 * camera's stop point through the monster list that GameScene also reads.
 */
package game.ui.scene;

import android.graphics.Canvas;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.NpcActor;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.scene.Actor;
import game.scene.BaseActor;
import game.scene.MirrorActor;
import game.scene.Npc;
import game.scene.Scene;

import java.util.concurrent.CopyOnWriteArrayList;

import mgui.app.event.input.TouchEvent;

/**
 * 角色管理器
 */
public class GameRoles {
	/**
	 * Eager singleton; the private constructor keeps it the only instance.
	 */
	public static GameRoles instance = new GameRoles();
	/**
	 * Copy-on-write means the for-each loops here walk a snapshot, so adding or removing entries
	 * during a loop cannot throw a concurrent modification error.
	 */
	private CopyOnWriteArrayList<BaseActor> actorList = new CopyOnWriteArrayList<BaseActor>();
	private static final byte MAX_MIRROR = 30;
	/**
	 * Counts the mirrors added from map data in rolesInitlized; it is reset there and stops at
	 * MAX_MIRROR.
	 */
	private byte curMirrorCount ;
	private GameRoles() {
	}

	/** 获得指定id的NPC */
	public Npc getNpcAt(short npcID) {
		// Linear scan that returns the first NPC with a matching id, or null if there is none.
		int size = actorList.size();
		for(int i=0; i<size; i++){
			BaseActor current = actorList.get(i);
			if(current instanceof Npc){
				Npc npc = (Npc) current;
				if(npc.getActorData().getNpcID()==npcID){
					return npc;
				}
			}
		}
		return null;
	}
	
	/** 获得指定id的NPC数据 */
	public NpcActor getNpcActorAt(short npcID) {
		int size = actorList.size();
		for(int i=0; i<size; i++){
			BaseActor current = actorList.get(i);
			if(current instanceof Npc){
				Npc npc = (Npc) current;
				if(npc.getActorData().getNpcID()==npcID){
					return npc.getActorData();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first mirror whose account id matches, or null.
	 */
	public MirrorActor getMirrorActor(int id){
	 	for (BaseActor bActor:actorList) {
			if (bActor instanceof MirrorActor){
				MirrorActor temp=(MirrorActor)bActor;
				if (temp.getMirrorData().getAccountID()==id){
					return  temp ;
				}
			}
		}
		return null;
	}
	public void recMapSync(AccountActor[] mirrors){
		for (int i = 0; i < mirrors.length; i++) {
			if (mirrors[i]==null)continue;
			// The vigour field carries the sync state: 0 moves an existing mirror, 1 adds one, -1
			// removes it, and any other value is ignored.
			int state = mirrors[i].getVigour();
			switch (state){
				case 0: //移动
					 MirrorActor temp =(MirrorActor) getMirrorActor(mirrors[i].getAccountID());
					// Map coordinates minus the camera origin give screen coordinates; for
					// example, map x 500 with camera left 320 is sent as 180.
					if(temp != null)
						temp.getActor().pointerEvent(mirrors[i].getRoles()[0].getMapX()-Camera.instance.left(), mirrors[i].getRoles()[0].getMapY()-Camera.instance.top());
						break;
				case 1: //加入
					// The mirror is built before the checks and dropped if the account already has
					// a mirror or 20 or more mirrors are in the list.
					MirrorActor actor = new MirrorActor(mirrors[i]);
					temp =(MirrorActor) getMirrorActor(mirrors[i].getAccountID());
					if(temp == null)
					{
						int length = 0;
						 for ( BaseActor base :actorList) {
							if (base instanceof  MirrorActor)
						 	length++;
						 }
						if(length < 20 )
						 	actorList.add(actor);
					}
						break;
				case -1: //退出
					removeActor(mirrors[i].getAccountID());
					break;
				default:break;
			}
		}
	}
	/**
	 * Removes only the first mirror with the id; if none matches, nothing happens.
	 */
	private void removeActor(int actorID){
		for (BaseActor bActor : actorList) {
			if(!(bActor instanceof MirrorActor))continue;
			MirrorActor actor = (MirrorActor) bActor;
			if(actor.getMirrorData().getAccountID()==actorID){
				actorList.remove(bActor);
				break;
			}
		}
	}
	/** 地图数据加载完成，角色初始化*/
	public void rolesInitlized(){
		// Frees every old actor before clearing, so a reload does not keep the previous map's
		// actors.
		for (BaseActor bActor : actorList) {
			bActor.free();
		}
		actorList.clear();
		curMirrorCount = 0;
		MapData mapData = GameScene.instance.getMapData();
		AccountActor account = AccountActorDelegate.instance.mAccountActor();
		// 主角
		GameActor myActor = account.getRoles()[0];
		// 检测主角是否出现在传送门
		if( GameScene.instance.getGameMap().isCollidesWithTp(myActor.getMapX(), myActor.getMapY()) > -1){
			myActor.setMapX((short)(GameScene.instance.getGameMap().getTp(0)[0] - 100));
		}
		Actor mActor = new Actor(myActor);
		Scene.getIns().myActor = mActor;
		
		GameActor[] actors = mapData.getMonsters();
		NpcActor[] npcs = mapData.getNpcs();
		AccountActor[] mirrors = mapData.getMirrorActor();
		
		// The player is added first, but its place in the list depends on the Y sort that follows.
		actorList.add(mActor);
		
		int i;
		if(actors!=null){
			for(i=0; i<actors.length; i++){
				Actor actor = new Actor(actors[i]);
				actor.setDirect((byte)1);
				actorList.add(actor);
			}
		}
		
		if(npcs!=null){
			for(i=0; i<npcs.length; i++){
				Npc npc = new Npc(npcs[i]);
				actorList.add(npc);
			}
		}
		
		if(mirrors != null){
			for(i=0; i<mirrors.length; i++){
				MirrorActor actor = new MirrorActor(mirrors[i]);//玩家运动镜像
				actorList.add(actor);
				curMirrorCount ++;
				// Stops after 30 mirrors even if the map data lists more.
				if(curMirrorCount == MAX_MIRROR)
					break;
			}
		}
		sort();
	}
	
	/**
	 * Bubble sort by ascending Y, so actors further down the screen end up later and are drawn
	 * over those above them; e.g. Y values 300, 100 are swapped into 100, 300. Any exception is
	 * caught and ends the sort early.
	 */
	private void sort(){
		try {
			if(actorList==null || actorList.size()<=1)return;
			for(int i=0; i<actorList.size(); i++){
				for(int j=0; j<actorList.size()-i-1; j++){
					BaseActor current = actorList.get(j);
					BaseActor next = actorList.get(j+1);
					if(current==null || next==null){
						j--;
						continue;
					}
					
					if(current.getY()>next.getY()){
						actorList.set(j, next);
						actorList.set(j+1, current);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public boolean pointEvent(TouchEvent pe) {
		int x = pe.x;
		int y = pe.y;
		int mx = Camera.instance.left();
		int my = Camera.instance.top();
		
		int size = actorList.size();
		// Tests actors in the current list order and returns on the first hit, which sets the
		// scene target to that NPC or mirror account.
		for(int i=0; i<size; i++){
			BaseActor current = actorList.get(i);
			if(current instanceof Npc){
				Npc npc = (Npc) current;
				if(npc.isPointed(x, y, mx, my)){
					int relX = npc.getX() - mx;
					int relY = npc.getY() - my;
					Scene.getIns().setTargetNpc(npc.getActorData().getNpcID());
					return true;
				}
			} 
			else if(current instanceof MirrorActor && Scene.isShowMirror)
			{//点击镜象
				MirrorActor actor = (MirrorActor) current;
				if(actor.getActor().isPointed(x, y, mx, my)){
					int relX = actor.getX() - mx;
					int relY = actor.getY() - my;
					Scene.getIns().setTargetActor(actor.getMirrorData().getAccountID());
					return true;
				}
			}
		}
		return false;
	}
	
	public void update(){
		for (BaseActor current : actorList) {
			if(current==null)continue;
			current.logic();
		}
	}
	
	public void paint(Canvas canvas){
		int mx = Camera.instance.left();
		int my = Camera.instance.top();
		// Sorting every frame keeps the draw order right after actors move in logic().
		sort();
		for (BaseActor current : actorList) {
			if (current == null) {
				continue;
			}
			current.paint(canvas, mx, my);
		}
	}
	
	public void setStopPos() {
		GameActor[] actors = GameScene.instance.getMapData().getMonsters();
		if(actors!=null){
			int length = actors.length;
			// Advances to the next monster while one remains. With 3 monsters and index 0, the
			// index becomes 1 and the stop is monster 1's x plus 100. At index 2 the sprite is
			// hidden instead.
			if(GameScene.instance.curMapStopPosIndex < length-1){
				GameScene.instance.curMapStopPosIndex++;
				GameScene.instance.curMapStopPos = (short) (actors[GameScene.instance.curMapStopPosIndex].getMapX()+100);
				Scene.getIns().setCSpriteShow(true);
				Camera.instance.setStopMapWidth(GameScene.instance.curMapStopPos);
			}else{
				Scene.getIns().setCSpriteShow(false);
			}
		}
	}
	/** 是否存在使用指定动画编号的角色 */
	public boolean isSampleAppearance(int animiID){
		// Returns true as soon as any actor uses the animation id.
		boolean visible = false;
		for (BaseActor current : actorList) {
			if(current.getSpriteAnimiID()==animiID){
				visible = true;
				break;
			}
		}
		return visible;
	}
	public void setMirrorVisible(boolean isVisible)
	{
		// Loads animations on every mirror when showing and frees them when hiding; the mirrors
		// stay in the list either way.
		if (isVisible)
		{
			for (BaseActor bActor : actorList) {
		    	if(!(bActor instanceof MirrorActor))continue;
		    	MirrorActor temp = (MirrorActor) bActor;
		    	temp.initAnimi();
			}
		}else
		{
			for (BaseActor bActor : actorList) {
		    	if(!(bActor instanceof MirrorActor))continue;
		    	MirrorActor temp = (MirrorActor) bActor;
		    	temp.freeAnimi();
			}
		}
	}

	/**
	 * boss死亡删除boss
	 */
	public void rmvBoss() {
		for (BaseActor current : actorList) {
			if(!(current instanceof Actor))continue;
			Actor actor = (Actor) current;
			// Only the first Actor with type 4 is changed, to state 1; it is not removed from the
			// list here.
			if(actor.getActorData().getActorType()==4){
				actor.setState((byte)1);
				break;
			}
		}
	}
	


}
