/*
 * Serializes a completion flag and an array of currency awards under a bit mask: the int mask
 * comes first, then the flag as one boolean byte if bit 1 is set, then the awards if bit 2 is set.
 * read consumes the same order, and fields whose bits are clear are neither written nor changed by
 * read.
 */
package data.bloodBattle;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class SeatResult implements IRWStream {

	/**
	 * Set through maskField; calling a setter alone does not put a value on the wire.
	 */
	private int mask;

	public static final int __MASK__ISCOMPLETED = 0x00000001;
	public static final int __MASK__AWARD = 0x00000002;
	public static final int __MASK__ALL = 0x00000003;
	
	
	
	/**
	 * 是否通过
	 */
	private boolean isCompleted = false;
	
	/**
	 * 奖励
	 */
	private Currency[] award = null;

	public boolean getIsCompleted() {
		return isCompleted;
	}
	public Currency[] getAward() {
		return award;
	}
	public void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
	public void setAward(Currency[] award) {
		this.award = award;
	}
	public boolean hasAward() {
		return (mask & 2) != 0;
	}
	public boolean hasIsCompleted() {
		return (mask & 1) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException {

		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {

		dos.writeInt(mask);
	}

	public void maskReset() {
		mask = 0;
	}

	public void maskField(int fieldMask) {
		mask |= fieldMask;
	}
	public void read(DataInputStream dis) throws IOException {
		
		readMaskInfo(dis);

		if(hasIsCompleted()) {

			this.isCompleted = dis.readBoolean();
	 	}
		
		if(hasAward()) {

			this.award = null;
			// Signed short count; zero or less leaves award null, so null and empty arrays both
			// arrive as null.
			int count_award = dis.readShort();
			
			if(count_award > 0)
			{
				this.award = new Currency[count_award];
				
				for(int i=0 ; i<count_award ; i++)
				{
					int length = dis.readUnsignedShort();
					
					// Each award is length-prefixed; a zero length, written for a null entry,
					// leaves that slot null.
					if(length > 0)
					{
						byte[] buf = new byte[length];
						
						dis.readFully(buf);
						ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						DataInputStream dis_t = new DataInputStream(bais);
						this.award[i] = null;
						this.award[i] = new Currency();
						this.award[i].read(dis_t);
						dis_t.close();
						bais.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {

		writeMaskInfo(dos);
		
		if (hasIsCompleted()) {
			
			dos.writeBoolean(isCompleted);
		}
		
		if (hasAward()) {
			
			int count_award = 0;
			
			if(award == null)
			{
				count_award = 0;
			}
			else
			{
				count_award = award.length;
			}
			
			dos.writeShort(count_award);
			
			for(int i=0 ; i<count_award ; i++)
			{

				if(award[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					// Writing the currency into a memory buffer first gives the length that must
					// precede its bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos_t = new DataOutputStream(baos);
					this.award[i].write(dos_t);
					byte[] buf = baos.toByteArray();
					dos_t.close();
					baos.close();
					dos.writeShort(buf.length);
					dos.write(buf);
				}
			}

		}
	}
}
