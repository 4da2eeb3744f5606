/*
 * Holds one player account's state and copies it to and from a binary stream, sending only the
 * fields whose bits are set in a 28-bit presence mask. write emits the mask int first and then
 * each flagged field in a fixed order, and read consumes the mask and then the same fields in the
 * same order. Scalars go inline; arrays are a signed short count followed by their elements, and
 * each nested object is framed by an unsigned-short byte length, where 0 marks a null slot.
 * Setters never touch the mask, so callers choose what write sends through maskReset and
 * maskField. The helpers at the end derive deployed heroes and free bag slots from the
 * deserialized arrays.
 */
package data.actor;

import data.item.Currency;
import data.item.ItemGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**玩家帐号*/
public final class AccountActor implements IRWStream
{
	
	/**
	 * The four train-type values are distinct single bits (8, 4, 2, 1). Nothing in this class
	 * reads them, and trainTypes is stored and serialized as a plain byte.
	 */
	public static final byte		TRAIN_TYPE_BEST			= 8;//优秀
	public static final byte		TRAIN_TYPE_ENHANCE		= 4;//强化
	public static final byte		TRAIN_TYPE_INTENSIFIES	= 2;//加强
	public static final byte		TRAIN_TYPE_NORMAL		= 1;//普通
	/**accountID字段掩码*/
	public static final int	__MASK__ACCOUNTID						= 0x0000001;
	/**camp字段掩码*/
	public static final int	__MASK__CAMP							= 0x0000002;
	/**gameMoney字段掩码*/
	public static final int	__MASK__GAMEMONEY						= 0x0000004;
	/**realMoney字段掩码*/
	public static final int	__MASK__REALMONEY						= 0x0000008;
	/**experience字段掩码*/
	public static final int	__MASK__EXPERIENCE						= 0x0000010;
	/**credit字段掩码*/
	public static final int	__MASK__CREDIT							= 0x0000020;
	/**groupID字段掩码*/
	public static final int	__MASK__GROUPID							= 0x0000040;
	/**ranking字段掩码*/
	public static final int	__MASK__RANKING							= 0x0000080;
	/**groupName字段掩码*/
	public static final int	__MASK__GROUPNAME						= 0x0000100;
	/**roles字段掩码*/
	public static final int	__MASK__ROLES							= 0x0000200;
	/**maxRoleNum字段掩码*/
	public static final int	__MASK__MAXROLENUM						= 0x0000400;
	/**combatDeploy字段掩码*/
	public static final int	__MASK__COMBATDEPLOY					= 0x0000800;
	/**itemStore字段掩码*/
	public static final int	__MASK__ITEMSTORE						= 0x0001000;
	/**itemBag字段掩码*/
	public static final int	__MASK__ITEMBAG							= 0x0002000;
	/**fateBag字段掩码*/
	public static final int	__MASK__FATEBAG							= 0x0004000;
	/**soulBag字段掩码*/
	public static final int	__MASK__SOULBAG							= 0x0008000;
	/**curCombat字段掩码*/
	public static final int	__MASK__CURCOMBAT						= 0x0010000;
	/**combatInitiative字段掩码*/
	public static final int	__MASK__COMBATINITIATIVE				= 0x0020000;
	/**skills字段掩码*/
	public static final int	__MASK__SKILLS							= 0x0040000;
	/**vipLevel字段掩码*/
	public static final int	__MASK__VIPLEVEL						= 0x0080000;
	/**trainTypes字段掩码*/
	public static final int	__MASK__TRAINTYPES						= 0x0100000;
	/**trainSpend字段掩码*/
	public static final int	__MASK__TRAINSPEND						= 0x0200000;
	/**hasMedicineCounts字段掩码*/
	public static final int	__MASK__HASMEDICINECOUNTS				= 0x0400000;
	/**worldList字段掩码*/
	public static final int	__MASK__WORLDLIST						= 0x0800000;
	/**vigour字段掩码*/
	public static final int	__MASK__VIGOUR							= 0x1000000;
	/**power字段掩码*/
	public static final int	__MASK__POWER							= 0x2000000;
	/**combatIndex字段掩码*/
	public static final int	__MASK__COMBATINDEX						= 0x4000000;
	/**fatePieceCount字段掩码*/
	public static final int	__MASK__FATEPIECECOUNT					= 0x8000000;
	/**所有字段掩码*/
	public static final int	__MASK__ALL								= 0xFFFFFFF;
	/**字段掩码值*/
	private int				mask_field;
	/**帐号ID*/
	private int				accountID;
	/**阵营*/
	private byte			camp;
	/**游戏货币*/
	private int				gameMoney;
	/**现实货币*/
	private int				realMoney;
	/**经验值*/
	private int				experience;
	/**战功*/
	private int				credit;
	/**军团ID*/
	private int				groupID;
	/**排名*/
	private int				ranking;
	/**军团名字*/
	private String			groupName;
	/**玩家英雄对象列表*/
	private GameActor[]		roles					= null;
	/**玩家拥有最大英雄数*/
	private byte			maxRoleNum				= 1;
	/**战斗部署*/
	private byte[][]		combatDeploy;
	/**商店货架*/
	private ItemGrid[]		itemStore				= null;
	/**物品背包*/
	private ItemGrid[]		itemBag					= null;
	/**缘分背包*/
	private ItemGrid[]		fateBag					= null;
	/**魂魄背包*/
	private ItemGrid[]		soulBag					= null;
	/**当前战斗*/
	private byte			curCombat;
	/**战斗顺序*/
	private int[]			combatInitiative		= null;
	/**技能列表*/
	private Skill[]			skills;
	/**vip等级*/
	private byte			vipLevel;
	/**培训类型*/
	private byte			trainTypes;
	/**培训花了多少*/
	private Currency[]		trainSpend;
	/**已有药品数量*/
	private short[][]		hasMedicineCounts;
	/**玩家拥有的世界列表*/
	private WorldMapData[]	worldList;
	/**玩家精力*/
	private short			vigour;
	/**玩家战力*/
	private int				power;
	/**玩家战斗阵法索引*/
	private byte[]			combatIndex				= null;
	/**缘分点数*/
	private short			fatePieceCount			= 0;

