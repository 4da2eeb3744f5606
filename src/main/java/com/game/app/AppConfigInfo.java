/*
 * Holds the fixed logical screen size and frame interval, plus the channel id and site url that
 * initialize may overwrite from the manifest meta-data.
 */
package com.game.app;

import android.app.Activity;

/** 游戏的配置信息: 逻辑屏幕大小、帧间隔与渠道信息 */
public class AppConfigInfo {
	// 逻辑屏幕宽高, 与实际屏幕相差过大时按比例缩放
	public static final short GSCR_W = 800;
	public static final short GSCR_H = 480;
	// 每帧的时间间隔(毫秒)
	public static final byte DEF_FPS = 50;

	// 渠道商运营商编号
	public static String sp_id = "1";
	// 游戏网站地址
	public static String sp_url = "";

	/** 读取清单中 meta-data 配置的渠道编号与网站, 没有配置时保持默认值 */
	public static void initialize(Activity context) {
		try {
			android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				// getString with a default keeps the current value when the key is absent.
				sp_id = meta.getString("sp_id", sp_id);
				sp_url = meta.getString("sp_url", sp_url);
			}
		} catch (Exception e) {
			// Any lookup failure leaves both channel fields at their defaults.
			e.printStackTrace();
		}
	}
}
