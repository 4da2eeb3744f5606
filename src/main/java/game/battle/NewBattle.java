/*
 * Runs one battle as a singleton Drawable. setStep moves it through init, play and result, and
 * update() calls the logic for the current step on each frame. initlized() switches the scene to
 * the battle map if needed and enters STEP_INIT. A black bar then widens over 10 updates before
 * STEP_PLAY builds a BattleMgr from the battle rounds. Once round_logic() reports completion,
 * STEP_RESULT shows rewards or counts down to destroy() and cleanIns(). screenX, screenY,
 * isDefrent and paint are static, so they are shared with other battle classes.
 */
package game.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;

import data.map.MapData;
import data.newBattle.BattleDesc;

import game.map.Camera;
import game.scene.Scene;
import game.ui.map.BattleRewardView;
import game.ui.scene.GameScene;
import game.ui.system.MusicPlayer;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class NewBattle extends Drawable {
	public static final byte STEP_INIT = 0;
	public static final byte STEP_PLAY = 1;
	public static final byte STEP_RESULT = 2;
	public static final byte STEP_DESTROY = 3;

	/**
	 * Pixel x columns for left and right formations and y rows, each indexed 0–2.
	 */
	public static final short[] L_X = { 287, 187, 87 };
	public static final short[] R_X = { 513, 613, 713 };
	public static final short[] Y = { 277, 364, 453 };
	public static final byte POS_L_0 = 0;
	public static final byte POS_L_1 = 1;
	public static final byte POS_L_2 = 2;
	public static final byte POS_L_3 = 3;
	public static final byte POS_L_4 = 4;
	public static final byte POS_L_5 = 5;
	public static final byte POS_L_6 = 6;
	public static final byte POS_L_7 = 7;
	public static final byte POS_L_8 = 8;
	public static final byte POS_R_0 = 10;
	public static final byte POS_R_1 = 11;
	public static final byte POS_R_2 = 12;
	public static final byte POS_R_3 = 13;
	public static final byte POS_R_4 = 14;
	public static final byte POS_R_5 = 15;
	public static final byte POS_R_6 = 16;
	public static final byte POS_R_7 = 17;
	public static final byte POS_R_8 = 18;

	public static final byte[] SKILL_ANIMI_SCREEN_POS = new byte[] { 0, 1, 2, 3, 6, 4, 10, 11, 12, 13, 16, 14 };
	private static NewBattle instance;
	public static int screenX;
	public static int screenY;
	private byte bStep;

	private int backW;
	private int backX;
	private short time;
	private boolean isShake;
	private BattleDesc bDesc;
	BattleMgr battleMgr;
	boolean isDark;
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Creates the instance lazily with no BattleDesc, so initlized() must run before it can play
	 * or draw.
	 */
	public static NewBattle getIns() {
		if (instance == null) {
			instance = new NewBattle();
		}
		return instance;
	}

	public static boolean isIns() {
		return instance != null;
	}

	public static void cleanIns() {
		if (instance != null) {
			// destroy() drops the manager and the description before the reference is cleared, so
			// the next getIns() starts fresh.
			instance.destroy();
		}
		instance = null;
	}

	public void setShake() {
		isShake = true;
	}

	private NewBattle() {
		paint.setTextSize(16f);
	}
	public static boolean isDefrent;
	public NewBattle(BattleDesc bDesc) {
		paint.setTextSize(16f);
		this.bDesc = bDesc;
	}

	/**
	 * Assigning a step also runs its setup once; the per-frame work lives in update().
	 */
	public void setStep(byte step) {
		bStep = step;
		switch (bStep) {
		case STEP_INIT:
			initBattle();
			break;
		case STEP_PLAY:
			initPlay();
			break;
		case STEP_RESULT:
			initResult();
			break;
		case STEP_DESTROY:
			destroy();
			break;
		default:
			break;
		}
	}

	public void initlized(BattleDesc bDesc) {
		this.bDesc = bDesc;
		try {
			//初始化地图
			int mapID = this.bDesc.getSceneID();
			// The map is reloaded only for a positive scene id that differs from the current map;
			// isDefrent records whether that happened.
			if(mapID > 0 && mapID != GameScene.instance.getMapData().getMapResID()){
				MapData data =new MapData();
				data.setMapResID((short)mapID);
				data.setMapType((byte)2);
				GameScene.type_scene = 1;
				GameScene.instance.mapInitlized(data);
				Camera.instance.setTo(0, 0);
				isDefrent = true;
			}else {
				isDefrent = false;
			}
			
			screenX = GameScene.instance.getCameraX();
			screenY = GameScene.instance.getCameraY();
			
			Scene.getIns().myActor.setBornX(Scene.getIns().myActor.getX());
		} catch (Exception e) {
			
		}
		
		setStep(STEP_INIT);
	}

	private void initBattle() {
		// Starts a 2000-unit timer that logicInit() reduces by 200 per update, giving 10 frames of
		// opening animation.
		time = 2000;
		backX = 380;
		backW = 40;
	}

	private void initPlay() {

		MusicPlayer.instance.play(R.drawable.battle, true);
		battleMgr = new BattleMgr(bDesc.getBRounds());
		battleMgr.round_initlized();

	}

	private void initResult() {
		// On map type 3 the result goes straight to BattleWnd and the instance is cleared at once.
		// With no reward, a 1000-unit countdown runs. With a reward, time is -1, so logicResult()
		// neither counts down nor destroys and the reward view stays open.
		if (GameScene.instance.getMapData().getMapType() == 3) {
			if (bDesc.getBHortation() != null) {
				BattleWnd.instance.battle_result = bDesc.getBHortation().getResult();
			}
			BattleWnd.instance.battleOver();
			cleanIns();
			
		} else if (bDesc.getBHortation() == null) {
			time = 1000;
			
		} else {
			time = -1;
			BattleRewardView.instance.refresh(bDesc.getBHortation());
			BattleRewardView.instance.open(true);
			
		}
	}

	@Override
	public void update() {
		switch (bStep) {
		case STEP_INIT:
			logicInit();
			break;
		case STEP_PLAY:
			logicPlay();
			break;
		case STEP_RESULT:
			// Round logic keeps running during the result step, so remaining animations still
			// advance.
			logicPlay();
			logicResult();
		default:
			break;
		}
	}

	private void logicInit() {
		if (time > 0) {
			time -= 200;
			// After 10 updates, backX has gone from 380 to -620 and backW from 40 to 540.
			backX -= 100;
			backW += 50;
			if (time <= 0) {
				time = 0;
				setStep(STEP_PLAY);
			}
		}
	}

	private void logicPlay() {
		if (battleMgr != null && battleMgr.round_logic()) {
			setStep(STEP_RESULT);
		}

	}

	private void logicResult() {

		// Takes 50 per update, so a 1000 countdown lasts 20 updates before destroy() and
		// cleanIns().
		if (time > 0) {
			time -= 50;
			if (time < 0) {
				time = 0;
			}
		} else if (time == 0) {
			destroy();
			NewBattle.cleanIns();
		}
	}

	private void destroy() {
		bStep = STEP_INIT;
		if (battleMgr != null) {
			battleMgr.round_destroy();
		}
		battleMgr = null;
		bDesc = null;
	}

	private void drawScene(Canvas g,int sx , int sy) {
		GameScene.instance.paint(g);
	}

	private void paintInit(Canvas g) {
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		// Fills a black bar from backX, backW pixels wide and 480 tall.
		g.drawRect(backX, 0, backX + backW, 480, paint);
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		// Nothing is drawn during STEP_INIT or once bDesc has been cleared by destroy().
		if (bDesc != null && bStep != STEP_INIT) {
			
			canvas.save();
			int sx = 0;
			int sy = 0;
			// The shake lasts one frame only: the 4 px offset is used once, and the flag is reset
			// before the next draw.
			if (isShake) {
				sx = 4;
				sy = 4;
				isShake = false;
			}
			drawScene(canvas,sx,sy);
			
			if (isDark) {
				canvas.drawRect(0, 0, GameApp.Instance().width(), GameApp.Instance().height(), paint);
			}
			canvas.restore();

			// Battle actors are drawn after restore(), on top of the scene and outside the saved
			// canvas state.
			if (bDesc != null && battleMgr != null) {
				battleMgr.paint(canvas, sx, sy);
			}
		}
	}
}
