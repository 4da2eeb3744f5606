/*
 * Carries one change record, made of a type byte and one GameActor, across a DataOutputStream and
 * back. The record starts with an int bitmask that says which of the two fields follow. Callers
 * set bits with maskField, after maskReset if needed, before write. read replaces the mask with
 * the one in the stream, so hasType and hasActor then describe the received record. The actor
 * travels as an unsigned-short byte count followed by its own serialized bytes.
 */
package data.campsWar;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ActorChange implements IRWStream {
	private byte type;
	private GameActor actor;
	/**
	 * Bit 1 marks type and bit 2 marks actor; only maskField, maskReset and read change it.
	 */
	private int mask_field;
	public final static byte TYPE_ADD = 0;
	public final static byte TYPE_DEL = 1;

	public byte getType() {
		return this.type;
	}

	public GameActor getActor() {
		return this.actor;
	}

	public void setType(byte value) {
		this.type = value;
	}

	public void setActor(GameActor value) {
		this.actor = value;
	}

	public boolean hasActor() {
		return (mask_field & __MASK__ACTOR) != 0;
	}

	public boolean hasType() {
		return (mask_field & __MASK__TYPE) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	public static final int __MASK__TYPE = 1;
	public static final int __MASK__ACTOR = 2;
	public static final int __MASK__ALL = 3;
	public void maskReset() {
		mask_field = 0;
	}

	public void maskField(int archiveMask) {
		// Bits accumulate by OR: maskField(__MASK__TYPE) then maskField(__MASK__ACTOR) leaves 3,
		// the same as __MASK__ALL.
		mask_field |= archiveMask;
	}

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasType()) {
			type = dis.readByte();
		}
		if (hasActor()) {
			// A length of 0 is what write emits for a null actor; in that case the current actor
			// field is kept rather than cleared.
			int length = dis.readUnsignedShort();
			if (length > 0) {
				byte[] bytes = new byte[length];
				// Waits for all length bytes, since a stream may return data in pieces.
				dis.readFully(bytes);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(
						bytes);
				DataInputStream objDis = new DataInputStream(byteIn);
				actor = null;
				actor = new GameActor();
				actor.read(objDis);
				objDis.close();
				byteIn.close();
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasType()) {
			dos.writeByte(type);
		}
		if (hasActor()) {
			if (actor == null) {
				dos.writeShort(0);
			} else {
				// The actor is serialized into a buffer first so its byte count can be written
				// ahead of it; writeShort keeps only the low 16 bits of that count.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(byteOut);
				actor.write(objDos);
				byte[] bytes = byteOut.toByteArray();
				objDos.close();
				byteOut.close();
				dos.writeShort(bytes.length);
				dos.write(bytes);
			}
		}
	}

}
