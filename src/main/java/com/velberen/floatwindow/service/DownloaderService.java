/*
 * Runs background APK downloads keyed by URL and hands each finished file to the system package
 * installer. Each start command carries a "url" extra. The service builds at most one Downloader
 * per URL, keeps it in the downloaders map, and starts it through getDownloaderInfors. When a
 * Downloader reports completion through its callback, the service launches the installer, removes
 * the map entry and posts a notification that reopens the installer when tapped. The ORMLite
 * helper fetched in onCreate is shared by every Downloader, so onCreate must run before any
 * command is handled.
 */
package com.velberen.floatwindow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velberen.activity.R;
import com.velberen.floatwindow.db$download.Downloader;
import com.velberen.floatwindow.db$download.SQLiteHelper;
import com.velberen.floatwindow.util.Const;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloaderService extends OrmLiteBaseService<SQLiteHelper> {

	/**
	 * Set once in onCreate and passed to each new Downloader, so they all share one database
	 * helper.
	 */
	private SQLiteHelper mSQLiteHelper;
	/**
	 * Downloaders keyed by source URL. A URL found here is reused, so repeated start commands
	 * never create a second Downloader for it.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSQLiteHelper = getHelper();
		// A failure is only printed. The service keeps running, and later Downloaders still
		// receive the helper.
		try {
			mSQLiteHelper.initDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service can be restarted with a null Intent, which carries no URL, so nothing
		// is started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		String url = intent.getStringExtra("url");
		// The substring keeps the final slash and appends the URL's file name under
		// Const.EXTRA_BOOTPATH. finishDown rebuilds the same expression, so both must stay
		// identical for the installer to find the file.
		String localfile = Const.EXTRA_BOOTPATH + "/" + url.substring(url.lastIndexOf("/"));
		int threadcount = 4;
		Downloader downloader = downloaders.get(url);
		if (downloader == null) {
			Log.e("", "downloader == null");
			//通知用户开始下载
			Toast.makeText(getApplicationContext(), R.string.float_window_downloading, Toast.LENGTH_SHORT).show();
			//建立下载相关的对象
			downloader = new Downloader(url, localfile, threadcount, this, null, mSQLiteHelper);
			//给下载器设置一个回调监听，在下载完毕或下载过程中出现异常会执行
			downloader.setCallBack(new Downloader.Callback() {
				@Override
				public void finishDown(String url) {
					// When no tracked downloads are left there is nothing to install, so the
					// service stops itself.
					if (downloaders == null || downloaders.size() == 0) {
						stopSelf();
						return;
					}
					// 更新界面，给出下载完毕的提示-自动启动安装程序
					// 在通知管理器中发布小通知
					if (downloaders.containsKey(url)) {
						String _apkPath = Const.EXTRA_BOOTPATH + "/" + url.substring(url.lastIndexOf("/"));
						Intent _intent = installApk(_apkPath);
						startActivity(_intent);
						downloaders.remove(url);
						// The id is the remaining map size plus one, taken after removal. For
						// example, with three downloads the first to finish leaves two entries and
						// uses id 3.
						DownloaderService.this.showNotification(_apkPath, downloaders.size()+1);
					}
				}

				@Override
				public void errorDown(String msg) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
			downloaders.put(url, downloader);
		}
		// A download already running for this URL is left alone, and 0 is returned without calling
		// the superclass.
		if (downloader.isdownloading()) {
			return 0;
		}
		// Also runs for a Downloader already in the map that is not currently downloading, so it
		// resumes.
		downloader.getDownloaderInfors();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 在通知管理器中发布小通知，提示灯闪烁<br>
	 * 使用Notification和NotificationManager实现了
	 */
	public void showNotification(String path, int notificationId){
		//提取apk信息
		PackageManager _pm = this.getPackageManager(); 
		// Label and icon are read from the downloaded archive itself because the package is not
		// installed yet. If the file cannot be parsed, info is null and the defaults below are
		// used.
		PackageInfo info = _pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES); 
		String _appName = null;
		Bitmap _bit = null;   
		if(info != null){ 
			ApplicationInfo appInfo = info.applicationInfo; 
			if (_pm == null || appInfo == null) {
				
			} else {
				CharSequence _temp = _pm.getApplicationLabel(appInfo);
				if (_temp != null) {
					_appName = _temp.toString(); 
				}
				Drawable _icon =_pm.getApplicationIcon(appInfo);
				if (_icon != null) {
					_bit = drawToBit(_icon);
				}
			}
		}

		// 获取系统通知管理器
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知，并设置左上角的图标和提示信息以及时间
		Notification notification = new Notification(R.drawable.float_window_icon_up,
				getString(R.string.float_window_app_name),
				System.currentTimeMillis());

		// 添加通知的标志Flag 。自动清除FLAG_AUTO_CANCEL
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 闪灯

		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 消息在用户点击 Notification
																// 后默认会被清除
																// ,如果想不删除就使用这个标志位
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// 创建一个远程视图并在自定义视图中设置图标与文本内容，并将其作为通知栏设置内容
		// 定义一个Intent和一个PendingIntent，当用户点击通知时进行所指定的操作
		notification.contentView = new RemoteViews(this.getPackageName(), R.layout.float_window_custoim_notifition);
		// Falls back to the service's own drawable when the archive gave no icon. The text below
		// likewise falls back to the path.
		if (_bit == null) {
			notification.contentView.setImageViewResource(R.id.float_window_notifition_icon, R.drawable.float_window_icon_up);
		} else {
			notification.contentView.setImageViewBitmap(R.id.float_window_notifition_icon, _bit);
		}
		if (_appName != null) {
			notification.contentView.setTextViewText(R.id.float_window_notifition_text, _appName);
		} else {
			notification.contentView.setTextViewText(R.id.float_window_notifition_text, path);
		}
		
		notification.contentView.setTextViewText(R.id.float_window_notifition_text_path,path);
		//使用下载好的apk去安装
		try {
			// Any exception while building or posting the notification is only printed.
			Intent _intent = installApk(path);
			PendingIntent _pi = PendingIntent.getActivity(DownloaderService.this, 0, _intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = _pi;
			// 把Notification传递给NotificationManager
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 通知管理器取消通知<br>
	 * 使用了 NotificationManager.cancel(id)，其中id参数对应于notify中指定的id
	 */
	public void cancelNotification() {
		// 获取系统通知管理器
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 取消通知，参数id值必须和创建时的id值一致，否则通知取消失败
		notificationManager.cancel(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * 提取app应用信息
	 */
	void getappInfo(){
		String _archiveFilePath = Const.BOOTPATH + "/Law.apk"; 
		PackageManager _pm = this.getPackageManager(); 
		PackageInfo info = _pm.getPackageArchiveInfo(_archiveFilePath, PackageManager.GET_ACTIVITIES); 
		if(info != null){ 
			ApplicationInfo appInfo = info.applicationInfo; 
			_pm.getApplicationLabel(appInfo).toString();
			String packageName = appInfo.packageName;
			String versionName = info.versionName;
			Drawable _icon =_pm.getApplicationIcon(appInfo); 
			drawToBit(_icon);
		}
	}
	
	/**
	 * Rasterises the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep
	 * transparency, and opaque ones use the smaller RGB_565.
	 */
	private Bitmap drawToBit(Drawable pDrawable) {
		 Bitmap _bitmap = Bitmap
                 .createBitmap(
                		 pDrawable.getIntrinsicWidth(),
                		 pDrawable.getIntrinsicHeight(),
                		 pDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                 : Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas(_bitmap);
         // Bounds must be set before draw, or the drawable paints within whatever bounds it had
         // before instead of filling the new bitmap.
         pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
         pDrawable.draw(canvas);
		return _bitmap;
	}
	
	/**
	 * 构建安装指定apk文件的Intent
	 */
	private Intent installApk(String url) {
		Intent _intent = new Intent(Intent.ACTION_VIEW);
		// A Service is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type is what routes this VIEW intent to the system installer.
		_intent.setDataAndType(Uri.fromFile(new File(url)),
				"application/vnd.android.package-archive");
		return _intent;
	}
}
