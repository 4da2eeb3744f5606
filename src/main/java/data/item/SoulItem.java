/*
 * Serializes optional fields for one item: a byte array, an int array, a byte openCount and a
 * boolean array. write sends an int mask and then only the marked fields in bit order, each array
 * as a short count followed by its elements; read mirrors that sequence. The class keeps its own
 * mask_field, and its read and write touch only the fields declared here.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * @datatype:item
 */
public class SoulItem extends data.item.ItemDetail implements IRWStream{
	/**
	 * Bit order matches stream order: attrbiutes, value, openCount, refreshLock.
	 */
	public static final int __MASK__ATTRBIUTES=1;
	public static final int __MASK__VALUE=1<<1;
	public static final int __MASK__OPENCOUNT=1<<2;
	public static final int __MASK__REFRESHLOCK=1<<3;
	/**
	 * All four bits, 1+2+4+8 = 0xf.
	 */
	public static final int __MASK__ALL=0xf;
	private int mask_field;
	private byte attrbiutes[];
	private int value[];
	private byte openCount;
	/**
	 * Starts null and stays null unless it is set or read with a positive count.
	 */
	private boolean refreshLock[]=null;
	public SoulItem()
	{
	}
	public int[] getValue(){
		return value;
	}
	public byte getOpenCount(){
		return openCount;
	}
	public byte[] getAttrbiutes(){
		return attrbiutes;
	}
	public boolean[] getRefreshLock(){
		return refreshLock;
	}
	public void setRefreshLock(final boolean[] refreshLock){
		this.refreshLock = refreshLock;
	}
	public void setOpenCount(final byte openCount){
		this.openCount = openCount;
	}
	public void setAttrbiutes(final byte[] attrbiutes){
		this.attrbiutes = attrbiutes;
	}
	public void setValue(final int[] value){
		this.value = value;
	}
	public boolean hasAttrbiutes(){
		return (this.mask_field & SoulItem.__MASK__ATTRBIUTES) != 0;
	}
	public boolean hasValue(){
		return (this.mask_field & SoulItem.__MASK__VALUE) != 0;
	}
	public boolean hasRefreshLock(){
		return (this.mask_field & SoulItem.__MASK__REFRESHLOCK) != 0;
	}
	public boolean hasOpenCount(){
		return (this.mask_field & SoulItem.__MASK__OPENCOUNT) != 0;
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
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}
	/**
	 * Arrays whose count is 0 or less come back null; fields with a clear bit keep their previous
	 * values.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasAttrbiutes()){
			this.attrbiutes = null;
			final int len_4 = dis.readShort();
			if(len_4 > 0){
				this.attrbiutes = new byte[len_4];
				for(int i_4 = 0;i_4 < len_4;++i_4)
				{
					this.attrbiutes[i_4] = dis.readByte();
				}
			}
		}
		if(hasValue()){
			this.value = null;
			final int len_3 = dis.readShort();
			if(len_3 > 0){
				this.value = new int[len_3];
				for(int i_3 = 0;i_3 < len_3;++i_3)
				{
					this.value[i_3] = dis.readInt();
				}
			}
		}
		if(hasOpenCount()){
			this.openCount = dis.readByte();
		}
		if(hasRefreshLock()){
			this.refreshLock = null;
			final int len_7 = dis.readShort();
			if(len_7 > 0){
				this.refreshLock = new boolean[len_7];
				for(int i_7 = 0;i_7 < len_7;++i_7)
				{
					this.refreshLock[i_7] = dis.readBoolean();
				}
			}
		}
	}

	/**
	 * Example: mask 0x5 with attrbiutes {3, 7} and openCount 2 writes the int 5, the short 2, the
	 * bytes 3 and 7, then the byte 2, 9 bytes in all. A null array is sent as count 0.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasAttrbiutes()){
			final int arr_len_4 = this.attrbiutes == null ? 0 : this.attrbiutes.length;
			dos.writeShort(arr_len_4);
			for(int i_4 = 0;i_4 < arr_len_4;++i_4){
				dos.writeByte(this.attrbiutes[i_4]);
			}
		}
		if(hasValue()){
			final int arr_len_3 = this.value == null ? 0 : this.value.length;
			dos.writeShort(arr_len_3);
			for(int i_3 = 0;i_3 < arr_len_3;++i_3){
				dos.writeInt(this.value[i_3]);
			}
		}
		if(hasOpenCount())
			dos.writeByte(this.openCount);
		// writeBoolean uses one byte per flag, and readBoolean treats any nonzero byte as true.
		if(hasRefreshLock()){
			final int arr_len_7 = this.refreshLock == null ? 0 : this.refreshLock.length;
			dos.writeShort(arr_len_7);
			for(int i_7 = 0;i_7 < arr_len_7;++i_7){
				dos.writeBoolean(this.refreshLock[i_7]);
			}
		}
	}

}
