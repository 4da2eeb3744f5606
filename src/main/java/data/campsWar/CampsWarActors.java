/*
 * Serializes a snapshot of a time int, an actor list, a top3 list and a short array of group
 * numbers, each guarded by one bit of a leading int mask. write emits the present fields in the
 * fixed order time, actors, top3, groupNumbers, and read consumes them in the same order, so the
 * two must change together. Each array starts with a short count, and every actor element is an
 * unsigned-short byte length followed by that many bytes. A zero length stands for a null element.
 * The mask works as in ActorChange: callers build it with maskReset and maskField before write,
 * and read overwrites it.
 */
package data.campsWar;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class CampsWarActors implements IRWStream {
	private GameActor[] actors;
	private GameActor[] top3;
	private int time;
	private short[] groupNumbers;
	/**
	 * Bits: 1 time, 2 actors, 4 top3, 8 groupNumbers; 15 selects all four.
	 */
	private int mask_field;

	public GameActor[] getActors() {
		return this.actors;
	}

	public GameActor[] getTop3() {
		return this.top3;
	}

	public int getTime() {
		return this.time;
	}

	public short[] getGroupNumbers() {
		return this.groupNumbers;
	}
	public void setGroupNumbers(short[] value) {
		this.groupNumbers = value;
	}

	public void setTop3(GameActor[] value) {
		this.top3 = value;
	}

	public void setTime(int value) {
		this.time = value;
	}

	public void setActors(GameActor[] value) {
		this.actors = value;
	}

	public boolean hasTime() {
		return (mask_field & __MASK__TIME) != 0;
	}

	public boolean hasActors() {
		return (mask_field & __MASK__ACTORS) != 0;
	}

	public boolean hasGroupNumbers() {
		return (mask_field & __MASK__GROUPNUMBERS) != 0;
	}

	public boolean hasTop3() {
		return (mask_field & __MASK__TOP3) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	public static final int __MASK__TIME = 1;
	public static final int __MASK__ACTORS = 2;
	public static final int __MASK__TOP3 = 4;
	public static final int __MASK__GROUPNUMBERS = 8;
	public static final int __MASK__ALL = 15;
	public void maskReset() {
		mask_field = 0;
	}

	public void maskField(int archiveMask) {
		mask_field |= archiveMask;
	}

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasTime()) {
			time = dis.readInt();
		}
		if (hasActors()) {
			// The array is cleared before the count is read, so a count of 0 or less leaves it
			// null: an empty array written by write comes back as null.
			actors = null;
			int count = dis.readShort();
			if (count > 0) {
				actors = new GameActor[count];
				for (int index = 0; index < count; index++) {
					int length = dis.readUnsignedShort();
					// A zero length leaves this slot null, matching the 0 that write emits for a
					// null element.
					if (length > 0) {
						byte[] bytes = new byte[length];
						// All length bytes are read before parsing, so every later field stays
						// aligned.
						dis.readFully(bytes);
						ByteArrayInputStream byteIn = new ByteArrayInputStream(
								bytes);
						DataInputStream objDis = new DataInputStream(byteIn);
						actors[index] = null;
						actors[index] = new GameActor();
						actors[index].read(objDis);
						objDis.close();
						byteIn.close();
					}
				}
			}
		}
		if (hasTop3()) {
			// Same layout and null handling as actors above.
			top3 = null;
			int count = dis.readShort();
			if (count > 0) {
				top3 = new GameActor[count];
				for (int index = 0; index < count; index++) {
					int length = dis.readUnsignedShort();
					if (length > 0) {
						byte[] bytes = new byte[length];
						dis.readFully(bytes);
						ByteArrayInputStream byteIn = new ByteArrayInputStream(
								bytes);
						DataInputStream objDis = new DataInputStream(byteIn);
						top3[index] = null;
						top3[index] = new GameActor();
						top3[index].read(objDis);
						objDis.close();
						byteIn.close();
					}
				}
			}
		}
		if (hasGroupNumbers()) {
			groupNumbers = null;
			// Each entry is two bytes after the two-byte count: three group numbers occupy 2 + 3 ×
			// 2 = 8 bytes.
			int count = dis.readShort();
			if (count > 0) {
				groupNumbers = new short[count];
				for (int index = 0; index < count; index++) {
					groupNumbers[index] = dis.readShort();
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasTime()) {
			dos.writeInt(time);
		}
		if (hasActors()) {
			// A null array is written as count 0, which read turns back into null.
			int count;
			if (actors == null) {
				count = 0;
			} else {
				count = actors.length;
			}
			dos.writeShort(count);
			for (int index = 0; index < count; index++) {
				// A null slot is written as length 0 so later elements stay aligned for the
				// reader.
				if (actors[index] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(byteOut);
					actors[index].write(objDos);
					byte[] bytes = byteOut.toByteArray();
					objDos.close();
					byteOut.close();
					// The buffered size goes out before the bytes, letting read call readFully
					// with an exact length.
					dos.writeShort(bytes.length);
					dos.write(bytes);
				}
			}
		}
		if (hasTop3()) {
			int count;
			if (top3 == null) {
				count = 0;
			} else {
				count = top3.length;
			}
			dos.writeShort(count);
			for (int index = 0; index < count; index++) {
				if (top3[index] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(byteOut);
					top3[index].write(objDos);
					byte[] bytes = byteOut.toByteArray();
					objDos.close();
					byteOut.close();
					dos.writeShort(bytes.length);
					dos.write(bytes);
				}
			}
		}
		if (hasGroupNumbers()) {
			int count;
			if (groupNumbers == null) {
				count = 0;
			} else {
				count = groupNumbers.length;
			}
			dos.writeShort(count);
			for (int index = 0; index < count; index++) {
				// Written as raw shorts with no per-item length, so read must know every entry is
				// two bytes.
				dos.writeShort(groupNumbers[index]);
			}
		}
	}

}
