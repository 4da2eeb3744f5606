/*
 * Holds one game actor's state and turns it into bytes and back, sending only the fields whose
 * bits are set in a 32-bit presence mask. write emits the mask and then each flagged field, and
 * read takes the mask from the stream and fills only those fields, in the same fixed order.
 * Callers choose what to send by calling maskReset and maskField before write, and after read the
 * has* methods report what arrived. Item arrays and the medicine object are nested as
 * length-prefixed byte blocks. A few helpers decode the profession bits and split an animation id
 * into 4-bit pieces.
 */
package data.actor;

import data.item.ItemGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;
import mgui.app.platform.MainFrame;

public final class GameActor implements IRWStream{
	//actor type
	public final static byte TYPE_PLAYER = 0x01;
	public final static byte TYPE_MONSTER = 0x02;
	public final static byte TYPE_PARTNER = 0x03;
	public final static byte TYPE_BOSS = 0x04;
	public final static byte TYPE_ENEMY = 0x10;
	//职业位
	public final static byte PROF_FIST = 0x01;
	public final static byte PROF_SWORD = 0x02;
	public final static byte PROF_XUAN = 0x04;
	public final static byte PROF_MI = 0x08;
	public final static byte PROF_BREATH = 0x10;
	/**
	 * 0x1F is the OR of the five single-bit profession values 0x01, 0x02, 0x04, 0x08 and 0x10.
	 */
	public final static byte PROF_ALL = 0x1F;
	//职业
	public final static String PROF[]={"拳宗","剑宗","玄宗","密宗","气宗"};
	/**
	 * Uses the same order as PROF, so entry i names the profession whose bit is 1<<i in
	 * getRoleProfInfo.
	 */
	public final static String PROF_TW[]={"拳宗","劍宗","玄宗","密宗","氣宗"};
	//标记
	public final static int __MASK__ACTORID = 0x00000001;
	public final static int __MASK__ACTORTYPE = 0x00000002;
	public final static int __MASK__NAME = 0x00000004;
	public final static int __MASK__LEVEL = 0x00000008;
	public final static int __MASK__PROFESSION = 0x00000010;
	public final static int __MASK__APPEARANCE = 0x00000020;
	public final static int __MASK__CURHP = 0x00000040;
	public final static int __MASK__MAXHP = 0x00000080;
	public final static int __MASK__VIGOUR = 0x00000100;
	public final static int __MASK__DISPLAY = 0x00000200;
	public final static int __MASK__MAPX = 0x00000400;
	public final static int __MASK__MAPY = 0x00000800;
	public final static int __MASK__BASE_EXTERNAL = 0x00001000;
	public final static int __MASK__ADD_EXTERNAL = 0x00002000;
	public final static int __MASK__BASE_STUNT = 0x00004000;
	public final static int __MASK__ADD_STUNT = 0x00008000;
	public final static int __MASK__BASE_INTERNALS = 0x00010000;
	public final static int __MASK__ADD_INTERNALS = 0x00020000;
	public final static int __MASK__CUREXP = 0x00040000;
	public final static int __MASK__MAXEXP = 0x00080000;
	public final static int __MASK__STUNTNAME = 0x00100000;
	public final static int __MASK__EUIPS = 0x00200000;
	public final static int __MASK__FATES = 0x00400000;
	public final static int __MASK__SOULS = 0x00800000;
	public final static int __MASK__ICON = 0x01000000;
	public final static int __MASK__MEDICINE = 0x02000000;
	public final static int __MASK__STUNDESC = 0x04000000;
	public final static int __MASK__FATEVALUE = 0x08000000;
	public final static int __MASK__ISCANSMRITI = 0x10000000;
	public final static int __MASK__ISSMRITIED = 0x20000000;
	/**
	 * Sets the low 30 bits, which are exactly the 30 field bits above, so write with this mask
	 * emits every field.
	 */
	public final static int __MASK__ALL = 0x3FFFFFFF;
	//字段
	private int actorID;
	private byte actorType;
	private String name;
	private short level;
	private byte profession;
	private short appearance;
	private int curHP;
	private int maxHP;
	private short vigour;
	private int display;
	private short mapX;
	private short mapY;
	private short base_external;
	private short add_external;
	private short base_stunt;
	private short add_stunt;
	private short base_internals;
	private short add_internals;
	private int curEXP;
	private int maxEXP;
	private String stuntName;
	private ItemGrid euips[] = null;
	private ItemGrid fates[] = null;
	private ItemGrid souls[] = null;
	private short icon;
	private Medicine medicine;
	private String stunDesc;
	private int fateValue;
	private boolean isCanSmriti;
	private boolean isSmritied;

