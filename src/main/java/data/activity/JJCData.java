/*
 * Converts a snapshot of seven values to and from a binary stream: a win count, an array of
 * Currency rewards, a time-reward string, an array of opponent GameActors, a remaining-count byte,
 * an array of JJCBattle records and an int named battleCD. It uses the same 32-bit presence mask
 * as JJCBattle, written first and tested by the has methods. Each array is sent as a 16-bit count
 * followed by length-prefixed elements. At the end of read the battle records are moved from the
 * array into jjcBattleList, which getJjcBattleList exposes and clear empties.
 */
package data.activity;

import data.actor.GameActor;
import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mgui.app.net.IRWStream;

public class JJCData implements IRWStream
{
	/**
	 * Every field bit together: 1+2+4+8+16+32+64 = 127.
	 */
	public static final int __MASK__ALL = 127;

	public static final int __MASK__BATTLECD = 64;
	public static final int __MASK__JJCBATTLES = 32; //竞技场战报

	public static final int __MASK__MYWINCOUNT = 1;  //胜场数

	public static final int __MASK__OPPONENTS = 8; //对方信息列表（角色）
	public static final int __MASK__REWARDS = 2; //奖励
	public static final int __MASK__SURPLUSCOUNT = 16; //剩余挑战次数
	public static final int __MASK__TIMEREWARD = 4;

	private int battleCD;

	/**
	 * Only a staging area. read moves its contents into jjcBattleList and sets it to null, so
	 * getJJCBattles returns null after any read.
	 */
	private JJCBattle[] JJCBattles;  //竞技场战报

	private int mask_field;
	private short myWinCount;

	private GameActor[] opponents; //对方信息列表（角色）

	private Currency[] rewards; //奖励
	private byte surplusCount; //剩余挑战次数
	private String timeReward;
	/**
	 * Created once per object and never replaced. read clears and refills it, and clear empties
	 * it, so a caller holding the reference sees those changes.
	 */
	private ArrayList<JJCBattle> jjcBattleList = new ArrayList<JJCBattle>();

	public Currency[] getRewards()
	{
		return rewards;
	}

	public JJCBattle[] getJJCBattles()
	{
		return JJCBattles;
	}

	public String getTimeReward()
	{
		return timeReward;
	}

	public byte getSurplusCount()
	{
		return surplusCount;
	}

	public short getMyWinCount()
	{
		return myWinCount;
	}

	public GameActor[] getOpponents()
	{
		return opponents;
	}

	public int getBattleCD()
	{
		return battleCD;
	}

	public void setOpponents(GameActor[] opponents)
	{
		this.opponents = opponents;
	}

	public void setJJCBattles(JJCBattle[] jJCBattles)
	{
		this.JJCBattles = jJCBattles;
	}

	public void setBattleCD(int battleCD)
	{
		this.battleCD = battleCD;
	}

	public void setSurplusCount(byte surplusCount)
	{
		this.surplusCount = surplusCount;
	}

	public void setMyWinCount(short MyWinCount)
	{
		this.myWinCount = MyWinCount;
	}

	public void setRewards(Currency[] rewards)
	{
		this.rewards = rewards;
	}

	public void setTimeReward(String TimeReward)
	{
		this.timeReward = TimeReward;
	}

	public boolean hasRewards()
	{
		return (mask_field & 2) != 0;
	}

	public boolean hasMyWinCount()
	{
		return (mask_field & 1) != 0;
	}

	public boolean hasOpponents()
	{
		return (mask_field & 8) != 0;
	}

	public boolean hasTimeReward()
	{
		return (mask_field & 4) != 0;
	}

	public boolean hasJJCBattles()
	{
		return (mask_field & 32) != 0;
	}

	public boolean hasSurplusCount()
	{
		return (mask_field & 16) != 0;
	}

