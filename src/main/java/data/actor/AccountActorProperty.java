/*
 * Carries an account id and a jagged int array of actor properties, encoded behind an int presence
 * mask like the other IRWStream records: the mask, then the selected fields in bit order.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class AccountActorProperty implements IRWStream {
	private int[][] actorProperties = null;
	public int[][] getActorProperties() {
		return actorProperties;
	}
	public void setActorProperties(int[][] actorProperties) {
		this.actorProperties = actorProperties;
	}
	private int accountId = 0;
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public static final int __MASK__ACTORPROPERTIES = 1<<0;
	public static final int __MASK__ACCOUNTID = 1<<1;

	public static final int __MASK__ALL = (1<<2)-1;

	public boolean hasActorProperties(){
		return (mask_field&__MASK__ACTORPROPERTIES) != 0;
	}

	public boolean hasAccountId(){
		return (mask_field&__MASK__ACCOUNTID) != 0;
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

		if(hasActorProperties()){
			actorProperties = null;
			// Outer and row counts are 16-bit. A zero or negative count leaves that level null, so
			// a null table or null row written as 0 reads back as null.
			int length = dis.readShort();
			if(length > 0){
				actorProperties = new int[length][];
				for(int i=0; i<length; ++i){
					int size = dis.readShort();
					if(size > 0){
						actorProperties[i] = new int[size];
						for(int j=0; j<size; ++j){
							actorProperties[i][j] = dis.readInt();
						}
					}
				}
			}
		}

		// When its bit is clear, accountId keeps its old value.
		if(hasAccountId()){
			accountId = dis.readInt();
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		writeMaskInfo(dos);
		if(hasActorProperties()){
			int length;
			// A null table becomes length 0 and each null row becomes size 0. For example,
			// {{1,2},null} is written as 2, 2, 1, 2, 0, with shorts for counts and ints for
			// values.
			if(actorProperties==null){
				length = 0;
			}else{
				length = actorProperties.length;
			}
			dos.writeShort(length);
			for(int i=0; i<length; ++i){
				int size;
				if(actorProperties[i]==null){
					size = 0;
				}else{
					size = actorProperties[i].length;
				}
				dos.writeShort(size);
				for(int j=0; j<size; ++j){
					dos.writeInt(actorProperties[i][j]);
				}
			}
		}
		if(hasAccountId()){
			dos.writeInt(accountId);
		}
	}

}
