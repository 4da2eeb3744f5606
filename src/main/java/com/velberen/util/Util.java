/*
 * Keeps the remembered accounts in the database and in Conet.usersData in step, stores the session
 * from a login reply into Conet, checks connectivity and input formats, and encodes request
 * parameters into the single Base64 field the platform server expects.
 */
package com.velberen.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.velberen.bean.User;
import com.velberen.biz.UserDao;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK工具类：本地账号、网络检查、请求参数编码
 */
public class Util {
	/** 用户名：字母、数字、下划线，4到20位 */
	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");

	/**
	 * 登录窗口打开时调用：读出本地记住的账号
	 */
	public static void init(SharedPreferences pfUser, Activity activity) {
		GetUsersData(activity);
	}

	/**
	 * 从数据库读出记住的账号到 Conet.usersData（最近登录的在前）
	 */
	public static void GetUsersData(Context context) {
		// A new list replaces the old one instead of changing it, so anyone still holding the old
		// list keeps the stale copy.
		Conet.usersData = new ArrayList<User>(new UserDao(context).queryAll());
	}

	/**
	 * 检查网络
	 * @param isToast 没有网络时是否提示
	 * @return true：没有可用网络
	 */
	public static boolean checkInter(Context context, boolean isToast) {
		boolean noNet = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// isConnected is false while a network is still connecting, which also counts as no
			// network here.
			noNet = info == null || !info.isConnected();
		} catch (SecurityException e) {
			// 没有 ACCESS_NETWORK_STATE 权限时无法判断，交给请求本身去失败
			noNet = false;
		}
		// The return value is inverted: true means offline.
		if (noNet && isToast) {
			Toast(context, "网络连接异常,请检查网络");
		}
		return noNet;
	}

	/**
	 * 拼接请求参数并编码，结果作为表单字段 i 发给平台服务器：
	 * key=URL编码的值，用 & 连接，整串 UTF-8 后 Base64（NO_WRAP）。
	 * ParseData.deciphering 是它的逆运算。
	 */
	public static String SplitJointStr(Map<String, String> data) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's iteration order, which has no fixed order for a HashMap. Keys are
		// written as they are and only values are encoded. For example, {"a":"x y"} becomes
		// "a=x+y" and then "YT14K3k=".
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		try {
			// NO_WRAP leaves out line breaks, so the result fits in one form field.
			return Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * 保存账号到本地数据库（同名覆盖）；保存发生在登录、注册时，没有登录时间的记为现在
	 */
	public static void saveUserInfor(User user, Context context) {
		// A last time of 0 means none was ever set.
		if (user.getLastTime() == 0) {
			user.setLastTime(System.currentTimeMillis());
		}
		new UserDao(context).save(user);
	}

	/**
	 * 保存登录（注册）返回的会话：sess_id → Conet.session_id，uid → Conet.uid，
	 * 有 money 时为钱包余额
	 */
	public static void saveUserInfor(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing key clears the previous value to an empty string. Invalid JSON throws in
			// the constructor before any assignment, so every earlier value stays as it was.
			Conet.session_id = obj.optString("sess_id", "");
			Conet.uid = obj.optString("uid", "");
			if (obj.has("money")) {
				// The balance changes only when the reply has money; optDouble gives 0 when the
				// value is not a number.
				Conet.WallMoney = obj.optDouble("money", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 账号已在本地时，记下本次登录时间和是否记住密码，并设为当前账号
	 * @return 账号在本地存在时为 true
	 */
	public static boolean updataUserLastTime(Context context, UserDao dao, String userName, int isRemember) {
		User user = dao.findByName(userName);
		if (user == null) {
			return false;
		}
		user.setLastTime(System.currentTimeMillis());
		user.setState(isRemember);
		dao.update(user);
		// Conet.user is the object loaded from the database, while the reload below fills
		// usersData with new objects, so the two are not the same instances.
		Conet.user = user;
		// Reloading brings the new login time and state into usersData.
		GetUsersData(context);
		return true;
	}

	/**
	 * 更新本地账号的密码
	 */
	public static void updataUserPassword(UserDao dao, String userName, String passWord) {
		// Does nothing for an account that is not saved locally. Unlike updataUserState, it leaves
		// Conet.usersData with the old password.
		User user = dao.findByName(userName);
		if (user != null) {
			user.setPassword(passWord);
			dao.update(user);
		}
	}

	/**
	 * 更新本地账号是否记住密码（1 记住，0 不记住）
	 */
	public static void updataUserState(UserDao dao, String userName, int state) {
		User user = dao.findByName(userName);
		if (user != null) {
			user.setState(state);
			dao.update(user);
			// The in-memory entries are updated as well, so the list reflects the new state
			// without a reload.
			for (User u : Conet.usersData) {
				if (u.getUsername().equals(userName)) {
					u.setState(state);
				}
			}
		}
	}

	/** 用户名格式：字母、数字、下划线，4到20位 */
	public static boolean checkUserName(String userName) {
		// For example, "abc" fails because it has only 3 characters, while "user_01" passes.
		return userName != null && USERNAME.matcher(userName).matches();
	}

	/** 密码长度 6 到 20 位 */
	public static boolean checkPassWord(String passWord) {
		// Length is counted in UTF-16 chars, and any characters are allowed.
		return passWord != null && passWord.length() >= 6 && passWord.length() <= 20;
	}

	public static void Toast(Context context, String text) {
		// Toast.makeText needs a thread with a Looper, normally the UI thread.
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}
}
