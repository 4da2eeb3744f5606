/*
 * Carries a second set of nine camp-war values, named as changes, using the same wire layout as
 * MyWarInfo: a 32-bit presence mask, then only the flagged fields in a fixed order. The mask
 * constants have the same bit positions and the same field order as MyWarInfo's, so a mask value
 * means the same fields in either class. Callers set values, add their bits with maskField, and
 * call write; a receiver calls read and checks the has methods before trusting any value.
 */
package data.campsWar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 
 * 玩家自己的阵营战信息变化
 * 
 */
public class MyWarInfoChange implements IRWStream {
	
	/** 连胜 */
	public static final int __MASK__MAXCONTINUEWINCHANGE =0x1;
	/**
	 * Each value owns one bit, numbered in the order the values are serialized; bit 0 above is
	 * maxContinueWinChange.
	 */
	public static final int __MASK__CURCONTINUEWINCHANGE =0x1<<1;
	public static final int __MASK__WINCOUNTCHANGE =0x1<<2;
	public static final int __MASK__LOSECOUNTCHANGE =0x1<<3;
	public static final int __MASK__CREDITCHANGE =0x1<<4;
	public static final int __MASK__GAMEMONEYCHANGE =0x1<<5;
	public static final int __MASK__ISAUTOCHANGE =0x1<<6;
	public static final int __MASK__INSPIRECHANGE =0x1<<7;
	public static final int __MASK__ISJOINCHANGE =0x1<<8;
	/**
	 * 0x1ff covers bits 0 through 8, one for each of the nine values.
	 */
	public static final int __MASK__ALL =0x1ff;
	

	
	/**
	 * Replaced wholesale by read; cleared only by maskReset, never by a setter or by write.
	 */
	private int mask_field;
	public byte getLoseCountChange() { return loseCountChange;}
        public byte getWinCountChange() { return winCountChange;}
        public boolean getIsAutoChange() { return isAutoChange;}
        public int getGameMoneyChange() { return gameMoneyChange;}
        public int getCreditChange() { return creditChange;}
        public byte getInspireChange() { return inspireChange;}
        public byte getMaxContinueWinChange() { return maxContinueWinChange;}
        public byte getCurContinueWinChange() { return curContinueWinChange;}
        public boolean getIsJoinChange() { return isJoinChange;}
	/**
	 * Setters do not touch mask_field; a value stays off the wire until its bit is added.
	 */
	public void setGameMoneyChange(int value) { this.gameMoneyChange=value;}
        public void setInspireChange(byte value) { this.inspireChange=value;}
        public void setIsAutoChange(boolean value) { this.isAutoChange=value;}
        public void setIsJoinChange(boolean value) { this.isJoinChange=value;}
        public void setCurContinueWinChange(byte value) { this.curContinueWinChange=value;}
        public void setMaxContinueWinChange(byte value) { this.maxContinueWinChange=value;}
        public void setWinCountChange(byte value) { this.winCountChange=value;}
        public void setCreditChange(int value) { this.creditChange=value;}
        public void setLoseCountChange(byte value) { this.loseCountChange=value;}
	/**
	 * Every test is a bitwise AND against one constant; a nonzero result means present.
	 */
	public boolean hasCreditChange() { return (mask_field & __MASK__CREDITCHANGE) != 0;}
        public boolean hasLoseCountChange() { return (mask_field & __MASK__LOSECOUNTCHANGE) != 0;}
        public boolean hasGameMoneyChange() { return (mask_field & __MASK__GAMEMONEYCHANGE) != 0;}
        public boolean hasInspireChange() { return (mask_field & __MASK__INSPIRECHANGE) != 0;}
        public boolean hasIsAutoChange() { return (mask_field & __MASK__ISAUTOCHANGE) != 0;}
        public boolean hasMaxContinueWinChange() { return (mask_field & __MASK__MAXCONTINUEWINCHANGE) != 0;}
        public boolean hasIsJoinChange() { return (mask_field & __MASK__ISJOINCHANGE) != 0;}
        public boolean hasWinCountChange() { return (mask_field & __MASK__WINCOUNTCHANGE) != 0;}
        public boolean hasCurContinueWinChange() { return (mask_field & __MASK__CURCONTINUEWINCHANGE) != 0;}
        /**
	 * 败场数
	 */
	private byte loseCountChange;
  
