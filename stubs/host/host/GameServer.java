/*
 * Stand-in for the game's own servers, which are not part of this project: the HTTP login server (account login,
 * server list, version check) and the TCP game server. Both listen on loopback, on ports the system picks; every frame
 * is built and read with the client's own mgui.app.net.Packet and data.* classes. The world is kept in memory: a game
 * account per SDK user, and each account's player on each server where it has a role. The requests of each area of
 * the game are answered by one Area class (EnterArea, MapArea, TaskArea, ...). No game rules beyond what the client's
 * screens need.
 */
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import data.account.AccountData;
import data.account.ServerList;
import data.actor.AccountActor;
import data.actor.GameActor;
import data.util.ErrorMessage;
import mgui.app.net.HttpRequest;
import mgui.app.net.Packet;

public class GameServer implements Server {

	/** 客户端的版本号 (LoginWnd 发送 1536 = V6.0) */
	public static final short CLIENT_VERSION = 1536;
	/** SDK 平台替身的账号 wuxia01 的用户 id (SdkServer 发出的第一个 uid): 它的游戏账号在服务器 1 有角色 */
	public static final String OWNER_UID = "10001";
	/** 该游戏账号的 id; 其他 SDK 用户的账号依次为 10002, 10003, ... */
	public static final int ACCOUNT_ID = 10001;
	public static final int SERVER_OLD = 1, SERVER_NEW = 2;
	public static final short CITY_MAP = MapArea.CITY_MAP, FIELD_MAP = MapArea.FIELD_MAP;
	public static final short NPC_SHOPKEEPER = MapArea.NPC_SHOPKEEPER, NPC_SMITH = MapArea.NPC_SMITH,
			NPC_MERCHANT = MapArea.NPC_MERCHANT, NPC_ENVOY = MapArea.NPC_ENVOY;

	static final String[] SERVER_NAMES = { "一区 洛阳", "二区 长安" };

	private HttpServer http;
	private ServerSocket game;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private volatile boolean running;

	/** 游戏账号 (SDK 用户 id -> 账号) */
	private final Map<String, Account> accounts = new TreeMap<String, Account>();
	private int nextAccountID = ACCOUNT_ID, nextActorID = 1001;
	private long nextItemID = 1;
	private short latestVersion = CLIENT_VERSION;
	/** 登录服务器收到的请求个数 (opcode -> 个数) */
	private final Map<Short, Integer> loginRequests = new TreeMap<Short, Integer>();

	/** 游戏服务器收到的请求个数 (opcode -> 个数), 有没有区域应答都算 */
	private final Map<Short, Integer> gameRequests = new TreeMap<Short, Integer>();

	/** Each area's handler, asked in this order; their onEnter pushes go in this order too, the map's last. */
	private final List<Area> areas;

	/** The world's other players (not game accounts): the one in the city, the friends. */
	public final Others others = new Others(this);

	public GameServer() {
		EnterArea enter = new EnterArea(this);
		areas = Collections.unmodifiableList(Arrays.asList(enter, new TaskArea(this), new FriendArea(this),
				new SkillArea(this),
				new DeployArea(this),
				new BagArea(this), new ShopArea(this), new ForgeArea(this),
				new BattleArea(this),
				new ArenaArea(this),
				new BloodBattleArea(this),
				new BossArea(this),
				new LadderArea(this),
				new FunctionArea(this),
				new FateArea(this),
				new GardenArea(this),
				new RoleArea(this),
				new GuildArea(this),
				new RewardArea(this),
				new FieldArea(this),
				new ChatArea(this),
				new CampFightArea(this),
				new ConvoyArea(this),
				new GuildMatchArea(this),
				new CampaignArea(this),
				new MapArea(this)));
		Account owner = account(OWNER_UID);
		enter.furnish(owner);
	}

