/*
 * Serializes an NPC's id, name, appearance, activity areas, script, position, task list and icon
 * as a bit-masked record. read and write both handle the int mask first and then the flagged
 * fields in one fixed order, ending with icon, so any change to one must be made to the other.
 * Strings use writeUTF with its 2-byte length, arrays a short count, and the task list is nested
 * as its own length-prefixed byte block produced by TaskList. Callers set the mask through
 * maskReset and maskField before write.
 */
package data.actor;

import data.task.TaskList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class NpcActor implements IRWStream{
	public static final int __MASK__NPCID = 1;
	public static final int __MASK__NPCNAME = 2;
	public static final int __MASK__NPCAPPERANCE = 4;
	public static final int __MASK__NPCACTIVITY = 8;
	public static final int __MASK__NPCSCRIPT = 16;
	public static final int __MASK__X = 32;
	public static final int __MASK__Y = 64;
	public static final int __MASK__TASKS = 128;
	public static final int __MASK__ICON = 256;
	/**
	 * OR of all nine field bits.
	 */
	public static final int __MASK__ALL = 511;
	
	private short npcID;
	
	private String npcName;
	
	private short npcApperance;
	
	private short[] npcActivity;   //npc活动区域(可能有好几处，所以是short数组 )
	
	private String npcScript;
	
	private short x,y;
	
	private TaskList tasks;
	
	private short icon;
	/**
	 * Field bits that read and write honor; a field with a clear bit is neither sent nor
	 * overwritten on read.
	 */
	private int mask_field;
	public short[] getNpcActivity() {
		return npcActivity;
	}
	public short getNpcApperance() {
		return npcApperance;
	}
	public short getY() {
		return y;
	}
	public short getX() {
		return x;
	}
	public String getNpcScript() {
		return npcScript;
	}
	public TaskList getTasks() {
		return tasks;
	}
	public short getNpcID() {
		return npcID;
	}
	public String getNpcName() {
		return npcName;
	}
	public short getIcon() {
		return icon;
	}
	
	public void setX(short x) {
		this.x = x;
	}
	public void setTasks(TaskList tasks) {
		this.tasks = tasks;
	}
	public void setY(short y) {
		this.y = y;
	}
	public void setIcon(short icon) {
		this.icon = icon;
	}
	public void setNpcName(String npcName) {
		this.npcName = npcName;
	}
	public void setNpcID(short npcID) {
		this.npcID = npcID;
	}
	public void setNpcApperance(short npcApperance) {
		this.npcApperance = npcApperance;
	}
	public void setNpcScript(String npcScript) {
		this.npcScript = npcScript;
	}
	public void setNpcActivity(short[] npcActivity) {
		this.npcActivity = npcActivity;
	}
	
	public boolean hasNpcScript() {
		return (mask_field&__MASK__NPCSCRIPT)!=0;
	}
	public boolean hasNpcActivity() {
		return (mask_field&__MASK__NPCACTIVITY)!=0;
	}
	public boolean hasX() {
		return (mask_field&__MASK__X)!=0;
	}
	public boolean hasTasks() {
		return (mask_field&__MASK__TASKS)!=0;
	}
	public boolean hasY() {
		return (mask_field&__MASK__Y)!=0;
	}
	public boolean hasNpcID() {
		return (mask_field&__MASK__NPCID)!=0;
	}
	public boolean hasIcon() {
		return (mask_field&__MASK__ICON)!=0;
	}
	public boolean hasNpcApperance() {
		return (mask_field&__MASK__NPCAPPERANCE)!=0;
	}
	public boolean hasNpcName() {
		return (mask_field&__MASK__NPCNAME)!=0;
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
	 * The mask read here replaces the current one, and unflagged fields keep their earlier values.
	 */
	public void read(DataInputStream dis)throws IOException{
		this.readMaskInfo(dis);
		{
			if(this.hasNpcID()){
				this.npcID = dis.readShort();
			}
			if(this.hasNpcName()){
				this.npcName = dis.readUTF();
			}
			if(this.hasNpcApperance()){
				this.npcApperance = dis.readShort();
			}
			if(this.hasNpcActivity()){
				this.npcActivity = null;
				// The count is a signed short; zero or negative leaves npcActivity null.
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.npcActivity = new short[localLen0];
					for(int i=0;i<localLen0;i++){
						this.npcActivity[i]=dis.readShort();
					}
				}
			}
			if(this.hasNpcScript()){
				this.npcScript = dis.readUTF();
			}
			if(this.hasX()){
				this.x = dis.readShort();
			}
			if(this.hasY()){
				this.y = dis.readShort();
			}
			if(this.hasTasks()){
				// Read unsigned to pair with the writer's writeShort, so blocks up to 65535 bytes
				// decode; a length of zero leaves tasks as it was.
				int taskLen = dis.readUnsignedShort();
				if(taskLen > 0){
					byte[] values = new byte[taskLen];
					// A single read(byte[]) call may return fewer bytes than requested; readFully
					// is used to be sure the block is complete.
					dis.readFully(values);
					// TaskList reads from its own stream over exactly these bytes, so whatever it
					// consumes cannot run into the icon field that follows.
					ByteArrayInputStream bais = new ByteArrayInputStream(values);
					DataInputStream dis1 = new DataInputStream(bais);
					this.tasks=null;
					this.tasks = new TaskList();
					this.tasks.read(dis1);
					dis1.close();
					bais.close();
				}
			}
			if(this.hasIcon()){
				this.icon = dis.readShort();
			}
		}		
	}

	public void write(DataOutputStream dos)throws IOException{
		this.writeMaskInfo(dos);
		{
			if(this.hasNpcID()){
				dos.writeShort(this.npcID);
			}
			if(this.hasNpcName()){
				// A null name is sent as an empty string, so it reads back as "" rather than null.
				dos.writeUTF(this.npcName == null ? "" : this.npcName);
			}
			if(this.hasNpcApperance()){
				dos.writeShort(this.npcApperance);
			}
			if(this.hasNpcActivity()){
				int localLen0 = 0;
				if(this.npcActivity == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.npcActivity.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeShort(this.npcActivity[i]);
				}
			}
			if(this.hasNpcScript()){
				dos.writeUTF(this.npcScript == null ? "" : this.npcScript);
			}
			if(this.hasX()){
				dos.writeShort(this.x);
			}
			if(this.hasY()){
				dos.writeShort(this.y);
			}
			if(this.hasTasks()){
				// A null task list is sent as a zero-length block, which the reader skips.
				if(tasks == null){
					dos.writeShort(0);
				}else{
					// Buffered first so the byte count can precede the block; writeShort keeps
					// only the low 16 bits of that count.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos1 = new DataOutputStream(baos);
					this.tasks.write(dos1);
					byte[] values = baos.toByteArray();
					dos1.close();
					baos.close();
					dos.writeShort(values.length);
					dos.write(values);
				}
			}
			if(this.hasIcon()){
				dos.writeShort(this.icon);
			}
		}		
	}

}
