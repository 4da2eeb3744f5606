/*
 * Holds one chat message record and converts it to and from a binary stream. A caller sets field
 * values, marks the ones to send with maskField, then calls write. write sends the int mask first,
 * then each marked field in a fixed order. read takes the mask from the stream and reads only the
 * fields its bits mark, so both methods must keep the same field order and types. A field whose
 * bit is clear is neither written nor read, and it keeps whatever value the object already had.
 */
package data.chat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Chat implements IRWStream
{
	/**
	 * OR of the eight single-bit masks below (1 through 128), so maskField(__MASK__ALL) marks
	 * every field for writing.
	 */
	public static final int __MASK__ALL = 255;
	public static final int __MASK__CHANNAL = 1;
	public static final int __MASK__CONTEXT = 2;
	public static final int __MASK__RECVID = 4;
	public static final int __MASK__RECVNAME = 8;
	public static final int __MASK__SENDID = 16;
	public static final int __MASK__SENDNAME = 32;
	public static final int __MASK__ITMEID = 64;
	public static final int __MASK__VIPLEVEL = 128;
	/**
	 * Bit set that tells read and write which fields are present. read replaces it wholesale with
	 * the sender's mask, while maskField only adds bits.
	 */
	private int mask_field;
	
	public String getRecvName()
	{
		return recvName;
	}
	
	public int getRecvId()
	{
		return recvId;
	}
	
	public int getSendId()
	{
		return sendId;
	}
	
	public byte getVipLevel()
	{
		return vipLevel;
	}
	
	public String getSendName()
	{
		return sendName;
	}
	
	public byte getChannal()
	{
		return channal;
	}
	
	public String getContext()
	{
		return context;
	}
	
	public long getItmeId()
	{
		return itmeId;
	}
	
	public void setVipLevel(byte vipLevel_)
	{
		vipLevel = vipLevel_;
	}
	
	public void setSendName(String sendName_)
	{
		sendName = sendName_;
	}
	
	public void setItmeId(long itmeId_)
	{
		itmeId = itmeId_;
	}
	
	public void setSendId(int sendId_)
	{
		sendId = sendId_;
	}
	
	public void setRecvId(int recvId_)
	{
		recvId = recvId_;
	}
	
	public void setChannal(byte channal_)
	{
		channal = channal_;
	}
	
	public void setContext(String context_)
	{
		context = context_;
	}
	
	public void setRecvName(String recvName_)
	{
		recvName = recvName_;
	}
	
	/**
	 * The literal tested in each has method must equal the matching __MASK__ constant; changing
	 * one without the other makes the flags and the constants disagree.
	 */
	public boolean hasRecvName()
	{
		return (mask_field & 8) != 0;
	}
	
	public boolean hasSendId()
	{
		return (mask_field & 16) != 0;
	}
	
	public boolean hasItmeId()
	{
		return (mask_field & 64) != 0;
	}
	
	public boolean hasSendName()
	{
		return (mask_field & 32) != 0;
	}
	
	public boolean hasRecvId()
	{
		return (mask_field & 4) != 0;
	}
	
	public boolean hasVipLevel()
	{
		return (mask_field & 128) != 0;
	}
	
	public boolean hasChannal()
	{
		return (mask_field & 1) != 0;
	}
	
	public boolean hasContext()
	{
		return (mask_field & 2) != 0;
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
	
	public Chat()
	{
		channal = 0;
		context = null;
		recvId = 0;
		recvName = null;
		sendId = 0;
		sendName = null;
		// A fresh object reports -1 from getItmeId until a value is set, or read under the ITMEID
		// bit.
		itmeId = -1;
		vipLevel = 0;
		rtInfo = null;
	}
	
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	public static final byte CC_WORLD = 1;
	public static final byte CC_FACTION = 2;
	public static final byte CC_PRIVATE = 4;
	public static final byte CC_SYATEM = 5;
	private byte channal; //频道
	private String context; //聊天内容
	private int recvId; //接收方ID
	private String recvName; //接收方名字
	private int sendId; //发起方ID
	private String sendName; //发起方名字
	private long itmeId;
	private byte vipLevel;
	private String rtInfo;
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// Example: a mask of 3 (channal plus context) with context "hi" takes 9 bytes: the 4-byte
		// mask, 1 byte for channal, then a 2-byte length and 2 bytes of text.
		readMaskInfo(dis);
		if (hasChannal())
			channal = dis.readByte();
		if (hasContext())
			context = dis.readUTF();
		
		// Fields whose bit is clear in the incoming mask are skipped and keep their earlier
		// values, so reusing one object across reads can mix old and new data.
		if (hasRecvId())
		{
			recvId = dis.readInt();
		}
		if (hasRecvName())
			recvName = dis.readUTF();

		if (hasSendId())
		{
			sendId = dis.readInt();
		}
		if (hasSendName())
			sendName = dis.readUTF();
		
		if(hasItmeId())
			itmeId = dis.readLong();

		if(hasVipLevel())
			vipLevel = dis.readByte();
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasChannal())
			dos.writeByte(channal);
		if (hasContext())
			dos.writeUTF(context == null ? "" : context);
		
		if (hasRecvId())
			dos.writeInt(recvId);
		if (hasRecvName())
			dos.writeUTF(recvName == null ? "" : recvName);

		if (hasSendId())
			dos.writeInt(sendId);
		if (hasSendName())
			dos.writeUTF(sendName == null ? "" : sendName);
		
		if (hasItmeId())
			dos.writeLong(itmeId);
		if (hasVipLevel())
			dos.writeByte(vipLevel);
	}	
	
    public String getRtInfo()
    {
	    return rtInfo;
    }

	public void setRtInfo(String rtInfo)
    {
	    this.rtInfo = rtInfo;
    }
}
