/*
 * Carries an optional ItemBase and an optional Currency and serializes them behind an int presence
 * mask, bit 1 for the item and bit 2 for the currency. Each present object is framed as an
 * unsigned 16-bit byte count followed by its own encoded bytes, so read hands each object only its
 * own block.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GoodsItem
  implements IRWStream
{
  public static final int __MASK__ALL = 3;
  public static final int __MASK__CURRENCY = 2;
  public static final int __MASK__ITEM = 1;
  private Currency currency;
  private ItemBase item;
  /**
   * Set through maskField; setItem and setCurrency do not touch it, so an object stays off the
   * wire until its bit is set.
   */
  private int mask_field;
  
  public ItemBase getItem()
  {
    return this.item;
  }
  
  public Currency getCurrency()
  {
    return this.currency;
  }
  
  public void setCurrency(Currency currency)
  {
    this.currency = currency;
  }
  
  public void setItem(ItemBase item)
  {
    this.item = item;
  }
  
  public boolean hasItem()
  {
    return (this.mask_field & 0x1) != 0;
  }
  
  public boolean hasCurrency()
  {
    return (this.mask_field & 0x2) != 0;
  }
  
  private void readMaskInfo(DataInputStream dis)
    throws IOException
  {
    this.mask_field = dis.readInt();
  }
  
  private void writeMaskInfo(DataOutputStream dos)
    throws IOException
  {
    dos.writeInt(this.mask_field);
  }
  
  public void maskReset()
  {
    this.mask_field = 0;
  }
  
  public void maskField(int fieldMask)
  {
    this.mask_field |= fieldMask;
  }
  
  /**
   * A block length of 0 skips the object and leaves the field as it was, so a null written by
   * write does not clear the field on read.
   */
  public void read(DataInputStream dis)
    throws IOException
  {
    readMaskInfo(dis);
    int objLen;
    byte[] objData;
    ByteArrayInputStream bais;
    DataInputStream objDis;
    if (hasItem())
    {
      objLen = dis.readUnsignedShort();
      if (objLen > 0)
      {
        objData = new byte[objLen];
        // readFully pulls the whole block or throws EOFException, and parsing from a separate
        // stream keeps ItemBase.read from running into the currency block; any bytes it leaves
        // unread are dropped.
        dis.readFully(objData);
        bais = new ByteArrayInputStream(objData);
        objDis = new DataInputStream(bais);
        this.item = null;
        this.item = new ItemBase();
        this.item.read(objDis);
        objDis.close();
        bais.close();
      }
    }
    if (hasCurrency())
    {
      objLen = dis.readUnsignedShort();
      if (objLen > 0)
      {
        objData = new byte[objLen];
        dis.readFully(objData);
        bais = new ByteArrayInputStream(objData);
        objDis = new DataInputStream(bais);
        this.currency = null;
        this.currency = new Currency();
        this.currency.read(objDis);
        objDis.close();
        bais.close();
      }
    }
  }
  
  /**
   * Encodes each present object into a memory buffer first, because its length must precede its
   * bytes; a null object is written as length 0.
   */
  public void write(DataOutputStream dos)
    throws IOException
  {
    writeMaskInfo(dos);
    byte[] objData;
    ByteArrayOutputStream baos;
    DataOutputStream objDos;
    if (hasItem())
    {
      if (this.item == null)
      {
        dos.writeShort(0);
      }
      else
      {
        baos = new ByteArrayOutputStream();
        objDos = new DataOutputStream(baos);
        this.item.write(objDos);
        objData = baos.toByteArray();
        objDos.close();
        baos.close();
        dos.writeShort(objData.length);
        dos.write(objData);
      }
    }
    if (hasCurrency()) {
      if (this.currency == null)
      {
        dos.writeShort(0);
      }
      else
      {
        baos = new ByteArrayOutputStream();
        objDos = new DataOutputStream(baos);
        this.currency.write(objDos);
        objData = baos.toByteArray();
        objDos.close();
        baos.close();
        dos.writeShort(objData.length);
        dos.write(objData);
      }
    }
  }
}
