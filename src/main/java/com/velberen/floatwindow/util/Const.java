/*
 * Fixed folders under the external storage root for SDK files, plus a timestamp used to give files
 * unique names.
 */
package com.velberen.floatwindow.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * float window constants: where screenshots and downloads are kept
 */
public class Const {
	/** the SDK's folder on the sd card */
	public static final String BOOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/velberen";
	/** downloaded apks */
	public static final String EXTRA_BOOTPATH = BOOTPATH + "/download";
	/** screenshots */
	public static final String BOOTPATH_SCREENSHOT = BOOTPATH + "/screenshot";
	/** screenshot file suffix; FileUtil.saveBitmap writes PNG for it */
	public static final String INAGE_FORMAT = ".png";

	/**
	 * the current time as a file name, e.g. 20240131_235959
	 */
	public static String dateFormat() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
		// Locale.US keeps the digits ASCII. The timestamp has one-second resolution, so two calls
		// within the same second return the same name.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}
}
