/*
 * Holds one award entry: an id, two descriptive strings and a receive-state byte. It reads or
 * writes them as an int presence mask followed by only the flagged fields, in the order id, cond,
 * context, recvState. The reader must use the same order, since nothing but the mask marks where
 * each field starts.
 */
package data.invite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class InviteAwardItem implements IRWStream{
	
	/**
	 * Values meant for recvState, per their comments: not open, can receive, received. read stores
	 * any byte that arrives without checking it against these.
	 */
	public static final byte RS_NOT_OPEM  = 0 ;//未开放
	public static final byte RS_CAN_RECV  = 1 ;//可接收
	public static final byte RS_RECVED 	  = 2 ;//已接收
	
	private int id = 0;
	private String cond = null;// 条件描述
	private String context = null;// 奖励描述 
	private byte recvState = 0;//领取状态
	public String getCond() {
		return cond;
	}
	public String getContext() {
		return context;
	}
	public int getId() {
		return id;
	}
	public byte getRecvState() {
		return recvState;
	}
	public void setRecvState(byte recvState) {
		this.recvState = recvState;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCond(String cond) {
		this.cond = cond;
	}
	public boolean hasId(){
		return (mask_field & __MASK__ID)!= 0;
	}
	public boolean hasCond(){
		return (mask_field & __MASK__COND)!= 0;
	}
	public boolean hasRecvState(){
		return (mask_field & __MASK__RECVSTATE)!= 0;
	}
	public boolean hasContext(){
		return (mask_field & __MASK__CONTEXT)!= 0;
	}
	public static final int __MASK__ID = 1;
	public static final int __MASK__COND = 2;
	public static final int __MASK__CONTEXT = 4;
	public static final int __MASK__RECVSTATE = 8;
	public static final int __MASK__ALL = 15;
	private int mask_field;
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	public void maskReset() {
		mask_field = 0;
	}
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}
	@Override
	public void read(DataInputStream dis) throws IOException {
		{
			// Replaces the whole mask with the sender's. The has* methods then reflect the
			// incoming record, and unflagged fields keep whatever value they held before.
			readMaskInfo(dis);
		}
		if(hasId()){
			id = dis.readInt();
		}
		if(hasCond()){
			cond = dis.readUTF();
		}
		if(hasContext()){
			context = dis.readUTF();
		}
		if(hasRecvState()){
			recvState = dis.readByte();
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		{
			writeMaskInfo(dos);
		}
		if(hasId()){
			dos.writeInt(id);
		}
		if(hasCond()){
			// A null string is sent as the empty string, so it reads back as "" rather than null.
			// writeUTF throws if the encoded text exceeds 65535 bytes.
			dos.writeUTF(cond==null?"":cond);
		}
		if(hasContext()){
			dos.writeUTF(context==null?"":context);
		}
		if(hasRecvState()){
			dos.writeByte(recvState);
		}
	}
}
