/*
 * Holds a payment request, meaning a type code, an amount, a card number and a card password, as a
 * sparse record. Callers set values and mark them with maskField; write then sends a four-byte
 * mask followed by the marked fields in the order type, amount, card number, password, and read
 * consumes them in that same order.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PayRequest implements IRWStream
{
	/**
	 * These byte codes are what payType carries; neither read nor write checks that a value is one
	 * of them.
	 */
	public static final byte TYPE_MOBILE = 0;
	public static final byte TYPE_UNION = 1;
	public static final byte TYPE_CHINATEL = 2;
	public static final byte TYPE_AIRPAY = 3;
	
	/**
	 * Four bits are in use, so __MASK__ALL is (1 << 4) - 1 = 15.
	 */
	public static final int __MASK__PAYTYPE = 1 << 0;
	public static final int __MASK__PAYMONEY = 1 << 1;
	public static final int __MASK__CARDID = 1 << 2;
	public static final int __MASK__CARDPASSWORD  = 1 << 3;
	
	public static final int __MASK__ALL = (1 << 4) -1;
	
	/**
	 * Setters never change this mask; without maskField, write sends only the four mask bytes.
	 */
	private int mask_field = 0;
	
	/** 充值方式</br>
	 * 0 - 移动<br/>
	 * 1 - 联通<br/>
	 * 2 - 电信<br/>
	 * 3 - 神州行**/
	private byte payType; 
	
	/** 充值金额**/
	private int payMoney;
	
	/** 充值卡号**/
	private String cardID;
	
	/** 充值密码**/
	private String cardPassword;
	
	
	public boolean hasPayType(){
		return (mask_field & __MASK__PAYTYPE) != 0;	
	}
	
	public byte getPayType(){
		return payType;
	}
	
	public void setPayType(byte payType){
		this.payType = payType;
	}
	
	public boolean hasPayMoney(){
		return (mask_field & __MASK__PAYMONEY) != 0;	
	}
	
	public int getPayMoney(){
		return payMoney;
	}
	
	public void setPayMoney(int payMoney){
		this.payMoney = payMoney;
	}
	
	public boolean hasCardID(){
		return (mask_field & __MASK__CARDID) != 0;	
	}
	
	public String getCardID(){
		return cardID;
	}
	
	public void setCardID(String cardID){
		this.cardID = cardID;
	}
	
	public boolean hasCardPassword(){
		return (mask_field & __MASK__CARDPASSWORD) != 0;	
	}
	
	public String getCardPassword(){
		return cardPassword;
	}
	
	public void setCardPassword(String cardPassword){
		this.cardPassword = cardPassword;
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
		// Unmarked fields keep their earlier values instead of being cleared.
		readMaskInfo(dis);
		if (hasPayType())
			payType = dis.readByte();
		if (hasPayMoney())
			payMoney = dis.readInt();
		if (hasCardID())
			cardID = dis.readUTF();
		if (hasCardPassword())
			cardPassword = dis.readUTF();
	}
	
	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		
		// With mask 3 (type and money), this writes four mask bytes, one type byte and a four-byte
		// int, nine bytes in all.
		if (hasPayType())
			dos.writeByte(payType);
		
		if (hasPayMoney())
			dos.writeInt(payMoney);
		
		// A null string is sent as "", so the receiver gets an empty string; writeUTF throws
		// UTFDataFormatException above 65535 encoded bytes.
		if (hasCardID())
			dos.writeUTF(cardID==null?"":cardID);
		
		if (hasCardPassword())
			dos.writeUTF(cardPassword==null?"":cardPassword);
	}
}
