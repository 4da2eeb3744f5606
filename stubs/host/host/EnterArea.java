/* Part of the game server stand-in (GameServer): picking a server, entering with a role, creating one. */
package host;

import java.util.Random;

import data.account.AccountData;
import data.actor.AccountCurrency;
import data.actor.GameActor;
import data.function.Functions;
import data.function.FunctionsUpdate;
import data.item.ItemBase;
import data.item.ItemGrid;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: picking a server (4105), entering with the role there (4101), a random name
 * (8202) and creating a role (8192); on entering, the player (8194) and the functions (8288, 8289) and currencies
 * (8324); a new role's first entry brings the new-player guide (FunctionArea). Holds the start of every player, and
 * the stand-in account's own player on server 1 (furnish).
 */
public class EnterArea extends Area {
	private static final String[][] RANDOM_NAMES = {
		{ "萧远山", "林平之", "段天涯", "燕南飞", "沈浪" },
		{ "林诗音", "苏小妹", "白飞飞", "上官燕", "朱七七" } };
	/** 角色外观动画, 下标 = 职业序号*2 + 性别 (拳 1, 剑 2, 玄 4) */
	static final short[] ROLE_ANIMS = { 150, 151, 37, 147, 148, 149 };
	/** 新角色开放的功能 (菜单图标): 人物 背包 铸造 阵形 技能 修炼 好友 积分 竞技 每日 体力 系统 社交 充值 奖励 强化 世界 */
	private static final short[] START_FUNCTIONS = { 1, 2, 3, 4, 5, 6, 8, 10, 12, 15, 19, 83, 84, 87, 88, 92, 96 };
	/** 登录时标为 "新" 的功能 */
	private static final short NEW_FUNCTION = 15;

	private final Random random = new Random();

	EnterArea(GameServer server) {
		super(server);
	}

