/*
 * Holds an optional description for a task item and round-trips it as an int mask plus, when the
 * single desc bit is set, one modified-UTF string.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * @datatype:item
 */
public class TaskItem implements IRWStream{
	/**
	 * @stig:描述
	 */
	public static final int __MASK__DESC=1;
	public static final int __MASK__ALL=0x1;
	private int mask_field;
	private String desc;
	public TaskItem()
	{
	}
	public String getDesc(){
		return desc;
	}
	public void setDesc(final String desc){
		this.desc = desc;
	}
	public boolean hasDesc(){
		return (this.mask_field & TaskItem.__MASK__DESC) != 0;
	}
	private void readMaskInfo(DataInputStream dis)throws IOException{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(this.mask_field);
	}
	public void maskReset() {
		this.mask_field = 0;
	}
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}
	/**
	 * With the bit clear nothing after the mask is read, and desc keeps its prior value.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasDesc()){
			this.desc = dis.readUTF();
		}
	}

	/**
	 * A null desc goes out as an empty string, so read yields "" instead of null.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasDesc())
			dos.writeUTF(this.desc == null ? "" : this.desc);
	}

}
