/*
 * Carries a partial change for one NPC: its id, an activity-area array and a list of task updates,
 * each present only when its mask bit is set. read and write handle the int mask, then the flagged
 * fields in the same order. Each TaskUpdate is serialized into its own byte block behind an
 * unsigned 2-byte length, so the reader decodes each one from a separate stream and a null entry
 * costs only the prefix.
 */
package data.actor;

import data.task.TaskUpdate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class NpcActorUpdater implements IRWStream {
	
	/**
	 * Bits for mask_field; __MASK__ALL combines the three.
	 */
	public static final int __MASK__NPCID = 1,
	__MASK__NPCACTIVITYUPDATE = 2,
	__MASK__TASKUPDATES = 4,
	__MASK__ALL = 7;
	
	private int mask_field;
	
	private short npcID;

	private short[] npcActivityUpdate;
	
	private TaskUpdate[] taskUpdates;

	public short getNpcID() {
		return npcID;
	}

	public TaskUpdate[] getTaskUpdates() {
		return taskUpdates;
	}

	public short[] getNpcActivityUpdate() {
		return npcActivityUpdate;
	}

	public void setNpcActivityUpdate(short[] npcActivityUpdate) {
		this.npcActivityUpdate = npcActivityUpdate;
	}

	public void setTaskUpdates(TaskUpdate[] taskUpdates) {
		this.taskUpdates = taskUpdates;
	}

	public void setNpcID(short npcID) {
		this.npcID = npcID;
	}

	public boolean hasNpcID() {
		return (mask_field&__MASK__NPCID)!=0;
	}
	
	public boolean hasNpcActivityUpdate() {
		return (mask_field&__MASK__NPCACTIVITYUPDATE)!=0;
	}

	public boolean hasTaskUpdates() {
		return (mask_field&__MASK__TASKUPDATES)!=0;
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
	 * The mask read here replaces the old one, and unflagged fields keep their earlier values.
	 */
	public void read(DataInputStream dis)throws IOException{
		//---read mask info
		this.readMaskInfo(dis);
		{
			if(this.hasNpcID()){
				this.npcID = dis.readShort();
			}
			if(this.hasNpcActivityUpdate()){
				this.npcActivityUpdate = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.npcActivityUpdate = new short[localLen0];
					for(int i=0;i<localLen0;i++){
						this.npcActivityUpdate[i]=dis.readShort();
					}
				}
			}
			if(this.hasTaskUpdates()){
				this.taskUpdates = null;
				// The element count is a signed short; zero or negative leaves taskUpdates null.
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.taskUpdates = new TaskUpdate[localLen0];
					for(int i=0;i<localLen0;i++){
						int objLen = dis.readUnsignedShort();
						// A zero-length block is how the writer marks a null element, so that slot
						// stays null in the new array.
						if(objLen > 0){
							byte[] values = new byte[objLen];
							dis.readFully(values);
							// Decoding from a stream over only this block keeps one TaskUpdate
							// from reading into the next one's bytes.
							ByteArrayInputStream bais = new ByteArrayInputStream(values);
							DataInputStream dis1 = new DataInputStream(bais);
							this.taskUpdates[i]=null;
							this.taskUpdates[i] = new TaskUpdate();
							this.taskUpdates[i].read(dis1);
							dis1.close();
							bais.close();
						}
					}
				}
			}
		}
	}
	
	public void write(DataOutputStream dos)throws IOException{
		//---write mask info
		this.writeMaskInfo(dos);
		{
			if(this.hasNpcID()){
				dos.writeShort(this.npcID);
			}
			if(this.hasNpcActivityUpdate()){
				int localLen0 = 0;
				if(this.npcActivityUpdate == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.npcActivityUpdate.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeShort(this.npcActivityUpdate[i]);
				}
			}
			if(this.hasTaskUpdates()){
				int localLen0 = 0;
				if(this.taskUpdates == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.taskUpdates.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					// Null entries are sent as length 0 so the element count still matches on
					// read.
					if(this.taskUpdates[i]==null){
						dos.writeShort(0);						
					}else{
						// The update is buffered to learn its size before the length prefix is
						// written; sizes above 65535 do not fit that prefix.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos1 = new DataOutputStream(baos);
						this.taskUpdates[i].write(dos1);
						byte[] values = baos.toByteArray();
						dos1.close();
						baos.close();
						dos.writeShort(values.length);
						dos.write(values);
					}
				}
			}
		}
	}

}
