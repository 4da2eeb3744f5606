/*
 * Pairs a type byte with one nested Team, each sent only if its bit in the int mask is set, with
 * the mask written first. The Team is serialized into its own buffer and framed with an
 * unsigned-short length. read decodes it from a copy of exactly those bytes, so Team's reader
 * cannot consume data that follows the record.
 */
package data.campaign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TeamUpdate implements IRWStream{
	public static final byte TYPE_REMOVE = 2;
	public static final byte TYPE_ADD = 1;
	public static final byte TYPE_CHANGE = 0;
	public static final int __MASK__TEAMUPDATE							 = 		0x00000002;
	public static final int __MASK__TYPE									 = 		0x00000001;
	public static final int __MASK__ALL									 = 		0x00000003;

	/**
	 * Not checked on read against TYPE_CHANGE, TYPE_ADD or TYPE_REMOVE; any byte is kept.
	 */
	private byte type;
	private Team teamUpdate;
	private int	mask_field;

	public byte getType(){
		return this.type;
	}

	public Team getTeamUpdate(){
		return this.teamUpdate;
	}

	public void setType(byte val){
		this.type = val;

	}

	public void setTeamUpdate(Team val){
		this.teamUpdate = val;

	}

	public boolean hasTeamUpdate(){return (this.mask_field & __MASK__TEAMUPDATE) != 0;}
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
		if(hasTeamUpdate()){
			int objLength = dis.readUnsignedShort();
			// A null teamUpdate is sent as length 0. Nothing is then decoded, and a previously
			// held teamUpdate stays in place.
			if(objLength > 0){
				byte[] data = new byte[objLength];
				// readFully throws EOFException if the stream ends before objLength bytes arrive.
				dis.readFully(data);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream objDis = new DataInputStream(bais);
				this.teamUpdate = null;
				this.teamUpdate = new Team();
				this.teamUpdate.read(objDis);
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
		if(hasTeamUpdate()){
			if(this.teamUpdate == null){
				dos.writeShort(0);
			}
			else{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				this.teamUpdate.write(objDos);
				byte[] data = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(data.length);
				dos.write(data);
			}
		}
	}

}
