/*
 * Singleton that owns the loaded map: it keeps the current and previous MapData, loads the GameMap
 * from them, and sets up the Camera. mapInitlized sets the camera's stop width from the first
 * monster and sets the teleport count. paint draws the map while isInit holds and a black screen
 * otherwise. GameRoles reads the map data, the map and the stop-position fields from here.
 */
package game.ui.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.app.GameApp;

import data.actor.GameActor;
import data.map.MapData;

import game.map.Camera;
import game.map.GameMap;

/**
 * 游戏场景，负责地图加载与绘制
 */
public class GameScene {
	
	public static final byte TYPE_SCENE = 0;
	public static final byte TYPE_BATTLE = 1;
	public static final byte TYPE_CONVOY = 2;
	/**
	 * Declared before instance because static fields initialize in text order and the constructor
	 * already calls setColor on paint.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static GameScene instance = new GameScene();
	public static byte type_scene = TYPE_SCENE;
	private GameMap gameMap;
	private MapData mapData;
	private MapData previousMap;//上一张地图

	private boolean isInit;
	
	/**
	 * Package-private so GameRoles.setStopPos can advance the index and position together.
	 */
	short curMapStopPos;
	byte curMapStopPosIndex;
	
	public byte getCurMapStopPosIndex() {
        return curMapStopPosIndex;
    }
	
	public boolean isCity(){
		// True only in the plain scene type on a map of type 0; it is false before any map is
		// loaded.
		return (type_scene==TYPE_SCENE &&
				mapData!=null && 
				mapData.getMapType()==0);
	}
    
	private GameScene() {
		Camera.instance.initCamera(GameApp.Instance().width(), GameApp.Instance().height());
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.FILL);
	}
	
	public int getCameraX(){
		return Camera.instance.left();
	}
	public int getCameraY(){
		return Camera.instance.top();
	}
	
	/** 地图数据加载完成
	 *  这里设置地图的阻挡
	 * */
	public void mapInitlized(MapData mapData){
		// Saves the outgoing map so destroy(true) can return to it.
		previousMap = this.mapData;
		this.mapData = mapData;
		try {
			if(gameMap!=null)
				gameMap.release();
					
			gameMap = GameMap.load(mapData.getMapResID());
			Camera.instance.showMap(gameMap);
			
			GameActor[] actors = mapData.getMonsters();
			this.curMapStopPosIndex = 0;
			// The first stop is 100 past the first monster's x, e.g. a monster at 600 gives 700;
			// with no monster array the whole map width is used.
			if(actors!=null)
				this.curMapStopPos =  (short) (actors[0].getMapX()+100);
			else
				this.curMapStopPos =  (short) (gameMap.width());

			Camera.instance.setStopMapWidth(curMapStopPos);
			if(mapData.getTpID()!=null && mapData.getTpID().length>0){			
				gameMap.setTp((byte)mapData.getTpID().length);
			}
		
			// Reached only if loading succeeded; after an exception isInit stays unchanged and the
			// stack trace is printed.
			isInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public MapData getMapData() {
		return mapData;
	}
	
	public GameMap getGameMap() {
		return gameMap;
	}
	
	/**
	 * 释放当前场景资源
	 * @param previous 是否还原上一场景 
	 */
	public void destroy(boolean previous){
		isInit = false;
		// Reloading goes through mapInitlized, which records the current map as previous, so after
		// maps A then B, destroy(true) reloads A and leaves B as previous.
		if(previous && previousMap!=null)
			mapInitlized(previousMap);
		
	}
	
	public void moveCamera(int x, int y, byte direct){
		// Ignored until a map is loaded and outside the plain scene type.
		if(!isInit || type_scene!=TYPE_SCENE)return;
		Camera.instance.moveTo(x, y);
	}

	
	
	public void paint(Canvas canvas){
		if(isInit){
			gameMap.paint(canvas);
			gameMap.drawTp(canvas);
		}else{
			// Until a map is loaded, the whole screen is filled with the black paint.
			canvas.drawRect(0, 0, GameApp.Instance().width(), GameApp.Instance().height(), paint);
		}
			
		
	}
}
