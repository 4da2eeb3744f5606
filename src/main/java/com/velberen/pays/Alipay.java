/*
 * Builds an Alipay order string from the fields the recharge server returned, runs the blocking
 * PayTask on a worker thread, and handles the result on the UI thread. Handling the result means a
 * toast, and on success a call to each registered payment callback.
 */
package com.velberen.pays;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.velberen.activity.BuyRechargeActivity;
import com.velberen.util.Operate;
import com.velberen.util.Util;

import java.util.Locale;

/**
 * 支付宝支付：用充值服务器下的订单调起支付宝，并处理支付结果
 */
public class Alipay {
	/**
	 * The parser keeps no state, so one instance serves every payment.
	 */
	private Payalipay result = new Payalipay();

	/**
	 * 调起支付宝支付（子线程里等待结果，回到界面线程处理）
	 * 订单串由充值服务器返回的字段组成；本客户端不保存商户私钥，订单不在客户端签名。
	 */
	public void Alipay(final Activity activity, String partner, String notifyUrl, String orderId,
			String sellerId, String showUrl, String subject, String body, double cash) {
		// The order string is built on the caller's thread, before the worker thread starts.
		final String orderInfo = getOrderInfo(partner, notifyUrl, orderId, sellerId, showUrl,
				subject, body, cash);
		// PayTask.pay blocks until the payment flow ends, so it cannot run on the UI thread.
		new Thread() {
			public void run() {
				final String payResult = new PayTask(activity).pay(orderInfo, true);
				// The result goes back to the UI thread because toasts and the callbacks touch the
				// interface.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						onPayResult(activity, payResult);
					}
				});
			}
		}.start();
	}

	/**
	 * 支付宝订单串：key="value" 用 & 连接
	 */
	String getOrderInfo(String partner, String notifyUrl, String orderId, String sellerId,
			String showUrl, String subject, String body, double cash) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(nonNull(partner)).append('"');
		sb.append("&seller_id=\"").append(nonNull(sellerId)).append('"');
		sb.append("&out_trade_no=\"").append(nonNull(orderId)).append('"');
		sb.append("&subject=\"").append(nonNull(subject)).append('"');
		sb.append("&body=\"").append(nonNull(body)).append('"');
		// Locale.US keeps a dot as the decimal separator in locales that use a comma, and the fee
		// always has two decimals; for example, 6 becomes "6.00".
		sb.append("&total_fee=\"").append(String.format(Locale.US, "%.2f", cash)).append('"');
		sb.append("&notify_url=\"").append(nonNull(notifyUrl)).append('"');
		// These four fields are the same in every order.
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		// show_url is left out when it is empty. Every other field is always present, with null
		// written as an empty value.
		if (!TextUtils.isEmpty(showUrl)) {
			sb.append("&show_url=\"").append(showUrl).append('"');
		}
		return sb.toString();
	}

	private void onPayResult(Activity activity, String payResult) {
		String status = result.getResultStatus(payResult);
		// Only status 9000 fires the callbacks. A pending 8000 result shows a toast but never
		// reports success to the game.
		if (Payalipay.SUCCESS.equals(status)) {
			Util.Toast(activity, "支付成功");
			if (Operate.loadPayBackLinstener != null) {
				Operate.loadPayBackLinstener.isPayBack(true);
			}
			if (BuyRechargeActivity.Paycallback != null) {
				BuyRechargeActivity.Paycallback.paySuccess(true);
			}
		} else if (Payalipay.CONFIRMING.equals(status)) {
			Util.Toast(activity, "支付结果确认中");
		} else if (Payalipay.CANCELED.equals(status)) {
			Util.Toast(activity, "支付已取消");
		} else {
			Util.Toast(activity, "支付失败");
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
