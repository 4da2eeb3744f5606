/*
 * Serializes a list of VIP reward items as a 4-byte field mask and then, only if bit 1 is set, a
 * 2-byte item count with each item framed by its own 2-byte length. Before calling write, a caller
 * sets the mask with maskReset and maskField. read takes the mask from the stream and leaves items
 * untouched when its bit is clear. The item framing is the same as the one PayRewards uses for its
 * items.
 */
package data.pay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 *VIP奖励结构
 */
public class PayVipReward implements IRWStream
{
	/** 创建一个空Struct */
	public PayVipReward(){
	}
	
	/** items VIP奖励列表以及展示道具，这里进行奖励内容合并 */

	private PayRewardItem[] items;
    
    
	
	
	public PayRewardItem[] getItems(){
        return items;
    }

    
    
    public void setItems(PayRewardItem[] items) {
        this.items = items;
    }


	
	/**@mask PayVipReward里items字段对应掩码*/
	
	public static final int __MASK__ITEMS = 1<<0;
	
	/**@mask PayVipReward里所有字段对应掩码*/
	
	public static final int __MASK__ALL = 1;

    
    

    /** 比对掩码码中是否含有items字段*/
    public boolean hasItems(){
        // With only one field, __MASK__ITEMS and __MASK__ALL are both 1, and a mask of 0 writes
        // just the 4 mask bytes.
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
	    this.mask_field |= fieldMask;
	}
	        public  void read(DataInputStream dis) throws IOException{
	
	    readMaskInfo(dis);
            	if(hasItems()){
	    // Reset to null so that a count of zero or less does not leave a previous list in place.
	    items = null;
	    int item_length = 0;
	    item_length = dis.readShort();
	    if(item_length > 0){
	        items = new PayRewardItem[item_length];
	        for(int i = 0;i<item_length;++i){
	            // A zero element length leaves the slot null, which is how write encodes a null
	            // element.
	            int _items_struct_length_ = dis.readUnsignedShort();
	            if(_items_struct_length_ > 0){
	                byte[] _items_struct_content_ = new byte[_items_struct_length_];
	                // The whole element body is read, blocking until every byte has arrived.
	                dis.readFully(_items_struct_content_);
	                // The element reads from a separate buffer holding exactly its framed bytes,
	                // so afterwards the outer stream sits at the next length prefix.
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
            	if(hasItems()){
	    int items_array_length = 0;
	    // Null and empty arrays both write count 0, and both read back as null.
	    if(items == null){
	        dos.writeShort(0);
	    }else{
	        items_array_length = items.length;
	        dos.writeShort(items_array_length);
	    }
	    for(int i = 0;i<items_array_length;++i){
	        if(items[i] == null){
	            dos.writeShort(0);
	        }else{
	            // The element is serialized into a buffer so that its size is known before the
	            // length prefix is written.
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
