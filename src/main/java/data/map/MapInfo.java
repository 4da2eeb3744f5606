/*
 * Serializes ten fields behind an int presence mask. write() puts the mask first and then each
 * field whose bit is set, in bit order 1 (mapID) through 512 (dropItems); read() consumes them in
 * that same order. monsterNames and monsterCounts are sent as separate count-prefixed sections,
 * and nothing here checks that their lengths agree. Setters do not touch the mask, so maskField()
 * must mark each field that is to be sent.
 */
package data.map;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MapInfo
  implements IRWStream
{
  /**
   * The ten field bits OR'ed together: 1+2+...+512 = 1023.
   */
  public static final int __MASK__ALL = 1023;
  public static final int __MASK__DROPITEMS = 512;
  public static final int __MASK__ICONID = 16;
  public static final int __MASK__INDEX = 2;
  public static final int __MASK__ISOPEN = 64;
  public static final int __MASK__ISPASS = 8;
  public static final int __MASK__MAPID = 1;
  public static final int __MASK__MAPNAME = 4;
  public static final int __MASK__MONSTERCOUNTS = 256;
  public static final int __MASK__MONSTERNAMES = 128;
  public static final int __MASK__PASSSCORE = 32;
  private short iconID;
  private byte index;
  private boolean isOpen;
  private boolean isPass;
  private short mapID;
  private String mapName;
  private int mask_field;
  private byte[] monsterCounts;
  private String[] monsterNames;
  private byte passScore;
  /**
   * dropItems starts out null and changes only through setDropItems() or a read() with bit 512
   * set.
   */
  private String dropItems = null;


  public String[] getMonsterNames()
  {
    return this.monsterNames;
  }


  public byte getPassScore()
  {
    return this.passScore;
  }


  public boolean getIsPass()
  {
    return this.isPass;
  }


  public boolean getIsOpen()
  {
    return this.isOpen;
  }


  public short getIconID()
  {
    return this.iconID;
  }


  public byte[] getMonsterCounts()
  {
    return this.monsterCounts;
  }


  public String getMapName()
  {
    return this.mapName;
  }


  public String getDropItems()
  {
    return this.dropItems;
  }


  public short getMapID()
  {
    return this.mapID;
  }


  public byte getIndex()
  {
    return this.index;
  }


  public void setDropItems(String dropItems)
  {
    this.dropItems = dropItems;
  }


  public void setMonsterCounts(byte[] arr)
  {
    this.monsterCounts = arr;
  }


  public void setIsOpen(boolean val)
  {
    this.isOpen = val;
  }


  public void setPassScore(byte val)
  {
    this.passScore = val;
  }


  public void setIndex(byte val)
  {
    this.index = val;
  }


  public void setMapID(short val)
  {
    this.mapID = val;
  }


  public void setMonsterNames(String[] arr)
  {
    this.monsterNames = arr;
  }


  public void setIconID(short val)
  {
    this.iconID = val;
  }


  public void setMapName(String val)
  {
    this.mapName = val;
  }


  public void setIsPass(boolean val)
  {
    this.isPass = val;
  }


  public boolean hasIconID()
  {
    return (this.mask_field & 16) != 0;
  }


  public boolean hasPassScore()
  {
    return (this.mask_field & 32) != 0;
  }


  public boolean hasIsOpen()
  {
    return (this.mask_field & 64) != 0;
  }


  public boolean hasMonsterCounts()
  {
    return (this.mask_field & 256) != 0;
  }


  public boolean hasMonsterNames()
  {
    return (this.mask_field & 128) != 0;
  }


  public boolean hasIsPass()
  {
    return (this.mask_field & 8) != 0;
  }


  public boolean hasMapID()
  {
    return (this.mask_field & 1) != 0;
  }


  public boolean hasDropItems()
  {
    return (this.mask_field & 512) != 0;
  }


  public boolean hasMapName()
  {
    return (this.mask_field & 4) != 0;
  }


  public boolean hasIndex()
  {
    return (this.mask_field & 2) != 0;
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


  /**
   * ORs bits in. For example, maskField(1 | 8) = 9 makes write() emit the mask int, mapID as 2
   * bytes and isPass as 1 byte, 7 bytes in all.
   */
  public void maskField(int mask)
  {
    this.mask_field |= mask;
  }


  @Override
  public void read(DataInputStream dis)
  throws IOException
  {
    // Fields whose bit is clear keep their previous values, so a partial update overwrites only
    // what the mask names.
    readMaskInfo(dis);
    if (hasMapID())
    {
      this.mapID = dis.readShort();
    }

    if (hasIndex())
    {
      this.index = dis.readByte();
    }

    if (hasMapName())
    {
      this.mapName = dis.readUTF();
    }

    if (hasIsPass())
    {
      // readBoolean takes one byte and treats any nonzero byte as true.
      this.isPass = dis.readBoolean();
    }

    if (hasIconID())
    {
      this.iconID = dis.readShort();
    }

    if (hasPassScore())
    {
      this.passScore = dis.readByte();
    }

    if (hasIsOpen())
    {
      this.isOpen = dis.readBoolean();
    }

    if (hasMonsterNames())
    {
      this.monsterNames = null;
      // The count is signed; zero or a negative value leaves monsterNames null instead of an empty
      // array.
      int arrLength = dis.readShort();
      if (arrLength > 0)
      {
        this.monsterNames = new String[arrLength];
        for (int i = 0; i < arrLength; i++)
        {
          this.monsterNames[i] = dis.readUTF();
        }
      }
    }

    if (hasMonsterCounts())
    {
      this.monsterCounts = null;
      // Entries are read one byte each after the signed count, and a count of 0 or less leaves the
      // array null.
      int arrLength = dis.readShort();
      if (arrLength > 0)
      {
        this.monsterCounts = new byte[arrLength];
        for (int i = 0; i < arrLength; i++)
        {
          this.monsterCounts[i] = dis.readByte();
        }
      }
    }

    if (hasDropItems())
    {
      this.dropItems = dis.readUTF();
    }
  }



  @Override
  public void write(DataOutputStream dos)
  throws IOException
  {
    writeMaskInfo(dos);
    if (hasMapID())
    {
      dos.writeShort(this.mapID);
    }

    if (hasIndex())
    {
      dos.writeByte(this.index);
    }

    // Null strings go out as empty strings, so they read back as empty, not null. The same holds
    // for each monster name and for dropItems.
    if (hasMapName())
    {
      dos.writeUTF(this.mapName == null ? "" : this.mapName);
    }

    if (hasIsPass())
    {
      dos.writeBoolean(this.isPass);
    }

    if (hasIconID())
    {
      dos.writeShort(this.iconID);
    }

    if (hasPassScore())
    {
      dos.writeByte(this.passScore);
    }

    if (hasIsOpen())
    {
      dos.writeBoolean(this.isOpen);
    }

    if (hasMonsterNames())
    {
      int arrLength;
      // A null array is sent as count 0, which read() turns back into null.
      if (this.monsterNames == null)
      {
        arrLength = 0;
      }
      else
      {
        arrLength = this.monsterNames.length;
      }

      dos.writeShort(arrLength);
      for (int i = 0; i < arrLength; i++)
      {
        dos.writeUTF(this.monsterNames[i] == null ? "" : this.monsterNames[i]);
      }
    }

    if (hasMonsterCounts())
    {
      int arrLength;
      if (this.monsterCounts == null)
      {
        arrLength = 0;
      }
      else
      {
        arrLength = this.monsterCounts.length;
      }

      dos.writeShort(arrLength);
      for (int i = 0; i < arrLength; i++)
      {
        // writeByte keeps the low 8 bits, matching the one-byte readByte on the reading side.
        dos.writeByte(this.monsterCounts[i]);
      }
    }

    if (hasDropItems())
    {
      dos.writeUTF(this.dropItems == null ? "" : this.dropItems);
    }
  }
}
