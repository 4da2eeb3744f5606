/*
 * Groups a round number, an array of BActor, an array of RoundDetail, a result byte and a flag
 * named nextRounds for binary transfer through IRWStream. It uses the same presence-mask scheme as
 * RoundDetail, with five bits (0 to 4, __MASK__ALL = 0x1F) read and written in ascending bit
 * order. Setters leave the mask alone, so callers must set bits with maskField before write. Each
 * nested BActor or RoundDetail travels as a length-prefixed block, and each RoundDetail carries
 * its own separate mask inside that block.
 */
package data.newBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class RoundInfos implements IRWStream{
	public final static byte RESULT_WIN                          = 0;
	public final static byte RESULT_LOSE                         = 1;
	public final static byte RETURN_TRUE                         = 2;
	
	public final static short TIME_INIT                          = 1 * 1000;
	//--------------------------------------------------------------------
	private byte result;
	private BActor[] actors;
	private boolean nextRounds;
	private RoundDetail[] rDetails;
	private int roundID;
	
	public void setResult( byte result_ )
	{
		result = result_;
	}
	
	public void setNextRounds( boolean nextRounds_ )
	{
		nextRounds = nextRounds_;
	}
	
	public void setRDetails( RoundDetail[] rDetails_ )
	{
		rDetails = rDetails_;
	}
	
	public void setRoundID( int roundID_ )
	{
		roundID = roundID_;
	}
	
	public void setActors( BActor[] actors_ )
	{
		actors = actors_;
	}
	
	public RoundDetail[] getRDetails()
	{
		return rDetails;
	}
	
	public BActor[] getActors()
	{
		return actors;
	}
	
	public byte getResult()
	{
		return result;
	}
	
	public boolean getNextRounds()
	{
		return nextRounds;
	}
	
	public int getRoundID()
	{
		return roundID;
	}
	
	//----------------------------------------------------------------------------------
	public RoundInfos(
	)
	{
	}
	//----------------------------------------------------------------------------------
	public static final int __MASK__ALL = 0x001F;
	public static final int __MASK__ROUNDID = 1<<0;
	public static final int __MASK__ACTORS = 1<<1;
	public static final int __MASK__RDETAILS = 1<<2;
	public static final int __MASK__RESULT = 1<<3;
	public static final int __MASK__NEXTROUNDS = 1<<4;
	/**
	 * Zero on construction, so write emits only the four-byte mask until maskField is called. read
	 * overwrites it with the sender's mask.
	 */
	private int mask_field;
	public boolean hasActors()
	{
		return ( ( mask_field & __MASK__ACTORS ) != 0 );
	}
	public boolean hasRDetails()
	{
		return ( ( mask_field & __MASK__RDETAILS ) != 0 );
	}
	public boolean hasRoundID()
	{
		return ( ( mask_field & __MASK__ROUNDID ) != 0 );
	}
	public boolean hasNextRounds()
	{
		return ( ( mask_field & __MASK__NEXTROUNDS ) != 0 );
	}
	public boolean hasResult()
	{
		return ( ( mask_field & __MASK__RESULT ) != 0 );
	}
	private void readMaskInfo( DataInputStream dis ) throws IOException
	{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo( DataOutputStream dos ) throws IOException
	{
		dos.writeInt( mask_field );
	}
	public void maskReset()
	{
		mask_field = 0;
	}
	public void maskField( int fieldMask )
	{
		mask_field |= fieldMask;
	}
	//----------------------------------------------------------------------------------
	@Override
	public void read(DataInputStream dis) throws java.io.IOException
	{
		DataInputStream entryDis;
		ByteArrayInputStream bais;
		byte[] data;
		int length;
		int count , i;

		// Fields whose bit is clear keep their previous values. Flagged arrays are reset to null,
		// so a count of 0 or below yields null.
		readMaskInfo( dis );
		if ( hasRoundID() )
		{
			roundID	= dis.readInt();
		}
		if ( hasActors() )
		{
			actors = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.actors = new BActor[ count ];
				for ( i = 0; i < count; i++ )
				{
					length = dis.readUnsignedShort();
					if ( length > 0 )
					{
						data = new byte[ length ];
						// The whole block is read before parsing, so all later fields, including
						// the nested RoundDetail masks, stay aligned.
						dis.readFully( data );
						bais = new ByteArrayInputStream( data );
						entryDis = new DataInputStream( bais );
						
						this.actors[i] = null;
						this.actors[i] = new BActor();
						this.actors[i].read( entryDis );
						
						entryDis.close();
						bais.close();
					}
				}
			}
		}
		if ( hasRDetails() )
		{
			rDetails = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.rDetails = new RoundDetail[ count ];
				for ( i = 0; i < count; i++ )
				{
					// A zero length leaves the slot null. Otherwise a new RoundDetail parses the
					// block, reading its own int mask first, so this method never needs to know
					// which inner fields were sent.
					length = dis.readUnsignedShort();
					if ( length > 0 )
					{
						data = new byte[ length ];
						dis.readFully( data );
						bais = new ByteArrayInputStream( data );
						entryDis = new DataInputStream( bais );
						
						this.rDetails[i] = null;
						this.rDetails[i] = new RoundDetail();
						this.rDetails[i].read( entryDis );
						
						entryDis.close();
						bais.close();
					}
				}
			}
		}
		// result and nextRounds are read last, at bits 3 and 4, as one byte each.
		if ( hasResult() )
		{
			result	= dis.readByte();
		}
		if ( hasNextRounds() )
		{
			nextRounds	= dis.readBoolean();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws java.io.IOException
	{
		ByteArrayOutputStream baos;
		DataOutputStream entryDos;
		byte[] data;
		int arrayLength;
		int i;

		// Writes the mask and then only the flagged fields, in the order read expects. A null
		// array under a set bit is sent as count 0.
		writeMaskInfo( dos );
		if ( hasRoundID() )
		{
			dos.writeInt( this.roundID );
		}
		if ( hasActors() )
		{
			arrayLength = ( this.actors==null? 0 : this.actors.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				if ( this.actors[ i ] == null )
				{
					dos.writeShort( 0 );
				}
				else
				{
					baos = new ByteArrayOutputStream();
					entryDos = new DataOutputStream( baos );
					this.actors[ i ].write( entryDos );
					data = baos.toByteArray();
					entryDos.close();
					baos.close();
					dos.writeShort( data.length );
					dos.write( data );
				}
			}
		}
		if ( hasRDetails() )
		{
			arrayLength = ( this.rDetails==null? 0 : this.rDetails.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				if ( this.rDetails[ i ] == null )
				{
					dos.writeShort( 0 );
				}
				else
				{
					// The nested RoundDetail writes into a buffer, so its total size, including
					// its own mask, can be sent first. For example, a RoundDetail flagged only for
					// roundID yields 8 bytes (a four-byte mask and a four-byte id), sent as short
					// 8 followed by those 8 bytes.
					baos = new ByteArrayOutputStream();
					entryDos = new DataOutputStream( baos );
					this.rDetails[ i ].write( entryDos );
					data = baos.toByteArray();
					entryDos.close();
					baos.close();
					dos.writeShort( data.length );
					dos.write( data );
				}
			}
		}
		if ( hasResult() )
		{
			dos.writeByte( this.result );
		}
		if ( hasNextRounds() )
		{
			dos.writeBoolean( this.nextRounds );
		}
	}
}
