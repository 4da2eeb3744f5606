/*
 * Carries one field entry's attributes between a DataOutputStream writer and a DataInputStream
 * reader, sending only the attributes whose bit is set in an int mask. write puts the mask first
 * and then each flagged attribute in ascending bit order. read takes the mask from the stream,
 * replacing the local one, and pulls the same attributes in the same order, so both sides depend
 * on that order. Setters only store values, so a caller must also flag each attribute with
 * maskField before write or it is left out.
 */
package data.campaign;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MultiField implements IRWStream{
	public static final int __MASK__FIELDICON							 = 		0x00000004;
	public static final int __MASK__ISOPEN								 = 		0x00000008;
	public static final int __MASK__DIFFICULT							 = 		0x00000010;
	public static final int __MASK__NAME									 = 		0x00000002;
	public static final int __MASK__REWARDS								 = 		0x00000040;
	public static final int __MASK__MEMBERCOUNT						 = 		0x00000020;
	public static final int __MASK__FIELDID								 = 		0x00000001;
	/**
	 * Union of the seven bits 0x01 through 0x40; maskField(__MASK__ALL) makes write send every
	 * attribute.
	 */
	public static final int __MASK__ALL									 = 		0x0000007F;

	private short fieldIcon;
	private boolean isOpen;
	private byte difficult;
	private String name;
	private String[] rewards;
	private byte[] memberCount;
	private short fieldID;
	/**
	 * Set of bits for the attributes present. It starts at 0, so a fresh instance writes only the
	 * 4-byte mask.
	 */
	private int	mask_field;

	public byte[] getMemberCount(){
		return this.memberCount;
	}

	public String getName(){
		return this.name;
	}

	public boolean getIsOpen(){
		return this.isOpen;
	}

	public short getFieldIcon(){
		return this.fieldIcon;
	}

	public byte getDifficult(){
		return this.difficult;
	}

	public short getFieldID(){
		return this.fieldID;
	}

	public String[] getRewards(){
		return this.rewards;
	}

	public void setMemberCount(byte[] val){
		this.memberCount = val;

	}

	public void setRewards(String[] val){
		this.rewards = val;

	}

	public void setDifficult(byte val){
		this.difficult = val;



	}

	public void setName(String val){
		this.name = val;

	}

	public void setFieldID(short val){
		this.fieldID = val;

	}

	public void setIsOpen(boolean val){
		this.isOpen = val;

	}

	public void setFieldIcon(short val){
		this.fieldIcon = val;

	}

	public boolean hasFieldIcon(){return (this.mask_field & __MASK__FIELDICON) != 0;}
	public boolean hasIsOpen(){return (this.mask_field & __MASK__ISOPEN) != 0;}
	public boolean hasDifficult(){return (this.mask_field & __MASK__DIFFICULT) != 0;}
	public boolean hasName(){return (this.mask_field & __MASK__NAME) != 0;}
	public boolean hasRewards(){return (this.mask_field & __MASK__REWARDS) != 0;}
	public boolean hasMemberCount(){return (this.mask_field & __MASK__MEMBERCOUNT) != 0;}
	public boolean hasFieldID(){return (this.mask_field & __MASK__FIELDID) != 0;}
	private void readMaskInfo(DataInputStream dis) throws IOException{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(this.mask_field);
	}
	/**重置所有参数的掩码*/
	public void maskReset(){this.mask_field = 0;}
	/**
	 * ORs bits in, so repeated calls accumulate. For example, maskField(__MASK__FIELDID) then
	 * maskField(__MASK__NAME) gives 0x03, and write then sends fieldID followed by name.
	 */
	public void maskField(int val){this.mask_field |= val;}

	@Override
	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if(hasFieldID()){
			this.fieldID = dis.readShort();
		}
		if(hasName()){
			this.name = dis.readUTF();
		}
		if(hasFieldIcon()){
			this.fieldIcon = dis.readShort();
		}
		if(hasIsOpen()){
			this.isOpen = dis.readBoolean();
		}
		if(hasDifficult()){
			this.difficult = dis.readByte();
		}
		if(hasMemberCount()){
			this.memberCount = null;
			// The count is read as a signed short, and a count of 0 or less leaves memberCount
			// null, so an empty array sent by write comes back as null.
			int length = dis.readShort();
			if(length > 0){
				this.memberCount = new byte[length];
				for (int i = 0; i < length; i++) {
					this.memberCount[i] = dis.readByte();
				}
			}
		}
		if(hasRewards()){
			this.rewards = null;
			int length = dis.readShort();
			if(length > 0){
				this.rewards = new String[length];
				for (int i = 0; i < length; i++) {
					this.rewards[i] = dis.readUTF();
				}
			}
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if(hasFieldID()){
			dos.writeShort(this.fieldID);
		}
		if(hasName()){
			// A null name goes out as the empty string, so the reader gets "" rather than null;
			// writeUTF throws if the encoded text exceeds 65535 bytes.
			dos.writeUTF(this.name==null?"":this.name);
		}
		if(hasFieldIcon()){
			dos.writeShort(this.fieldIcon);
		}
		if(hasIsOpen()){
			dos.writeBoolean(this.isOpen);
		}
		if(hasDifficult()){
			dos.writeByte(this.difficult);
		}
		if(hasMemberCount()){
			// A null array is sent as count 0. Counts are carried in 16 bits and read back signed,
			// so only arrays of up to 32767 elements return with the same length.
			int arrayLength = this.memberCount==null?0:this.memberCount.length;
			dos.writeShort(arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				dos.writeByte(this.memberCount[i]);
			}
		}
		if(hasRewards()){
			int arrayLength = this.rewards==null?0:this.rewards.length;
			dos.writeShort(arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				// Null entries are written as empty strings, so every slot still takes exactly one
				// UTF record on the reader's side.
				dos.writeUTF(this.rewards[i]==null?"":this.rewards[i]);
			}
		}
	}

	public static final byte DIFF_HIGHEST = 4;
	public static final byte DIFF_MID = 2;
	public static final byte DIFF_NORMAL = 1;
}
