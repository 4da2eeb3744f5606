/*
 * Stores a camp-war record of nine fields (streaks, win and loss counts, credit, game money,
 * auto-fight, inspire, join flag) and serializes it as a partial update. A 32-bit presence mask
 * goes first, then only the fields whose bits are set, in one fixed order that read and write
 * share. Setters change only values: a field reaches the stream only after maskField adds its bit,
 * and maskReset clears the set between messages.
 */
package data.campsWar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 
 * 玩家自己的阵营战信息
 * 
 */
public class MyWarInfo implements IRWStream {
	
	/** 连胜 */
	public static final int __MASK__MAXCONTINUEWIN =0x1;
	/**
	 * Each field owns one bit, in the order read and write visit the fields; bit 0 above belongs
	 * to maxContinueWin.
	 */
	public static final int __MASK__CURCONTINUEWIN =0x1<<1;
	public static final int __MASK__WINCOUNT =0x1<<2;
	public static final int __MASK__LOSECOUNT =0x1<<3;
	public static final int __MASK__CREDIT =0x1<<4;
	public static final int __MASK__GAMEMONEY =0x1<<5;
	public static final int __MASK__ISAUTOFIGHT =0x1<<6;
	public static final int __MASK__INSPIRE =0x1<<7;
	public static final int __MASK__ISJOIN =0x1<<8;
	/**
	 * 0x1ff sets the nine low bits, 0 through 8, so maskField(__MASK__ALL) marks every field for
	 * writing.
	 */
	public static final int __MASK__ALL =0x1ff;
	

	
	/**
	 * Holds the presence mask sent ahead of the fields; read replaces it with the incoming value,
	 * so afterwards the has methods describe that message only.
	 */
	private int mask_field;
	public byte getLoseCount() { return loseCount;}
        public byte getWinCount() { return winCount;}
        public boolean getIsAutoFight() { return isAutoFight;}
        public int getGameMoney() { return gameMoney;}
        public int getCredit() { return credit;}
        public byte getInspire() { return inspire;}
        public byte getMaxContinueWin() { return maxContinueWin;}
        public byte getCurContinueWin() { return curContinueWin;}
        public boolean getIsJoin() { return isJoin;}
	/**
	 * Setters leave mask_field unchanged, so a value set here is not written unless its bit is
	 * also added.
	 */
	public void setGameMoney(int value) { this.gameMoney=value;}
        public void setInspire(byte value) { this.inspire=value;}
        public void setIsAutoFight(boolean value) { this.isAutoFight=value;}
        public void setIsJoin(boolean value) { this.isJoin=value;}
        public void setCurContinueWin(byte value) { this.curContinueWin=value;}
        public void setMaxContinueWin(byte value) { this.maxContinueWin=value;}
        public void setWinCount(byte value) { this.winCount=value;}
        public void setCredit(int value) { this.credit=value;}
        public void setLoseCount(byte value) { this.loseCount=value;}
	/**
	 * Each test ANDs the mask with one field constant; any nonzero result means the field is
	 * present.
	 */
	public boolean hasCredit() { return (mask_field & __MASK__CREDIT) != 0;}
        public boolean hasLoseCount() { return (mask_field & __MASK__LOSECOUNT) != 0;}
        public boolean hasGameMoney() { return (mask_field & __MASK__GAMEMONEY) != 0;}
        public boolean hasInspire() { return (mask_field & __MASK__INSPIRE) != 0;}
        public boolean hasIsAutoFight() { return (mask_field & __MASK__ISAUTOFIGHT) != 0;}
        public boolean hasMaxContinueWin() { return (mask_field & __MASK__MAXCONTINUEWIN) != 0;}
        public boolean hasIsJoin() { return (mask_field & __MASK__ISJOIN) != 0;}
        public boolean hasWinCount() { return (mask_field & __MASK__WINCOUNT) != 0;}
        public boolean hasCurContinueWin() { return (mask_field & __MASK__CURCONTINUEWIN) != 0;}
        /**
	 * 败场数
	 */
	private byte loseCount;
  
	/**
	 * 胜场数
	 */
	private byte winCount;
  
	/**
	 * 是否开启自动战斗
	 */
	private boolean isAutoFight;
  
	/**
	 * 游戏币数量
	 */
	private int gameMoney;
  
	/**
	 * 战功
	 */
	private int credit;
  
	/**
	 * 鼓舞等级（次数）
	 */
	private byte inspire;
  
	/**
	 * 最高连胜场数
	 */
	private byte maxContinueWin;
  
	/**
	 * 当前连胜场数
	 */
	private byte curContinueWin;
  
	/**
	 * 是否已报名
	 */
	private boolean isJoin;
        private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	public void maskReset(){
		mask_field =0;
	}
	/**
	 * Bits are ORed in, so repeated calls accumulate; call maskReset first to start a fresh set.
	 */
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	/**
	 * Fields whose bits are clear are left untouched and keep their earlier values, so one
	 * instance can absorb successive partial updates.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		        // Example: mask 0x11 has bits 0 and 4, so read takes one byte for maxContinueWin,
		        // then four for credit: nine bytes counting the mask.
		        if(hasMaxContinueWin()){
	        		this.maxContinueWin=dis.readByte();
	        	}
        if(hasCurContinueWin()){
	        		this.curContinueWin=dis.readByte();
	        	}
        if(hasWinCount()){
	        		this.winCount=dis.readByte();
	        	}
        if(hasLoseCount()){
	        		this.loseCount=dis.readByte();
	        	}
        // credit and gameMoney are 4-byte ints; every other field takes one byte, booleans
        // included.
        if(hasCredit()){
	        		this.credit=dis.readInt();
	        	}
        if(hasGameMoney()){
	        		this.gameMoney=dis.readInt();
	        	}
        if(hasIsAutoFight()){
	        		this.isAutoFight=dis.readBoolean();
	        	}
        if(hasInspire()){
	        		this.inspire=dis.readByte();
	        	}
        if(hasIsJoin()){
	        		this.isJoin=dis.readBoolean();
	        	}
	}

	/**
	 * Writes in exactly the order read expects; reordering either side shifts every later field.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		        if(hasMaxContinueWin()){
	        		dos.writeByte(maxContinueWin);
	        	}
        if(hasCurContinueWin()){
	        		dos.writeByte(curContinueWin);
	        	}
        if(hasWinCount()){
	        		dos.writeByte(winCount);
	        	}
        if(hasLoseCount()){
	        		dos.writeByte(loseCount);
	        	}
        if(hasCredit()){
	        		dos.writeInt(credit);
	        	}
        if(hasGameMoney()){
	        		dos.writeInt(gameMoney);
	        	}
        if(hasIsAutoFight()){
	        		dos.writeBoolean(isAutoFight);
	        	}
        if(hasInspire()){
	        		dos.writeByte(inspire);
	        	}
        if(hasIsJoin()){
	        		dos.writeBoolean(isJoin);
	        	}
	}
}
