/*
 * Describes one field instance: its id, a difficulty byte and a list of Team objects, sent as an
 * int mask followed by only the flagged values in that order. Callers set values, flag them with
 * maskField and call write. read replaces the mask and fills only the flagged members, leaving the
 * rest as they were. Each Team is serialized into its own length-prefixed block, so the reader can
 * parse it from an isolated buffer.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FieldTeams  implements IRWStream{
	public static final int __MASK__FIELDID= 1<<0;
	private short fieldID;
	/** 本次副本难度 **/
	public static final int __MASK__FIELDDIFFICULT= 1<<1;
	private byte fieldDifficult;
	public static final int __MASK__TEAMS= 1<<2;
	private Team[] teams;
	public static final int __MASK__ALL= 0x7;

	private int mask_field;
	public short getFieldID(){
		return fieldID;
	}

	public Team[] getTeams(){
		return teams;
	}

	public byte getFieldDifficult(){
		return fieldDifficult;
	}

	public void setFieldDifficult(byte fieldDifficult){
		this.fieldDifficult =fieldDifficult;
	}

	public void setTeams(Team[] teams){
		this.teams =teams;
	}

	public void setFieldID(short fieldID){
		this.fieldID =fieldID;
	}

	public boolean hasFieldID(){
		return (mask_field&__MASK__FIELDID)!=0;
	}

	public boolean hasFieldDifficult(){
		return (mask_field&__MASK__FIELDDIFFICULT)!=0;
	}

	public boolean hasTeams(){
		return (mask_field&__MASK__TEAMS)!=0;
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
		if(hasFieldID()){
			fieldID =dis.readShort();
		}
		if(hasFieldDifficult()){
			fieldDifficult =dis.readByte();
		}
		if(hasTeams()){
			// Reset so that a count of zero or less yields null; an empty or null teams array
			// written by write comes back as null.
			this.teams =null;
			int count;
			count =dis.readShort();
			if(count>0){
				teams =new Team[count];
				for(int i=0;i<count;++i){
					int objLen =dis.readUnsignedShort();
					// Zero length marks a null entry and leaves teams[i] null. Any other length is
					// read fully and handed to Team.read as its own stream.
					if(objLen>0){
					byte[] objBytes =new byte[objLen];
					dis.readFully(objBytes);
					ByteArrayInputStream byteIn =new ByteArrayInputStream(objBytes);
					DataInputStream objIn =new DataInputStream(byteIn);
						teams[i] =null;
						teams[i] =new Team();
						teams[i].read(objIn);
						objIn.close();
						byteIn.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		this.writeMaskInfo(dos);
		if(hasFieldID()){
			dos.writeShort(fieldID);
		}
		if(hasFieldDifficult()){
			dos.writeByte(fieldDifficult);
		}
		if(hasTeams()){
			int count;
			count =(teams==null?0:teams.length);
			dos.writeShort(count);
			for(int i=0;i<count;++i){
				if(teams[i]==null){
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream byteOut =new ByteArrayOutputStream();
					DataOutputStream objOut =new DataOutputStream(byteOut);
					teams[i].write(objOut);
					// The block size is written as a short before the bytes and read back
					// unsigned, so each Team must serialize to at most 65535 bytes.
					byte[] objBytes =byteOut.toByteArray();
					objOut.close();
					byteOut.close();
					dos.writeShort(objBytes.length);
					dos.write(objBytes);
				}
			}
		}
	}

}
