/*
 * Sends an accept or a submit request for one task through the network thread, choosing between
 * them by the task's state, and closes TaskTip.instance after sending.
 */
package game.ui.task;

import com.game.app.GameApp;

import data.task.Task;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class TaskRecAndSubmitAction implements IAction {

	private Task task = null;

	/**
	 * 构造方法。
	 * 
	 * @param task
	 *            要接受或提交的任务。
	 */
	public TaskRecAndSubmitAction(Task task) {
		this.task = task;
	}

	/**
	 * 实现IAction函数。
	 */
	@Override
	public void execute(Event context) {
            if(task!=null) {
                // State 0 sends a packet of type 8246 and state 2 one of type 8247. Any other
                // state, or a null task, sends nothing and leaves the tip open.
                switch (task.getTaskState()) {
                    case 0: {
                        // 接受任务请求
                        Packet packet = Packet
                                        .creatSendPacket((short) 8246);
                        
                        // The mask is reset and then field 1 is marked, in that order, before
                        // packet.put writes the task.
                        task.maskReset();
                        task.maskField(1);
                        packet.put(task);
                        
                        GameApp.Instance().getNetThread().pushPacket(packet);
                        
                        TaskTip.instance.close();
                        break;
                    }
                    case 2: {
                        // 提交任务请求
                        Packet packet = Packet
                                        .creatSendPacket((short) 8247);
                        
                        task.maskReset();
                        task.maskField(1);
                        packet.put(task);
                        
                        GameApp.Instance().getNetThread().pushPacket(packet);
                        
                        TaskTip.instance.close();
                        break;
                    }
                }
            }
		// The event is consumed whether or not a request was sent.
		context.consume();
	}
}
