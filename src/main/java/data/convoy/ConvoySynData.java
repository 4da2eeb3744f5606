/*
 * Bundles a ConvoyerList and a ConvoyNewsList into one stream record. After the mask, each flagged
 * member is written as an unsigned 16-bit length followed by the bytes that member's own write
 * produced. read reverses this by parsing those bytes through a separate stream. A length of 0
 * stands for a null member. The nested objects carry their own masks, so flagging a member here
 * does not flag any of its fields.
 */
package data.convoy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ConvoySynData implements IRWStream
{
	/**
	 * OR of both member bits, 1 and 2.
	 */
	public static final int __MASK__ALL = 3;
	public static final int __MASK__CONVOYERS = 1;
	public static final int __MASK__NEWS = 2;
	private int mask_field;
	
	public ConvoyerList getConvoyers()
	{
		return convoyers;
	}
	
	public ConvoyNewsList getNews()
	{
		return news;
	}
	
	public void setConvoyers(ConvoyerList convoyers_)
	{
		convoyers = convoyers_;
	}
	
	public void setNews(ConvoyNewsList news_)
	{
		news = news_;
	}
	
	public boolean hasNews()
	{
		return (mask_field & 2) != 0;
	}
	
	public boolean hasConvoyers()
	{
		return (mask_field & 1) != 0;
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
	
	public ConvoySynData()
	{
	}
	
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	private ConvoyerList convoyers;
	private ConvoyNewsList news;

	@Override
	public void read(DataInputStream dis) throws IOException
	{
		ByteArrayInputStream byteIn;
		DataInputStream dataIn;
		int obj_len;
		// Unlike the list classes, a member whose length is 0 is not reset to null here; it keeps
		// whatever object it held before this read.
		readMaskInfo(dis);
		if (hasConvoyers())
		{
			obj_len = dis.readUnsignedShort();
			if (obj_len > 0)
			{
				byte[] obj_dat = new byte[obj_len];
				// readFully blocks until all obj_len bytes arrive or throws EOFException, so a
				// short stream fails here instead of leaving part of the member unread.
				dis.readFully(obj_dat);
				byteIn = new ByteArrayInputStream(obj_dat);
				dataIn = new DataInputStream(byteIn);
				convoyers = null;
				convoyers = new ConvoyerList();
				convoyers.read(dataIn);
				dataIn.close();
				byteIn.close();
			}
		}
		if (hasNews())
		{
			obj_len = dis.readUnsignedShort();
			if (obj_len > 0)
			{
				byte[] obj_dat = new byte[obj_len];
				dis.readFully(obj_dat);
				byteIn = new ByteArrayInputStream(obj_dat);
				dataIn = new DataInputStream(byteIn);
				news = null;
				news = new ConvoyNewsList();
				news.read(dataIn);
				dataIn.close();
				byteIn.close();
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		ByteArrayOutputStream byteOut;
		DataOutputStream dataOut;
		writeMaskInfo(dos);
		if (hasConvoyers())
			if (convoyers == null)
			{
				dos.writeShort(0);
			} else
			{
				byteOut = new ByteArrayOutputStream();
				dataOut = new DataOutputStream(byteOut);
				convoyers.write(dataOut);
				// Buffering first lets the exact byte count go out before the bytes, which the
				// reader needs to size its array. The reader takes the count as unsigned, so up to
				// 65535 bytes fit.
				byte[] obj_dat = byteOut.toByteArray();
				dataOut.close();
				byteOut.close();
				dos.writeShort(obj_dat.length);
				dos.write(obj_dat);
			}
		if (hasNews())
			if (news == null)
			{
				dos.writeShort(0);
			} else
			{
				byteOut = new ByteArrayOutputStream();
				dataOut = new DataOutputStream(byteOut);
				news.write(dataOut);
				byte[] obj_dat = byteOut.toByteArray();
				dataOut.close();
				byteOut.close();
				dos.writeShort(obj_dat.length);
				dos.write(obj_dat);
			}
	}
}