	/**
	 * The stand-in SDK account's player on server 1: a level 12 hero with two partners, a bag, money, every function
	 * open (the jobs' windows all reachable).
	 */
	void furnish(Account owner) {
		Player p = newPlayer(owner, GameServer.SERVER_OLD, "李逍遥", (byte) 1, (short) 0, (short) 12);
		p.roles.add(newRole("赵灵儿", (byte) 4, (short) 1, (short) 10));
		p.roles.add(newRole("林月如", (byte) 2, (short) 1, (short) 8));
		// 背包: 0 金创药, 1 铁剑 (已有); 2 等级不够的甲, 3 材料, 4 合成书, 5 宝箱, 6 任务物品, 7 药品
		Player.put(p.bag, 2, Items.equip(server.nextItemID(), 103, "玄铁重甲", 3, 1, 30, 0x7, 1, 3, 40));
		Player.put(p.bag, 3, Items.item(server.nextItemID(), 201, "铁矿石", Items.MATERIAL, 0, 10));
		Player.put(p.bag, 4, Items.item(server.nextItemID(), 301, "青锋剑图谱", Items.COMPOSE, 2, 1));
		Player.put(p.bag, 5, Items.item(server.nextItemID(), 401, "百宝箱", Items.BOX, 2, 1));
		Player.put(p.bag, 6, TaskArea.letter(server.nextItemID()));
		Player.put(p.bag, 7, Items.item(server.nextItemID(), 601, "培元丹", Items.MEDICINE, 1, 3));
		// 主角身上: 1 布甲, 2 皮盔
		Player.put(p.hero().getEuips(), 1, Items.equip(server.nextItemID(), 111, "布甲", 1, 1, 1, 0x7, 2, 3, 15));
		Player.put(p.hero().getEuips(), 2, Items.equip(server.nextItemID(), 112, "皮盔", 1, 2, 1, 0x7, 1, 4, 10));
		int[] money = { 12000, 300, 150, 800, 20, 10, 5, 120, 30, 0 };
		System.arraycopy(money, 0, p.money, 0, money.length);
		p.vipLevel = 1;
		for (int id = 1; id <= p.functions.length; id++)
			p.open(id);
		// 物品提示读的说明, 合成书的配方 (BagArea); 仓库里的两件; 天命判定用的铸灵石 (ForgeArea)
		Items.describe(p.bag[3].getItem(), "矿山里采来的铁矿, 铁匠用它打造兵器。");
		Items.describe(p.bag[7].getItem(), "固本培元的丹药, 在人物的丹药栏里服用。");
		Items.recipe(p.bag[4].getItem(), "集齐铁矿石即可合成一柄青锋剑。",
				new ItemBase[] { Items.item(0, 201, "铁矿石", Items.MATERIAL, 0, 10) }, new byte[] { 5 }, MapArea.NPC_SMITH);
		Player.put(p.store, 0, Items.equip(server.nextItemID(), 113, "草鞋", 1, 5, 1, 0x7, 1, 5, 8));
		Player.put(p.store, 1, Items.item(server.nextItemID(), 101, "金创药", Items.USABLE, 1, 2));
		p.money[Items.FORGE_STONE] = 15;
		server.area(RoleArea.class).furnish(p);
		owner.lastServer = GameServer.SERVER_OLD;
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 4105: { // 选择服务器 -> 4106
			AccountData in = read(p, new AccountData());
			Account a = server.account(in.getAccountId(), in.getKey());
			if (a == null) {
				c.send(error(4105, "登录验证失败, 请重新登录"));
			} else if (in.getSelectedServerId() < 1 || in.getSelectedServerId() > GameServer.SERVER_NAMES.length) {
				c.send(error(4105, "服务器不存在"));
			} else {
				c.account = a;
				c.serverId = in.getSelectedServerId();
				c.player = null;
				c.send(bare(4106));
			}
			return true;
		}
		case 4101: // 以已有角色进入 -> 4102 及进城数据
			if (c.account == null || c.account.players.get(c.serverId) == null)
				c.send(error(4101, "该服务器上没有角色"));
			else
				enterGame(c, c.account.players.get(c.serverId));
			return true;
		case 8202: { // 随机名字 -> 8203
			GameActor in = read(p, new GameActor());
			String[] names = RANDOM_NAMES[in.getAppearance() == 1 ? 1 : 0];
			GameActor ga = new GameActor();
			ga.setName(names[random.nextInt(names.length)]);
			ga.maskField(GameActor.__MASK__NAME);
			c.send(packet(8203, ga));
			return true;
		}
		case 8192: { // 创建角色 -> 8193, 然后服务器推 4102 及进城数据
			GameActor in = read(p, new GameActor());
			String name = in.getName() == null ? "" : in.getName().trim();
			if (c.account == null || c.serverId == 0)
				c.send(error(8192, "请先选择服务器"));
			else if (c.account.players.get(c.serverId) != null)
				c.send(error(8192, "该服务器上已有角色"));
			else if (name.length() == 0)
				c.send(error(8192, "请输入角色名字"));
			else if (nameTaken(name))
				c.send(error(8192, "该名字已被使用"));
			else {
				Player pl = newPlayer(c.account, c.serverId, name, in.getProfession(), in.getAppearance(), (short) 1);
				c.send(bare(8193));
				enterGame(c, pl);
				server.area(FunctionArea.class).guide(c);
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** 4102, then what each area pushes for the city (its onEnter), the map last. */
	private void enterGame(Client c, Player p) {
		c.player = p;
		c.account.lastServer = c.serverId;
		c.send(bare(4102));
		for (Area a : server.areas())
			a.onEnter(c);
	}

	@Override
	public void onEnter(Client c) {
		Player p = c.player;
		c.send(packet(8194, p.accountActor(server.areas())));
		Functions f = new Functions();
		f.setFunctions(p.functions.clone());
		f.maskField(Functions.__MASK__FUNCTIONS);
		c.send(packet(8288, f));
		FunctionsUpdate fu = new FunctionsUpdate();
		fu.setUpdate(new short[][] { { NEW_FUNCTION, 1 } });
		fu.maskField(FunctionsUpdate.__MASK__UPDATE);
		c.send(packet(8289, fu));
		AccountCurrency ac = new AccountCurrency();
		ac.setCurrencys(p.currencies());
		ac.maskField(AccountCurrency.__MASK__CURRENCYS);
		c.send(packet(8324, ac));
	}

	// ------------------------------------------------------------------ 新玩家, 新角色

	/** A new player of account on serverId, its hero made from the create-role choices; the start bag and money. */
	private Player newPlayer(Account a, int serverId, String name, byte prof, short sex, short level) {
		Player p = new Player(a, serverId, newRole(name, prof, sex, level));
		p.hero().setActorID(a.id); // 主角的 id 即账号 id: 客户端以此认出主角 (RoleView 的声望与战斗力, 场景中的镜像)
		Player.put(p.bag, 0, Items.item(server.nextItemID(), 101, "金创药", Items.USABLE, 1, 5));
		Player.put(p.bag, 1, Items.equip(server.nextItemID(), 102, "铁剑", 1, 0, 1, 0x7, 1, 1, 12));
		p.money[Items.GAME_MONEY] = 1000;
		p.money[Items.VIGOUR] = 120;
		for (short id : START_FUNCTIONS)
			p.open(id);
		a.players.put(serverId, p);
		return p;
	}

	GameActor newRole(String name, byte prof, short sex, short level) {
		return role(server.nextActorID(), name, prof, sex, level);
	}

	/**
	 * A role as a new one is made: appearance and head by profession (1 拳, 2 剑, 4 玄) and sex; HP 300 + 50 per level,
	 * outer force 20 + 3, stunt and inner force 15 + 2 per level; six empty equipment slots.
	 */
	static GameActor role(int id, String name, byte prof, short sex, short level) {
		int profIdx = prof == 4 ? 2 : prof == 2 ? 1 : 0;
		int head = profIdx * 2 + (sex == 1 ? 1 : 0);
		GameActor r = new GameActor();
		r.setActorID(id);
		r.setActorType(GameActor.TYPE_PLAYER);
		r.setName(name);
		r.setLevel(level);
		r.setProfession(prof == 0 ? 1 : prof);
		r.setAppearance(ROLE_ANIMS[head]);
		r.setIcon((short) (head + 1));
		r.setCurHP(300 + level * 50);
		r.setMaxHP(300 + level * 50);
		r.setVigour((short) 120);
		r.setMapX((short) 300);
		r.setMapY((short) 380);
		r.setBase_external((short) (20 + level * 3));
		r.setBase_stunt((short) (15 + level * 2));
		r.setBase_internals((short) (15 + level * 2));
		r.setCurEXP(level * 35);
		r.setMaxEXP(level * 100);
		r.setEuips(Items.grids(6, 0));
		r.setStuntName("开山掌");
		r.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME
				| GameActor.__MASK__LEVEL | GameActor.__MASK__PROFESSION | GameActor.__MASK__APPEARANCE
				| GameActor.__MASK__CURHP | GameActor.__MASK__MAXHP | GameActor.__MASK__VIGOUR | GameActor.__MASK__MAPX
				| GameActor.__MASK__MAPY | GameActor.__MASK__BASE_EXTERNAL | GameActor.__MASK__BASE_STUNT
				| GameActor.__MASK__BASE_INTERNALS | GameActor.__MASK__CUREXP | GameActor.__MASK__MAXEXP
				| GameActor.__MASK__STUNTNAME | GameActor.__MASK__EUIPS | GameActor.__MASK__ICON);
		return r;
	}

	private boolean nameTaken(String name) {
		for (Account a : server.accounts())
			for (Player p : a.players.values())
				if (name.equals(p.hero().getName()))
					return true;
		return false;
	}
}
