/*
 * Opens the task tip popup for one task when an entry is clicked. Any open tip is closed first so
 * that it reopens with this task's details. The event is consumed even when no task is set.
 */
package game.ui.task;

import data.task.Task;

import mgui.app.action.IAction;
import mgui.app.event.Event;

public class NpcTaskListClickAction implements IAction{

	private Task task;
	
	public NpcTaskListClickAction(Task task){
		this.task = task;
	}
	
	@Override
	public void execute(Event context) {
		if (task != null) {
			if(TaskTip.instance.isActive()){
				TaskTip.instance.close();
			}
			TaskTip.instance.refresh(task);
			TaskTip.instance.open(true);
		}
		context.consume();
	}

}
