/*
 * Holds a list of exchangeable items and a list of 16-bit required levels, and converts both to
 * and from a binary stream through the IRWStream read and write methods. A leading 32-bit field
 * mask decides which lists travel. write sends the mask, then only the lists whose bits are set.
 * read takes the mask and then exactly those lists, in the same order.
 */
package data.fate;

import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 兑换命运项目信息
 */
public class ExchangeFateItems implements IRWStream {
	
	//项目信息
	private ItemBase items[] = null;
	//兑换物品需要的天命等级
	private short requiredLevel[] = null;
	
	/** 获取项目信息 */
	public ItemBase[] getItems() {
		return items;
	}

	/** 获取兑换物品需要的天命等级 */
	public short[] getRequiredLevel() {
		return requiredLevel;
	}

	/** 设置项目信息 */
	public void setItems(ItemBase[] items ) {
		// Setting a value does not mark it in the mask; without maskField(__MASK__ITEMS), write
		// skips items entirely.
		this.items = items;
	}

	/** 设置兑换物品需要的天命等级 */
	public void setRequiredLevel(short[] requiredLevel ) {
		this.requiredLevel = requiredLevel;
	}
	/** 字段位屏蔽标识 */
	private int mask_field;
	
	//是否有字段 requiredLevel。
	public final static int __MASK__REQUIREDLEVEL = 1<<1;
	//是否有字段 items。
	public final static int __MASK__ITEMS = 1<<0;
	//当前所有字段
	public final static int __MASK__ALL = __MASK__REQUIREDLEVEL | __MASK__ITEMS;
	
	//是否有 兑换物品需要的天命等级
	public boolean hasRequiredLevel()
	{
		return (mask_field & __MASK__REQUIREDLEVEL) != 0;
	}
	//是否有 项目信息
	public boolean hasItems()
	{
		return (mask_field & __MASK__ITEMS) != 0;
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
		// Bits accumulate by OR, and only maskReset clears them; maskField(__MASK__ALL) sets the
		// mask to 3, marking both lists.
		mask_field |= fieldmask;
	}
	

	/**
	 * Fields come off the stream in write's order, items before requiredLevel; a field whose bit
	 * is clear keeps its previous value rather than being cleared.
	 */
	@Override
	public void read(DataInputStream dis) throws IOException 
	{
		//读取掩码信息
        readMaskInfo(dis);


        //自定义类 ItemBase
        if(hasItems())
        {
	        items = null;
	        // A count of zero or less leaves items null, so an empty array written by write reads
	        // back as null.
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	items = new ItemBase[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	                // Each element carries its own unsigned 16-bit byte length; a length of 0
	                // marks a null element and leaves that slot null.
	                int objLen = dis.readUnsignedShort();
	                if( objLen > 0 )
	                {
	                    byte [] objDat = new byte[objLen];
	                    // readFully blocks until all objLen bytes arrive, so the outer stream stays
	                    // aligned for what follows.
	                    dis.readFully(objDat);
	                    // Parsing from a separate stream over just these bytes keeps ItemBase.read
	                    // from consuming anything past its own frame.
	                    ByteArrayInputStream bais = new ByteArrayInputStream( objDat );
	                    DataInputStream objDis = new DataInputStream(bais);
	                    
	                    items[i] = null;
	                    items[i] = new ItemBase();
	                    items[i].read(objDis);
	                    
	        	        objDis.close();
	        	        bais.close();
	                }
	        	}
	        }
	    }

        //16位整数数组
        if(hasRequiredLevel())
        {
	        requiredLevel = null;
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	requiredLevel = new short[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	        		requiredLevel[i] = dis.readShort();
	        	}
	        }
	    }
		
	}

	@Override
	public void write(DataOutputStream dos) throws IOException 
	{
		//写入掩码信息
		writeMaskInfo(dos);

        //自定义类 ItemBase
		if(hasItems())
		{
			int arrLen = (items==null)?0:items.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            if( items[i] == null )
	            {
	                dos.writeShort( 0 );
	            }
	            else
	            {
	                // The element is serialized into a buffer first because its byte length must
	                // be written before its bytes.
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                DataOutputStream objDos = new DataOutputStream(baos);
	                items[i].write( objDos );
	                
	                byte[] objDat = baos.toByteArray();
	                
	                objDos.close();
	                baos.close();
	                
	                dos.writeShort( objDat.length );
	                dos.write( objDat );
	            }
	        }
		}

        //16位整数数组
		if(hasRequiredLevel())
		{
			int arrLen = (requiredLevel==null)?0:requiredLevel.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            // Levels are fixed-width two-byte values, so unlike items they need no per-element
	            // length prefix.
	            dos.writeShort(requiredLevel[i]);
	        }
		}		
	}
	
}
