package com.velberen.util;

/**
 * 重启程序与支付回调接口
 * @class LoadPayCallBackLinstener.java
 */
public interface LoadPayCallBackLinstener {
	/**
	 * 程序重启回调
	 */
	public void isloadBack(boolean isLoad);

	/**
	 * 支付回调
	 */
	public void isPayBack(boolean isPay);
}
