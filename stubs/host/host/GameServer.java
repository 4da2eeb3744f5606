/*
 * Stand-in for the game's own servers, which are not part of this project: the HTTP login server (account login,
 * server list, version check) and the TCP game server (enter a server, create a role, the city and its map). Both
 * listen on loopback, on ports the system picks; every frame is built and read with the client's own
 * mgui.app.net.Packet and data.* classes. The world is small and kept in memory: one account, a role on server 1
 * (server 2 is new until a role is created there), a city map with two NPCs and a teleport to one field map, and
 * three tasks. No game rules beyond what the client's screens need.
 */
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import data.account.AccountData;
import data.account.ServerList;
import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.AccountCurrency;
import data.actor.FirendList;
import data.actor.Friend;
import data.actor.GameActor;
import data.actor.NpcActor;
import data.chat.Chat;
import data.function.FunctionData;
import data.function.FunctionDataUpdate;
import data.function.Functions;
import data.function.FunctionsUpdate;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.map.JumpMap;
import data.map.MapData;
import data.map.MapInfo;
import data.map.MapList;
import data.task.Task;
import data.task.TaskList;
import data.util.ErrorMessage;
import mgui.app.net.HttpRequest;
import mgui.app.net.IRWStream;
import mgui.app.net.Packet;

public class GameServer implements Server {

	/** 客户端的版本号 (LoginWnd 发送 1536 = V6.0) */
	public static final short CLIENT_VERSION = 1536;
	public static final int ACCOUNT_ID = 10001;
	public static final String ACCOUNT_KEY = "key-10001";
	public static final int SERVER_OLD = 1, SERVER_NEW = 2;
	public static final short CITY_MAP = 1, FIELD_MAP = 2;
	public static final short NPC_SHOPKEEPER = 1, NPC_SMITH = 2;

	private static final String[] SERVER_NAMES = { "一区 洛阳", "二区 长安" };
	private static final String[][] RANDOM_NAMES = {
		{ "萧远山", "林平之", "段天涯", "燕南飞", "沈浪" },
		{ "林诗音", "苏小妹", "白飞飞", "上官燕", "朱七七" } };
	/** 角色外观动画, 下标 = 职业序号*2 + 性别 (拳 1, 剑 2, 玄 4) */
	private static final short[] ROLE_ANIMS = { 150, 151, 37, 147, 148, 149 };
	private static final short NPC_ANIM_SHOPKEEPER = 160, NPC_ANIM_SMITH = 161;
	/** 开放的功能 (菜单图标): 人物 背包 铸造 阵形 技能 修炼 好友 积分 竞技 每日 体力 系统 社交 充值 奖励 强化 世界 */
	private static final short[] OPEN_FUNCTIONS = { 1, 2, 3, 4, 5, 6, 8, 10, 12, 15, 19, 83, 84, 87, 88, 92, 96 };
	private static final short NEW_FUNCTION = 15;

	private HttpServer http;
	private ServerSocket game;
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private volatile boolean running;

	/** 每个服务器上的角色 (服务器 id -> 角色), 没有角色的服务器不在表中 */
	private final Map<Integer, GameActor> roles = new TreeMap<Integer, GameActor>();
	private int nextActorID = 1001;
	private int lastServer = SERVER_OLD;
	private int gameMoney = 12000, realMoney = 300;
	private short latestVersion = CLIENT_VERSION;
	private int moves;
	/** 登录服务器收到的请求个数 (opcode -> 个数) */
	private final Map<Short, Integer> loginRequests = new TreeMap<Short, Integer>();
	private final Random random = new Random();

	public GameServer() {
		roles.put(SERVER_OLD, newRole("李逍遥", (byte) 1, (short) 0, (short) 12));
	}

