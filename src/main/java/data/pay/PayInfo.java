/*
 * Holds an order identifier and a time as strings, sent sparsely: a four-byte mask marks which of
 * the two follow, and read and write handle orderId before time.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PayInfo implements IRWStream
{
	/** 交易单号 */
	public static final int __MASK__ORDERID = 1 << 0;
	
	/** 支付时间..*/
	public static final int __MASK__TIME= 1 << 1;
	
	public static final int __MASK__ALL = (1 << 2) - 1;
	
	/**
	 * Only bits 0 and 1 are used, so __MASK__ALL is 3; setters do not set these bits.
	 */
	private int mask_field = 0;
	
	/** 交易单号 */
	private String orderId = null;
	
	/** 支付时间..*/
	private String time = null;
	
	
	public boolean hasTime(){
		return (mask_field & __MASK__TIME) != 0;	
	}
	
	public String getTime(){
		return time;	
	}
	public void setTime(String time){
		this.time = time;
	}
	
	public boolean hasOrderId(){
		return (mask_field & __MASK__ORDERID) != 0;	
	}
	
	public String getOrderId(){
		return orderId;	
	}
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	
	
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	
	public void maskReset(){
		mask_field = 0;
	}
	
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// Fields whose bit is clear keep their previous value, null on a fresh object.
		readMaskInfo(dis);
		
		if (hasOrderId())
			orderId = dis.readUTF();
		if (hasTime())
			time = dis.readUTF();
		
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		
		// A null value is sent as "", so the reader receives an empty string rather than null.
		if (hasOrderId())
			dos.writeUTF(orderId==null?"":orderId);
		if(hasTime())
			dos.writeUTF(time ==null?"":time);
	}

}