	/**
	 * Returns the live internal array rather than a copy, so changes made through it alter this
	 * account and what write later sends.
	 */
	public ItemGrid[] getSoulBag()
	{
		return soulBag;
	}

	public ItemGrid[] getFateBag()
	{
		return fateBag;
	}

	public int[] getCombatInitiative()
	{
		return combatInitiative;
	}

	public byte getCurCombat()
	{
		return curCombat;
	}

	public ItemGrid[] getItemBag()
	{
		return itemBag;
	}

	public byte getMaxRoleNum()
	{
		return maxRoleNum;
	}

	/**
	 * Returns the live array that getRoleActor and getFightActors index into; it is null when the
	 * last read got a count of zero or less.
	 */
	public GameActor[] getRoles()
	{
		return roles;
	}

	public ItemGrid[] getItemStore()
	{
		return itemStore;
	}

	/**
	 * Each row is one deployment, and its bytes are indexes into roles, with -1 as an empty
	 * position, as getFightActors reads them.
	 */
	public byte[][] getCombatDeploy()
	{
		return combatDeploy;
	}

	public int getPower()
	{
		return power;
	}

	public short getVigour()
	{
		return vigour;
	}

	public short getFatePieceCount()
	{
		return fatePieceCount;
	}

	public byte[] getCombatIndex()
	{
		return combatIndex;
	}

	public WorldMapData[] getWorldList()
	{
		return worldList;
	}

	public byte getVipLevel()
	{
		return vipLevel;
	}

	public Skill[] getSkills()
	{
		return skills;
	}

	public short[][] getHasMedicineCounts()
	{
		return hasMedicineCounts;
	}

