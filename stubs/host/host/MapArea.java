/* Part of the game server stand-in (GameServer): the maps, their NPCs, walking and teleporting. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.NpcActor;
import data.actor.WorldMapData;
import data.chat.Chat;
import data.map.MapData;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the city map 1 (map/dat/1.m, 1600x480, a teleport on the right) with its NPCs and
 * the other players' mirrors, the second city 11 (长安城, map/dat/11.m, 1200x480, its NPC 驿丞); the map on entering
 * (12288, then a welcome line in the system channel), the hero's moves (12295), going from the world map (WorldView)
 * to a place on the player's world map (12289), going back to the city (12304). The world map's places (AccountActor
 * worldList) are the two cities at first; a task's reward opens more (addWorldMap, open). The teleport's field maps
 * (map/dat/2.m, 1200x480) are FieldArea's.
 */
public class MapArea extends Area {
	public static final short CITY_MAP = 1, FIELD_MAP = 2, CITY_MAP_2 = 11;
	/** The cities' NPCs: each offers at most two function buttons, as many as its dialog's row shows. */
	public static final short NPC_SHOPKEEPER = 1, NPC_SMITH = 2, NPC_MERCHANT = 3, NPC_ENVOY = 4, NPC_POSTMASTER = 5;
	private static final short NPC_ANIM_SHOPKEEPER = 160, NPC_ANIM_SMITH = 161, NPC_ANIM_POSTMASTER = 162;
	/** 世界地图上的地点: 地图 id, 名字图 (map/name: 平时, 选中), 在世界地图上的位置, 到达时主角站的地方 */
	private static final short[][] PLACES = { { CITY_MAP, 1, 2, 430, 250, 300, 380 },
		{ CITY_MAP_2, 11, 12, 150, 170, 200, 380 }, { FIELD_MAP, 21, 22, 560, 110, 120, 380 } };

	/** What the area keeps per player: the places on the world map, in the order they opened. */
	static class World {
		final List<Short> places = new ArrayList<Short>();
	}

	/** 收到的 12295 (角色移动同步) 个数 */
	private int moves;

	MapArea(GameServer server) {
		super(server);
	}

	/** 收到的 12295 (角色移动同步) 个数 */
	public synchronized int moves() {
		return moves;
	}

	@Override
	public void onEnter(Client c) {
		MapData m = mapData(c.player, c.player.mapId);
		c.send(packet(12288, m));
		c.send(packet(20482, systemChat("欢迎来到" + m.getMapName() + ", " + c.player.hero().getName() + "!")));
	}

	@Override
	public void fill(Player p, AccountActor a) {
		List<Short> ids = world(p).places;
		WorldMapData[] list = new WorldMapData[ids.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = place(ids.get(i));
		a.setWorldList(list);
		a.maskField(AccountActor.__MASK__WORLDLIST);
	}

	World world(Player p) {
		return p.part(World.class, () -> {
			World w = new World();
			w.places.add(CITY_MAP);
			w.places.add(CITY_MAP_2);
			return w;
		});
	}

	/** Opens the map id on the player's world map: the place as 8198's addWorldMap carries it, or null if it was. */
	WorldMapData open(Player p, short id) {
		if (world(p).places.contains(id))
			return null;
		world(p).places.add(id);
		return place(id);
	}

	private static short[] placeRow(int id) {
		for (short[] r : PLACES)
			if (r[0] == id)
				return r;
		return null;
	}

	private static WorldMapData place(short id) {
		short[] r = placeRow(id);
		WorldMapData w = new WorldMapData();
		w.setMapID(id);
		w.setResID(new short[] { r[1], r[2] });
		w.setPos(new short[] { r[3], r[4] });
		w.maskField(WorldMapData.__MASK__ALL);
		return w;
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 12295: { // 角色移动同步 (无回复)
			GameActor in = read(p, new GameActor());
			if (c.player != null) {
				c.player.hero().setMapX(in.getMapX());
				c.player.hero().setMapY(in.getMapY());
			}
			synchronized (this) {
				moves++;
			}
			return true;
		}
		case 12289: { // 从世界地图去它上面的一处 (城市; 野外地图是 FieldArea 的) -> 12288
			short id = read(p, new MapData()).getMapID();
			if (!world(c.player).places.contains(id)) {
				c.send(error(12289, "地图尚未开放"));
				return true;
			}
			short[] r = placeRow(id);
			go(c, id, r[5], r[6]);
			return true;
		}
		case 12304: // 回城 -> 12288
			go(c, CITY_MAP, 1380, 380);
			return true;
		default:
			return false;
		}
	}

