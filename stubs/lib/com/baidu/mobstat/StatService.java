/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService from Baidu's mtj SDK jar,
 * not served by any registry). Analytics only: every call is a no-op.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
