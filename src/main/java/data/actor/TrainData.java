/*
 * Carries an actor ID, a selection byte and three training shorts as a record whose fields are
 * optional and are preceded by a presence mask. Fields are flagged with maskField before write,
 * which emits the mask int and then each flagged field in bit order. read replaces the mask from
 * the stream and fills only the flagged fields in that order. The wire order is selectTrain,
 * external, stunt, internals, then actorID.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TrainData implements IRWStream {

	public static final int __MASK__SELECTTRAIN = 0x00000001;
	public static final int __MASK__EXTERNAL = 0x00000002;
	public static final int __MASK__STUNT = 0x00000004;
	public static final int __MASK__INTERNALS = 0x00000008;
	public static final int __MASK__ACTORID = 0x00000010;
	/**
	 * 0x1f is the OR of the five bits; with it, write emits 4 + 1 + 2 + 2 + 2 + 4 = 15 bytes.
	 */
	public static final int __MASK__ALL = 0x0000001f;

	// selectTrain
	private byte selectTrain;

	// external
	private short external;

	// stunt
	private short stunt;

	// internals
	private short internals;

	// actorID
	private int actorID;

	// bits of the fields that are read and written
	private int mask_field;

	public short getStunt() {
		return stunt;
	}

	public short getExternal() {
		return external;
	}

	public short getInternals() {
		return internals;
	}

	public int getActorID() {
		return actorID;
	}

	public byte getSelectTrain() {
		return selectTrain;
	}

	public void setInternals(short internals) {
		this.internals = internals;
	}

	public void setActorID(int actorID) {
		this.actorID = actorID;
	}

	public void setStunt(short stunt) {
		this.stunt = stunt;
	}

	public void setSelectTrain(byte selectTrain) {
		this.selectTrain = selectTrain;
	}

	public void setExternal(short external) {
		this.external = external;
	}

	public boolean hasExternal() {
		return (mask_field & __MASK__EXTERNAL) != 0;
	}

	public boolean hasStunt() {
		return (mask_field & __MASK__STUNT) != 0;
	}

	public boolean hasSelectTrain() {
		return (mask_field & __MASK__SELECTTRAIN) != 0;
	}

	public boolean hasActorID() {
		return (mask_field & __MASK__ACTORID) != 0;
	}

	public boolean hasInternals() {
		return (mask_field & __MASK__INTERNALS) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	/**
	 * Clears every flag. This is needed before flagging a fresh message on a reused object,
	 * because maskField only adds bits.
	 */
	public void maskReset() {
		mask_field = 0;
	}

	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	/**
	 * The mask read here replaces any flags set locally, and unflagged fields keep their prior
	 * values, so the has methods describe the last message read.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasSelectTrain()) {
			selectTrain = dis.readByte();
		}
		if (hasExternal()) {
			external = dis.readShort();
		}
		if (hasStunt()) {
			stunt = dis.readShort();
		}
		if (hasInternals()) {
			internals = dis.readShort();
		}
		if (hasActorID()) {
			// actorID holds the highest bit and so comes last; an ID-only message (mask 0x10) is 4
			// + 4 = 8 bytes.
			actorID = dis.readInt();
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasSelectTrain()) {
			dos.writeByte(selectTrain);
		}
		if (hasExternal()) {
			dos.writeShort(external);
		}
		if (hasStunt()) {
			dos.writeShort(stunt);
		}
		if (hasInternals()) {
			dos.writeShort(internals);
		}
		if (hasActorID()) {
			dos.writeInt(actorID);
		}
	}
}
