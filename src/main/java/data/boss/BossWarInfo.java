/*
 * Serializes a set of boss-fight fields (ints, shorts, bytes, booleans, a string and a byte array)
 * selected by fourteen mask bits. write emits the int mask, then each flagged field in ascending
 * bit order from delayEndTime (bit 0x1) to bossMaxHp (bit 0x2000); read consumes them in exactly
 * that order. Adding a field therefore means adding a bit and placing its block at the same
 * position in both methods. Fields whose bits are clear cost no bytes and keep their values across
 * a read.
 */
package data.boss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BossWarInfo implements IRWStream {

	/**
	 * Only fields with a bit set here are written; the setters leave it alone, so a caller pairs,
	 * for example, setBoss_hp with maskField(__MASK__BOSS_HP).
	 */
	private int mask;

	public static final int __MASK__DELAYENDTIME = 0x00000001;
	public static final int __MASK__MYINSPIRE = 0x00000002;
	public static final int __MASK__DEADDELAYTIME = 0x00000004;
	public static final int __MASK__WARSTARTDELAYTIME = 0x00000008;
	public static final int __MASK__ISSTOPPLAYER = 0x00000010;
	public static final int __MASK__MYHURTVALUE = 0x00000020;
	public static final int __MASK__BOSS_HP = 0x00000040;
	public static final int __MASK__ISAUTOFIGHT = 0x00000080;
	public static final int __MASK__BOSSNAME = 0x00000100;
	public static final int __MASK__BOSSHEADID = 0x00000200;
	public static final int __MASK__BOSSLEVEL = 0x00000400;
	public static final int __MASK__INSPIRESTATE = 0x00000800;
	public static final int __MASK__CURACTORCOUNT = 0x00001000;
	public static final int __MASK__BOSSMAXHP = 0x00002000;
	/**
	 * 0x3fff sets bits 0 through 13, one for each of the fourteen fields.
	 */
	public static final int __MASK__ALL = 0x00003fff;
	
	
	
	/**
	 * 副本结束的延时时间
	 */
	private int delayEndTime;
	
	/**
	 * 我的鼓舞等级
	 */
	private byte myInspire;
	
	/**
	 * 死亡的延迟时间
	 */
	private int deadDelayTime;
	
	/**
	 * 开战的延迟时间
	 */
	private int WarStartDelayTime;
	
	private boolean isStopPlayer;
	
	/**
	 * 我的伤害值
	 */
	private short myHurtValue;
	
	/**
	 * boss的血量
	 */
	private int Boss_hp;
	
	private boolean isAutoFight;
	
	private String bossName;
	
	private short bossHeadId;
	
	private short bossLevel;
	
	/**
	 * 鼓舞的状态
	 */
	private byte[] inspireState;

	/**
	 * 当前的角色数
	 */
	private short curActorCount;
	private int bossMaxHp;

	public boolean getIsStopPlayer() {
		return isStopPlayer;
	}
	public short getBossLevel() {
		return bossLevel;
	}
	public int getWarStartDelayTime() {
		return WarStartDelayTime;
	}
	public String getBossName() {
		return bossName;
	}
	public short getBossHeadId() {
		return bossHeadId;
	}
	public boolean getIsAutoFight() {
		return isAutoFight;
	}
	public short getMyHurtValue() {
		return myHurtValue;
	}
	public int getBoss_hp() {
		return Boss_hp;
	}
	public int getBossMaxHp() {
		return bossMaxHp;
	}
	public byte[] getInspireState() {
		return inspireState;
	}
	public int getDelayEndTime() {
		return delayEndTime;
	}
	public int getDeadDelayTime() {
		return deadDelayTime;
	}
	public byte getMyInspire() {
		return myInspire;
	}
	public short getCurActorCount() {
		return curActorCount;
	}
	public void setBossMaxHp(int bossMaxHp) {
		this.bossMaxHp = bossMaxHp;
	}
	public void setBossName(String bossName) {
		this.bossName = bossName;
	}
	public void setInspireState(byte[] inspireState) {
		this.inspireState = inspireState;
	}
	public void setCurActorCount(short curActorCount) {
		this.curActorCount = curActorCount;
	}
	public void setBossHeadId(short bossHeadId) {
		this.bossHeadId = bossHeadId;
	}
	public void setDeadDelayTime(int deadDelayTime) {
		this.deadDelayTime = deadDelayTime;
	}
	public void setWarStartDelayTime(int warStartDelayTime) {
		WarStartDelayTime = warStartDelayTime;
	}
	public void setMyInspire(byte myInspire) {
		this.myInspire = myInspire;
	}
	public void setBossLevel(short bossLevel) {
		this.bossLevel = bossLevel;
	}
	public void setDelayEndTime(int delayEndTime) {
		this.delayEndTime = delayEndTime;
	}
	public void setMyHurtValue(short myHurtValue) {
		this.myHurtValue = myHurtValue;
	}
	public void setBoss_hp(int boss_hp) {
		Boss_hp = boss_hp;
	}
	public void setIsAutoFight(boolean isAutoFight) {
		this.isAutoFight = isAutoFight;
	}
	public void setIsStopPlayer(boolean isStopPlayer) {
		this.isStopPlayer = isStopPlayer;
	}
	public boolean hasBossName() {
		// Each has method tests the same bit as its __MASK__ constant, written in decimal; 256 is
		// 0x100, matching __MASK__BOSSNAME.
		return (mask & 256) != 0;
	}
	public boolean hasIsAutoFight() {
		return (mask & 128) != 0;
	}
	public boolean hasBoss_hp() {
		return (mask & 64) != 0;
	}
	public boolean hasBossHeadId() {
		return (mask & 512) != 0;
	}
	public boolean hasInspireState() {
		return (mask & 2048) != 0;
	}
	public boolean hasCurActorCount() {
		return (mask & 4096) != 0;
	}
	public boolean hasBossLevel() {
		return (mask & 1024) != 0;
	}
	public boolean hasMyHurtValue() {
		return (mask & 32) != 0;
	}
	public boolean hasMyInspire() {
		return (mask & 2) != 0;
	}
	public boolean hasDelayEndTime() {
		return (mask & 1) != 0;
	}
	public boolean hasBossMaxHp() {
		return (mask & 8192) != 0;
	}
	public boolean hasIsStopPlayer() {
		return (mask & 16) != 0;
	}
	public boolean hasWarStartDelayTime() {
		return (mask & 8) != 0;
	}
	public boolean hasDeadDelayTime() {
		return (mask & 4) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException {

		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {

		dos.writeInt(mask);
	}

	public void maskReset() {
		mask = 0;
	}

	public void maskField(int fieldMask) {
		mask |= fieldMask;
	}
	/**
	 * The mask is always the first four bytes; with mask 0x41 (delayEndTime and Boss_hp) a message
	 * is 12 bytes: mask, delayEndTime, then Boss_hp.
	 */
	public void read(DataInputStream dis) throws IOException {
		
		readMaskInfo(dis);

		if(hasDelayEndTime()) {

			this.delayEndTime = dis.readInt();
	 	}
		
		if(hasMyInspire()) {

			this.myInspire = dis.readByte();
	 	}
		
		if(hasDeadDelayTime()) {

			this.deadDelayTime = dis.readInt();
	 	}
		
		if(hasWarStartDelayTime()) {

			this.WarStartDelayTime = dis.readInt();
	 	}
		
		if(hasIsStopPlayer()) {

			this.isStopPlayer = dis.readBoolean();
	 	}
		
		if(hasMyHurtValue()) {

			this.myHurtValue = dis.readShort();
	 	}
		
		if(hasBoss_hp()) {

			this.Boss_hp = dis.readInt();
	 	}
		
		if(hasIsAutoFight()) {

			this.isAutoFight = dis.readBoolean();
	 	}
		
		if(hasBossName()) {
			
			// readUTF reads a two-byte length and then modified UTF-8; since write sends an empty
			// string for null, a null name arrives as "".
			this.bossName = dis.readUTF();
		}
		
		if(hasBossHeadId()) {

			this.bossHeadId = dis.readShort();
	 	}
		
		if(hasBossLevel()) {

			this.bossLevel = dis.readShort();
	 	}
		
		if(hasInspireState()) {

			this.inspireState = null;
			// A count of zero or less leaves inspireState null, so null and empty arrays both read
			// back as null. Elements are single raw bytes with no per-entry length prefix.
			int count_inspireState = dis.readShort();
			
			if(count_inspireState > 0)
			{
				this.inspireState = new byte[count_inspireState];
				
				for(int i=0 ; i<count_inspireState ; i++)
				{
					this.inspireState[i] = dis.readByte();
				}
			}
		}
		
		if(hasCurActorCount()) {

			this.curActorCount = dis.readShort();
	 	}
		
		if(hasBossMaxHp()) {

			this.bossMaxHp = dis.readInt();
	 	}
	}

	/**
	 * Mirrors read block for block; moving any block in one method but not the other shifts every
	 * later field.
	 */
	public void write(DataOutputStream dos) throws IOException {

		writeMaskInfo(dos);
		
		if (hasDelayEndTime()) {
			
			dos.writeInt(delayEndTime);
		}
		
		if (hasMyInspire()) {
			
			dos.writeByte(myInspire);
		}
		
		if (hasDeadDelayTime()) {
			
			dos.writeInt(deadDelayTime);
		}
		
		if (hasWarStartDelayTime()) {
			
			dos.writeInt(WarStartDelayTime);
		}
		
		if (hasIsStopPlayer()) {
			
			dos.writeBoolean(isStopPlayer);
		}
		
		if (hasMyHurtValue()) {
			
			dos.writeShort(myHurtValue);
		}
		
		if (hasBoss_hp()) {
			
			dos.writeInt(Boss_hp);
		}
		
		if (hasIsAutoFight()) {
			
			dos.writeBoolean(isAutoFight);
		}
		
		if (hasBossName()) {
			
			// writeUTF cannot take null, so a null name is sent as an empty string; a name whose
			// encoded form exceeds 65535 bytes makes writeUTF throw.
			dos.writeUTF(bossName == null ? "" : bossName);
		}
		
		if (hasBossHeadId()) {
			
			dos.writeShort(bossHeadId);
		}
		
		if (hasBossLevel()) {
			
			dos.writeShort(bossLevel);
		}
		
		if (hasInspireState()) {
			
			int count_inspireState = 0;
			
			if(inspireState == null)
			{
				count_inspireState = 0;
			}
			else
			{
				count_inspireState = inspireState.length;
			}
			
			// The length goes out as a short and is followed by exactly that many single bytes.
			dos.writeShort(count_inspireState);
			
			for(int i=0 ; i<count_inspireState ; i++)
			{
				dos.writeByte(inspireState[i]);
			}
		}
		
		if (hasCurActorCount()) {
			
			dos.writeShort(curActorCount);
		}
		
		if (hasBossMaxHp()) {
			
			// Last field in bit order, so it must also stay last in read.
			dos.writeInt(bossMaxHp);
		}
	}
}
