/*
 * Holds one player's state for a two-camp contest and serializes it with a presence mask. The data
 * covers three actor arrays, win, loss and streak counters, two rewards, a time value, camp names,
 * the player's camp, a byte value and two flags. Each field has its own mask bit. write sends the
 * mask and then, in a fixed order, only the fields whose bits are set, and read consumes the same
 * order after taking the mask from the stream. Setters never touch the mask, so a sender must call
 * maskField for every field it wants sent. Each actor array uses a short count, then for each
 * element an unsigned-short byte length and that many bytes.
 */
package data.activity;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 玩家阵营战数据
 */
public class PlayersWarData implements IRWStream {
	/**
	 * Each bit is a distinct power of two from 1 to 32768, one per field, so any combination fits
	 * in the low 16 bits of mask.
	 */
	public static final int __MASK__TOP3 = 1;
	public static final int __MASK__MYWINCOUNT = 2;
	public static final int __MASK__MYLOSECOUNT = 4;
	public static final int __MASK__MYMAXLASTEDCOUNT = 8;
	public static final int __MASK__MYCURLASTEDCOUNT = 16;
	public static final int __MASK__MYCREDITREWARD = 32;
	public static final int __MASK__MYMONEYREWARD = 64;
	public static final int __MASK__TIME = 128;
	public static final int __MASK__CAMP1 = 256;
	public static final int __MASK__CAMP2 = 512;
	public static final int __MASK__CAMP1NAME = 1024;
	public static final int __MASK__CAMP2NAME = 2048;
	public static final int __MASK__MYCAMP = 4096;
	public static final int __MASK__ISENTER = 8192;
	public static final int __MASK__HEARTEN = 16384;
	public static final int __MASK__ISAUTO = 32768;
	/**
	 * 65535 is all sixteen field bits set at once, meaning every field is present.
	 */
	public static final int __MASK__ALL = 65535;

	private GameActor[] camp1;

	private GameActor[] camp2;

	private int time;
	private byte myWinCount;
	private byte myCurLastedCount;
	private byte myLoseCount;
	private byte myMaxLastedCount;
	private short myCreditReward;
	private int myMoneyReward;
	private GameActor[] top3;

	private String camp1Name;

	private String camp2Name;

	private byte myCamp;

	private boolean isEnter;

	private byte hearten;
	private boolean isAuto;

	/**
	 * Bitwise OR of the __MASK__ constants for the fields that are present; read replaces it from
	 * the stream and write sends it unchanged.
	 */
	private int mask;

