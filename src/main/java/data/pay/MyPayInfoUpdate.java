/*
 * Carries changes to a player's payment and VIP status as a sparse record: eight fields, each with
 * one bit in mask_field, and only marked fields are serialized. Callers set values, mark them with
 * maskField and call write, which puts out the mask as a four-byte int and then the marked fields
 * in declaration order. read takes the mask and then the same fields in that same order, so both
 * methods must be edited together.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MyPayInfoUpdate implements IRWStream
{
	// current my all pay count..
	public static final int __MASK__MYALLPAYCOUNTCHANGE = 1 << 0;
	//	 cur vip change ..
	public static final int __MASK__CURVIPCHANGE = 1 << 1;
	//  next vip level..
	public static final int __MASK__NEXTVIPCHANGE = 1 << 2;
	//  does next vip'level is cur'level or max level..
	public static final int __MASK__ISMAXCHANGE = 1 << 3;
	//  next vip  or cur(max'level) viplevel'upgrade spend
	public static final int __MASK__UPGRADEVIPSPENDCHANGE = 1 << 4;
	//  cur viplevel'funcs
	public static final int __MASK__CURVIPFUNCSCHANGE = 1 << 5;
	//  next vip  or cur(max'level) viplevel'funcs
	public static final int __MASK__NEXTVIPFUNCSCHANGE = 1 << 6;
	//  has vip'reward or not
	public static final int __MASK__HASFIRSTPAYREWARDUPDATE = 1 << 7;
	// all field
	public static final int __MASK__ALL = (1 << 8) - 1;
	
	/**
	 * Eight bits are in use, so __MASK__ALL is (1 << 8) - 1 = 255; any higher bits a peer sends
	 * are carried in the mask but read no data.
	 */
	private int mask_field = 0;
	// current my all pay count..
	private int myAllPayCountChange;
	// current vip's change..
    private byte curVipChange;
    // next vip's level..
    private byte nextVipChange;
    // does next viplevel is cur level or max level
    private boolean isMaxChange;
    // next (or max level) viplevel 'pay change..
    private int upgradeVipSpendChange;
    // cur vip
    private String curVipFuncsChange;
    // next vip funcs
    private String nextVipFuncsChange;
    // is hasFirstPayReward or
    private boolean hasFirstPayRewardUpdate;
	
    /**
     * Tests only the mask bit, never whether a value was set.
     */
    public boolean hasHasFirstPayRewardUpdate(){
    	return (mask_field & __MASK__HASFIRSTPAYREWARDUPDATE) != 0;	
    }
    public boolean getHasFirstPayRewardUpdate(){
    	return hasFirstPayRewardUpdate;
    }
    /**
     * Leaves the mask alone; a value set here but never marked through maskField is not written.
     */
    public void setHasFirstPayRewardUpdate(boolean hasFirstPayRewardUpdate){
    	this.hasFirstPayRewardUpdate = hasFirstPayRewardUpdate;
    }
    
    
    public boolean hasCurVipFuncsChange(){
    	return (mask_field & __MASK__CURVIPFUNCSCHANGE) != 0;	
    }
    public String getCurVipFuncsChange(){
    	return curVipFuncsChange;
    }
    public void setCurVipFuncsChange(String curVipFuncsChange){
    	this.curVipFuncsChange = curVipFuncsChange;
    }
    public boolean hasNextVipFuncsChange(){
    	return (mask_field & __MASK__NEXTVIPFUNCSCHANGE) != 0;	
    }
    public String getNextVipFuncsChange(){
    	return nextVipFuncsChange;
    }
    public void setNextVipFuncsChange(String nextVipFuncsChange){
    	this.nextVipFuncsChange = nextVipFuncsChange;
    }
    public boolean hasUpgradeVipSpendChange(){
    	return (mask_field & __MASK__UPGRADEVIPSPENDCHANGE) != 0;	
    }
    public int getUpgradeVipSpendChange(){
    	return upgradeVipSpendChange;
    }
    public void setUpgradeVipSpendChange(int upgradeVipSpendChange){
    	this.upgradeVipSpendChange = upgradeVipSpendChange;
    }
    public boolean hasIsMaxChange(){
    	return (mask_field & __MASK__ISMAXCHANGE) != 0;	
    }
    public boolean getIsMaxChange(){
    	return isMaxChange;
    }
    public void setIsMaxChange(boolean isMaxChange){
    	this.isMaxChange = isMaxChange;
    }
    public boolean hasNextVipChange(){
    	return (mask_field & __MASK__NEXTVIPCHANGE) != 0;	
    }
    public byte getNextVipChange(){
    	return nextVipChange;
    }
    public void setNextVipChange(byte nextVipChange){
    	this.nextVipChange = nextVipChange;
    }
    public boolean hasCurVipChange(){
    	return (mask_field & __MASK__CURVIPCHANGE) != 0;	
    }
    public byte getCurVipChange(){
    	return curVipChange;	
    }
    public void setCurVipChange(byte curVipChange){
    	this.curVipChange = curVipChange;
    }
    public boolean hasMyAllPayCountChange(){
    	return (mask_field & __MASK__MYALLPAYCOUNTCHANGE) != 0;	
    }
    public int getMyAllPayCountChange(){
    	return myAllPayCountChange;
    }
    public void setMyAllPayCountChange(int myAllPayCountChange){
    	this.myAllPayCountChange = myAllPayCountChange;
    }
	
	
	
	/**
	 * Overwrites the mask entirely instead of merging it with bits already marked.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	
	/**
	 * Only the bits are cleared; previously set values stay in the fields.
	 */
	public void maskReset(){
		mask_field = 0;
	}
	
	/**
	 * Bitwise OR, so marks accumulate across calls and a repeated mark changes nothing.
	 */
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// Every conditional read below depends on this mask. Unmarked fields are not reset, so an
		// instance read twice keeps values from the first message wherever the second leaves bits
		// clear.
		readMaskInfo(dis);
		
		// With mask 3 (MYALLPAYCOUNTCHANGE and CURVIPCHANGE), this method consumes four mask
		// bytes, a four-byte int and one byte, nine bytes in total.
		if (hasMyAllPayCountChange())
			myAllPayCountChange = dis.readInt();
		
		if (hasCurVipChange())
			curVipChange = dis.readByte();
		
		if (hasNextVipChange())
			nextVipChange = dis.readByte();
		
		if (hasIsMaxChange())
			isMaxChange = dis.readBoolean();
		
		if (hasUpgradeVipSpendChange())
			upgradeVipSpendChange = dis.readInt();
		
		// readUTF reads a two-byte length prefix and then modified UTF-8; strings written as null
		// arrive as "".
		if (hasCurVipFuncsChange())
			curVipFuncsChange = dis.readUTF();
		
		if (hasNextVipFuncsChange())
			nextVipFuncsChange = dis.readUTF();
		
		if (hasHasFirstPayRewardUpdate())
			hasFirstPayRewardUpdate = dis.readBoolean();
		
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		// Sequence must match read field for field, since the bytes hold no names or tags.
		writeMaskInfo(dos);
		
		if (hasMyAllPayCountChange())
			dos.writeInt(myAllPayCountChange);
		
		if (hasCurVipChange())
			dos.writeByte(curVipChange);
		
		if (hasNextVipChange())
			dos.writeByte(nextVipChange);
		
		if (hasIsMaxChange())
			dos.writeBoolean(isMaxChange);
		
		if (hasUpgradeVipSpendChange())
			dos.writeInt(upgradeVipSpendChange);
		
		// writeUTF cannot take null, so "" is sent in its place; text over 65535 encoded bytes
		// makes writeUTF throw UTFDataFormatException.
		if (hasCurVipFuncsChange()){
			dos.writeUTF(curVipFuncsChange == null ? "":curVipFuncsChange);
		}
		
		if (hasNextVipFuncsChange()){
			dos.writeUTF(nextVipFuncsChange == null ? "":nextVipFuncsChange);
		}
		if (hasHasFirstPayRewardUpdate())
			dos.writeBoolean(hasFirstPayRewardUpdate);
		
	}

}