	// ------------------------------------------------------------------ 启停

	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				onHttp(ex);
			}
		});
		http.start();
		game = new ServerSocket(0, 16, lo);
		running = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "game-server-accept");
		t.setDaemon(true);
		t.start();
	}

	/** 游戏的 HTTP 登录服务器指向本服务器; 游戏服务器的地址在服务器列表里 */
	public void aim() {
		HttpRequest.Instance().setURL(getLoginUrl());
	}

	public synchronized void stop() {
		running = false;
		if (http != null)
			http.stop(0);
		try {
			if (game != null)
				game.close();
		} catch (IOException e) {
		}
		for (Conn c : conns)
			c.close();
		conns.clear();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getGamePort() {
		return game.getLocalPort();
	}

	/** 登录服务器地址, 给 HttpRequest.Instance().setURL(...) */
	public String getLoginUrl() {
		return "http://127.0.0.1:" + getHttpPort();
	}

	// ------------------------------------------------------------------ 供测试与设备查看/驱动

	/** 服务器 serverId 上的角色, 没有则为 null */
	public synchronized GameActor getRole(int serverId) {
		return roles.get(serverId);
	}

	/** 收到的 12295 (角色移动同步) 个数 */
	public synchronized int getMoves() {
		return moves;
	}

	/** 登录服务器 (HTTP) 收到的 opcode 请求个数 (4097 账号登录, 4109 版本检查) */
	public synchronized int getLoginRequests(int opcode) {
		Integer n = loginRequests.get((short) opcode);
		return n == null ? 0 : n;
	}

	/** 设定最新版本: 客户端版本低于它时 4107 要求强制更新 */
	public synchronized void setLatestVersion(short version) {
		latestVersion = version;
	}

	/** 踢下线: 向每个连接推送 8371 */
	public void kick() {
		for (Conn c : conns)
			c.send(bare(8371));
	}

	// ------------------------------------------------------------------ HTTP 登录服务器

	private void onHttp(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		int off = 0;
		while (off + 14 <= body.length) {
			int size = ((body[off] & 0xff) << 8) | (body[off + 1] & 0xff);
			if (size < 14 || off + size > body.length)
				break;
			Packet p = Packet.creatRecvPacket();
			p.recivePacket(new ByteArrayInputStream(body, off, size));
			off += size;
			for (Packet r : onLogin(p))
				r.writePacket(dos);
		}
		dos.flush();
		byte[] reply = out.toByteArray();
		ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		if (reply.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(reply);
			os.close();
		}
		ex.close();
	}

	private synchronized Packet[] onLogin(Packet p) {
		loginRequests.put(p.getOpCode(), getLoginRequests(p.getOpCode()) + 1);
		switch (p.getOpCode()) {
		case 4097: { // 账号登录 -> 4098 账号 + 4100 服务器列表
			AccountData in = new AccountData();
			p.get(in);
			if (in.getAccount() == null || in.getAccount().length() == 0)
				return new Packet[] { error(4097, "登录失败: 账号无效") };
			AccountData acc = new AccountData();
			acc.setAccount(in.getAccount());
			acc.setPassword(in.getPassword());
			acc.setAccountId(ACCOUNT_ID);
			acc.setKey(ACCOUNT_KEY);
			acc.setImei("000000000000000");
			acc.setLastLoginServerId(lastServer);
			acc.maskField(AccountData.__MASK__ACCOUNT | AccountData.__MASK__PASSWORD | AccountData.__MASK__ACCOUNTID
					| AccountData.__MASK__KEY | AccountData.__MASK__IMEI | AccountData.__MASK__LASTLOGINSERVERID);
			return new Packet[] { packet(4098, acc), packet(4100, serverList()) };
		}
		case 4109: { // 版本检查 -> 4107 (1 = 必须更新, 0 = 可选更新)
			ErrorMessage em = new ErrorMessage();
			em.setContext(getLoginUrl() + "/update");
			em.setErrorOpcode((short) (p.getVersion() < latestVersion ? 1 : 0));
			em.maskField(ErrorMessage.__MASK__CONTEXT | ErrorMessage.__MASK__ERROROPCODE);
			return new Packet[] { packet(4107, em) };
		}
		default:
			return new Packet[] { error(p.getOpCode(), "未知请求") };
		}
	}

	private ServerList serverList() {
		int n = SERVER_NAMES.length;
		int[] id = new int[n];
		byte[] stat = new byte[n];
		String[] addr = new String[n];
		short[] levels = new short[n];
		byte[] profs = new byte[n];
		for (int i = 0; i < n; i++) {
			id[i] = i + 1;
			// 高 4 位 0 = 新服; 低 4 位 0 空闲 1 流畅 2 繁忙 3 爆满
			stat[i] = (byte) (id[i] == SERVER_NEW ? 0x00 : 0x11);
			addr[i] = "127.0.0.1:" + getGamePort();
			GameActor r = roles.get(id[i]);
			levels[i] = r == null ? 0 : r.getLevel();
			profs[i] = r == null ? 0 : r.getProfession();
		}
		ServerList sl = new ServerList();
		sl.setId(id);
		sl.setName(SERVER_NAMES.clone());
		sl.setStat(stat);
		sl.setNetAddr(addr);
		sl.setPlayerLevels(levels);
		sl.setPlayerProfs(profs);
		sl.setAnnouncement("欢迎来到武侠世界! 新服二区火爆开启。");
		sl.maskField(ServerList.__MASK__ID | ServerList.__MASK__NAME | ServerList.__MASK__STAT | ServerList.__MASK__NETADDR
				| ServerList.__MASK__PLAYERLEVELS | ServerList.__MASK__PLAYERPROFS | ServerList.__MASK__ANNOUNCEMENT);
		return sl;
	}

	// ------------------------------------------------------------------ TCP 游戏服务器

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = game.accept();
				final Conn c = new Conn(s);
				conns.add(c);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						c.readLoop();
					}
				}, "game-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 一个客户端连接; serverId 由 4105 选定 */
	private class Conn {
		final Socket sock;
		final DataOutputStream out;
		int serverId;

		Conn(Socket s) throws IOException {
			sock = s;
			out = new DataOutputStream(s.getOutputStream());
		}

		void readLoop() {
			try {
				DataInputStream in = new DataInputStream(sock.getInputStream());
				while (running) {
					int size = in.readUnsignedShort();
					if (size < 14)
						throw new IOException("bad frame size " + size);
					byte[] frame = new byte[size];
					frame[0] = (byte) (size >> 8);
					frame[1] = (byte) size;
					in.readFully(frame, 2, size - 2);
					Packet p = Packet.creatRecvPacket();
					p.recivePacket(new ByteArrayInputStream(frame));
					onGame(this, p);
				}
			} catch (IOException e) {
				// 客户端断开
			} finally {
				close();
			}
		}

		void send(Packet p) {
			synchronized (out) {
				try {
					p.writePacket(out);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			conns.remove(this);
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized void onGame(Conn c, Packet p) {
		short op = p.getOpCode();
		switch (op) {
		case -4096: // PING -> PONG
			c.send(bare(-4095));
			break;
		case 4105: { // 选择服务器 -> 4106
			AccountData in = new AccountData();
			p.get(in);
			if (in.getAccountId() != ACCOUNT_ID || !ACCOUNT_KEY.equals(in.getKey())) {
				c.send(error(4105, "登录验证失败, 请重新登录"));
				break;
			}
			if (in.getSelectedServerId() < 1 || in.getSelectedServerId() > SERVER_NAMES.length) {
				c.send(error(4105, "服务器不存在"));
				break;
			}
			c.serverId = in.getSelectedServerId();
			c.send(bare(4106));
			break;
		}
		case 4101: { // 以已有角色进入 -> 4102 及进城数据
			AccountData in = new AccountData();
			p.get(in);
			if (c.serverId == 0 || roles.get(c.serverId) == null) {
				c.send(error(4101, "该服务器上没有角色"));
				break;
			}
			enterGame(c);
			break;
		}
		case 8202: { // 随机名字 -> 8203
			GameActor in = new GameActor();
			p.get(in);
			String[] names = RANDOM_NAMES[in.getAppearance() == 1 ? 1 : 0];
			GameActor ga = new GameActor();
			ga.setName(names[random.nextInt(names.length)]);
			ga.maskField(GameActor.__MASK__NAME);
			c.send(packet(8203, ga));
			break;
		}
		case 8192: { // 创建角色 -> 8193, 然后服务器推 4102 及进城数据
			GameActor in = new GameActor();
			p.get(in);
			String name = in.getName() == null ? "" : in.getName().trim();
			if (c.serverId == 0) {
				c.send(error(8192, "请先选择服务器"));
			} else if (roles.get(c.serverId) != null) {
				c.send(error(8192, "该服务器上已有角色"));
			} else if (name.length() == 0) {
				c.send(error(8192, "请输入角色名字"));
			} else if (nameTaken(name)) {
				c.send(error(8192, "该名字已被使用"));
			} else {
				roles.put(c.serverId, newRole(name, in.getProfession(), in.getAppearance(), (short) 1));
				c.send(bare(8193));
				enterGame(c);
			}
			break;
		}
		case 12295: { // 角色移动同步 (无回复)
			GameActor in = new GameActor();
			p.get(in);
			GameActor me = roles.get(c.serverId);
			if (me != null) {
				me.setMapX(in.getMapX());
				me.setMapY(in.getMapY());
			}
			moves++;
			break;
		}
		case 12291: { // 走上传送点 -> 12292 可去的地图
			MapList in = new MapList();
			p.get(in);
			MapList ml = new MapList();
			ml.setSceneID(in.getSceneID());
			ml.setTpID(in.getTpID());
			ml.setMapInfos(new MapInfo[] { fieldInfo() });
			ml.maskField(MapList.__MASK__SCENEID | MapList.__MASK__MAPINFOS | MapList.__MASK__TPID);
			c.send(packet(12292, ml));
			break;
		}
		case 12289: { // 进入野外地图 -> 12288
			MapData in = new MapData();
			p.get(in);
			if (in.getMapID() != FIELD_MAP) {
				c.send(error(12289, "地图尚未开放"));
				break;
			}
			place(c, (short) 120, (short) 380);
			c.send(packet(12288, mapData(FIELD_MAP)));
			break;
		}
		case 12304: // 回城 -> 12288
			place(c, (short) 1380, (short) 380);
			c.send(packet(12288, mapData(CITY_MAP)));
			break;
		default:
			break;
		}
	}

	/** 换地图后角色所在的位置 (客户端自己不再从服务器读它, 只记在世界里) */
	private void place(Conn c, short x, short y) {
		GameActor me = roles.get(c.serverId);
		if (me != null) {
			me.setMapX(x);
			me.setMapY(y);
		}
	}

	private boolean nameTaken(String name) {
		for (GameActor r : roles.values())
			if (name.equals(r.getName()))
				return true;
		return false;
	}

	/** 4102 之后依次推送城市界面要的数据; 顺序要紧: 8194 在 12288 之前, 8244 在 4102 之后 */
	private void enterGame(Conn c) {
		lastServer = c.serverId;
		c.send(bare(4102));
		c.send(packet(8194, accountActor(roles.get(c.serverId))));
		AccountActorUpdater aau = new AccountActorUpdater();
		aau.setGameMoneyChange(gameMoney);
		aau.maskField(AccountActorUpdater.__MASK__GAMEMONEYCHANGE);
		c.send(packet(8198, aau));
		c.send(packet(8244, taskList(0)));
		c.send(packet(8288, functions()));
		FunctionsUpdate fu = new FunctionsUpdate();
		fu.setUpdate(new short[][] { { NEW_FUNCTION, 1 } });
		fu.maskField(FunctionsUpdate.__MASK__UPDATE);
		c.send(packet(8289, fu));
		c.send(packet(8290, functionData()));
		FunctionDataUpdate fdu = new FunctionDataUpdate();
		fdu.setBuyVigourCountChange((short) 5);
		fdu.maskField(FunctionDataUpdate.__MASK__BUYVIGOURCOUNTCHANGE);
		c.send(packet(8291, fdu));
		c.send(packet(8324, currencies()));
		c.send(packet(8258, friends()));
		c.send(packet(12288, mapData(CITY_MAP)));
		c.send(packet(20482, systemChat("欢迎来到洛阳城, " + roles.get(c.serverId).getName() + "!")));
	}

	/** 20482: 系统频道的一行聊天 */
	private static Chat systemChat(String text) {
		Chat ch = new Chat();
		ch.setChannal((byte) 5);
		ch.setContext(text);
		ch.maskField(Chat.__MASK__CHANNAL | Chat.__MASK__CONTEXT);
		return ch;
	}

	// ------------------------------------------------------------------ 世界数据

	private GameActor newRole(String name, byte prof, short sex, short level) {
		int profIdx = prof == 4 ? 2 : prof == 2 ? 1 : 0;
		int head = profIdx * 2 + (sex == 1 ? 1 : 0);
		GameActor r = new GameActor();
		r.setActorID(nextActorID++);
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
		ItemGrid[] equips = new ItemGrid[6];
		for (int i = 0; i < equips.length; i++)
			equips[i] = grid(i, null);
		r.setEuips(equips);
		r.setStuntName("开山掌");
		r.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME
				| GameActor.__MASK__LEVEL | GameActor.__MASK__PROFESSION | GameActor.__MASK__APPEARANCE
				| GameActor.__MASK__CURHP | GameActor.__MASK__MAXHP | GameActor.__MASK__VIGOUR | GameActor.__MASK__MAPX
				| GameActor.__MASK__MAPY | GameActor.__MASK__BASE_EXTERNAL | GameActor.__MASK__BASE_STUNT
				| GameActor.__MASK__BASE_INTERNALS | GameActor.__MASK__CUREXP | GameActor.__MASK__MAXEXP
				| GameActor.__MASK__STUNTNAME | GameActor.__MASK__EUIPS | GameActor.__MASK__ICON);
		return r;
	}

	private AccountActor accountActor(GameActor me) {
		AccountActor a = new AccountActor();
		a.setAccountID(ACCOUNT_ID);
		a.setGameMoney(gameMoney);
		a.setRealMoney(realMoney);
		a.setExperience(800);
		a.setCredit(150);
		a.setRoles(new GameActor[] { me });
		a.setMaxRoleNum((byte) 4);
		a.setItemBag(bag());
		a.setVipLevel((byte) 1);
		a.setVigour((short) 120);
		a.setPower(1000 + me.getLevel() * 100);
		a.maskField(AccountActor.__MASK__ACCOUNTID | AccountActor.__MASK__GAMEMONEY | AccountActor.__MASK__REALMONEY
				| AccountActor.__MASK__EXPERIENCE | AccountActor.__MASK__CREDIT | AccountActor.__MASK__ROLES
				| AccountActor.__MASK__MAXROLENUM | AccountActor.__MASK__ITEMBAG | AccountActor.__MASK__VIPLEVEL
				| AccountActor.__MASK__VIGOUR | AccountActor.__MASK__POWER);
		return a;
	}

	/** 背包: 24 格, 前两格有物品, 最后 4 格未开启 */
	private ItemGrid[] bag() {
		ItemGrid[] bag = new ItemGrid[24];
		for (int i = 0; i < bag.length; i++)
			bag[i] = grid(i, null);
		bag[0] = grid(0, item(1, 101, "金创药", 16, 1, 5));
		bag[1] = grid(1, item(2, 102, "铁剑", 1, 2, 1));
		for (int i = 20; i < bag.length; i++) {
			bag[i].setGridState((byte) 1);
		}
		return bag;
	}

	private static ItemGrid grid(int pos, ItemBase item) {
		ItemGrid g = new ItemGrid();
		g.setPos((byte) pos);
		g.setGridState((byte) 0);
		g.maskField(ItemGrid.__MASK__POS | ItemGrid.__MASK__GRIDSTATE);
		if (item != null) {
			g.setItem(item);
			g.maskField(ItemGrid.__MASK__ITEM);
		}
		return g;
	}

	private static ItemBase item(long id, int model, String name, int type, int quality, int count) {
		ItemBase it = new ItemBase();
		it.setItemID(id);
		it.setItemMoudelID(model);
		it.setItemName(name);
		it.setItemIcon((short) model);
		it.setItemType(type);
		it.setQuality((byte) quality);
		it.setItemCount((byte) count);
		it.setSalePrice(currency(0, 50));
		it.maskField(ItemBase.__MASK__ITEMID | ItemBase.__MASK__ITEMMOUDELID | ItemBase.__MASK__ITEMNAME
				| ItemBase.__MASK__ITEMICON | ItemBase.__MASK__ITEMTYPE | ItemBase.__MASK__QUALITY
				| ItemBase.__MASK__ITEMCOUNT | ItemBase.__MASK__SALEPRICE);
		return it;
	}

	private static Currency currency(int type, int value) {
		Currency c = new Currency();
		c.setType((byte) type);
		c.setValue(value);
		c.maskField(Currency.__MASK__TYPE | Currency.__MASK__VALUE);
		return c;
	}

	/** 8324: 每种货币都要有 (客户端只更新已有的种类) */
	private AccountCurrency currencies() {
		int[] values = { gameMoney, realMoney, 150, 800, 20, 10, 5, 120, 30, 0 };
		Currency[] cs = new Currency[values.length];
		for (int i = 0; i < cs.length; i++)
			cs[i] = currency(i, values[i]);
		AccountCurrency ac = new AccountCurrency();
		ac.setCurrencys(cs);
		ac.maskField(AccountCurrency.__MASK__CURRENCYS);
		return ac;
	}

	private static Functions functions() {
		boolean[] open = new boolean[102];
		for (short id : OPEN_FUNCTIONS)
			open[id - 1] = true;
		Functions f = new Functions();
		f.setFunctions(open);
		f.maskField(Functions.__MASK__FUNCTIONS);
		return f;
	}

	private static FunctionData functionData() {
		FunctionData d = new FunctionData();
		d.setBuyMoneyCount((short) 10);
		d.setBuyMoneyPrice((short) 2);
		d.setBuyMoneyValue(5000);
		d.setBuyVigourCount((short) 5);
		d.setBuyVigourPrice((short) 20);
		d.setBuyVigourValue((short) 50);
		d.maskField(FunctionData.__MASK__BUYMONEYCOUNT | FunctionData.__MASK__BUYMONEYPRICE
				| FunctionData.__MASK__BUYMONEYVALUE | FunctionData.__MASK__BUYVIGOURCOUNT
				| FunctionData.__MASK__BUYVIGOURPRICE | FunctionData.__MASK__BUYVIGOURVALUE);
		return d;
	}

	private static FirendList friends() {
		Friend a = friend(2001, "燕南天", 1, 1, true, 15);
		Friend b = friend(2002, "花无缺", 1, 2, false, 9);
		FirendList fl = new FirendList();
		fl.setFirends(new Friend[] { a, b });
		fl.maskField(FirendList.__MASK__FIRENDS);
		return fl;
	}

	private static Friend friend(int id, String name, int sex, int prof, boolean online, int level) {
		Friend f = new Friend();
		f.setActorID(id);
		f.setName(name);
		f.setSex((byte) sex);
		f.setProf((byte) prof);
		f.setMapName("洛阳城");
		f.setIsOnline(online);
		f.setLevel((short) level);
		f.maskField(Friend.__MASK__ACTORID | Friend.__MASK__NAME | Friend.__MASK__SEX | Friend.__MASK__PROF
				| Friend.__MASK__MAPNAME | Friend.__MASK__ISONLINE | Friend.__MASK__LEVEL);
		return f;
	}

	/**
	 * 三个任务: 1 主线 (王掌柜发布, 可接), 2 支线 (铁匠, 进行中, 去野外), 3 师门 (铁匠, 等级不足).
	 * npcID 为 0 时给玩家的全部任务, 否则只给该 NPC 发布或交付的任务.
	 */
	private TaskList taskList(int npcID) {
		Task[] all = {
			task(1, "初入江湖", 0, 0, "王掌柜说城西的铁匠正在找帮手, 去见见他吧。", "与铁匠交谈", null, 1,
					NPC_SHOPKEEPER, "王掌柜", NPC_SMITH, "铁匠", 100, null),
			task(2, "野外历练", 1, 1, "城外树林里野狼出没, 铁匠请你去除掉几只。", "击败野狼", new short[] { 0, 3 }, 1,
					NPC_SMITH, "铁匠", NPC_SMITH, "铁匠", 200, jump(FIELD_MAP, (short) 0)),
			task(3, "铁匠的委托", 2, 3, "铁匠需要一块玄铁, 等你武艺更高时再来。", "带回玄铁", new short[] { 0, 1 }, 20,
					NPC_SMITH, "铁匠", NPC_SMITH, "铁匠", 500, null) };
		List<Task> out = new java.util.ArrayList<Task>();
		for (Task t : all)
			if (npcID == 0 || (t.getTaskState() == 0 ? t.getPublishTaskNpcID() : t.getCompleteTaskNpcID()) == npcID)
				out.add(t);
		TaskList tl = new TaskList();
		tl.setLists(out.toArray(new Task[out.size()]));
		tl.maskField(TaskList.__MASK__LISTS);
		return tl;
	}

	private static Task task(int id, String name, int type, int state, String desc, String target, short[] counts,
			int level, short pubNpc, String pubName, short comNpc, String comName, int exp, JumpMap jump) {
		Task t = new Task();
		t.setTaskID((short) id);
		t.setTaskName(name);
		t.setTaskType((byte) type);
		t.setTaskState((byte) state);
		t.setTaskDesc(desc);
		t.setTaskTarget(target);
		t.setUsePlayerLevel((short) level);
		t.setPublishTaskNpcID(pubNpc);
		t.setPublishNpcName(pubName);
		t.setPublishTaskMapID(CITY_MAP);
		t.setCompleteTaskNpcID(comNpc);
		t.setCompleteTaskNpcName(comName);
		t.setCompleteTaskMapID(CITY_MAP);
		t.setRewardExp(exp);
		t.setRewards(new Currency[] { currency(0, exp * 5) });
		t.setRewardItems(new ItemBase[] { item(100 + id, 101, "金创药", 16, 1, 2) });
		t.maskField(Task.__MASK__TASKID | Task.__MASK__TASKNAME | Task.__MASK__TASKTYPE | Task.__MASK__TASKSTATE
				| Task.__MASK__TASKDESC | Task.__MASK__TASKTARGET | Task.__MASK__USEPLAYERLEVEL
				| Task.__MASK__PUBLISHTASKNPCID | Task.__MASK__PUBLISHNPCNAME | Task.__MASK__PUBLISHTASKMAPID
				| Task.__MASK__COMPLETETASKNPCID | Task.__MASK__COMPLETETASKNPCNAME | Task.__MASK__COMPLETETASKMAPID
				| Task.__MASK__REWARDEXP | Task.__MASK__REWARDS | Task.__MASK__REWARDITEMS);
		if (counts != null) {
			t.setTaskCounts(counts);
			t.maskField(Task.__MASK__TASKCOUNTS);
		}
		if (jump != null) {
			t.setJumpMap(jump);
			t.maskField(Task.__MASK__JUMPMAP);
		}
		return t;
	}

	private static JumpMap jump(short field, short npc) {
		JumpMap j = new JumpMap();
		j.setCityMapID(CITY_MAP);
		j.setFieldMapID(field);
		j.setMapName("洛阳城");
		j.setNpcID(npc);
		j.maskField(JumpMap.__MASK__CITYMAPID | JumpMap.__MASK__FIELDMAPID | JumpMap.__MASK__MAPNAME
				| JumpMap.__MASK__NPCID);
		return j;
	}

	private NpcActor npc(short id, String name, short anim, short[] funcs, String script, int x, int y) {
		NpcActor n = new NpcActor();
		n.setNpcID(id);
		n.setNpcName(name);
		n.setNpcApperance(anim);
		n.setNpcActivity(funcs);
		n.setNpcScript(script);
		n.setX((short) x);
		n.setY((short) y);
		n.setTasks(taskList((int) id));
		n.setIcon(id);
		n.maskField(NpcActor.__MASK__NPCID | NpcActor.__MASK__NPCNAME | NpcActor.__MASK__NPCAPPERANCE
				| NpcActor.__MASK__NPCACTIVITY | NpcActor.__MASK__NPCSCRIPT | NpcActor.__MASK__X | NpcActor.__MASK__Y
				| NpcActor.__MASK__TASKS | NpcActor.__MASK__ICON);
		return n;
	}

	/** 城市 1 (map/dat/1.m, 1600x480, 右边一个传送点) 与野外 2 (map/dat/2.m, 1200x480) */
	private MapData mapData(short id) {
		MapData m = new MapData();
		m.setMapID(id);
		m.setMapResID(id);
		m.maskField(MapData.__MASK__MAPTYPE | MapData.__MASK__MAPID | MapData.__MASK__MAPNAME | MapData.__MASK__MAPRESID);
		if (id == CITY_MAP) {
			m.setMapType((byte) 0);
			m.setMapName("洛阳城");
			m.setTpID(new short[] { 1 });
			m.setNpcs(new NpcActor[] {
				npc(NPC_SHOPKEEPER, "王掌柜", NPC_ANIM_SHOPKEEPER, new short[] { 13 },
						"客官里边请! 小店消息灵通, 江湖上的事问我准没错。", 640, 330),
				npc(NPC_SMITH, "铁匠", NPC_ANIM_SMITH, new short[] { 89, 90 },
						"好铁要千锤百炼, 人也一样。", 1000, 330) });
			m.maskField(MapData.__MASK__TPID | MapData.__MASK__NPCS);
		} else {
			m.setMapType((byte) 1);
			m.setMapName("城外树林");
		}
		return m;
	}

	private static MapInfo fieldInfo() {
		MapInfo mi = new MapInfo();
		mi.setMapID(FIELD_MAP);
		mi.setIndex((byte) 0);
		mi.setMapName("城外树林");
		mi.setIsPass(false);
		mi.setIconID((short) 0);
		mi.setPassScore((byte) 0);
		mi.setIsOpen(true);
		mi.setMonsterNames(new String[] { "野狼" });
		mi.setMonsterCounts(new byte[] { 3 });
		mi.setDropItems("金创药");
		mi.maskField(MapInfo.__MASK__ALL);
		return mi;
	}

	// ------------------------------------------------------------------ 封包

	/** 无内容的回复 (客户端不读内容) */
	private static Packet bare(int opcode) {
		Packet p = Packet.creatSendPacket((short) opcode);
		p.setKey(ACCOUNT_ID);
		return p;
	}

	private static Packet packet(int opcode, IRWStream body) {
		Packet p = bare(opcode);
		p.put(body);
		return p;
	}

	/** 28672 错误消息; errorOpcode = 出错的请求, 客户端据此结束等待 */
	private static Packet error(int requestOpcode, String text) {
		ErrorMessage em = new ErrorMessage();
		em.setContext(text);
		em.setErrorOpcode((short) requestOpcode);
		em.maskField(ErrorMessage.__MASK__CONTEXT | ErrorMessage.__MASK__ERROROPCODE);
		return packet(28672, em);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = is.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
