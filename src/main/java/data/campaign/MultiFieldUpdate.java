/*
 * Wraps one MultiField together with a type byte, each sent under its own bit in an int mask that
 * is written first, in the same flagged style as MultiField. The nested MultiField is first
 * written to a separate byte buffer and sent as an unsigned-short length followed by those bytes.
 * read decodes it from its own buffer, so its parsing cannot run past its record into whatever
 * follows.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MultiFieldUpdate implements IRWStream{
	public static final byte TYPE_REMOVE = 2;
	public static final byte TYPE_ADD = 1;
	public static final byte TYPE_CHANGE = 0;
	public static final int __MASK__FIELDUPDATE						 = 		0x00000002;
	public static final int __MASK__TYPE									 = 		0x00000001;
	public static final int __MASK__ALL									 = 		0x00000003;

	private MultiField fieldUpdate;
	/**
	 * Raw byte; read stores whatever arrives without checking it against the TYPE_ constants.
	 */
	private byte type;
	private int	mask_field;

	public byte getType(){
		return this.type;
	}

	public MultiField getFieldUpdate(){
		return this.fieldUpdate;
	}

	public void setType(byte val){
		this.type = val;

	}

	public void setFieldUpdate(MultiField val){
		this.fieldUpdate = val;

	}

	public boolean hasFieldUpdate(){return (this.mask_field & __MASK__FIELDUPDATE) != 0;}
	public boolean hasType(){return (this.mask_field & __MASK__TYPE) != 0;}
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
		if(hasType()){
			this.type = dis.readByte();
		}
		if(hasFieldUpdate()){
			int objLength = dis.readUnsignedShort();
			// Length 0 means the writer had a null fieldUpdate. This branch is then skipped and
			// any earlier fieldUpdate value is kept, not cleared.
			if(objLength > 0){
				byte[] data = new byte[objLength];
				// The whole blob is read before parsing, so the nested reader sees the full
				// buffer.
				dis.readFully(data);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream objDis = new DataInputStream(bais);
				this.fieldUpdate = null;
				this.fieldUpdate = new MultiField();
				this.fieldUpdate.read(objDis);
				objDis.close();
				bais.close();
			}
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if(hasType()){
			dos.writeByte(this.type);
		}
		if(hasFieldUpdate()){
			if(this.fieldUpdate == null){
				dos.writeShort(0);
			}
			else{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				this.fieldUpdate.write(objDos);
				byte[] data = baos.toByteArray();
				objDos.close();
				baos.close();
				// The length is sent with writeShort and read with readUnsignedShort, so a nested
				// record of up to 65535 bytes round-trips.
				dos.writeShort(data.length);
				dos.write(data);
			}
		}
	}

}
