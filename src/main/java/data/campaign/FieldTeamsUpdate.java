/*
 * Wraps a single optional list of TeamUpdate objects behind a one-bit mask. It uses the same
 * framing as the other message classes here: an int mask, a signed short count and an unsigned
 * short length per entry. With the bit clear, only the 4-byte mask travels and read keeps whatever
 * teamsUpdate already held. With it set, an empty or null list travels as a bare count of 0.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FieldTeamsUpdate  implements IRWStream{
	public static final int __MASK__TEAMSUPDATE= 1<<0;
	private TeamUpdate[] teamsUpdate;
	public static final int __MASK__ALL= 0x1;

	private int mask_field;
	public TeamUpdate[] getTeamsUpdate(){
		return teamsUpdate;
	}

	public void setTeamsUpdate(TeamUpdate[] teamsUpdate){
		this.teamsUpdate =teamsUpdate;
	}

	public boolean hasTeamsUpdate(){
		return (mask_field&__MASK__TEAMSUPDATE)!=0;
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

	/**
	 * Use __MASK__TEAMSUPDATE, or __MASK__ALL, which is the same bit, before write, or the list is
	 * not sent.
	 */
	public void maskField(int fieldMask){
		mask_field |=fieldMask;
	}

	public void read(DataInputStream dis) throws IOException{
		this.readMaskInfo(dis);
		if(hasTeamsUpdate()){
			// Cleared so a non-positive count leaves null instead of a previous list.
			this.teamsUpdate =null;
			int count;
			count =dis.readShort();
			if(count>0){
				teamsUpdate =new TeamUpdate[count];
				for(int i=0;i<count;++i){
					int objLen =dis.readUnsignedShort();
					if(objLen>0){
					byte[] objBytes =new byte[objLen];
					dis.readFully(objBytes);
					ByteArrayInputStream byteIn =new ByteArrayInputStream(objBytes);
					DataInputStream objIn =new DataInputStream(byteIn);
						teamsUpdate[i] =null;
						teamsUpdate[i] =new TeamUpdate();
						teamsUpdate[i].read(objIn);
						objIn.close();
						byteIn.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		this.writeMaskInfo(dos);
		if(hasTeamsUpdate()){
			int count;
			count =(teamsUpdate==null?0:teamsUpdate.length);
			dos.writeShort(count);
			for(int i=0;i<count;++i){
				// A null entry becomes length 0 and is read back as a null slot, keeping the
				// positions of the other entries.
				if(teamsUpdate[i]==null){
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream byteOut =new ByteArrayOutputStream();
					DataOutputStream objOut =new DataOutputStream(byteOut);
					teamsUpdate[i].write(objOut);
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
