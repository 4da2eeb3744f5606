/*
 * Holds the client's task list as one shared instance: initData loads it from a TaskList,
 * updateTask applies change, add and delete updates from a TaskUpdater, and the query methods
 * filter it by state and type. Lookups scan the list by task ID, and list order matters because a
 * task whose state changes to 2 is moved to the front. autoMove is static: it walks the player's
 * actor toward the NPC or teleport point the task needs on the current map, or opens WorldView for
 * another map. It also records the task in TaskItemClickAction's static fields.
 */
package game.data.delegate;

import com.game.wnd.WorldView;

import config.data.event.TaskListRefreshEvent;

import data.actor.NpcActor;
import data.map.JumpMap;
import data.task.Task;
import data.task.TaskList;
import data.task.TaskUpdate;
import data.task.TaskUpdater;

import game.map.Camera;
import game.scene.Scene;
import game.ui.map.MapListScreen;
import game.ui.task.TaskItemClickAction;

import java.util.ArrayList;
import java.util.List;

import mgui.app.platform.MainFrame;

public class TaskDataDelegate {

	/* 单例 */
	public static final TaskDataDelegate instance = new TaskDataDelegate();

	/** 任务列表 */
	private List<Task> taskList = new ArrayList<Task>();
	
	private TaskDataDelegate(){
		
	}

	/**
	 * Replaces the contents with the task references from list.getLists(), in their order; a null
	 * list leaves the list empty.
	 */
	public void initData(TaskList list) {
		if(!this.taskList.isEmpty()){
			taskList.clear();
		}
		if(list!=null){
			for(Task s:list.getLists()){
			    taskList.add(s);
			}
		 }
	}

	/**
	 * 获取全部的任务
	 * @return
	 */
	public List<Task> getTaskList() {
		// Returns the internal list itself rather than a copy, so a caller that changes it changes
		// this delegate's state.
		return taskList;
	}
	/**
	 * 根据任务ID获取任务
	 * @return
	 */
	public Task getTaskAt(short taskID) {
		// Linear scan that returns the first task with the ID, or null if none matches.
		Task task = null;
		int size = taskList.size();
		for(int i = 0 ; i < size ; i++){
			task = taskList.get(i);
			if(task.getTaskID()==taskID ){
				return task;
			}
		 }
		return null;
	}
	/**
	 * 根据任务ID删除任务
	 */
	public void delTaskAt(short taskID) {
		// Removes only the first task with the ID; returning right after remove keeps the cached
		// size and index from going stale.
		Task task = null;
		int size = taskList.size();
		for(int i = 0 ; i < size ; i++){
			task = taskList.get(i);
			if(task.getTaskID()==taskID ){
				taskList.remove(i);
				return;
			}
		 }
	}

