/* Part of the game server stand-in (GameServer): the player's tasks. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.actor.AccountActorUpdater;
import data.actor.NpcActorUpdater;
import data.actor.WorldMapData;
import data.item.ItemBase;
import data.item.Currency;
import data.item.ItemGrid;
import data.map.JumpMap;
import data.task.Task;
import data.task.TaskList;
import data.task.TaskUpdate;
import data.task.TaskUpdater;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the player's tasks (8244 on entering; an NPC's in its NpcActor), accepting one
 * (8246) and submitting it (8247), each answered with 8245 (the player's list), 12297 (the lists of the NPCs on the
 * player's map that change) and, for a submit, the rewards (8198, 8325). To start: 1 main line (王掌柜 gives it with
 * his letter if the bag lacks it, 铁匠 takes 王掌柜的信 from the bag; its reward opens 城外树林 on the world map), 2
 * branch (铁匠, under way, in the field map), 3 other (铁匠, level too low), and in 长安城 驿丞's chain: 4 (five 铁矿石
 * from the bag), then 5 (a word to 王掌柜).
 * A task with counts from the bag is completable once the bag holds them; one with no counts at once (a message).
 */
public class TaskArea extends Area {
	/** Task states (Task.taskState). */
	static final byte AVAILABLE = 0, UNDER_WAY = 1, COMPLETABLE = 2, TOO_LOW = 3;
	/** TaskUpdate types. */
	private static final byte CHANGE = 0, ADD = 1, REMOVE = 2;
	/** 王掌柜的信, 铁矿石 (item model ids) */
	private static final int LETTER = 901, ORE = 201;
	/** Task 1's reward opens the field map on the world map; task 4 is followed by task 5. */
	private static final int[] OPENS = { 1, MapArea.FIELD_MAP }, NEXT = { 4, 5 };

	/** What the area keeps per player: the tasks as the client has them. */
	static class Tasks {
		final List<Task> all = new ArrayList<Task>();
	}

	TaskArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8246: // 接受任务 Task{taskID} -> 8245 + 12297
			accept(c, find(c.player, read(p, new Task()).getTaskID()));
			return true;
		case 8247: // 提交任务 Task{taskID} -> 8245 + 12297 + 8198/8325
			submit(c, find(c.player, read(p, new Task()).getTaskID()));
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(8244, taskList(c.player, 0)));
	}

	Tasks tasks(Player p) {
		return p.part(Tasks.class, () -> {
			Tasks t = new Tasks();
			for (int id = 1; id <= 4; id++)
				t.all.add(make(p, id));
			return t;
		});
	}

	private Task find(Player p, short id) {
		for (Task t : tasks(p).all)
			if (t.getTaskID() == id)
				return t;
		return null;
	}

	/**
	 * npcID 为 0 时给玩家的全部任务, 否则只给该 NPC 发布 (可接) 或交付 (已接) 的任务.
	 */
	TaskList taskList(Player p, int npcID) {
		List<Task> out = new ArrayList<Task>();
		for (Task t : tasks(p).all)
			if (npcID == 0 || npc(t) == npcID)
				out.add(t);
		TaskList tl = new TaskList();
		tl.setLists(out.toArray(new Task[out.size()]));
		tl.maskField(TaskList.__MASK__LISTS);
		return tl;
	}

	/** The NPC whose list holds the task: who gives it while it is available, who takes it after. */
	private static short npc(Task t) {
		return t.getTaskState() == AVAILABLE || t.getTaskState() == TOO_LOW ? t.getPublishTaskNpcID()
				: t.getCompleteTaskNpcID();
	}

	private static short npcMap(Task t) {
		return t.getTaskState() == AVAILABLE || t.getTaskState() == TOO_LOW ? t.getPublishTaskMapID()
				: t.getCompleteTaskMapID();
	}

	// ------------------------------------------------------------------ accept, submit

	/** 王掌柜的信 with its description (the tip reads it): the stand-in account's start bag and the first task's. */
	static ItemBase letter(long id) {
		return Items.describe(Items.item(id, LETTER, "王掌柜的信", Items.TASK, 1, 1), "王掌柜托你带给铁匠的信。");
	}

	private void accept(Client c, Task t) {
		Player p = c.player;
		if (t == null || t.getTaskState() != AVAILABLE || p.hero().getLevel() < t.getUsePlayerLevel()) {
			c.send(error(8246, "无法接受该任务"));
			return;
		}
		short giver = npc(t), giverMap = npcMap(t);
		int pos = Player.free(p.bag);
		if (t.getTaskID() == OPENS[0] && BagArea.count(p.bag, LETTER) == 0 && pos >= 0) { // 王掌柜 hands over his letter (8198)
			Player.put(p.bag, pos, letter(server.nextItemID()));
			new Change(p).bag(pos).send(c);
		}
		t.setTaskState(UNDER_WAY);
		count(p, t);
		List<NpcActorUpdater> npcs = new ArrayList<NpcActorUpdater>();
		if (npc(t) == giver) {
			npcUpdate(p, npcs, giver, giverMap, update(CHANGE, change(t)));
		} else {
			npcUpdate(p, npcs, giver, giverMap, update(REMOVE, id(t)));
			npcUpdate(p, npcs, npc(t), npcMap(t), update(ADD, t));
		}
		send(c, new TaskUpdate[] { update(CHANGE, change(t)) }, npcs);
	}

	private void submit(Client c, Task t) {
		Player p = c.player;
		if (t != null && (t.getTaskState() == UNDER_WAY || t.getTaskState() == COMPLETABLE))
			count(p, t);
		if (t == null || t.getTaskState() != COMPLETABLE) {
			c.send(error(8247, "任务尚未完成"));
			return;
		}
		ItemBase[] items = t.getRewardItems();
		int free = 0;
		for (int i = 0; i < p.bag.length; i++)
			free += p.bag[i].getGridState() == ItemGrid.STATE_OPEN && !p.bag[i].hasItem() ? 1 : 0;
		if (free < items.length) {
			c.send(error(8247, "背包已满"));
			return;
		}
		Change ch = new Change(p);
		int[] need = bagCount(t.getTaskID());
		if (need != null)
			take(p, ch, need[0], need[1]);
		// 奖励: 主角的经验, 各种货币, 物品
		ch.exp(p.hero(), t.getRewardExp());
		for (Currency m : t.getRewards()) {
			p.money[m.getType()] += m.getValue();
			ch.money(m.getType());
		}
		for (ItemBase it : items) {
			int pos = Player.free(p.bag);
			Player.put(p.bag, pos, Items.item(server.nextItemID(), it.getItemMoudelID(), it.getItemName(),
					it.getItemType(), it.getQuality(), it.getItemCount()));
			ch.bag(pos);
		}
		WorldMapData place = t.getTaskID() == OPENS[0] ? server.area(MapArea.class).open(p, (short) OPENS[1]) : null;
		if (place != null) {
			ch.updater().setAddWorldMap(place);
			ch.updater().maskField(AccountActorUpdater.__MASK__ADDWORLDMAP);
		}
		// 任务换成它的下一个
		tasks(p).all.remove(t);
		List<TaskUpdate> mine = new ArrayList<TaskUpdate>();
		List<NpcActorUpdater> npcs = new ArrayList<NpcActorUpdater>();
		mine.add(update(REMOVE, id(t)));
		npcUpdate(p, npcs, npc(t), npcMap(t), update(REMOVE, id(t)));
		if (t.getTaskID() == NEXT[0]) {
			Task n = make(p, NEXT[1]);
			tasks(p).all.add(n);
			mine.add(update(ADD, n));
			npcUpdate(p, npcs, npc(n), npcMap(n), update(ADD, n));
		}
		send(c, mine.toArray(new TaskUpdate[mine.size()]), npcs);
		ch.send(c);
	}

	/**
	 * Counts what a task under way asks of the bag; a task whose counts are met (or that asks nothing) is completable,
	 * another one under way.
	 */
	private static void count(Player p, Task t) {
		int[] need = bagCount(t.getTaskID());
		if (need != null) {
			int have = BagArea.count(p.bag, need[0]);
			t.setTaskCounts(new short[] { (short) Math.min(have, need[1]), (short) need[1] });
			t.maskField(Task.__MASK__TASKCOUNTS);
		}
		boolean met = !t.hasTaskCounts() || t.getTaskCounts()[0] >= t.getTaskCounts()[1];
		t.setTaskState(met ? COMPLETABLE : UNDER_WAY);
	}

	/** Takes count items of this model out of the bag. */
	private static void take(Player p, Change ch, int model, int count) {
		for (int i = 0; i < p.bag.length && count > 0; i++) {
			ItemBase it = Player.itemAt(p.bag, i);
			if (it == null || it.getItemMoudelID() != model)
				continue;
			int n = Math.min(count, it.getItemCount());
			count -= n;
			it.setItemCount((byte) (it.getItemCount() - n));
			if (it.getItemCount() == 0)
				Player.put(p.bag, i, null);
			ch.bag(i);
		}
	}

	/** The item model and count that a task takes from the bag, or null. */
	private static int[] bagCount(int id) {
		return id == 1 ? new int[] { LETTER, 1 } : id == 4 ? new int[] { ORE, 5 } : null;
	}

	// ------------------------------------------------------------------ packets

	/** 8245 with the player's changes, then 12297 for each NPC on the map whose list changed. */
	private static void send(Client c, TaskUpdate[] mine, List<NpcActorUpdater> npcs) {
		TaskUpdater u = new TaskUpdater();
		u.setUpdates(mine);
		u.maskField(TaskUpdater.__MASK__UPDATES);
		c.send(packet(8245, u));
		for (NpcActorUpdater n : npcs)
			c.send(packet(12297, n));
	}

	/** Adds an update to the NPC's 12297, if he stands on the player's map (the client knows only those). */
	private static void npcUpdate(Player p, List<NpcActorUpdater> npcs, short npc, short map, TaskUpdate u) {
		if (map != p.mapId)
			return;
		for (NpcActorUpdater n : npcs)
			if (n.getNpcID() == npc) {
				TaskUpdate[] old = n.getTaskUpdates();
				TaskUpdate[] all = Arrays.copyOf(old, old.length + 1);
				all[old.length] = u;
				n.setTaskUpdates(all);
				return;
			}
		NpcActorUpdater n = new NpcActorUpdater();
		n.setNpcID(npc);
		n.setTaskUpdates(new TaskUpdate[] { u });
		n.maskField(NpcActorUpdater.__MASK__NPCID | NpcActorUpdater.__MASK__TASKUPDATES);
		npcs.add(n);
	}

	private static TaskUpdate update(byte type, Task t) {
		TaskUpdate u = new TaskUpdate();
		u.setType(type);
		u.setTask(t);
		u.maskField(TaskUpdate.__MASK__TYPE | TaskUpdate.__MASK__TASK);
		return u;
	}

	/** The task's id alone (a removal). */
	private static Task id(Task t) {
		Task x = new Task();
		x.setTaskID(t.getTaskID());
		x.maskField(Task.__MASK__TASKID);
		return x;
	}

	/** The task's id, state and counts (a change). */
	private static Task change(Task t) {
		Task x = id(t);
		x.setTaskState(t.getTaskState());
		x.maskField(Task.__MASK__TASKSTATE);
		if (t.hasTaskCounts()) {
			x.setTaskCounts(t.getTaskCounts());
			x.maskField(Task.__MASK__TASKCOUNTS);
		}
		return x;
	}

	// ------------------------------------------------------------------ the tasks

	/** Task id as the player gets it: available, or too low for the hero's level. */
	private static Task make(Player p, int id) {
		short city = MapArea.CITY_MAP, city2 = MapArea.CITY_MAP_2, smith = MapArea.NPC_SMITH;
		Task t;
		switch (id) {
		case 1:
			t = task(1, "初入江湖", 0, AVAILABLE, "王掌柜说城西的铁匠正在找帮手, 托你把他的信带给铁匠。", "把王掌柜的信交给铁匠",
					new short[] { 0, 1 }, 1, MapArea.NPC_SHOPKEEPER, "王掌柜", city, smith, "铁匠", city, 100, null);
			break;
		case 2:
			t = task(2, "野外历练", 1, UNDER_WAY, "城外树林里野狼出没, 铁匠请你去除掉几只。", "击败野狼", new short[] { 0, 3 }, 1,
					smith, "铁匠", city, smith, "铁匠", city, 200, jump(MapArea.FIELD_MAP, (short) 0));
			break;
		case 3:
			t = task(3, "铁匠的委托", 2, AVAILABLE, "铁匠需要一块玄铁, 等你武艺更高时再来。", "带回玄铁", new short[] { 0, 1 }, 20,
					smith, "铁匠", city, smith, "铁匠", city, 500, null);
			break;
		case 4:
			t = task(4, "驿站缺铁", 1, AVAILABLE, "长安驿站的马车坏了, 驿丞想要五块铁矿石修车。", "交给驿丞五块铁矿石",
					new short[] { 0, 5 }, 10, MapArea.NPC_POSTMASTER, "驿丞", city2, MapArea.NPC_POSTMASTER, "驿丞",
					city2, 300, null);
			break;
		default:
			t = task(5, "驿站回信", 1, AVAILABLE, "驿丞修好了马车, 请你给洛阳的王掌柜捎句话: 货已启程。", "向王掌柜传话", null, 10,
					MapArea.NPC_POSTMASTER, "驿丞", city2, MapArea.NPC_SHOPKEEPER, "王掌柜", city, 200, null);
			break;
		}
		if (t.getTaskState() == AVAILABLE && p.hero().getLevel() < t.getUsePlayerLevel())
			t.setTaskState(TOO_LOW);
		return t;
	}

	private static Task task(int id, String name, int type, int state, String desc, String target, short[] counts,
			int level, short pubNpc, String pubName, short pubMap, short comNpc, String comName, short comMap,
			int exp, JumpMap jump) {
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
		t.setPublishTaskMapID(pubMap);
		t.setCompleteTaskNpcID(comNpc);
		t.setCompleteTaskNpcName(comName);
		t.setCompleteTaskMapID(comMap);
		t.setRewardExp(exp);
		t.setRewards(new Currency[] { Items.currency(Items.GAME_MONEY, exp * 5) });
		t.setRewardItems(new ItemBase[] { Items.item(100 + id, 101, "金创药", Items.USABLE, 1, 2) });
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
		j.setCityMapID(MapArea.CITY_MAP);
		j.setFieldMapID(field);
		j.setMapName("洛阳城");
		j.setNpcID(npc);
		j.maskField(JumpMap.__MASK__CITYMAPID | JumpMap.__MASK__FIELDMAPID | JumpMap.__MASK__MAPNAME
				| JumpMap.__MASK__NPCID);
		return j;
	}
}
