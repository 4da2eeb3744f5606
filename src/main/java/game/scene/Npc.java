/*
 * Wraps an NpcActor record as a drawable scene actor. The constructor builds its sprite and height
 * from the appearance's collision box, copies the record's tasks into a local list, and picks a
 * task marker animation from the task states. updateNpc applies batches of server task edits,
 * insertions and removals, then calls refreshTaskState once so the marker matches the list. logic
 * advances the sprite frames, and paint draws the body, then the name and marker stacked above the
 * height h.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import data.actor.NpcActor;
import data.actor.NpcActorUpdater;
import data.task.Task;
import data.task.TaskList;
import data.task.TaskUpdate;

import game.res.animi.CSprite;
import game.ui.task.TaskTip;

import java.util.ArrayList;

import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class Npc extends BaseActor {
	private NpcActor actorData;
	private ArrayList<Task> taskList;
	private CSprite taskAnimi;
	public final static short ANIM_TASK_COM = 152; // 任务动画
	public final static short ANIM_TASK_NO_REC = 153;
	public final static short ANIM_TASK_NO_COM = 154; // 任务动画
	
	/**
	 * With a null actor the constructor returns early, so the sprite stays null, the task list
	 * stays empty and no marker is built.
	 */
	public Npc(NpcActor actor) {
		taskList = new ArrayList<Task>();
		this.actorData = actor;
		if (actorData == null)
			return;
		sprite = new CSprite(actorData.getNpcApperance());
		this.x = actor.getX();
		this.y = actor.getY();
		sprite.setAction(0, 0, null);
		sprite.getNewColBox(0);
		// h is the absolute difference of entries 3 and 1 of the collision box after
		// getNewColBox(0); paint and isPointed treat it as the height of the NPC above its y.
		this.h = Math
				.abs((sprite._bBoxNow[3] - sprite._bBoxNow[1]));
		if (actorData.hasTasks()) {
			TaskList list = actorData.getTasks();
			Task[] tl = list.getLists();
			for (int i = 0; i < tl.length; i++) {
				taskList.add(tl[i]);
			}
		}
		refreshTaskState();
	}
	
	public ArrayList<Task> getTaskList() {
		return taskList;
	}

	public NpcActor getActorData() {
		return actorData;
	}

	/**
	 * Linear scan by task ID; returns the first match, or null when the ID is not in the list.
	 */
	public Task getTaskAt(short taskID) {
		Task t;
		int size = taskList.size();
		for (int i = 0; i < size; i++) {
			t = taskList.get(i);
			if (t.getTaskID() == taskID)
				return t;
		}
		return null;
	}
	
	public void delTask(Task task) {
		int id = task.getTaskID();
		Task t;
		int size = taskList.size();
		// Only the first task with the same ID is removed; the break is needed because removal
		// shifts later entries and the cached size would then run past the end.
		for (int i = 0; i < size; i++) {
			t = taskList.get(i);
			if (t.getTaskID() == id) {
				taskList.remove(i);
				break;
			}
		}
	}
	
	public void updateNpc(NpcActorUpdater nu) {
		if(nu.hasNpcActivityUpdate())
			actorData.setNpcActivity(nu.getNpcActivityUpdate());
		
		if(nu.hasTaskUpdates()) {
			TaskUpdate[] tu = nu.getTaskUpdates();
			Task task, temp;
			for(int i = 0; i < tu.length; i++){
				switch(tu[i].getType()){
				case 0: // 更新任务
					task = tu[i].getTask();
					// Precondition: an updated task's ID must already be in the list, because temp
					// is used without a null check.
					temp = getTaskAt(task.getTaskID());
					if(task.hasTaskState()) {
						temp.setTaskState(task.getTaskState());
						// A task reaching state 2 is moved to the front: delTask drops it by ID
						// and the same object is reinserted at index 0.
						if (temp.getTaskState() == 2) {
							delTask(task);
							taskList.add(0, temp);
						}
					}
					if(task.hasTaskCounts())
						temp.setTaskCounts(task.getTaskCounts());
					if(task.hasTaskDesc())
						temp.setTaskDesc(task.getTaskDesc());
					break;
				case 1: // 新增任务
					task = tu[i].getTask();
					// New tasks also go to the front, so the most recent changes are listed first.
					taskList.add(0, tu[i].getTask());
					Actor myActor = Scene.getIns().getMyActor();
					// The tip opens only when the player is strictly within 15 px on both axes,
					// for example NPC at (100,200) and player at (114,190) qualifies but (115,190)
					// does not, and the new task has state 0 and type 0.
					if(myActor.x > this.x - 15 && myActor.x < this.x + 15 && 
							myActor.y > this.y - 15 && myActor.y < this.y + 15 &&
							task.getTaskState() == 0 &&
							task.getTaskType() == 0) {
						// Closing first lets an open tip be refreshed and reopened with the new
						// task.
						if(TaskTip.instance.isActive())
							TaskTip.instance.close();
						TaskTip.instance.refresh(task);
						TaskTip.instance.open(true);
					}
					break;
				case 2: // 删除任务
					task = tu[i].getTask();
					delTask(task);
					break;
				}
			} // for
			// The marker is recomputed once after the whole batch rather than per update.
			refreshTaskState();
		}	
		
	}
	
	public void logic() {
		if(sprite != null){
			sprite.nextFrame(0);
			if(taskAnimi != null)
				taskAnimi.nextFrame(0);
		}
	}
	
	public void paint(Canvas g, int offx, int offy) {
		int cacheX = this.x - offx;
		int cacheY = this.y - offy;
		if(sprite != null)
			sprite.paint(g, cacheX, cacheY, 0, 0, null);
		// The name sits 5 px above the top of the body (y - h - 5), and the marker 25 px above it.
		if(actorData.getNpcName() != null)
			TextDrawer.drawTextSide(g, actorData.getNpcName(), cacheX, cacheY - h - 5, 
					HAlign.Center, VAlign.Bottom, Color.BLACK, Color.YELLOW, 18);
		if(taskAnimi != null){
			taskAnimi.paint(g, cacheX, cacheY - h - 25, 0, 0, null);
		}
	}
	
	public boolean isPointed(int px, int py, int offx, int offy) {
		int cacheX = this.x - offx;
		int cacheY = this.y - offy;
		// Hit box is 40 px wide centred on x and runs from h above y to 10 px below, with strict
		// edges; with h = 60 and the NPC on screen at (200,300), a tap at (219,245) hits and one
		// at (220,245) does not.
		if(px > cacheX - 20 && px < cacheX + 20 &&
		   py > cacheY - h && py < cacheY + 10)
			return true;
		return false;
	}
	
	// 是否有此类型的任务
	private boolean hasTask(byte state){
		// Returns true on the first task whose state equals the given byte.
		int size = taskList.size();
		if(size > 0){
			for (int i = 0; i < size; i++) {
				if(taskList.get(i).getTaskState() == state)
					return true;
			}
		}
		return false;
	}
	// 刷新NPC 任务状态
	public void refreshTaskState() {
		// The checks run for states 1, then 0, then 2, and each match overwrites action, so state
		// 2 wins over 0 and 0 wins over 1; tasks in states {1,0} give ANIM_TASK_NO_REC, and with
		// no tasks in those states action stays 0 and no marker is drawn.
		taskAnimi = null;
		// 任务已完成 任务未接 任务未提交
		int action = 0; 
		if(hasTask((byte) 1))
			action = ANIM_TASK_NO_COM;
		if(hasTask((byte) 0))
			action = ANIM_TASK_NO_REC;
		if(hasTask((byte) 2))
			action = ANIM_TASK_COM;
		if(action > 0){
			taskAnimi = new CSprite(action);
			taskAnimi.setAction(0, 0, null);
		}
	}
	
}