	public boolean hasBattleCD()
	{
		return (mask_field & 64) != 0;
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

	public void maskField(int fieldMask)
	{
		mask_field|= fieldMask;
	}


	/**
	 * The field order must mirror write. Fields whose bit is clear are skipped and keep their
	 * current values.
	 */
	public void read(DataInputStream dis) throws IOException
	{
		int index;
		readMaskInfo(dis);

		if (hasMyWinCount())
		{
			myWinCount = dis.readShort();
		}

		if (hasRewards())
		{
			// Reset first so that a count of zero or less leaves rewards null instead of the
			// previous array.
			rewards = null;
			// The count is read as a signed short to match writeShort. For example, a count of 3
			// is followed by three length-prefixed Currency blocks.
			int rewardsLength= dis.readShort();
			if (rewardsLength > 0)
			{
				rewards= new Currency[rewardsLength];
				for (int i = 0; i < rewardsLength; i++)
				{
					int objLength= dis.readUnsignedShort();
					// A zero length leaves the slot null, since new array slots start null; this
					// matches the null elements that write sends as length 0.
					if (objLength > 0)
					{
						byte[] objData= new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
						DataInputStream dataIn= new DataInputStream(byteIn);

						rewards[i] = null;
						rewards[i] = new Currency();
						rewards[i].read(dataIn);

						dataIn.close();
						byteIn.close();
					}
				}
			}
		}

		if (hasTimeReward())
		{
			// readUTF takes a 2-byte length followed by modified UTF-8, the format writeUTF
			// produces.
			timeReward = dis.readUTF();
			
		}

		if (hasOpponents())
		{
			opponents = null;
			int opponentsLength= dis.readShort();
			if (opponentsLength > 0)
			{
				opponents= new GameActor[opponentsLength];
				for (index = 0; index < opponentsLength; index++)
				{
					int objLength= dis.readUnsignedShort();
					if (objLength > 0)
					{
						byte[] objData= new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
						DataInputStream dataIn= new DataInputStream(byteIn);

						opponents[index] = null;
						opponents[index] = new GameActor();
						opponents[index].read(dataIn);

						dataIn.close();
						byteIn.close();
					}
				}
			}
		}

		if (hasSurplusCount())
		{
			surplusCount = dis.readByte();
		}

		if (hasJJCBattles())
		{
			JJCBattles = null;
			int battlesLength= dis.readShort();
			if (battlesLength > 0)
			{
				JJCBattles= new JJCBattle[battlesLength];
				for (index = 0; index < battlesLength; index++)
				{
					int objLength= dis.readUnsignedShort();
					if (objLength > 0)
					{
						byte[] objData= new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
						DataInputStream dataIn= new DataInputStream(byteIn);

						JJCBattles[index] = null;
						JJCBattles[index] = new JJCBattle();
						JJCBattles[index].read(dataIn);

						dataIn.close();
						byteIn.close();
					}
				}
			}
		}

		if (hasBattleCD())
		{
			battleCD = dis.readInt();
		}
		
		// move the received battles into the list and drop the array
		jjcBattleList.clear();
		// Runs on every read, even when the battles bit is clear, so an array set earlier through
		// setJJCBattles is also moved into the list. Null slots are copied in as nulls.
		if(JJCBattles != null) {
			for (int i = 0; i < JJCBattles.length; i++)
			{
				jjcBattleList.add(JJCBattles[i]);
			}
			JJCBattles = null;
		}
	}


	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasMyWinCount())
		{
			dos.writeShort(myWinCount);
		}

		if (hasRewards())
		{
			int rewardsCount;
			// A null array is sent as count 0, which read turns back into null.
			if (rewards == null)
			{
				rewardsCount = 0;
			}
			else
			{
				rewardsCount = rewards.length;
			}
			dos.writeShort(rewardsCount);
			for (int i = 0; i < rewardsCount; i++)
			{
				// A null element is sent as length 0, so the reader leaves that slot null and
				// still consumes exactly rewardsCount entries.
				if (rewards[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
					DataOutputStream dataOut= new DataOutputStream(byteOut);
					rewards[i].write(dataOut);

					byte[] objData= byteOut.toByteArray();

					dataOut.close();
					byteOut.close();

					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasTimeReward())
		{
			// writeUTF throws on null, so a null string is sent as empty and comes back as ""
			// rather than null.
			dos.writeUTF(timeReward == null ? "" : timeReward);
		}

		if (hasOpponents())
		{
			int opponentsCount;
			if (opponents == null)
			{
				opponentsCount = 0;
			}
			else
			{
				opponentsCount = opponents.length;
			}
			dos.writeShort(opponentsCount);
			for (int i = 0; i < opponentsCount; i++)
			{
				if (opponents[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
					DataOutputStream dataOut= new DataOutputStream(byteOut);
					opponents[i].write(dataOut);

					byte[] objData= byteOut.toByteArray();

					dataOut.close();
					byteOut.close();

					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasSurplusCount())
		{
			dos.writeByte(surplusCount);
		}

		if (hasJJCBattles())
		{
			int battlesCount;
			if (JJCBattles == null)
			{
				battlesCount = 0;
			}
			else
			{
				battlesCount = JJCBattles.length;
			}
			// Because read nulls JJCBattles, writing an instance that was filled by read sends a
			// count of 0 here unless setJJCBattles has been called since.
			dos.writeShort(battlesCount);
			for (int i = 0; i < battlesCount; i++)
			{
				if (JJCBattles[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
					DataOutputStream dataOut= new DataOutputStream(byteOut);
					JJCBattles[i].write(dataOut);

					byte[] objData= byteOut.toByteArray();

					dataOut.close();
					byteOut.close();

					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasBattleCD())
		{
			dos.writeInt(battleCD);
		}
	}


	public ArrayList<JJCBattle> getJjcBattleList() {
		return jjcBattleList;
	}
	
	/**
	 * Empties only the battle list. The mask and every other field are left unchanged.
	 */
	public void clear() {
		jjcBattleList.clear();
	}

}
