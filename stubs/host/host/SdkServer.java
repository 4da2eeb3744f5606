/*
 * Stand-in for the SDK maker's sign-in platform server (the address in com.velberen.util.Conet.TerraceUrl), which is
 * not part of this project. It answers the four calls the SDK makes there: login (g=l), quick registration (g=qr),
 * registration (g=r) and the game notice (g=gi). A request is one form field i (GET query or POST body) made by the
 * SDK's Util.SplitJointStr and read back here with its ParseData.deciphering; a reply is the Base64 of UTF-8 JSON with
 * "r" (0 ok, 1 failed), which is what ParseData.deciphering undoes on the SDK's side. Accounts are kept in memory:
 * one ready account (USER / PASSWORD), registration and quick registration add more; every login or registration
 * hands out a fresh session id. Listens on loopback, on a port the system picks.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velberen.util.Conet;
import com.velberen.util.ParseData;

public class SdkServer implements Server {

	/** 平台接口路径 (Conet.TerraceUrl 的路径部分) */
	public static final String PATH = "/velberen/api";
	/** 预置的账号 */
	public static final String USER = "wuxia01", PASSWORD = "wuxia123", MOBILE = "13800000000";
	public static final double MONEY = 50;
	/** 公告 (g=gi): status 0 显示 NOTICE */
	public static final String TITLE = "武侠公测", NOTICE = "公测开启 充值送元宝", URL = "http://127.0.0.1/notice";
	public static final String CURRENCY = "元宝";
	public static final int EXCHANGE = 10;
	/** 登录失败与用户名已被注册时的 msg */
	public static final String MSG_LOGIN_FAILED = "用户名或密码不正确", MSG_NAME_TAKEN = "用户名已存在";

	private static class Account {
		String uid, password, mobile = "", session = "";
		double money;
	}

	private HttpServer http;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/** 每种请求 (g) 最近一次的字段 */
	private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	private int nextUid = 10001, nextQuick = 1;
	private final Random random = new Random();

	public SdkServer() {
		Account a = add(USER, PASSWORD);
		a.mobile = MOBILE;
		a.money = MONEY;
	}

	// ------------------------------------------------------------------ 启停

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				onHttp(ex);
			}
		});
		http.start();
	}

	/** Conet.TerraceUrl 指向本服务器 */
	public void aim() {
		Conet.TerraceUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	// ------------------------------------------------------------------ 供测试查看

	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	/** 账号的 uid, 没有该账号时为 null */
	public synchronized String uidOf(String username) {
		Account a = accounts.get(username);
		return a == null ? null : a.uid;
	}

	/** 最近一次发给该账号的 sess_id, 没有时为 null */
	public synchronized String sessionOf(String username) {
		Account a = accounts.get(username);
		return a == null || a.session.length() == 0 ? null : a.session;
	}

	/** 最近一次 g=action 请求的字段 (含 g), 没有收到过时为 null */
	public synchronized Map<String, String> lastRequest(String action) {
		return lastRequests.get(action);
	}

	/** 账号的钱包余额 */
	public synchronized double moneyOf(String username) {
		return accounts.get(username).money;
	}

	/**
	 * 钱包付款 (PayServer 的余额支付): 用户 uid 以会话 session 付 cash, take 时扣下; 答不能付的原因, 能付时为 null
	 */
	synchronized String wallet(String uid, String session, double cash, boolean take) {
		for (Account a : accounts.values())
			if (a.uid.equals(uid)) {
				if (session.isEmpty() || !session.equals(a.session))
					return "登录已失效，请重新登录";
				if (a.money < cash)
					return "余额不足";
				if (take)
					a.money -= cash;
				return null;
			}
		return "账号不存在";
	}

	// ------------------------------------------------------------------ 请求

	private void onHttp(HttpExchange ex) throws IOException {
		String form = "POST".equals(ex.getRequestMethod()) ? new String(readAll(ex.getRequestBody()), "UTF-8")
				: ex.getRequestURI().getRawQuery();
		byte[] reply;
		try {
			String i = split(form).get("i");
			if (i == null)
				throw new IOException("no field i");
			reply = Base64.encode(answer(split(ParseData.deciphering(i))).toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	private synchronized JSONObject answer(Map<String, String> q) throws JSONException, IOException {
		String g = q.get("g"), name = q.get("username"), pw = q.get("password");
		if (g != null)
			lastRequests.put(g, q);
		JSONObject r = new JSONObject();
		if ("l".equals(g)) {
			Account a = accounts.get(name);
			if (a == null || !a.password.equals(pw))
				return fail(MSG_LOGIN_FAILED);
			return session(r, a).put("mobile", a.mobile).put("money", a.money);
		} else if ("qr".equals(g)) {
			String quick;
			do {
				quick = "vb" + (100000 + nextQuick++);
			} while (accounts.containsKey(quick));
			String quickPw = "";
			for (int k = 0; k < 8; k++)
				quickPw += "abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31));
			Account a = add(quick, quickPw);
			return session(r, a).put("username", enc(quick)).put("password", enc(quickPw));
		} else if ("r".equals(g)) {
			if (name == null || name.length() == 0 || pw == null || pw.length() == 0)
				return fail("用户名或密码不能为空");
			if (accounts.containsKey(name))
				return fail(MSG_NAME_TAKEN);
			return session(r, add(name, pw));
		} else if ("gi".equals(g)) {
			return r.put("r", 0).put("status", 0).put("title", enc(TITLE)).put("notice", enc(NOTICE))
					.put("url", enc(URL)).put("currency", enc(CURRENCY)).put("exchange", EXCHANGE);
		}
		return fail("未知请求");
	}

	private Account add(String username, String password) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.password = password;
		accounts.put(username, a);
		return a;
	}

	/** r=0, uid 与新的 sess_id */
	private JSONObject session(JSONObject r, Account a) throws JSONException {
		a.session = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		return r.put("r", 0).put("uid", a.uid).put("sess_id", a.session);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("r", 1).put("msg", msg);
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** k1=v1&k2=v2 (URL 编码的值) 拆成表 */
	private static Map<String, String> split(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null)
			return map;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