	/**
	 * @return 是否具有{@link PlayersWarData#top3}属性
	 */
	public boolean hasTop3() {
		return 0 != (this.mask & __MASK__TOP3);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myWinCount}属性
	 */
	public boolean hasMyWinCount() {
		return 0 != (this.mask & __MASK__MYWINCOUNT);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myLoseCount}属性
	 */
	public boolean hasMyLoseCount() {
		return 0 != (this.mask & __MASK__MYLOSECOUNT);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myMaxLastedCount}属性
	 */
	public boolean hasMyMaxLastedCount() {
		return 0 != (this.mask & __MASK__MYMAXLASTEDCOUNT);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myCurLastedCount}属性
	 */
	public boolean hasMyCurLastedCount() {
		return 0 != (this.mask & __MASK__MYCURLASTEDCOUNT);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myCreditReward}属性
	 */
	public boolean hasMyCreditReward() {
		return 0 != (this.mask & __MASK__MYCREDITREWARD);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myMoneyReward}属性
	 */
	public boolean hasMyMoneyReward() {
		return 0 != (this.mask & __MASK__MYMONEYREWARD);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#time}属性
	 */
	public boolean hasTime() {
		return 0 != (this.mask & __MASK__TIME);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#camp1}属性
	 */
	public boolean hasCamp1() {
		return 0 != (this.mask & __MASK__CAMP1);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#camp2}属性
	 */
	public boolean hasCamp2() {
		return 0 != (this.mask & __MASK__CAMP2);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#camp1Name}属性
	 */
	public boolean hasCamp1Name() {
		return 0 != (this.mask & __MASK__CAMP1NAME);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#camp2Name}属性
	 */
	public boolean hasCamp2Name() {
		return 0 != (this.mask & __MASK__CAMP2NAME);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#myCamp}属性
	 */
	public boolean hasMyCamp() {
		return 0 != (this.mask & __MASK__MYCAMP);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#isEnter}属性
	 */
	public boolean hasIsEnter() {
		return 0 != (this.mask & __MASK__ISENTER);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#hearten}属性
	 */
	public boolean hasHearten() {
		return 0 != (this.mask & __MASK__HEARTEN);
	}

	/**
	 * @return 是否具有{@link PlayersWarData#isAuto}属性
	 */
	public boolean hasIsAuto() {
		return 0 != (this.mask & __MASK__ISAUTO);
	}

	/**
	 * The mask is a 4-byte int and must come first on the stream, because every later read depends
	 * on its bits.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask);

	}

	/**
	 * 将所有字段的标记信息重置
	 */
	public void maskReset() {
		mask = 0;
	}

	/**
	 * 标记字段为存在数据
	 *
	 * @param fieldMask
	 */
	public void maskField(int fieldMask) {
		// Bits only accumulate, so call maskReset first to drop fields already marked. Example:
		// maskField(__MASK__TIME | __MASK__MYCAMP) adds 128 | 4096 = 4224.
		this.mask |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis) throws IOException {
		// Fields whose bits are clear in the incoming mask are not reset and keep the values they
		// had before this call.
		readMaskInfo(dis);

		int i = 0, j = 0;

		if (this.hasTop3()) {
			top3 = null;
			// The count is a signed short; zero or a negative value leaves top3 null, so an empty
			// array sent by write comes back as null.
			i = dis.readShort();

			if (i > 0) {
				top3 = new GameActor[i];

				for (i = 0; i < top3.length; ++i) {
					// The element length is read unsigned, from 0 to 65535 bytes; 0 marks a slot
					// that write left null, and that slot stays null here.
					j = dis.readUnsignedShort();

					if (j > 0) {
						byte[] objData = new byte[j];
						// All j bytes are read before the element is parsed, so the next element
						// starts at the right offset.
						dis.readFully(objData);

						// Each element is parsed from its own buffer, so a GameActor that consumes
						// fewer bytes than its length cannot shift the outer stream.
						ByteArrayInputStream objIn = new ByteArrayInputStream(
								objData);
						DataInputStream objDataIn = new DataInputStream(objIn);

						top3[i] = null;
						top3[i] = new GameActor();
						top3[i].read(objDataIn);

						objDataIn.close();
						objIn.close();
					}
				}
			}
		}

		// The four one-byte counters are read in the order win, lose, max lasted, current lasted,
		// matching write rather than the order the fields are declared.
		if (this.hasMyWinCount()) {
			myWinCount = dis.readByte();
		}

		if (this.hasMyLoseCount()) {
			myLoseCount = dis.readByte();
		}

		if (this.hasMyMaxLastedCount()) {
			myMaxLastedCount = dis.readByte();
		}

		if (this.hasMyCurLastedCount()) {
			myCurLastedCount = dis.readByte();
		}

		// The credit reward takes 2 bytes; the money reward and time take 4 bytes each.
		if (this.hasMyCreditReward()) {
			myCreditReward = dis.readShort();
		}

		if (this.hasMyMoneyReward()) {
			myMoneyReward = dis.readInt();
		}

		if (this.hasTime()) {
			time = dis.readInt();
		}

		// camp1 and camp2 use the same count and length-prefixed element layout as top3, with the
		// same null results for a zero count or a zero length.
		if (this.hasCamp1()) {
			camp1 = null;
			i = dis.readShort();

			if (i > 0) {
				camp1 = new GameActor[i];

				for (i = 0; i < camp1.length; ++i) {
					j = dis.readUnsignedShort();

					if (j > 0) {
						byte[] objData = new byte[j];
						dis.readFully(objData);

						ByteArrayInputStream objIn = new ByteArrayInputStream(
								objData);
						DataInputStream objDataIn = new DataInputStream(objIn);

						camp1[i] = null;
						camp1[i] = new GameActor();
						camp1[i].read(objDataIn);

						objDataIn.close();
						objIn.close();
					}
				}
			}
		}

		if (this.hasCamp2()) {
			camp2 = null;
			i = dis.readShort();

			if (i > 0) {
				camp2 = new GameActor[i];

				for (i = 0; i < camp2.length; ++i) {
					j = dis.readUnsignedShort();

					if (j > 0) {
						byte[] objData = new byte[j];
						dis.readFully(objData);

						ByteArrayInputStream objIn = new ByteArrayInputStream(
								objData);
						DataInputStream objDataIn = new DataInputStream(objIn);

						camp2[i] = null;
						camp2[i] = new GameActor();
						camp2[i].read(objDataIn);

						objDataIn.close();
						objIn.close();
					}
				}
			}
		}

		// Names are modified UTF-8 with a 2-byte length prefix, as DataInputStream.readUTF
		// expects.
		if (this.hasCamp1Name()) {
			camp1Name = dis.readUTF();
		}

		if (this.hasCamp2Name()) {
			camp2Name = dis.readUTF();
		}

		if (this.hasMyCamp()) {
			myCamp = dis.readByte();
		}
		// The two booleans take one byte each and read as true for any nonzero byte; hearten sits
		// between them.
		if (hasIsEnter()) {
			isEnter = dis.readBoolean();
		}

		if (this.hasHearten()) {
			hearten = dis.readByte();
		}
		if (this.hasIsAuto()) {
			isAuto = dis.readBoolean();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		int i = 0;

		// The mask goes out first, so the receiver reads exactly the fields whose bits are set
		// here.
		writeMaskInfo(dos);

		if (this.hasTop3()) {
			if (top3 == null) {
				i = 0;
			} else {
				i = top3.length;
			}

			// A null top3 is sent as count 0 with no elements, the same bytes as an empty array.
			dos.writeShort(i);

			for (i = 0; top3 != null && i < top3.length; ++i) {
				if (top3[i] != null) {
					// Each element is written to a temporary buffer first, because its byte length
					// has to precede its data on the stream.
					ByteArrayOutputStream objOut = new ByteArrayOutputStream();
					DataOutputStream objDataOut = new DataOutputStream(objOut);
					top3[i].write(objDataOut);
					byte[] objData = objOut.toByteArray();
					objDataOut.close();
					objOut.close();

					// The length is sent with writeShort and read back with readUnsignedShort, so
					// lengths from 32768 to 65535 also round-trip.
					dos.writeShort(objData.length);

					dos.write(objData);
				} else {
					// A null slot becomes length 0, which read turns back into a null entry.
					dos.writeShort(0);
				}
			}
		}

		// The scalar writes must stay in the same order as in read; swapping two fields of the
		// same size would silently exchange their values on the receiving side.
		if (this.hasMyWinCount()) {
			dos.writeByte(myWinCount);
		}

		if (this.hasMyLoseCount()) {
			dos.writeByte(myLoseCount);
		}

		if (this.hasMyMaxLastedCount()) {
			dos.writeByte(myMaxLastedCount);
		}

		if (this.hasMyCurLastedCount()) {
			dos.writeByte(myCurLastedCount);
		}

		if (this.hasMyCreditReward()) {
			dos.writeShort(myCreditReward);
		}

		if (this.hasMyMoneyReward()) {
			dos.writeInt(myMoneyReward);
		}

		if (this.hasTime()) {
			dos.writeInt(time);
		}

		// A null camp1 or camp2 is sent as count 0, and null elements as length 0, in the same way
		// as top3.
		if (this.hasCamp1()) {
			if (camp1 == null) {
				i = 0;
			} else {
				i = camp1.length;
			}

			dos.writeShort(i);

			for (i = 0; camp1 != null && i < camp1.length; ++i) {
				if (camp1[i] != null) {
					ByteArrayOutputStream objOut = new ByteArrayOutputStream();
					DataOutputStream objDataOut = new DataOutputStream(objOut);
					camp1[i].write(objDataOut);
					byte[] objData = objOut.toByteArray();
					objDataOut.close();
					objOut.close();

					dos.writeShort(objData.length);

					dos.write(objData);
				} else {
					dos.writeShort(0);
				}
			}
		}

		if (this.hasCamp2()) {
			if (camp2 == null) {
				i = 0;
			} else {
				i = camp2.length;
			}

			dos.writeShort(i);

			for (i = 0; camp2 != null && i < camp2.length; ++i) {
				if (camp2[i] != null) {
					ByteArrayOutputStream objOut = new ByteArrayOutputStream();
					DataOutputStream objDataOut = new DataOutputStream(objOut);
					camp2[i].write(objDataOut);
					byte[] objData = objOut.toByteArray();
					objDataOut.close();
					objOut.close();

					dos.writeShort(objData.length);

					dos.write(objData);
				} else {
					dos.writeShort(0);
				}
			}
		}

		if (this.hasCamp1Name()) {
			// A null name is sent as an empty string, so it reads back as "" rather than null.
			dos.writeUTF(camp1Name == null ? "" : camp1Name);
		}

		if (this.hasCamp2Name()) {
			dos.writeUTF(camp2Name == null ? "" : camp2Name);
		}

		// myCamp and hearten take one byte each, and the two booleans are written as a single byte
		// 1 or 0.
		if (this.hasMyCamp()) {
			dos.writeByte(myCamp);
		}

		if (this.hasIsEnter()) {
			dos.writeBoolean(isEnter);
		}
		
		if (this.hasHearten()) {
			dos.writeByte(hearten);
		}

		if (this.hasIsAuto()) {
			dos.writeBoolean(isAuto);
		}
	}

	/**
	 * @return the {@link PlayersWarData#camp1}
	 */
	public GameActor[] getCamp1() {
		// Returns the stored array itself, so changes to its elements affect what write sends
		// later.
		return camp1;
	}

	/**
	 * @return the {@link PlayersWarData#camp2}
	 */
	public GameActor[] getCamp2() {
		return camp2;
	}

	/**
	 * @return the {@link PlayersWarData#time}
	 */
	public int getTime() {
		return time;
	}

	/**
	 * @return the {@link PlayersWarData#myCreditReward}
	 */
	public short getMyCreditReward() {
		return myCreditReward;
	}

	/**
	 * @return the {@link PlayersWarData#myMoneyReward}
	 */
	public int getMyMoneyReward() {
		return myMoneyReward;
	}

	/**
	 * @return the {@link PlayersWarData#hearten}
	 */
	public byte getHearten() {
		return hearten;
	}

	/**
	 * @return the {@link PlayersWarData#isAuto}
	 */
	public boolean getIsAuto() {
		return isAuto;
	}
	
	public boolean getIsEnter(){
		return isEnter;
	}

	/**
	 * @return the {@link PlayersWarData#camp1Name}
	 */
	public String getCamp1Name() {
		return camp1Name;
	}

	/**
	 * @return the {@link PlayersWarData#camp2Name}
	 */
	public String getCamp2Name() {
		return camp2Name;
	}

	/**
	 * @return the {@link PlayersWarData#myCurLastedCount}
	 */
	public byte getMyCurLastedCount() {
		return myCurLastedCount;
	}

	/**
	 * @return the {@link PlayersWarData#myMaxLastedCount}
	 */
	public byte getMyMaxLastedCount() {
		return myMaxLastedCount;
	}

	/**
	 * @return the {@link PlayersWarData#myWinCount}
	 */
	public byte getMyWinCount() {
		return myWinCount;
	}

	/**
	 * @return the {@link PlayersWarData#myLoseCount}
	 */
	public byte getMyLoseCount() {
		return myLoseCount;
	}

	/**
	 * @return the {@link PlayersWarData#myCamp}
	 */
	public byte getMyCamp() {
		return myCamp;
	}

	/**
	 * @return the {@link PlayersWarData#top3}
	 */
	public GameActor[] getTop3() {
		return top3;
	}

	/**
	 * @param top3
	 *            the new {@link PlayersWarData#top3} to set
	 */
	public void setTop3(GameActor[] top3) {
		// Only the field is stored; the matching bit must also be set with maskField, or write
		// skips the field.
		this.top3 = top3;
	}

	/**
	 * @param camp1Name
	 *            the new {@link PlayersWarData#camp1Name} to set
	 */
	public void setCamp1Name(String camp1Name) {
		this.camp1Name = camp1Name;
	}

	/**
	 * Like the other setters, this one leaves mask unchanged, so isAuto is sent only if
	 * __MASK__ISAUTO has been marked.
	 */
	public void setIsAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	/**
	 * @param camp2Name
	 *            the new {@link PlayersWarData#camp2Name} to set
	 */
	public void setCamp2Name(String camp2Name) {
		this.camp2Name = camp2Name;
	}

	/**
	 * @param isEnter
	 *            the new {@link PlayersWarData#isEnter} to set
	 */
	public void setIsEnter(boolean isEnter) {
		this.isEnter = isEnter;
	}
	
	/**
	 * @param myCamp
	 *            the new {@link PlayersWarData#myCamp} to set
	 */
	public void setMyCamp(byte myCamp) {
		this.myCamp = myCamp;
	}

	public void setHearten(byte hearten) {
		this.hearten = hearten;
	}

	/**
	 * @param myMoneyReward
	 *            the new {@link PlayersWarData#myMoneyReward} to set
	 */
	public void setMyMoneyReward(int myMoneyReward) {
		this.myMoneyReward = myMoneyReward;
	}

	/**
	 * @param myLoseCount
	 *            the new {@link PlayersWarData#myLoseCount} to set
	 */
	public void setMyLoseCount(byte myLoseCount) {
		this.myLoseCount = myLoseCount;
	}

	/**
	 * @param myCreditReward
	 *            the new {@link PlayersWarData#myCreditReward} to set
	 */
	public void setMyCreditReward(short myCreditReward) {
		this.myCreditReward = myCreditReward;
	}

	/**
	 * @param myCurLastedCount
	 *            the new {@link PlayersWarData#myCurLastedCount} to set
	 */
	public void setMyCurLastedCount(byte myCurLastedCount) {
		this.myCurLastedCount = myCurLastedCount;
	}

	/**
	 * @param myMaxLastedCount
	 *            the new {@link PlayersWarData#myMaxLastedCount} to set
	 */
	public void setMyMaxLastedCount(byte myMaxLastedCount) {
		this.myMaxLastedCount = myMaxLastedCount;
	}

	/**
	 * @param camp1
	 *            the new {@link PlayersWarData#camp1} to set
	 */
	public void setCamp1(GameActor[] camp1) {
		this.camp1 = camp1;
	}

	/**
	 * @param myWinCount
	 *            the new {@link PlayersWarData#myWinCount} to set
	 */
	public void setMyWinCount(byte myWinCount) {
		this.myWinCount = myWinCount;
	}

	/**
	 * @param camp2
	 *            the new {@link PlayersWarData#camp2} to set
	 */
	public void setCamp2(GameActor[] camp2) {
		this.camp2 = camp2;
	}

	/**
	 * @param time
	 *            the new {@link PlayersWarData#time} to set
	 */
	public void setTime(int time) {
		// time is sent as a 4-byte int, after the money reward and before camp1, only when
		// __MASK__TIME is set.
		this.time = time;
	}

}
