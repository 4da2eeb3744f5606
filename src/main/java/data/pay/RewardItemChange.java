/*
 * Serializes a reward status change as a 4-byte field mask followed by the flagged fields, which
 * are written and read in bit order: titleChange (bit 1), isReceiveChange (2), rewardID (4),
 * isCanReceiveChange (8). That order differs from the order in which the fields are declared, so
 * read and write must stay in step with it. Before calling write, a caller picks fields with
 * maskReset and maskField. read adopts the mask from the stream and leaves unflagged fields at
 * their previous values.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 充值改变
 */
public class RewardItemChange implements IRWStream
{
	/** 创建一个空Struct */
	public RewardItemChange(){
	}
	
	/** isReceiveChange 奖励状态是否改变 */

	private boolean isReceiveChange;
	/**rewardID 奖励ID  */

	private short rewardID;
	/**titleChange 奖励名字 */

	private String titleChange;
	/**isCanReceiveChange 奖励是否可以截止改变 */

	private boolean isCanReceiveChange;
    
    
	
	public boolean getIsReceiveChange(){
        return isReceiveChange;
    }
	
	public short getRewardID(){
        return rewardID;
    }
	
	public String getTitleChange(){
        return titleChange;
    }
	
	public boolean getIsCanReceiveChange() {
		return isCanReceiveChange;
	}
		
    
    public void setIsCanReceiveChange(boolean isCanReceiveChange) {
        this.isCanReceiveChange = isCanReceiveChange;
    }
    
    
    
    
    public void setRewardID(short rewardID) {
        this.rewardID = rewardID;
    }
    
    
    
    public void setTitleChange(String titleChange) {
        this.titleChange = titleChange;
    }
    
    
    public void setIsReceiveChange(boolean isReceiveChange) {
        this.isReceiveChange = isReceiveChange;
    }
	
	
	
	
	
	
	
	
	
	
	
	
	/**@mask RewardItemChange里isCanReceiveChange字段对应掩码*/
	
	public static final int __MASK__ISCANRECEIVECHANGE = 1<<3;
	
	/**@mask RewardItemChange里rewardID字段对应掩码*/
	
	public static final int __MASK__REWARDID = 1<<2;
	
	/**@mask RewardItemChange里isReceiveChange字段对应掩码*/
	
	public static final int __MASK__ISRECEIVECHANGE = 1<<1;
	
	/**@mask RewardItemChange里titleChange字段对应掩码*/
	
	public static final int __MASK__TITLECHANGE = 1<<0;
	/**@mask RewardItemChange里所有字段对应掩码*/
	
	public static final int __MASK__ALL = 15;

    
    

    /** 比对掩码码中是否含有isCanReceiveChange字段*/
    public boolean hasIsCanReceiveChange(){
        // Each check tests one bit; __MASK__ALL is 15, all four bits together.
        return (mask_field&8) != 0;
    }
    /** 比对掩码码中是否含有rewardID字段*/
    public boolean hasRewardID(){
        return (mask_field&4) != 0;
    }
    /** 比对掩码码中是否含有isReceiveChange字段*/
    public boolean hasIsReceiveChange(){
        return (mask_field&2) != 0;
    }
    /** 比对掩码码中是否含有titleChange字段*/
    public boolean hasTitleChange(){
        return (mask_field&1) != 0;
    }
    
    
	/** 掩码码 */
    private int mask_field;
	
	/**
	* 读取掩码码，对buf流解析前的操作
	* @param dis 从dis里读取掩码码
	*/
	private void readMaskInfo(DataInputStream dis) throws IOException{
	    this.mask_field = dis.readInt();
	}
	/**
	* 写入掩码码，对buf流写入前的操作
	* @param dos 向dos写入掩码码
	*/
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
	    dos.writeInt(mask_field);
	}	
	/** 	* 重置掩码码为0*/
	public void maskReset(){
	    this.mask_field = 0;
	}	
	/** 	* 在掩码码上添加字段掩码*/
	public void maskField(int fieldMask){
	    // For example, a mask of 6 writes the int mask, then isReceiveChange as 1 byte, then
	    // rewardID as 2 bytes, 7 bytes in total.
	    this.mask_field |= fieldMask;
	}
	        public  void read(DataInputStream dis) throws IOException{
	
	    readMaskInfo(dis);
            	if(hasTitleChange()){
	        // writeUTF puts the string's 2-byte length in front of it, so readUTF consumes exactly
	        // one string and the next field starts right after.
	        titleChange = dis.readUTF();
	        	}	
            	if(hasIsReceiveChange()){
	
	        	isReceiveChange = dis.readBoolean();
	}	
            	if(hasRewardID()){
	
	        	// rewardID travels as a signed 2-byte value, which matches its short type.
	        	rewardID = dis.readShort();
	}	
            	if(hasIsCanReceiveChange()){
	
	        	isCanReceiveChange = dis.readBoolean();
	}	
    }
        
    public  void write(DataOutputStream dos) throws IOException{
	
		writeMaskInfo(dos);
            	if(hasTitleChange()){
	        // A null title is written as an empty string and therefore reads back as "" rather
	        // than null.
	        dos.writeUTF(titleChange == null ? "" : titleChange);
	        	}	
            	if(hasIsReceiveChange()){
	
	        	dos.writeBoolean(isReceiveChange);
	}	
            	if(hasRewardID()){
	
	        	dos.writeShort(rewardID);
	}	
            	if(hasIsCanReceiveChange()){
	
	        	dos.writeBoolean(isCanReceiveChange);
	}	
    }
        
   
	
}
