/*
 * Carries an optional text description and serializes it as an int presence mask, followed by a
 * modified-UTF string when bit 1 is set; read expects exactly what write produces.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * @datatype:item
 */
public class MateItem implements IRWStream{
	/**
	 * @stig:描述
	 */
	public static final int __MASK__DESC=1;
	public static final int __MASK__ALL=0x1;
	private int mask_field;
	private String desc=null;
	public MateItem()
	{
	}
	public String getDesc(){
		return desc;
	}
	public void setDesc(String desc){
		this.desc = desc;
	}
	public boolean hasDesc(){
		return (this.mask_field & MateItem.__MASK__DESC) != 0;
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
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasDesc()){
			this.desc = dis.readUTF();
		}
	}

	/**
	 * A null desc is written as the empty string, so it reads back as "" rather than null;
	 * writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasDesc())
			dos.writeUTF(this.desc == null ? "" : this.desc);
	}

}
