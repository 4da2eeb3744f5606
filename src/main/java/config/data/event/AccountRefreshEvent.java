/*
 * Event signalling that part of the account data changed, with a short parameter naming the part.
 * The PARAM constants are those codes.
 */
package config.data.event;

import mgui.app.event.Event;

public class AccountRefreshEvent extends Event {
	
	/**
	 * Codes fall in the 0x1000, 0x2000 and 0x3000 ranges, and 0x1fff is the refresh-all code.
	 */
	public static final short PARAM_REFRESH = 0x1fff;  // 刷新所有
	
	public static final short PARAM_GAME_MONEY = 0x1000;  // 静默币
		
	public static final short PARAM_REAL_MONEY = 0x1001;  // 真实币，RMB
	
	public static final short PARAM_LEVEL = 0x1002;  // 等级
	
	public static final short PARAM_VIP = 0x1003;  // VIP
	
	public static final short PARAM_VIGOUR = 0x1004;  // 体力

	public static final short PARAM_FATE_PIECE = 0x1005;  // 天命碎片
	
	public static final short PARAM_CREDIT = 0x1008;  // 灵魄
	
	public static final short PARAM_WDCJ = 0x1006;  // 武道
	
	public static final short PARAM_RANKING = 0x1007;  // 天下第一武道场

	public static final short PARAM_PAY_CHANGE = 0x1009;
	
	public static final short PARAM_FATE_HUNT = 0x3009;  // 命运艰旅
	
	public static final short PARAM_FATE_BAG = 0x300A;// 命运背包
	
	public static final short PARAM_FATE_ROLE = 0x300B;// 人物属性
	
	public static final short PARAM_FUNCTION_DATA = 0x2008;
	
	public static final short PARAM_ITEM_BAG = 0x2006;  // 物品背包
	
	public static final short PARAM_ITEM_STORE = 0x2007;  // 物品仓库
	
	public AccountRefreshEvent(short param) {
		super((byte) 7, UserEvtConf.ACCOUNT_ACTOR_REFRESH, param);
	}
	
    /**
     * The key is built from the same three values the constructor passes to Event: 7 in the top
     * byte, the event id in the next byte and param in the low 16 bits. For example, PARAM_LEVEL
     * gives 0x07001002.
     */
    public static int creatMatchKey(short param)
    {
        return (7 << 24) 
        	 + (UserEvtConf.ACCOUNT_ACTOR_REFRESH << 16) 
        	 + param;
    }
	
}
