/*
 * Holds a partial update of a player account, a set of up to 26 changed values, and converts it to
 * and from a big-endian data stream, with a 32-bit mask saying which values are present. A sender
 * fills values with the setters, marks each one with maskField and the matching __MASK__ constant,
 * then calls write. A receiver calls read, then checks each has method before trusting the
 * matching getter. read and write visit the values in the same fixed order, bit 0 up to bit 25,
 * and the two must stay in step or every later value is misread. Lists go out as a 16-bit count,
 * and nested objects (ItemGrid, Currency, GameActorUpdater, WorldMapData, GameActorChange, Skill)
 * go out as length-prefixed byte blocks.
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

/**
 * 存储人物账号数据的增量变量类
 */
public final class AccountActorUpdater implements IRWStream
{
	/**
	 * 游戏金钱更新（银两）
	 */
	public static final int __MASK__GAMEMONEYCHANGE = 1 << 0;

	/**
	 * 游戏现金更新（元宝）
	 */
	public static final int __MASK__REALMONEYCHANGE = 1 << 1;

	/**
	 * 经验值更新
	 */
	public static final int __MASK__EXPERIENCECHANGE = 1 << 2;

	/**
	 * 声望值更新
	 */
	public static final int __MASK__CREDITCHANGE = 1 << 3;

	/**
	 * 帮派ID更新
	 */
	public static final int __MASK__GROUPIDCHANGE = 1 << 4;

	/**
	 * 帮派贡献值更新（叫帮贡更新）
	 */
	public static final int __MASK__RANKINGCHANGE = 1 << 5;

	/**
	 * 帮派名称更新
	 */
	public static final int __MASK__GROUPNAMECHANGE = 1 << 6;

	/**
	 * 最大可带武将数更新
	 */
	public static final int __MASK__MAXROLENUMCHANGE = 1 << 7;

	/**
	 * 所有人物的战斗站位的改变
	 */
	public static final int __MASK__COMBATDEPLOYCHANGE = 1 << 8;

	/**
	 * 仓库物品列表更新
	 */
	public static final int __MASK__ITEMSTORECHANGE = 1 << 9;

	/**
	 * 武将背包物品列表更新
	 */
	public static final int __MASK__ITEMBAGCHANGE = 1 << 10;

	/**
	 * 人物天命背包更新
	 */
	public static final int __MASK__FATEBAGCHANGE = 1 << 11;

	/**
	 * 人物魂魄背包更新
	 */
	public static final int __MASK__SOULBAGCHANGE = 1 << 12;

	/**
	 * 所有人物的英雄属性列表更新
	 */
	public static final int __MASK__ROLESCHANGE = 1 << 13;

	/**
	 * 当前战斗类型更新
	 */
	public static final int __MASK__CURCOMBATCHANGE = 1 << 14;

	/**
	 * 出战队伍中英雄的战斗先后顺序更新。
	 */
	public static final int __MASK__COMBATINITIATIVECHANGE = 1 << 15;

	/**
	 * 人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
	 */
	public static final int __MASK__TRAINTYPECHANGE = 1 << 16;

	/**
	 * 人物体力、乐艺、肉搏、技巧锻炼花费更新。
	 */
	public static final int __MASK__TRAINSPENDCHANGE = 1 << 17;

	/**
	 * 所有人物的当前药品个数更新。
	 */
	public static final int __MASK__MEDICINECOUNTSUPDATE = 1 << 18;

	/**
	 * 人物世界地图数据。
	 */
	public static final int __MASK__ADDWORLDMAP = 1 << 19;

	/**
	 * 人物精气值更新
	 */
	public static final int __MASK__VIGOURCHANGE = 1 << 20;

	/**
	 * 人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
	 */
	public static final int __MASK__ACTORCHANGE = 1 << 21;

	/**
	 * 增加有效的技能
	 */
	public static final int __MASK__ADDSKILLS = 1 << 22;

	/**
	 * 英雄综合战斗力量的更新
	 */
	public static final int __MASK__POWERCHANGE = 1 << 23;

	/**
	 * 出战英雄，站位先后顺序的更新。
	 */
	public static final int __MASK__COMBATINDEXCHANGE = 1 << 24;

	/**
	 * 所有人物的在当前天命GID的碎片数更新
	 */
	public static final int __MASK__FATEPIECECOUNTCHANGE = 1 << 25;

	/**
	 * 全掩码信息
	 */
	public static final int __MASK__ALL = 67108863;

	/**
	 * 游戏金钱更新（银两）
	 */
	private int gameMoneyChange;

	/**
	 * 游戏现金更新（元宝）
	 */
	private int realMoneyChange;

	/**
	 * 经验值更新
	 */
	private int experienceChange;

	/**
	 * 声望值更新
	 */
	private int creditChange;

	/**
	 * 帮派ID更新
	 */
	private int groupIDChange;

	/**
	 * 帮派贡献值更新（叫帮贡更新）
	 */
	private int rankingChange;

	/**
	 * 帮派名称更新
	 */
	private String groupNameChange;

	/**
	 * 最大可带武将数更新
	 */
	private byte maxRoleNumChange = 1;

	/**
	 * 所有人物的战斗站位的改变
	 */
	private byte[][] combatDeployChange;

	/**
	 * 仓库物品列表更新
	 */
	private ItemGrid[] itemStoreChange = null;

