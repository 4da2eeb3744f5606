/*
 * Adds four fields to ItemDetail: a byte list of counts, a description string, a JumpMap list and
 * an ItemBase list. They are encoded behind a four-byte presence mask. Fields follow the mask in
 * bit order, needCounts (1), desc (2), jumps (4), items (8), so reader and writer must keep that
 * order. read and write handle only these four fields and call nothing on ItemDetail. Each nested
 * JumpMap and ItemBase record is encoded into a separate buffer and sent with an unsigned-short
 * length, so it can be read back in isolation.
 */
package data.item;

import data.map.JumpMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ComposeItem extends ItemDetail implements IRWStream{
    
    private byte[] needCounts;				// 合成需要的材料个数
    private String desc;					// 合成信息描述
    private ItemBase[] items;				// 合成需要的材料
    private JumpMap[] jumps;				// 材料跳转
    
    public byte[] getNeedCounts() {
		return needCounts;
	}

	public String getDesc() {
		return desc;
	}

	public ItemBase[] getItems() {
		return items;
	}

	public JumpMap[] getJumps() {
		return jumps;
	}

	public void setItems(ItemBase[] items) {
		this.items = items;
	}

	public void setJumps(JumpMap[] jumps) {
		this.jumps = jumps;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setNeedCounts(byte[] needCounts) {
		this.needCounts = needCounts;
	}

	public boolean hasNeedCounts(){
		return (mask_field & __MASK__NEEDCOUNTS)!= 0;
	}
	public boolean hasItems(){
		return (mask_field & __MASK__ITEMS)!= 0;
	}
	public boolean hasJumps(){
		return (mask_field & __MASK__JUMPS)!= 0;
	}
	public boolean hasDesc(){
		return (mask_field & __MASK__DESC)!= 0;
	}
	public static final int __MASK__NEEDCOUNTS = 1;
	public static final int __MASK__DESC = 2;
	public static final int __MASK__JUMPS = 4;
	public static final int __MASK__ITEMS = 8;
	public static final int __MASK__ALL = 15;
	/**
	 * Private to this class; the has* methods here test only this value.
	 */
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
			readMaskInfo(dis);
		}
		if(hasNeedCounts()){
			needCounts = null;
			// Counts are one signed byte each, after a short element count. Zero or a negative
			// count leaves needCounts null.
			int count = dis.readShort();
			if (count > 0) {
				needCounts = new byte[count];
				for (int i = 0; i < count; i++) {
					needCounts[i] = dis.readByte();
				}
			}
		}
		if(hasDesc()){
			desc = dis.readUTF();
		}
		if(hasJumps()){
			jumps = null;
			int count = dis.readShort();
			if (count > 0) {
				jumps = new JumpMap[count];
				for (int i = 0; i < count; i++) {
					// Zero length leaves jumps[i] null, matching the length 0 that write sends for
					// a null entry.
					int itemLen = dis.readUnsignedShort();
					if(itemLen>0){
						byte[] itemData = new byte[itemLen];
						dis.readFully(itemData);
						ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
						DataInputStream itemDis = new DataInputStream(bais);
						jumps[i] = null;
						jumps[i] = new JumpMap();
						jumps[i].read(itemDis);
						itemDis.close();
						bais.close();
					}
				}
			}
		}
		if(hasItems()){
			items = null;
			int count = dis.readShort();
			if (count > 0) {
				// Each material is parsed from its own buffer into a fresh ItemBase. A nested read
				// that stops early only leaves unused bytes in that buffer, not in the outer
				// stream.
				items = new ItemBase[count];
				for (int i = 0; i < count; i++) {
					int itemLen = dis.readUnsignedShort();
					if(itemLen>0){
						byte[] itemData = new byte[itemLen];
						dis.readFully(itemData);
						ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
						DataInputStream itemDis = new DataInputStream(bais);
						items[i] = null;
						items[i] = new ItemBase();
						items[i].read(itemDis);
						itemDis.close();
						bais.close();
					}
				}
			}
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		{
			writeMaskInfo(dos);
		}
		if(hasNeedCounts()){
			int count;
			if (needCounts == null) {
				count = 0;
			} else {
				count = needCounts.length;
			}
			// A null needCounts goes out as count 0, which the reader turns back into null rather
			// than an empty array.
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				dos.writeByte(needCounts[i]);
			}
		}
		if(hasDesc()){
			dos.writeUTF(desc==null?"":desc);
		}
		if(hasJumps()){
			int count;
			if (jumps == null) {
				count = 0;
			} else {
				count = jumps.length;
			}
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				if (jumps[i] == null) {
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream itemDos = new DataOutputStream(baos);
					jumps[i].write(itemDos);
					byte[] itemData = baos.toByteArray();
					itemDos.close();
					baos.close();
					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
		if(hasItems()){
			int count;
			if (items == null) {
				count = 0;
			} else {
				count = items.length;
			}
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				if (items[i] == null) {
					dos.writeShort(0);
				}else{
					// Encoding to memory first yields the length prefix. For example, a material
					// that writes 20 bytes appears as the short 20 then those 20 bytes;
					// readUnsignedShort on the reading side accepts lengths up to 65535.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream itemDos = new DataOutputStream(baos);
					items[i].write(itemDos);
					byte[] itemData = baos.toByteArray();
					itemDos.close();
					baos.close();
					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
	}
}
