/*
 * Carries a partial change to a Medicine record: a medicine count change, an addProps entry change
 * and a progress entry change, each optional. read and write handle the int mask first, then each
 * flagged array in the same order, each array prefixed by its length as a short.
 * Medicine.medicineUpdate reads the arrays as small tuples: {type, quality, count} for medicines
 * and {index, value} for the other two.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MedicineUpdate implements IRWStream {
	/**
	 * Bits of mask_field; __MASK__ALL sets all three.
	 */
	public static final int __MASK__UPDATEMEDICINE = 1;
	public static final int __MASK__UPDATEADDPROPS = 2;
	public static final int __MASK__UPDATEPROGRESS = 4;
	public static final int __MASK__ALL = 7;
	
	private byte[] updateMedicine;
	private short[] updateAddProps;
	private byte[] updateProgress;
	/**
	 * Must be filled through maskField before write, since the has methods and both stream methods
	 * follow only this mask.
	 */
	private int mask_field;
	
	
	public byte[] getUpdateMedicine() {
		return updateMedicine;
	}
	public byte[] getUpdateProgress() {
		return updateProgress;
	}
	public short[] getUpdateAddProps() {
		return updateAddProps;
	}
	public void setUpdateAddProps(short[] updateAddProps) {
		this.updateAddProps = updateAddProps;
	}
	public void setUpdateProgress(byte[] updateProgress) {
		this.updateProgress = updateProgress;
	}
	public void setUpdateMedicine(byte[] updateMedicine) {
		this.updateMedicine = updateMedicine;
	}
	
	public boolean hasUpdateMedicine() {
		return (mask_field&__MASK__UPDATEMEDICINE)!=0;
	}
	public boolean hasUpdateAddProps() {
		return (mask_field&__MASK__UPDATEADDPROPS)!=0;
	}
	public boolean hasUpdateProgress() {
		return (mask_field&__MASK__UPDATEPROGRESS)!=0;
	}
	
	private void readMaskInfo(DataInputStream dis)throws IOException{
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(mask_field);	
	}
	
	public void maskReset(){
		mask_field = 0;
	}
	
	public void maskField(int fieldMask){
		mask_field|=fieldMask;
	}
	

	
	/**
	 * The incoming mask replaces the old one, and arrays whose bit is clear keep their prior
	 * values; a flagged length of zero or less leaves that array null.
	 */
	public void read(DataInputStream dis)throws IOException{
		this.readMaskInfo(dis);
		{
			if(this.hasUpdateMedicine()){
				this.updateMedicine = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.updateMedicine = new byte[localLen0];
					for(int i=0;i<localLen0;i++){
						this.updateMedicine[i]=dis.readByte();
					}
				}
			}
			if(this.hasUpdateAddProps()){
				this.updateAddProps = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.updateAddProps = new short[localLen0];
					for(int i=0;i<localLen0;i++){
						this.updateAddProps[i]=dis.readShort();
					}
				}
			}
			if(this.hasUpdateProgress()){
				this.updateProgress = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.updateProgress = new byte[localLen0];
					for(int i=0;i<localLen0;i++){
						this.updateProgress[i]=dis.readByte();
					}
				}
			}
		}
	}
	
	/**
	 * A null array is written as length 0 and so reads back as null; lengths above 32767 come back
	 * negative on read and the array is dropped.
	 */
	public void write(DataOutputStream dos)throws IOException{
		this.writeMaskInfo(dos);
		{
			if(this.hasUpdateMedicine()){
				int localLen0 = 0;
				if(this.updateMedicine == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.updateMedicine.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeByte(this.updateMedicine[i]);
				}
			}
			if(this.hasUpdateAddProps()){
				int localLen0 = 0;
				if(this.updateAddProps == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.updateAddProps.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeShort(this.updateAddProps[i]);
				}
			}
			if(this.hasUpdateProgress()){
				int localLen0 = 0;
				if(this.updateProgress == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.updateProgress.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeByte(this.updateProgress[i]);
				}
			}
		}
	}

}
