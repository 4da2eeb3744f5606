/*
 * Runs the game as one lazily created object: initialize records the Activity, installs UI
 * defaults and picks the logical screen size, then start launches a thread whose run loop updates
 * timers and asks MainFrame to render each frame. destory stops the network thread and joins that
 * loop. GameView attaches or detaches the drawing surface. The screen_st bit field decides whether
 * frames are drawn, and the flag methods that change it also pause music. The class also opens
 * URLs, shows toasts on a dedicated looper thread, and fills GifBrowManager with up to 30 GIF
 * drawers.
 */
package com.game.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import game.res.ResManager;
import game.ui.skin.XmlResManager;
import game.ui.system.MusicPlayer;

import mgui.app.action.IAction;
import mgui.app.net.NetThread;
import mgui.app.platform.MainFrame;
import mgui.control.Window;
import mgui.gif.GifBrowManager;
import mgui.gif.GifDrawer;
import mgui.timer.Timer;

import java.util.TimerTask;

/**
 * 应用程序类
 * 该类管理整个游戏的框架以及线程调度
 * 以及该类负责渲染和逻辑的管理工作
 */

public final class GameApp implements Runnable {
	static Looper myLooper;
	public static Handler myHandler;
	static Toast toast;
	// 实例
	private static GameApp instance = null;

	// 返回实例
	public static GameApp Instance() {
		if (instance == null) {
			instance = new GameApp();
		}
		return instance;
	}

	// 对应的surfaceView
	private SurfaceView curView = null;
	// 应用程序主线程
	private Thread mThread = null;
	// 主框架
	private MainFrame mFrm = null;
	// 网络线程
	private NetThread netThread = null;

	private short width;
	private short height;

	// 动画显示刷新频率
	private byte curFps;
	/**
	 * Time in ms at which the current frame period began; run compares it with curFps to pace
	 * frames.
	 */
	private long curTime;
	// 屏幕状态标志
	private byte screen_st = 0x00;
	// 是否结束应用程序的标记
	private boolean bRunning = false;
	// 是否已经初始化过
	private boolean bHadInit = false;

	// 上下文
	Activity appContext = null;
	private Window loginWnd = null; 
	// 绑定网络线程
	public void luanchNetThread(String addr) {
		netThread.luanch(addr);
	}

	private GameApp() {
		mThread = new Thread(this);
		mFrm = MainFrame.Instance();
		netThread = new NetThread();
	}

	public void attachView(SurfaceView sv) {
		// Only a change of surface does anything; passing null when the surface is destroyed just
		// drops the reference, so run stops drawing.
		if (curView != sv) {
			curView = sv;
			if (curView != null)
				mFrm.updateRenderArea();
		}
	}

	private Rect scrRect = null;
	private void setSize(short w, short h) {
		mFrm.setBounds(0, 0, w, h);
		width = w;
		height = h;

		// scrRect is the rectangle handed to lockCanvas, so it always tracks the logical size set
		// here.
		if (scrRect == null)
			scrRect = new Rect();
		scrRect.set(0, 0, w, h);
	}

	private void initAppSize(int w, int h) {
		int d_w = Math.abs(AppConfigInfo.GSCR_W - w);
		int d_h = Math.abs(AppConfigInfo.GSCR_H - h);

		// Within 10% on both axes the device size is used unscaled; otherwise the logical size is
		// fixed to GSCR and touches are scaled, e.g. GSCR_W 800 on a 1600-wide screen gives s_x
		// 0.5.
		if (d_w < AppConfigInfo.GSCR_W / 10f && d_h < AppConfigInfo.GSCR_H / 10f) {
			TouchListener.Instance().setScale(1, 1);
			setSize((short) w, (short) h);

		} else {
			float s_x = AppConfigInfo.GSCR_W / (float) w;
			float s_y = AppConfigInfo.GSCR_H / (float) h;
			TouchListener.Instance().setScale(s_x, s_y);
			setSize(AppConfigInfo.GSCR_W, AppConfigInfo.GSCR_H);
		}
	}

