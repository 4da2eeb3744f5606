/*
 * Carries a set of convoy state changes over a binary stream, sending only the entries whose bits
 * are set in an int mask. The bit values, field types and wire order match MyConvoyInfo one for
 * one, so a stream written by either class parses with the other. The sender stores values through
 * the setters, then marks them with maskField before calling write. The receiver calls read, then
 * asks the has-methods which entries arrived before using their getters. Entries whose bits are
 * clear are neither written nor read.
 */
package data.convoy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MyConvoyUpdate implements IRWStream
{
	/**
	 * All fifteen bits, 1 through 16384, combined: 2^15 - 1 = 32767.
	 */
	public static final int __MASK__ALL = 32767;
	public static final int __MASK__CONVOYFRIENDCOUNTCHANGE = 2;
	public static final int __MASK__CONVOYCOUNTCHANGE = 1;
	/**
	 * Counts are single signed bytes on the wire, so a change has to fit in -128..127.
	 */
	private byte convoyFriendCountChange;
	private byte convoyCountChange;
	public static final int __MASK__CONVOYHELPERNAMECHANGE = 16384;
	public static final int __MASK__MYNEARESTCONVOYCHANGE = 512;
	public static final int __MASK__CONVOYSELECTREWARDCHANGE = 4096;
	public static final int __MASK__CONVOYSELECTCHANGE = 1024;
	public static final int __MASK__CONVOYHELPERIDCHANGE = 8192;
	public static final int __MASK__CONVOYSELECTTIMECHANGE = 2048;
	public static final int __MASK__ROBCOUNTCHANGE = 4;
	private byte robCountChange;
	public static final int __MASK__REWARDSUPDATE = 64;
	public static final int __MASK__CONVOYTIMECHANGE = 8;
	public static final int __MASK__ROBTIMECHANGE = 32;
	public static final int __MASK__REFRESHMAXSPENDCHANGE = 256;
	public static final int __MASK__REFRESHSPENDCHANGE = 128;
	public static final int __MASK__CONVOYFRIENDTIMECHANGE = 16;
	private int robTimeChange;
	private String myNearestConvoyChange;
	private String convoySelectRewardChange;
	private byte convoySelectChange;
	private String convoySelectTimeChange;
	private int convoyFriendTimeChange;
	private short refreshMaxSpendChange;
	private short refreshSpendChange;
	private int convoyTimeChange;
	private String[] rewardsUpdate;
	private int convoyHelperIDChange;
	private String ConvoyHelperNameChange;
	/**
	 * Selects the entries present; read replaces it wholesale from the stream, while maskField and
	 * maskReset change it locally.
	 */
	private int mask_field;
	
	public int getRobTimeChange()
	{
		return this.robTimeChange;
	}
	
	public String getConvoySelectTimeChange()
	{
		return this.convoySelectTimeChange;
	}
	
	public int getConvoyFriendTimeChange()
	{
		return this.convoyFriendTimeChange;
	}
	
	public String getConvoySelectRewardChange()
	{
		return this.convoySelectRewardChange;
	}
	
	public short getRefreshMaxSpendChange()
	{
		return this.refreshMaxSpendChange;
	}
	
	public String getMyNearestConvoyChange()
	{
		return this.myNearestConvoyChange;
	}
	
	public String[] getRewardsUpdate()
	{
		return this.rewardsUpdate;
	}
	
	public short getRefreshSpendChange()
	{
		return this.refreshSpendChange;
	}
	
	public int getConvoyTimeChange()
	{
		return this.convoyTimeChange;
	}
	
	public byte getConvoyFriendCountChange()
	{
		return this.convoyFriendCountChange;
	}
	
	public byte getConvoySelectChange()
	{
		return this.convoySelectChange;
	}
	
	public byte getConvoyCountChange()
	{
		return this.convoyCountChange;
	}
	
	public int getConvoyHelperIDChange()
	{
		return this.convoyHelperIDChange;
	}
	
	public byte getRobCountChange()
	{
		return this.robCountChange;
	}
	
	public String getConvoyHelperNameChange()
	{
		return this.ConvoyHelperNameChange;
	}
	
	/**
	 * No setter marks its entry; a value set without the matching maskField call is left out by
	 * write.
	 */
	public void setConvoyHelperNameChange(String value)
	{
		this.ConvoyHelperNameChange = value;
	}
	
	public void setMyNearestConvoyChange(String value)
	{
		this.myNearestConvoyChange = value;
	}
	
	public void setConvoySelectRewardChange(String value)
	{
		this.convoySelectRewardChange = value;
	}
	
	public void setConvoySelectChange(byte value)
	{
		this.convoySelectChange = value;
	}
	
	public void setConvoyHelperIDChange(int value)
	{
		this.convoyHelperIDChange = value;
	}
	
	public void setConvoySelectTimeChange(String value)
	{
		this.convoySelectTimeChange = value;
	}
	
	public void setConvoyTimeChange(int value)
	{
		this.convoyTimeChange = value;
	}
	
	public void setConvoyFriendTimeChange(int value)
	{
		this.convoyFriendTimeChange = value;
	}
	
	public void setRobCountChange(byte value)
	{
		this.robCountChange = value;
	}
	
	public void setConvoyCountChange(byte value)
	{
		this.convoyCountChange = value;
	}
	
	public void setConvoyFriendCountChange(byte value)
	{
		this.convoyFriendCountChange = value;
	}
	
	public void setRewardsUpdate(String[] value)
	{
		this.rewardsUpdate = value;
	}
	
	public void setRefreshMaxSpendChange(short value)
	{
		this.refreshMaxSpendChange = value;
	}
	
	public void setRefreshSpendChange(short value)
	{
		this.refreshSpendChange = value;
	}
	
	public void setRobTimeChange(int value)
	{
		this.robTimeChange = value;
	}
	
	/**
	 * The tested numbers equal the matching __MASK__ constants. For example, bit 256 is
	 * __MASK__REFRESHMAXSPENDCHANGE.
	 */
	public boolean hasRefreshMaxSpendChange()
	{
		return (this.mask_field & 256) != 0;
	}
	
	public boolean hasMyNearestConvoyChange()
	{
		return (this.mask_field & 512) != 0;
	}
	
	public boolean hasRewardsUpdate()
	{
		return (this.mask_field & 64) != 0;
	}
	
	public boolean hasRefreshSpendChange()
	{
		return (this.mask_field & 128) != 0;
	}
	
	public boolean hasConvoySelectRewardChange()
	{
		return (this.mask_field & 4096) != 0;
	}
	
	public boolean hasConvoyHelperIDChange()
	{
		return (this.mask_field & 8192) != 0;
	}
	
	public boolean hasConvoySelectChange()
	{
		return (this.mask_field & 1024) != 0;
	}
	
	public boolean hasConvoySelectTimeChange()
	{
		return (this.mask_field & 2048) != 0;
	}
	
	public boolean hasConvoyFriendCountChange()
	{
		return (this.mask_field & 2) != 0;
	}
	
	public boolean hasConvoyCountChange()
	{
		return (this.mask_field & 1) != 0;
	}
	
	public boolean hasConvoyHelperNameChange()
	{
		return (this.mask_field & 16384) != 0;
	}
	
	public boolean hasRobCountChange()
	{
		return (this.mask_field & 4) != 0;
	}
	
	public boolean hasRobTimeChange()
	{
		return (this.mask_field & 32) != 0;
	}
	
	public boolean hasConvoyFriendTimeChange()
	{
		return (this.mask_field & 16) != 0;
	}
	
	public boolean hasConvoyTimeChange()
	{
		return (this.mask_field & 8) != 0;
	}
	
	/**
	 * Read before anything else, because every following branch in read checks the bits this
	 * loads.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		this.mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(this.mask_field);
	}
	
	/**
	 * Call before building a new update on a reused instance, otherwise bits from the previous
	 * message are still set and their old values get sent again.
	 */
	public void maskReset()
	{
		this.mask_field = 0;
	}
	
	/**
	 * Bitwise OR, so several constants can be passed at once. For example, maskField(1 | 4) marks
	 * convoyCountChange and robCountChange together.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasConvoyCountChange())
			this.convoyCountChange = dis.readByte();
		if (hasConvoyFriendCountChange())
			this.convoyFriendCountChange = dis.readByte();
		if (hasRobCountChange())
			this.robCountChange = dis.readByte();
		if (hasConvoyTimeChange())
			this.convoyTimeChange = dis.readInt();
		if (hasConvoyFriendTimeChange())
			this.convoyFriendTimeChange = dis.readInt();
		if (hasRobTimeChange())
			this.robTimeChange = dis.readInt();
		if (hasRewardsUpdate())
		{
			// Reset so a non-positive count yields null instead of keeping an earlier array.
			this.rewardsUpdate = null;
			// readShort is signed. A count of 0 produces null, and only 1..32767 allocates an
			// array of that size.
			int rewardsUpdateLen = dis.readShort();
			if (rewardsUpdateLen > 0)
			{
				this.rewardsUpdate = new String[rewardsUpdateLen];
				for (int rewardsUpdateAllocatedIterator = 0; rewardsUpdateAllocatedIterator < rewardsUpdateLen; rewardsUpdateAllocatedIterator++)
				{
					String rewardsUpdateObj = null;
					// Each entry is a modified-UTF-8 string with a two-byte length prefix.
					rewardsUpdateObj = dis.readUTF();
					this.rewardsUpdate[rewardsUpdateAllocatedIterator] = rewardsUpdateObj;
				}
			}
		}
		if (hasRefreshSpendChange())
			this.refreshSpendChange = dis.readShort();
		if (hasRefreshMaxSpendChange())
			this.refreshMaxSpendChange = dis.readShort();
		if (hasMyNearestConvoyChange())
			this.myNearestConvoyChange = dis.readUTF();
		if (hasConvoySelectChange())
			this.convoySelectChange = dis.readByte();
		if (hasConvoySelectTimeChange())
			this.convoySelectTimeChange = dis.readUTF();
		if (hasConvoySelectRewardChange())
			this.convoySelectRewardChange = dis.readUTF();
		if (hasConvoyHelperIDChange())
			this.convoyHelperIDChange = dis.readInt();
		// Fields not flagged in the mask keep their prior values on this object.
		if (hasConvoyHelperNameChange())
			this.ConvoyHelperNameChange = dis.readUTF();
	}
	
	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasConvoyCountChange())
			dos.writeByte(this.convoyCountChange);
		if (hasConvoyFriendCountChange())
			dos.writeByte(this.convoyFriendCountChange);
		if (hasRobCountChange())
			dos.writeByte(this.robCountChange);
		if (hasConvoyTimeChange())
			dos.writeInt(this.convoyTimeChange);
		if (hasConvoyFriendTimeChange())
			dos.writeInt(this.convoyFriendTimeChange);
		if (hasRobTimeChange())
			dos.writeInt(this.robTimeChange);
		if (hasRewardsUpdate())
		{
			// A null array is written as count 0, so the receiver sees null either way.
			int rewardsUpdateLen = (this.rewardsUpdate == null ? 0 : this.rewardsUpdate.length);
			dos.writeShort(rewardsUpdateLen);
			for (int rewardsUpdateIterator = 0; rewardsUpdateIterator < rewardsUpdateLen; rewardsUpdateIterator++)
			{
				String rewardsUpdateObj = this.rewardsUpdate[rewardsUpdateIterator];
				// Substitutes "" for null entries, since writeUTF cannot take null.
				dos.writeUTF(rewardsUpdateObj == null ? "" : rewardsUpdateObj);
			}
		}
		if (hasRefreshSpendChange())
			dos.writeShort(this.refreshSpendChange);
		if (hasRefreshMaxSpendChange())
			dos.writeShort(this.refreshMaxSpendChange);
		// Null strings go out as "", so a round trip turns null into an empty string.
		if (hasMyNearestConvoyChange())
			dos.writeUTF(this.myNearestConvoyChange == null ? "" : this.myNearestConvoyChange);
		if (hasConvoySelectChange())
			dos.writeByte(this.convoySelectChange);
		if (hasConvoySelectTimeChange())
			dos.writeUTF(this.convoySelectTimeChange == null ? "" : this.convoySelectTimeChange);
		if (hasConvoySelectRewardChange())
			dos.writeUTF(this.convoySelectRewardChange == null ? "" : this.convoySelectRewardChange);
		if (hasConvoyHelperIDChange())
			dos.writeInt(this.convoyHelperIDChange);
		// Last entry in the order, read by the final branch of read.
		if (hasConvoyHelperNameChange())
			dos.writeUTF(this.ConvoyHelperNameChange == null ? "" : this.ConvoyHelperNameChange);
	}
}
