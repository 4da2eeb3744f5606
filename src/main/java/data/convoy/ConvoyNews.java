/*
 * Carries one convoy news record and serializes it with the same mask-first layout as the other
 * stream records here: a 4-byte int mask, then each field whose bit is set. Callers set values and
 * call maskField before write. read overwrites the mask from the stream and fills only the flagged
 * fields. The field order in read and write must stay identical, because nothing but position
 * separates one field from the next.
 */
package data.convoy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ConvoyNews implements IRWStream
{
	/**
	 * Equals 1+2+4+8+16+32, the OR of all six field bits.
	 */
	public static final int __MASK__ALL = 63;
	public static final int __MASK__CONVOYERID = 1;
	public static final int __MASK__CONVOYERNAME = 2;
	public static final int __MASK__CONVOYERRESIDUECOUNT = 4;
	public static final int __MASK__ROBERNAME = 8;
	public static final int __MASK__ROBEDDETAIL = 16;
	public static final int __MASK__CONVOYTYPE = 32;
	/**
	 * Replaced whole by read, extended by maskField and cleared by maskReset; write emits it
	 * unchanged.
	 */
	private int mask_field;
	
	public String getRoberName()
	{
		return roberName;
	}
	
	public String getConvoyerName()
	{
		return convoyerName;
	}
	
	public byte getConvoyerResidueCount()
	{
		return convoyerResidueCount;
	}
	
	public String getRobedDetail()
	{
		return robedDetail;
	}
	
	public byte getConvoyType()
	{
		return convoyType;
	}
	
	public int getConvoyerID()
	{
		return convoyerID;
	}
	
	public void setConvoyType(byte convoyType_)
	{
		convoyType = convoyType_;
	}
	public void setRoberName(String roberName_)
	{
		roberName = roberName_;
	}
	
	public void setConvoyerID(int convoyerID_)
	{
		convoyerID = convoyerID_;
	}
	
	public void setRobedDetail(String robedDetail_)
	{
		robedDetail = robedDetail_;
	}
	
	public void setConvoyerResidueCount(byte convoyerResidueCount_)
	{
		convoyerResidueCount = convoyerResidueCount_;
	}
	
	public void setConvoyerName(String convoyerName_)
	{
		convoyerName = convoyerName_;
	}
	
	public boolean hasConvoyerResidueCount()
	{
		return (mask_field & 4) != 0;
	}
	
	public boolean hasRobedDetail()
	{
		return (mask_field & 16) != 0;
	}
	
	public boolean hasRoberName()
	{
		return (mask_field & 8) != 0;
	}
	
	public boolean hasConvoyerName()
	{
		return (mask_field & 2) != 0;
	}
	
	public boolean hasConvoyType()
	{
		return (mask_field & 32) != 0;
	}
	
	public boolean hasConvoyerID()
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
	
	/**
	 * Fields start at Java defaults (0 and null) and the mask at 0, so write on a fresh object
	 * emits only the 4-byte zero mask.
	 */
	public ConvoyNews()
	{
	}
	
	/**
	 * Bits accumulate: maskField(1) then maskField(8) leaves mask 9, so write sends convoyerID and
	 * then roberName.
	 */
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	private int convoyerID; //运镖者ID
	private String convoyerName; //运镖者名称
	private byte convoyerResidueCount; //剩余次数
	private String roberName; //打劫者名称
	private String robedDetail;
	private byte convoyType; //镖车类型

	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// A field whose bit is clear in the incoming mask keeps its earlier value, so reusing one
		// object across reads can leave stale data in unflagged fields.
		readMaskInfo(dis);
		if (hasConvoyerID())
			convoyerID = dis.readInt();
		if (hasConvoyerName())
			convoyerName = dis.readUTF();
		if (hasConvoyerResidueCount())
			convoyerResidueCount = dis.readByte();
		if (hasRoberName())
			roberName = dis.readUTF();
		if (hasRobedDetail())
			robedDetail = dis.readUTF();
		if (hasConvoyType())
			convoyType = dis.readByte();
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasConvoyerID())
			dos.writeInt(convoyerID);
		if (hasConvoyerName())
			dos.writeUTF(convoyerName == null ? "" : convoyerName);
		if (hasConvoyerResidueCount())
			dos.writeByte(convoyerResidueCount);
		if (hasRoberName())
			dos.writeUTF(roberName == null ? "" : roberName);
		if (hasRobedDetail())
			dos.writeUTF(robedDetail == null ? "" : robedDetail);
		if (hasConvoyType())
			dos.writeByte(convoyType);
	}
}
