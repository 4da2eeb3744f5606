/*
 * Wraps an array of ConvoyNews for the stream. write sends the mask, then a signed 16-bit count,
 * then each element as an unsigned 16-bit byte length followed by that element's own serialized
 * bytes. Each element is written to and read from its own byte buffer, so the length is known
 * before the bytes and the reader parses each element in isolation.
 */
package data.convoy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ConvoyNewsList implements IRWStream
{
	public static final int __MASK__ALL = 1;
	public static final int __MASK__NEWS = 1;
	private int mask_field;
	
	public ConvoyNews[] getNews()
	{
		return news;
	}
	
	public void setNews(ConvoyNews news_[])
	{
		news = news_;
	}
	
	public boolean hasNews()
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
	
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	private ConvoyNews news[]; //新闻列表

	@Override
	public void read(DataInputStream dis) throws IOException
	{
		ByteArrayInputStream byteIn;
		DataInputStream dataIn;
		readMaskInfo(dis);
		if (hasNews())
		{
			// Cleared first so that a count of zero or less leaves news null rather than holding
			// the previous array.
			news = null;
			int obj_len;
			int len = dis.readShort();
			if (len > 0)
			{
				news = new ConvoyNews[len];
				for (int i = 0; i < len; i++)
				{
					obj_len = dis.readUnsignedShort();
					// A zero length marks a null slot on the writer side, and the slot is left
					// null here. Example: writing [a, null] sends count 2, then a's length and
					// bytes, then 0.
					if (obj_len > 0)
					{
						byte[] obj_dat = new byte[obj_len];
						dis.readFully(obj_dat);
						byteIn = new ByteArrayInputStream(obj_dat);
						dataIn = new DataInputStream(byteIn);
						news[i] = null;
						news[i] = new ConvoyNews();
						news[i].read(dataIn);
						dataIn.close();
						byteIn.close();
					}
				}
			
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		ByteArrayOutputStream byteOut;
		DataOutputStream dataOut;
		writeMaskInfo(dos);
		if (hasNews())
		{
			int arrLen = news == null ? 0 : news.length;
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
				if (news[i] == null)
				{
					dos.writeShort(0);
				} else
				{
					byteOut = new ByteArrayOutputStream();
					dataOut = new DataOutputStream(byteOut);
					news[i].write(dataOut);
					byte[] obj_dat = byteOut.toByteArray();
					dataOut.close();
					byteOut.close();
					// The reader takes this length as unsigned, so an element of up to 65535 bytes
					// round-trips.
					dos.writeShort(obj_dat.length);
					dos.write(obj_dat);
				}

		}
	}
}
