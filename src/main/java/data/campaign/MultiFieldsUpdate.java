/*
 * Carries a list of MultiFieldUpdate records plus an auto-join flag, each guarded by a bit in an
 * int mask that is written first. Every list entry is framed as an unsigned-short byte length
 * followed by that entry's own serialized form, so one entry's parsing never consumes the next
 * entry's bytes. Writing order is the list first, then the flag, matching the read order.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MultiFieldsUpdate implements IRWStream{
	public static final int __MASK__FIELDSUPDATE						 = 		0x00000001;
	public static final int __MASK__ISAUTOJOINUPDATE					 = 		0x00000002;
	public static final int __MASK__ALL									 = 		0x00000003;

	private MultiFieldUpdate[] fieldsUpdate;
	private boolean isAutoJoinUpdate;
	private int	mask_field;

	public MultiFieldUpdate[] getFieldsUpdate(){
		return this.fieldsUpdate;
	}

	public boolean getIsAutoJoinUpdate(){
		return this.isAutoJoinUpdate;
	}

	public void setFieldsUpdate(MultiFieldUpdate[] val){
		this.fieldsUpdate = val;

	}

	public void setIsAutoJoinUpdate(boolean val){
		this.isAutoJoinUpdate = val;

	}

	public boolean hasIsAutoJoinUpdate(){return (this.mask_field & __MASK__ISAUTOJOINUPDATE) != 0;}
	public boolean hasFieldsUpdate(){return (this.mask_field & __MASK__FIELDSUPDATE) != 0;}
	private void readMaskInfo(DataInputStream dis) throws IOException{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(this.mask_field);
	}
	/**重置所有参数的掩码*/
	public void maskReset(){this.mask_field = 0;}
	public void maskField(int val){this.mask_field |= val;}

	@Override
	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if(hasFieldsUpdate()){
			this.fieldsUpdate = null;
			// Signed count: 0 or less leaves fieldsUpdate null, so an empty list and a null list
			// both come back as null.
			int length = dis.readShort();
			if(length > 0){
				this.fieldsUpdate = new MultiFieldUpdate[length];
				for (int i = 0; i < length; i++) {
					int objLength = dis.readUnsignedShort();
					// A zero-length entry came from a null slot on the writer, and the fresh array
					// leaves that slot null here too. For example, [a, null, b] reads back as
					// three slots with the middle one null.
					if(objLength > 0){
						byte[] data = new byte[objLength];
						// The whole entry of objLength bytes is read before it is decoded.
						dis.readFully(data);
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream objDis = new DataInputStream(bais);
						this.fieldsUpdate[i] = null;
						this.fieldsUpdate[i] = new MultiFieldUpdate();
						this.fieldsUpdate[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if(hasIsAutoJoinUpdate()){
			this.isAutoJoinUpdate = dis.readBoolean();
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if(hasFieldsUpdate()){
			int arrayLength = this.fieldsUpdate==null?0:this.fieldsUpdate.length;
			// Each entry is serialized into a scratch buffer first, because its byte length must
			// precede it on the wire.
			dos.writeShort(arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				if(this.fieldsUpdate[i] == null){
					dos.writeShort(0);
				}
				else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					this.fieldsUpdate[i].write(objDos);
					byte[] data = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(data.length);
					dos.write(data);
				}
			}
		}
		if(hasIsAutoJoinUpdate()){
			dos.writeBoolean(this.isAutoJoinUpdate);
		}
	}

}