	public byte getTrainTypes()
	{
		return trainTypes;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public int getCredit()
	{
		return credit;
	}

	public int getAccountID()
	{
		return accountID;
	}

	public int getGroupID()
	{
		return groupID;
	}

	public int getExperience()
	{
		return experience;
	}

	public int getGameMoney()
	{
		return gameMoney;
	}

	public byte getCamp()
	{
		return camp;
	}

	public Currency[] getTrainSpend()
	{
		return trainSpend;
	}

	public int getRealMoney()
	{
		return realMoney;
	}

	public int getRanking()
	{
		return ranking;
	}

	/**
	 * Replaces the reference only and leaves mask_field alone, so write sends the new value only
	 * if __MASK__TRAINSPEND was enabled through maskField.
	 */
	public void setTrainSpend(Currency[] trainSpend)
	{
		this.trainSpend = trainSpend;
	}

	public void setGameMoney(int gameMoney)
	{
		this.gameMoney = gameMoney;
	}

	public void setVipLevel(byte vipLevel)
	{
		this.vipLevel = vipLevel;
	}

	public void setTrainTypes(byte trainTypes)
	{
		this.trainTypes = trainTypes;
	}

	public void setCamp(byte camp)
	{
		this.camp = camp;
	}

	public void setVigour(short vigour)
	{
		this.vigour = vigour;
	}

	public void setPower(int power)
	{
		this.power = power;
	}

	public void setCombatIndex(byte[] combatIndex)
	{
		this.combatIndex = combatIndex;
	}

	/**
	 * Like every setter here, this does not set the field's mask bit; call
	 * maskField(__MASK__ACCOUNTID) as well, or write will skip the value.
	 */
	public void setAccountID(int accountID)
	{
		this.accountID = accountID;
	}

	public void setHasMedicineCounts(short[][] hasMedicineCounts)
	{
		this.hasMedicineCounts = hasMedicineCounts;
	}

	public void setFatePieceCount(short fatePieceCount)
	{
		this.fatePieceCount = fatePieceCount;
	}

	public void setWorldList(WorldMapData[] worldList)
	{
		this.worldList = worldList;
	}

	public void setCombatDeploy(byte[][] combatDeploy)
	{
		this.combatDeploy = combatDeploy;
	}

	public void setGroupID(int groupID)
	{
		this.groupID = groupID;
	}

	public void setCredit(int credit)
	{
		this.credit = credit;
	}

	public void setItemStore(ItemGrid[] itemStore)
	{
		this.itemStore = itemStore;
	}

	public void setRanking(int ranking)
	{
		this.ranking = ranking;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * The field starts at 1, and read keeps that default whenever the incoming mask lacks
	 * __MASK__MAXROLENUM.
	 */
	public void setMaxRoleNum(byte maxRoleNum)
	{
		this.maxRoleNum = maxRoleNum;
	}

	public void setRoles(GameActor[] roles)
	{
		this.roles = roles;
	}

	public void setItemBag(ItemGrid[] itemBag)
	{
		this.itemBag = itemBag;
	}

	public void setRealMoney(int realMoney)
	{
		this.realMoney = realMoney;
	}

	public void setCurCombat(byte curCombat)
	{
		this.curCombat = curCombat;
	}

	public void setSkills(Skill[] skills)
	{
		this.skills = skills;
	}

	public void setCombatInitiative(int[] combatInitiative)
	{
		this.combatInitiative = combatInitiative;
	}

	public void setSoulBag(ItemGrid[] soulBag)
	{
		this.soulBag = soulBag;
	}

	public void setExperience(int experience)
	{
		this.experience = experience;
	}

	public void setFateBag(ItemGrid[] fateBag)
	{
		this.fateBag = fateBag;
	}

	/**判断combatInitiative字段是否存在*/
	public boolean hasCombatInitiative()
	{
		// Each has* method tests one bit of mask_field; e.g. a mask of 0x0020000 gives true here
		// and false for every other field.
		return (mask_field & __MASK__COMBATINITIATIVE) != 0;
	}

	/**判断skills字段是否存在*/
	public boolean hasSkills()
	{
		return (mask_field & __MASK__SKILLS) != 0;
	}

	/**判断vipLevel字段是否存在*/
	public boolean hasVipLevel()
	{
		return (mask_field & __MASK__VIPLEVEL) != 0;
	}

	/**判断curCombat字段是否存在*/
	public boolean hasCurCombat()
	{
		return (mask_field & __MASK__CURCOMBAT) != 0;
	}

	/**判断fateBag字段是否存在*/
	public boolean hasFateBag()
	{
		return (mask_field & __MASK__FATEBAG) != 0;
	}

	/**判断itemBag字段是否存在*/
	public boolean hasItemBag()
	{
		return (mask_field & __MASK__ITEMBAG) != 0;
	}

	/**判断soulBag字段是否存在*/
	public boolean hasSoulBag()
	{
		return (mask_field & __MASK__SOULBAG) != 0;
	}

	/**判断vigour字段是否存在*/
	public boolean hasVigour()
	{
		return (mask_field & __MASK__VIGOUR) != 0;
	}

	/**判断power字段是否存在*/
	public boolean hasPower()
	{
		return (mask_field & __MASK__POWER) != 0;
	}

	/**判断combatIndex字段是否存在*/
	public boolean hasCombatIndex()
	{
		return (mask_field & __MASK__COMBATINDEX) != 0;
	}

	/**判断worldList字段是否存在*/
	public boolean hasWorldList()
	{
		return (mask_field & __MASK__WORLDLIST) != 0;
	}

	/**判断trainTypes字段是否存在*/
	public boolean hasTrainTypes()
	{
		return (mask_field & __MASK__TRAINTYPES) != 0;
	}

	/**判断trainSpend字段是否存在*/
	public boolean hasTrainSpend()
	{
		return (mask_field & __MASK__TRAINSPEND) != 0;
	}

	/**判断hasMedicineCounts字段是否存在*/
	public boolean hasHasMedicineCounts()
	{
		return (mask_field & __MASK__HASMEDICINECOUNTS) != 0;
	}

	/**判断itemStore字段是否存在*/
	public boolean hasItemStore()
	{
		return (mask_field & __MASK__ITEMSTORE) != 0;
	}

	/**判断gameMoney字段是否存在*/
	public boolean hasGameMoney()
	{
		return (mask_field & __MASK__GAMEMONEY) != 0;
	}

	/**判断realMoney字段是否存在*/
	public boolean hasRealMoney()
	{
		return (mask_field & __MASK__REALMONEY) != 0;
	}

	/**判断experience字段是否存在*/
	public boolean hasExperience()
	{
		return (mask_field & __MASK__EXPERIENCE) != 0;
	}

	/**判断fatePieceCount字段是否存在*/
	public boolean hasFatePieceCount()
	{
		// __MASK__FATEPIECECOUNT is the highest flag at 0x8000000, and __MASK__ALL (0xFFFFFFF)
		// covers exactly bits 0 through 27, one per field.
		return (mask_field & __MASK__FATEPIECECOUNT) != 0;
	}

	/**判断accountID字段是否存在*/
	public boolean hasAccountID()
	{
		// After read, these checks report which fields arrived in the last stream, because read
		// replaces mask_field with the incoming mask.
		return (mask_field & __MASK__ACCOUNTID) != 0;
	}

	/**判断camp字段是否存在*/
	public boolean hasCamp()
	{
		return (mask_field & __MASK__CAMP) != 0;
	}

	/**判断credit字段是否存在*/
	public boolean hasCredit()
	{
		return (mask_field & __MASK__CREDIT) != 0;
	}

	/**判断roles字段是否存在*/
	public boolean hasRoles()
	{
		return (mask_field & __MASK__ROLES) != 0;
	}

	/**判断maxRoleNum字段是否存在*/
	public boolean hasMaxRoleNum()
	{
		return (mask_field & __MASK__MAXROLENUM) != 0;
	}

	/**判断combatDeploy字段是否存在*/
	public boolean hasCombatDeploy()
	{
		return (mask_field & __MASK__COMBATDEPLOY) != 0;
	}

	/**判断groupID字段是否存在*/
	public boolean hasGroupID()
	{
		return (mask_field & __MASK__GROUPID) != 0;
	}

	/**判断ranking字段是否存在*/
	public boolean hasRanking()
	{
		return (mask_field & __MASK__RANKING) != 0;
	}

	/**判断groupName字段是否存在*/
	public boolean hasGroupName()
	{
		return (mask_field & __MASK__GROUPNAME) != 0;
	}

	/**读掩码值*/
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Overwrites the whole mask, not OR-ing into it, so presence reflects only the stream just
		// read; fields whose bit is clear keep their earlier values.
		mask_field = dis.readInt();
	}

	/**写掩码值*/
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		// Writes the four mask bytes big-endian, and the reader needs them before any field
		// because every later step is conditional on them.
		dos.writeInt(mask_field);
	}

