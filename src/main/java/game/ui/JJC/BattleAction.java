/*
 * Starts a competitive match against another actor. When an actor is set, it shows a network wait,
 * sets the battle-loss notice flag, masks the actor and queues it in a packet on the network
 * thread. The event is consumed either way.
 */
package game.ui.JJC;

import com.game.app.GameApp;
import com.game.wnd.BattleWnd;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class BattleAction implements IAction{
    
    private GameActor actor;

    public BattleAction(GameActor actor){
        this.actor=actor;
    }

    @Override
    public void execute(Event context) {
        if(actor!=null){
            // The wait uses the same value that is used as the type of the packet created below.
            NetWaiting.startWait((short) 8274, (short) 24578);
            BattleWnd.loseBattleNotice  = true;
            // 发起跟他人的竞技模式 
            Packet packet = Packet.creatSendPacket((short) 8274);
            // 首先需要掩码
            actor.maskReset();
            actor.maskField(1);
            packet.put(this.actor);
            GameApp.Instance().getNetThread().pushPacket(packet);
        }
        context.consume();
    }

}
