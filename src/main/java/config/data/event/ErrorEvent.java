/*
 * Error event carrying an opcode. creatMatchKey packs 7, the ERROR id 3 and the opcode as
 * 0x07030000 plus the opcode.
 */
package config.data.event;

import mgui.app.event.Event;

public class ErrorEvent extends Event {

	public ErrorEvent(short opcode) {
		super((byte) 7, UserEvtConf.ERROR, opcode);
	}
	
    public static int creatMatchKey(short opCode) {
        return (7 << 24) 
        	 + (UserEvtConf.ERROR << 16) 
        	 + opCode;
    }
}
