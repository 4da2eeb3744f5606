/*
 * Describes a change to fate state: a new activation byte, changed ItemGrid pool entries, a byte
 * array hunterIndex and a short array hunterValue. A 32-bit mask written first says which of the
 * four parts follow. write and read handle the parts in a fixed order (activedChange, bagChange,
 * hunterIndex, hunterValue), whatever their bit numbers. Each bagChange entry is framed by an
 * unsigned 16-bit length, so read can parse it from an isolated sub-stream. Setters do not touch
 * the mask, so maskField must be called for each part before write.
 */
package data.fate;

import data.item.ItemGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FateDataUpdate implements IRWStream {
	
	//变更的激活的命运
	private byte activedChange = 0;
	//宿命池变化的数据
	private ItemGrid bagChange[] = null;
	//猎魔者index
	private byte hunterIndex[] = null;
	//猎魔者的new value
	private short hunterValue[] = null;
	
	/** 获取变更的激活的命运 */
	public byte getActivedChange() {
		return activedChange;
	}

	/** 获取宿命池变化的数据 */
	public ItemGrid[] getBagChange() {
		return bagChange;
	}

	/** 获取猎魔者index */
	public byte[] getHunterIndex() {
		return hunterIndex;
	}

	/** 获取猎魔者的new value */
	public short[] getHunterValue() {
		return hunterValue;
	}

	/** 设置变更的激活的命运 */
	public void setActivedChange(byte actived ) {
		this.activedChange = actived;
	}

	/** 设置宿命池变化的数据 */
	public void setBagChange(ItemGrid[] bagChange ) {
		this.bagChange = bagChange;
	}

	/** 设置猎魔者index */
	public void setHunterIndex(byte[] hunterIndex ) {
		// hunterIndex and hunterValue have separate mask bits and separate counts on the wire;
		// nothing here checks that their lengths agree.
		this.hunterIndex = hunterIndex;
	}

	/** 设置猎魔者的new value */
	public void setHunterValue(short[] hunterValue ) {
		this.hunterValue = hunterValue;
	}
	/** 字段位屏蔽标识 */
	private int mask_field;
	
	//是否有字段 activedChange。
	public final static int __MASK__ACTIVEDCHANGE = 1<<0;
	//是否有字段 bagChange。
	public final static int __MASK__BAGCHANGE = 1<<1;
	//是否有字段 hunterValue。
	public final static int __MASK__HUNTERVALUE = 1<<3;
	//是否有字段 hunterIndex。
	public final static int __MASK__HUNTERINDEX = 1<<2;
	//当前所有字段
	public final static int __MASK__ALL = __MASK__ACTIVEDCHANGE | __MASK__BAGCHANGE | __MASK__HUNTERVALUE | __MASK__HUNTERINDEX;
	
	//是否有 变更的激活的命运
	public boolean hasActivedChange()
	{
		return (mask_field & __MASK__ACTIVEDCHANGE) != 0;
	}
	//是否有 宿命池变化的数据
	public boolean hasBagChange()
	{
		return (mask_field & __MASK__BAGCHANGE) != 0;
	}
	//是否有 猎魔者的new value
	public boolean hasHunterValue()
	{
		return (mask_field & __MASK__HUNTERVALUE) != 0;
	}
	//是否有 猎魔者index
	public boolean hasHunterIndex()
	{
		return (mask_field & __MASK__HUNTERINDEX) != 0;
	}

	/**
	 * 读取 掩码 信息
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask_field = dis.readInt();
	}
	/**
	 * 写 掩码 信息
	 */
	private void writeMaskInfo(DataOutputStream dos)throws IOException 
	{
		dos.writeInt(mask_field);
	}
	
	//重置
	public void maskReset()
	{
		mask_field = 0;
	}
	
	//标记字段
	public void maskField( int fieldmask )
	{
		// __MASK__ALL is 1|2|8|4 = 15; passing it marks all four parts.
		mask_field |= fieldmask;
	}
	

	/**
	 * hunterIndex (bit 2) is read before hunterValue (bit 3) even though the constants are
	 * declared the other way round; parts with clear bits keep whatever value they held.
	 */
	@Override
	public void read(DataInputStream dis) throws IOException 
	{
		//读取掩码信息
        readMaskInfo(dis);


		//8位整数
		if(hasActivedChange())
		{
			activedChange = dis.readByte();		
		}
		
        //自定义类 ItemGrid
        if(hasBagChange())
        {
	        bagChange = null;
	        // A zero or negative count leaves bagChange null, so an empty array round-trips as
	        // null.
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	bagChange = new ItemGrid[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	                // Zero length stands for a null grid sent by write and leaves the slot null.
	                int objLen = dis.readUnsignedShort();
	                if( objLen > 0 )
	                {
	                    byte [] objDat = new byte[objLen];
	                    // Reads the whole grid, even when it arrives over several packets.
	                    dis.readFully(objDat);
	                    ByteArrayInputStream bais = new ByteArrayInputStream( objDat );
	                    DataInputStream objDis = new DataInputStream(bais);
	                    
	                    bagChange[i] = null;
	                    bagChange[i] = new ItemGrid();
	                    bagChange[i].read(objDis);
	                    
	        	        objDis.close();
	        	        bais.close();
	                }
	        	}
	        }
	    }

        //8位整数数组
        if(hasHunterIndex())
        {
	        hunterIndex = null;
	        // hunterIndex entries are single bytes with no per-entry frame; a count of zero or
	        // less leaves the array null.
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	hunterIndex = new byte[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	        		hunterIndex[i] = dis.readByte();
	        	}
	        }
	    }

        //16位整数数组
        if(hasHunterValue())
        {
	        // Example: values {7, 300} arrive as count 2 then two shorts, six bytes in all; a
	        // count of zero or less leaves hunterValue null.
	        hunterValue = null;
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	hunterValue = new short[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	        		hunterValue[i] = dis.readShort();
	        	}
	        }
	    }
		
	}

	@Override
	public void write(DataOutputStream dos) throws IOException 
	{
		//写入掩码信息
		writeMaskInfo(dos);

		//8位整数
		if(hasActivedChange())
		{
			dos.writeByte( activedChange );
		}

        //自定义类 ItemGrid
		if(hasBagChange())
		{
			// A null bagChange is sent as count 0.
			int arrLen = (bagChange==null)?0:bagChange.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            if( bagChange[i] == null )
	            {
	                dos.writeShort( 0 );
	            }
	            else
	            {
	                // The grid is serialized into a buffer so its length can be written before its
	                // bytes.
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                DataOutputStream objDos = new DataOutputStream(baos);
	                bagChange[i].write( objDos );
	                
	                byte[] objDat = baos.toByteArray();
	                
	                objDos.close();
	                baos.close();
	                
	                dos.writeShort( objDat.length );
	                dos.write( objDat );
	            }
	        }
		}

        //8位整数数组
		if(hasHunterIndex())
		{
			// Written after bagChange and before hunterValue, matching read's order.
			int arrLen = (hunterIndex==null)?0:hunterIndex.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            dos.writeByte(hunterIndex[i]);
	        }
		}

        //16位整数数组
		if(hasHunterValue())
		{
			int arrLen = (hunterValue==null)?0:hunterValue.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            dos.writeShort(hunterValue[i]);
	        }
		}		
	}
	
}
