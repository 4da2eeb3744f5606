/*
 * Holds one result entry with an experience amount, an experience bonus and an array of ItemBase
 * items, and serializes it behind an int presence mask. write sends the mask, then only the
 * flagged fields in the order exp, items, expBlessing, and read expects exactly that order.
 * Calling a setter does not flag the field, so maskField must be called before write. Each
 * instance of this class is also written as one length-prefixed element inside MopUpInfo.
 */
package data.map;

import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 扫荡数据
 */
public class MopUpData implements IRWStream
{
	private int exp;//经验
	private ItemBase[] items;//道具
	private short expBlessing;//经验加成
	
	public static final int __MASK__EXP=0x00000001;
	public static final int __MASK__ITEMS=0x00000002;
	public static final int __MASK__EXPBLESSING=0x00000004;

	/**
	 * Combined flag 0x7, covering exp, items and expBlessing.
	 */
	public static final int __MASK__ALL=__MASK__EXP|__MASK__ITEMS|__MASK__EXPBLESSING;
	private int mask_field=0;
	public int getExp()
	{
		return exp;
	}
	public short getExpBlessing()
	{
		return expBlessing;
	}
	public ItemBase[] getItems()
	{
		return items;
	}
	public void setItems(ItemBase[] items)
	{
		this.items = items;
        
	}
	public void setExpBlessing(short expBlessing)
	{
        this.expBlessing = expBlessing;
	}
	public void setExp(int exp)
	{
        this.exp = exp;
	}
	public boolean hasExp()
	{
		return (mask_field&__MASK__EXP)!=0;
	}
	public boolean hasItems()
	{
		return (mask_field&__MASK__ITEMS)!=0;
	}
	public boolean hasExpBlessing()
	{
		return (mask_field&__MASK__EXPBLESSING)!=0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Overwrites any mask set locally, so the has checks after read follow the incoming data.
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}
	public void maskReset()
	{
		this.mask_field = 0;
	}
	public void maskField(int field_mask)
	{
		// Accumulates flags with OR, and only maskReset removes them.
		this.mask_field |= field_mask;
	}
	
	public void read(DataInputStream dis) throws IOException
	{
		// 读字段的mask信息
        readMaskInfo(dis);
        
		// 读字段信息
        if(hasExp())
            this.exp = dis.readInt();
        
        if(hasItems())
        {
            this.items = null;
			// A signed short count; when it is 0 or less, items stays null instead of becoming an
			// empty array.
			int size = dis.readShort();
            if(size>0)
			{
				items = new ItemBase[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// Reads the per-item unsigned 16-bit length (0 to 65535). Zero means the
					// writer had a null item, so the slot is left null.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						// Each ItemBase reads from its own buffer of exactly byteSize bytes, so a
						// short read inside it cannot misalign the fields that follow in dis.
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.items[i] = null;
                        this.items[i] = new ItemBase();
                        items[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
        if(hasExpBlessing())
            this.expBlessing = dis.readShort();
        
	}

	public void write(DataOutputStream dos) throws IOException
	{
		// 写字段的mask信息
		writeMaskInfo(dos);
		
		
		// 写字段信息
        if(hasExp())
            dos.writeInt(this.exp);
        
        if(hasItems())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// A null items array is encoded as count 0. A length above 32767 is cut to 16 bits by
			// writeShort and would read back negative.
			int size = this.items==null?0:items.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(items[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    // Buffering the item in memory gives its encoded size, which is written before
                    // the bytes so that read can slice them out.
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    items[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        if(hasExpBlessing())
            dos.writeShort(this.expBlessing);
        
	}
}