	/**
	 * 武将背包物品列表更新
	 */
	private ItemGrid[] itemBagChange = null;

	/**
	 * 人物天命背包更新
	 */
	private ItemGrid[] fateBagChange = null;

	/**
	 * 人物魂魄背包更新
	 */
	private ItemGrid[] soulBagChange = null;

	/**
	 * 所有人物的英雄属性列表更新
	 */
	private GameActorUpdater[] rolesChange = null;

	/**
	 * 当前战斗类型更新
	 */
	private byte curCombatChange;

	/**
	 * 出战队伍中英雄的战斗先后顺序更新。
	 */
	private int[] combatInitiativeChange = null;

	/**
	 * 人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
	 */
	private byte trainTypeChange;

	/**
	 * 人物体力、乐艺、肉搏、技巧锻炼花费更新。
	 */
	private Currency[] trainSpendChange;

	/**
	 * 所有人物的当前药品个数更新。
	 */
	private short[] medicineCountsUpdate;

	/**
	 * 人物世界地图数据。
	 */
	private WorldMapData addWorldMap;

	/**
	 * 人物精气值更新
	 */
	private short vigourChange;

	/**
	 * 人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
	 */
	private GameActorChange actorChange;

	/**
	 * 增加有效的技能
	 */
	private Skill[] addSkills;

	/**
	 * 英雄综合战斗力量的更新
	 */
	private int powerChange;

	/**
	 * 出战英雄，站位先后顺序的更新。
	 */
	private byte[] combatIndexChange;

	/**
	 * 所有人物的在当前天命GID的碎片数更新
	 */
	private short fatePieceCountChange = 0;

	/**
	 * 变量更新，增量缓存掩码
	 */
	private int mask_field;

	/**
	 * 获取精气值更新
	 */
	public short getVigourChange()
	{
		// Keeps its last value until a read with bit 20 set or the setter replaces it; an unmarked
		// read does not reset it.
		return vigourChange;
	}

	/**
	 * 获取武将背包物品列表更新
	 */
	public ItemGrid[] getItemBagChange()
	{
		// Returns the stored array itself, not a copy, so changes made through it alter this
		// object. It is null after a read whose count was zero, and any slot whose block length
		// was zero is null.
		return itemBagChange;
	}

	/**
	 * 获取人物世界地图数据。
	 */
	public WorldMapData getAddWorldMap()
	{
		// A read that carries a zero length for this value leaves the previous map here rather
		// than clearing it.
		return addWorldMap;
	}

	/**
	 * 获取仓库物品列表更新
	 */
	public ItemGrid[] getItemStoreChange()
	{
		return itemStoreChange;
	}

	/**
	 * 获取最大可带武将数更新
	 */
	public byte getMaxRoleNumChange()
	{
		// Starts at 1, not 0, until a read with bit 7 set or the setter replaces it.
		return maxRoleNumChange;
	}

	/**
	 * 获取人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
	 */
	public byte getTrainTypeChange()
	{
		return trainTypeChange;
	}

	/**
	 * 获取所有人物的战斗站位的改变
	 */
	public byte[][] getCombatDeployChange()
	{
		// Rows are independent arrays of different lengths, and a row sent as empty or null comes
		// back as a null row.
		return combatDeployChange;
	}

	/**
	 * 获取当前战斗类型更新
	 */
	public byte getCurCombatChange()
	{
		return curCombatChange;
	}

	/**
	 * 获取人物体力、乐艺、肉搏、技巧锻炼花费更新。
	 */
	public Currency[] getTrainSpendChange()
	{
		return trainSpendChange;
	}

	/**
	 * 获取出战队伍中英雄的战斗先后顺序更新。
	 */
	public int[] getCombatInitiativeChange()
	{
		return combatInitiativeChange;
	}

	/**
	 * 获取所有人物的英雄属性列表更新
	 */
	public GameActorUpdater[] getRolesChange()
	{
		// Slots may be null where the sender had a null entry, because that entry travels as a
		// zero-length block.
		return rolesChange;
	}

	/**
	 * 获取人物天命背包更新
	 */
	public ItemGrid[] getFateBagChange()
	{
		return fateBagChange;
	}

	/**
	 * 获取人物魂魄背包更新
	 */
	public ItemGrid[] getSoulBagChange()
	{
		return soulBagChange;
	}

	/**
	 * 获取所有人物的当前药品个数更新。
	 */
	public short[] getMedicineCountsUpdate()
	{
		return medicineCountsUpdate;
	}

	/**
	 * 获取帮派名称更新
	 */
	public String getGroupNameChange()
	{
		// After a read, a name the sender held as null arrives as an empty string, not null.
		return groupNameChange;
	}

	/**
	 * 获取所有人物的在当前天命GID的碎片数更新
	 */
	public short getFatePieceCountChange()
	{
		return fatePieceCountChange;
	}

	/**
	 * 获取人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
	 */
	public GameActorChange getActorChange()
	{
		// Like getAddWorldMap, a zero-length block in a read leaves the previous value in place.
		return actorChange;
	}

	/**
	 * 获取声望值更新
	 */
	public int getCreditChange()
	{
		return creditChange;
	}

	/**
	 * 获取游戏现金更新（元宝）
	 */
	public int getRealMoneyChange()
	{
		return realMoneyChange;
	}

