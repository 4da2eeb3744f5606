/*
 * Runs the full-screen loading screen used during login and map changes. It advances a step
 * counter on each update() call and shows the progress as a bar, step and percent text, plus a
 * random tip. initlized (and reset) starts at STATE_LOGIN. The counter moves on as account and
 * task data arrive, then waits until recMapData supplies the map and jumps to the map-loading
 * steps. The last step closes the window, and onClosed then sets up the new map's windows, sync
 * timer and music from the stored MapData.
 */
package game.ui.map;

import android.graphics.Bitmap;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.TaskDataDelegate;
import game.res.ResManager;
import game.scene.Scene;
import game.ui.JJC.JJCView;
import game.ui.boss.BossViewWnd;
import game.ui.menuBar.MenuBar;
import game.ui.scene.GameScene;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.ProgressUpdate;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;
import game.ui.system.MusicPlayer;
import game.ui.task.ScreenTaskView;
import game.ui.task.TaskItemClickAction;
import game.ui.view.NpcDialog;
import game.ui.view.OtherPlayerView;
import game.ui.view.UserHeadView;

import java.util.Random;

import mgui.app.platform.MainFrame;
import mgui.control.Label;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;
import mgui.timer.Timer;

public class MapInitView extends Window implements ProgressUpdate {
	public static final byte STATE_LOGIN = 0;
	public static final byte STATE_INIT_MAP = 1;
	public static MapInitView instance = new MapInitView();
	/**
	 * Loading tips; initlized shows one of them, chosen at random.
	 */
	public static final String[] NOTICE = {
			GameApp.Instance().getXmlString(R.string.wxol_map_init_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_3_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_4_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_5_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_6_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_7_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_8_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_9_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_10_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_11_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_12_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_13_text),
			GameApp.Instance().getXmlString(R.string.wxol_map_init_14_text) };
	private Label label;
	private Label notice;
	private Component progress;
	private ProgressInsideSkin skin;
	/**
	 * Set by recMapData and read by the scene-loading step and initializeNewMap; onClosed needs it
	 * to be non-null.
	 */
	private MapData curMapData;
	/**
	 * Current loading step, from STATE_LOGIN up to STATE_INIT_MAP + 8, where the window closes.
	 */
	private byte initStep;

	public void recMapData(MapData mapData) {
		GameWnd.instance.init();
		MainFrame.Instance().getMidLayer().closeAllWnd();
		if (NpcDialog.instance.isActive()) {
			NpcDialog.instance.close();
		}
		curMapData = mapData;
		// Jumps straight to the scene-loading step (3) whatever step is current, which releases
		// the wait held at STATE_INIT_MAP + 1.
		initStep = MapInitView.STATE_INIT_MAP + 2;
	}
	
	private MapInitView() {
		setFillParent(true);
		setSkin(new ColorSkin(0xff000000));

		label = new Label();
		label.setHAlign(HAlign.Center);
		label.setVAlign(VAlign.Bottom);
		label.setClipToContent(true);
		label.setTextColor(0xffffffff);
		label.setTextSize(20);
		label.setMargin(0, 0, 0, 40);
		addComponent(label);
		
		progress = new Component();
		progress.setHAlign(HAlign.Center);
		progress.setVAlign(VAlign.Bottom);
		progress.setSize(400, 30);
		progress.setContent(XmlSkin.load(R.drawable.ui_progress_xml));
		progress.setMargin(0, 0, 0, 70);
		skin = new ProgressInsideSkin();
		// The bar runs from 0 to 100, so the percent values set in updateMapInitView map directly
		// onto it.
		skin.setMaxCount(100);
		skin.setSkin(XmlResManager.load(R.drawable.ui_progress_inside_xml));
		progress.setSkin(skin);
		addComponent(progress);

		// Registers this view as the progress skin's ProgressUpdate callback.
		skin.setUpdate(this);

		notice = new Label();
		notice.setStroke(true);
		notice.setStrokeColor(0xff000000);
		notice.setTextColor(0xff00ff00);
		notice.setHAlign(HAlign.Center);
		notice.setVAlign(VAlign.Bottom);
		notice.setTextSize(18);
		notice.setMargin(0, 0, 0, 10);
		notice.setClipToContent(true);
		addComponent(notice);
	}

	public void initlized() {
		skin.setCurCount(0);
		label.setText("");
		initStep = STATE_LOGIN;
		Random random = new Random(System.currentTimeMillis());
		int index = random.nextInt(NOTICE.length);
		notice.setText(NOTICE[index]);
	}

	@Override
	public void onOpened() {
		// The old map's scene is freed before the loading background is set up.
		releaseOldMap();
		Bitmap back = ResManager.loadBitmap_ImgUi(99);
		ImageSkin imgSkin = new ImageSkin(back);
		imgSkin.setAlign(HAlign.Center, VAlign.Center);
		setContent(imgSkin);
		super.onOpened();
	}

	@Override
	public void onClosed() {
		// Frees UI image 99, loaded in onOpened, then sets up the new map once the loading window
		// is gone.
		setContent(null);
		ResManager.freeUiImg(99);
		super.onClosed();
		initializeNewMap();
	}

