/*
 * Serializes a group array, a current group index and an actor, sending only the fields whose bits
 * are set in an int mask. The writer emits the mask, then each flagged field in a fixed order:
 * groups, index, actor. read consumes them in that same order. Each group and the actor travel as
 * an unsigned-short byte length followed by that many bytes, which are decoded from a private
 * buffer.
 */
package data.bloodBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Infor implements IRWStream {

	/**
	 * Bit set naming the fields on the wire; the setters never touch it, so a value is only
	 * written after maskField adds its bit.
	 */
	private int mask;

	public static final int __MASK__GROUPS = 0x00000001;
	public static final int __MASK__CURGROUPINDEX = 0x00000002;
	public static final int __MASK__ACTOR = 0x00000004;
	public static final int __MASK__ALL = 0x00000007;
	
	private Group[] groups = null;
	private byte curGroupIndex = 0;
	private Actor actor = null;

	public Group[] getGroups() {
		return groups;
	}
	public Actor getActor() {
		return actor;
	}
	public byte getCurGroupIndex() {
		return curGroupIndex;
	}
	public void setCurGroupIndex(byte curGroupIndex) {
		this.curGroupIndex = curGroupIndex;
	}
	public void setActor(Actor actor) {
		this.actor = actor;
	}
	public void setGroups(Group[] groups) {
		this.groups = groups;
	}
	public boolean hasGroups() {
		return (mask & 1) != 0;
	}
	public boolean hasCurGroupIndex() {
		return (mask & 2) != 0;
	}
	public boolean hasActor() {
		return (mask & 4) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException {

		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {

		dos.writeInt(mask);
	}

	public void maskReset() {
		mask = 0;
	}

	public void maskField(int fieldMask) {
		mask |= fieldMask;
	}
	/**
	 * Replaces the mask with the one received; fields whose bits are clear keep their earlier
	 * values.
	 */
	public void read(DataInputStream dis) throws IOException {
		
		readMaskInfo(dis);

		if(hasGroups()) {

			this.groups = null;
			// A count of zero or less, read as a signed short, leaves groups null, so a written
			// null and an empty array both read back as null.
			int count = dis.readShort();
			
			if(count > 0)
			{
				this.groups = new Group[count];
				
				for(int i=0 ; i<count ; i++)
				{
					int length = dis.readUnsignedShort();
					
					// A zero length, written for a null entry, leaves that slot null; e.g. count 2
					// with a zero-length second entry gives a two-element array whose second
					// element is null.
					if(length > 0)
					{
						byte[] buf = new byte[length];
						
						// Blocks until all length bytes of the group have been read.
						dis.readFully(buf);
						// Decoding from a buffer of exactly length bytes keeps the outer stream
						// aligned even if the group consumes fewer bytes.
						ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						DataInputStream dis_t = new DataInputStream(bais);
						this.groups[i] = null;
						this.groups[i] = new Group();
						this.groups[i].read(dis_t);
						dis_t.close();
						bais.close();
					}
				}
			}
		}
		
		
		if(hasCurGroupIndex())
		{
			this.curGroupIndex = dis.readByte();
		}
		if(hasActor())
		{
			int length = dis.readUnsignedShort();
			
			// A zero length leaves the current actor unchanged rather than clearing it.
			if(length > 0)
			{
				byte[] buf = new byte[length];
				
				dis.readFully(buf);
				ByteArrayInputStream bais = new ByteArrayInputStream(buf);
				DataInputStream dis_t = new DataInputStream(bais);
				this.actor = null;
				this.actor = new Actor();
				this.actor.read(dis_t);
				dis_t.close();
				bais.close();
			}

			
		}
		
	}

	public void write(DataOutputStream dos) throws IOException {

		writeMaskInfo(dos);
		
		if (hasGroups()) {
			
			int count = 0;
			
			if(groups == null)
			{
				count = 0;
			}
			else
			{
				count = groups.length;
			}
			
			dos.writeShort(count);
			
			for(int i=0 ; i<count ; i++)
			{

				if(groups[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					// The group is serialized into memory first so its byte length can be written
					// ahead of its bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos_t = new DataOutputStream(baos);
					this.groups[i].write(dos_t);
					byte[] buf = baos.toByteArray();
					dos_t.close();
					baos.close();
					dos.writeShort(buf.length);
					dos.write(buf);
				}
			}
		}
		
		if (hasCurGroupIndex()) {
			
			dos.writeByte(curGroupIndex);
		}
		
		if (hasActor()) {
			
			if(this.actor == null)
			{
				dos.writeShort(0);
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos_t = new DataOutputStream(baos);
				this.actor.write(dos_t);
				byte[] buf = baos.toByteArray();
				dos_t.close();
				baos.close();
				dos.writeShort(buf.length);
				dos.write(buf);
			}

		}
	}
}
