/*
 * Holds the outcome of a war case (the two actors, their money and credit rewards, the winning
 * camp and two counts) and encodes it as a binary record with a bitmask prefix. write sends the
 * int mask first, then only the fields whose bits are set, in bit order. read takes the mask off
 * the stream and decodes those same fields in the same order, so the two methods must keep
 * matching field order and widths. Each GameActor is nested as a block with its own length prefix,
 * so its encoding stays self-contained.
 */
package data.activity;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class WarCases implements IRWStream {
	private GameActor winner;
	public GameActor getWinner() {
		return winner;
	}
	/**
	 * None of the setters touch mask_field. Callers must also call maskField with the matching
	 * bit, or write leaves the value out.
	 */
	public void setWinner(GameActor winner) {
		this.winner = winner;
	}
	private GameActor loser;
	public GameActor getLoser() {
		return loser;
	}
	public void setLoser(GameActor loser) {
		this.loser = loser;
	}
	private int winnerRewardMoney;
	public int getWinnerRewardMoney() {
		return winnerRewardMoney;
	}
	public void setWinnerRewardMoney(int winnerRewardMoney) {
		this.winnerRewardMoney = winnerRewardMoney;
	}
	private short loserRewardMoney;
	public short getLoserRewardMoney() {
		return loserRewardMoney;
	}
	public void setLoserRewardMoney(short loserRewardMoney) {
		this.loserRewardMoney = loserRewardMoney;
	}
	private byte winnerCamp;
	public byte getWinnerCamp() {
		return winnerCamp;
	}
	public void setWinnerCamp(byte winnerCamp) {
		this.winnerCamp = winnerCamp;
	}
	private short winnerRewardCredit;
	public short getWinnerRewardCredit() {
		return winnerRewardCredit;
	}
	public void setWinnerRewardCredit(short winnerRewardCredit) {
		this.winnerRewardCredit = winnerRewardCredit;
	}
	private byte loserRewardCredit;
	public byte getLoserRewardCredit() {
		return loserRewardCredit;
	}
	public void setLoserRewardCredit(byte loserRewardCredit) {
		this.loserRewardCredit = loserRewardCredit;
	}
	private byte winnerCurLastedCount;
	public byte getWinnerCurLastedCount() {
		return winnerCurLastedCount;
	}
	public void setWinnerCurLastedCount(byte winnerCurLastedCount) {
		this.winnerCurLastedCount = winnerCurLastedCount;
	}
	private byte finishedLoserLastedCount;
	public byte getFinishedLoserLastedCount() {
		return finishedLoserLastedCount;
	}
	public void setFinishedLoserLastedCount(byte finishedLoserLastedCount) {
		this.finishedLoserLastedCount = finishedLoserLastedCount;
	}
	/**
	 * Each bit selects one field, and bit positions follow the order in which read and write visit
	 * the fields. For example, a mask of 20 (4|16) puts only winnerRewardMoney and winnerCamp on
	 * the wire, as an int then a byte: 4 mask bytes + 4 + 1 = 9 bytes.
	 */
	public static final int __MASK__WINNER = 1<<0;
	public static final int __MASK__LOSER = 1<<1;
	public static final int __MASK__WINNERREWARDMONEY = 1<<2;
	public static final int __MASK__LOSERREWARDMONEY = 1<<3;
	public static final int __MASK__WINNERCAMP = 1<<4;
	public static final int __MASK__WINNERREWARDCREDIT = 1<<5;
	public static final int __MASK__LOSERREWARDCREDIT = 1<<6;
	public static final int __MASK__WINNERCURLASTEDCOUNT = 1<<7;
	public static final int __MASK__FINISHEDLOSERLASTEDCOUNT = 1<<8;

	/**
	 * The low nine bits are set, giving 511, which selects all nine fields.
	 */
	public static final int __MASK__ALL = (1<<9)-1;

	public boolean hasWinner(){
		return (mask_field&__MASK__WINNER) != 0;
	}

	public boolean hasLoser(){
		return (mask_field&__MASK__LOSER) != 0;
	}

	public boolean hasWinnerRewardMoney(){
		return (mask_field&__MASK__WINNERREWARDMONEY) != 0;
	}

	public boolean hasLoserRewardMoney(){
		return (mask_field&__MASK__LOSERREWARDMONEY) != 0;
	}

	public boolean hasWinnerCamp(){
		return (mask_field&__MASK__WINNERCAMP) != 0;
	}

	public boolean hasWinnerRewardCredit(){
		return (mask_field&__MASK__WINNERREWARDCREDIT) != 0;
	}

	public boolean hasLoserRewardCredit(){
		return (mask_field&__MASK__LOSERREWARDCREDIT) != 0;
	}

	public boolean hasWinnerCurLastedCount(){
		return (mask_field&__MASK__WINNERCURLASTEDCOUNT) != 0;
	}

	public boolean hasFinishedLoserLastedCount(){
		return (mask_field&__MASK__FINISHEDLOSERLASTEDCOUNT) != 0;
	}

	/**
	 * Presence bits for the record: read replaces them as a whole, and maskField accumulates them.
	 */
	private int mask_field;

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}

	/**
	 * Needed before preparing a new outgoing record, because maskField only ever adds bits.
	 */
	public void maskReset(){
		mask_field = 0;
	}

	public void maskField(int helper){
		mask_field |= helper;
	}

	/**
	 * Fields whose bit is clear are not touched, so they keep whatever this object held before the
	 * call.
	 */
	public void read(DataInputStream dis) throws IOException{
		readMaskInfo(dis);

		if(hasWinner()){
			// The prefix is read unsigned, matching write's 16-bit writeShort, so blocks of up to
			// 65535 bytes decode. A zero length, which write sends for a null actor, skips
			// decoding and leaves winner unchanged.
			int __size = dis.readUnsignedShort();
			if(__size > 0){
				byte[] __fieldData = new byte[__size];
				// readFully waits until every requested byte has arrived, so GameActor.read
				// always receives the complete encoding.
				dis.readFully(__fieldData);
				ByteArrayInputStream __bis = new ByteArrayInputStream(__fieldData);
				DataInputStream __dis = new DataInputStream(__bis);
				winner = null;
				// A fresh GameActor is decoded from the sliced bytes, so a GameActor.read that
				// consumes fewer bytes than the prefix cannot shift the fields that follow.
				winner = new GameActor();
				winner.read(__dis);
				__dis.close();
				__bis.close();
			}
		}

		if(hasLoser()){
			int __size = dis.readUnsignedShort();
			if(__size > 0){
				byte[] __fieldData = new byte[__size];
				dis.readFully(__fieldData);
				ByteArrayInputStream __bis = new ByteArrayInputStream(__fieldData);
				DataInputStream __dis = new DataInputStream(__bis);
				loser = null;
				loser = new GameActor();
				loser.read(__dis);
				__dis.close();
				__bis.close();
			}
		}

		// Primitive fields follow in the same order and widths as write: int, short, byte, short,
		// byte, byte, byte.
		if(hasWinnerRewardMoney()){
			winnerRewardMoney = dis.readInt();
		}
		if(hasLoserRewardMoney()){
			loserRewardMoney = dis.readShort();
		}
		if(hasWinnerCamp()){
			winnerCamp = dis.readByte();
		}
		if(hasWinnerRewardCredit()){
			winnerRewardCredit = dis.readShort();
		}
		if(hasLoserRewardCredit()){
			loserRewardCredit = dis.readByte();
		}
		if(hasWinnerCurLastedCount()){
			winnerCurLastedCount = dis.readByte();
		}
		if(hasFinishedLoserLastedCount()){
			finishedLoserLastedCount = dis.readByte();
		}
	}

	/**
	 * Writes the mask as a 4-byte big-endian int, then each selected field. A record with
	 * mask_field 0 is just those four bytes.
	 */
	public void write(DataOutputStream dos) throws IOException{
		writeMaskInfo(dos);
		if(hasWinner()){
			// A null actor whose bit is set is sent as a zero length, so the reader still finds
			// the next field where it expects it.
			if(winner==null){
				dos.writeShort(0);
			}else{
				ByteArrayOutputStream __bos = new ByteArrayOutputStream();
				DataOutputStream __dos = new DataOutputStream(__bos);
				winner.write(__dos);
				// The actor is encoded into a buffer first so its byte length is known before
				// being written as the 16-bit prefix. For example, a 12-byte encoding goes out as
				// 0x000C followed by the 12 bytes.
				byte[] __fieldData = __bos.toByteArray();
				__dos.close();
				__bos.close();
				dos.writeShort(__fieldData.length);
				dos.write(__fieldData);
			}
		}
		if(hasLoser()){
			if(loser==null){
				dos.writeShort(0);
			}else{
				ByteArrayOutputStream __bos = new ByteArrayOutputStream();
				DataOutputStream __dos = new DataOutputStream(__bos);
				loser.write(__dos);
				byte[] __fieldData = __bos.toByteArray();
				__dos.close();
				__bos.close();
				dos.writeShort(__fieldData.length);
				dos.write(__fieldData);
			}
		}
		if(hasWinnerRewardMoney()){
			dos.writeInt(winnerRewardMoney);
		}
		if(hasLoserRewardMoney()){
			dos.writeShort(loserRewardMoney);
		}
		if(hasWinnerCamp()){
			dos.writeByte(winnerCamp);
		}
		if(hasWinnerRewardCredit()){
			dos.writeShort(winnerRewardCredit);
		}
		if(hasLoserRewardCredit()){
			dos.writeByte(loserRewardCredit);
		}
		if(hasWinnerCurLastedCount()){
			dos.writeByte(winnerCurLastedCount);
		}
		if(hasFinishedLoserLastedCount()){
			dos.writeByte(finishedLoserLastedCount);
		}
	}

}
