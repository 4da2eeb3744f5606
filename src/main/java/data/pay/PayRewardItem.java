/*
 * Describes one reward entry, meaning a title, reward text for money and for items, a short
 * identifier, and two flags, as a sparse record. Each of the six fields owns one bit of
 * mask_field; write sends that mask as a four-byte int and then the marked fields in the order
 * title, money, items, id, received, can-receive, and read follows the same order. The setters
 * store values but leave the mask untouched, so callers must also call maskField.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PayRewardItem implements IRWStream
{
	// title...
	public static final int __MASK__TITLE = 1 << 0;
	// money reward //"{推荐者元宝:1000000}{被推荐者元宝:50}"
	public static final int __MASK__MONEYREWARD = 1 << 1;
	// items reward //"{AAA*1}{BBB*10}"
	public static final int __MASK__ITEMREWARD = 1 << 2;
	// rewardID
	public static final int __MASK__REWARDID = 1 << 3;
	/**
	 * Bits 4 and 5 pair with isReceive and isCanReceive.
	 */
	public static final int __MASK__ISRECEIVE = 1 << 4;
	public static final int __MASK__ISCANRECEIVE = 1 << 5;
	
	/**
	 * Equals 63, which marks all six fields.
	 */
	public static final int __MASK__ALL = (1 << 6) -1;
	
	/**
	 * Starts at 0; only maskField, maskReset and read change it.
	 */
	private int mask_field = 0;
	// title...
	private String title;
	// money reward //"{推荐者元宝:1000000}{被推荐者元宝:50}"
	private String moneyReward;
	// items reward //"{AAA*1}{BBB*10}"
	private String itemReward;
	// rewardID
	private short rewardID;
	private boolean isReceive;
	private boolean isCanReceive;
	
	/**
	 * Reports only the mask bit, not whether the flag was assigned.
	 */
	public boolean hasIsCanReceive(){
		return (mask_field & __MASK__ISCANRECEIVE) != 0;	
	}
	
	public boolean getIsCanReceive(){
		return isCanReceive;
	}
	
	public void setIsCanReceive(boolean isCanReceive){
		this.isCanReceive = isCanReceive;
	}
	
	public boolean hasIsReceive(){
		return (mask_field & __MASK__ISRECEIVE) != 0;	
	}
	
	public boolean getIsReceive(){
		return isReceive;
	}
	
	public void setIsReceive(boolean isReceive){
		this.isReceive = isReceive;
	}
	
	
	public boolean hasRewardID(){
		return (mask_field & __MASK__REWARDID) != 0;	
	}
	
	public short getRewardID(){
		return rewardID;
	}
	
	public void setRewardID(short rewardID){
		this.rewardID = rewardID;
	}
	
	
	public boolean hasItemReward(){
		return (mask_field & __MASK__ITEMREWARD) != 0;	
	}
	
	public String getItemReward(){
		return itemReward;
	}
	
	public void setItemReward(String itemReward){
		this.itemReward = itemReward;
	}
	
	public boolean hasMoneyReward(){
		return (mask_field & __MASK__MONEYREWARD) != 0;	
	}
	
	public String getMoneyReward(){
		return moneyReward;
	}
	
	public void setMoneyReward(String moneyReward){
		this.moneyReward = moneyReward;
	}
	
	public boolean hasTitle(){
		return (mask_field & __MASK__TITLE) != 0;	
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Replaces every bit, discarding marks set before the read.
	 */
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
		// Each conditional read must line up with write, because a skipped or reordered field
		// shifts the rest of the stream. Unmarked fields keep their old values.
		readMaskInfo(dis);
		if (hasTitle())
			title = dis.readUTF();
		if (hasMoneyReward())
			moneyReward = dis.readUTF();
		if (hasItemReward())
			itemReward = dis.readUTF();
		if (hasRewardID())
			rewardID = dis.readShort();
		// Each flag takes one byte, and readBoolean treats any nonzero byte as true.
		if (hasIsReceive())
			isReceive = dis.readBoolean();
		if (hasIsCanReceive()){
			isCanReceive = dis.readBoolean();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		// Null strings are written as "", so they come back empty rather than null.
		if (this.hasTitle())
			dos.writeUTF(title ==null?"":title);
		if (this.hasMoneyReward())
			dos.writeUTF(moneyReward ==null?"":moneyReward);
		if (this.hasItemReward())
			dos.writeUTF(itemReward ==null?"":itemReward);
		// With mask 9 (title and rewardID) and a title of "A", this writes four mask bytes, a
		// two-byte length plus one text byte, and a two-byte short, nine bytes in all.
		if (this.hasRewardID())
			dos.writeShort(rewardID);
		if (this.hasIsReceive())
			dos.writeBoolean(isReceive);
		if (this.hasIsCanReceive())
			dos.writeBoolean(isCanReceive);
	}

}
