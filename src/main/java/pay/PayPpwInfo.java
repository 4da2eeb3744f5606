/*
 * Builds the purchase form for the SDK payment and sends the chosen amount. initPayInfo adds a
 * title, a choice group with one item per PAY_TYPE label, a text field for a custom amount, and
 * submit and back buttons. Focusing the text field sets the selection to -99, and sendPay then
 * reads the field instead of the preset table. The resulting amount goes into the static payPrice
 * and is passed to ObleBex.pay.
 */
package pay;

import com.game.app.GameApp;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TextInput;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

import obleBex.ObleBex;

public class PayPpwInfo {

    public static final byte TYPE_PPW = 34;

    public static final String[] PAY_TYPE = new String[] { "300元宝", "500元宝",
            "1000元宝", "3000元宝", "5000元宝", "10000元宝", "30000元宝", "50000元宝" };

    /**
     * MONEY is indexed in step with PAY_TYPE, so both arrays must keep the same length and order;
     * for example, index 2 pays 100 for the 1000元宝 item.
     */
    public static final int[] MONEY = new int[] { 30, 50, 100, 300, 500, 1000,
            3000, 5000 };
    /**
     * Static, so it keeps the last amount sendPay submitted across instances; sendPay sets it
     * before each pay call.
     */
    public static int payPrice = 0;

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
            context.consume();
        }

    };

    PayPpwInfo() {

    }

    public void initPayInfo(Container cont) {
        this.cont = cont;
        Container c = new Container();
        c.setLayoutManager(LMFlow.TopToBottom);
        c.setFillParent(true);
        c.setPadding(10, 4);
        c.setHAlign(HAlign.Center);
        this.cont.addChild(c);
        Label title = new Label("你选择的是彩云购买", -1024, 20);
        title.setClipToContent(true);
        title.setHAlign(HAlign.Center);
        c.addChild(title);

        Label l1 = new Label("(第一步:选择你要购买的游戏元宝数量)", -40960, 18);
        l1.setClipToContent(true);
        c.addChild(l1);
        group = new ChoiceGroup((byte) 0,
                LMFlow.LeftToRightWrap);
        group.setFillParentWidth(true);
        group.setHeight(50);
        group.setPadding(10);
        c.addChild(group);
        for (int i = 0; i < PAY_TYPE.length; i++) {
            group.addChoiceItem(PAY_TYPE[i], -16711936, 20).setMargin(10,
                    20, 0, 0);
        }
        // Preset item 0 starts selected, so submitting without touching anything pays MONEY[0],
        // which is 30.
        group.setSelect((byte) 0);

        Label l2 = new Label("或输入你要充值的金额(整数)", -40960, 18);
        l2.setClipToContent(true);
        l2.setMargin(0, 150, 0, 0);
        c.addChild(l2);
        Container c1 = new Container();
        c1.setFillParentWidth(true);
        c1.setHeight(l2.height());
        c1.setLayoutManager(LMFlow.LeftToRight);
        c.addChild(c1);
        value = new TextInput("", -1, 18);
        value.setInputType(2);
        value.setSingleLine(true);
        value.setFillParentWidth(30);
        value.setFillParentHeight(true);
        value.setGotFocusAction(new IAction() {

            @Override
            public void execute(Event context) {
                // -99 表示不选预设金额,改用输入的金额
                group.setSelect((byte) -99);
                context.consume();
            }
        });
        c1.addChild(value);
        Label l3 = new Label("元", -40960, 18);
        l3.setClipToContent(true);
        c1.addChild(l3);
        initButton();
    }

    private void initButton() {
        Container butCont = new Container();
        butCont.setFillParentWidth(true);
        butCont.setHeight(40);
        butCont.setMargin(0, 0, 0, 10);
        butCont.setVAlign(VAlign.Bottom);
        butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
        cont.addChild(butCont);
        Button ok = new Button("提交");
        ok.setSize(100, 40);
        ok.setOnTouchClickAction(okAction);
        butCont.addChild(ok);
        Button cancel = new Button("上一步");
        cancel.setSize(100, 40);
        cancel.setMargin(50, 0, 0, 0);
        // cancelAction is read here when the form is built, not when the button is clicked, so
        // assigning it after initPayInfo has no effect on this button.
        cancel.setOnTouchClickAction(cancelAction);
        butCont.addChild(cancel);
    }

    private void sendPay() {
        // -99 marks the typed-amount path. Text "12" pays 12. Text "0" or "-5" shows a toast and
        // stops. Text "abc", an empty field, or a number outside int range throws
        // NumberFormatException, which clears the field and stops.
        if (group.getSelectIndex()[0] == -99) {
            String text = value.getText();
            try {
                int count = Integer.parseInt(text);
                if (count <= 0) {
                    GameApp.setToast("充值金额必须大于0元");
                    return;
                }
                payPrice = count;
            } catch (NumberFormatException e) {
                GameApp.setToast("请输入整数");
                value.setText("");
                return;
            }
        } else {
            // Any other index goes straight into MONEY (index 3 gives 300), so the group must only
            // report 0 to 7 or -99.
            payPrice = MONEY[group.getSelectIndex()[0]];
        }
        ObleBex.pay(payPrice);
    }
}
