/*
 * Event for a failed HTTP request, keyed by the request's opcode, which is stored in param.
 */
package mgui.app.event.net;

import mgui.app.event.Event;

public class HttpConnFailed extends Event
{
	public HttpConnFailed(short opcode) {
		super(HTTP_FAILED, 0, opcode);
	}

	public final short getOpcode()
	{
		return param;
	}

	public static int creatMatchKey(short opcode)
	{
		return (HTTP_FAILED << BIT_MASK_BTYPE) + opcode;
	}
	
}
