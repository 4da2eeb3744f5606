/*
 * App status event that puts the status in the detail slot with param 0, so APP_STOP keys as
 * (5<<24)+(1<<16) = 83951616.
 */
package mgui.app.event.app;

import mgui.app.event.Event;

public class AppStatusChange extends Event {

	public static final byte APP_PAUSE = 0;
	public static final byte APP_STOP  = 1;

	public AppStatusChange(byte appStatus){
		super(Event.APP_STATUS, appStatus, 0);
	}
	
	public static int creatMatchKey(byte appStatus)
	{
		return (Event.APP_STATUS << Event.BIT_MASK_BTYPE) + (appStatus << Event.BIT_MASK_DTYPE);
	}
	
}
