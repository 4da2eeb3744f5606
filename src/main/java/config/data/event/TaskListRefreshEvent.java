/*
 * Task-list refresh event with a zero parameter. Its key ORs 7 and id 2 into 0x07020000, whose
 * zero low bits match that parameter.
 */
package config.data.event;

import mgui.app.event.Event;

public class TaskListRefreshEvent extends Event {

	public static final byte TYPE_REFRESH = 10;

	public TaskListRefreshEvent() {
		super((byte) 7, UserEvtConf.TASK_LIST_REFRESH, 0);
	}

	public static int creatMatchKey() {
		return (7 << 24) | (UserEvtConf.TASK_LIST_REFRESH << 16);
	}
}
