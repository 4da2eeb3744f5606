/*
 * Wraps a single short activity id in the presence-mask record format. write sends the int mask
 * and, only if bit 0 is set, the two-byte id; read mirrors that.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Activity implements IRWStream {
	private short activityID;
	public short getActivityID() {
		return activityID;
	}
	public void setActivityID(short activityID) {
		this.activityID = activityID;
	}
	public static final int __MASK__ACTIVITYID = 1<<0;

	public static final int __MASK__ALL = (1<<1)-1;

	public boolean hasActivityID(){
		return (mask_field&__MASK__ACTIVITYID) != 0;
	}

	private int mask_field;

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}

	public void maskReset(){
		mask_field = 0;
	}

	public void maskField(int helper){
		mask_field |= helper;
	}

	public void read(DataInputStream dis) throws IOException{
		readMaskInfo(dis);

		if(hasActivityID()){
			// With the bit clear, the id keeps its previous value, since read assigns only what
			// the stream holds.
			activityID = dis.readShort();
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		writeMaskInfo(dos);
		if(hasActivityID()){
			dos.writeShort(activityID);
		}
	}

}
