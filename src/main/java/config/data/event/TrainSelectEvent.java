/*
 * Event carrying one training selection, SELECT_0 to SELECT_3. creatMatchKey packs it as
 * 0x07040000 plus the selection, so SELECT_2 gives 0x07040002.
 */
package config.data.event;

import mgui.app.event.Event;

public class TrainSelectEvent extends Event {
   
	public static final short SELECT_0 = 0;
	public static final short SELECT_1 = 1;
	public static final short SELECT_2 = 2;
	public static final short SELECT_3 = 3;
	
	public TrainSelectEvent(short param) {
		super((byte) 7, UserEvtConf.TRAIN_SELECT, param);
	}
	
    public static int creatMatchKey(short param) {
        return (7 << 24) 
        	 + (UserEvtConf.TRAIN_SELECT << 16) 
        	 + param;
    }
}
