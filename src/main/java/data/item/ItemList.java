/*
 * Carries a player's item array, a byte-key array and the player ID, serialized behind a 4-byte
 * presence mask. read and write take the fields in bit order: items (1), keys (2), actor ID (4).
 * Each array goes out as a 16-bit count followed by its entries. Every ItemBase entry is framed by
 * its own unsigned 16-bit length, so a null slot can be sent as 0.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * <p>背包里面每一个格子</p>
 **/
public class ItemList implements IRWStream {
	
	
	/**
	 * 7 sets all three field bits.
	 */
	public static final int __MASK__ALL = 7;
	public static final int __MASK__ITEMS = 1;
	public static final int __MASK__ITEMKEYS = 2;
	public static final int __MASK__ACTORID = 4;
	

	private ItemBase[] items;
	private byte[]  itemKeys;
    //玩家的ID
    private int actorID;
	
    private int mask_field;





    public int getActorID() {
        return actorID;
    }

    public byte[] getItemKeys() {
        return itemKeys;
    }

    public ItemBase[] getItems() {
        return items;
    }


    public ItemList() {
    }

    public void setItems(ItemBase[] items) {
        this.items = items;
    }

    public void setActorID(int actorID) {
        this.actorID = actorID;
    }

    public void setItemKeys(byte[] itemKeys) {
        this.itemKeys = itemKeys;
    }

/////////////////////////////////////////////////////////////////////////////////    


	/**
 	* 是否有 <code>ActorID</code>.
    */
    public boolean hasActorID() {
		return	(mask_field & __MASK__ACTORID)!=0;
	}
    
	/**
 	* 是否有 <code>Items</code>.
    */
    public boolean hasItems() {
		return	(mask_field & __MASK__ITEMS)!=0;
	}
    
	/**
 	* 是否有 <code>ItemKeys</code>.
    */
    public boolean hasItemKeys() {
		return	(mask_field & __MASK__ITEMKEYS)!=0;
	}
    
	private  void readMaskInfo(DataInputStream dis)
		throws   IOException  {
		
		mask_field = dis.readInt();
	
	}
	
	
	private  void writeMaskInfo(DataOutputStream dos)
		throws   IOException {
		
	 	dos.writeInt(mask_field);
		
	}
	
	
	public  final  void  maskReset() {

		mask_field = 0;
	}


	public  final  void  maskField(int fieldMask) {

		mask_field |= fieldMask;
	}
	
	/////////////////////////////////////////////////////////////////////////////////	

	/**
	  *  读取报文
	 **/
	@Override
    public void read(DataInputStream dis)
            throws IOException {

		this.readMaskInfo(dis);
		

		if(hasItems()) {
		    // Cleared first so that a zero or negative count leaves items null instead of the
		    // previous array.
		    items = null;

			// The count is read as signed, so only values from 1 to 32767 produce an array.
			int itemsLength = dis.readShort();
			if (itemsLength > 0) {
				items = new ItemBase[itemsLength];
				for (int i = 0; i < itemsLength; ++i) {
					int objLength = dis.readUnsignedShort();
					// A zero-length entry leaves items[i] null, matching a null slot on the write
					// side.
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
						DataInputStream dataIn = new DataInputStream(byteIn);
						items[i] = null;
						items[i] = new ItemBase();

						items[i].read(dataIn);
						dataIn.close();
						byteIn.close();
					}
				}
			}
         
        }

		if(hasItemKeys()) {
		    // Keys follow the same rule: a count of 0 or below leaves itemKeys null.
		    itemKeys = null;

			int  itemKeysLength = dis.readShort();
			if (itemKeysLength > 0) {
				itemKeys = new byte[itemKeysLength];
				for (int i = 0; i < itemKeysLength; ++i) {
					itemKeys[i] = dis.readByte();
				}
			}
         
        }

		if(hasActorID()) {
		    	
			this.actorID = dis.readInt();
		}

    }

    /**
      *  写报文
     **/
	@Override
    public void write(DataOutputStream dos)
            throws IOException {

		this.writeMaskInfo(dos);
		

		if(hasItems()) {
			int  itemsLength = 0;
			// A null array is sent as count 0, which read turns back into null, not into an empty
			// array.
			if (this.items != null) {
				itemsLength = items.length;
			}
			dos.writeShort(itemsLength);
			for (int i = 0; i < itemsLength; ++i) {
				// Each null slot becomes a 2-byte zero length, so the count still matches the
				// array size.
				if (items[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream dataOut = new DataOutputStream(byteOut);
					items[i].write(dataOut);
					byte[] objData = byteOut.toByteArray();
					dataOut.close();
					byteOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
         
        }

		if(hasItemKeys()) {
			int  itemKeysLength = 0;
			if (this.itemKeys != null) {
				itemKeysLength = itemKeys.length;
			}
			dos.writeShort(itemKeysLength);
			for (int i = 0; i < itemKeysLength; ++i) {
				// Keys go out as bare bytes with no per-entry framing, unlike the items above.
				dos.writeByte(itemKeys[i]);
			}
         
        }

		if(hasActorID()) {
			dos.writeInt(actorID);
		}

    }
	
}
