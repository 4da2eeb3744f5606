/*
 * Defines byte codes 0 through 18 for the attributes named in the field comments; the class holds
 * only constants and no behaviour.
 */
package data.item;

public class Attribute {
	
	public static final byte ATT_PHY_ATTACK = 0;				// 物理攻击
	public static final byte ATT_STUNT_ATTACK = 1;				// 技巧攻击
	public static final byte ATT_MAG_ATTACK = 2;				// 魔法攻击
	
	public static final byte ATT_PHY_DEF = 3;					// 物理防御
	public static final byte ATT_STUNT_DEF = 4;					// 技巧防御
	public static final byte ATT_MAG_DEF = 5;					// 魔法防御
	public static final byte ATT_LIFE = 6;						// 体力
	public static final byte ATT_BEFORE = 7;					// 先攻
	public static final byte ATT_FIERCE = 8;					// 凌厉
	public static final byte ATT_DODGE = 9;						// 闪避
	public static final byte ATT_KEEP_OUT = 10;					// 格挡
	public static final byte ATT_HIT = 11;						// 命中  
	public static final byte ATT_WRECK = 12;					// 破击
	
	public static final byte ATT_FIRM = 13;						// 坚毅
	public static final byte ATT_BOUND_TO = 14;					// 绑定
	public static final byte ATT_VIGOUR = 15;					// 元气
	
	/**
	 * The codes are contiguous from 0 through 18 with no gaps or repeats, so any new constant
	 * needs a value not yet used here.
	 */
	public static final byte ATT_EXTERNAL = 16;					// 外功
	public static final byte ATT_INTERNAL = 17;					// 内功
	public static final byte ATT_STUNT 	  = 18;					// 绝技
}
