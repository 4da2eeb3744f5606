/*
 * Maps integer match keys to IAction handlers and runs the handler bound to an event's matchKey;
 * the map is created on the first bind and kept sorted by key.
 */
package mgui.control.base;

import android.util.Log;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.net.NetPacket;

/**
 * 事件过滤器(仅用于管理各类所绑定的事件)
 */
public class EventFilter {
	private Map<Integer,IAction> action_map;//动作绑定根据key值映射
	
	private static final Comparator<Integer> sorter = new Comparator<Integer>() {
		@Override public int compare(Integer key1, Integer key2) {
			return (int) (key1-key2);
		}
	};
	
	//绑定接口---------------------------------------------------------------------------------
	/**
	 * 绑定事件动作(慎用,只允许添加非null项目)
	 * @param emKey 事件关键字(matchKey)
	 * @param targetAction 执行动作
	 */
	public final void bindAction(int emKey,IAction targetAction){
		assert(targetAction!=null):Log.e(getClass().getName(), "can't bind null action");
		if(this.action_map==null)this.action_map = new TreeMap<Integer,IAction>(sorter);
		// Each key holds one action, so binding again replaces the earlier one.
		action_map.put(emKey, targetAction);
	}
	public final void unbindAction(long emKey){
		//键以Integer存储
		if(action_map.remove(Integer.valueOf((int)emKey))==null)
			Log.e(this.toString(), "unbindAction->key not found ");
	}
	
	public void procEvent(Event e) {
		if(this.action_map!=null){
			// When no map exists or no action is bound to the key, the event is ignored and left
			// unconsumed.
			IAction action = this.action_map.get(e.matchKey());
			if(action!=null){
				action.execute(e);
			}
		}
	}
	/**
	 * 收包(key)事件触发动作
	 * @param opcode 操作码
	 * @param action 执行动作
	 */
	public final void setOnNetRcvAction(short opcode,IAction action){
		// Both setters turn their parameter into a match key and go through bindAction.
		bindAction(NetPacket.creatMatchKey(opcode),action);
	}
	/**
	 * 窗体停靠(key)事件触发动作
	 * @param action 执行动作
	 */
	public final void setOnDockAction(short dParam,IAction action){
		bindAction(DockEvent.creatMatchKey(dParam),action);
	}
}
