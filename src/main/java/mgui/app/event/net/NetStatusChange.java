/*
 * Socket status event with the status code as the detail type, so each outcome has its own key;
 * NET_CONN_BREAK gives (3<<24)+(1<<16) = 50397184.
 */
package mgui.app.event.net;

import mgui.app.event.Event;

public final class NetStatusChange extends Event
{
	public static final byte NET_CONN_SUCCESS		 = 0;
	public static final byte NET_CONN_BREAK			 = 1;
	public static final byte NET_CONN_FAILED		 = 2;
	public static final byte NET_CONN_TIME_OUT		 = 3;
	public static final byte NET_NET_SET_ERROR		 = 4;
	
	public NetStatusChange(final byte status)
	{
		super(NET_STATUS, status, 0);
	}
	
	public static int creatMatchKey(byte status)
	{
		return (NET_STATUS << BIT_MASK_BTYPE) + (status << BIT_MASK_DTYPE);
	}
	
}
