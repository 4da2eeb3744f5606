/*
 * Helpers that make a path inside a folder, creating the folder when needed, and write a Bitmap to
 * a file in the format its extension implies.
 */
package com.velberen.floatwindow.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * file helpers for the float window
 */
public class FileUtil {

	/**
	 * The file pName in the folder pDir; the folder is made when missing. Returns null when the
	 * folder cannot be made.
	 */
	public static File createFile(String pDir, String pName) {
		File _dir = new File(pDir);
		// Existence is checked first because mkdirs returns false for a folder that already
		// exists, which would otherwise read as a failure.
		if (!_dir.exists() && !_dir.mkdirs()) {
			return null;
		}
		// Only a path is built here; the file itself is created later, when something writes to
		// it.
		return new File(_dir, pName);
	}

	/**
	 * Writes the bitmap to the file, as JPEG for a .jpg/.jpeg name and PNG otherwise.
	 */
	public static void saveBitmap(Bitmap pBitmap, File pFile) {
		// A recycled bitmap cannot be compressed, so in that case, and for null arguments, no file
		// is written and nothing is reported.
		if (pBitmap == null || pFile == null || pBitmap.isRecycled()) {
			return;
		}
		// Lower-casing the name lets ".JPG" and ".Jpeg" also select JPEG.
		String _name = pFile.getName().toLowerCase();
		Bitmap.CompressFormat _format = (_name.endsWith(".jpg") || _name.endsWith(".jpeg"))
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream _out = null;
		try {
			_out = new FileOutputStream(pFile);
			// Quality 100 matters only for JPEG, because PNG is lossless. An IOException is only
			// logged, so the caller cannot tell that the write failed.
			pBitmap.compress(_format, 100, _out);
			_out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (_out != null) {
				try {
					_out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
