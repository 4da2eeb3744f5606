/*
 * Converts one battle record, made of two GameActor participants, a boolean result and two ints,
 * to and from a binary stream. A 32-bit mask goes first and says which of the five fields follow.
 * read loads that mask and then only the flagged fields. write sends the mask and then the flagged
 * fields in the same fixed order: challenger, opponent, result, playerNewIndex, battleID. Callers
 * pick what write sends with maskReset and maskField, and each has method tests one bit of the
 * mask.
 */
package data.activity;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class JJCBattle implements IRWStream
{
	/**
	 * All five field bits together: 1+2+4+8+16 = 31.
	 */
	public static final int __MASK__ALL = 31;
	public static final int __MASK__BATTLEID = 16;
	public static final int __MASK__CHALLENGER = 1;

	public static final int __MASK__OPPONENT = 2;

	public static final int __MASK__PLAYERNEWINDEX = 8;

	public static final int __MASK__RESULT = 4;

	private int battleID;

	private GameActor challenger;

	/**
	 * Bit set of the fields present on the wire. read replaces it whole, and maskField only adds
	 * bits to it.
	 */
	private int mask_field;

	private GameActor opponent;

	private int playerNewIndex;

	private boolean result;

	public boolean getResult()
	{
		return result;
	}

	public GameActor getChallenger()
	{
		return challenger;
	}

	public GameActor getOpponent()
	{
		return opponent;
	}

	public int getPlayerNewIndex()
	{
		return playerNewIndex;
	}

	public int getBattleID()
	{
		return battleID;
	}

	public void setPlayerNewIndex(int PlayerNewIndex)
	{
		this.playerNewIndex = PlayerNewIndex;
	}

	public void setBattleID(int battleID)
	{
		this.battleID = battleID;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public void setChallenger(GameActor challenger)
	{
		this.challenger = challenger;
	}

	public void setOpponent(GameActor opponent)
	{
		this.opponent = opponent;
	}

	public boolean hasChallenger()
	{
		return (mask_field & 1) != 0;
	}

	public boolean hasOpponent()
	{
		return (mask_field & 2) != 0;
	}

	public boolean hasBattleID()
	{
		return (mask_field & 16) != 0;
	}

	public boolean hasResult()
	{
		return (mask_field & 4) != 0;
	}

	public boolean hasPlayerNewIndex()
	{
		return (mask_field & 8) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask_field= dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}
	
	public void maskReset()
	{
		mask_field= 0;
	}
	
	/**
	 * ORs bits in and never clears any. For example, after maskReset, maskField(1) and then
	 * maskField(4) leave 5, so write sends challenger and then result.
	 */
	public void maskField(int fieldMask)
	{
		mask_field|= fieldMask;
	}
	
	
	/**
	 * The field order here must mirror write exactly, or every later field is read from the wrong
	 * bytes. Fields whose bit is clear are not read and keep their current values.
	 */
	public void read(DataInputStream dis) throws IOException
    {	
		readMaskInfo(dis);

		if (hasChallenger())
		{
			// Each nested actor is prefixed by an unsigned 16-bit byte count (0 to 65535). A zero
			// count means no actor bytes follow.
			int objLength= dis.readUnsignedShort();
			if (objLength > 0)
			{
				byte[] objData= new byte[objLength];
				dis.readFully(objData);
				// Parsing from a private copy of exactly objLength bytes stops the nested reader
				// from consuming bytes that belong to the following fields.
				ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
				DataInputStream dataIn= new DataInputStream(byteIn);
				
				challenger = null;
				challenger = new GameActor();
				challenger.read(dataIn);
				
				dataIn.close();
				byteIn.close();
			}
		}

		if (hasOpponent())
		{
			int objLength= dis.readUnsignedShort();
			if (objLength > 0)
			{
				byte[] objData= new byte[objLength];
				dis.readFully(objData);
				ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
				DataInputStream dataIn= new DataInputStream(byteIn);
				
				opponent = null;
				opponent = new GameActor();
				opponent.read(dataIn);
				
				dataIn.close();
				byteIn.close();
			}
		}

		if (hasResult())
		{
		   	result = dis.readBoolean();
		}

		if (hasPlayerNewIndex())
		{
		   	playerNewIndex = dis.readInt();
		}

		if (hasBattleID())
		{
		   	battleID = dis.readInt();
		}
	}


	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasChallenger())
		{
			// A null actor is sent as a zero length, so the reader builds no actor and stays
			// aligned.
			if (challenger == null)
			{
				dos.writeShort(0);
			}
			else
			{
		    	// The actor is written to a buffer first so that its byte count is known, because
		    	// the length prefix must come before the bytes.
		    	ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
		    	DataOutputStream dataOut= new DataOutputStream(byteOut);
	    		challenger.write(dataOut);

	    		byte[] objData= byteOut.toByteArray();
	    		
	    		dataOut.close();
	    		byteOut.close();

	    		dos.writeShort(objData.length);
	    		dos.write(objData);
		    }
		}

		if (hasOpponent())
		{
			if (opponent == null)
			{
				dos.writeShort(0);
			}
			else
			{
		    	ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
		    	DataOutputStream dataOut= new DataOutputStream(byteOut);
	    		opponent.write(dataOut);

	    		byte[] objData= byteOut.toByteArray();
	    		
	    		dataOut.close();
	    		byteOut.close();

	    		dos.writeShort(objData.length);
	    		dos.write(objData);
		    }
		}

		if (hasResult())
		{
			dos.writeBoolean(result);
		}

		if (hasPlayerNewIndex())
		{
			dos.writeInt(playerNewIndex);
		}

		if (hasBattleID())
		{
			dos.writeInt(battleID);
		}
    }
}
