/*
 * Holds sitting state, meaning a time, two experience ints and a boolean, as a record whose fields
 * are optional and whose leading int says which ones are present. Callers set values and flag them
 * with maskField before write, which sends the mask and then each flagged field in bit order. read
 * replaces the mask from the stream and fills only the flagged fields, in the same order.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class SitDownValue implements IRWStream {

	public static final int __MASK__SITTIME = 0x00000001;
	public static final int __MASK__EXP = 0x00000002;
	public static final int __MASK__ISSIT = 0x00000004;
	public static final int __MASK__SECONDSITEXP = 0x00000008;
	/**
	 * 0xf is the OR of the four single bits above; passing it to maskField flags every field for
	 * writing.
	 */
	public static final int __MASK__ALL = 0x0000000f;

	// sitTime
	private int sitTime;

	// exp
	private int exp;

	// isSit
	private boolean isSit;

	// secondSitExp
	private int secondSitExp;

	// bits of the fields that are read and written
	private int mask_field;

	public int getExp() {
		return exp;
	}

	public boolean getIsSit() {
		return isSit;
	}

	public int getSitTime() {
		return sitTime;
	}

	public int getSecondSitExp() {
		return secondSitExp;
	}

	public void setSecondSitExp(int secondSitExp) {
		this.secondSitExp = secondSitExp;
	}

	public void setIsSit(boolean isSit) {
		this.isSit = isSit;
	}

	public void setSitTime(int sitTime) {
		this.sitTime = sitTime;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public boolean hasSitTime() {
		return (mask_field & __MASK__SITTIME) != 0;
	}

	public boolean hasExp() {
		return (mask_field & __MASK__EXP) != 0;
	}

	public boolean hasSecondSitExp() {
		return (mask_field & __MASK__SECONDSITEXP) != 0;
	}

	public boolean hasIsSit() {
		return (mask_field & __MASK__ISSIT) != 0;
	}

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

	/**
	 * A field whose bit is clear in the incoming mask is left untouched, so a reused instance
	 * keeps its earlier value there; check the has methods rather than trusting the getters.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasSitTime()) {
			sitTime = dis.readInt();
		}
		if (hasExp()) {
			exp = dis.readInt();
		}
		if (hasIsSit()) {
			isSit = dis.readBoolean();
		}
		if (hasSecondSitExp()) {
			secondSitExp = dis.readInt();
		}
	}

	/**
	 * Wire order follows bit order: sitTime, exp, isSit, secondSitExp. With mask 0x5, the output
	 * is the 4-byte mask, 4 bytes of sitTime and 1 byte of isSit, 9 bytes in all.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasSitTime()) {
			dos.writeInt(sitTime);
		}
		if (hasExp()) {
			dos.writeInt(exp);
		}
		if (hasIsSit()) {
			dos.writeBoolean(isSit);
		}
		if (hasSecondSitExp()) {
			dos.writeInt(secondSitExp);
		}
	}
}
