package com.velberen.util;

/**
 * 支付结果回调（支付宝支付成功后关闭充值界面）
 */
public interface PayCallBack {
	/**
	 * @param back 支付成功为 true
	 */
	void paySuccess(boolean back);
}
