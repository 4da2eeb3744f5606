/*
 * Holds an error text and the operation code it belongs to, and moves them over a data stream
 * behind a leading int mask. write emits the mask, then only the flagged fields in a fixed order
 * (context, then errorOpcode), and read consumes that same layout. Callers set values and flag
 * them with maskField before write; after read, the has methods report which fields arrived.
 */
package data.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ErrorMessage implements IRWStream
{
	private String context;         //错误信息
	private short errorOpcode;      // 错误所对应的操作码
	/**
	 * Bit set of fields present on the wire, with bit values matching the __MASK__ constants; it
	 * stays 0 until flagged, so an unflagged message writes only the mask.
	 */
	private int mask_field;

	/** 提示信息 */
	public String getContext()
	{
		return context;
	}

	/** 错误所对应的操作码 */
	public short getErrorOpcode()
	{
		return errorOpcode;
	}

	public ErrorMessage()
	{
		context = null;
		errorOpcode = 0;
	}

	/** 错误所对应的操作码 */
	public void setErrorOpcode(short errorOpcode)
	{
		this.errorOpcode = errorOpcode;
	}

	/** 提示信息 */
	public void setContext(String context)
	{
		this.context = context;
	}

	public static final int __MASK__CONTEXT = 1;

	public static final int __MASK__ERROROPCODE = 2;

	public static final int __MASK__ALL = 3;

	public boolean hasContext()
	{
		return ((mask_field & 1) != 0);
	}

	public boolean hasErrorOpcode()
	{
		return ((mask_field & 2) != 0);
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
		// ORs bits in, so flags add up until maskReset; maskField(1) then maskField(2) gives 3,
		// equal to __MASK__ALL.
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		// The mask must be read first because it decides which fields follow; unflagged fields
		// keep their earlier values.
		readMaskInfo(dis);

		if (hasContext())
		{
			context = dis.readUTF();
		}

		if (hasErrorOpcode())
		{
			errorOpcode = dis.readShort();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasContext())
		{
			// A null context goes out as an empty string, so the reader gets "" rather than null.
			dos.writeUTF((context == null ? "" : context));
		}

		if (hasErrorOpcode())
		{
			dos.writeShort(errorOpcode);
		}
	}
}
