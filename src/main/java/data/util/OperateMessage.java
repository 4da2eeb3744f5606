/*
 * Carries a single operation code, sent as a leading int mask and then the short opcode when bit 1
 * is set; read takes the same layout back.
 */
package data.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class OperateMessage implements IRWStream
{
	private short opcode;          // 没有此对应的请求， 或者错误的请求
	private int mask_field;

	/** 没有此对应的请求， 或者错误的请求 */
	public short getOpcode()
	{
		return opcode;
	}

	/** 没有此对应的请求， 或者错误的请求 */
	public void setOpcode(short opcode)
	{
		this.opcode = opcode;
	}

	public OperateMessage()
	{
		opcode = 0;
	}

	public static final int __MASK__OPCODE = 1;

	public static final int __MASK__ALL = 1;

	public boolean hasOpcode()
	{
		return ((mask_field & 1) != 0);
	}

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}

	public void maskReset()
	{
		mask_field = 0;
	}

	public void maskField(int fieldMask)
	{
		// Sets bits without clearing others; call maskReset first when reusing an instance for a
		// different set of fields.
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);

		// With bit 1 clear the stream holds only the mask, and opcode keeps its earlier value.
		if (hasOpcode())
		{
			opcode = dis.readShort();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasOpcode())
		{
			dos.writeShort(opcode);
		}
	}
}
