/*
 * Carries a byte array, an int array and a description for one item, and serializes them behind an
 * int presence mask. write emits the mask and then each marked field in bit order: an array goes
 * out as a short element count followed by its elements, the string as modified UTF. read consumes
 * the same sequence. Setters store the given arrays by reference and leave the mask unchanged, so
 * maskField must also be called for a value to be sent.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * @datatype:item
 */
public class MedicineItem implements IRWStream{
	/**
	 * @stig:输出属性
	 */
	public static final int __MASK__ATTS=1;
	/**
	 * @stig:输出属性对应输出值
	 */
	public static final int __MASK__VALUES=1<<1;
	/**
	 * @stig:描述
	 */
	public static final int __MASK__DESC=1<<2;
	public static final int __MASK__ALL=0x7;
	private int mask_field;
	private byte[] atts;
	private int[] values;
	private String desc;
	public MedicineItem()
	{
	}
	public byte[] getAtts(){
		return atts;
	}
	public String getDesc(){
		return desc;
	}
	public int[] getValues(){
		return values;
	}
	public void setValues(final int[] values){
		this.values = values;
	}
	public void setDesc(final String desc){
		this.desc = desc;
	}
	public void setAtts(final byte[] atts){
		this.atts = atts;
	}
	public boolean hasAtts(){
		return (this.mask_field & MedicineItem.__MASK__ATTS) != 0;
	}
	public boolean hasValues(){
		return (this.mask_field & MedicineItem.__MASK__VALUES) != 0;
	}
	public boolean hasDesc(){
		return (this.mask_field & MedicineItem.__MASK__DESC) != 0;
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
	 * A count of 0 or less leaves the array null, so an empty array and a null one both read back
	 * as null.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasAtts()){
			this.atts = null;
			final int len_2 = dis.readShort();
			if(len_2 > 0){
				this.atts = new byte[len_2];
				for(int i_2 = 0;i_2 < len_2;++i_2)
				{
					this.atts[i_2] = dis.readByte();
				}
			}
		}
		if(hasValues()){
			this.values = null;
			final int len_3 = dis.readShort();
			if(len_3 > 0){
				this.values = new int[len_3];
				for(int i_3 = 0;i_3 < len_3;++i_3)
				{
					this.values[i_3] = dis.readInt();
				}
			}
		}
		if(hasDesc()){
			this.desc = dis.readUTF();
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasAtts()){
			// Null is sent as count 0. The count goes out as a short and is read back signed, so
			// each array can hold at most 32767 elements for a faithful round trip.
			final int arr_len_2 = this.atts == null ? 0 : this.atts.length;
			dos.writeShort(arr_len_2);
			for(int i_2 = 0;i_2 < arr_len_2;++i_2){
				dos.writeByte(this.atts[i_2]);
			}
		}
		if(hasValues()){
			final int arr_len_3 = this.values == null ? 0 : this.values.length;
			dos.writeShort(arr_len_3);
			for(int i_3 = 0;i_3 < arr_len_3;++i_3){
				dos.writeInt(this.values[i_3]);
			}
		}
		if(hasDesc())
			dos.writeUTF(this.desc == null ? "" : this.desc);
	}

}