	/**
	 * 获取出战英雄，站位先后顺序的更新。
	 */
	public byte[] getCombatIndexChange()
	{
		return combatIndexChange;
	}

	/**
	 * 获取游戏金钱更新（银两）
	 */
	public int getGameMoneyChange()
	{
		return gameMoneyChange;
	}

	/**
	 * 获取英雄综合战斗力量的更新
	 */
	public int getPowerChange()
	{
		return powerChange;
	}

	/**
	 * 获取帮派贡献值更新（叫帮贡更新）
	 */
	public int getRankingChange()
	{
		return rankingChange;
	}

	/**
	 * 获取增加有效的技能
	 */
	public Skill getAddSkills()[]
	{
		return addSkills;
	}

	/**
	 * 获取经验值更新
	 */
	public int getExperienceChange()
	{
		return experienceChange;
	}

	/**
	 * 获取帮派ID更新
	 */
	public int getGroupIDChange()
	{
		return groupIDChange;
	}

	/**
	 * 设置人物体力、乐艺、肉搏、技巧锻炼花费更新。
	 */
	public void setTrainSpendChange(Currency[] trainSpendChange)
	{
		// Only stores the reference; write sends it only once maskField(__MASK__TRAINSPENDCHANGE)
		// has also been called.
		this.trainSpendChange = trainSpendChange;
	}

	/**
	 * 设置所有人物的在当前天命GID的碎片数更新
	 */
	public void setFatePieceCountChange(short fatePieceCountChange)
	{
		this.fatePieceCountChange = fatePieceCountChange;
	}

	/**
	 * 设置人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
	 */
	public void setTrainTypeChange(byte trainTypeChange)
	{
		this.trainTypeChange = trainTypeChange;
	}

	/**
	 * 设置英雄综合战斗力量的更新
	 */
	public void setPowerChange(int powerChange)
	{
		this.powerChange = powerChange;
	}

	/**
	 * 设置人物精气值更新
	 */
	public void setVigourChange(short vigourChange)
	{
		this.vigourChange = vigourChange;
	}

	/**
	 * 设置增加有效的技能
	 */
	public void setAddSkills(Skill[] addSkills)
	{
		this.addSkills = addSkills;
	}

	/**
	 * 设置出战英雄，站位先后顺序的更新。
	 */
	public void setCombatIndexChange(byte[] combatIndexChange)
	{
		this.combatIndexChange = combatIndexChange;
	}

	/**
	 * 设置所有人物的当前药品个数更新。
	 */
	public void setMedicineCountsUpdate(short[] medicineCountsUpdate)
	{
		this.medicineCountsUpdate = medicineCountsUpdate;
	}

	/**
	 * 设置人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
	 */
	public void setActorChange(GameActorChange actorChange)
	{
		this.actorChange = actorChange;
	}

	/**
	 * 设置帮派贡献值更新（叫帮贡更新）
	 */
	public void setRankingChange(int rankingChange)
	{
		this.rankingChange = rankingChange;
	}

	/**
	 * 设置帮派ID更新
	 */
	public void setGroupIDChange(int groupIDChange)
	{
		this.groupIDChange = groupIDChange;
	}

	/**
	 * 设置最大可带武将数更新
	 */
	public void setMaxRoleNumChange(byte maxRoleNumChange)
	{
		// Setting a value does not mark it, so the mask and the values are kept in step by the
		// caller.
		this.maxRoleNumChange = maxRoleNumChange;
	}

	/**
	 * 设置帮派名称更新
	 */
	public void setGroupNameChange(String groupNameChange)
	{
		// A null stored here is still written, as an empty string, if bit 6 is marked.
		this.groupNameChange = groupNameChange;
	}

	/**
	 * 设置声望值更新
	 */
	public void setCreditChange(int creditChange)
	{
		this.creditChange = creditChange;
	}

	/**
	 * 设置游戏金钱更新（银两）
	 */
	public void setGameMoneyChange(int gameMoneyChange)
	{
		this.gameMoneyChange = gameMoneyChange;
	}

	/**
	 * 设置人物世界地图数据。
	 */
	public void setAddWorldMap(WorldMapData addWorldMap)
	{
		// With bit 19 marked, a null map is written as length 0, which the receiving read treats
		// as no new map and keeps its earlier one.
		this.addWorldMap = addWorldMap;
	}

	/**
	 * 设置经验值更新
	 */
	public void setExperienceChange(int experienceChange)
	{
		this.experienceChange = experienceChange;
	}

	/**
	 * 设置游戏现金更新（元宝）
	 */
	public void setRealMoneyChange(int realMoneyChange)
	{
		this.realMoneyChange = realMoneyChange;
	}

	/**
	 * 设置所有人物的英雄属性列表更新
	 */
	public void setRolesChange(GameActorUpdater[] rolesChange)
	{
		// Null entries in the array are allowed and are written as zero-length blocks that keep
		// their index.
		this.rolesChange = rolesChange;
	}

	/**
	 * 设置人物魂魄背包更新
	 */
	public void setSoulBagChange(ItemGrid[] soulBagChange)
	{
		this.soulBagChange = soulBagChange;
	}

