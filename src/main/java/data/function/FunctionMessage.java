/*
 * Holds one message record and writes it to a binary stream behind a presence mask. An int of bit
 * flags comes first, then only the flagged fields, in the fixed order icon type, detail, button,
 * function ID and icon ID. Callers fill values through the setters and mark what to send with
 * maskField before calling write. read replaces the mask from the stream, then uses the has
 * methods to decide which fields to parse.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionMessage implements IRWStream {
	/**
	 * A single static slot open to every caller; nothing in this class assigns it.
	 */
	public static FunctionMessage message;
	
	public static final byte TYPE_FUNC = 0;
	public static final byte TYPE_ITEM = 1;
	public static final byte TYPE_PARTNER = 2;
	public static final byte TYPE_SKILL = 3;
	
	public static final int __MASK__ICON_TYPE = 1<<0;
	public static final int __MASK__DETAIL = 1<<1;
	public static final int __MASK__BUTTON = 1<<2;
	public static final int __MASK__FUNCID = 1<<3;
	public static final int __MASK__ICONID = 1<<4;
	/**
	 * Equals 31, bits 0 through 4, so a mask set to it makes write emit every field.
	 */
	public static final int __MASK__ALL = 
			  __MASK__ICON_TYPE			
			| __MASK__DETAIL			
			| __MASK__BUTTON			
			| __MASK__FUNCID			
			| __MASK__ICONID			
			 ;

	public String getButton(){
		return button;
	}
	public String getDetail(){
		return detail;
	}
	public short getFuncID(){
		return funcID;
	}
	public int getIconID(){
		return iconID;
	}
	public byte getIcon_type(){
		return icon_type;
	}
	public void setFuncID(short psFuncID){
		this.funcID = psFuncID;
	}
	public void setIconID(int psIconiID){
		this.iconID = psIconiID;
	}
	public void setButton(String button){
		this.button = button;
	}
	public void setIcon_type(byte icon_type) {
		this.icon_type = icon_type;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public boolean hasDetail(){
		return (mask_field & __MASK__DETAIL) != 0;
	}
	public boolean hasButton(){
		return (mask_field & __MASK__BUTTON) != 0;
	}
	public boolean hasIcon_type(){
		return (mask_field & __MASK__ICON_TYPE) != 0;
	}
	public boolean hasIconID(){
		return (mask_field & __MASK__ICONID) != 0;
	}
	public boolean hasFuncID(){
		return (mask_field & __MASK__FUNCID) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	public void maskReset() {
		mask_field = 0;
	}
	/**
	 * Bits accumulate with OR, so call maskReset before reusing an object;
	 * maskField(__MASK__DETAIL) followed by maskField(__MASK__FUNCID) gives 2 | 8 = 10.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}
	private byte icon_type;
	private String detail;
	private String button;
	private short funcID;
	private int iconID;
	private int mask_field;
	/**
	 * Fields whose bit is clear are not touched, so a reused object keeps its earlier values for
	 * them.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasIcon_type()){
			icon_type = dis.readByte();
		}
		if(hasDetail()){
			detail = dis.readUTF();
		}
		if(hasButton()){
			button = dis.readUTF();
		}
		if(hasFuncID()){
			funcID = dis.readShort();
		}
		if(hasIconID()){
			iconID = dis.readInt();
		}
	}
	/**
	 * Field order must match read exactly; with mask 10 the output is int 10, the detail string,
	 * then funcID as a short. Null strings go out as empty strings, so they read back as "" rather
	 * than null.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasIcon_type()){
			dos.writeByte(icon_type);
		}
		if(hasDetail()){
			dos.writeUTF(detail == null ? "" : detail);
		}
		if(hasButton()){
			dos.writeUTF(button == null ? "" : button);
		}
		if(hasFuncID()){
			dos.writeShort(funcID);
		}
		if(hasIconID()){
			dos.writeInt(iconID);
		}
	}
}
