/*
 * Click action for a battle with a positive ID. It starts a network wait on opcodes 8293 and
 * 24578, sends the battle with only field 16 masked in an 8293 packet, and clears
 * BattleRewardView.showLoseDetail. The event is consumed either way.
 */
package game.ui.JJC;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.activity.JJCBattle;

import game.ui.map.BattleRewardView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

/**
 * 观看竞技场战报
 */
public class WatchBattleAction implements IAction {

	private JJCBattle battle;
	
	public WatchBattleAction(JJCBattle battle) {
		this.battle = battle;
	}
	
	@Override
	public void execute(Event context) {
		if (battle != null && battle.getBattleID() > 0) {
			NetWaiting.startWait((short) 8293, (short) 24578);
			Packet packet = Packet.creatSendPacket((short) 8293);
			battle.maskReset();
			battle.maskField(16);
			packet.put(battle);
			GameApp.Instance().getNetThread().pushPacket(packet);
			BattleRewardView.showLoseDetail = false;
		}
		context.consume();
	}

}
