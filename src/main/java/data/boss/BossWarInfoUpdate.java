/*
 * Carries a partial boss-battle state update, where an int bitmask says which of eleven values
 * follow it on the stream. The sender stores values with the setters, marks them with maskField,
 * then calls write. The receiver calls read, which replaces the mask from the stream and reads
 * only the flagged values, in the same fixed order. Values whose bits are clear are neither sent
 * nor overwritten, so a reused instance keeps what earlier reads left there. The damage list is
 * plain ints, while each TOP5 entry is a PlayerInfo framed by its own byte length.
 */
package data.boss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BossWarInfoUpdate  implements IRWStream{
	/** 顿悟 **/
	public static final int __MASK__MYINSPIREUPDATE= 1<<0;
	private byte myInspireUpdate;
	public static final int __MASK__DEADDELAYTIMEUPDATE= 1<<1;
	private int deadDelayTimeUpdate;
	/** 战争开始前的延时时间 **/
	public static final int __MASK__WARSTARTDELAYTIMEUPDATE= 1<<2;
	private int WarStartDelayTimeUpdate;
	/** 战斗结束后延时的时间 **/
	public static final int __MASK__DELAYENDTIMEUPDATE= 1<<3;
	private int delayEndTimeUpdate;
	public static final int __MASK__STOPPLAYERUPDATE= 1<<4;
	private boolean stopPlayerUpdate;
	public static final int __MASK__MYHURTVALUEUPDATE= 1<<5;
	private short myHurtValueUpdate;
	public static final int __MASK__DAMAGES= 1<<6;
	private int[] damages;
	/** 前5玩家的伤害列表 **/
	public static final int __MASK__TOP5= 1<<7;
	private PlayerInfo[] TOP5;
	/** 总血量 **/
	public static final int __MASK__BOSS_HP_UPDATE= 1<<8;
	private int boss_hp_update;
	/** 自动 **/
	public static final int __MASK__AUTOFIGHTUPDATE= 1<<9;
	private boolean autoFightUpdate;
	/** 服务器当前战斗实体数量 **/
	public static final int __MASK__CURACTORCOUNTUPDATE= 1<<10;
	private short curActorCountUpdate;
	/** 所有数据集合 **/
	public static final int __MASK__ALL= 0x7ff;

	/**
	 * Bit set of the values present; a getter's result is meaningful only when its has method is
	 * true. It is grown by maskField and replaced whole by read.
	 */
	private int mask_field;
	public int getBoss_hp_update(){
		return boss_hp_update;
	}

	public int getDelayEndTimeUpdate(){
		return delayEndTimeUpdate;
	}

	public boolean getAutoFightUpdate(){
		return autoFightUpdate;
	}

	public int[] getDamages(){
		return damages;
	}

	public short getMyHurtValueUpdate(){
		return myHurtValueUpdate;
	}

	public boolean getStopPlayerUpdate(){
		return stopPlayerUpdate;
	}

	public int getWarStartDelayTimeUpdate(){
		return WarStartDelayTimeUpdate;
	}

	public short getCurActorCountUpdate(){
		return curActorCountUpdate;
	}

	public PlayerInfo[] getTOP5(){
		return TOP5;
	}

	public byte getMyInspireUpdate(){
		return myInspireUpdate;
	}

	public int getDeadDelayTimeUpdate(){
		return deadDelayTimeUpdate;
	}

	/**
	 * Setters only store the value; the matching __MASK__ bit must also be added with maskField,
	 * or write skips it.
	 */
	public void setBoss_hp_update(int boss_hp_update){
		this.boss_hp_update =boss_hp_update;
	}

	public void setAutoFightUpdate(boolean autoFightUpdate){
		this.autoFightUpdate =autoFightUpdate;
	}

	public void setTOP5(PlayerInfo[] TOP5){
		this.TOP5 =TOP5;
	}

	public void setCurActorCountUpdate(short curActorCountUpdate){
		this.curActorCountUpdate =curActorCountUpdate;
	}

	public void setDamages(int[] damages){
		this.damages =damages;
	}

	public void setWarStartDelayTimeUpdate(int WarStartDelayTimeUpdate){
		this.WarStartDelayTimeUpdate =WarStartDelayTimeUpdate;
	}

	public void setDeadDelayTimeUpdate(int deadDelayTimeUpdate){
		this.deadDelayTimeUpdate =deadDelayTimeUpdate;
	}

	public void setMyInspireUpdate(byte myInspireUpdate){
		this.myInspireUpdate =myInspireUpdate;
	}

	public void setMyHurtValueUpdate(short myHurtValueUpdate){
		this.myHurtValueUpdate =myHurtValueUpdate;
	}

	public void setDelayEndTimeUpdate(int delayEndTimeUpdate){
		this.delayEndTimeUpdate =delayEndTimeUpdate;
	}

	public void setStopPlayerUpdate(boolean stopPlayerUpdate){
		this.stopPlayerUpdate =stopPlayerUpdate;
	}

	public boolean hasDamages(){
		return (mask_field&__MASK__DAMAGES)!=0;
	}

	public boolean hasMyHurtValueUpdate(){
		return (mask_field&__MASK__MYHURTVALUEUPDATE)!=0;
	}

	public boolean hasStopPlayerUpdate(){
		return (mask_field&__MASK__STOPPLAYERUPDATE)!=0;
	}

	public boolean hasAutoFightUpdate(){
		return (mask_field&__MASK__AUTOFIGHTUPDATE)!=0;
	}

	public boolean hasBoss_hp_update(){
		return (mask_field&__MASK__BOSS_HP_UPDATE)!=0;
	}

	public boolean hasTOP5(){
		return (mask_field&__MASK__TOP5)!=0;
	}

	public boolean hasMyInspireUpdate(){
		return (mask_field&__MASK__MYINSPIREUPDATE)!=0;
	}

	public boolean hasCurActorCountUpdate(){
		return (mask_field&__MASK__CURACTORCOUNTUPDATE)!=0;
	}

	public boolean hasDeadDelayTimeUpdate(){
		return (mask_field&__MASK__DEADDELAYTIMEUPDATE)!=0;
	}

	public boolean hasDelayEndTimeUpdate(){
		return (mask_field&__MASK__DELAYENDTIMEUPDATE)!=0;
	}

	public boolean hasWarStartDelayTimeUpdate(){
		return (mask_field&__MASK__WARSTARTDELAYTIMEUPDATE)!=0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field =dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(mask_field);
	}

	/**
	 * Clears every flag so a reused instance sends only what is marked afterwards; the stored
	 * values themselves stay.
	 */
	public void maskReset(){
		mask_field =0;
	}

	/**
	 * ORs bits in, so calls accumulate: maskField(__MASK__MYINSPIREUPDATE) then
	 * maskField(__MASK__BOSS_HP_UPDATE) gives 0x101, and write then emits the 4-byte mask, one
	 * byte and one int, 9 bytes in all.
	 */
	public void maskField(int fieldMask){
		mask_field |=fieldMask;
	}

	/**
	 * Must read in exactly the order write writes, since nothing but the mask separates the
	 * values.
	 */
	public void read(DataInputStream dis) throws IOException{
		this.readMaskInfo(dis);
		if(hasMyInspireUpdate()){
			myInspireUpdate =dis.readByte();
		}
		if(hasDeadDelayTimeUpdate()){
			deadDelayTimeUpdate =dis.readInt();
		}
		if(hasWarStartDelayTimeUpdate()){
			WarStartDelayTimeUpdate =dis.readInt();
		}
		if(hasDelayEndTimeUpdate()){
			delayEndTimeUpdate =dis.readInt();
		}
		if(hasStopPlayerUpdate()){
			stopPlayerUpdate =dis.readBoolean();
		}
		if(hasMyHurtValueUpdate()){
			myHurtValueUpdate =dis.readShort();
		}
		if(hasDamages()){
			// Cleared first so that a count of zero or less leaves null rather than the array from
			// an earlier read; an empty list therefore comes back as null.
			this.damages =null;
			int count;
			// The count is a signed short, so only lists of up to 32767 entries round-trip.
			count =dis.readShort();
			if(count>0){
				damages =new int[count];
				for(int i=0;i<count;++i){
					damages[i] =dis.readInt();
				}
			}
		}

		if(hasTOP5()){
			this.TOP5 =null;
			int count;
			count =dis.readShort();
			if(count>0){
				TOP5 =new PlayerInfo[count];
				for(int i=0;i<count;++i){
					// Each entry is length-prefixed; a length of 0 marks a null entry and leaves
					// that slot null.
					int objLen =dis.readUnsignedShort();
					if(objLen>0){
					byte[] objBytes =new byte[objLen];
					dis.readFully(objBytes);
					// Parsing from a private buffer of exactly objLen bytes keeps the outer stream
					// aligned at the next entry, even if PlayerInfo.read consumes fewer bytes.
					ByteArrayInputStream byteIn =new ByteArrayInputStream(objBytes);
					DataInputStream objIn =new DataInputStream(byteIn);
						TOP5[i] =null;
						TOP5[i] =new PlayerInfo();
						TOP5[i].read(objIn);
						objIn.close();
						byteIn.close();
					}
				}
			}
		}

		if(hasBoss_hp_update()){
			boss_hp_update =dis.readInt();
		}
		if(hasAutoFightUpdate()){
			autoFightUpdate =dis.readBoolean();
		}
		if(hasCurActorCountUpdate()){
			curActorCountUpdate =dis.readShort();
		}
	}

	/**
	 * Mirror of read: the mask first, then the flagged values in the same order.
	 */
	public void write(DataOutputStream dos) throws IOException{
		this.writeMaskInfo(dos);
		if(hasMyInspireUpdate()){
			dos.writeByte(myInspireUpdate);
		}
		if(hasDeadDelayTimeUpdate()){
			dos.writeInt(deadDelayTimeUpdate);
		}
		if(hasWarStartDelayTimeUpdate()){
			dos.writeInt(WarStartDelayTimeUpdate);
		}
		if(hasDelayEndTimeUpdate()){
			dos.writeInt(delayEndTimeUpdate);
		}
		if(hasStopPlayerUpdate()){
			dos.writeBoolean(stopPlayerUpdate);
		}
		if(hasMyHurtValueUpdate()){
			dos.writeShort(myHurtValueUpdate);
		}
		if(hasDamages()){
			int count;
			// A null array goes out as count 0, which read turns back into null.
			count =(damages==null?0:damages.length);
			dos.writeShort(count);
			for(int i=0;i<count;++i){
				dos.writeInt(damages[i]);
			}
		}

		if(hasTOP5()){
			int count;
			count =(TOP5==null?0:TOP5.length);
			dos.writeShort(count);
			for(int i=0;i<count;++i){
				// A null slot is sent as length 0. A PlayerInfo with an empty mask still writes
				// its 4-byte mask, so it arrives as a non-null object with nothing set.
				if(TOP5[i]==null){
					dos.writeShort(0);
				}else{
					// The entry is serialized to memory first because its byte length has to
					// precede it; read takes that length as unsigned, allowing up to 65535 bytes.
					ByteArrayOutputStream byteOut =new ByteArrayOutputStream();
					DataOutputStream objOut =new DataOutputStream(byteOut);
					TOP5[i].write(objOut);
					byte[] objBytes =byteOut.toByteArray();
					objOut.close();
					byteOut.close();
					dos.writeShort(objBytes.length);
					dos.write(objBytes);
				}
			}
		}

		if(hasBoss_hp_update()){
			dos.writeInt(boss_hp_update);
		}
		if(hasAutoFightUpdate()){
			dos.writeBoolean(autoFightUpdate);
		}
		if(hasCurActorCountUpdate()){
			dos.writeShort(curActorCountUpdate);
		}
	}

}
