/*
 * Holds one guide entry and reads or writes it on data streams behind an int presence mask. The
 * entry is a short ID, a text, and two reward arrays of ItemBase and Currency. Each field has its
 * own mask bit. read and write walk the fields in the same fixed order, ID, desc, rewardItem,
 * rewards, and handle only those whose bit is set. The arrays use the same framing as Guides: a
 * signed short count, then per element an unsigned short length and its bytes, with length 0 for
 * null. Setters do not set mask bits, so callers must mark each field with maskField before write.
 */
package data.guide;

import data.item.Currency;
import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PlayerGuide implements IRWStream {

    /********************************成员段**********************************/
    
        private short ID; //ID
    public final static int __MASK__ID = 1;//ID

    private String desc; //新手引导文本
    public final static int __MASK__DESC = 2;//新手引导文本

    private ItemBase rewardItem[]; //奖励
    public final static int __MASK__REWARDITEM = 4;//奖励

    private Currency rewards[]; //奖励的货币
    public final static int __MASK__REWARDS = 8;//奖励的货币

    	public short getID() {
		return ID;
	}
	public String getDesc() {
		return desc;
	}

	public Currency[] getRewards() {
		return rewards;
	}
	public ItemBase[] getRewardItem() {
		return rewardItem;
	}
	
	public void setRewards(Currency rewards[]) {
		this.rewards=rewards;
	}	public void setRewardItem(ItemBase rewardItem[]) {
		this.rewardItem=rewardItem;
	}

	public void setDesc(String desc) {
		this.desc=desc;
	}	public void setID(short ID) {
		this.ID=ID;
	}
	public boolean hasID(){
	    return (mask_field & __MASK__ID) != 0;
	}
	public boolean hasRewards(){
	    return (mask_field & __MASK__REWARDS) != 0;
	}
	public boolean hasRewardItem(){
	    return (mask_field & __MASK__REWARDITEM) != 0;
	}
	public boolean hasDesc(){
	    return (mask_field & __MASK__DESC) != 0;
	}
	/**********************数据是否存在段********************/
    
    private int mask_field = 0;

    /**
     * 1|2|4|8, marking all four fields at once.
     */
    public final static int __MASK__ALL = 15;

    private void readMaskInfo(DataInputStream dis) throws IOException {
         mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
         dos.writeInt(mask_field);
    }

    public void maskReset() {
         mask_field = 0;
    }

    /**
     * Bits accumulate until maskReset; for example maskField(__MASK__ID) then
     * maskField(__MASK__REWARDS) leaves the mask at 9, so write emits ID and rewards only.
     */
    public void maskField( int fieldMask) {
         mask_field |= fieldMask;
    }

    /******************************读取段***********************************************/

    @Override
    public void read(DataInputStream dis) throws IOException {
        // The mask read here replaces the old one; fields whose bits are clear keep their previous
        // values. With mask 5, the stream holds the int 5, a short ID, then the rewardItem count
        // and entries.
        readMaskInfo(dis);

        if(hasID()) {

            ID = dis.readShort();
        }

        if(hasDesc()) {

            desc = dis.readUTF();
        }
        if(hasRewardItem()) {

            // Cleared before the count is read, so a count of zero or less leaves rewardItem null.
            rewardItem = null;

            int len = dis.readShort();

            if(len > 0) { //new

                rewardItem = new ItemBase[len];
                for(int i = 0;i < len;i++) {
                    int objLength = dis.readUnsignedShort();
                    // Zero-length elements were written from null slots and stay null here.
                    if(objLength > 0) {
                        byte[] objData = new byte[objLength];
                        dis.readFully(objData);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                        DataInputStream entryIn = new DataInputStream(byteIn);
                        rewardItem[i] = null;
                        // Each element is parsed from its own bounded buffer, so ItemBase cannot
                        // read past that element's bytes.
                        rewardItem[i] = new ItemBase();
                        rewardItem[i].read(entryIn);
                        entryIn.close();
                        byteIn.close();
                    }
                }
            }
        }
        if(hasRewards()) {

            // Same layout as rewardItem, with Currency elements.
            rewards = null;

            int len = dis.readShort();

            if(len > 0) { //new

                rewards = new Currency[len];
                for(int i = 0;i < len;i++) {
                    int objLength = dis.readUnsignedShort();
                    if(objLength > 0) {
                        byte[] objData = new byte[objLength];
                        dis.readFully(objData);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                        DataInputStream entryIn = new DataInputStream(byteIn);
                        rewards[i] = null;
                        rewards[i] = new Currency();
                        rewards[i].read(entryIn);
                        entryIn.close();
                        byteIn.close();
                    }
                }
            }
        }
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        writeMaskInfo(dos);

        if(hasID()) {

            dos.writeShort(ID);
        }

        if(hasDesc()) {

            // A null desc goes out as an empty string, so it reads back as "" rather than null;
            // writeUTF throws UTFDataFormatException if the text encodes to more than 65535 bytes.
            dos.writeUTF(desc == null ? "" : desc);
        }
        if(hasRewardItem()) {

            {
                int count;
                // A null array is sent as count 0, the same as an empty one.
                if(rewardItem == null) {
                    count = 0;
                } else {
                    count = rewardItem.length;
                }
                dos.writeShort(count);

                for(int i = 0;i < count;i++) {
                    if(rewardItem[i] == null) {

                        dos.writeShort(0);
                    } else {
                        // Encoding into a buffer first gives the byte length to write ahead of the
                        // element; read takes it as unsigned, so each element must fit in 65535
                        // bytes.
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        DataOutputStream entryOut = new DataOutputStream(byteOut);
                        rewardItem[i].write(entryOut);
                        byte[] objData = byteOut.toByteArray();
                        entryOut.close();
                        byteOut.close();
                        dos.writeShort(objData.length);
                        dos.write(objData);
                    }
                }
            }
        }
        if(hasRewards()) {

            {
                int count;
                if(rewards == null) {
                    count = 0;
                } else {
                    count = rewards.length;
                }
                dos.writeShort(count);

                for(int i = 0;i < count;i++) {
                    if(rewards[i] == null) {

                        dos.writeShort(0);
                    } else {
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        DataOutputStream entryOut = new DataOutputStream(byteOut);
                        rewards[i].write(entryOut);
                        byte[] objData = byteOut.toByteArray();
                        entryOut.close();
                        byteOut.close();
                        dos.writeShort(objData.length);
                        dos.write(objData);
                    }
                }
            }
        }
    }
}
