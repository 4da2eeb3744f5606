/*
 * GardenInfo carries an array of Field and an array of PlantSeed behind an int presence mask.
 * write emits the mask, then each flagged array as a signed-short element count. Each element
 * follows as an unsigned-short byte length and the bytes from that element's own write. read
 * reverses this, giving each element its own buffered stream, so every nested object reads its own
 * mask from its block. Fields come before plant seeds in both directions.
 */
package data.garden;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GardenInfo implements IRWStream {
	public static final int __MASK__FIELDS = 0x01;
	public static final int __MASK__PLANTSEEDS = 0x02;

	/**
	 * The OR of the two array bits: 0x01 | 0x02 = 0x03.
	 */
	public static final int __MASK__ALL = 0x03;
	private Field[] fields = null;
	private PlantSeed[] plantSeeds = null;

	public Field[] getFields() {
		return this.fields;
	}

	public PlantSeed[] getPlantSeeds() {
		return this.plantSeeds;
	}

	public void setFields(Field[] fields) {
		this.fields = fields;
	}

	public void setPlantSeeds(PlantSeed[] plantSeeds) {
		this.plantSeeds = plantSeeds;
	}

	public boolean hasPlantSeeds() {
		return (this.mask_field & __MASK__PLANTSEEDS) != 0;
	}

	public boolean hasFields() {
		return (this.mask_field & __MASK__FIELDS) != 0;
	}

	/**
	 * Bitmask of arrays present; set with maskField before write, replaced by read.
	 */
	private int mask_field;

	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask_field);
	}

	public void maskReset() {
		this.mask_field = 0;
	}

	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (this.hasFields()) {
			// Cleared first so that a count of zero or less yields null rather than stale data.
			fields = null;
			// The count is signed; values of 0 or below create no array and read no elements.
			int len = dis.readShort();
			if (len > 0) {
				fields = new Field[len];
				for (int i = 0; i < len; i++) {
					int itemLen = dis.readUnsignedShort();
					// Zero length stands for a null element written by write; the slot is left
					// null.
					if (itemLen > 0) {
						byte[] itemData = new byte[itemLen];
						// The element's bytes are read in full before parsing, so a Field that
						// consumes fewer bytes cannot shift the next element's length prefix.
						dis.readFully(itemData);

						ByteArrayInputStream bais = new ByteArrayInputStream(
								itemData);
						DataInputStream itemDis = new DataInputStream(bais);

						fields[i] = null;
						fields[i] = new Field();
						fields[i].read(itemDis);

						itemDis.close();
						bais.close();
					}
				}
			}
		}
		if (this.hasPlantSeeds()) {
			plantSeeds = null;
			int len = dis.readShort();
			if (len > 0) {
				plantSeeds = new PlantSeed[len];
				for (int i = 0; i < len; i++) {
					int itemLen = dis.readUnsignedShort();
					if (itemLen > 0) {
						byte[] itemData = new byte[itemLen];
						dis.readFully(itemData);

						ByteArrayInputStream bais = new ByteArrayInputStream(
								itemData);
						DataInputStream itemDis = new DataInputStream(bais);

						plantSeeds[i] = null;
						plantSeeds[i] = new PlantSeed();
						plantSeeds[i].read(itemDis);

						itemDis.close();
						bais.close();
					}
				}
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (this.hasFields()) {
			// A null array becomes count 0, and an empty array does too; both read back as null.
			int arrLen = fields == null ? 0 : fields.length;
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				if (fields[i] == null) {
					dos.writeShort(0);
				} else {
					// Buffering the element lets its byte length be written before its data.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream _dos = new DataOutputStream(baos);
					fields[i].write(_dos);

					byte[] itemData = baos.toByteArray();

					_dos.close();
					baos.close();

					// The reading side uses readUnsignedShort, so each element must serialize to
					// at most 65535 bytes.
					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
		if (this.hasPlantSeeds()) {
			int arrLen = plantSeeds == null ? 0 : plantSeeds.length;
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				if (plantSeeds[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream _dos = new DataOutputStream(baos);
					// Same buffered, length-prefixed scheme as fields, so PlantSeed.write writes
					// its own mask inside the block.
					plantSeeds[i].write(_dos);

					byte[] itemData = baos.toByteArray();

					_dos.close();
					baos.close();

					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
	}

}
