/*
 * Serializes a team record: an integer id, name, current member count, field id, field difficulty
 * and an array of GameActor members, each sent only when its bit in an int mask is set. write
 * emits the mask and then the flagged values in this fixed order, and read mirrors it. read takes
 * the mask from the stream, so the has* checks afterwards report what the sender included. Each
 * member is framed by an unsigned-short byte length around GameActor's own write output. Setters
 * do not touch the mask, so callers flag fields with maskField.
 */
package data.campaign;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 队伍信息类
 */
public class Team implements IRWStream{
	public static final byte PROF_MASTER = 1;
	public static final byte PROF_MEMBER = 0;
	public static final int __MASK__FIELDDIFFICULT						 = 		0x00000010;
	public static final int __MASK__FIELDID								 = 		0x00000008;
	public static final int __MASK__CURMEMBERCOUNT						 = 		0x00000004;
	public static final int __MASK__MEMBERS								 = 		0x00000020;
	public static final int __MASK__TEAMID								 = 		0x00000001;
	public static final int __MASK__TEAMNAME							 = 		0x00000002;
	/**
	 * 0x3F covers all six bits, teamID through members.
	 */
	public static final int __MASK__ALL									 = 		0x0000003F;

	private short fieldID;
	private String teamName;
	private int teamID;
	/**
	 * Sent as a single byte independently of members, so nothing here keeps it equal to
	 * members.length.
	 */
	private byte curMemberCount;
	private byte fieldDifficult;
	private GameActor[] members;
	/**
	 * Bits from the __MASK__ constants; read replaces the whole value with the one received.
	 */
	private int	mask_field;

	public short getFieldID(){
		return this.fieldID;
	}

	public String getTeamName(){
		return this.teamName;
	}

	public byte getCurMemberCount(){
		return this.curMemberCount;
	}

	public byte getFieldDifficult(){
		return this.fieldDifficult;
	}

	public GameActor[] getMembers(){
		return this.members;
	}

	public int getTeamID(){
		return this.teamID;
	}

	public void setMembers(GameActor[] val){
		this.members = val;

	}

	public void setFieldID(short val){
		this.fieldID = val;

	}

	public void setTeamID(int val){
		this.teamID = val;

	}

	public void setFieldDifficult(byte val){
		this.fieldDifficult = val;

	}

	public void setCurMemberCount(byte val){
		this.curMemberCount = val;

	}

	public void setTeamName(String val){
		this.teamName = val;

	}

	public boolean hasCurMemberCount(){return (this.mask_field & __MASK__CURMEMBERCOUNT) != 0;}
	public boolean hasFieldDifficult(){return (this.mask_field & __MASK__FIELDDIFFICULT) != 0;}
	public boolean hasFieldID(){return (this.mask_field & __MASK__FIELDID) != 0;}
	public boolean hasTeamName(){return (this.mask_field & __MASK__TEAMNAME) != 0;}
	public boolean hasMembers(){return (this.mask_field & __MASK__MEMBERS) != 0;}
	public boolean hasTeamID(){return (this.mask_field & __MASK__TEAMID) != 0;}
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
		if(hasTeamID()){
			this.teamID = dis.readInt();
		}
		if(hasTeamName()){
			this.teamName = dis.readUTF();
		}
		if(hasCurMemberCount()){
			this.curMemberCount = dis.readByte();
		}
		if(hasFieldID()){
			this.fieldID = dis.readShort();
		}
		if(hasFieldDifficult()){
			this.fieldDifficult = dis.readByte();
		}
		if(hasMembers()){
			this.members = null;
			// Signed 16-bit count: zero or negative leaves members null, so an empty array sent by
			// write returns as null.
			int length = dis.readShort();
			if(length > 0){
				this.members = new GameActor[length];
				for (int i = 0; i < length; i++) {
					int objLength = dis.readUnsignedShort();
					// A zero length marks a null member on the writer's side, and that slot stays
					// null in the new array.
					if(objLength > 0){
						byte[] data = new byte[objLength];
						// Blocks until the whole buffer is filled.
						dis.readFully(data);
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream objDis = new DataInputStream(bais);
						this.members[i] = null;
						this.members[i] = new GameActor();
						this.members[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if(hasTeamID()){
			dos.writeInt(this.teamID);
		}
		if(hasTeamName()){
			// A null team name becomes "" on the wire, so a reader cannot tell null from empty.
			dos.writeUTF(this.teamName==null?"":this.teamName);
		}
		if(hasCurMemberCount()){
			dos.writeByte(this.curMemberCount);
		}
		if(hasFieldID()){
			dos.writeShort(this.fieldID);
		}
		if(hasFieldDifficult()){
			dos.writeByte(this.fieldDifficult);
		}
		if(hasMembers()){
			int arrayLength = this.members==null?0:this.members.length;
			dos.writeShort(arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				if(this.members[i] == null){
					dos.writeShort(0);
				}
				else{
					// The member is written into a scratch buffer first, because its byte count
					// has to be sent before its bytes; readUnsignedShort on the reader takes
					// counts up to 65535.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					this.members[i].write(objDos);
					byte[] data = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(data.length);
					dos.write(data);
				}
			}
		}
	}

}
