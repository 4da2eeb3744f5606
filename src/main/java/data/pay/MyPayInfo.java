/*
 * Carries a player's payment and VIP status as a sparse record in which each of nine fields owns
 * one bit of mask_field and only the marked fields go on the wire. A sender fills values through
 * the setters, marks them with maskField, then calls write, which emits the mask as a four-byte
 * int followed by the marked fields in a fixed order. read consumes the mask first and then the
 * same fields in the same order. The has methods only test the mask, and the setters never touch
 * it.
 */
package data.pay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MyPayInfo implements IRWStream
{
	// to game money
	public static final int __MASK__MONEYTOGAME = 1 << 0;
	// current my all pay yuan
	public static final int __MASK__CURMYALLPAYCOUNT = 1 << 1;
	// current vipLevel
	public static final int __MASK__CURVIPLEVEL = 1 << 2;
	// next vip'Level
	public static final int __MASK__NEXTVIPLEVEL = 1 << 3;
	// is vip max'level
	public static final int __MASK__ISMAXLEVEL = 1 << 4;
	// next (if doesn'ti is max'level) or cur(otherwise) vip'level upgrade cost money
	public static final int __MASK__UPGRADEVIPSPEND = 1 << 5;
	// current vip functions
	public static final int __MASK__CURVIPFUNCS = 1 << 6;
	// next vip (if doens't is max level) or cur(otherwise) functions..
	public static final int __MASK__NEXTVIPFUNCS = 1 << 7;
	// has or hasn't pay'reward
	public static final int __MASK__HASFIRSTPAYREWARD = 1 << 8;
	// all field
	public static final int __MASK__ALL = (1 << 9) -1;
	
	/**
	 * Bit n matches the nth mask constant above, so __MASK__ALL, (1 << 9) - 1 = 511, marks all
	 * nine fields. It stays 0 until maskField or read changes it, so a fresh object writes only
	 * the four mask bytes.
	 */
	private int mask_field = 0;
	// to game money
	private short moneyToGame;	// "元宝"
	// current pay money count
	private int curMyAllPayCount;
	// current vip level
	private byte curVipLevel;
	// next vip'Level
	private byte nextVipLevel;
	// is vip max'level
	private boolean isMaxLevel;
	// next (if doesn'ti is max'level) or cur(otherwise) vip'level upgrade cost money
	private int upgradeVipSpend;
	// current vip functions
	private String curVipFuncs;
	// next vip (if doens't is max level) or cur(otherwise) functions..
	private String nextVipFuncs;
	// has or hasn't pay'reward
	private boolean hasFirstPayReward;
	
	
	/**
	 * Every has method is a pure bit test, true even when no value was ever set; after
	 * maskField(__MASK__ALL) each returns true and write sends default values for anything unset.
	 */
	public boolean hasHasFirstPayReward(){
		return (mask_field & __MASK__HASFIRSTPAYREWARD) != 0;
	}
	public boolean getHasFirstPayReward(){
		return hasFirstPayReward;
	}
	/**
	 * Setters only store the value; unless the matching bit is also passed to maskField, write
	 * skips it.
	 */
	public void setHasFirstPayReward(boolean hasFirstPayReward){
		this.hasFirstPayReward = hasFirstPayReward;
	}
	public boolean hasNextVipFuncs(){
		return (mask_field & __MASK__NEXTVIPFUNCS) != 0;	
	}
	public String getNextVipFuncs(){
		return nextVipFuncs;
	}
	public void setNextVipFuncs(String nextVipFuncs){
		this.nextVipFuncs = nextVipFuncs;
	}
	public boolean hasCurVipFuncs(){
		return (mask_field & __MASK__CURVIPFUNCS) != 0;	
	}
	public String getCurVipFuncs(){
		return curVipFuncs;
	}
	public void setCurVipFuncs(String curVipFuncs){
		this.curVipFuncs = curVipFuncs;
	}	
	public boolean hasUpgradeVipSpend(){
		return (mask_field & __MASK__UPGRADEVIPSPEND) != 0;	
	}
	public int getUpgradeVipSpend(){
		return upgradeVipSpend;
	}
	public void setUpgradeVipSpend(int upgradeVipSpend){
		this.upgradeVipSpend = upgradeVipSpend;
	}
	public boolean hasIsMaxLevel(){
		return (mask_field & __MASK__ISMAXLEVEL) != 0;	
	}
	public boolean getIsMaxLevel(){
		return isMaxLevel;
	}
	public void setIsMaxLevel(boolean isMaxLevel){
		this.isMaxLevel = isMaxLevel;
	}
	public boolean hasNextVipLevel(){
		return (mask_field & __MASK__NEXTVIPLEVEL) != 0;	
	}
	public byte getNextVipLevel(){
		return nextVipLevel;
	}
	public void setNextVipLevel(byte nextVipLevel){
		this.nextVipLevel = nextVipLevel;
	}
	public boolean hasCurVipLevel(){
		return (mask_field & __MASK__CURVIPLEVEL) != 0;	
	}
	public byte getCurVipLevel(){
		return curVipLevel;
	}
	public void setCurVipLevel(byte curVipLevel){
		this.curVipLevel = curVipLevel;
	}
	public boolean hasCurMyAllPayCount(){
		return (mask_field & __MASK__CURMYALLPAYCOUNT) != 0;	
	}
	public int getCurMyAllPayCount(){
		return curMyAllPayCount;
	}
	public void setCurMyAllPayCount(int curMyAllPayCount){
		this.curMyAllPayCount = curMyAllPayCount;
	}
	public boolean hasMoneyToGame(){
		return (mask_field & __MASK__MONEYTOGAME) != 0;	
	}
	public short getMoneyToGame(){
		return moneyToGame;
	}
	public void setMoneyToGame(short moneyToGame){
		this.moneyToGame = moneyToGame;
	}
	
	
	/**
	 * Replaces the whole mask, so bits set earlier through maskField are dropped.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	
	/**
	 * Clears the bits but not the stored values, so re-marking a field later resends whatever
	 * value it still holds.
	 */
	public void maskReset(){
		mask_field = 0;
	}
	
	/**
	 * ORs the bits in, so calls accumulate and repeating a bit is harmless; several fields can be
	 * marked at once, as maskField(__MASK__CURVIPLEVEL | __MASK__ISMAXLEVEL).
	 */
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// The mask must be read first because every later read depends on it. Fields whose bit is
		// clear keep the value the object already held, so reusing an instance can leave stale
		// values behind a false has check.
		readMaskInfo(dis);
		
		// The stream carries no field tags, so this order must mirror write exactly or every later
		// field is misread. With mask 5 (MONEYTOGAME and CURVIPLEVEL) this reads a two-byte short
		// and then one byte, seven bytes counting the mask.
		if (hasMoneyToGame())
			moneyToGame = dis.readShort();
		
		if (hasCurMyAllPayCount())
			curMyAllPayCount = dis.readInt();
		
		if (hasCurVipLevel())
			curVipLevel = dis.readByte();

		if (hasNextVipLevel())
			nextVipLevel = dis.readByte();
		
		if (hasIsMaxLevel()){
			isMaxLevel = dis.readBoolean();
		}
		if (hasUpgradeVipSpend())
			upgradeVipSpend = dis.readInt();
		
		// readUTF takes a two-byte length and then modified UTF-8; a null sent from write arrives
		// here as an empty string.
		if (hasCurVipFuncs())
			curVipFuncs = dis.readUTF();
		
		if (hasNextVipFuncs()){
			nextVipFuncs = dis.readUTF();
		}
		
		if (hasHasFirstPayReward())
			hasFirstPayReward= dis.readBoolean();
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		
		if (hasMoneyToGame())
			dos.writeShort(moneyToGame);
		
		if (hasCurMyAllPayCount())
			dos.writeInt(curMyAllPayCount);
		
		if (hasCurVipLevel())
			dos.writeByte(curVipLevel);

		if (hasNextVipLevel())
			dos.writeByte(nextVipLevel);
		
		if (hasIsMaxLevel()){
			dos.writeBoolean(isMaxLevel);
		}
		
		if (hasUpgradeVipSpend())
			dos.writeInt(upgradeVipSpend);
		
		// A null string goes out as "" because writeUTF cannot take null, so the receiver cannot
		// tell null from empty. writeUTF throws UTFDataFormatException if the encoded text exceeds
		// 65535 bytes.
		if (hasCurVipFuncs())
			dos.writeUTF(curVipFuncs == null ? "" : curVipFuncs);
		
		if (hasNextVipFuncs()){
			dos.writeUTF(nextVipFuncs == null ? "" : nextVipFuncs);
		}
		if (hasHasFirstPayReward())
			dos.writeBoolean(hasFirstPayReward);
		
	}

}