	/**
	 * 设置出战队伍中英雄的战斗先后顺序更新。
	 */
	public void setCombatInitiativeChange(int[] combatInitiativeChange)
	{
		this.combatInitiativeChange = combatInitiativeChange;
	}

	/**
	 * 设置当前战斗类型更新
	 */
	public void setCurCombatChange(byte curCombatChange)
	{
		this.curCombatChange = curCombatChange;
	}

	/**
	 * 设置人物天命背包更新
	 */
	public void setFateBagChange(ItemGrid[] fateBagChange)
	{
		this.fateBagChange = fateBagChange;
	}

	/**
	 * 设置仓库物品列表更新
	 */
	public void setItemStoreChange(ItemGrid[] itemStoreChange)
	{
		this.itemStoreChange = itemStoreChange;
	}

	/**
	 * 设置所有人物的战斗站位的改变
	 */
	public void setCombatDeployChange(byte[][] combatDeployChange)
	{
		this.combatDeployChange = combatDeployChange;
	}

	/**
	 * 设置武将背包物品列表更新
	 */
	public void setItemBagChange(ItemGrid[] itemBagChange)
	{
		this.itemBagChange = itemBagChange;
	}

	/**
	 * 查看出战队伍中英雄的战斗先后顺序更新。是否更新
	 */
	public boolean hasCombatInitiativeChange()
	{
		// Tests one bit of the mask taken from the last read or built with maskField; for example
		// a mask of 32768 (1 << 15) makes this true and every other has method false.
		return ((mask_field & __MASK__COMBATINITIATIVECHANGE) != 0);
	}

	/**
	 * 查看人物体力、乐艺、肉搏、技巧锻炼花费更新。是否更新
	 */
	public boolean hasTrainSpendChange()
	{
		return ((mask_field & __MASK__TRAINSPENDCHANGE) != 0);
	}

	/**
	 * 查看人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。是否更新
	 */
	public boolean hasTrainTypeChange()
	{
		return ((mask_field & __MASK__TRAINTYPECHANGE) != 0);
	}

	/**
	 * 查看人物魂魄背包更新是否更新
	 */
	public boolean hasSoulBagChange()
	{
		return ((mask_field & __MASK__SOULBAGCHANGE) != 0);
	}

	/**
	 * 查看所有人物的英雄属性列表更新是否更新
	 */
	public boolean hasRolesChange()
	{
		return ((mask_field & __MASK__ROLESCHANGE) != 0);
	}

	/**
	 * 查看当前战斗类型更新是否更新
	 */
	public boolean hasCurCombatChange()
	{
		return ((mask_field & __MASK__CURCOMBATCHANGE) != 0);
	}

	/**
	 * 查看所有人物的当前药品个数更新。是否更新
	 */
	public boolean hasMedicineCountsUpdate()
	{
		return ((mask_field & __MASK__MEDICINECOUNTSUPDATE) != 0);
	}

	/**
	 * 查看增加有效的技能是否更新
	 */
	public boolean hasAddSkills()
	{
		return ((mask_field & __MASK__ADDSKILLS) != 0);
	}

	/**
	 * 查看英雄综合战斗力量的更新是否更新
	 */
	public boolean hasPowerChange()
	{
		return ((mask_field & __MASK__POWERCHANGE) != 0);
	}

	/**
	 * 查看出战英雄，站位先后顺序的更新。是否更新
	 */
	public boolean hasCombatIndexChange()
	{
		return ((mask_field & __MASK__COMBATINDEXCHANGE) != 0);
	}

	/**
	 * 查看人物世界地图数据。是否更新
	 */
	public boolean hasAddWorldMap()
	{
		return ((mask_field & __MASK__ADDWORLDMAP) != 0);
	}

	/**
	 * 查看人物精气值更新是否更新
	 */
	public boolean hasVigourChange()
	{
		return ((mask_field & __MASK__VIGOURCHANGE) != 0);
	}

	/**
	 * 查看人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）是否更新
	 */
	public boolean hasActorChange()
	{
		return ((mask_field & __MASK__ACTORCHANGE) != 0);
	}

	/**
	 * 查看人物天命背包更新是否更新
	 */
	public boolean hasFateBagChange()
	{
		return ((mask_field & __MASK__FATEBAGCHANGE) != 0);
	}

	/**
	 * 查看经验值更新是否更新
	 */
	public boolean hasExperienceChange()
	{
		return ((mask_field & __MASK__EXPERIENCECHANGE) != 0);
	}

	/**
	 * 查看声望值更新是否更新
	 */
	public boolean hasCreditChange()
	{
		return ((mask_field & __MASK__CREDITCHANGE) != 0);
	}

	/**
	 * 查看帮派ID更新是否更新
	 */
	public boolean hasGroupIDChange()
	{
		return ((mask_field & __MASK__GROUPIDCHANGE) != 0);
	}

	/**
	 * 查看所有人物的在当前天命GID的碎片数更新是否更新
	 */
	public boolean hasFatePieceCountChange()
	{
		return ((mask_field & __MASK__FATEPIECECOUNTCHANGE) != 0);
	}

	/**
	 * 查看游戏金钱更新（银两）是否更新
	 */
	public boolean hasGameMoneyChange()
	{
		// Bit 0 is mask value 1, so any odd mask reports a money change.
		return ((mask_field & __MASK__GAMEMONEYCHANGE) != 0);
	}

