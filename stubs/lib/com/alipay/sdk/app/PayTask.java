/*
 * Stand-in for Alipay's mobile payment SDK class com.alipay.sdk.app.PayTask (alipaySdk jar, not
 * served by any registry). Payment is a billing service: this stand-in always answers "not paid"
 * (resultStatus 6001, the user cancelled). Only a test's own call to setPaidForTest(true) makes it
 * answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest = false;
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** Tests only: make the next payments answer paid (true) or not paid (false, the default). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Tests only: the order string of the last pay call. */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
