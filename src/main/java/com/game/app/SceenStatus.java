/*
 * Bit flags that GameApp ORs into and clears from screen_st.
 */
package com.game.app;

/**
 * 用于保存当前游戏状态的常量类
 */
public interface SceenStatus {
	public static final byte IME_ON = 0x02;
	public static final byte SCREEN_OFF = 0x01;
	public static final byte SCREEN_INACTIVE = 0x04;

	public static final byte SCREEN_CLOCK = 0x08;
}