	/**
	 * Presence bits shared by the has* tests, read and write; read replaces it with the mask
	 * received, and write sends whatever the caller has built up.
	 */
	private int mask_field;
	//9个字节,每个字节保存id中的4位
	public byte spellAnimation[] = new byte[9];
	
	//getter and setter
	
	
	
	public short getIcon(){return icon;}
	public int getDisplay(){return display;}
	public short getBase_internals(){return base_internals;}
	public short getMapX(){return mapX;}
	public Medicine getMedicine(){return medicine;}
	public int getMaxHP(){return maxHP;}
	public String getStuntName(){return stuntName;}
	public short getVigour(){return vigour;}
	public short getBase_stunt(){return base_stunt;}
	public short getAdd_external(){return add_external;}
	public short getAdd_stunt(){return add_stunt;}
	/**
	 * These getters return the actor's own arrays rather than copies, so a caller that changes an
	 * element changes this actor.
	 */
	public ItemGrid[] getEuips(){return euips;}
	public ItemGrid[] getSouls(){return souls;}
	public short getMapY(){return mapY;}
	public ItemGrid[] getFates(){return fates;}
	public short getBase_external(){return base_external;}
	public boolean getIsCanSmriti(){return isCanSmriti;}
	public String getName(){return name;}
	public int getCurEXP(){return curEXP;}
	public byte getActorType(){return actorType;}
	public int getMaxEXP(){return maxEXP;}
	public boolean getIsSmritied(){return isSmritied;}
	public int getActorID(){return actorID;}
	public short getLevel(){return level;}
	public short getAdd_internals(){return add_internals;}
	public String getStunDesc(){return stunDesc;}
	public int getCurHP(){return curHP;}
	public short getAppearance(){return appearance;}
	public int getFateValue(){return fateValue;}
	public byte getProfession(){return profession;}
	/**
	 * No setter touches mask_field, so a value set here is only written once its bit is also added
	 * with maskField.
	 */
	public void setIsSmritied(boolean isSmritied) { this.isSmritied = isSmritied; }
	public void setStuntName(String stuntName) { this.stuntName = stuntName; }
	public void setMaxEXP(int maxEXP) { this.maxEXP = maxEXP; }
	public void setStunDesc(String stunDesc) { this.stunDesc = stunDesc; }
	public void setFateValue(int fateValue) { this.fateValue = fateValue; }
	public void setIsCanSmriti(boolean isCanSmriti) { this.isCanSmriti = isCanSmriti; }
	public void setMedicine(Medicine medicine) { this.medicine = medicine; }
	/**
	 * Stores the array reference that is passed in, so later changes to that array by the caller
	 * show up here and in write.
	 */
	public void setEuips(ItemGrid euips[]) { this.euips = euips; }
	public void setSouls(ItemGrid souls[]) { this.souls = souls; }
	public void setIcon(short icon) { this.icon = icon; }
	public void setAppearance(short appearance) { this.appearance = appearance; }
	public void setProfession(byte profession) { this.profession = profession; }
	public void setCurHP(int curHP) { this.curHP = curHP; }
	public void setVigour(short vigour) { this.vigour = vigour; }
	public void setMaxHP(int maxHP) { this.maxHP = maxHP; }
	public void setActorID(int actorID) { this.actorID = actorID; }
	public void setFates(ItemGrid fates[]) { this.fates = fates; }
	public void setActorType(byte actorType) { this.actorType = actorType; }
	public void setLevel(short level) { this.level = level; }
	public void setName(String name) { this.name = name; }
	public void setDisplay(int display) { this.display = display; }
	public void setAdd_stunt(short add_stunt) { this.add_stunt = add_stunt; }
	public void setBase_stunt(short base_stunt) { this.base_stunt = base_stunt; }
	public void setBase_internals(short base_internals) { this.base_internals = base_internals; }
	public void setCurEXP(int curEXP) { this.curEXP = curEXP; }
	public void setAdd_internals(short add_internals) { this.add_internals = add_internals; }
	public void setMapY(short mapY) { this.mapY = mapY; }
	public void setMapX(short mapX) { this.mapX = mapX; }
	public void setAdd_external(short add_external) { this.add_external = add_external; }
	public void setBase_external(short base_external) { this.base_external = base_external; }
	
	
	
	
	//mask method
	