	/**
	 * 查看游戏现金更新（元宝）是否更新
	 */
	public boolean hasRealMoneyChange()
	{
		return ((mask_field & __MASK__REALMONEYCHANGE) != 0);
	}

	/**
	 * 查看所有人物的战斗站位的改变是否更新
	 */
	public boolean hasCombatDeployChange()
	{
		return ((mask_field & __MASK__COMBATDEPLOYCHANGE) != 0);
	}

	/**
	 * 查看仓库物品列表更新是否更新
	 */
	public boolean hasItemStoreChange()
	{
		return ((mask_field & __MASK__ITEMSTORECHANGE) != 0);
	}

	/**
	 * 查看武将背包物品列表更新是否更新
	 */
	public boolean hasItemBagChange()
	{
		return ((mask_field & __MASK__ITEMBAGCHANGE) != 0);
	}

	/**
	 * 查看帮派贡献值更新（叫帮贡更新）是否更新
	 */
	public boolean hasRankingChange()
	{
		return ((mask_field & __MASK__RANKINGCHANGE) != 0);
	}

	/**
	 * 查看帮派名称更新是否更新
	 */
	public boolean hasGroupNameChange()
	{
		return ((mask_field & __MASK__GROUPNAMECHANGE) != 0);
	}

	/**
	 * 查看最大可带武将数更新是否更新
	 */
	public boolean hasMaxRoleNumChange()
	{
		return ((mask_field & __MASK__MAXROLENUMCHANGE) != 0);
	}

