/*
 * Stand-in for the SDK maker's pay servers (the addresses in com.velberen.util.Conet.PayUrl and QuickPayUrl), which are
 * not part of this project: a billing service. It answers the calls of the recharge centre (BuyRechargeActivity) and
 * of the bound-card quick pay (BuyRechargeDialogActivity), form POSTs answered with plain JSON in the fields the pages
 * read. Each request is checked first (a refused one gets the message the page shows); then every payment answers
 * unpaid (MSG_UNPAID), unless a test has called acceptPayments(true). Orders, bound cards and SMS codes are kept in
 * memory; the wallet is the SDK platform's (SdkServer). Listens on loopback, on a port the system picks.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velberen.util.Conet;

public class PayServer implements Server {

	/** 不收款时每种支付的回复 */
	public static final String MSG_UNPAID = "订单未支付：本支付服务不收款";
	public static final String MSG_BAD_CARDNO = "银行卡号不正确", MSG_BAD_SMS = "验证码错误";
	public static final String PAGE = "/yeepayment/page";
	/** 卡号前四位 -> 发卡银行 (快捷支付按银行名显示图标) */
	private static final String[][] BANKS = { { "6222", "工商银行" }, { "6227", "建设银行" }, { "6228", "农业银行" },
			{ "6225", "招商银行" } };

	private static class Card {
		String bindid, uid, last, name;
	}

	private static class Order {
		String id, way, sms = "";
		Card card;
		boolean paid;
		int smsSent;
	}

	private final SdkServer sdk;
	private HttpServer http;
	private boolean accepting;
	private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	private final List<Card> cards = new ArrayList<Card>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private int nextOrder = 1, nextBind = 1;
	private String lastSms;
	private final Random random = new Random();

	/** sdk: the platform whose accounts hold the wallets. */
	public PayServer(SdkServer sdk) {
		this.sdk = sdk;
	}

	// ------------------------------------------------------------------ 启停

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> onHttp(ex));
		http.start();
	}

	/** Conet.PayUrl 与 Conet.QuickPayUrl 指向本服务器 */
	public void aim() {
		Conet.PayUrl = Conet.QuickPayUrl = base();
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	// ------------------------------------------------------------------ 供测试

	/** Tests only: accept the payments from now on (true) or answer unpaid (false, the default). */
	public synchronized void acceptPayments(boolean accept) {
		accepting = accept;
	}

	/** 最近一次发到该路径 (如 /payment/mPay) 的字段, 没有收到过时为 null */
	public synchronized Map<String, String> lastRequest(String path) {
		return lastRequests.get(path);
	}

	/** 最近发出的短信验证码 (玩家手机上看到的), 没有时为 null */
	public synchronized String lastSms() {
		return lastSms;
	}

	/** 订单发过几次验证码 (下单一次, 每次重新获取一次) */
	public synchronized int smsSent(String orderid) {
		return orders.get(orderid).smsSent;
	}

	public synchronized boolean paid(String orderid) {
		return orders.get(orderid).paid;
	}

	/** 用户 uid 绑定的卡的尾号, 按绑定顺序 */
	public synchronized List<String> boundCards(String uid) {
		List<String> out = new ArrayList<String>();
		for (Card c : cards)
			if (c.uid.equals(uid))
				out.add(c.last);
		return out;
	}

	// ------------------------------------------------------------------ 请求

	private void onHttp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] reply;
		String type = "application/json; charset=UTF-8";
		try {
			Map<String, String> q = split(new String(readAll(ex.getRequestBody()), "UTF-8"));
			if (path.equals(PAGE)) {
				type = "text/html; charset=UTF-8";
				reply = page(ex.getRequestURI().getQuery()).getBytes("UTF-8");
			} else {
				JSONObject r = answer(path, q);
				if (r == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				reply = r.toString().getBytes("UTF-8");
			}
		} catch (JSONException e) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
		lastRequests.put(path, q);
		switch (path) {
		case "/payment/mPay":
			return mPay(q);
		case "/yeepayment/payment/wapSubmitOrder": { // 银行卡: 成功时回支付页地址, 卡绑定到用户
			String cardno = q.getOrDefault("cardno", "");
			if (!cardno.matches("\\d{16,19}"))
				return new JSONObject().put("msg", MSG_BAD_CARDNO);
			if (cash(q) <= 0)
				return new JSONObject().put("msg", "充值金额不正确");
			if (!accepting)
				return new JSONObject().put("msg", MSG_UNPAID);
			Order o = order(q.get("way"));
			o.paid = true;
			bind(q.getOrDefault("identity_id", ""), cardno, q.containsKey("productdesc") ? "借记卡" : "信用卡");
			return new JSONObject().put("url", base() + PAGE + "?orderid=" + o.id);
		}
		case "/yeepayment/payment/bindList": { // 绑定卡列表
			String uid = q.getOrDefault("identity_id", "");
			if (uid.isEmpty())
				return new JSONObject().put("error_msg", "缺少用户标识");
			JSONArray list = new JSONArray();
			for (Card c : cards)
				if (c.uid.equals(uid))
					list.put(new JSONObject().put("bindid", c.bindid).put("card_last", c.last).put("card_name", c.name));
			return new JSONObject().put("cardlist", list);
		}
		case "/yeepayment/payment/bindSubmitOrder": { // 绑定卡下单, 发验证码
			Card card = null;
			for (Card c : cards)
				if (c.bindid.equals(q.get("bindid")))
					card = c;
			if (card == null)
				return status("0").put("msg", "绑定卡不存在");
			if (cash(q) <= 0)
				return status("0").put("msg", "充值金额不正确");
			Order o = order("yeepay");
			o.card = card;
			sms(o);
			return status("2").put("orderid", o.id);
		}
		case "/yeepayment/wallet/sendSmsVerify": { // 重发验证码
			Order o = orders.get(q.get("orderid"));
			if (o == null || o.card == null)
				return status("0").put("msg", "订单不存在");
			sms(o);
			return status("1");
		}
		case "/yeepayment/payment/confirmAndPay": { // 验证码确认支付
			Order o = orders.get(q.get("orderid"));
			if (o == null || o.card == null)
				return status("0").put("msg", "订单不存在");
			if (!o.sms.equals(q.get("smscode")))
				return status("0").put("msg", MSG_BAD_SMS);
			if (!accepting)
				return status("0").put("msg", MSG_UNPAID);
			o.paid = true;
			return status("1").put("orderid", o.id);
		}
		default:
			return null;
		}
	}

	/** mPay: 支付宝下单, 充值卡, 钱包 (按 way) */
	private JSONObject mPay(Map<String, String> q) throws JSONException {
		String way = q.getOrDefault("way", "");
		int cash = cash(q);
		if (cash <= 0)
			return status(0).put("result", false).put("msg", "充值金额不正确");
		if (way.equals("ALIPAY")) { // 下单; 付款在支付宝里
			Order o = order(way);
			int server = Integer.parseInt(q.getOrDefault("server_id", "0"));
			return status(1).put("result", true).put("orderid", o.id).put("cash", cash).put("way", way)
					.put("amount", cash * SdkServer.EXCHANGE).put("currency", SdkServer.CURRENCY)
					.put("to_username", q.get("to_username")).put("game_id", q.get("game_id")).put("game_name", "武侠")
					.put("server_id", server)
					.put("server_name", server >= 1 && server <= GameServer.SERVER_NAMES.length ? GameServer.SERVER_NAMES[server - 1] : "")
					.put("partner", "2088000000000000").put("seller_id", "pay@gamesite.example")
					.put("notify_url", base() + "/payment/notify").put("subject", "").put("body", "");
		}
		if (way.equals("WALLET")) {
			String refused = sdk.wallet(q.getOrDefault("uid", ""), q.getOrDefault("sess_id", ""), cash, accepting);
			if (refused != null || !accepting)
				return status(0).put("result", false).put("msg", refused != null ? refused : MSG_UNPAID);
			order(way).paid = true;
			return status(1).put("result", true).put("msg", "支付成功");
		}
		if (!Arrays.asList(Conet.PHONECARRIER).contains(way) && !Arrays.asList(Conet.GAMECARDCARRIER).contains(way))
			return status(0).put("msg", "不支持的支付方式");
		if (!q.getOrDefault("card_money", "").matches("\\d+"))
			return status(0).put("msg", "面值不正确");
		if (!accepting)
			return status(0).put("msg", MSG_UNPAID);
		order(way).paid = true;
		return status(1).put("msg", "充值卡已提交");
	}

	/** 支付页 (银行卡下单成功后打开) */
	private String page(String query) {
		Order o = orders.get(query == null ? "" : query.replace("orderid=", ""));
		return "<html><body><h1>" + (o != null && o.paid ? "支付成功" : "订单不存在") + "</h1></body></html>";
	}

	private Order order(String way) {
		Order o = new Order();
		o.id = String.format("P%08d", nextOrder++);
		o.way = way;
		orders.put(o.id, o);
		return o;
	}

	private void bind(String uid, String cardno, String type) {
		Card c = new Card();
		c.bindid = "B" + nextBind++;
		c.uid = uid;
		c.last = cardno.substring(cardno.length() - 4);
		String bank = "中国银行";
		for (String[] b : BANKS)
			if (cardno.startsWith(b[0]))
				bank = b[1];
		c.name = bank + type;
		cards.add(c);
	}

	private void sms(Order o) {
		o.sms = lastSms = String.valueOf(100000 + random.nextInt(900000));
		o.smsSent++;
	}

	private static int cash(Map<String, String> q) {
		try {
			return Integer.parseInt(q.getOrDefault("cash", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject status(Object s) throws JSONException {
		return new JSONObject().put("status", s);
	}

	/** k1=v1&k2=v2 (URL 编码的值) 拆成表 */
	private static Map<String, String> split(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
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
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