	public boolean hasCurEXP(){return (mask_field&__MASK__CUREXP)!=0;}
	public boolean hasStuntName(){return (mask_field&__MASK__STUNTNAME)!=0;}
	public boolean hasMaxEXP(){return (mask_field&__MASK__MAXEXP)!=0;}
	public boolean hasAdd_internals(){return (mask_field&__MASK__ADD_INTERNALS)!=0;}
	public boolean hasBase_stunt(){return (mask_field&__MASK__BASE_STUNT)!=0;}
	public boolean hasAdd_stunt(){return (mask_field&__MASK__ADD_STUNT)!=0;}
	public boolean hasBase_internals() { return (mask_field&__MASK__BASE_INTERNALS)!=0;}
	public boolean hasEuips(){return (mask_field&__MASK__EUIPS)!=0;}
	public boolean hasStunDesc(){return (mask_field&__MASK__STUNDESC)!=0;}
	public boolean hasFateValue(){return (mask_field&__MASK__FATEVALUE)!=0;}
	public boolean hasIsCanSmriti(){return (mask_field&__MASK__ISCANSMRITI)!=0;}
	public boolean hasMedicine(){return (mask_field&__MASK__MEDICINE)!=0;}
	public boolean hasFates(){return (mask_field&__MASK__FATES)!=0;}
	public boolean hasSouls(){return (mask_field&__MASK__SOULS)!=0;}
	public boolean hasIcon(){return (mask_field&__MASK__ICON)!=0;}
	public boolean hasAdd_external(){return (mask_field&__MASK__ADD_EXTERNAL)!=0;}
	public boolean hasLevel(){return (mask_field&__MASK__LEVEL)!=0;}
	public boolean hasProfession(){return (mask_field&__MASK__PROFESSION)!=0;}
	public boolean hasAppearance(){return (mask_field&__MASK__APPEARANCE)!=0;}
	public boolean hasName(){return (mask_field&__MASK__NAME)!=0;}
	public boolean hasIsSmritied() { return (mask_field&__MASK__ISSMRITIED)!=0;}
	public boolean hasActorID(){return (mask_field&__MASK__ACTORID)!=0;}
	public boolean hasActorType(){return (mask_field&__MASK__ACTORTYPE)!=0;}
	public boolean hasMapX() { return (mask_field&__MASK__MAPX)!=0;}
	public boolean hasMapY() { return (mask_field&__MASK__MAPY)!=0;}
	public boolean hasBase_external(){return (mask_field&__MASK__BASE_EXTERNAL)!=0;}
	public boolean hasDisplay(){return (mask_field&__MASK__DISPLAY)!=0;}
	public boolean hasCurHP(){return (mask_field&__MASK__CURHP)!=0;}
	public boolean hasMaxHP(){return (mask_field&__MASK__MAXHP)!=0;}
	public boolean hasVigour(){return (mask_field&__MASK__VIGOUR)!=0;}
	/**
	 * Reads four bytes, big-endian as DataInputStream defines them, and overwrites any mask that
	 * was built up locally.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	/**
	 * Clears every bit; once this is called, write emits only the 4-byte mask.
	 */
	public void maskReset(){mask_field=0;}
	/**
	 * ORs the given bits in, so calls add up; for example, maskField(__MASK__NAME|__MASK__LEVEL)
	 * after a reset leaves 0x0C.
	 */
	public void maskField(int fieldMask){mask_field|=fieldMask;}
	//end mask method

	
	
