/*
 * Sends a game-info request to the platform server and turns the JSON reply into a GameInfor.
 * Missing numbers become 0 and missing strings become null.
 */
package com.velberen.biz;

import com.velberen.bean.GameInfor;
import com.velberen.util.Conet;
import com.velberen.util.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息（公告、兑换比例、货币名称）
 */
public class GameInforBiz extends FatherBiz {

	/**
	 * 向平台服务器取本游戏的信息：{g:"gi", gid, qid}。
	 * 要在子线程调用（访问网络）。
	 * @return 服务器返回 r==0 时的游戏信息，否则 null
	 */
	public GameInfor getGameInfor() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "gi");
		data.put("gid", Conet.gid);
		data.put("qid", Conet.qid);
		try {
			// getString and getResult come from FatherBiz; any result code other than 0 gives
			// null.
			String strResult = getString(Util.SplitJointStr(data), false);
			if (getResult(strResult) != 0) {
				return null;
			}
			JSONObject obj = new JSONObject(strResult);
			GameInfor infor = new GameInfor();
			// optInt yields 0 when status or exchange is missing or not a number, so a reply
			// without status falls to showing the notice.
			infor.setStatus(obj.optInt("status", 0));
			infor.setTitle(decode(obj, "title"));
			infor.setNotice(decode(obj, "notice"));
			infor.setUrl(decode(obj, "url"));
			infor.setExchange(obj.optInt("exchange", 0));
			infor.setCurrency(decode(obj, "currency"));
			return infor;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 取字符串字段（服务器按 UTF-8 URL 编码），没有该字段时为 null */
	private static String decode(JSONObject obj, String key) throws JSONException {
		if (!obj.has(key) || obj.isNull(key)) {
			return null;
		}
		try {
			// Decoding also turns '+' into a space.
			return URLDecoder.decode(obj.getString(key), "UTF-8");
		} catch (IllegalArgumentException e) {
			// Text that is not valid URL encoding, such as a lone '%' in '50%', makes URLDecoder
			// throw, so the raw string is returned instead.
			return obj.getString(key);
		} catch (java.io.UnsupportedEncodingException e) {
			return obj.getString(key);
		}
	}
}
