/*
 * Carries a byte of activation state and a pool of ItemGrid entries, serialized behind a leading
 * 32-bit field mask that selects which of the two are present. write emits the mask, then actived
 * if its bit is set, then the bag as a count followed by length-prefixed entries; read consumes
 * the same sequence. Values set through the setters are sent only after the matching bits are
 * marked with maskField.
 */
package data.fate;

import data.item.ItemGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 命运信息
 */
public final class FateData implements IRWStream {
	
	//宿命池信息
	private ItemGrid bag[] = null;
	//激活命运的信息
	private byte actived = 0;
	
	/** 获取宿命池信息 */
	public ItemGrid[] getBag() {
		return bag;
	}

	/** 获取激活命运的信息 */
	public byte getActived() {
		return actived;
	}

	/** 设置宿命池信息 */
	public void setBag(ItemGrid[] bag ) {
		this.bag = bag;
	}

	/** 设置激活命运的信息 */
	public void setActived(byte actived ) {
		this.actived = actived;
	}
	/** 字段位屏蔽标识 */
	private int mask_field;
	
	//是否有字段 actived。
	public final static int __MASK__ACTIVED = 1<<0;
	//是否有字段 bag。
	public final static int __MASK__BAG = 1<<1;
	//当前所有字段
	public final static int __MASK__ALL = __MASK__ACTIVED | __MASK__BAG;
	
	//是否有 激活命运的信息
	public boolean hasActived()
	{
		return (mask_field & __MASK__ACTIVED) != 0;
	}
	//是否有 宿命池信息
	public boolean hasBag()
	{
		return (mask_field & __MASK__BAG) != 0;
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
		mask_field |= fieldmask;
	}
	

	/**
	 * Example: mask 3, actived 5 and one grid that serializes to 10 bytes take 4 + 1 + 2 + 2 + 10
	 * = 19 bytes; with mask 1 only the first 5 bytes exist.
	 */
	@Override
	public void read(DataInputStream dis) throws IOException 
	{
		//读取掩码信息
        readMaskInfo(dis);


		//8位整数
		if(hasActived())
		{
			actived = dis.readByte();		
		}
		
        //自定义类 ItemGrid
        if(hasBag())
        {
	        bag = null;
	        // A zero or negative count leaves bag null, so an empty bag that was written reads
	        // back as null.
	        int length = dis.readShort();		
	        if( length>0 )
	        {
	        	bag = new ItemGrid[length];
	        	for( int i = 0 ; i < length ; ++i )
	        	{
	                // Zero length marks a null grid, mirroring write, and leaves bag[i] null.
	                int objLen = dis.readUnsignedShort();
	                if( objLen > 0 )
	                {
	                    byte [] objDat = new byte[objLen];
	                    // readFully() fills all of objDat, so every later field stays aligned.
	                    dis.readFully(objDat);
	                    ByteArrayInputStream bais = new ByteArrayInputStream( objDat );
	                    DataInputStream objDis = new DataInputStream(bais);
	                    
	                    bag[i] = null;
	                    bag[i] = new ItemGrid();
	                    bag[i].read(objDis);
	                    
	        	        objDis.close();
	        	        bais.close();
	                }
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
		if(hasActived())
		{
			dos.writeByte( actived );
		}

        //自定义类 ItemGrid
		if(hasBag())
		{
			// A null bag is sent as count 0, the same as an empty one.
			int arrLen = (bag==null)?0:bag.length;
	        dos.writeShort(arrLen);
	        for( int i = 0 ; i < arrLen ; ++i )
	        {
	            if( bag[i] == null )
	            {
	                dos.writeShort( 0 );
	            }
	            else
	            {
	                // Buffering lets the grid's encoded size be written ahead of its bytes, which
	                // read relies on to frame each entry.
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                DataOutputStream objDos = new DataOutputStream(baos);
	                bag[i].write( objDos );
	                
	                byte[] objDat = baos.toByteArray();
	                
	                objDos.close();
	                baos.close();
	                
	                dos.writeShort( objDat.length );
	                dos.write( objDat );
	            }
	        }
		}

	}
	
}
