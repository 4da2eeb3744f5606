/*
 * Holds join and buy counters, an auto-join flag and a list of MultiField entries, sent as an int
 * mask plus only the flagged values. The wire order is joinCount, buyCount, fields, isAutoJoin,
 * which follows the code and not the bit numbers: the list uses bit 2 and the flag uses bit 3.
 * read and write must keep this same order, and read leaves unflagged members untouched.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Fields  implements IRWStream{
	public static final int __MASK__JOINCOUNT= 1<<0;
	private short joinCount;
	public static final int __MASK__BUYCOUNT= 1<<1;
	private short buyCount;
	public static final int __MASK__ISAUTOJOIN= 1<<3;
	private boolean isAutoJoin;
	public static final int __MASK__FIELDS= 1<<2;
	private MultiField[] fields;
	/**
	 * Covers bits 0 through 3, so all four members are sent.
	 */
	public static final int __MASK__ALL= 0xf;

	private int mask_field;
	public short getBuyCount(){
		return buyCount;
	}

	public MultiField[] getFields(){
		return fields;
	}

	public short getJoinCount(){
		return joinCount;
	}

	public boolean getIsAutoJoin(){
		return isAutoJoin;
	}

	public void setIsAutoJoin(boolean isAutoJoin){
		this.isAutoJoin =isAutoJoin;
	}

	public void setFields(MultiField[] fields){
		this.fields =fields;
	}

	public void setJoinCount(short joinCount){
		this.joinCount =joinCount;
	}

	public void setBuyCount(short buyCount){
		this.buyCount =buyCount;
	}

	public boolean hasJoinCount(){
		return (mask_field&__MASK__JOINCOUNT)!=0;
	}

	public boolean hasBuyCount(){
		return (mask_field&__MASK__BUYCOUNT)!=0;
	}

	public boolean hasIsAutoJoin(){
		return (mask_field&__MASK__ISAUTOJOIN)!=0;
	}

	public boolean hasFields(){
		return (mask_field&__MASK__FIELDS)!=0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field =dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(mask_field);
	}

	public void maskReset(){
		mask_field =0;
	}

	public void maskField(int fieldMask){
		mask_field |=fieldMask;
	}

	public void read(DataInputStream dis) throws IOException{
		this.readMaskInfo(dis);
		if(hasJoinCount()){
			joinCount =dis.readShort();
		}
		if(hasBuyCount()){
			buyCount =dis.readShort();
		}
		if(hasFields()){
			// Reset first; a count of zero or less leaves null, so an empty list round-trips as
			// null.
			this.fields =null;
			int count;
			count =dis.readShort();
			if(count>0){
				fields =new MultiField[count];
				for(int i=0;i<count;++i){
					int objLen =dis.readUnsignedShort();
					// Each MultiField arrives as a length-prefixed block, and length 0 stands for
					// a null entry. The block is parsed from its own buffer, so the outer stream
					// stays aligned.
					if(objLen>0){
					byte[] objBytes =new byte[objLen];
					dis.readFully(objBytes);
					ByteArrayInputStream byteIn =new ByteArrayInputStream(objBytes);
					DataInputStream objIn =new DataInputStream(byteIn);
						fields[i] =null;
						fields[i] =new MultiField();
						fields[i].read(objIn);
						objIn.close();
						byteIn.close();
					}
				}
			}
		}
		// Read after the list, matching write, even though its bit is numbered after the list's.
		if(hasIsAutoJoin()){
			isAutoJoin =dis.readBoolean();
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		this.writeMaskInfo(dos);
		if(hasJoinCount()){
			dos.writeShort(joinCount);
		}
		if(hasBuyCount()){
			dos.writeShort(buyCount);
		}
		if(hasFields()){
			int count;
			// A null list goes out as count 0; counts above 32767 would read back negative,
			// because read treats the short as signed.
			count =(fields==null?0:fields.length);
			dos.writeShort(count);
			for(int i=0;i<count;++i){
				if(fields[i]==null){
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream byteOut =new ByteArrayOutputStream();
					DataOutputStream objOut =new DataOutputStream(byteOut);
					fields[i].write(objOut);
					byte[] objBytes =byteOut.toByteArray();
					objOut.close();
					byteOut.close();
					dos.writeShort(objBytes.length);
					dos.write(objBytes);
				}
			}
		}
		if(hasIsAutoJoin()){
			dos.writeBoolean(isAutoJoin);
		}
	}

}