	public short width() {
		return width;
	}

	public short height() {
		return height;
	}

	public void initialize(Activity context, int screen_w, int screen_h) {
		// Runs once; appContext is set before initAppSize because TouchListener.Instance, first
		// reached there, builds its GestureDetector from it.
		if (!bHadInit) {
			assert (context != null);
			appContext = context;

			mFrm.setMainFilter(MainFilter.instance);
			UIConfigInfo.initialize();
			initAppSize(screen_w, screen_h);

			bHadInit = true;
		}
	}

	public void start() {
		// The guard keeps Thread.start from being called twice on mThread, which Thread rejects.
		if (!bRunning) {
			bRunning = true;
			mThread.start();

			curFps = AppConfigInfo.DEF_FPS;
		}
	}

	// 销毁整个状态机和线程
	public void destory() {
		if (netThread != null) {
			if (netThread.isRunning()) {
				netThread.stopThread();
			}
			netThread = null;
		}

		// Clearing bRunning ends the while loop in run; join waits for the current frame to finish
		// and is retried if it throws.
		bRunning = false;
		for (boolean retry = true; retry;) {
			try {
				mThread.join();
				retry = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mThread = null;
	}

	// 将动画线程至于待命状态
	public void onHide() {
		GameApp.Instance().maskScreenFlag(SceenStatus.SCREEN_INACTIVE);
		MusicPlayer.instance.pause();
	}

	// 将动画线程唤醒
	public void onShow() {
		// Music resumes only when INACTIVE is the sole flag set, so a screen that is still off
		// stays silent.
		if (screen_st == SceenStatus.SCREEN_INACTIVE) {
			MusicPlayer.instance.resume();
		}
		GameApp.Instance().clearScreenFlag(SceenStatus.SCREEN_INACTIVE);
	}

	
	//退出游戏时候的接口
	public static IAction exitAction;
	//修改账号时候的接口
	public static IAction changeAccountAction;
	//记录登入游戏时候的状态
	public static IAction recordEnterGameAction = null;
	//设置登入游戏时候的状态
	public void setRecordEnterGameAction(IAction action){
		recordEnterGameAction =action;
	}
	public void setExitAction(IAction action){
		exitAction = action;
	}
	
	public void exit(){
		// Preferences are saved first, while appContext is still usable, then threads stop, the
		// exit callback runs and the process ends.
		RecordData.instance.saveData();
	
		destory();

		if (exitAction != null) {
			exitAction.execute(null);
		}

		appContext.finish();
		System.exit(-1);
	}

	@Override
	public void run() {

		SurfaceHolder holder = null;
		Canvas canvas = null;

		curTime = System.currentTimeMillis();

		while (bRunning) {
			try {

				canvas = null;

				// The canvas is locked only when a surface is attached and no screen flag is set.
				if (curView != null && screen_st == 0x00) {
					holder = curView.getHolder();
					canvas = holder.lockCanvas(scrRect);
					if (canvas != null)
						canvas.drawColor(-0x1000000);
				}

				// Timers and rendering run even with a null canvas, so game logic keeps advancing
				// while the screen is hidden.
				Timer.update();
				mFrm.onRender(canvas);

				long time = System.currentTimeMillis();
				// curFps acts as a frame period in ms: with curFps 50 and 20 ms spent, temp is 30
				// and the thread sleeps 15 ms.
				long temp = curTime + curFps - time;
				if (temp > 0) {
					Thread.sleep(temp >> 1);
					curTime = System.currentTimeMillis();
				} else
					curTime = time;

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Unlocking in finally posts the frame even when rendering threw, so the surface
				// is never left locked.
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public Context getAppContext() {
		return appContext;
	}

	/** 打开网页 */
	public boolean openUrl(final String url) {
		boolean flag = false;
		if (url != null && url.length() > 0) {

			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// For the explicit browser type the intent is pinned to the stock Android browser
			// activity; otherwise the system chooses.
			switch (MainFrame.Instance().getBrouwserType()) {
			case explicit:
				it.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				break;

			default:
				break;
			}

			appContext.startActivity(it);
			flag = true;
		}

		return flag;
	}

	/** 返回程序状态 */
	public byte screenFlag() {
		return screen_st;
	}

	/** 屏蔽程序状态 */
	public void maskScreenFlag(byte flag) {
		screen_st |= flag;
		// Music pauses only when the new flag set includes OFF or INACTIVE, not for IME_ON or
		// SCREEN_CLOCK alone.
		if (MusicPlayer.instance.isPlay())
			if ((screen_st & SceenStatus.SCREEN_OFF) != 0
					|| (screen_st & SceenStatus.SCREEN_INACTIVE) != 0)
				MusicPlayer.instance.pause();
	}

	/** 清楚程序状态 */
	public void clearScreenFlag(byte flag) {
		// Clears only the given bits, so other flags stay in force.
		screen_st &= ~flag;
	}

	/** 清除程序额所有状态 */
	public void clearAllFlag() {
		screen_st = 0x00;
	}

	public void backLonginWnd() {
		mFrm.closeAllWnd();
		loginWnd.open();
		if (changeAccountAction != null) {
			changeAccountAction.execute(null);
		}
	}
	
	//设置登入界面
	public void setLongWnd(Window wnd){
		loginWnd = wnd;
	}

	public NetThread getNetThread() {
		return netThread;
	}

	/** 返回线程运行状态 */
	public boolean isRunning() {
		return bRunning;
	}

	/** 加载图片 */
	public boolean loadBrows() {
		boolean is_full = false;
		// Each call loads one drawer at the next index and returns true once 30 indices are used;
		// a failed load still uses up its index and leaves that slot null.
		if (GifBrowManager.curBrowNum >= 30)
			is_full = true;
		else {
			if (GifBrowManager.brows == null)
				GifBrowManager.brows = new GifDrawer[30];

			int id = GifBrowManager.curBrowNum++;
			GifDrawer gd = ResManager.loadGifDrawer(id);
			if (gd != null)
				GifBrowManager.brows[id] = gd;
		}
		return is_full;
	}

	public static void toastCancel() {
		if (toast != null)
			toast.cancel();
	}

	public static void setToast(final String s) {
		// 1.初始化toast
		if (myHandler == null) {
			// The first call starts a one-off timer thread after 1000 ms that becomes a looper
			// thread; all toasts are built and shown from its handler.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Looper.prepare();
					myLooper = Looper.myLooper();
					myHandler = new Handler(myLooper) {
						public void handleMessage(Message msg) {
							if (msg == null) {
								return;
							}
							if (msg.obj == null) {
								return;
							}
							super.handleMessage(msg);
							LayoutInflater inflater = GameApp.Instance()
									.appContext.getLayoutInflater();
							View layout = inflater.inflate(
									R.layout.custom_toast, null);
							layout.setBackgroundDrawable(XmlResManager
									.load(R.drawable.npcdialog_skin));
							TextView text = (TextView) layout
									.findViewById(R.id.tvTextToast);
							text.setText((String) msg.obj);
							// One Toast object is reused: an existing one is cancelled before its
							// view is replaced.
							if (toast != null) {
								toast.cancel();
							} else {
								toast = new Toast(GameApp.Instance()
										.getAppContext());
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);
							}

							toast.setView(layout);
							toast.show();
						}
					};
					// On the first call myHandler is still null below, so the text is sent from
					// inside the task once the handler exists.
					if (s != null && s.length() > 0) {
						Message first = new Message();
						first.obj = s;
						myHandler.sendMessage(first);
					}
					Looper.loop();
				}
			};
			java.util.Timer timer = new java.util.Timer();
			timer.schedule(task, 1000);
		}
		// 2.发送提示信息
		if (s != null && s.length() > 0 && myLooper != null
				&& myHandler != null) {
			// Later calls post straight to the looper thread's handler.
			Message message = new Message();
			message.obj = s;
			myHandler.sendMessage(message);
		}
	}

	   public String getXmlString(int id) {
           return getAppContext().getResources().getString(id);
   }
}
