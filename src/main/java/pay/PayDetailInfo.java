/*
 * Sends a pay request over the network and keeps the server's reply. payAction starts a wait,
 * builds a packet with code 13072 carrying a PayRequest of type 25 and money 1, and queues it on
 * the net thread. The private constructor binds netAction to code 13057 on RechargePlan's
 * cont_type, so that reply is decoded into payInfo and the wait ends.
 */
package pay;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.pay.PayRequest;

import game.ui.pay.RechargePlan;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;

public class PayDetailInfo
{
    private static final byte TYPE_PPW = 25;
    public static PayDetailInfo instance  = new PayDetailInfo();
    
    private data.pay.PayInfo payInfo;
    public IAction payAction = new IAction()
    {
        @Override
        public void execute(Event context)
        {
          	NetWaiting.startWait((short) 13072, (short) 13057);
        	Packet packet = Packet.creatSendPacket((short) 13072);
        	PayRequest payRequest = new PayRequest();
        	payRequest.setPayType(TYPE_PPW);
        	payRequest.setPayMoney(1);
        	payRequest.maskField(3);
        	packet.put(payRequest);
        	GameApp.Instance().getNetThread().pushPacket(packet);
            if(context!=null)
                context.consume();
        }
    };
    
    private IAction netAction = new IAction()
    {
        
        @Override
        public void execute(Event context)
        {
              // Needs a non-null event that is a NetPacket; any other event type fails this cast.
              Packet packet = ((NetPacket)context).packet;
              payInfo = new data.pay.PayInfo();
              packet.get(payInfo);
              NetWaiting.endWaitLoad();
              context.consume();            
        }
    };
    
    private PayDetailInfo()
    {
        RechargePlan.instance.cont_type.bindAction(13057,netAction);
    }

    

}
