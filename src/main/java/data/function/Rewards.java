/*
 * Rewards holds two arrays of RewardItem, a description and a count, and reads or writes them as a
 * binary record through IRWStream. Each record starts with an int bitmask that says which fields
 * follow. The flagged fields then come in a fixed order: action rewards, login rewards, desc,
 * count. Each array element is written as an unsigned-short byte length followed by that element's
 * own bytes. Before write, callers choose the fields with maskReset and maskField. read replaces
 * the mask with the one found in the stream.
 */
package data.function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Rewards implements IRWStream{
	public static final int __MASK__ACTIONREWARDS = 0x01;
	public static final int __MASK__LOGINREWARDS = 0x02;
	public static final int __MASK__DESC = 0x04;
	public static final int __MASK__COUNT = 0x08;
	/**
	 * The OR of the four field bits: 0x01 | 0x02 | 0x04 | 0x08 = 0x0F.
	 */
	public static final int __MASK__ALL = 0x0F;
	
	
	private RewardItem[] actionRewards;
	private RewardItem[] loginRewards;
	
	private String desc = null;
	private int count = 0;
	
	public RewardItem[] getLoginRewards() {
		return loginRewards;
	}
	public String getDesc() {
		return desc;
	}
	public RewardItem[] getActionRewards() {
		return actionRewards;
	}
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setActionRewards(RewardItem[] actionRewards) {
		this.actionRewards = actionRewards;
	}
	public void setLoginRewards(RewardItem[] loginRewards) {
		this.loginRewards = loginRewards;
	}
	
	/**
	 * Presence is decided only by mask_field, never by whether the field is null, so a value set
	 * through a setter is not written unless its bit is also masked.
	 */
	public boolean hasActionRewards() {
		return (this.mask_field & __MASK__ACTIONREWARDS) != 0;
	}
	
	public boolean hasLoginRewards() {
		return (this.mask_field & __MASK__LOGINREWARDS) != 0;
	}
	
	public boolean hasCount() {
		return (this.mask_field & __MASK__COUNT) != 0;
	}
	
	public boolean hasDesc() {
		return (this.mask_field & __MASK__DESC) != 0;
	}
	
	/**
	 * Bitmask of fields present in the record; it starts at 0, so a fresh instance writes only the
	 * 4-byte mask.
	 */
	private int mask_field;
	
	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask_field);
	}

	public void maskReset() {
		this.mask_field = 0;
	}

	/**
	 * Bits are ORed in, so calls accumulate and only maskReset clears them; for example
	 * maskField(__MASK__DESC) then maskField(__MASK__COUNT) gives 0x0C.
	 */
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(this.hasActionRewards()) {
			// The array is cleared first so that a count of zero or less leaves it null instead of
			// keeping earlier contents.
			actionRewards = null;
			int len = dis.readShort();
			if( len > 0 ) {
				actionRewards = new RewardItem[len];
				for(int i = 0; i < len; i++) {
					// A zero length marks an element that write emitted for a null slot; that slot
					// stays null.
					int itemLen = dis.readUnsignedShort();
					if( itemLen > 0 ){
					byte []itemData = new byte[itemLen];
					// Exactly itemLen bytes are taken and parsed from their own stream, so the
					// outer stream stays aligned even if RewardItem.read consumes fewer bytes.
					dis.readFully(itemData);
					
					ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
					DataInputStream itemDis = new DataInputStream(bais);
					
					actionRewards[i] = null;
					actionRewards[i] = new RewardItem();
					actionRewards[i].read(itemDis);
					
					itemDis.close();
					bais.close();
					}
				}
			}
		}
		if(this.hasLoginRewards()) {
			loginRewards = null;
			int len = dis.readShort();
			if( len > 0 ) {
				loginRewards = new RewardItem[len];
				for(int i = 0; i < len; i++) {
					int itemLen = dis.readUnsignedShort();
					if( itemLen > 0 ){
					byte []itemData = new byte[itemLen];
					dis.readFully(itemData);
					
					ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
					DataInputStream itemDis = new DataInputStream(bais);
					
					loginRewards[i] = null;
					loginRewards[i] = new RewardItem();
					loginRewards[i].read(itemDis);
					
					itemDis.close();
					bais.close();
					}
				}
			}
		}
		if(this.hasDesc()) {
			// readUTF takes a 2-byte length followed by modified UTF-8 bytes, matching writeUTF.
			desc = dis.readUTF();
		}
		if(this.hasCount()) {
			count = dis.readInt();
		}

	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		
		if(this.hasActionRewards()) {
			// A null array is written as count 0, which read turns back into null; an empty array
			// also reads back as null.
			int arrLen = actionRewards == null? 0 : actionRewards.length;
			// read takes this count as a signed short, so only lengths 1 to 32767 rebuild
			// elements.
			dos.writeShort(arrLen);
			for(int i = 0; i < arrLen; i++) {
					if(actionRewards[i] == null) {
						dos.writeShort(0);
					} else {
						// The item is serialized into a buffer first so that its byte length can
						// be written ahead of it.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream _dos = new DataOutputStream(baos);
						actionRewards[i].write(_dos);
						
						byte []itemData = baos.toByteArray();
						
						_dos.close();
						baos.close();
						
						// readUnsignedShort on the reading side limits each item to 65535 bytes.
						dos.writeShort(itemData.length);
						dos.write(itemData);
					}
			}
		}
		
		if(this.hasLoginRewards()) {
			int arrLen = loginRewards == null? 0 : loginRewards.length;
			dos.writeShort(arrLen);
			for(int i = 0; i < arrLen; i++) {
					if(loginRewards[i] == null) {
						dos.writeShort(0);
					} else {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream _dos = new DataOutputStream(baos);
						loginRewards[i].write(_dos);
						
						byte []itemData = baos.toByteArray();
						
						_dos.close();
						baos.close();
						
						dos.writeShort(itemData.length);
						dos.write(itemData);
					}
			}
		}
		
		if(this.hasDesc()) {
			// A null desc is written as an empty string, so it reads back as "" rather than null.
			dos.writeUTF(desc == null?"":desc);
		}
		
		if(this.hasCount()) {
			dos.writeInt(count);
		}
	}

}