	// ------------------------------------------------------------------ 启停

	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::onHttp);
		http.start();
		game = new ServerSocket(0, 16, lo);
		running = true;
		Thread t = new Thread(this::acceptLoop, "game-server-accept");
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
		for (Client c : clients)
			c.close();
		clients.clear();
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

	/** wuxia01 的游戏账号在服务器 serverId 上的主角, 没有则为 null */
	public GameActor getRole(int serverId) {
		return getRole(OWNER_UID, serverId);
	}

	/** SDK 用户 uid 的游戏账号在服务器 serverId 上的主角, 没有则为 null */
	public synchronized GameActor getRole(String uid, int serverId) {
		Player p = player(uid, serverId);
		return p == null ? null : p.hero();
	}

	/** SDK 用户 uid 的游戏账号在服务器 serverId 上的玩家, 没有则为 null */
	public synchronized Player player(String uid, int serverId) {
		Account a = accounts.get(uid);
		return a == null ? null : a.players.get(serverId);
	}

	/** 收到的 12295 (角色移动同步) 个数 */
	public int getMoves() {
		return area(MapArea.class).moves();
	}

	/**
	 * Another player as 8256 shows him: a game account's player on serverId, one of the world's others, or one that an
	 * area keeps (Area.account: an arena rival, ...); null if there is none.
	 */
	public synchronized AccountActor someone(int serverId, int accountID) {
		for (Account a : accounts.values())
			if (a.id == accountID && a.players.get(serverId) != null)
				return a.players.get(serverId).accountActor(areas);
		AccountActor o = others.account(accountID);
		for (int i = 0; o == null && i < areas.size(); i++)
			o = areas.get(i).account(accountID);
		return o;
	}

	/** 某个区域的处理者 */
	public <T extends Area> T area(Class<T> type) {
		for (Area a : areas)
			if (type.isInstance(a))
				return type.cast(a);
		throw new IllegalArgumentException("no area " + type);
	}

	/** 登录服务器 (HTTP) 收到的 opcode 请求个数 (4097 账号登录, 4109 版本检查) */
	public synchronized int getLoginRequests(int opcode) {
		Integer n = loginRequests.get((short) opcode);
		return n == null ? 0 : n;
	}

	/** 游戏服务器 (TCP) 收到的 opcode 请求个数, 有没有区域应答都算 */
	public synchronized int getGameRequests(int opcode) {
		Integer n = gameRequests.get((short) opcode);
		return n == null ? 0 : n;
	}

	/** 设定最新版本: 客户端版本低于它时 4107 要求强制更新 */
	public synchronized void setLatestVersion(short version) {
		latestVersion = version;
	}

	/** 踢下线: 向每个连接推送 8371 */
	public void kick() {
		for (Client c : clients)
			c.send(Area.bare(8371));
	}

	/** Every client in the game (entered with a role). */
	public List<Client> clients() {
		List<Client> out = new ArrayList<Client>();
		for (Client c : clients)
			if (c.player != null)
				out.add(c);
		return out;
	}

	// ------------------------------------------------------------------ 世界

	/** The game account of an SDK user, made on its first login. */
	synchronized Account account(String uid) {
		Account a = accounts.get(uid);
		if (a == null)
			accounts.put(uid, a = new Account(uid, nextAccountID++));
		return a;
	}

	/** The account with this id and key, or null. */
	synchronized Account account(int id, String key) {
		for (Account a : accounts.values())
			if (a.id == id && a.key.equals(key))
				return a;
		return null;
	}

	synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	synchronized int nextActorID() {
		return nextActorID++;
	}

	/** A new item id, never given before. */
	public synchronized long nextItemID() {
		return nextItemID++;
	}

	List<Area> areas() {
		return areas;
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
		case 4097: { // 账号登录 (SDK 的 session, 用户 id) -> 4098 该用户的游戏账号 + 4100 服务器列表
			AccountData in = Area.read(p, new AccountData());
			if (in.getAccount() == null || in.getAccount().length() == 0 || in.getPassword() == null
					|| in.getPassword().length() == 0)
				return new Packet[] { keyed(Area.error(4097, "登录失败: 账号无效"), 0) };
			Account a = account(in.getPassword());
			AccountData acc = new AccountData();
			acc.setAccount(in.getAccount());
			acc.setPassword(in.getPassword());
			acc.setAccountId(a.id);
			acc.setKey(a.key);
			acc.setImei("000000000000000");
			acc.setLastLoginServerId(a.lastServer);
			acc.maskField(AccountData.__MASK__ACCOUNT | AccountData.__MASK__PASSWORD | AccountData.__MASK__ACCOUNTID
					| AccountData.__MASK__KEY | AccountData.__MASK__IMEI | AccountData.__MASK__LASTLOGINSERVERID);
			return new Packet[] { keyed(Area.packet(4098, acc), a.id), keyed(Area.packet(4100, serverList(a)), a.id) };
		}
		case 4109: { // 版本检查 -> 4107 (1 = 必须更新, 0 = 可选更新)
			ErrorMessage em = new ErrorMessage();
			em.setContext(getLoginUrl() + "/update");
			em.setErrorOpcode((short) (p.getVersion() < latestVersion ? 1 : 0));
			em.maskField(ErrorMessage.__MASK__CONTEXT | ErrorMessage.__MASK__ERROROPCODE);
			return new Packet[] { Area.packet(4107, em) };
		}
		default:
			return new Packet[] { Area.error(p.getOpCode(), "未知请求") };
		}
	}

	private static Packet keyed(Packet p, int key) {
		p.setKey(key);
		return p;
	}

	/** The servers, with the account's role level and profession on each (0: no role there). */
	private ServerList serverList(Account a) {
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
			Player p = a.players.get(id[i]);
			levels[i] = p == null ? 0 : p.hero().getLevel();
			profs[i] = p == null ? 0 : p.hero().getProfession();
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
				Client c = new Client(this, s);
				clients.add(c);
				Thread t = new Thread(c::readLoop, "game-server-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void gone(Client c) {
		clients.remove(c);
	}

	/**
	 * A request frame from a client: PING answered here, the rest by the first area that takes it. Each area reads its
	 * own copy of the packet, so that one that reads a block and leaves the request to the next (8230 Activity{id} is
	 * shared by several areas) leaves it whole.
	 */
	synchronized void onGame(Client c, byte[] frame) {
		short op = packet(frame).getOpCode();
		if (op == -4096) { // PING -> PONG
			c.send(Area.bare(-4095));
			return;
		}
		gameRequests.put(op, getGameRequests(op) + 1);
		for (Area a : areas)
			if (a.onRequest(c, packet(frame)))
				return;
	}

	private static Packet packet(byte[] frame) {
		Packet p = Packet.creatRecvPacket();
		p.recivePacket(new ByteArrayInputStream(frame));
		return p;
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
