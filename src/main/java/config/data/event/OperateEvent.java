/*
 * Operation event carrying an operation code. creatMatchKey gives 0x07010000 plus that code,
 * matching the values the constructor passes to Event.
 */
package config.data.event;

import mgui.app.event.Event;

public class OperateEvent extends Event {
    
	public OperateEvent(short operate){
		super((byte) 7, UserEvtConf.OPERATE, operate);
	}
	
    public static int creatMatchKey(short opCode)
    {
        return (7 << 24) 
        	 + (UserEvtConf.OPERATE << 16) 
        	 + opCode;
    }
}
