/*
 * Reads fields out of an Alipay result string, in which key={value} segments are separated by
 * semicolons.
 */
package com.velberen.pays;

/**
 * 支付宝支付结果：解析支付宝返回的结果串
 * resultStatus={9000};memo={...};result={...}
 */
public class Payalipay {
	/** 支付成功 */
	public static final String SUCCESS = "9000";
	/** 正在处理中，结果待确认 */
	public static final String CONFIRMING = "8000";
	/** 用户中途取消 */
	public static final String CANCELED = "6001";

	/** 结果串中 key={value} 的 value，没有时为空串 */
	public String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		String[] parts = result.split(";");
		for (String part : parts) {
			String item = part.trim();
			// A segment matches only if, once trimmed, it starts with exactly the key followed by
			// "={" and ends with "}". For example, "resultStatus={9000};memo={}" with key
			// resultStatus yields "9000".
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				// The cut removes the key, the '=' and both braces, so "memo={}" yields an empty
				// string.
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return "";
	}

	/** 结果码：9000 成功，8000 处理中，6001 取消，其他为失败 */
	public String getResultStatus(String result) {
		return getValue(result, "resultStatus");
	}
}
