/*
 * Serializes an array of VIP detail lines as a 4-byte field mask and, if bit 1 is set, a 2-byte
 * count followed by each line as a length-prefixed UTF string. Before calling write, a caller sets
 * the mask with maskReset and maskField, and read takes the mask from the stream.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 充值奖励VIP详情
 */
public class VIPDetail implements IRWStream
{
	/** 创建一个空Struct */
	public VIPDetail(){
	}
	
	/** vipDetail VIP详情，每行直接多个\n即可 */

	private String[] vipDetail;
    
    
	
	
	public String[] getVipDetail(){
        return vipDetail;
    }

    
    
    public void setVipDetail(String[] vipDetail) {
        this.vipDetail = vipDetail;
    }


	
	/**@mask VIPDetail里vipDetail字段对应掩码*/
	
	public static final int __MASK__VIPDETAIL = 1<<0;
	
	/**@mask VIPDetail里所有字段对应掩码*/
	
	public static final int __MASK__ALL = 1;

    
    

    /** 比对掩码码中是否含有vipDetail字段*/
    public boolean hasVipDetail(){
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
            	if(hasVipDetail()){
	    // Cleared first so that a count of zero or less yields null instead of an earlier array.
	    vipDetail = null;
	    int vipDetail_array_length = 0;
	    vipDetail_array_length = dis.readShort();
	    if(vipDetail_array_length > 0){
	        vipDetail = new String[vipDetail_array_length];
	        for(int i = 0;i<vipDetail_array_length;++i){
	            // No extra framing is needed for each element because readUTF reads its own 2-byte
	            // length.
	            vipDetail[i] = dis.readUTF();
	        }
	    }
	}   
    }
        
    public  void write(DataOutputStream dos) throws IOException{
	
		writeMaskInfo(dos);
            	if(hasVipDetail()){
	    int vipDetail_array_length = 0;
	    if(vipDetail == null){
	        // A null array writes count 0, so both null and empty arrays read back as null.
	        dos.writeShort(0);
	    }else{
	        vipDetail_array_length = vipDetail.length;
	        dos.writeShort(vipDetail_array_length);
	    }
	    for(int i = 0;i<vipDetail_array_length;++i){
	        // Null lines become empty strings, so they read back as "" and not null.
	        dos.writeUTF(vipDetail[i] == null ? "" : vipDetail[i]);
	    }
	}   
    }
        
   
	
}
