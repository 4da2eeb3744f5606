/*
 * Bundles a type byte, two short ids, a name, a short array and three arrays of actor objects, and
 * serializes them behind an int presence mask. write() emits the mask and then only the sections
 * whose bits are set, in bit order from 1 (mapType) to 128 (mirrorActor); read() expects exactly
 * that order. The short array is written as a count followed by raw values. Each actor array
 * instead gives every element its own length-prefixed byte block, produced by that actor's write()
 * and parsed by its read(). Setters never change the mask, so callers must call maskField() for
 * each field they want sent.
 */
package data.map;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.NpcActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MapData implements IRWStream
{
	public static final short MA_ENTER = 1;
	public static final short MA_LEAVE = -1;
	public static final short MA_NORMAL = 0;
	/**
	 * All eight field bits, 1 through 128, OR'ed together give 255.
	 */
	public static final int __MASK__ALL = 255;
	public static final int __MASK__MAPID = 2;
	public static final int __MASK__MAPNAME = 4;
	public static final int __MASK__MAPRESID = 8;
	public static final int __MASK__MAPTYPE = 1;
	public static final int __MASK__MIRRORACTOR = 128;
	public static final int __MASK__MONSTERS = 32;

	public static final int __MASK__NPCS = 64;

	public static final int __MASK__TPID = 16;

	public static final byte TYPE_CITY = 0;

	public static final byte TYPE_FIELD = 1;
	public static final byte TYPE_BATTLE = 2;
	public static final byte TYPE_BOSS = 3;

	private short mapID;
	private String mapName;
	private short mapResID;
	private byte mapType;
	private int mask_field;
	private AccountActor[] mirrorActor;
	private GameActor[] monsters;
	private NpcActor[] npcs;
	private short[] tpID;

	public MapData()
	{
	}

	public short getMapResID()
	{
		return this.mapResID;
	}

	public String getMapName()
	{
		return this.mapName;
	}

	public short[] getTpID()
	{
		return this.tpID;
	}

	public AccountActor[] getMirrorActor()
	{
		return this.mirrorActor;
	}

	public GameActor[] getMonsters()
	{
		return this.monsters;
	}

	public byte getMapType()
	{
		return this.mapType;
	}

	public short getMapID()
	{
		return this.mapID;
	}

	public NpcActor[] getNpcs()
	{
		return this.npcs;
	}

	public void setMirrorActor(AccountActor[] mirrorActor)
	{
		this.mirrorActor = mirrorActor;
	}

	public void setMonsters(GameActor[] monsters)
	{
		this.monsters = monsters;
	}

	public void setNpcs(NpcActor[] npcs)
	{
		this.npcs = npcs;
	}

	public void setTpID(short[] tpID)
	{
		this.tpID = tpID;
	}

	public void setMapName(String mapName)
	{
		this.mapName = mapName;
	}

	public void setMapType(byte mapType)
	{
		this.mapType = mapType;
	}

	public void setMapID(short mapID)
	{
		this.mapID = mapID;
	}

	public void setMapResID(short mapResID)
	{
		this.mapResID = mapResID;
	}

	public boolean hasMapResID()
	{
		return (this.mask_field & 8) != 0;
	}

	public boolean hasTpID()
	{
		return (this.mask_field & 16) != 0;
	}

	public boolean hasNpcs()
	{
		return (this.mask_field & 64) != 0;
	}

	public boolean hasMonsters()
	{
		return (this.mask_field & 32) != 0;
	}

	public boolean hasMapName()
	{
		return (this.mask_field & 4) != 0;
	}

	public boolean hasMirrorActor()
	{
		return (this.mask_field & 128) != 0;
	}

	public boolean hasMapType()
	{
		return (this.mask_field & 1) != 0;
	}

	public boolean hasMapID()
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
	 * Bits only accumulate. maskReset() is the only way shown to clear them, so reusing an
	 * instance for a new message should start with it.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis)
		throws IOException
	{
		// A field whose bit is clear is left unchanged, so a reused instance can mix freshly read
		// values with earlier ones.
		readMaskInfo(dis);

		if (hasMapType()) {
			this.mapType = dis.readByte();
		}

		if (hasMapID()) {
			this.mapID = dis.readShort();
		}

		if (hasMapName()) {
			this.mapName = dis.readUTF();
		}

		if (hasMapResID()) {
			this.mapResID = dis.readShort();
		}

		if (hasTpID())
		{
			this.tpID = null;
			// The count is signed: zero or a negative value leaves tpID null instead of an empty
			// array. Values follow with no per-element length because each one is a fixed 2 bytes.
			int arrayLength = dis.readShort();

			if (arrayLength > 0)
			{
				this.tpID = new short[arrayLength];

				for (int i = 0; i < arrayLength; i++) {
					this.tpID[i] = dis.readShort();
				}
			}

		}

		if (hasMonsters())
		{
			this.monsters = null;
			int arrayLength = dis.readShort();

			if (arrayLength > 0)
			{
				this.monsters = new GameActor[arrayLength];

				for (int i = 0; i < arrayLength; i++)
				{
					// This is the unsigned 16-bit byte length of one monster; 0 stands for a null
					// entry and leaves the slot null.
					int objLength = dis.readUnsignedShort();

					if (objLength > 0)
					{
						byte[] objData = new byte[objLength];
						// readFully() fills all objLength bytes before the actor is parsed.
						dis.readFully(objData);
						// The private stream confines GameActor.read() to exactly objLength bytes,
						// while the outer stream already sits at the next element's length prefix.
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.monsters[i] = null;
						this.monsters[i] = new GameActor();
						this.monsters[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

		if (hasNpcs())
		{
			this.npcs = null;
			int arrayLength = dis.readShort();

			if (arrayLength > 0)
			{
				this.npcs = new NpcActor[arrayLength];

				for (int i = 0; i < arrayLength; i++)
				{
					// Uses the same length-prefixed layout as monsters, with NpcActor parsing each
					// block.
					int objLength = dis.readUnsignedShort();

					if (objLength > 0)
					{
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.npcs[i] = null;
						this.npcs[i] = new NpcActor();
						this.npcs[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

		if (hasMirrorActor())
		{
			this.mirrorActor = null;
			int arrayLength = dis.readShort();

			if (arrayLength > 0)
			{
				this.mirrorActor = new AccountActor[arrayLength];

				for (int i = 0; i < arrayLength; i++)
				{
					// Uses the same layout again, with AccountActor parsing each block; this is
					// the last section, so nothing follows it.
					int objLength = dis.readUnsignedShort();

					if (objLength > 0)
					{
						byte[] objData = new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.mirrorActor[i] = null;
						this.mirrorActor[i] = new AccountActor();
						this.mirrorActor[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}

	@Override
	public void write(DataOutputStream dos)
		throws IOException
	{
		writeMaskInfo(dos);

		if (hasMapType()) {
			dos.writeByte(this.mapType);
		}

		if (hasMapID()) {
			dos.writeShort(this.mapID);
		}

		if (hasMapName()) {
			dos.writeUTF(this.mapName == null ? "" : this.mapName);
		}

		if (hasMapResID()) {
			dos.writeShort(this.mapResID);
		}

		// One count variable is shared by the four array sections, and each section reassigns it
		// before use.
		int arrLength;
		if (hasTpID())
		{
			// A null array is sent as count 0 and comes back from read() as null.
			if (this.tpID == null) {
				arrLength = 0;
			}
			else
			{
				arrLength = this.tpID.length;
			}
			dos.writeShort(arrLength);

			for (int i = 0; i < arrLength; i++) {
				dos.writeShort(this.tpID[i]);
			}

		}

		if (hasMonsters())
		{
			if (this.monsters == null) {
				arrLength = 0;
			}
			else
			{
				arrLength = this.monsters.length;
			}
			dos.writeShort(arrLength);

			for (int i = 0; i < arrLength; i++)
			{
				ByteArrayOutputStream baos;
				DataOutputStream objDos;
				// A null monster is sent as length 0, which read() maps back to a null slot.
				if (this.monsters[i] == null) {
					dos.writeShort(0);
				}
				else {
					// Serializing into a buffer first gives the byte length that must precede the
					// block.
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					this.monsters[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasNpcs())
		{
			if (this.npcs == null) {
				arrLength = 0;
			}
			else
			{
				arrLength = this.npcs.length;
			}
			dos.writeShort(arrLength);

			for (int i = 0; i < arrLength; i++)
			{
				ByteArrayOutputStream baos;
				DataOutputStream objDos;
				if (this.npcs[i] == null) {
					dos.writeShort(0);
				}
				else {
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					this.npcs[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasMirrorActor())
		{
			if (this.mirrorActor == null) {
				arrLength = 0;
			}
			else
			{
				arrLength = this.mirrorActor.length;
			}
			dos.writeShort(arrLength);

			for (int i = 0; i < arrLength; i++)
			{
				ByteArrayOutputStream baos;
				DataOutputStream objDos;
				if (this.mirrorActor[i] == null) {
					dos.writeShort(0);
				}
				else {
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					this.mirrorActor[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}
}
