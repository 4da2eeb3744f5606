/*
 * Carries one entry of a list: an index byte, an array of MopUpData, currency rewards, item
 * rewards, and experience and money bonuses. It serializes them behind an int presence mask whose
 * six bits are __MASK__INDEX through __MASK__MONEYBLESSING. write sends the mask and then the
 * flagged fields in the order index, datas, rewards, rewardItems, expBlessing, moneyBlessing, and
 * read must consume them in that same order. Each of the three arrays uses the same encoding: a
 * short count, then for each element an unsigned-short byte length followed by that element's own
 * masked encoding. The setters do not flag fields, so maskField has to be called before write for
 * any value to appear on the wire.
 */
package data.map;

import data.item.Currency;
import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 扫荡信息
 */
public class MopUpInfo implements IRWStream
{
	private MopUpData[] datas;//数据
	private Currency[] rewards;//货币奖励
	private short expBlessing;//经验加成
	private short moneyBlessing;//金钱加成
	private ItemBase[] rewardItems;//道具奖励
	private byte index;//序号
	
	public static final int __MASK__INDEX=0x00000001;
	public static final int __MASK__DATAS=0x00000002;
	public static final int __MASK__REWARDS=0x00000004;
	public static final int __MASK__REWARDITEMS=0x00000008;
	public static final int __MASK__EXPBLESSING=0x00000010;
	public static final int __MASK__MONEYBLESSING=0x00000020;

	/**
	 * OR of all six flags (0x3F); use it with maskField to send every field.
	 */
	public static final int __MASK__ALL=__MASK__INDEX|__MASK__DATAS|__MASK__REWARDS|__MASK__REWARDITEMS|__MASK__EXPBLESSING|__MASK__MONEYBLESSING;
	private int mask_field=0;
	public ItemBase[] getRewardItems()
	{
		return rewardItems;
	}
	public MopUpData[] getDatas()
	{
		return datas;
	}
	public Currency[] getRewards()
	{
		return rewards;
	}
	public short getExpBlessing()
	{
		return expBlessing;
	}
	public short getMoneyBlessing()
	{
		return moneyBlessing;
	}
	public byte getIndex()
	{
		return index;
	}
	public void setMoneyBlessing(short moneyBlessing)
	{
        this.moneyBlessing = moneyBlessing;
	}
	public void setRewardItems(ItemBase[] rewardItems)
	{
		this.rewardItems = rewardItems;
        
	}
	public void setIndex(byte index)
	{
        this.index = index;
	}
	public void setExpBlessing(short expBlessing)
	{
        this.expBlessing = expBlessing;
	}
	public void setRewards(Currency[] rewards)
	{
		this.rewards = rewards;
        
	}
	public void setDatas(MopUpData[] datas)
	{
		this.datas = datas;
        
	}
	public boolean hasRewards()
	{
		return (mask_field&__MASK__REWARDS)!=0;
	}
	public boolean hasExpBlessing()
	{
		return (mask_field&__MASK__EXPBLESSING)!=0;
	}
	public boolean hasRewardItems()
	{
		return (mask_field&__MASK__REWARDITEMS)!=0;
	}
	public boolean hasDatas()
	{
		return (mask_field&__MASK__DATAS)!=0;
	}
	public boolean hasMoneyBlessing()
	{
		return (mask_field&__MASK__MONEYBLESSING)!=0;
	}
	public boolean hasIndex()
	{
		return (mask_field&__MASK__INDEX)!=0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Replaces the mask outright, so fields not flagged in the stream report false from their
		// has methods even if they were set locally.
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
		// Only adds bits; clearing needs maskReset.
		this.mask_field |= field_mask;
	}
	
	public void read(DataInputStream dis) throws IOException
	{
		// 读字段的mask信息
        readMaskInfo(dis);
        
		// 读字段信息
        if(hasIndex())
            this.index = dis.readByte();
        
        if(hasDatas())
        {
            this.datas = null;
			// A signed short count; zero or negative leaves datas null.
			int size = dis.readShort();
            if(size>0)
			{
				datas = new MopUpData[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// An unsigned length of 0 marks an element that was null when written, and its
					// slot stays null. Otherwise up to 65535 bytes are read for that MopUpData.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						// Decoding the element from its own byte array keeps dis aligned on the
						// next length prefix whatever the element's read consumes. This matters
						// here because MopUpData contains its own nested item array.
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.datas[i] = null;
                        this.datas[i] = new MopUpData();
                        datas[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
        if(hasRewards())
        {
            this.rewards = null;
			// Same count rule as datas: a zero or negative count leaves rewards null rather than
			// empty.
			int size = dis.readShort();
            if(size>0)
			{
				rewards = new Currency[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// A zero length keeps rewards[i] null; any other length is read in full and
					// handed to Currency.read.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.rewards[i] = null;
                        this.rewards[i] = new Currency();
                        rewards[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
        if(hasRewardItems())
        {
            this.rewardItems = null;
			// Same count rule: a count of 0 or less leaves rewardItems null.
			int size = dis.readShort();
            if(size>0)
			{
				rewardItems = new ItemBase[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// A zero length marks a null item; otherwise exactly byteSize bytes are
					// decoded by ItemBase.read.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.rewardItems[i] = null;
                        this.rewardItems[i] = new ItemBase();
                        rewardItems[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
        // The two bonus shorts come after all three arrays, so a change to any array encoding
        // shifts where these are read.
        if(hasExpBlessing())
            this.expBlessing = dis.readShort();
        
        if(hasMoneyBlessing())
            this.moneyBlessing = dis.readShort();
        
	}

	public void write(DataOutputStream dos) throws IOException
	{
		// 写字段的mask信息
		writeMaskInfo(dos);
		
		
		// 写字段信息
        if(hasIndex())
            dos.writeByte(this.index);
        
        if(hasDatas())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// A null datas array goes out as count 0. For example, a 40000-element array would be
			// written as a short that reads back as -25536 and yields null.
			int size = this.datas==null?0:datas.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(datas[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    // Each MopUpData is encoded into memory so its byte count can precede it. If
                    // an element's encoding exceeds 65535 bytes, writeShort keeps only the low 16
                    // bits of the length.
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    datas[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        if(hasRewards())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// A null rewards array is written as count 0, and null elements inside it are written
			// as length 0.
			int size = this.rewards==null?0:rewards.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(rewards[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    // Buffering the Currency first gives the length prefix that read uses to slice
                    // exactly its bytes.
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    rewards[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        if(hasRewardItems())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// Same layout for rewardItems: count, then a length-prefixed encoding or 0 for each
			// item.
			int size = this.rewardItems==null?0:rewardItems.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(rewardItems[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    rewardItems[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        // These are written last to match the read order, after the arrays.
        if(hasExpBlessing())
            dos.writeShort(this.expBlessing);
        
        if(hasMoneyBlessing())
            dos.writeShort(this.moneyBlessing);
        
	}
}
