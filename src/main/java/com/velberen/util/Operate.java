/*
 * Entry points for the host game, all held in static state. init stores the callbacks and the game
 * and device parameters in Conet, then fetches game info on a background thread and reports the
 * result on the UI thread. startMain waits up to 30 seconds for that thread before it shows the
 * single login dialog. payMoney records the recharge parameters and opens the quick-pay screen.
 * The float view methods install a back listener and hand the work to FloatView. init is expected
 * to run before the other calls.
 */
package com.velberen.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velberen.activity.BuyRechargeDialogActivity;
import com.velberen.activity.MainPagerActivityDialog;
import com.velberen.activity.R;
import com.velberen.bean.Body;
import com.velberen.bean.GameInfor;
import com.velberen.biz.GameInforBiz;
import com.velberen.floatwindow.util.FloatView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.xmlpull.v1.XmlPullParser;

/**
 * SDK对外接口：初始化、登录、充值、悬浮窗
 */
public class Operate {
	/** 登录、初始化回调 */
	public static CallbackListener backListener;
	/** 返回键、支付回调 */
	public static LoadPayCallBackLinstener loadPayBackLinstener;
	/** 调用 init 的游戏界面 */
	public static Activity mActivity;

	/** 正在拉取游戏信息的线程；登录窗口等它结束再打开 */
	private static Thread initThread;
	/**
	 * Kept so that startMain can see a dialog already showing and avoid opening a second one.
	 */
	private static MainPagerActivityDialog mainDialog;

	/**
	 * 初始化SDK：记下回调与游戏参数，读出设备号、IP、推广id，
	 * 然后在子线程向平台取游戏信息（公告等），完成后在界面线程回调 init(是否取到)
	 * @param mainActivityName 游戏主界面类名（本SDK不用它启动界面）
	 */
	public static void init(Activity activity, String gid, String packageName, String mainActivityName,
			CallbackListener listener, LoadPayCallBackLinstener loadPayListener) {
		mActivity = activity;
		backListener = listener;
		loadPayBackLinstener = loadPayListener;
		Conet.gid = gid;
		Conet.packageName = packageName;
		// These values are written before the thread starts, and Thread.start makes them visible
		// to that thread.
		Conet.imei = readImei(activity);
		Conet.ip = readIp();
		Conet.qid = readQid(activity);

		initThread = new Thread() {
			public void run() {
				final GameInfor infor = new GameInforBiz().getGameInfor();
				// A failed fetch keeps the previous gameInfor, which is null on the first run, and
				// reports false.
				if (infor != null) {
					Conet.gameInfor = infor;
				}
				// The callback is posted to the UI thread so that the listener can touch views.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (backListener != null) {
							backListener.init(infor != null);
						}
					}
				});
			}
		};
		initThread.start();
	}

	/**
	 * 打开登录窗口（已打开时不重复打开）；初始化还在取游戏信息时等它结束
	 */
	public static void startMain(final Activity activity) {
		final Runnable show = new Runnable() {
			public void run() {
				// The check runs on the UI thread, so two startMain calls made close together
				// still open only one dialog.
				if (mainDialog != null && mainDialog.isShowing()) {
					return;
				}
				mainDialog = new MainPagerActivityDialog(activity, R.style.velberen_myDialogTheme);
				// Dismissing the dialog reports false through loginBackKey, and showing it reports
				// true.
				mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (backListener != null) {
							backListener.loginBackKey(false);
						}
					}
				});
				mainDialog.show();
				if (backListener != null) {
					backListener.loginBackKey(true);
				}
			}
		};
		// A local copy fixes which thread is awaited, even if init runs again and replaces
		// initThread.
		final Thread loading = initThread;
		if (loading != null && loading.isAlive()) {
			new Thread() {
				public void run() {
					try {
						// The wait happens on its own thread so that the UI thread stays free.
						// After a timeout or an interruption the dialog opens anyway, possibly
						// without game info.
						loading.join(30000);
					} catch (InterruptedException e) {
					}
					activity.runOnUiThread(show);
				}
			}.start();
		} else {
			// If init has finished or was never called, the dialog opens at once, still through
			// runOnUiThread, so startMain can be called from any thread.
			activity.runOnUiThread(show);
		}
	}

	/**
	 * 打开充值：先到绑定卡快捷支付，它拉取绑定卡列表，没有绑定卡时转到充值中心
	 * @param serverId 游戏服务器id
	 * @param money 充值金额（元）
	 * @param extra 透传给充值服务器的附加信息
	 */
	public static void payMoney(final Activity activity, int serverId, int money, String extra) {
		// These are stored in Conet before the activity starts, so the activity reads them from
		// there.
		Conet.sid = serverId;
		Conet.money = money;
		Conet.extra = extra == null ? "" : extra;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The list passed as BodyList is always empty, so the activity starts with no
				// cards in its extras.
				activity.startActivity(new Intent(activity, BuyRechargeDialogActivity.class)
						.putParcelableArrayListExtra("BodyList", new ArrayList<Body>()));
			}
		});
	}

	/**
	 * 显示悬浮按钮；菜单关闭后按钮回到上次贴靠的位置
	 */
	public static void showFloatView(Activity activity, int x, int y, boolean useLastPoint) {
		// Replaces any earlier listener. When the menu closes with isEffect true, the button is
		// shown again at its last point on FloatView.mActivity, unless that activity is null or
		// finishing.
		FloatView.keyBackListener = new FloatView.KeyBackListener() {
			public void onClickBack(boolean isEffect) {
				Activity act = FloatView.mActivity;
				if (isEffect && act != null && !act.isFinishing()) {
					FloatView.showFloatView(act, 0, 0, true);
				}
			}
		};
		FloatView.showFloatView(activity, x, y, useLastPoint);
	}

	/**
	 * 移除悬浮按钮
	 */
	public static void destoryFloatView(Context context) {
		FloatView.destoryFloatView(context);
	}

	/** 设备号：IMEI，拿不到（无权限）时用 ANDROID_ID */
	@SuppressWarnings("deprecation")
	private static String readImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId throws SecurityException without the phone-state permission, and
				// that exception is caught below.
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			// ANDROID_ID is used when no device id could be read; if both are missing the result
			// is an empty string.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 本机第一个非回环 IPv4 地址，没有时为空串 */
	private static String readIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// A 4-byte address is IPv4, while IPv6 addresses have 16 bytes. Which address
					// counts as first depends on the order in which the interfaces are enumerated.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 推广id：res/xml/velberen_tuiguang_id.xml 中第一个带 id 属性的元素的 id，
	 * 或第一段文字；没有该文件时为 "0"
	 */
	private static String readQid(Context context) {
		XmlResourceParser parser = null;
		try {
			// getXml throws Resources.NotFoundException when the resource is missing, and that
			// case falls through to the default.
			parser = context.getResources().getXml(R.xml.velberen_tuiguang_id);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// The first id attribute on any start tag wins. For example, <qid id="123"/>
					// gives "123", and failing that <qid>123</qid> also gives "123"; text that is
					// only whitespace is skipped.
					String id = parser.getAttributeValue(null, "id");
					if (id != null && id.trim().length() > 0) {
						return id.trim();
					}
				} else if (event == XmlPullParser.TEXT) {
					String text = parser.getText();
					if (text != null && text.trim().length() > 0) {
						return text.trim();
					}
				}
				event = parser.next();
			}
		} catch (Resources.NotFoundException e) {
			// 没有推广id文件：用默认值
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		// "0" is also returned when the file has no usable id or text, or when parsing throws.
		return "0";
	}
}
