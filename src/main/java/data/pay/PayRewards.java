/*
 * Serializes a reward record to and from Data streams as a 4-byte field mask followed by only the
 * fields whose bits are set, in the order isPayReward, rewardDesc, items. Before calling write, a
 * caller chooses fields with maskReset and maskField and sets their values. read replaces the mask
 * with the one on the stream and fills only the flagged fields, leaving the others unchanged. Each
 * reward item is written into its own byte buffer and framed by a 2-byte length, so read and write
 * must keep the same field order and framing.
 */
package data.pay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 奖励结构
 */
public class PayRewards implements IRWStream
{
	/** 创建一个空Struct */
	public PayRewards(){
	}
	
	/**isPayReward 是否充值奖励 */

	private boolean isPayReward;
	/**rewardDesc 二级页面描述  */

	private String rewardDesc;
	/** items 所有奖励列表以及展示道具，这里进行奖励内容合并 */

	private PayRewardItem[] items;
    
    
	
	public PayRewardItem[] getItems(){
        return items;
    }
	
	public String getRewardDesc(){
        return rewardDesc;
    }
	
	public boolean getIsPayReward() {
		return isPayReward;
	}
		
    
    public void setIsPayReward(boolean isPayReward) {
        this.isPayReward = isPayReward;
    }
    
    
    
    public void setItems(PayRewardItem[] items) {
        this.items = items;
    }
	
    
    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }
	
	
	
	
	
	
	
	
	
	
	
	
	/**@mask PayRewards里items字段对应掩码*/
	
	public static final int __MASK__ITEMS = 1<<2;
	
	/**@mask PayRewards里rewardDesc字段对应掩码*/
	
	public static final int __MASK__REWARDDESC = 1<<1;
	/**@mask PayRewards里isPayReward字段对应掩码*/
	
	public static final int __MASK__ISPAYREWARD = 1<<0;
	/**@mask PayRewards里所有字段对应掩码*/
	
	public static final int __MASK__ALL = 7;

    
    

    /** 比对掩码码中是否含有isPayReward字段*/
    public boolean hasIsPayReward(){
        // Bit 1 matches __MASK__ISPAYREWARD, and bits 2 and 4 below match the other constants, so
        // a mask of 7 (__MASK__ALL) makes all three checks true.
        return (mask_field&1) != 0;
    }
    /** 比对掩码码中是否含有rewardDesc字段*/
    public boolean hasRewardDesc(){
        return (mask_field&2) != 0;
    }
    /** 比对掩码码中是否含有items字段*/
    public boolean hasItems(){
        return (mask_field&4) != 0;
    }
    
    
	/** 掩码码 */
    private int mask_field;
	
	/**
	* 读取掩码码，对buf流解析前的操作
	* @param dis 从dis里读取掩码码
	*/
	private void readMaskInfo(DataInputStream dis) throws IOException{
	    // The mask read here drives every has* check in read, so it must come before any field.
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
	    // Bits are OR-ed in, so repeated calls add up; for example maskField(1) then maskField(4)
	    // gives 5, which writes isPayReward and items but not rewardDesc.
	    this.mask_field |= fieldMask;
	}
	        public  void read(DataInputStream dis) throws IOException{
	
	    readMaskInfo(dis);
            	if(hasIsPayReward()){
	
	        	isPayReward = dis.readBoolean();
	}	
            	if(hasRewardDesc()){
	        rewardDesc = dis.readUTF();
	        	}	
           	if(hasItems()){
	    // Cleared first so that a count of zero or less leaves items null rather than keeping an
	    // earlier array.
	    items = null;
	    int item_length = 0;
	    item_length = dis.readShort();
	    if(item_length > 0){
	        items = new PayRewardItem[item_length];
	        for(int i = 0;i<item_length;++i){
	            // Each element has its own length prefix; a zero length leaves that slot null,
	            // which matches what write emits for a null element.
	            int _items_struct_length_ = dis.readUnsignedShort();
	            if(_items_struct_length_ > 0){
	                byte[] _items_struct_content_ = new byte[_items_struct_length_];
	                // readFully blocks until the whole element body has been read.
	                dis.readFully(_items_struct_content_);
	                // Parsing from a private buffer of exactly the framed size leaves the outer
	                // stream at the next element, whatever the element's read consumes.
	                ByteArrayInputStream _items_byte_arr_ = new ByteArrayInputStream(_items_struct_content_);
	                DataInputStream _items_dis_ = new DataInputStream(_items_byte_arr_);
	                items[i] = null;
	                items[i] = new PayRewardItem();
	                items[i].read(_items_dis_);
	                _items_dis_.close();
	                _items_byte_arr_.close();
	            }
	        }
	    }
	}   
    }
        
    public  void write(DataOutputStream dos) throws IOException{
	
		writeMaskInfo(dos);
            	if(hasIsPayReward()){
	
	        	dos.writeBoolean(isPayReward);
	}	
            	if(hasRewardDesc()){
	        // A null description is sent as an empty string, so it reads back as "" rather than
	        // null.
	        dos.writeUTF(rewardDesc == null ? "" : rewardDesc);
	        	}	
           	if(hasItems()){
	    int items_array_length = 0;
	    if(items == null){
	        // A null array is sent as count 0, and read turns count 0 into null, so an empty array
	        // also comes back as null.
	        dos.writeShort(0);
	    }else{
	        items_array_length = items.length;
	        dos.writeShort(items_array_length);
	    }
	    for(int i = 0;i<items_array_length;++i){
	        if(items[i] == null){
	            dos.writeShort(0);
	        }else{
	            // The element is written to a buffer first because its byte size must be known
	            // before the length prefix and then the body can be written.
	            ByteArrayOutputStream _items_bos_ = new ByteArrayOutputStream();
	            DataOutputStream _items_dos_ = new DataOutputStream(_items_bos_);
	            items[i].write(_items_dos_);
	            byte[] _items_struct_content_ = _items_bos_.toByteArray();
	            _items_dos_.close();
	            _items_bos_.close();
	            dos.writeShort(_items_struct_content_.length);
	            dos.write(_items_struct_content_);
	        }
	    }
	}   
    }
        
   
	
}