	private void releaseOldMap() {
		MapData md = GameScene.instance.getMapData();		
		if (md != null) {
			if (md.getMapType() == 3)
				BossViewWnd.instance.close();
		}
		GameWnd.instance.visibleFalse();
		GameWnd.instance.setVisible(false);		
		Scene.getIns().free();
	}

	private void initializeNewMap() {
		// Only map types 0 and 3 get extra setup; every other type goes straight to the common
		// steps below.
		switch (curMapData.getMapType()) {
		case 0:
			// The null check means the repeating 1000-interval sync timer and the city window list
			// are set up only once, until reset() clears them.
			if (Scene.syncTimer == null) {
				Scene.syncTimer = new Timer(1000, Scene.getIns().getSyncAction(), true);
				Scene.syncTimer.start();
				Scene.getIns().cityWndList.add(GameWnd.instance);
				Scene.getIns().cityWndList.add(ScreenTaskView.instance);
				Scene.getIns().cityWndList.add(MenuBar.instance.getBottom());
				Scene.getIns().cityWndList.add(MenuBar.instance.getTop());
			}
			if (AccountActorDelegate.instance.mAccountActor() != null) {
				UserHeadView.instance.refresh();
				GameWnd.instance.showHeadView(true);
			}
			break;
		case 3:
			GameWnd.instance.showHeadView(false);
			BossViewWnd.instance.open();
			break;
		}
		GameWnd.instance.visibleTrue();
		OtherPlayerView.instance.close();
		GameWnd.instance.setVisible(true);
		MusicPlayer.instance.play(R.drawable.scene, true);
		Scene.getIns().autoMove();
		if (curMapData.getMapType() == 0) {
			GameApp.setToast(curMapData.getMapName());
		}
	}

	private void updateMapInitView() {
		// Starts from the bar's current value so steps that do not set perc leave the bar where it
		// was; the values set here stay between 0 and 100, which fits in a byte.
		byte perc = (byte) instance.getCur();

		switch (initStep) {
		// 等待服务器认证完成数据同步
		case STATE_LOGIN:
			if (AccountActorDelegate.instance.isInit()) {
				NetWaiting.endWait();
				initStep++;
				perc = 13;
			}
			break;
		// 获取服务器第一包数据完成
		case STATE_INIT_MAP + 0:
			if (TaskDataDelegate.instance.getTaskList() != null) {
				initStep++;
				perc = 20;
			}
			break;
		// 等待通知切场景
		case STATE_INIT_MAP + 1:
			// Holds at 25 until recMapData moves initStep to STATE_INIT_MAP + 2.
			perc = 25;
			break;
		// 加载map逻辑
		case STATE_INIT_MAP + 2:
			GameScene.instance.destroy(false);
			GameScene.type_scene = 0;
			Scene.getIns().initlized(curMapData);
			perc = 33;
			initStep++;
			break;
		// 加载Brow
		case STATE_INIT_MAP + 3:
			if (GameApp.Instance().loadBrows()) {
				initStep++;
				perc = 64;
			} else {
				// While brows are still loading, the bar creeps up by one per update but stops at
				// 63, so it never passes the 64 set on completion.
				if (perc < 63) {
					perc++;
				}
			}
			break;
		// 加载角色、场景物件
		case STATE_INIT_MAP + 4:
			Scene.getIns().initActors();
			Scene.getIns().initCamera();
			perc = 72;
			initStep++;
			break;
		// These steps only move the bar forward, one step per update.
		case STATE_INIT_MAP + 5:
			perc = 78;
			initStep++;
			break;
		case STATE_INIT_MAP + 6:
			perc = 94;
			initStep++;
			break;
		case STATE_INIT_MAP + 7:
			perc = 100;
			initStep++;
			break;
		// 隐藏地图切场景界面
		case STATE_INIT_MAP + 8:
			// initStep is not advanced here, so the counter stays on this step until initlized
			// starts a new load.
			close();
			break;
		}
		// Shows the step against a maximum of 9 (STATE_INIT_MAP + 8). For example, once brows
		// finish loading, step 5 with perc 64 shows 5/9 and 64%.
		refresh(initStep, STATE_INIT_MAP + 8, perc, perc);
	}

	/**
	 * Stops and drops the sync timer and clears the city window list so the next type 0 map
	 * recreates them. It also clears the automatic task state and the arena battle info, then
	 * restarts the loading steps through initlized.
	 */
	public void reset() {
		if (Scene.syncTimer != null) {
			Scene.syncTimer.stop();
		}
		Scene.syncTimer = null;
		Scene.getIns().cityWndList.clear();
		ScreenTaskView.instance.reset();
		TaskItemClickAction.hasAuto = false;
		TaskItemClickAction.autoTaskID = 0;
		JJCView.instance.resetBattleInfo();
		initlized();
	}

	public void refresh(int curStep, int maxStep, int pos, int cur) {
		skin.setCurCount(cur);
		// The text reads as the resource prefix, then curStep/maxStep, a closing parenthesis and
		// pos%.
		label.setText(GameApp.Instance().getXmlString(R.string.wxol_map_init_15_text) + curStep + "/" + maxStep + ")   " + pos + "%");
	}

	public int getCur() {
		return skin.getCurCount();
	}

	@Override
	public void update() {
		updateMapInitView();
	}
}
