/*
 * Handles dropping one fate grid onto another, where this action's host is the drop target.
 * execute ignores drops while the static flag is off and drops back onto the same grid, and it
 * only shows a toast when the target is in state 1. An empty target is moved right away; an
 * occupied one asks the user first. opratorFate fills an ItemOperations with the selected role,
 * both positions and both locations, and pushes it as a packet, turning the static flag off until
 * setCanOprate(true) is called.
 */
package game.ui.fate;

import com.game.app.GameApp;
import com.game.app.R;

import data.item.FateItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.net.Packet;
import mgui.control.MessageBox;
import mgui.control.base.Component;

/**
 * 天命拖动操作
 */
public class DockFateOpration extends UiAction {
	/**
	 * Static, so one pending move blocks drops on every fate grid, not just this one.
	 */
	static private boolean isCanOprate = true;
	static public void setCanOprate(boolean v){
		isCanOprate = v;
	}
	/**
	 * 控件持有者
	 * 
	 * @param host
	 */
	DockFateOpration(Component host) {
		super(host);
	}

	//发送移动协议
	private void opratorFate(FateGridSContent src_fgc,FateGridSContent dst_fgc){
		// Turned off before the packet is sent, so later drops return at once in execute.
		setCanOprate(false);//封拖动
		ItemGrid src_fate = src_fgc.fate;
		ItemGrid dst_fate = dst_fgc.fate;
		ItemOperations io = new ItemOperations();
		io.setRoleID(FateView.instance.getSelectRole()
				.getActorID());
		// Each value set here is paired with its own maskField bit (4, 2, 1, 8, 16), so all five
		// values are marked.
		io.maskField(4);
		io.setPosition(src_fate.getPos());
		io.maskField(2);
		io.setLocation(src_fgc.location);
		io.maskField(1);
		io.setTargetPos(dst_fate.getPos());
		io.maskField(8);
		io.setTargerLocation(dst_fgc.location);
		io.maskField(16);
		Packet packet = Packet
				.creatSendPacket((short) 8292);
		packet.put(io);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	/**
	 * 执行拖动操作 
	 * 1、如果目标格子锁住:提示
	 * 2、如果目标节点为空:进行转移，如果双方都有值则确认后再操作 
	 */
	@Override
	public void execute(Event context) {
		assert (context instanceof DockEvent);
		if(!isCanOprate){
			return;
		}
		// The event's original is the grid the drag started from; host is the grid it was dropped
		// on.
		Component src_grid = ((DockEvent) context).original;
		if (src_grid == host) {// 没有拖放到其它节点
			return;
		}
		FateGridSContent src_fgc = (FateGridSContent) src_grid.content();
		FateGridSContent dst_fgc = (FateGridSContent) host.content();
		ItemGrid src_fate = src_fgc.fate;
		ItemGrid dst_fate = dst_fgc.fate;
		// State 1 is drawn with the lock image by FateGridSContent; here it only gets a toast, and
		// the event is not consumed.
		if (dst_fate.getGridState() == 1) {
			GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_deploy_21_text));
		} else {
			if(dst_fate.getItem() == null){
				opratorFate(src_fgc,dst_fgc);
			}else{
				ItemBase s_item = src_fate.getItem();
				ItemBase d_item = dst_fate.getItem();
				String prompInfo;
				// The higher quality item is named first, and on equal quality the higher or equal
				// level; ties favour the source. Example: both quality 2 and level 4 gives the
				// first branch, whose number is the target's current exp plus QUALITY_EXP[2].
				if (s_item.getQuality() > d_item.getQuality()
						|| (s_item.getQuality() == d_item.getQuality() && s_item
								.getFateItem().getLevel() >= d_item
								.getFateItem().getLevel())) {
					prompInfo = new StringBuilder().append(s_item.getItemName()).append(GameApp.Instance().getXmlString(R.string.wxol_fate_1_text))
							.append(d_item.getItemName()).append(GameApp.Instance().getXmlString(R.string.wxol_get))
							.append(d_item.getFateItem().getCurExp() + FateItem.QUALITY_EXP[d_item.getQuality()])
							.append(GameApp.Instance().getXmlString(R.string.wxol_fate_2_text)).toString();
				} else {
					prompInfo = new StringBuilder().append(d_item.getItemName()).append(GameApp.Instance().getXmlString(R.string.wxol_fate_1_text))
							.append(s_item.getItemName()).append(GameApp.Instance().getXmlString(R.string.wxol_get))
							.append(s_item.getFateItem().getCurExp() + FateItem.QUALITY_EXP[s_item.getQuality()])
							.append(GameApp.Instance().getXmlString(R.string.wxol_fate_2_text)).toString();
				}
				// The move is sent only from the confirm action; no action is given for declining,
				// so declining sends nothing.
				MessageBox.query(prompInfo, new IAction() {
					@Override
					public void execute(Event context) {
						opratorFate(src_fgc,dst_fgc);
					}
				}, null);
			}
			// Consumed for both empty and occupied targets, even before the user answers the
			// query.
			context.consume();
		}
	}
}
