/*
 * Wraps a received packet as an event keyed by its opcode, so listeners subscribe per opcode; data
 * must be non-null.
 */
package mgui.app.event.net;

import mgui.app.event.Event;
import mgui.app.net.Packet;

public final class NetPacket extends Event
{
	public Packet packet = null;

	public NetPacket(final Packet data) {
		super(NET_RECIVE, 0, data.getOpCode());
		packet = data;
	}

	public final short getOpcode()
	{
		return param;
	}

	public static int creatMatchKey(short opcode)
	{
		return (NET_RECIVE << BIT_MASK_BTYPE) + opcode;
	}
	
}
