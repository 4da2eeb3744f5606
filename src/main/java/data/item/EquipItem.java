/*
 * Holds an equipment item's fields and moves them through a binary stream with java.io data
 * streams, sending only the fields whose bit is set in an int presence mask. write puts the mask
 * first, then each flagged field in ascending bit order, from pos (bit 1) to composeMoudelID (bit
 * 1024); read walks the same order, so the two must change together. Setters only store values: a
 * caller must also pass the matching __MASK__ constant to maskField, or write leaves the field
 * out. Each array goes as a signed short count followed by that many elements.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class EquipItem
  extends ItemDetail
  implements IRWStream
{
  /**
   * All eleven field bits OR-ed together, 0x7FF; passing it to maskField makes write send every
   * field.
   */
  public static final int __MASK__ALL = 2047;
  public static final int __MASK__BASE_ATTRIBUTES = 16;
  public static final int __MASK__BASE_ATTRIBUTE_VALUES = 32;
  public static final int __MASK__COMPOSEMOUDELID = 1024;
  public static final int __MASK__DRESSLEVEL = 2;
  public static final int __MASK__DRESSPROF = 4;
  public static final int __MASK__EXPAND_ARRTIBUTE_MAX_VALUES = 512;
  public static final int __MASK__EXPAND_ATTRIBUTES = 64;
  public static final int __MASK__EXPAND_ATTRIBUTE_VALUES = 128;
  public static final int __MASK__POS = 1;
  public static final int __MASK__STARS = 256;
  public static final int __MASK__STRENGTHENLEVEL = 8;
  private int[] base_attribute_values;
  private byte[] base_attributes;
  private int composeMoudelID;
  private short dressLevel;
  private byte dressProf;
  private int[] expand_arrtibute_max_values;
  private int[] expand_attribute_values;
  private byte[] expand_attributes;
  /**
   * Presence bits tested by the has methods; read replaces it from the stream, while maskReset and
   * maskField change it locally. Fields whose bit is clear are neither written nor touched by
   * read, so they keep whatever value they held before.
   */
  private int mask_field;
  private byte pos;
  private byte stars;
  private byte strengthenLevel;
  
  public byte getStars()
  {
    return this.stars;
  }
  
  /**
   * Masks the signed byte to 0..255, so a stored byte of -1 comes back as 255; the other byte
   * getters return the signed value.
   */
  public int getStrengthenLevel()
  {
    return this.strengthenLevel & 0xFF;
  }
  
  /**
   * Returns the stored array itself, not a copy, so changes made through it show up in the next
   * write.
   */
  public int[] getExpand_arrtibute_max_values()
  {
    return this.expand_arrtibute_max_values;
  }
  
  public byte[] getExpand_attributes()
  {
    return this.expand_attributes;
  }
  
  public int[] getBase_attribute_values()
  {
    return this.base_attribute_values;
  }
  
  public byte[] getBase_attributes()
  {
    return this.base_attributes;
  }
  
  public byte getDressProf()
  {
    return this.dressProf;
  }
  
  public int getComposeMoudelID()
  {
    return this.composeMoudelID;
  }
  
  public int[] getExpand_attribute_values()
  {
    return this.expand_attribute_values;
  }
  
  public byte getPos()
  {
    return this.pos;
  }
  
  public short getDressLevel()
  {
    return this.dressLevel;
  }
  
  public void setStars(byte stars)
  {
    this.stars = stars;
  }
  
  /**
   * Stores the given array reference without setting the mask bit; a null array is later written
   * as a zero count.
   */
  public void setExpand_arrtibute_max_values(int[] expand_arrtibute_max_values)
  {
    this.expand_arrtibute_max_values = expand_arrtibute_max_values;
  }
  
  public void setExpand_attribute_values(int[] expand_attribute_values)
  {
    this.expand_attribute_values = expand_attribute_values;
  }
  
  public void setComposeMoudelID(int composeMoudelID)
  {
    this.composeMoudelID = composeMoudelID;
  }
  
  public void setExpand_attributes(byte[] expand_attributes)
  {
    this.expand_attributes = expand_attributes;
  }
  
  public void setDressProf(byte dressProf)
  {
    this.dressProf = dressProf;
  }
  
  public void setDressLevel(short dressLevel)
  {
    this.dressLevel = dressLevel;
  }
  
  public void setPos(byte pos)
  {
    this.pos = pos;
  }
  
  public void setBase_attribute_values(int[] base_attribute_values)
  {
    this.base_attribute_values = base_attribute_values;
  }
  
  public void setStrengthenLevel(byte strengthenLevel)
  {
    this.strengthenLevel = strengthenLevel;
  }
  
  public void setBase_attributes(byte[] base_attributes)
  {
    this.base_attributes = base_attributes;
  }
  
  public boolean hasExpand_attributes()
  {
    return (this.mask_field & 0x40) != 0;
  }
  
  public boolean hasBase_attribute_values()
  {
    return (this.mask_field & 0x20) != 0;
  }
  
  public boolean hasBase_attributes()
  {
    return (this.mask_field & 0x10) != 0;
  }
  
  public boolean hasExpand_arrtibute_max_values()
  {
    return (this.mask_field & 0x200) != 0;
  }
  
  public boolean hasStars()
  {
    return (this.mask_field & 0x100) != 0;
  }
  
  public boolean hasExpand_attribute_values()
  {
    return (this.mask_field & 0x80) != 0;
  }
  
  public boolean hasPos()
  {
    return (this.mask_field & 0x1) != 0;
  }
  
  public boolean hasComposeMoudelID()
  {
    return (this.mask_field & 0x400) != 0;
  }
  
  public boolean hasDressLevel()
  {
    return (this.mask_field & 0x2) != 0;
  }
  
  public boolean hasStrengthenLevel()
  {
    return (this.mask_field & 0x8) != 0;
  }
  
  public boolean hasDressProf()
  {
    return (this.mask_field & 0x4) != 0;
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
  
  /**
   * Clears every presence bit, after which write emits only the mask int 0.
   */
  public void maskReset()
  {
    this.mask_field = 0;
  }
  
  /**
   * ORs bits in and never clears any; for example maskField(__MASK__POS | __MASK__STARS) sets
   * 0x101, so write sends pos and then stars.
   */
  public void maskField(int fieldMask)
  {
    this.mask_field |= fieldMask;
  }
  
  /**
   * Reads the mask first, then each flagged field in the order write uses; a field whose bit is
   * clear keeps its previous value, and an IOException from a short stream can leave the object
   * partly updated.
   */
  public void read(DataInputStream dis)
    throws IOException
  {
    readMaskInfo(dis);
    if (hasPos()) {
      this.pos = dis.readByte();
    }
    if (hasDressLevel()) {
      this.dressLevel = dis.readShort();
    }
    if (hasDressProf()) {
      this.dressProf = dis.readByte();
    }
    if (hasStrengthenLevel()) {
      this.strengthenLevel = dis.readByte();
    }
    int len;
    int i;
    if (hasBase_attributes())
    {
      // The array is dropped before the count is read, so a count of zero or below leaves it null;
      // an empty array written as count 0 therefore reads back as null, not as an empty array.
      this.base_attributes = null;
      len = dis.readShort();
      if (len > 0)
      {
        this.base_attributes = new byte[len];
        for (i = 0; i < len; i++) {
          this.base_attributes[i] = dis.readByte();
        }
      }
    }
    if (hasBase_attribute_values())
    {
      this.base_attribute_values = null;
      len = dis.readShort();
      if (len > 0)
      {
        this.base_attribute_values = new int[len];
        for (i = 0; i < len; i++) {
          this.base_attribute_values[i] = dis.readInt();
        }
      }
    }
    if (hasExpand_attributes())
    {
      this.expand_attributes = null;
      len = dis.readShort();
      if (len > 0)
      {
        this.expand_attributes = new byte[len];
        for (i = 0; i < len; i++) {
          this.expand_attributes[i] = dis.readByte();
        }
      }
    }
    if (hasExpand_attribute_values())
    {
      this.expand_attribute_values = null;
      len = dis.readShort();
      if (len > 0)
      {
        this.expand_attribute_values = new int[len];
        for (i = 0; i < len; i++) {
          this.expand_attribute_values[i] = dis.readInt();
        }
      }
    }
    if (hasStars()) {
      this.stars = dis.readByte();
    }
    if (hasExpand_arrtibute_max_values())
    {
      this.expand_arrtibute_max_values = null;
      len = dis.readShort();
      if (len > 0)
      {
        this.expand_arrtibute_max_values = new int[len];
        for (i = 0; i < len; i++) {
          this.expand_arrtibute_max_values[i] = dis.readInt();
        }
      }
    }
    if (hasComposeMoudelID()) {
      this.composeMoudelID = dis.readInt();
    }
  }
  
  /**
   * Writes the mask, then each field whose bit is set; the sequence must match read exactly, since
   * nothing but the mask and the array counts marks where one field ends and the next begins.
   */
  public void write(DataOutputStream dos)
    throws IOException
  {
    writeMaskInfo(dos);
    if (hasPos()) {
      dos.writeByte(this.pos);
    }
    if (hasDressLevel()) {
      dos.writeShort(this.dressLevel);
    }
    if (hasDressProf()) {
      dos.writeByte(this.dressProf);
    }
    if (hasStrengthenLevel()) {
      dos.writeByte(this.strengthenLevel);
    }
    int len;
    int i;
    if (hasBase_attributes())
    {
      // A null array is sent as count 0 with no elements, which read turns back into null.
      len = this.base_attributes == null ? 0 : this.base_attributes.length;
      dos.writeShort(len);
      for (i = 0; i < len; i++) {
        dos.writeByte(this.base_attributes[i]);
      }
    }
    if (hasBase_attribute_values())
    {
      len = this.base_attribute_values == null ? 0 : this.base_attribute_values.length;
      dos.writeShort(len);
      for (i = 0; i < len; i++) {
        dos.writeInt(this.base_attribute_values[i]);
      }
    }
    if (hasExpand_attributes())
    {
      len = this.expand_attributes == null ? 0 : this.expand_attributes.length;
      dos.writeShort(len);
      for (i = 0; i < len; i++) {
        dos.writeByte(this.expand_attributes[i]);
      }
    }
    if (hasExpand_attribute_values())
    {
      len = this.expand_attribute_values == null ? 0 : this.expand_attribute_values.length;
      dos.writeShort(len);
      for (i = 0; i < len; i++) {
        dos.writeInt(this.expand_attribute_values[i]);
      }
    }
    if (hasStars()) {
      dos.writeByte(this.stars);
    }
    if (hasExpand_arrtibute_max_values())
    {
      len = this.expand_arrtibute_max_values == null ? 0 : this.expand_arrtibute_max_values.length;
      dos.writeShort(len);
      for (i = 0; i < len; i++) {
        dos.writeInt(this.expand_arrtibute_max_values[i]);
      }
    }
    if (hasComposeMoudelID()) {
      dos.writeInt(this.composeMoudelID);
    }
  }
}
