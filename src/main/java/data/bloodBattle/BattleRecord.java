package data.bloodBattle;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BattleRecord implements IRWStream
{
	private GameActor challenger = null;	// 挑战者

	private GameActor opponent = null;	// 挑战对象

	private boolean isChallengerWin = false;	// 挑战者是否胜利

	private int battleId = 0;	// 战斗ID

	public GameActor getOpponent()
	{
		return this.opponent;
	}

	public boolean getIsChallengerWin()
	{
		return this.isChallengerWin;
	}

	public GameActor getChallenger()
	{
		return this.challenger;
	}

	public int getBattleId()
	{
		return this.battleId;
	}

	public void setBattleId(int var_battleId)
	{
		this.battleId = var_battleId;
	}

	public void setIsChallengerWin(boolean var_isChallengerWin)
	{
		this.isChallengerWin = var_isChallengerWin;
	}

	public void setChallenger(GameActor var_challenger)
	{
		this.challenger = var_challenger;
	}

	public void setOpponent(GameActor var_opponent)
	{
		this.opponent = var_opponent;
	}

	public static final int __MASK__OPPONENT = 2;	// 挑战对象域

	/**
	 * Bits 1, 2, 4 and 8 mark challenger, opponent, win flag and battle id, and 15 sets all four;
	 * setters do not touch it, so fields must be flagged with maskField before write.
	 */
	private int mask;

	public boolean hasChallenger()
	{
		return (mask & 1) != 0;
	}
	public static final int __MASK__CHALLENGER = 1;	// 挑战者域

	public boolean hasOpponent()
	{
		return (mask & 2) != 0;
	}

	public boolean hasBattleId()
	{
		return (mask & 8) != 0;
	}
	public static final int __MASK__BATTLEID = 8;	// 战斗ID域

	public boolean hasIsChallengerWin()
	{
		return (mask & 4) != 0;
	}
	public static final int __MASK__ISCHALLENGERWIN = 4;	// 挑战者是否胜利域

	public static final int __MASK__ALL = 15;	// 全部字段掩码

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask);
	}

	public void maskReset()
	{
		mask = 0;
	}

	public void maskField(int __mask)
	{
		mask |= __mask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasChallenger())
		{
			// When the length is zero, meaning the sender had no challenger, the existing
			// challenger reference is kept rather than cleared.
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objData = new byte[objLen];
				// Read all objLen bytes, however many calls that takes, so the remaining fields
				// stay aligned.
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				challenger = null;
				challenger = new GameActor();
				// The nested reader sees only objData, so the outer stream is positioned at the
				// next field whatever GameActor.read consumes.
				challenger.read(objDis);
				objDis.close();
				bais.close();
			}
		}
		if (hasOpponent())
		{
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objData = new byte[objLen];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				opponent = null;
				opponent = new GameActor();
				opponent.read(objDis);
				objDis.close();
				bais.close();
			}
		}
		if (hasIsChallengerWin())
		{
			isChallengerWin = dis.readBoolean();
		}
		if (hasBattleId())
		{
			battleId = dis.readInt();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasChallenger())
		{
			// A null actor is sent as length 0, which read treats as absent.
			if (challenger == null)
			{
				dos.writeShort(0);
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				challenger.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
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
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				opponent.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}
		// Example: with mask 12 only the win flag (1 byte) and the battle id (4 bytes) follow the
		// 4 mask bytes.
		if (hasIsChallengerWin())
		{
			dos.writeBoolean(isChallengerWin);
		}
		if (hasBattleId())
		{
			dos.writeInt(battleId);
		}
	}
}
