/*
 * Describes a reward entry and writes it with an int presence mask followed by the flagged fields
 * in a fixed order. That order is reward ID as an int, name and description as UTF strings, a list
 * of ItemBase records, a status byte and a delay as a long. The item list is nested as in
 * FunctionNoticeList: each ItemBase is written to its own buffer and sent behind an unsigned-short
 * length. Setters fill values, maskField marks what to send, and read replaces the mask before
 * parsing.
 */
package data.function;

import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class RewardItem implements IRWStream {

	/**
	 * Byte codes defined beside receiveStauts; read and write pass the status byte through without
	 * checking it against them.
	 */
	public static final byte STAUS_RECEIVED  = 0;
	public static final byte STAUS_NOT_OPEN  = 1;
	public static final byte STAUS_NOT_RECV  = 2;
	public static final byte STAUS_TIME_OUT  = 3;

	public static final int __MASK__REWARDID = 1 << 0;
	public static final int __MASK__NAME = 1 << 1;
	public static final int __MASK__REWARDDESC = 1 << 2;
	public static final int __MASK__REWARDITEMS = 1 << 3;
	public static final int __MASK__RECEIVESTAUTS = 1 << 4;
	public static final int __MASK__DELAYTIME = 1 << 5;
	/**
	 * Equals 63, bits 0 through 5.
	 */
	public static final int __MASK__ALL =  __MASK__REWARDID 
			| __MASK__NAME 
			| __MASK__REWARDDESC 
			| __MASK__REWARDITEMS 
			| __MASK__RECEIVESTAUTS 
			| __MASK__DELAYTIME ;

	public ItemBase[] getRewardItems() {
		return rewardItems;
	}

	public String getName() {
		return name;
	}

	public String getRewardDesc() {
		return rewardDesc;
	}

	public byte getReceiveStauts() {
		return receiveStauts;
	}

	public long getDelayTime() {
		return delayTime;
	}

	public int getRewardID() {
		return rewardID;
	}

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	public void setRewardItems(ItemBase[] rewardItems) {
		this.rewardItems = rewardItems;
	}

	public void setRewardID(int rewardID) {
		this.rewardID = rewardID;
	}

	public void setReceiveStauts(byte receiveStauts) {
		this.receiveStauts = receiveStauts;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasRewardDesc() {
		return (mask_field & __MASK__REWARDDESC) != 0;
	}

	public boolean hasReceiveStauts() {
		return (mask_field & __MASK__RECEIVESTAUTS) != 0;
	}

	public boolean hasRewardItems() {
		return (mask_field & __MASK__REWARDITEMS) != 0;
	}

	public boolean hasName() {
		return (mask_field & __MASK__NAME) != 0;
	}

	public boolean hasDelayTime() {
		return (mask_field & __MASK__DELAYTIME) != 0;
	}

	public boolean hasRewardID() {
		return (mask_field & __MASK__REWARDID) != 0;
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

	/**
	 * Bits are ORed in and never cleared here, so call maskReset before reusing an object to send
	 * a different subset.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	private int rewardID;
	private String name;
	private String rewardDesc;
	private ItemBase[] rewardItems;
	private byte receiveStauts;
	private long delayTime;
	private int mask_field;

	/**
	 * Read order must mirror write; a field whose bit is clear is absent from the stream and keeps
	 * its prior value in the object.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasRewardID()) {
			rewardID = dis.readInt();
		}
		if (hasName()) {
			name = dis.readUTF();
		}
		if (hasRewardDesc()) {
			rewardDesc = dis.readUTF();
		}
		if (hasRewardItems()) {
			// Cleared first, so a count of zero or below leaves null instead of the previous
			// array.
			rewardItems  = null;
			int len = dis.readShort();
			if(len>0){
				rewardItems  = new ItemBase[len];
				for(int i=0;i<len;i++){
					int objLen = dis.readUnsignedShort();
					// A zero length marks an item that write sent as null, so that slot stays
					// null.
					if (objLen > 0) {
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						rewardItems[i] = null;
						rewardItems[i] = new ItemBase();
						rewardItems[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasReceiveStauts()) {
			receiveStauts = dis.readByte();
		}
		if (hasDelayTime()) {
			delayTime = dis.readLong();
		}
	}

	/**
	 * Null strings are sent as empty strings because writeUTF cannot take null.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasRewardID()) {
			dos.writeInt(rewardID);
		}
		if (hasName()) {
			dos.writeUTF(name == null ? "" : name);
		}
		if (hasRewardDesc()) {
			dos.writeUTF(rewardDesc == null ? "" : rewardDesc);
		}
		if (hasRewardItems()) {
			int len = (rewardItems == null ? 0 : rewardItems.length);
			dos.writeShort(len);
			for (int i = 0; i < len; i++) {
				if (rewardItems[i] == null) {
					dos.writeShort(0);
				} else {
					// Buffering each item lets its byte length be written before it; an item whose
					// write produces 12 bytes is sent as short 12, then those 12 bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					rewardItems[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		// Status and delay come after the item list, so a reader must consume the whole list
		// before reaching them.
		if (hasReceiveStauts()) {
			dos.writeByte(receiveStauts);
		}
		if (hasDelayTime()) {
			dos.writeLong(delayTime);
		}
	}

}
