/*
 * Serializes an array of ItemList objects behind an int presence mask. Each element is first
 * written to its own byte buffer, then sent as an unsigned-short length followed by those bytes.
 * read slices out exactly that many bytes and lets a fresh ItemList parse them from a separate
 * stream. Framing each element this way keeps the outer stream aligned however much or little
 * ItemList.read consumes.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * @datatype:item
 */
public class MultiItemList implements IRWStream{
	/**
	 * @statig:道具列表
	 */
	public static final int __MASK__ITEMS=1;
	public static final int __MASK__ALL=0x1;
	private int mask_field;
	private data.item.ItemList[] items;
	public MultiItemList()
	{
	}
	public data.item.ItemList[] getItems(){
		return items;
	}
	public void setItems(final data.item.ItemList[] items){
		this.items = items;
	}
	public boolean hasItems(){
		return (this.mask_field & MultiItemList.__MASK__ITEMS) != 0;
	}
	private void readMaskInfo(DataInputStream dis)throws IOException{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(this.mask_field);
	}
	public final void maskReset() {
		this.mask_field = 0;
	}
	public final void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if(hasItems()){
			this.items = null;
			// The element count is a signed short; a count of 0 or less leaves items null.
			final int len_8 = dis.readShort();
			if(len_8 > 0){
				this.items = new data.item.ItemList[len_8];
				for(int i_8 = 0;i_8 < len_8;++i_8)
				{
					int obj_len=dis.readUnsignedShort();
					// The writing side marks a null element with a zero length, and here that slot
					// stays null in the freshly allocated array.
					if(obj_len>0){
					byte[] obj_dat=new byte[obj_len];
					// A single read call may return fewer bytes than asked for, so the buffer
					// is filled completely before parsing.
					dis.readFully(obj_dat);
					ByteArrayInputStream bais=new ByteArrayInputStream(obj_dat);
					DataInputStream objDis=new DataInputStream(bais);
					this.items[i_8] = null;
					this.items[i_8] = new data.item.ItemList();
					this.items[i_8].read(objDis);
					objDis.close();bais.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if(hasItems()){
			final int arr_len_8 = this.items == null ? 0 : this.items.length;
			dos.writeShort(arr_len_8);
			for(int i_8 = 0;i_8 < arr_len_8;++i_8){
				if(this.items[i_8] == null){
					dos.writeShort(0);
				}
				else{
					ByteArrayOutputStream objBaos=new ByteArrayOutputStream();
					DataOutputStream objDos=new DataOutputStream(objBaos);
					this.items[i_8].write(objDos);
					byte[] obj_dat=objBaos.toByteArray();
					objDos.close();objBaos.close();
					// The length is read back unsigned, so an element's encoded form must fit in
					// 65535 bytes.
					dos.writeShort(obj_dat.length);
					dos.write(obj_dat);
				}
			}
		}
	}

}
