/*
 * A container class whose initPayInfo builds a confirmation form (a centred label and an OK
 * button) into the container it is given. Pressing the button starts a wait keyed on 13072 and
 * 13057. It then pushes a pay request packet with code 13072, pay type 25 and money 1 through the
 * net thread. The form goes into the passed container, not into this object's own children.
 */
package pay;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.pay.PayRequest;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TextInput;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class PayInfo extends mgui.control.Container {

    public static final byte TYPE_TXSDK = 25;

    Container cont;

    ChoiceGroup group;

    TextInput value;

    Button ok, cancel;

    IAction payAction;

    IAction cancelAction;

    private data.pay.PayInfo payInfo;

    private IAction okAction = new IAction() {

        @Override
        public void execute(Event context) {
            sendPay();
            // The event is consumed without a null check, so this action expects the button to
            // pass a non-null event.
            context.consume();
        }

    };

    /**
     * initPayInfo must run before the button can fire; calling it again adds a second copy of the
     * form to the same container.
     */
    public void initPayInfo(Container cont) {
        this.cont = cont;
        Container c = new Container();
        c.setLayoutManager(LMFlow.TopToBottom);
        c.setFillParent(true);
        c.setPadding(10, 4);
        c.setHAlign(HAlign.Center);
        this.cont.addChild(c);
        Label l1 = new Label("您选择的是彩云充值", -40960, 20);
        l1.setClipToContent(true);
        l1.setMargin(0, 40, 0, 0);
        l1.setAlign(HAlign.Center, VAlign.Center);
        c.addChild(l1);
        Button ok = new Button("确认");
        ok.setSize(100, 40);
        ok.setMargin(0, 20, 0, 0);
        ok.setAlign(HAlign.Center, VAlign.Center);
        ok.setOnTouchClickAction(okAction);
        c.addChild(ok);
    }

    private void sendPay() {

        short pageCmd = 13072;
        short waitCmd = 13057;
        NetWaiting.startWait(pageCmd, waitCmd);
        Packet packet = Packet.creatSendPacket(pageCmd);
        PayRequest payRequest = new PayRequest();
        payRequest.setPayType(TYPE_TXSDK);
        payRequest.setPayMoney(1);
        payRequest.maskField(3);
        packet.put(payRequest);
        GameApp.Instance().getNetThread().pushPacket(packet);

    }

}