	@Override
	public void read(DataInputStream dis) throws IOException {
	// The mask must come first because every later step depends on it; fields whose bit is clear
	// keep their earlier values, so a read can update an actor in part.
	readMaskInfo(dis);
	if(hasActorID())  actorID= dis.readInt();
	if(hasActorType())  actorType= dis.readByte();
	// readUTF expects a 2-byte length followed by modified UTF-8, which matches what writeUTF
	// produces in write.
	if(hasName()) name= dis.readUTF();
	if(hasLevel())  level= dis.readShort();
	if(hasProfession()) profession= dis.readByte();
	if(hasAppearance())  appearance= dis.readShort();
	if(hasCurHP())  curHP= dis.readInt();
	if(hasMaxHP())  maxHP= dis.readInt();
	if(hasVigour()) vigour= dis.readShort();
	if(hasDisplay())  display= dis.readInt();
	if(hasMapX())  mapX= dis.readShort();
	if(hasMapY())  mapY= dis.readShort();
	if(hasBase_external()) base_external= dis.readShort();
	if(hasAdd_external())  add_external= dis.readShort();
	if(hasBase_stunt())  base_stunt= dis.readShort();
	if(hasAdd_stunt()) add_stunt= dis.readShort();
	if(hasBase_internals())  base_internals= dis.readShort();
	if(hasAdd_internals()) add_internals= dis.readShort();
	if(hasCurEXP())  curEXP= dis.readInt();
	if(hasMaxEXP()) maxEXP= dis.readInt();
	if(hasStuntName()) stuntName= dis.readUTF();
	if(hasEuips()){
		// The array is dropped before its count is read, so a count of 0 leaves euips null; this
		// matches write, which sends 0 for a null array.
		euips = null;
		int len = dis.readShort();
		if(len>0) {
			euips = new ItemGrid[len];
			for(int i=0;i<len;i++){
				// Each slot carries its own unsigned 16-bit byte count; 0 marks an empty slot,
				// which stays null in the new array.
				int objLen = dis.readUnsignedShort();
				if(objLen>0){
					byte objDat[] = new byte[objLen];
					// readFully keeps reading until objDat is full, so the rest of the stream
					// stays aligned.
					dis.readFully(objDat);
					// The element is decoded from its own buffer, so ItemGrid.read cannot consume
					// bytes past its slot, even if it reads fewer bytes than objLen.
					ByteArrayInputStream bais = new ByteArrayInputStream(objDat);
					DataInputStream objDis = new DataInputStream(bais);
					euips[i] = null;
					euips[i] =  new ItemGrid();
					euips[i].read(objDis);
					objDis.close();
					bais.close();
				}
			}
		}
	}
	// Uses the same count-then-length-prefixed-blocks layout as the equipment array.
	if(hasFates()){
		fates = null;
		int len = dis.readShort();
		if(len>0) {
			fates = new ItemGrid[len];
			for(int i=0;i<len;i++){
				int objLen = dis.readUnsignedShort();
				if(objLen>0){
					byte objDat[] = new byte[objLen];
					dis.readFully(objDat);
					ByteArrayInputStream bais = new ByteArrayInputStream(objDat);
					DataInputStream objDis = new DataInputStream(bais);
					fates[i] = null;
					fates[i] =  new ItemGrid();
					fates[i].read(objDis);
					objDis.close();
					bais.close();
				}
			}
		}
	}
	// Uses the same layout again; a count of 0 leaves souls null.
	if(hasSouls()){
		souls = null;
		int len = dis.readShort();
		if(len>0) {
			souls = new ItemGrid[len];
			for(int i=0;i<len;i++){
				int objLen = dis.readUnsignedShort();
				if(objLen>0){
					byte objDat[] = new byte[objLen];
					dis.readFully(objDat);
					ByteArrayInputStream bais = new ByteArrayInputStream(objDat);
					DataInputStream objDis = new DataInputStream(bais);
					souls[i] = null;
					souls[i] =  new ItemGrid();
					souls[i].read(objDis);
					objDis.close();
					bais.close();
				}
			}
		}
	}
	if(hasIcon()) icon= dis.readShort();
	if(hasMedicine()){
		// A single length-prefixed block; when the length is 0, medicine is not cleared and keeps
		// whatever value it had before this read.
		int objLen = dis.readUnsignedShort();
		if(objLen>0){
			byte objDat[] = new byte[objLen];
			dis.readFully(objDat);
			ByteArrayInputStream bais = new ByteArrayInputStream(objDat);
			DataInputStream objDis = new DataInputStream(bais);
			medicine = null;
			medicine =  new Medicine();
			medicine.read(objDis);
			objDis.close();
			bais.close();
		}
	}
	if(hasStunDesc()) stunDesc= dis.readUTF();
	if(hasFateValue())  fateValue= dis.readInt();
	// readBoolean takes one byte, and any non-zero byte reads as true.
	if(hasIsCanSmriti())  isCanSmriti= dis.readBoolean();
	if(hasIsSmritied())  isSmritied= dis.readBoolean();
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
	// Writes the mask and then the flagged fields in exactly the order read expects, so adding or
	// moving a field means changing both methods the same way.
	writeMaskInfo(dos);
	if(hasActorID()) dos.writeInt(actorID);
	if(hasActorType()) dos.writeByte(actorType);
	// A null string goes out as "", so the receiver gets an empty name rather than null.
	if(hasName()) dos.writeUTF(name==null ? "" : name);
	if(hasLevel()) dos.writeShort(level);
	if(hasProfession())  dos.writeByte(profession);
	if(hasAppearance())  dos.writeShort(appearance);
	if(hasCurHP())  dos.writeInt(curHP);
	if(hasMaxHP())  dos.writeInt(maxHP);
	if(hasVigour())  dos.writeShort(vigour);
	if(hasDisplay())  dos.writeInt(display);
	if(hasMapX())  dos.writeShort(mapX);
	if(hasMapY())  dos.writeShort(mapY);
	if(hasBase_external()) dos.writeShort(base_external);
	if(hasAdd_external()) dos.writeShort(add_external);
	if(hasBase_stunt())  dos.writeShort(base_stunt);
	if(hasAdd_stunt()) dos.writeShort(add_stunt);
	if(hasBase_internals())  dos.writeShort(base_internals);
	if(hasAdd_internals())  dos.writeShort(add_internals);
	if(hasCurEXP())  dos.writeInt(curEXP);
	if(hasMaxEXP())  dos.writeInt(maxEXP);
	if(hasStuntName()) dos.writeUTF(stuntName==null ? "" : stuntName);
	if(hasEuips()){
		// A null array is written as a count of 0, and a null element as a byte length of 0, which
		// read turns back into null.
		int len = euips==null ? 0 : euips.length;
		dos.writeShort(len);
		for(int i=0;i<len;i++){
			if(euips[i]==null){
				dos.writeShort(0);
			} else {
				// Each element is first written to a buffer so that its byte count can be sent
				// before its bytes; writeShort keeps only the low 16 bits of that count.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				euips[i].write(objDos);
				byte objDat[]=baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objDat.length);
				dos.write(objDat);
			}
		}
	}
	if(hasFates()){
		int len = fates==null ? 0 : fates.length;
		dos.writeShort(len);
		for(int i=0;i<len;i++){
			if(fates[i]==null){
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				fates[i].write(objDos);
				byte objDat[]=baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objDat.length);
				dos.write(objDat);
			}
		}
	}
	if(hasSouls()){
		int len = souls==null ? 0 : souls.length;
		dos.writeShort(len);
		for(int i=0;i<len;i++){
			if(souls[i]==null){
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				souls[i].write(objDos);
				byte objDat[]=baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objDat.length);
				dos.write(objDat);
			}
		}
	}
	if(hasIcon()) dos.writeShort(icon);
	if(hasMedicine()) {
		// A null medicine is sent as length 0, which on the receiving side leaves that actor's
		// previous medicine in place.
		if(medicine==null){
			dos.writeShort(0);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream objDos = new DataOutputStream(baos);
			medicine.write(objDos);
			byte objDat[]=baos.toByteArray();
			objDos.close();
			baos.close();
			dos.writeShort(objDat.length);
			dos.write(objDat);
		}
	}
	// Written as "" when null, in the same way as name and stuntName.
	if(hasStunDesc()) dos.writeUTF(stunDesc==null ? "" : stunDesc);
	if(hasFateValue()) dos.writeInt(fateValue);
	if(hasIsCanSmriti()) dos.writeBoolean(isCanSmriti);
	// This is the last field, matching the final step of read.
	if(hasIsSmritied()) dos.writeBoolean(isSmritied);
	}
	
	//methods
	
	
	/**
	 * 将id按每4位拆分,依次存入spellAnimation
	 */
	public void parseStyle( int id ){
		// Step i stores bits 4*i to 4*i+3 of id, lowest nibble first; for id 0x12345678 the array
		// becomes 8,7,6,5,4,3,2,1,0. The cast to long matters for i=8, a shift of 32: on an int,
		// Java would mask that shift to 0 and repeat the low nibble. With the cast, a negative id
		// sign-extends, so for id -1 every entry, including the ninth, is 15.
		for( int i =-1 ; ++i<spellAnimation.length;){
			spellAnimation[ i ] = (byte)( (long)id>>(i<<2) & 0xf );
		}
	}
	
	/**
	 * Returns the index of the lowest profession bit that is set, from 0 to 4; for example,
	 * profession 0x06 gives 1. If none of the five bits is set it also returns 0, the same result
	 * as PROF_FIST.
	 */
	public byte getRoleProf(){
		byte ret=0;
		for(byte i=0;i<5;i++){ //1 2 4 //8 16
			if((this.profession&(1<<i))!=0){
				ret=i;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Looks up a name from the lowest set bit; for example, prof 0x0A in cn returns PROF[1]. If
	 * the language is neither cn nor tw, the switch returns nothing and the loop moves to the next
	 * set bit, ending with the string "null".
	 */
	public static String getRoleProfInfo(int prof){
		for(byte i=0;i<5;i++){ //1 2 4 //8 16
			if((prof&(1<<i))!=0){
				switch(MainFrame.Instance().getLanguage()){
				case cn : return PROF[i];
				case tw : return PROF_TW[i];
				}
			}
		}
		return "null";
	}

	/**
	 * Scans the equipment array in order and returns the first non-null grid whose getPos matches
	 * pos; it returns null when euips is null or nothing matches.
	 */
	public ItemGrid getEquipmentAt(byte pos)
	{
		if(euips!=null){
			for(int i=0;i<euips.length;i++){
				if(euips[i]!=null && euips[i].getPos()==pos) return euips[i];
			}
		}
		return null;
	}
	//end methods
	
}
