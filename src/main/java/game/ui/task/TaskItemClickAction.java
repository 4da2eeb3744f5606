/*
 * Handles a click on a task line by starting automatic movement for its task through
 * TaskDataDelegate.autoMove, then optionally closes the task dialog.
 */
package game.ui.task;

import data.task.Task;

import game.data.delegate.TaskDataDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.base.Component;

public class TaskItemClickAction implements IAction {
    public static boolean hasAuto = false;//是否自动寻址
    public static short autoTaskID = 0;//自动寻址任务ID
	private Component host = null;
	private boolean isCheckFocus;
	private Task task = null;
        private boolean isCloseTaskView;
	/**
	 * 构造方法设定主体和检测对象参数。
	 * 
	 * @param host
	 *            激活对象。
	 * @param isCheckFocus
	 *            是否检测焦点，该参数可以区分是滑动还是点击。
	 */
	public TaskItemClickAction(Component host, Task task, boolean isCheckFocus, boolean isCloseTaskView) {
		this.host = host;
		this.task = task;
		this.isCheckFocus = isCheckFocus;
		this.setCloseTaskView(isCloseTaskView);
	}

        public void setCloseTaskView(boolean close) {
            this.isCloseTaskView = close;
        }
        
	/**
	 * 实现IAction函数。
	 */
	@Override
	public void execute(Event context) {
		if (host != null) {
			boolean doing = true;
			/* 先根据参数确定是否检测焦点。 */
			if (isCheckFocus) {
				if (!host.hadFocus()) {
					doing = false;
				}
			}
			if (doing) {
                            TaskDataDelegate.autoMove(task);
                            
                             // TaskDialog passes true, so each of its clicks also closes the
                             // dialog.
                             if (isCloseTaskView) {
                                 TaskDialog.Instance().close();
                             }
			}
		}
		// The event is consumed in every case, including a null host or a skipped move.
		context.consume();
	}
}
