/*
 * Holds the coordinates of one item operation (a location, a position, a role id, a target
 * position and a target location) and moves them over a binary stream. A bit mask chooses which of
 * the five values are present. Callers set values, mark them with maskField and then call write,
 * which emits the mask as an int followed by just the marked values. read consumes the same
 * layout.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ItemOperations implements IRWStream{
	/**
	 * 行囊
	 */
	public static final byte LT_BAG=1;
	/**
	 * 背包
	 */
	public static final byte LT_STORE=2;
	/**
	 * 装备栏
	 */
	public static final byte LT_EQUIP=3;
	/**
	 * 天命背包
	 */
	public static final byte LT_FATE_BAG=4;
	/**
	 * 天命仓库
	 */
	public static final byte LT_FATE=5;
	/**
	 * 军团魂灵背包
	 */
	public static final byte LT_SOUL_BAG=6;
	/**
	 * 军团魂灵仓库
	 */
	public static final byte LT_SOUL=7;
	/**
	 * HUNTER 天命背包
	 */
	public static final byte LT_FATE_HUNTER_BAG=8;
	/**
	 * Bit order fixes stream order: read and write handle the fields from the lowest bit up, so
	 * both sides must keep this sequence and these widths.
	 */
	public static final int  __MASK__LOCATION=1<<0;
	public static final int  __MASK__POSITION=1<<1;
	public static final int  __MASK__ROLEID=1<<2;
	public static final int  __MASK__TARGETPOS=1<<3;
	public static final int  __MASK__TARGERLOCATION=1<<4;
	/**
	 * Union of the five field bits, 1+2+4+8+16 = 0x1f, for marking every value at once.
	 */
	public static final int __MASK__ALL=0x1f;
	private byte targetPos=0;
	private byte targerLocation=0;
	private byte location;
	private byte position;
	private int roleID;
	/**
	 * Presence bits for the values; the setters never touch it, so a value set without maskField
	 * is not written.
	 */
	private int mask_field;
	public ItemOperations()
	{
	}
	public int getRoleID(){
		return roleID;
	}
	public byte getPosition(){
		return position;
	}
	public byte getTargetPos(){
		return targetPos;
	}
	public byte getTargerLocation(){
		return targerLocation;
	}
	public void setTargetPos(byte targetPos){
		this.targetPos = targetPos;
	}
	public void setTargerLocation(byte targerLocation){
		this.targerLocation = targerLocation;
	}
	public byte getLocation(){
		return location;
	}
	public void setRoleID(int roleID){
		this.roleID = roleID;
	}
	public void setLocation(byte location){
		this.location = location;
	}
	public void setPosition(byte position){
		this.position = position;
	}
	public boolean hasPosition(){
		return (this.mask_field & ItemOperations.__MASK__POSITION) != 0;
	}
	public boolean hasRoleID(){
		return (this.mask_field & ItemOperations.__MASK__ROLEID) != 0;
	}
	public boolean hasLocation(){
		return (this.mask_field & ItemOperations.__MASK__LOCATION) != 0;
	}
	public boolean hasTargerLocation(){
		return (this.mask_field & ItemOperations.__MASK__TARGERLOCATION) != 0;
	}
	public boolean hasTargetPos(){
		return (this.mask_field & ItemOperations.__MASK__TARGETPOS) != 0;
	}
	private void readMaskInfo(DataInputStream dis)throws IOException{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(this.mask_field);
	}
	public void maskReset() {
		this.mask_field = 0;
	}
	/**
	 * ORs bits in, so repeated calls accumulate; only maskReset clears them.
	 */
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}
	/**
	 * Values whose bit is clear are left as they were, not reset, so a reused instance can keep
	 * data from an earlier read.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasLocation())
			this.location = dis.readByte();
		if(hasPosition())
			this.position = dis.readByte();
		if(hasRoleID())
			this.roleID = dis.readInt();
		if(hasTargetPos())
			this.targetPos = dis.readByte();
		if(hasTargerLocation())
			this.targerLocation = dis.readByte();
	}

	/**
	 * Example: mask LOCATION|ROLEID = 5 writes the int 5, one location byte and the four-byte
	 * roleID, 9 bytes in all; with __MASK__ALL it is 4+1+1+4+1+1 = 12 bytes.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasLocation())
			dos.writeByte(location);
		if(hasPosition())
			dos.writeByte(position);
		if(hasRoleID())
			dos.writeInt(roleID);
		if(hasTargetPos())
			dos.writeByte(targetPos);
		if(hasTargerLocation())
			dos.writeByte(targerLocation);
	}

}