	/**
	 * 胜场数
	 */
	private byte winCountChange;
  
	/**
	 * 是否开启自动战斗
	 */
	private boolean isAutoChange;
  
	/**
	 * 游戏币数量
	 */
	private int gameMoneyChange;
  
	/**
	 * 战功
	 */
	private int creditChange;
  
	/**
	 * 鼓舞等级（次数）
	 */
	private byte inspireChange;
  
	/**
	 * 最高连胜场数
	 */
	private byte maxContinueWinChange;
  
	/**
	 * 当前连胜场数
	 */
	private byte curContinueWinChange;
  
	/**
	 * 是否已报名
	 */
	private boolean isJoinChange;
        private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	/**
	 * Call before building a new message; otherwise bits from the previous one stay set and those
	 * stale values are sent again.
	 */
	public void maskReset(){
		mask_field =0;
	}
	/**
	 * OR keeps bits already set, so maskField(__MASK__CREDITCHANGE) followed by
	 * maskField(__MASK__GAMEMONEYCHANGE) leaves 0x30.
	 */
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	/**
	 * Values whose bits are clear keep whatever they held before; nothing is reset to a default
	 * here.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		        // Example: mask 0x30 skips the four leading byte fields and reads two ints,
		        // creditChange then gameMoneyChange, eight bytes after the mask.
		        if(hasMaxContinueWinChange()){
	        		this.maxContinueWinChange=dis.readByte();
	        	}
        if(hasCurContinueWinChange()){
	        		this.curContinueWinChange=dis.readByte();
	        	}
        if(hasWinCountChange()){
	        		this.winCountChange=dis.readByte();
	        	}
        if(hasLoseCountChange()){
	        		this.loseCountChange=dis.readByte();
	        	}
        // Only creditChange and gameMoneyChange are ints; the byte fields hold -128 to 127.
        if(hasCreditChange()){
	        		this.creditChange=dis.readInt();
	        	}
        if(hasGameMoneyChange()){
	        		this.gameMoneyChange=dis.readInt();
	        	}
        // Booleans take one byte each, as DataInputStream.readBoolean consumes one.
        if(hasIsAutoChange()){
	        		this.isAutoChange=dis.readBoolean();
	        	}
        if(hasInspireChange()){
	        		this.inspireChange=dis.readByte();
	        	}
        if(hasIsJoinChange()){
	        		this.isJoinChange=dis.readBoolean();
	        	}
	}

	/**
	 * The mask goes out first and each value after it in bit order, mirroring read; both methods
	 * must change together.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		        if(hasMaxContinueWinChange()){
	        		dos.writeByte(maxContinueWinChange);
	        	}
        if(hasCurContinueWinChange()){
	        		dos.writeByte(curContinueWinChange);
	        	}
        if(hasWinCountChange()){
	        		dos.writeByte(winCountChange);
	        	}
        if(hasLoseCountChange()){
	        		dos.writeByte(loseCountChange);
	        	}
        if(hasCreditChange()){
	        		dos.writeInt(creditChange);
	        	}
        if(hasGameMoneyChange()){
	        		dos.writeInt(gameMoneyChange);
	        	}
        if(hasIsAutoChange()){
	        		dos.writeBoolean(isAutoChange);
	        	}
        if(hasInspireChange()){
	        		dos.writeByte(inspireChange);
	        	}
        // The last bit, 8, so a full message with __MASK__ALL is 4 + 6 + 8 + 2 = 20 bytes.
        if(hasIsJoinChange()){
	        		dos.writeBoolean(isJoinChange);
	        	}
	}
}