	/**重置字段掩码*/
	public void maskReset()
	{
		// After a reset, write emits only the four-byte mask, and a reader of that stream leaves
		// all of its own fields untouched.
		mask_field = 0;
	}

	/**开启字段掩码*/
	public void maskField(int fieldMask)
	{
		// Bits accumulate with OR, so repeated or overlapping calls are harmless; e.g.
		// maskField(__MASK__CAMP | __MASK__POWER) on a zero mask gives 0x2000002.
		mask_field |= fieldMask;
	}

	/**读所有字段*/
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// The mask has to come first because every following branch tests it to decide whether the
		// next bytes belong to that field.
		readMaskInfo(dis);
		// read field
		if (hasAccountID()) this.accountID = dis.readInt();// accountID
		if (hasCamp()) this.camp = dis.readByte();// camp
		if (hasGameMoney()) this.gameMoney = dis.readInt();// gameMoney
		if (hasRealMoney()) this.realMoney = dis.readInt();// realMoney
		if (hasExperience()) this.experience = dis.readInt();// experience
		if (hasCredit()) this.credit = dis.readInt();// credit
		if (hasGroupID()) this.groupID = dis.readInt();// groupID
		if (hasRanking()) this.ranking = dis.readInt();// ranking
		// readUTF takes a two-byte length followed by modified UTF-8, and write sends "" for a
		// null name, so a null groupName comes back as an empty string.
		if (hasGroupName())
		{
			// groupName
			this.groupName = dis.readUTF();
		}
		if (hasRoles())
		{
			// roles
			this.roles = null;
			// The count is signed, so only values from 1 to 32767 allocate an array, and anything
			// else falls through to the null case.
			int roles_c = dis.readShort();
			if (roles_c > 0)
			{
				this.roles = new GameActor[roles_c];

				for (int roles_i = 0; roles_i < roles_c; roles_i++)
				{
					// Each element has its own unsigned length (0 to 65535); a 0 is what write
					// emits for a null slot, and it leaves that array entry null.
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						// Copying the exact element bytes into a private buffer keeps the outer
						// stream aligned even when GameActor.read consumes fewer bytes than the
						// frame holds; readFully throws EOFException if the stream ends first.
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.roles[roles_i] = null;
						this.roles[roles_i] = new GameActor();
						this.roles[roles_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		// Single byte, placed between roles and combatDeploy in both read and write.
		if (hasMaxRoleNum()) this.maxRoleNum = dis.readByte();// maxRoleNum
		if (hasCombatDeploy())
		{
			// combatDeploy
			this.combatDeploy = null;
			// A jagged array: an outer signed-short count, then a signed-short count for each row
			// followed by that many raw bytes, with no per-element length framing.
			int combatDeploy_c = dis.readShort();
			if (combatDeploy_c > 0)
			{
				this.combatDeploy = new byte[combatDeploy_c][];
				for (int combatDeploy_i = 0; combatDeploy_i < combatDeploy_c; combatDeploy_i++)
				{
					int combatDeploy_i_c = dis.readShort();
					// A row count of zero or less leaves that row null, which getFightActors
					// treats as no deployment for that index.
					if (combatDeploy_i_c > 0)
					{
						this.combatDeploy[combatDeploy_i] = new byte[combatDeploy_i_c];
						for (int combatDeploy_i_i = 0; combatDeploy_i_i < combatDeploy_i_c; combatDeploy_i_i++)
						{
							this.combatDeploy[combatDeploy_i][combatDeploy_i_i] = dis.readByte();// combatDeploy
						}
					}
				}
			}
		}
		// Uses the same length-framed element layout as roles, with ItemGrid as the element type.
		if (hasItemStore())
		{
			// itemStore
			this.itemStore = null;
			int itemStore_c = dis.readShort();
			if (itemStore_c > 0)
			{
				this.itemStore = new ItemGrid[itemStore_c];

				for (int itemStore_i = 0; itemStore_i < itemStore_c; itemStore_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.itemStore[itemStore_i] = null;
						this.itemStore[itemStore_i] = new ItemGrid();
						this.itemStore[itemStore_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		// The bag arrays can contain null slots where write found a null element, and the
		// free-slot counters at the end dereference every slot.
		if (hasItemBag())
		{
			// itemBag
			this.itemBag = null;
			int itemBag_c = dis.readShort();
			if (itemBag_c > 0)
			{
				this.itemBag = new ItemGrid[itemBag_c];

				for (int itemBag_i = 0; itemBag_i < itemBag_c; itemBag_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.itemBag[itemBag_i] = null;
						this.itemBag[itemBag_i] = new ItemGrid();
						this.itemBag[itemBag_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		if (hasFateBag())
		{
			// fateBag
			this.fateBag = null;
			int fateBag_c = dis.readShort();
			if (fateBag_c > 0)
			{
				this.fateBag = new ItemGrid[fateBag_c];

				for (int fateBag_i = 0; fateBag_i < fateBag_c; fateBag_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.fateBag[fateBag_i] = null;
						this.fateBag[fateBag_i] = new ItemGrid();
						this.fateBag[fateBag_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		if (hasSoulBag())
		{
			// soulBag
			this.soulBag = null;
			int soulBag_c = dis.readShort();
			if (soulBag_c > 0)
			{
				this.soulBag = new ItemGrid[soulBag_c];

				for (int soulBag_i = 0; soulBag_i < soulBag_c; soulBag_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.soulBag[soulBag_i] = null;
						this.soulBag[soulBag_i] = new ItemGrid();
						this.soulBag[soulBag_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		// One byte, read between soulBag and combatInitiative to match the write order.
		if (hasCurCombat()) this.curCombat = dis.readByte();// curCombat
		if (hasCombatInitiative())
		{
			// combatInitiative
			this.combatInitiative = null;
			// Ints are written inline without per-element lengths, so a count of n uses 2 + 4n
			// bytes; e.g. 3 entries take 14 bytes.
			int combatInitiative_c = dis.readShort();
			if (combatInitiative_c > 0)
			{
				this.combatInitiative = new int[combatInitiative_c];
				for (int combatInitiative_i = 0; combatInitiative_i < combatInitiative_c; combatInitiative_i++)
				{
					this.combatInitiative[combatInitiative_i] = dis.readInt();// combatInitiative
				}
			}
		}
		// Skill elements are length-framed exactly like the item grids.
		if (hasSkills())
		{
			// skills
			this.skills = null;
			int skills_c = dis.readShort();
			if (skills_c > 0)
			{
				this.skills = new Skill[skills_c];

				for (int skills_i = 0; skills_i < skills_c; skills_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.skills[skills_i] = null;
						this.skills[skills_i] = new Skill();
						this.skills[skills_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		if (hasVipLevel()) this.vipLevel = dis.readByte();// vipLevel
		if (hasTrainTypes()) this.trainTypes = dis.readByte();// trainTypes
		// Currency elements use the same framing; a zero-length slot stays null.
		if (hasTrainSpend())
		{
			// trainSpend
			this.trainSpend = null;
			int trainSpend_c = dis.readShort();
			if (trainSpend_c > 0)
			{
				this.trainSpend = new Currency[trainSpend_c];

				for (int trainSpend_i = 0; trainSpend_i < trainSpend_c; trainSpend_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.trainSpend[trainSpend_i] = null;
						this.trainSpend[trainSpend_i] = new Currency();
						this.trainSpend[trainSpend_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		if (hasHasMedicineCounts())
		{
			// hasMedicineCounts
			this.hasMedicineCounts = null;
			// Uses the same two-level layout as combatDeploy, but with shorts; e.g. rows {1,2} and
			// null take 2 + (2+4) + 2 = 10 bytes.
			int hasMedicineCounts_c = dis.readShort();
			if (hasMedicineCounts_c > 0)
			{
				this.hasMedicineCounts = new short[hasMedicineCounts_c][];
				for (int hasMedicineCounts_i = 0; hasMedicineCounts_i < hasMedicineCounts_c; hasMedicineCounts_i++)
				{
					int hasMedicineCounts_i_c = dis.readShort();
					if (hasMedicineCounts_i_c > 0)
					{
						this.hasMedicineCounts[hasMedicineCounts_i] = new short[hasMedicineCounts_i_c];
						for (int hasMedicineCounts_i_i = 0; hasMedicineCounts_i_i < hasMedicineCounts_i_c;
								hasMedicineCounts_i_i++)
						{
							this.hasMedicineCounts[hasMedicineCounts_i][hasMedicineCounts_i_i] = dis
									.readShort();// hasMedicineCounts
						}
					}
				}
			}
		}
		// WorldMapData elements are length-framed; this is the last object array in the layout.
		if (hasWorldList())
		{
			// worldList
			this.worldList = null;
			int worldList_c = dis.readShort();
			if (worldList_c > 0)
			{
				this.worldList = new WorldMapData[worldList_c];

				for (int worldList_i = 0; worldList_i < worldList_c; worldList_i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bytesIn = new ByteArrayInputStream(objData);
						DataInputStream objIn = new DataInputStream(bytesIn);
						this.worldList[worldList_i] = null;
						this.worldList[worldList_i] = new WorldMapData();
						this.worldList[worldList_i].read(objIn);
						objIn.close();
						bytesIn.close();
					}
				}
			}
		}
		// Two bytes, sign-extended into the short field.
		if (hasVigour()) this.vigour = dis.readShort();// vigour
		if (hasPower()) this.power = dis.readInt();// power
		if (hasCombatIndex())
		{
			// combatIndex
			this.combatIndex = null;
			// The bytes follow the count inline, one per entry.
			int combatIndex_c = dis.readShort();
			if (combatIndex_c > 0)
			{
				this.combatIndex = new byte[combatIndex_c];
				for (int combatIndex_i = 0; combatIndex_i < combatIndex_c; combatIndex_i++)
				{
					this.combatIndex[combatIndex_i] = dis.readByte();// combatIndex
				}
			}
		}
		// This is the final field; any bytes after it are left unread in dis.
		if (hasFatePieceCount()) this.fatePieceCount = dis.readShort();// fatePieceCount
	}

	/**写所有字段*/
	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		// The mask written here is the same one the has* checks below use, so the stream always
		// states which fields follow it.
		writeMaskInfo(dos);
		// write field
		if (hasAccountID()) dos.writeInt(this.accountID);// accountID
		if (hasCamp()) dos.writeByte(this.camp);// camp
		if (hasGameMoney()) dos.writeInt(this.gameMoney);// gameMoney
		if (hasRealMoney()) dos.writeInt(this.realMoney);// realMoney
		if (hasExperience()) dos.writeInt(this.experience);// experience
		if (hasCredit()) dos.writeInt(this.credit);// credit
		if (hasGroupID()) dos.writeInt(this.groupID);// groupID
		if (hasRanking()) dos.writeInt(this.ranking);// ranking
		if (hasGroupName())
		{
			// groupName
			dos.writeUTF(this.groupName == null ? "" : this.groupName);
		}
		if (hasRoles())
		{
			// roles
			int roles_c = this.roles == null ? 0 : this.roles.length;
			dos.writeShort(roles_c);

			for (int roles_i = 0; roles_i < roles_c; roles_i++)
			{
				// A null element is sent as length 0, which the reader keeps as a null slot.
				if (this.roles[roles_i] == null) dos.writeShort(0);
				else
				{
					// Each element is written into a temporary buffer first so that its byte
					// length is known before the bytes are sent; e.g. a 40-byte encoding goes out
					// as 00 28 followed by the 40 bytes.
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.roles[roles_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					// The reader takes this two-byte length as unsigned, so one element frame
					// carries at most 65535 bytes.
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasMaxRoleNum()) dos.writeByte(this.maxRoleNum);// maxRoleNum
		if (hasCombatDeploy())
		{
			// combatDeploy
			int combatDeploy_c = this.combatDeploy == null ? 0 : this.combatDeploy.length;
			dos.writeShort(combatDeploy_c);

			for (int combatDeploy_i = 0; combatDeploy_i < combatDeploy_c; combatDeploy_i++)
			{
				// A null row is sent with row count 0 and no bytes, and it reads back as a null
				// row.
				int combatDeploy_i_c = this.combatDeploy[combatDeploy_i] == null ? 0
						: this.combatDeploy[combatDeploy_i].length;
				dos.writeShort(combatDeploy_i_c);
				for (int combatDeploy_i_i = 0; combatDeploy_i_i < combatDeploy_i_c; combatDeploy_i_i++)
				{
					dos.writeByte(this.combatDeploy[combatDeploy_i][combatDeploy_i_i]);// combatDeploy
				}
			}
		}
		if (hasItemStore())
		{
			// itemStore
			int itemStore_c = this.itemStore == null ? 0 : this.itemStore.length;
			dos.writeShort(itemStore_c);

			for (int itemStore_i = 0; itemStore_i < itemStore_c; itemStore_i++)
			{
				if (this.itemStore[itemStore_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.itemStore[itemStore_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasItemBag())
		{
			// itemBag
			int itemBag_c = this.itemBag == null ? 0 : this.itemBag.length;
			dos.writeShort(itemBag_c);

			for (int itemBag_i = 0; itemBag_i < itemBag_c; itemBag_i++)
			{
				if (this.itemBag[itemBag_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.itemBag[itemBag_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasFateBag())
		{
			// fateBag
			int fateBag_c = this.fateBag == null ? 0 : this.fateBag.length;
			dos.writeShort(fateBag_c);

			for (int fateBag_i = 0; fateBag_i < fateBag_c; fateBag_i++)
			{
				if (this.fateBag[fateBag_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.fateBag[fateBag_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasSoulBag())
		{
			// soulBag
			int soulBag_c = this.soulBag == null ? 0 : this.soulBag.length;
			dos.writeShort(soulBag_c);

			for (int soulBag_i = 0; soulBag_i < soulBag_c; soulBag_i++)
			{
				if (this.soulBag[soulBag_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.soulBag[soulBag_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		// One byte, matching the read position between soulBag and combatInitiative.
		if (hasCurCombat()) dos.writeByte(this.curCombat);// curCombat
		if (hasCombatInitiative())
		{
			// combatInitiative
			int combatInitiative_c = this.combatInitiative == null ? 0 : this.combatInitiative.length;
			// The count is followed by four bytes per entry with no element framing.
			dos.writeShort(combatInitiative_c);

			for (int combatInitiative_i = 0; combatInitiative_i < combatInitiative_c; combatInitiative_i++)
			{
				dos.writeInt(this.combatInitiative[combatInitiative_i]);// combatInitiative
			}
		}
		if (hasSkills())
		{
			// skills
			int skills_c = this.skills == null ? 0 : this.skills.length;
			dos.writeShort(skills_c);

			for (int skills_i = 0; skills_i < skills_c; skills_i++)
			{
				if (this.skills[skills_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.skills[skills_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		// vipLevel and trainTypes are each sent as one byte, in this order.
		if (hasVipLevel()) dos.writeByte(this.vipLevel);// vipLevel
		if (hasTrainTypes()) dos.writeByte(this.trainTypes);// trainTypes
		if (hasTrainSpend())
		{
			// trainSpend
			int trainSpend_c = this.trainSpend == null ? 0 : this.trainSpend.length;
			dos.writeShort(trainSpend_c);

			for (int trainSpend_i = 0; trainSpend_i < trainSpend_c; trainSpend_i++)
			{
				if (this.trainSpend[trainSpend_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.trainSpend[trainSpend_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasHasMedicineCounts())
		{
			// hasMedicineCounts
			int hasMedicineCounts_c = this.hasMedicineCounts == null ? 0 : this.hasMedicineCounts.length;
			dos.writeShort(hasMedicineCounts_c);

			for (int hasMedicineCounts_i = 0; hasMedicineCounts_i < hasMedicineCounts_c; hasMedicineCounts_i++)
			{
				// As with combatDeploy, a null inner row is encoded as count 0.
				int hasMedicineCounts_i_c = this.hasMedicineCounts[hasMedicineCounts_i] == null ? 0
						: this.hasMedicineCounts[hasMedicineCounts_i].length;
				dos.writeShort(hasMedicineCounts_i_c);
				for (int hasMedicineCounts_i_i = 0; hasMedicineCounts_i_i < hasMedicineCounts_i_c;
						hasMedicineCounts_i_i++)
				{
					dos.writeShort(this.hasMedicineCounts[hasMedicineCounts_i][hasMedicineCounts_i_i]);// hasMedicineCounts
				}
			}
		}
		if (hasWorldList())
		{
			// worldList
			int worldList_c = this.worldList == null ? 0 : this.worldList.length;
			dos.writeShort(worldList_c);

			for (int worldList_i = 0; worldList_i < worldList_c; worldList_i++)
			{
				if (this.worldList[worldList_i] == null) dos.writeShort(0);
				else
				{
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					DataOutputStream objOut = new DataOutputStream(bytesOut);
					this.worldList[worldList_i].write(objOut);
					byte[] objData = bytesOut.toByteArray();
					objOut.close();
					bytesOut.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		// Two bytes for vigour, then four for power, mirroring the reads.
		if (hasVigour()) dos.writeShort(this.vigour);// vigour
		if (hasPower()) dos.writeInt(this.power);// power
		if (hasCombatIndex())
		{
			// combatIndex
			int combatIndex_c = this.combatIndex == null ? 0 : this.combatIndex.length;
			dos.writeShort(combatIndex_c);

			for (int combatIndex_i = 0; combatIndex_i < combatIndex_c; combatIndex_i++)
			{
				dos.writeByte(this.combatIndex[combatIndex_i]);// combatIndex
			}
		}
		// The last field written; the stream length depends on which mask bits were set.
		if (hasFatePieceCount()) dos.writeShort(this.fatePieceCount);// fatePieceCount
	}

	/**根据ID识别英雄对象*/
	public GameActor getRoleActor(int actorID)
	{
		// A linear scan that returns the first role whose actorID matches, or null if none match;
		// roles must be non-null with no null entries, because each entry is dereferenced.
		GameActor ga;
		for (GameActor actor : roles)
		{
			ga = actor;
			if (ga.getActorID() == actorID) return ga;
		}
		return null;
	}

	/**根据战斗数组部署获取上阵英雄对象*/
	public GameActor[] getFightActors(int combat)
	{
		// 玩家没有组阵，则返回空
		if (combatDeploy == null || combatDeploy[combat] == null) return null;
		// 计算上阵人物数量
		int length = 0;
		// The first pass counts positions holding a role index (any value above -1), so the result
		// array is sized exactly; combat must be a valid row index or Java throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < combatDeploy[combat].length; i++)
		{
			if (combatDeploy[combat][i] > -1) length++;
		}
		// 组建上阵人物数组
		if (length > 0)
		{
			// The second pass fills positions in row order; e.g. row {2, -1, 0} gives length 2 and
			// returns {roles[2], roles[0]}.
			GameActor[] actors = new GameActor[length];
			length = 0;
			for (int i = 0; i < combatDeploy[combat].length; i++)
			{
				// Each stored byte is used directly as an index into roles, so a deployment must
				// point only at existing roles.
				if (combatDeploy[combat][i] > -1) actors[length++] = roles[combatDeploy[combat][i]];
			}
			return actors;
		}
		// Returns null, not an empty array, when the row holds only empty positions.
		return null;
	}

	public int getBagFreeNum()
	{
		int num = 0;
		// A slot counts as free only when it holds no item and its grid state is 0; itemBag and
		// every slot in it must be non-null.
		for (ItemGrid ig : itemBag) if (ig.getItem() == null && ig.getGridState() == 0) num++;
		return num;
	}

	/**获得空格子*/
	public int bagEmptyCount()
	{
		int count = 0;
		// Applies the same test as getBagFreeNum, checking state before item, so both methods give
		// the same count for the same bag.
		for (int i = 0; i < itemBag.length; i++)
			if (itemBag[i].getGridState() == 0 && itemBag[i].getItem() == null) count++;
		return count;
	}

	/**获取缘分包空闲格子*/
	public int getFateBagFreeNum()
	{
		int num = 0;
		// Uses the same free-slot rule on fateBag, which must be non-null and contain no null
		// slots.
		for (ItemGrid ig : fateBag) if (ig.getItem() == null && ig.getGridState() == 0) num++;
		return num;
	}
}