	/** Takes the player to map id at (x, y): 12288 with the map; in a city, the functions opened meanwhile show. */
	void go(Client c, short id, int x, int y) {
		c.player.mapId = id;
		c.player.hero().setMapX((short) x);
		c.player.hero().setMapY((short) y);
		c.send(packet(12288, mapData(c.player, id)));
		server.area(FunctionArea.class).shown(c);
	}

	/** 20482: 系统频道的一行聊天 */
	static Chat systemChat(String text) {
		Chat ch = new Chat();
		ch.setChannal((byte) 5);
		ch.setContext(text);
		ch.maskField(Chat.__MASK__CHANNAL | Chat.__MASK__CONTEXT);
		return ch;
	}

	private NpcActor npc(Player p, short id, String name, short anim, short[] funcs, String script, int x, int y) {
		NpcActor n = new NpcActor();
		n.setNpcID(id);
		n.setNpcName(name);
		n.setNpcApperance(anim);
		n.setNpcActivity(funcs);
		n.setNpcScript(script);
		n.setX((short) x);
		n.setY((short) y);
		n.setTasks(server.area(TaskArea.class).taskList(p, id));
		n.setIcon(id);
		n.maskField(NpcActor.__MASK__NPCID | NpcActor.__MASK__NPCNAME | NpcActor.__MASK__NPCAPPERANCE
				| NpcActor.__MASK__NPCACTIVITY | NpcActor.__MASK__NPCSCRIPT | NpcActor.__MASK__X | NpcActor.__MASK__Y
				| NpcActor.__MASK__TASKS | NpcActor.__MASK__ICON);
		return n;
	}

	/** 城市 1 (map/dat/1.m, 1600x480, 右边一个传送点), 野外 2 (map/dat/2.m, 1200x480), 城市 11 (map/dat/11.m, 1200x480) */
	MapData mapData(Player p, short id) {
		MapData m = new MapData();
		m.setMapID(id);
		m.setMapResID(id);
		m.maskField(MapData.__MASK__MAPTYPE | MapData.__MASK__MAPID | MapData.__MASK__MAPNAME | MapData.__MASK__MAPRESID);
		if (id == CITY_MAP) {
			m.setMapType((byte) 0);
			m.setMapName("洛阳城");
			m.setTpID(new short[] { 1 });
			m.setNpcs(new NpcActor[] {
				npc(p, NPC_SHOPKEEPER, "王掌柜", NPC_ANIM_SHOPKEEPER, new short[] { 13, 31 },
						"客官里边请! 小店消息灵通, 江湖上的事问我准没错。", 640, 330),
				npc(p, NPC_SMITH, "铁匠", NPC_ANIM_SMITH, new short[] { 89, 90 },
						"好铁要千锤百炼, 人也一样。", 1000, 330),
				npc(p, NPC_MERCHANT, "钱掌柜", NPC_ANIM_SHOPKEEPER, new short[] { 28, 95 },
						"奇珍异宝, 新手好礼, 应有尽有。", 560, 330),
				npc(p, NPC_ENVOY, "帮会使者", NPC_ANIM_SMITH, new short[] { 16 },
						"各路帮会的消息, 都在我这里。", 740, 330) });
			m.maskField(MapData.__MASK__TPID | MapData.__MASK__NPCS);
			m.setMirrorActor(server.others.mirrors());
			m.maskField(MapData.__MASK__MIRRORACTOR);
		} else if (id == CITY_MAP_2) {
			m.setMapType((byte) 0);
			m.setMapName("长安城");
			m.setNpcs(new NpcActor[] { npc(p, NPC_POSTMASTER, "驿丞", NPC_ANIM_POSTMASTER, new short[0],
					"南来北往的书信都要经过驿站。", 640, 330) });
			m.maskField(MapData.__MASK__NPCS);
		} else {
			m.setMapType((byte) 1);
			m.setMapName("城外树林");
		}
		return m;
	}
}