	/**
	 * 读取掩码信息
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Replaces the whole previous mask, so has results after a read describe only the latest
		// update.
		mask_field = dis.readInt();
	}

	/**
	 * 写入掩码信息
	 */
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		// Goes out as a 4-byte big-endian int before any value, which is where readMaskInfo
		// expects it.
		dos.writeInt(mask_field);
	}

	/**
	 * 设置掩码(清空掩码信息)
	 */
	public void maskReset()
	{
		// Clears the bits but keeps the stored values, so a reused instance writes only its 4-byte
		// mask until fields are marked again.
		mask_field = 0;
	}

	/**
	 * 设置某个字段有效(设置某位)
	 */
	public void maskField(int fieldMask)
	{
		// ORs bits in, so calls add up and repeating a bit changes nothing. __MASK__ALL is
		// 67108863, which is 2^26 - 1, setting bits 0 to 25 and so every value at once. For
		// example maskField(1) then maskField(64) gives 65.
		mask_field |= fieldMask;
	}

	/**
	 * Starts with mask 0, so write on a fresh instance emits only four zero bytes; values keep
	 * their declared defaults, such as maxRoleNumChange at 1.
	 */
	public AccountActorUpdater()
	{
	}

	/**
	 * Reads the mask, then only the values whose bits are set, in bit order 0 to 25. A value whose
	 * bit is clear keeps whatever this object held before, so a reused instance mixes old and new
	 * data unless callers check the has methods. Example: mask 65 (bits 0 and 6) reads one int
	 * into gameMoneyChange and one UTF string into groupNameChange, and nothing more.
	 */
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// Scratch variables reused by every list section below; each section sets them before use.
		int tmpSize = 0;
		int idx = 0;
		byte[] byteBuf = null;
		ByteArrayInputStream baos = null;
		DataInputStream t_dis = null;
		// Must come first, since every has test below depends on the mask it loads.
		readMaskInfo(dis);
		// 游戏金钱更新（银两）
		if (hasGameMoneyChange())
		{
			gameMoneyChange = dis.readInt();
		}
		// 游戏现金更新（元宝）
		if (hasRealMoneyChange())
		{
			realMoneyChange = dis.readInt();
		}
		// 经验值更新
		if (hasExperienceChange())
		{
			experienceChange = dis.readInt();
		}
		// 声望值更新
		if (hasCreditChange())
		{
			creditChange = dis.readInt();
		}
		// 帮派ID更新
		if (hasGroupIDChange())
		{
			groupIDChange = dis.readInt();
		}
		// 帮派贡献值更新（叫帮贡更新）
		if (hasRankingChange())
		{
			rankingChange = dis.readInt();
		}
		// 帮派名称更新
		if (hasGroupNameChange())
		{
			// readUTF takes a 2-byte length and modified UTF-8 bytes, matching writeUTF in write.
			groupNameChange = dis.readUTF();
		}
		// 最大可带武将数更新
		if (hasMaxRoleNumChange())
		{
			// Replaces the starting value of 1 only when bit 7 is set.
			maxRoleNumChange = dis.readByte();
		}
		// 所有人物的战斗站位的改变
		if (hasCombatDeployChange())
		{
			if (combatDeployChange != null)
			{
				// The old array is dropped before the count is read, so a count of zero leaves the
				// field null rather than an empty array.
				combatDeployChange = null;
			}
			// The count is read as a signed short, so only counts from 1 to 32767 build an array;
			// anything else leaves the field null.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.combatDeployChange = new byte[tmpSize][];
				int idx1 = 0;
				for (; idx1 < tmpSize; idx1++)
				{
					// Each row carries its own count, and a zero count leaves that row null.
					// Example: bytes 00 02, 00 02 01 02, 00 00 give two rows, [1, 2] and null.
					int innerSize = dis.readShort();
					if (innerSize > 0)
					{
						this.combatDeployChange[idx1] = new byte[innerSize];
						int idx2 = 0;
						for (; idx2 < innerSize; idx2++)
						{
							combatDeployChange[idx1][idx2] = dis.readByte();
						}
					}
				}
			}
		}
		// 仓库物品列表更新
		if (hasItemStoreChange())
		{
			if (itemStoreChange != null)
			{
				itemStoreChange = null;
			}
			// Same list layout as the other object lists: a signed 16-bit count, then one
			// length-prefixed block for each element.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.itemStoreChange = new ItemGrid[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					// The block length is unsigned, 0 to 65535; a zero length marks a null element
					// and leaves that slot null.
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						// readFully throws EOFException if the stream ends before len bytes, so a
						// truncated update fails here instead of building a partial element.
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						// Giving ItemGrid.read its own stream over exactly len bytes keeps it
						// inside its block; bytes it leaves unread are already consumed from dis,
						// so the next element still starts in the right place.
						t_dis = new DataInputStream(baos);
						itemStoreChange[idx] = null;
						itemStoreChange[idx] = new ItemGrid();
						itemStoreChange[idx].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 武将背包物品列表更新
		if (hasItemBagChange())
		{
			if (itemBagChange != null)
			{
				itemBagChange = null;
			}
			// Same layout as the warehouse list: count, then length-prefixed ItemGrid blocks.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.itemBagChange = new ItemGrid[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						itemBagChange[idx] = null;
						itemBagChange[idx] = new ItemGrid();
						itemBagChange[idx].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 人物天命背包更新
		if (hasFateBagChange())
		{
			if (fateBagChange != null)
			{
				fateBagChange = null;
			}
			// Same count-then-blocks layout, holding ItemGrid entries.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.fateBagChange = new ItemGrid[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						fateBagChange[idx] = null;
						fateBagChange[idx] = new ItemGrid();
						fateBagChange[idx].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 人物魂魄背包更新
		if (hasSoulBagChange())
		{
			if (soulBagChange != null)
			{
				soulBagChange = null;
			}
			// Same count-then-blocks layout, holding ItemGrid entries.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.soulBagChange = new ItemGrid[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						soulBagChange[idx] = null;
						soulBagChange[idx] = new ItemGrid();
						soulBagChange[idx].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 所有人物的英雄属性列表更新
		if (hasRolesChange())
		{
			if (rolesChange != null)
			{
				rolesChange = null;
			}
			// Same count-then-blocks layout, but each block holds a GameActorUpdater that parses
			// itself from its own bounded stream.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.rolesChange = new GameActorUpdater[tmpSize];
				int loopInt = 0;
				for (; loopInt < tmpSize; loopInt++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						rolesChange[loopInt] = null;
						rolesChange[loopInt] = new GameActorUpdater();
						rolesChange[loopInt].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 当前战斗类型更新
		if (hasCurCombatChange())
		{
			// A single byte with no length prefix.
			curCombatChange = dis.readByte();
		}
		// 出战队伍中英雄的战斗先后顺序更新。
		if (hasCombatInitiativeChange())
		{
			if (combatInitiativeChange != null)
			{
				combatInitiativeChange = null;
			}
			// Ints have a fixed size, so this list has a count and raw 4-byte values with no
			// per-item length.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.combatInitiativeChange = new int[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					combatInitiativeChange[idx] = dis.readInt();
				}
			}
		}
		// 人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
		if (hasTrainTypeChange())
		{
			trainTypeChange = dis.readByte();
		}
		// 人物体力、乐艺、肉搏、技巧锻炼花费更新。
		if (hasTrainSpendChange())
		{
			if (trainSpendChange != null)
			{
				trainSpendChange = null;
			}
			// Same count-then-blocks layout, holding Currency entries.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.trainSpendChange = new Currency[tmpSize];
				int n = 0;
				for (; n < tmpSize; n++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						trainSpendChange[n] = null;
						trainSpendChange[n] = new Currency();
						trainSpendChange[n].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 所有人物的当前药品个数更新。
		if (hasMedicineCountsUpdate())
		{
			if (medicineCountsUpdate != null)
			{
				medicineCountsUpdate = null;
			}
			// A count and then raw 2-byte values, matching writeShort in write.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.medicineCountsUpdate = new short[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					medicineCountsUpdate[idx] = dis.readShort();
				}
			}
		}
		// 人物世界地图数据。
		if (hasAddWorldMap())
		{
			// A single object rather than a list: one length, then its block. Unlike the lists, a
			// zero length leaves any earlier addWorldMap in place instead of clearing it.
			int len = dis.readUnsignedShort();
			if (len > 0)
			{
				byteBuf = new byte[len];
				dis.readFully(byteBuf);
				baos = new ByteArrayInputStream(byteBuf);
				t_dis = new DataInputStream(baos);
				addWorldMap = null;
				addWorldMap = new WorldMapData();
				addWorldMap.read(t_dis);
				t_dis.close();
				baos.close();
			}
		}
		// 人物精气值更新
		if (hasVigourChange())
		{
			vigourChange = dis.readShort();
		}
		// 人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
		if (hasActorChange())
		{
			// Same single-block layout as the world map; a zero length keeps the earlier
			// actorChange.
			int len = dis.readUnsignedShort();
			if (len > 0)
			{
				byteBuf = new byte[len];
				dis.readFully(byteBuf);
				baos = new ByteArrayInputStream(byteBuf);
				t_dis = new DataInputStream(baos);
				actorChange = null;
				actorChange = new GameActorChange();
				actorChange.read(t_dis);
				t_dis.close();
				baos.close();
			}
		}
		// 增加有效的技能
		if (hasAddSkills())
		{
			if (addSkills != null)
			{
				addSkills = null;
			}
			// Same count-then-blocks layout, holding Skill entries.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.addSkills = new Skill[tmpSize];
				for (idx = 0; idx < tmpSize; idx++)
				{
					int len = dis.readUnsignedShort();
					if (len > 0)
					{
						byteBuf = new byte[len];
						dis.readFully(byteBuf);
						baos = new ByteArrayInputStream(byteBuf);
						t_dis = new DataInputStream(baos);
						addSkills[idx] = null;
						addSkills[idx] = new Skill();
						addSkills[idx].read(t_dis);
						t_dis.close();
						baos.close();
					}
				}
			}
		}
		// 英雄综合战斗力量的更新
		if (hasPowerChange())
		{
			// A plain 4-byte int with no length prefix.
			powerChange = dis.readInt();
		}
		// 出战英雄，站位先后顺序的更新。
		if (hasCombatIndexChange())
		{
			if (combatIndexChange != null)
			{
				combatIndexChange = null;
			}
			// A count and then raw single bytes.
			tmpSize = dis.readShort();
			if (tmpSize > 0)
			{
				this.combatIndexChange = new byte[tmpSize];
				int loopInt = 0;
				for (; loopInt < tmpSize; loopInt++)
				{
					combatIndexChange[loopInt] = dis.readByte();
				}
			}
		}
		// 所有人物的在当前天命GID的碎片数更新
		if (hasFatePieceCountChange())
		{
			// Last value in the bit order; after it the stream holds nothing more from this
			// update.
			fatePieceCountChange = dis.readShort();
		}
	}

	/**
	 * Mirrors read: mask first, then each marked value in bit order 0 to 25. Unmarked values are
	 * skipped even if set, and marked null values are written as empty so the reader stays
	 * aligned. Example: on a fresh instance, setGameMoneyChange(500) and
	 * maskField(__MASK__GAMEMONEYCHANGE) give 8 bytes: 00 00 00 01 then 00 00 01 F4.
	 */
	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		// Scratch variables shared by the list sections below.
		int size = 0;
		int idx = 0;
		byte[] byteBuf = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream t_dos = null;
		// Written before any value, since read decides what follows from these 4 bytes.
		writeMaskInfo(dos);
		// 游戏金钱更新（银两）
		if (hasGameMoneyChange())
		{
			dos.writeInt(gameMoneyChange);
		}
		// 游戏现金更新（元宝）
		if (hasRealMoneyChange())
		{
			dos.writeInt(realMoneyChange);
		}
		// 经验值更新
		if (hasExperienceChange())
		{
			dos.writeInt(experienceChange);
		}
		// 声望值更新
		if (hasCreditChange())
		{
			dos.writeInt(creditChange);
		}
		// 帮派ID更新
		if (hasGroupIDChange())
		{
			dos.writeInt(groupIDChange);
		}
		// 帮派贡献值更新（叫帮贡更新）
		if (hasRankingChange())
		{
			dos.writeInt(rankingChange);
		}
		// 帮派名称更新
		if (hasGroupNameChange())
		{
			// writeUTF cannot take null, so a null name is sent as an empty string; it throws
			// UTFDataFormatException if the encoded name exceeds 65535 bytes.
			dos.writeUTF((groupNameChange == null) ? "" : groupNameChange);
		}
		// 最大可带武将数更新
		if (hasMaxRoleNumChange())
		{
			dos.writeByte(maxRoleNumChange);
		}
		// 所有人物的战斗站位的改变
		if (hasCombatDeployChange())
		{
			// A null outer array goes out as count 0, which read turns back into a null field.
			size = (combatDeployChange == null) ? 0 : combatDeployChange.length;
			dos.writeShort(size);
			int idx1 = 0;
			for (; idx1 < size; idx1++)
			{
				// Null and empty rows both go out as 0 and come back as null rows.
				int tmpSize = (combatDeployChange[idx1] == null) ? 0 : combatDeployChange[idx1].length;
				dos.writeShort(tmpSize);
				int idx2 = 0;
				for (; idx2 < tmpSize; idx2++)
				{
					dos.writeByte(combatDeployChange[idx1][idx2]);
				}
			}
		}
		// 仓库物品列表更新
		if (hasItemStoreChange())
		{
			// A null list becomes count 0, so the loop writes nothing more.
			size = (itemStoreChange == null) ? 0 : itemStoreChange.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				// A null element is written as length 0 so later elements keep their indexes when
				// read back.
				if (itemStoreChange[idx] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					// Each element is written to its own buffer first because its byte length has
					// to precede it; DataOutputStream does not buffer, so toByteArray already
					// holds every byte.
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					itemStoreChange[idx].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					// The length goes out as 16 bits, so an element must serialize to at most
					// 65535 bytes for read's readUnsignedShort to match.
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 武将背包物品列表更新
		if (hasItemBagChange())
		{
			// Same count-then-blocks layout as the warehouse list.
			size = (itemBagChange == null) ? 0 : itemBagChange.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				if (itemBagChange[idx] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					itemBagChange[idx].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 人物天命背包更新
		if (hasFateBagChange())
		{
			// Same count-then-blocks layout, holding ItemGrid entries.
			size = (fateBagChange == null) ? 0 : fateBagChange.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				if (fateBagChange[idx] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					fateBagChange[idx].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 人物魂魄背包更新
		if (hasSoulBagChange())
		{
			// Same count-then-blocks layout, holding ItemGrid entries.
			size = (soulBagChange == null) ? 0 : soulBagChange.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				if (soulBagChange[idx] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					soulBagChange[idx].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 所有人物的英雄属性列表更新
		if (hasRolesChange())
		{
			// Same count-then-blocks layout, each block holding one GameActorUpdater as written by
			// its own write.
			size = (rolesChange == null) ? 0 : rolesChange.length;
			dos.writeShort(size);
			int loopInt = 0;
			for (; loopInt < size; loopInt++)
			{
				if (rolesChange[loopInt] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					rolesChange[loopInt].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 当前战斗类型更新
		if (hasCurCombatChange())
		{
			// One byte, no length prefix.
			dos.writeByte(curCombatChange);
		}
		// 出战队伍中英雄的战斗先后顺序更新。
		if (hasCombatInitiativeChange())
		{
			// Ints have a fixed size, so no per-item length is written.
			size = (combatInitiativeChange == null) ? 0 : combatInitiativeChange.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				dos.writeInt(combatInitiativeChange[idx]);
			}
		}
		// 人物当前体力、乐艺、肉搏、技巧锻炼类型的更新。
		if (hasTrainTypeChange())
		{
			dos.writeByte(trainTypeChange);
		}
		// 人物体力、乐艺、肉搏、技巧锻炼花费更新。
		if (hasTrainSpendChange())
		{
			// Same count-then-blocks layout, holding Currency entries.
			size = (trainSpendChange == null) ? 0 : trainSpendChange.length;
			dos.writeShort(size);
			int n = 0;
			for (; n < size; n++)
			{
				if (trainSpendChange[n] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					trainSpendChange[n].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 所有人物的当前药品个数更新。
		if (hasMedicineCountsUpdate())
		{
			// writeShort keeps the low 16 bits of each value, and read gets them back as signed
			// shorts.
			size = (medicineCountsUpdate == null) ? 0 : medicineCountsUpdate.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				dos.writeShort(medicineCountsUpdate[idx]);
			}
		}
		// 人物世界地图数据。
		if (hasAddWorldMap())
		{
			// A null map goes out as length 0, which read treats as no new map.
			if (addWorldMap == null)
			{
				dos.writeShort(0);
			}
			else
			{
				baos = new ByteArrayOutputStream();
				t_dos = new DataOutputStream(baos);
				addWorldMap.write(t_dos);
				byteBuf = baos.toByteArray();
				t_dos.close();
				baos.close();
				dos.writeShort(byteBuf.length);
				dos.write(byteBuf);
			}
		}
		// 人物精气值更新
		if (hasVigourChange())
		{
			// Two bytes, matching readShort in read.
			dos.writeShort(vigourChange);
		}
		// 人物当前战斗类型在状态信息等详细属性情况（只是新增的一些计算属性）
		if (hasActorChange())
		{
			// A null value goes out as length 0, so the reader keeps its earlier actorChange.
			if (actorChange == null)
			{
				dos.writeShort(0);
			}
			else
			{
				baos = new ByteArrayOutputStream();
				t_dos = new DataOutputStream(baos);
				actorChange.write(t_dos);
				byteBuf = baos.toByteArray();
				t_dos.close();
				baos.close();
				dos.writeShort(byteBuf.length);
				dos.write(byteBuf);
			}
		}
		// 增加有效的技能
		if (hasAddSkills())
		{
			// Same count-then-blocks layout, holding Skill entries.
			size = (addSkills == null) ? 0 : addSkills.length;
			dos.writeShort(size);
			for (idx = 0; idx < size; idx++)
			{
				if (addSkills[idx] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					baos = new ByteArrayOutputStream();
					t_dos = new DataOutputStream(baos);
					addSkills[idx].write(t_dos);
					byteBuf = baos.toByteArray();
					t_dos.close();
					baos.close();
					dos.writeShort(byteBuf.length);
					dos.write(byteBuf);
				}
			}
		}
		// 英雄综合战斗力量的更新
		if (hasPowerChange())
		{
			// Four bytes, matching readInt in read.
			dos.writeInt(powerChange);
		}
		// 出战英雄，站位先后顺序的更新。
		if (hasCombatIndexChange())
		{
			// A count and then raw single bytes, with no per-item length.
			size = (combatIndexChange == null) ? 0 : combatIndexChange.length;
			dos.writeShort(size);
			int loopInt = 0;
			for (; loopInt < size; loopInt++)
			{
				dos.writeByte(combatIndexChange[loopInt]);
			}
		}
		// 所有人物的在当前天命GID的碎片数更新
		if (hasFatePieceCountChange())
		{
			// Last value written, so it must stay last in read as well.
			dos.writeShort(fatePieceCountChange);
		}
	}

}
