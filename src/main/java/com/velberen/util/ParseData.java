/*
 * Turns a Base64 reply from the platform server back into its UTF-8 text.
 */
package com.velberen.util;

import android.util.Base64;

import java.io.IOException;

/**
 * 平台服务器返回数据的解码
 */
public class ParseData {
	/**
	 * 解码服务器返回：返回体是 UTF-8 文本（JSON）的 Base64，解出原文。
	 * 与 Util.SplitJointStr 的编码互逆：deciphering(SplitJointStr(map)) 得到拼接串 key=value&…
	 * ClassNotFoundException 为调用方保留的声明，这里不会抛出。
	 */
	public static String deciphering(String data) throws IOException, ClassNotFoundException {
		try {
			// Trimming drops whitespace around the body. Android's Base64 throws
			// IllegalArgumentException for bad input, and that is turned into an IOException so
			// callers handle a single failure type; a null data throws NullPointerException.
			return new String(Base64.decode(data.trim(), Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new IOException("bad reply: " + e.getMessage());
		}
	}
}
