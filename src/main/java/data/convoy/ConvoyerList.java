/*
 * Carries an array of ConvoyerData using the same framing as the news list: the mask, a signed
 * 16-bit element count, then for each element an unsigned 16-bit length and that element's own
 * serialized bytes. Each element is written into and parsed from its own byte buffer, so a reader
 * never runs past one element into the next.
 */
package data.convoy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ConvoyerList implements IRWStream
{
	public static final int __MASK__ALL = 1;
	public static final int __MASK__CONVOYERS = 1;
	private int mask_field;
	
	public ConvoyerData[] getConvoyers()
	{
		return convoyers;
	}
	
	public void setConvoyers(ConvoyerData convoyers_[])
	{
		convoyers = convoyers_;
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
	
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	private ConvoyerData convoyers[]; //运镖者List

	@Override
	public void read(DataInputStream dis) throws IOException
	{
		ByteArrayInputStream byteIn;
		DataInputStream dataIn;
		readMaskInfo(dis);
		if (hasConvoyers())
		{
			// Reset before reading so that a count of zero or below ends with convoyers null, not
			// the array from an earlier read.
			convoyers = null;
			int obj_len;
			int len = dis.readShort();
			if (len > 0)
			{
				convoyers = new ConvoyerData[len];
				for (int i = 0; i < len; i++)
				{
					obj_len = dis.readUnsignedShort();
					// A zero length leaves the slot null, mirroring the writer, which sends 0 for
					// a null element.
					if (obj_len > 0)
					{
						byte[] obj_dat = new byte[obj_len];
						dis.readFully(obj_dat);
						byteIn = new ByteArrayInputStream(obj_dat);
						dataIn = new DataInputStream(byteIn);
						convoyers[i] = null;
						convoyers[i] = new ConvoyerData();
						convoyers[i].read(dataIn);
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
		if (hasConvoyers())
		{
			// A null array is sent as count 0, which the reader turns back into null.
			int arrLen = convoyers == null ? 0 : convoyers.length;
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
				if (convoyers[i] == null)
				{
					dos.writeShort(0);
				} else
				{
					byteOut = new ByteArrayOutputStream();
					dataOut = new DataOutputStream(byteOut);
					convoyers[i].write(dataOut);
					byte[] obj_dat = byteOut.toByteArray();
					dataOut.close();
					byteOut.close();
					// The length goes out before the bytes so the reader can allocate exactly
					// obj_len bytes; it is read as unsigned, so up to 65535 bytes fit.
					dos.writeShort(obj_dat.length);
					dos.write(obj_dat);
				}

		}
	}
}
