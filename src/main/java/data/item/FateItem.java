/*
 * Holds a fate item's attribute, level and experience values and moves them through a binary
 * stream, sending only the fields flagged in an int presence mask. write puts the mask first and
 * then each flagged field in ascending bit order, from attribute (bit 1) to attribute2Value (bit
 * 64), and read consumes them in that same order. Setters do not flag their field, so callers OR
 * the matching __MASK__ constant in through maskField before writing.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FateItem
  extends ItemDetail
  implements IRWStream
{
  /**
   * All seven field bits together, 0x7F.
   */
  public static final int __MASK__ALL = 127;
  public static final int __MASK__ATTRIBUTE = 1;
  public static final int __MASK__ATTRIBUTE2 = 32;
  public static final int __MASK__ATTRIBUTE2VALUE = 64;
  public static final int __MASK__ATTRIBUTEVALUE = 2;
  public static final int __MASK__CUREXP = 8;
  public static final int __MASK__LEVEL = 4;
  public static final int __MASK__UPGRADEEXP = 16;
  public static final int[] QUALITY_EXP = { 0, 30, 60, 120, 720 };
  private byte attribute;
  private byte attribute2 = 0;
  private int attribute2Value = 0;
  private int attributeValue;
  private int curExp;
  private byte level;
  /**
   * Bits tested by the has methods; only flagged fields go on the wire, and read leaves unflagged
   * fields at their earlier values.
   */
  private int mask_field;
  private int upGradeExp;
  
  public byte getAttribute2()
  {
    return this.attribute2;
  }
  
  public int getAttributeValue()
  {
    return this.attributeValue;
  }
  
  public int getCurExp()
  {
    return this.curExp;
  }
  
  public byte getLevel()
  {
    return this.level;
  }
  
  public int getUpGradeExp()
  {
    return this.upGradeExp;
  }
  
  public byte getAttribute()
  {
    return this.attribute;
  }
  
  public int getAttribute2Value()
  {
    return this.attribute2Value;
  }
  
  public void setAttribute2(byte attribute2)
  {
    this.attribute2 = attribute2;
  }
  
  public void setAttribute2Value(int attribute2Value)
  {
    this.attribute2Value = attribute2Value;
  }
  
  public void setUpGradeExp(int upGradeExp)
  {
    this.upGradeExp = upGradeExp;
  }
  
  public void setAttributeValue(int attributeValue)
  {
    this.attributeValue = attributeValue;
  }
  
  public void setAttribute(byte attribute)
  {
    this.attribute = attribute;
  }
  
  public void setCurExp(int curExp)
  {
    this.curExp = curExp;
  }
  
  public void setLevel(byte level)
  {
    this.level = level;
  }
  
  public boolean hasLevel()
  {
    return (this.mask_field & 0x4) != 0;
  }
  
  public boolean hasCurExp()
  {
    return (this.mask_field & 0x8) != 0;
  }
  
  public boolean hasUpGradeExp()
  {
    return (this.mask_field & 0x10) != 0;
  }
  
  public boolean hasAttributeValue()
  {
    return (this.mask_field & 0x2) != 0;
  }
  
  public boolean hasAttribute2Value()
  {
    return (this.mask_field & 0x40) != 0;
  }
  
  public boolean hasAttribute2()
  {
    return (this.mask_field & 0x20) != 0;
  }
  
  public boolean hasAttribute()
  {
    return (this.mask_field & 0x1) != 0;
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
   * Clears all bits, so write would then emit only the mask int 0.
   */
  public void maskReset()
  {
    this.mask_field = 0;
  }
  
  /**
   * Bits accumulate; for example maskField(__MASK__LEVEL) then maskField(__MASK__CUREXP) yields
   * 0xC, so write sends level as one byte and curExp as four.
   */
  public void maskField(int fieldMask)
  {
    this.mask_field |= fieldMask;
  }
  
  /**
   * Mask first, then the flagged fields in the order write emits them; byte fields take one byte
   * and int fields four, so a mask of 0x3 reads five bytes after the mask.
   */
  public void read(DataInputStream dis)
    throws IOException
  {
    readMaskInfo(dis);
    if (hasAttribute()) {
      this.attribute = dis.readByte();
    }
    if (hasAttributeValue()) {
      this.attributeValue = dis.readInt();
    }
    if (hasLevel()) {
      this.level = dis.readByte();
    }
    if (hasCurExp()) {
      this.curExp = dis.readInt();
    }
    if (hasUpGradeExp()) {
      this.upGradeExp = dis.readInt();
    }
    if (hasAttribute2()) {
      this.attribute2 = dis.readByte();
    }
    if (hasAttribute2Value()) {
      this.attribute2Value = dis.readInt();
    }
  }
  
  /**
   * Must stay in step with read, field for field and at the same widths, since the mask is the
   * only framing in the stream.
   */
  public void write(DataOutputStream dos)
    throws IOException
  {
    writeMaskInfo(dos);
    if (hasAttribute()) {
      dos.writeByte(this.attribute);
    }
    if (hasAttributeValue()) {
      dos.writeInt(this.attributeValue);
    }
    if (hasLevel()) {
      dos.writeByte(this.level);
    }
    if (hasCurExp()) {
      dos.writeInt(this.curExp);
    }
    if (hasUpGradeExp()) {
      dos.writeInt(this.upGradeExp);
    }
    if (hasAttribute2()) {
      dos.writeByte(this.attribute2);
    }
    if (hasAttribute2Value()) {
      dos.writeInt(this.attribute2Value);
    }
  }
}
