/*
 * Carries a notice text and a display duration in seconds, and serializes them behind a leading
 * int mask. write emits the mask and then only the flagged fields, context before duration; read
 * takes the same order back. Values are set and flagged with maskField before write; after read,
 * hasContext and hasDuration tell which values were sent.
 */
package data.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 通知信息 
 *
 */
public class NotifyMessage implements IRWStream
{
	private String context;             // 提示信息
	private byte duration;              // 显示时间(秒)
	/**
	 * Bits 1 (context) and 2 (duration) as in the __MASK__ constants; it is replaced wholesale by
	 * read and only grows through maskField.
	 */
	private int mask_field;

	/** 提示信息 */
	public String getContext()
	{
		return context;
	}

	/** 显示时间(秒) */
	public byte getDuration()
	{
		return duration;
	}

	/** 提示信息 */
	public void setContext(String context)
	{
		this.context = context;
	}

	/** 显示时间(秒) */
	public void setDuration(byte duration)
	{
		this.duration = duration;
	}

	public NotifyMessage()
	{
		context = null;
		duration = 0;
	}

	public static final int __MASK__CONTEXT = 1;

	public static final int __MASK__DURATION = 2;

	public static final int __MASK__ALL = 3;

	public boolean hasDuration()
	{
		return ((mask_field & 2) != 0);
	}

	public boolean hasContext()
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
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		// Fields whose bit is clear are not read and keep whatever this instance held before.
		readMaskInfo(dis);

		if (hasContext())
		{
			context = dis.readUTF();
		}

		if (hasDuration())
		{
			duration = dis.readByte();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasContext())
		{
			// Null context is written as an empty string, so a round trip turns null into "".
			dos.writeUTF((context == null ? "" : context));
		}

		if (hasDuration())
		{
			// Only the low 8 bits go out, so the duration fits in a signed byte, -128 to 127.
			dos.writeByte(duration);
		}
	}
}
