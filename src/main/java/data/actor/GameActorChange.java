/*
 * Holds an add-or-remove change for one GameActor and moves it over a DataInput/DataOutput stream.
 * A mask written first says which of the two parts follow. A sender sets state or actor, then
 * calls maskField with the matching bit before write, and read restores only the parts whose bits
 * arrive.
 */
package data.actor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GameActorChange implements IRWStream
{
	public static final byte STATE_ADD = 0;
	public static final byte STATE_DEL = 1;
	
	public static final int __MASK__STATE = 1;
	public static final int __MASK__ACTOR = 2;
	/**
	 * Union of the two bits above: 1 | 2 = 3.
	 */
	public static final int __MASK__ALL = 3;
	
	private byte state;
	private GameActor actor;
	
	private int mask_field;
	
	public GameActorChange()
	{
		
	}
	
	public byte getState()
	{
		return state;
	}
	
	public GameActor getActor()
	{
		return actor;
	}
	
	public void setState(byte state)
	{
		this.state = state;
	}
	
	public void setActor(GameActor actor)
	{
		this.actor = actor;
	}
	
	public boolean hasActor()
	{
		return (mask_field & __MASK__ACTOR) != 0;
	}
	
	public boolean hasState()
	{
		return (mask_field & __MASK__STATE) != 0;
	}
	
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(this.mask_field);
	}
	public void maskReset()
	{
		this.mask_field = 0x00000000;
	}
	/**
	 * ORs bits in without clearing others; the setters leave the mask alone, so a value set
	 * without its bit is not written.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}	
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		this.readMaskInfo(dis);

		if( hasState() )
			this.state = dis.readByte();
		
		if( hasActor() )
		{
			int objLen = dis.readUnsignedShort();
			// A zero length reads no actor bytes and leaves any earlier actor in place.
			if( objLen > 0 )
			{
				byte[] objDat = new byte[objLen];
				dis.readFully(objDat);
				
				ByteArrayInputStream objBais = new ByteArrayInputStream(objDat);
				DataInputStream objDis = new DataInputStream(objBais);
				
				this.actor = null;
				this.actor = new GameActor();
				this.actor.read(objDis);
				
				objDis.close();
				objBais.close();				
			}
		}		
	}
	
	@Override
	public void write(DataOutputStream dos) throws IOException 
	{
		this.writeMaskInfo(dos);
		
		if( hasState() )
			dos.writeByte(state);

		if( hasActor() )
		{			
			// A null actor goes out as length 0, which read then skips.
			if( this.actor == null )
			{
				dos.writeShort(0);
			}
			else
			{
				// The actor is encoded into its own buffer first so its byte count can come before
				// it; that count must fit the unsigned 16-bit range read expects.
				ByteArrayOutputStream objBaos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(objBaos);						
				this.actor.write(objDos);					
				byte[] objDat = objBaos.toByteArray();	
				objDos.close();
				objBaos.close();
				
				dos.writeShort(objDat.length);						
				dos.write(objDat);
			}							
		}	
	}		
}
