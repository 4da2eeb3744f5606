/*
 * Holds a partial update of war-activity state and moves it over a DataInputStream or
 * DataOutputStream through IRWStream. An int bit mask, set with maskReset and maskField, decides
 * which of the fourteen fields write emits and read consumes. read replaces the mask with the one
 * on the stream, so the has* methods then report what the last decoded message carried. Fields go
 * on the wire in ascending bit order: scalars as raw bytes, shorts or ints, and object arrays as a
 * short count followed by one length-prefixed blob per element. Setters only store values, so a
 * sender must also flag each field it wants sent.
 */
package data.activity;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PlayersWarUpdate implements IRWStream {
	
	private byte myCurLastedCountUpdate;
	private boolean isEnterUpdate;
	private byte myMaxLastedCountUpdate;
	private GameActor[] camp2Update;
	private byte myCampUpdate;
	private GameActor[] camp1Update;
	private short myCreditRewardUpdate;
	private int myMoneyRewardUpdate;
	private WarCases[] cases;
	private byte heartenUpdate;
	private GameActor[] top3Update;
	private byte myLoseCountUpdate;
	private byte myWinCountUpdate;
	private boolean isAutoUpdate;
	
	public byte getMyCurLastedCountUpdate() {
		return myCurLastedCountUpdate;
	}
	public boolean getIsEnterUpdate() {
		return isEnterUpdate;
	}
	public byte getMyMaxLastedCountUpdate() {
		return myMaxLastedCountUpdate;
	}
	public GameActor[] getCamp2Update() {
		return camp2Update;
	}
	public byte getMyCampUpdate() {
		return myCampUpdate;
	}
	public GameActor[] getCamp1Update() {
		return camp1Update;
	}
	public short getMyCreditRewardUpdate() {
		return myCreditRewardUpdate;
	}
	public int getMyMoneyRewardUpdate() {
		return myMoneyRewardUpdate;
	}
	public WarCases[] getCases() {
		return cases;
	}
	public byte getHeartenUpdate() {
		return heartenUpdate;
	}
	public GameActor[] getTop3Update() {
		return top3Update;
	}
	public byte getMyLoseCountUpdate() {
		return myLoseCountUpdate;
	}
	public byte getMyWinCountUpdate() {
		return myWinCountUpdate;
	}
	public boolean getIsAutoUpdate() {
		return isAutoUpdate;
	}
	
	public void setCases(WarCases[] cases){
		this.cases=cases;
	}
	
	public void setCamp2Update(GameActor[] camp2Update){
		this.camp2Update=camp2Update;
	}
	
	public void setHeartenUpdate(byte heartenUpdate){
		this.heartenUpdate=heartenUpdate;
	}
	
	public void setIsAutoUpdate(boolean isAutoUpdate){
		this.isAutoUpdate=isAutoUpdate;
	}
	
	public void setMyCampUpdate(byte myCampUpdate){
		this.myCampUpdate=myCampUpdate;
	}
	
	public void setMyLoseCountUpdate(byte myLoseCountUpdate){
		this.myLoseCountUpdate=myLoseCountUpdate;
	}
	
	public void setMyMaxLastedCountUpdate(byte myMaxLastedCountUpdate){
		this.myMaxLastedCountUpdate=myMaxLastedCountUpdate;
	}
	
	public void setMyWinCountUpdate(byte myWinCountUpdate){
		this.myWinCountUpdate=myWinCountUpdate;
	}
	
	public void setIsEnterUpdate(boolean isEnterUpdate){
		this.isEnterUpdate=isEnterUpdate;
	}
	
	public void setTop3Update(GameActor[] top3Update){
		this.top3Update=top3Update;
	}
	
	public void setMyCreditRewardUpdate(short myCreditRewardUpdate){
		this.myCreditRewardUpdate=myCreditRewardUpdate;
	}
	
	public void setMyMoneyRewardUpdate(int myMoneyRewardUpdate){
		this.myMoneyRewardUpdate=myMoneyRewardUpdate;
	}
	
	public void setCamp1Update(GameActor[] camp1Update){
		this.camp1Update=camp1Update;
	}
	
	public void setMyCurLastedCountUpdate(byte myCurLastedCountUpdate){
		this.myCurLastedCountUpdate=myCurLastedCountUpdate;
	}
	
	public boolean hasCamp2Update(){
		return (mask & __MASK__CAMP2UPDATE)!= 0;
	}
	/**
	 * Bit 8; together the fourteen __MASK__ constants cover bits 0 to 13 with no overlap, and read
	 * and write handle flagged fields from bit 0 upward, so the declaration order here is not the
	 * wire order.
	 */
	public final static int __MASK__CAMP2UPDATE = 1 << 8;
	
	public boolean hasCamp1Update(){
		return (mask & __MASK__CAMP1UPDATE)!= 0;
	}
	public final static int __MASK__CAMP1UPDATE = 1 << 7;
	
	public boolean hasMyMoneyRewardUpdate(){
		return (mask & __MASK__MYMONEYREWARDUPDATE)!= 0;
	}
	public final static int __MASK__MYMONEYREWARDUPDATE = 1 << 6;
	
	public boolean hasMyCampUpdate(){
		return (mask & __MASK__MYCAMPUPDATE)!= 0;
	}
	public final static int __MASK__MYCAMPUPDATE = 1 << 9;
	
	public boolean hasHeartenUpdate(){
		return (mask & __MASK__HEARTENUPDATE)!= 0;
	}
	public final static int __MASK__HEARTENUPDATE = 1 << 11;
	
	public boolean hasIsAutoUpdate(){
		return (mask & __MASK__ISAUTOUPDATE)!= 0;
	}
	public final static int __MASK__ISAUTOUPDATE = 1 << 12;
	
	public boolean hasIsEnterUpdate(){
		return (mask & __MASK__ISENTERUPDATE)!= 0;
	}
	public final static int __MASK__ISENTERUPDATE = 1 << 10;
	
	public boolean hasMyCreditRewardUpdate(){
		return (mask & __MASK__MYCREDITREWARDUPDATE)!= 0;
	}
	public final static int __MASK__MYCREDITREWARDUPDATE = 1 << 5;
	
	public boolean hasMyWinCountUpdate(){
		return (mask & __MASK__MYWINCOUNTUPDATE)!= 0;
	}
	public final static int __MASK__MYWINCOUNTUPDATE = 1 << 1;
	
	public boolean hasTop3Update(){
		return (mask & __MASK__TOP3UPDATE)!= 0;
	}
	public final static int __MASK__TOP3UPDATE = 1 << 0;
	
	public boolean hasCases(){
		return (mask & __MASK__CASES)!= 0;
	}
	public final static int __MASK__CASES = 1 << 13;
	
	public boolean hasMyCurLastedCountUpdate(){
		return (mask & __MASK__MYCURLASTEDCOUNTUPDATE)!= 0;
	}
	public final static int __MASK__MYCURLASTEDCOUNTUPDATE = 1 << 4;
	
	public boolean hasMyMaxLastedCountUpdate(){
		return (mask & __MASK__MYMAXLASTEDCOUNTUPDATE)!= 0;
	}
	public final static int __MASK__MYMAXLASTEDCOUNTUPDATE = 1 << 3;
	
	public boolean hasMyLoseCountUpdate(){
		return (mask & __MASK__MYLOSECOUNTUPDATE)!= 0;
	}
	public final static int __MASK__MYLOSECOUNTUPDATE = 1 << 2;
	
	/**
	 * The mask is a four-byte big-endian int and is the first thing on the stream, before any
	 * field.
	 */
	private void readMaskInfo(final DataInputStream dis) throws IOException {
		mask = dis.readInt();
	}

	private void writeMaskInfo(final DataOutputStream dos) throws IOException {
		dos.writeInt(mask);
	}
	
	/**
	 * Clears every flag so the next write emits only the four-byte mask; field values are left as
	 * they were.
	 */
	public void maskReset() {
		mask = 0;
	}
	
	/**
	 * ORs in bits without clearing others, e.g. maskField(__MASK__TOP3UPDATE |
	 * __MASK__MYWINCOUNTUPDATE) on a reset object gives mask 3, and write then emits the int 3,
	 * the top3 array block and one win-count byte.
	 */
	public void maskField(int fieldMask) {
		mask |= fieldMask;
	}
	
	/**
	 * Decodes in the same order write encodes; a field whose bit is clear in the incoming mask
	 * keeps whatever value this object already held, so reusing one instance across messages
	 * merges them.
	 */
	@Override
	public void read(final DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasTop3Update()) {
			top3Update = null;
			// The count is a signed short: zero or a negative value leaves top3Update null, so an
			// empty array sent by write comes back as null.
			int length = dis.readShort();
			if (length > 0) {
				top3Update = new GameActor[length];
				for (int i = 0; i < length; i++) {
					// Each element is prefixed by its unsigned byte length; length 0 marks an
					// element that was null on write, and that slot stays null.
					int objLength = dis.readUnsignedShort();
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						// The whole blob is consumed from the outer stream before decoding, so
						// GameActor.read works on its own copy and cannot shift where the next
						// element starts.
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						top3Update[i] = null;
						top3Update[i] = new GameActor();
						top3Update[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		// Single-byte counters are read as signed bytes, range -128 to 127.
		if (hasMyWinCountUpdate()) {
			myWinCountUpdate = dis.readByte();
		}
		if (hasMyLoseCountUpdate()) {
			myLoseCountUpdate = dis.readByte();
		}
		if (hasMyMaxLastedCountUpdate()) {
			myMaxLastedCountUpdate = dis.readByte();
		}
		if (hasMyCurLastedCountUpdate()) {
			myCurLastedCountUpdate = dis.readByte();
		}
		if (hasMyCreditRewardUpdate()) {
			// Credit reward is a signed two-byte short, money reward below a four-byte int.
			myCreditRewardUpdate = dis.readShort();
		}
		if (hasMyMoneyRewardUpdate()) {
			myMoneyRewardUpdate = dis.readInt();
		}
		// Same framing as top3Update, used again for camp2Update and, with WarCases.read, for
		// cases.
		if (hasCamp1Update()) {
			camp1Update = null;
			int length = dis.readShort();
			if (length > 0) {
				camp1Update = new GameActor[length];
				for (int i = 0; i < length; i++) {
					int objLength = dis.readUnsignedShort();
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						camp1Update[i] = null;
						camp1Update[i] = new GameActor();
						camp1Update[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasCamp2Update()) {
			camp2Update = null;
			int length = dis.readShort();
			if (length > 0) {
				camp2Update = new GameActor[length];
				for (int i = 0; i < length; i++) {
					int objLength = dis.readUnsignedShort();
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						camp2Update[i] = null;
						camp2Update[i] = new GameActor();
						camp2Update[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasMyCampUpdate()) {
			myCampUpdate = dis.readByte();
		}
		if (hasIsEnterUpdate()) {
			// Booleans take one byte each; readBoolean treats any non-zero byte as true.
			isEnterUpdate = dis.readBoolean();
		}
		if (hasHeartenUpdate()) {
			heartenUpdate = dis.readByte();
		}
		if (hasIsAutoUpdate()) {
			isAutoUpdate = dis.readBoolean();
		}
		if (hasCases()) {
			cases = null;
			int length = dis.readShort();
			if (length > 0) {
				cases = new WarCases[length];
				for (int i = 0; i < length; i++) {
					int objLength = dis.readUnsignedShort();
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						cases[i] = null;
						cases[i] = new WarCases();
						cases[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}
	
	/**
	 * Writes the mask first so the reader knows which blocks follow; a flagged field is written
	 * even if its setter was never called, so a flagged null array goes out as count 0.
	 */
	@Override
	public void write(final DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasTop3Update()) {
			// A null array is sent as count 0, which read turns back into a null field.
			int arrLength = top3Update == null ? 0:top3Update.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				if (top3Update[i] == null) {
					// A null element is sent as length 0 with no body, and read leaves that slot
					// null.
					dos.writeShort(0);
				} else {
					// Each element is first serialized into a buffer so its byte length can be
					// written ahead of it; the reader uses that unsigned-short length to frame the
					// element.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					top3Update[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasMyWinCountUpdate()) {
			dos.writeByte(myWinCountUpdate);
		}
		if (hasMyLoseCountUpdate()) {
			dos.writeByte(myLoseCountUpdate);
		}
		if (hasMyMaxLastedCountUpdate()) {
			dos.writeByte(myMaxLastedCountUpdate);
		}
		if (hasMyCurLastedCountUpdate()) {
			dos.writeByte(myCurLastedCountUpdate);
		}
		if (hasMyCreditRewardUpdate()) {
			dos.writeShort(myCreditRewardUpdate);
		}
		if (hasMyMoneyRewardUpdate()) {
			dos.writeInt(myMoneyRewardUpdate);
		}
		if (hasCamp1Update()) {
			int arrLength = camp1Update == null ? 0:camp1Update.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				if (camp1Update[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					camp1Update[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasCamp2Update()) {
			int arrLength = camp2Update == null ? 0:camp2Update.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				if (camp2Update[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					camp2Update[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasMyCampUpdate()) {
			dos.writeByte(myCampUpdate);
		}
		if (hasIsEnterUpdate()) {
			dos.writeBoolean(isEnterUpdate);
		}
		if (hasHeartenUpdate()) {
			dos.writeByte(heartenUpdate);
		}
		if (hasIsAutoUpdate()) {
			dos.writeBoolean(isAutoUpdate);
		}
		if (hasCases()) {
			int arrLength = cases == null ? 0:cases.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				if (cases[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					cases[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}
	/**
	 * Presence flags for the fourteen fields; built with maskField before write and overwritten by
	 * the leading int on read.
	 */
	private int mask;
	
	/**
	 * Bits 0 to 13 all set (2^14 - 1 = 16383); maskField(__MASK__ALL) makes write emit every
	 * field.
	 */
	public final static int __MASK__ALL = 16383;
	
}
