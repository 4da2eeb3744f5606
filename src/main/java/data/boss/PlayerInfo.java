/*
 * Holds one ranked player's name and damage, sent as an int mask followed by only the flagged
 * values, name before damage; BossWarInfoUpdate frames each instance with a byte length inside its
 * TOP5 list.
 */
package data.boss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PlayerInfo  implements IRWStream{
	public static final int __MASK__NAME= 1<<0;
	private String name;
	public static final int __MASK__DAMAGE= 1<<1;
	private short damage;
	public static final int __MASK__ALL= 0x3;

	private int mask_field;
	public String getName(){
		return name;
	}

	public short getDamage(){
		return damage;
	}

	public void setName(String name){
		this.name =name;
	}

	public void setDamage(short damage){
		this.damage =damage;
	}

	public boolean hasDamage(){
		return (mask_field&__MASK__DAMAGE)!=0;
	}

	public boolean hasName(){
		return (mask_field&__MASK__NAME)!=0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field =dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(mask_field);
	}

	public void maskReset(){
		mask_field =0;
	}

	/**
	 * Setters do not flag fields; add the bits here before write.
	 */
	public void maskField(int fieldMask){
		mask_field |=fieldMask;
	}

	public void read(DataInputStream dis) throws IOException{
		this.readMaskInfo(dis);
		if(hasName()){
			name =dis.readUTF();
		}
		if(hasDamage()){
			damage =dis.readShort();
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		this.writeMaskInfo(dos);
		if(hasName()){
			// A null name is sent as the empty string, so it reads back as "" rather than null;
			// writeUTF also caps the encoded name at 65535 bytes.
			dos.writeUTF((name==null?"":name));
		}
		if(hasDamage()){
			dos.writeShort(damage);
		}
	}

}
