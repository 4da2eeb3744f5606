/*
 * Distinct short codes from 1 to 11, each naming a kind of damage result; the Chinese notes label
 * codes 6 to 11, and nothing here checks received values against them.
 */
package data.newBattle;

public class DamageSet {
	public static final short DAMAGE_DS = 1;
	public static final short DAMAGE_KILL = 2;
	public static final short DAMAGE_KEEPOUT = 3;
	public static final short DAMAGE_BEAT_BACK = 4;
	public static final short DAMAGE_DODGE = 5;
	// 活力值增加
	public static final short DAMAGE_VIGOUR_UP = 6;
	// 活力值减少
	public static final short DAMAGE_VIGOUR_DOWN = 7;
	// 固定伤害
	public static final short DAMAGE_FIXED = 8;
	// 眩晕
	public static final short DAMAGE_FAINT = 9;
	// 混乱
	public static final short DAMAGE_CHAOS = 10;
	// 中毒
	public static final short DAMAGE_POSION = 11;
}
