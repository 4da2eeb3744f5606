/*
 * Carries three short ids and a name string and serializes them behind an int presence mask.
 * write() emits the mask, then each field whose bit is set, in the order cityMapID (1), fieldMapID
 * (2), mapName (4), npcID (8); read() consumes them in that same order. Setters leave the mask
 * alone, so maskField() must mark a field before it can be written.
 */
package data.map;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class JumpMap implements IRWStream
{
	public static final int __MASK__ALL = 15;
	public static final int __MASK__CITYMAPID = 1;
	public static final int __MASK__FIELDMAPID = 2;
	public static final int __MASK__MAPNAME = 4;
	public static final int __MASK__NPCID = 8;

	private short cityMapID;
	private short fieldMapID;
	private String mapName;
	private int mask_field;
	private short npcID;

	public short getFieldMapID()
	{
		return this.fieldMapID;
	}

	public String getMapName()
	{
		return this.mapName;
	}

	public short getCityMapID()
	{
		return this.cityMapID;
	}

	public short getNpcID()
	{
		return this.npcID;
	}

	public void setNpcID(short npcID)
	{
		this.npcID = npcID;
	}

	public void setMapName(String mapName)
	{
		this.mapName = mapName;
	}

	public void setCityMapID(short cityMapID)
	{
		this.cityMapID = cityMapID;
	}

	public void setFieldMapID(short fieldMapID)
	{
		this.fieldMapID = fieldMapID;
	}

	public boolean hasCityMapID()
	{
		return (this.mask_field & 1) != 0;
	}

	public boolean hasFieldMapID()
	{
		return (this.mask_field & 2) != 0;
	}

	public boolean hasNpcID()
	{
		return (this.mask_field & 8) != 0;
	}

	public boolean hasMapName()
	{
		return (this.mask_field & 4) != 0;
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
	 * ORs bits in; for example, maskField(1 | 4) = 5 sends only cityMapID and mapName.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis)
		throws IOException
	{
		readMaskInfo(dis);

		if (hasCityMapID()) {
			this.cityMapID = dis.readShort();
		}

		if (hasFieldMapID()) {
			this.fieldMapID = dis.readShort();
		}

		// readUTF reads a 2-byte length followed by modified UTF-8, which matches the writeUTF
		// call in write().
		if (hasMapName()) {
			this.mapName = dis.readUTF();
		}

		if (hasNpcID())
			this.npcID = dis.readShort();
	}

	@Override
	public void write(DataOutputStream dos)
		throws IOException
	{
		writeMaskInfo(dos);

		if (hasCityMapID()) {
			dos.writeShort(this.cityMapID);
		}

		if (hasFieldMapID()) {
			dos.writeShort(this.fieldMapID);
		}

		if (hasMapName()) {
			// A null name is sent as an empty string, so after a round trip it reads back as empty
			// rather than null.
			dos.writeUTF(this.mapName == null ? "" : this.mapName);
		}

		if (hasNpcID())
			dos.writeShort(this.npcID);
	}
}
