/*
 * Opens a game file by relative path, preferring a copy under ResConfig.SDCARD_ROOT and falling
 * back to the packaged assets.
 */
package com.game.app;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import game.res.ResConfig;

/** 按相对路径读取游戏文件: 先找 sdcard 上更新的文件, 再找程序自带的 assets */
public class FileTools {

	/** 文件不存在时返回 null */
	public static DataInputStream loadFile(String path) {
		InputStream is = null;
		try {
			File file = new File(ResConfig.SDCARD_ROOT + path);
			// isFile is false both for a missing path and for a directory, so both go to assets;
			// if the asset also fails to open, the result is null.
			if (file.isFile()) {
				is = new FileInputStream(file);
			} else {
				is = GameApp.Instance().getAppContext().getAssets().open(path);
			}
		} catch (Exception e) {
			return null;
		}
		// The caller owns the returned stream and must close it.
		return new DataInputStream(new BufferedInputStream(is));
	}
}
