package com.velberen.util;

/**
 * SDK全局回调监听
 * @class CallbackListener.java
 */
public interface CallbackListener {
	/**
	 * 登陆回调
	 * @param SessionID 会话ID
	 * @param username 用户名
	 */
	void loginReback(String SessionID, String username);

	/**
	 * 监听后退键，带后退键的窗口弹出时调用该方法
	 * @param isShow 是否显示窗口，true：弹出窗口,false:取消窗口
	 */
	void loginBackKey(boolean isShow);

	
	/**
	 * 初始化返回
	 * @param isSucc 是否初始化成功
	 */
	boolean init(boolean isSucc);
}
