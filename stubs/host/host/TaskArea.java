/* Part of the game server stand-in (GameServer): the player's tasks. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.item.ItemBase;
import data.item.Currency;
import data.map.JumpMap;
import data.task.Task;
import data.task.TaskList;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the player's tasks (8244 on entering; an NPC's in its NpcActor). Three to start:
 * 1 main line (王掌柜 gives it, available), 2 branch (铁匠, under way, in the field map), 3 other (铁匠, level too low).
 */
public class TaskArea extends Area {

	/** What the area keeps per player: the tasks as the client has them. */
	static class Tasks {
		final List<Task> all = new ArrayList<Task>();
	}

	TaskArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		return false;
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(8244, taskList(c.player, 0)));
	}

	Tasks tasks(Player p) {
		return p.part(Tasks.class, () -> {
			Tasks t = new Tasks();
			t.all.add(task(1, "初入江湖", 0, 0, "王掌柜说城西的铁匠正在找帮手, 去见见他吧。", "与铁匠交谈", null, 1,
					MapArea.NPC_SHOPKEEPER, "王掌柜", MapArea.NPC_SMITH, "铁匠", 100, null));
			t.all.add(task(2, "野外历练", 1, 1, "城外树林里野狼出没, 铁匠请你去除掉几只。", "击败野狼", new short[] { 0, 3 }, 1,
					MapArea.NPC_SMITH, "铁匠", MapArea.NPC_SMITH, "铁匠", 200, jump(MapArea.FIELD_MAP, (short) 0)));
			t.all.add(task(3, "铁匠的委托", 2, 3, "铁匠需要一块玄铁, 等你武艺更高时再来。", "带回玄铁", new short[] { 0, 1 }, 20,
					MapArea.NPC_SMITH, "铁匠", MapArea.NPC_SMITH, "铁匠", 500, null));
			return t;
		});
	}

	/**
	 * npcID 为 0 时给玩家的全部任务, 否则只给该 NPC 发布 (可接) 或交付 (已接) 的任务.
	 */
	TaskList taskList(Player p, int npcID) {
		List<Task> out = new ArrayList<Task>();
		for (Task t : tasks(p).all)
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
		t.setPublishTaskMapID(MapArea.CITY_MAP);
		t.setCompleteTaskNpcID(comNpc);
		t.setCompleteTaskNpcName(comName);
		t.setCompleteTaskMapID(MapArea.CITY_MAP);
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