	/**
	 * 判断是否有完成的任务
	 * @return
	 */
	public boolean hasCompleteTask() {
		// True as soon as any task has state 2.
		for(Task task : taskList){
			if(task.getTaskState()== 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有已接的任务
	 * @return
	 */
	public boolean hasReceiveTask() {
		for(Task task : taskList){
			if(task.getTaskState()== 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有未接的任务
	 * @return
	 */
	public boolean hasNoReceiveTask() {
		for(Task task : taskList){
			if(task.getTaskState()== 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取已接收的任务
	 * @return
	 */
	public Task[] getReceivedTask() {
		// Two passes over states 1 and 2: the first counts matches so the array is exactly sized,
		// the second fills it in list order. Returns null, not an empty array, when nothing
		// matches.
		Task task = null;
		int size = taskList.size();
		int length = 0;
		for(int i = 0 ; i < size ; i++){
			task = taskList.get(i);
			if( task.getTaskState() == 2 
					|| task.getTaskState() == 1) {
				length++;
			}
		}
		if(length>0){
			Task[] tasks = new Task[length];
			length = 0;
			for(int i = 0 ; i < size ; i++){
				task = taskList.get(i);
				if( task.getTaskState() == 2 
						|| task.getTaskState() == 1) {
					tasks[length++] = task;
				}
			}
			return tasks;
		}
		return null;
	}

	/**
	 * 获取未接收的任务
	 * @return
	 */
	public Task[] getNotReceiveTask() {
		// Same two-pass pattern as getReceivedTask, but for states 0 and 3; null when nothing
		// matches.
		Task task = null;
		int size = taskList.size();
		int length = 0;
		for(int i = 0 ; i < size ; i++){
			task = taskList.get(i);
			if( task.getTaskState() == 3 
					|| task.getTaskState() == 0) {
				length++;
			}
		}
		if(length>0){
			Task[] tasks = new Task[length];
			length = 0;
			for(int i = 0 ; i < size ; i++){
				task = taskList.get(i);
				if( task.getTaskState() == 3 
						|| task.getTaskState() == 0) {
					tasks[length++] = task;
				}
			}
			return tasks;
		}
		return null;
	}

	/**
	 * 获取主线任务
	 * @return
	 */
	public Task[] getMainTasks() {
		// Same two-pass pattern, selecting type 0; null when nothing matches.
		Task task = null;
		int size = taskList.size();
		int length = 0;
		for(int i = 0 ; i < size ; i++){
			task = taskList.get(i);
			if( task.getTaskType() == 0 ) {
				length++;
			}
		}
		if(length>0){
			Task[] tasks = new Task[length];
			length = 0;
			for(int i = 0 ; i < size ; i++){
				task = taskList.get(i);
				if( task.getTaskType() == 0 ) {
					tasks[length++] = task;
				}
			}
			return tasks;
		}
		return null;
	}

	/**
	 * 获取指定状态和类型的任务
	 * @param state
	 * @param type
	 * @return
	 */
	public Task[] getTask(byte state, byte type) {
		// Unlike the methods above, returns an empty array rather than null when nothing matches
		// both state and type.
		ArrayList<Task> temp = new ArrayList<Task>();
		for(Task task : taskList){
			if(task.getTaskState()==state && task.getTaskType()==type){
				temp.add(task);
			}
		}
		
		Task[] tasks = new Task[temp.size()];
		temp.toArray(tasks);
		return tasks;
	}

	/**
	 * 更新任务
	 * @param taskUpdater
	 */
	public void updateTask(TaskUpdater taskUpdater) {

		// Updates are applied in array order: type 0 changes, 1 adds, 2 deletes, and any other
		// type is ignored. The refresh event is routed only when the array holds at least one
		// update.
		if (taskUpdater != null) {
			TaskUpdate[] updates = taskUpdater.getUpdates();
			if (updates != null && updates.length > 0) {
				Task task;
				for (int i = 0; i < updates.length; i++) {
					task = updates[i].getTask();
					short taskID = updates[i].getTask().getTaskID();
					switch (updates[i].getType()) {
					/** 更改 */
					case 0:
						// A change edits the existing task object in place, copying only the
						// fields the update flags with its has methods.
						Task temp = getTaskAt(taskID);
						if (task.hasTaskState()) {
							temp.setTaskState(task.getTaskState());
							// Deleting by ID first and then inserting at index 0 moves the task to
							// the front; e.g. [A,B,C] with C changed becomes [C,A,B]. Deleting
							// after the insert would remove the first match, which is the moved
							// task itself.
							if (temp.getTaskState() == 2) {
								//删除旧的
								delTaskAt(taskID);
								//增加在第一个位置
								taskList.add(0, temp);
								
								if(temp.getTaskType()==0){
									// For type 0 tasks, state 2 triggers autoMove only on maps of
									// type 0, while state 1 always triggers it.
									if(Scene.curMapData.getMapType()==0){
										autoMove(temp);
									}
								}
							} else if (temp.getTaskState() == 1) {
								if(temp.getTaskType()==0){
									autoMove(temp);
								}
							}
						}
						if (task.hasTaskDesc()) {
							temp.setTaskDesc(task.getTaskDesc());
						}
						if (task.hasTaskCounts()) {
							temp.setTaskCounts(task.getTaskCounts());
						}
						break;
					/** 增加 */
					case 1:
						// Appends the update's task object as given, at the end of the list.
						taskList.add(task);
						break;

					/** 删除 */
					case 2:
						delTaskAt(taskID);
						break;
					}
				}
				//任务列表
				MainFrame.Instance().router(new TaskListRefreshEvent());
			}
		}
	}


	/**
	 * 自动寻路
	 * @param task
	 */
	public static void autoMove(Task task){
		// The current map ID decides between walking on this map and opening WorldView to travel
		// elsewhere.
		int mapID = Scene.curMapData.getMapID();
		switch (task.getTaskState()) {
		case 0 :
			int receiveNpcMapID = task.getPublishTaskMapID();
			if(mapID==receiveNpcMapID){				
				// The NPC's map coordinates minus the camera's left and top give the screen point
				// passed to pointerEvent; e.g. NPC x 500 with camera left 320 gives 180.
				NpcActor npc =  Scene.getIns().getNpcActorAt(task.getPublishTaskNpcID());
				int mapX = npc.getX();
				int mapY = npc.getY();
				(Scene.getIns().getMyActor()).pointerEvent(mapX-Camera.instance.left(),mapY-Camera.instance.top());
				Scene.getIns().setTargetNpc(npc.getNpcID());
				TaskItemClickAction.hasAuto=true;
				TaskItemClickAction.autoTaskID=task.getTaskID();
			}else{
				 // The target map is not the current one, so WorldView is refreshed and opened
				 // with that map ID as its jump target.
				 WorldView.instance.refresh();
				 WorldView.instance.setJumpMapID(receiveNpcMapID);
				 WorldView.instance.open();
				 TaskItemClickAction.hasAuto=true;
				 TaskItemClickAction.autoTaskID=task.getTaskID();
			}
			break;
		case 1:
			// State 1 acts only when the task carries a JumpMap.
			if(task.getJumpMap()!=null){
				JumpMap jumpMap = task.getJumpMap();
				if(mapID==jumpMap.getCityMapID() ){
					// On the city map, type 2 tasks trigger no movement.
					if(task.getTaskType()!=2){						
						// Walks to teleport point 0 of the current map, passes the field map ID to
						// MapListScreen and clears the target NPC with 0.
						short[] tpPos = Scene.getIns().getMapInfo().getTp(0);
						 (Scene.getIns().getMyActor()).pointerEvent(tpPos[0]-Camera.instance.left(),tpPos[1]-Camera.instance.top());
						 MapListScreen.instance.setTaskMapID(jumpMap.getFieldMapID());
						 TaskItemClickAction.hasAuto=true;
						 TaskItemClickAction.autoTaskID=task.getTaskID();
						 Scene.getIns().setTargetNpc((short)0);
					}
				}else{
					 WorldView.instance.refresh();
					 WorldView.instance.setJumpMapID(jumpMap.getCityMapID());
					 WorldView.instance.open();
					 TaskItemClickAction.hasAuto=true;
					 TaskItemClickAction.autoTaskID=task.getTaskID();
					 Scene.getIns().setTargetNpc((short)0);
				}

			}
			break;
		case 2:
			// State 2 mirrors state 0, but uses the NPC and map where the task is completed.
			int completeNpcMapID = task.getCompleteTaskMapID();
			if(mapID==completeNpcMapID){
				NpcActor npc =  Scene.getIns().getNpcActorAt(task.getCompleteTaskNpcID());
				
				int mapX = npc.getX();
				int mapY = npc.getY();
				(Scene.getIns().getMyActor()).pointerEvent(mapX-Camera.instance.left(),mapY-Camera.instance.top());
				Scene.getIns().setTargetNpc(npc.getNpcID());
				TaskItemClickAction.hasAuto=true;
				TaskItemClickAction.autoTaskID=task.getTaskID();
			}else{
				 WorldView.instance.refresh();
				 WorldView.instance.setJumpMapID(completeNpcMapID);
				 WorldView.instance.open();
				 TaskItemClickAction.hasAuto=true;
				 TaskItemClickAction.autoTaskID=task.getTaskID();
			}
			break;
		}
	}

}
