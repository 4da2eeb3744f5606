/*
 * A singleton window shows a scrollable list of reward lines that it fetches from the server each
 * time it opens. onOpened starts NetWaiting for request opcode 17424 and reply 17425, then pushes
 * an empty 17424 packet. The reply reaches netAction, which the constructor registered for 17425.
 * netAction decodes a LadderInfo and calls updateRewards, which rebuilds one SupportPlan row for
 * each string from getTopAward.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.ladder.LadderInfo;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

class SupportView extends Window {
    /**
     * Built eagerly when the class loads; the constructor is private, so this is the only instance
     * and every handler refers to it.
     */
    public static final SupportView instance = new SupportView();
    ListBox lb_support;
    LadderInfo ladd_info;
    String awards[];
    /**
     * Each 17425 reply replaces ladd_info with a freshly decoded object, so rows always reflect
     * the latest reply, never a merge with earlier ones.
     */
    private IAction netAction = new IAction() {
        @Override
        public void execute(Event context) {
            NetPacket netPacket = (NetPacket) context;
            Packet packet = netPacket.packet;
            switch (packet.getOpCode()) {
                case 17425:
                    ladd_info = new LadderInfo();
                    packet.get(ladd_info);
                    updateRewards();
                    break;
            }
        }
    };

    private SupportView() {
        this.setFillParent(60, 80);
        this.setAlign(HAlign.Center, VAlign.Center);
        this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
        this.setLayoutManager(LMStack.vertical_lastFilled);
        this.setPadding(0, 0, 0, 10);
        this.setLayer(LayerFrame.Layer.top);
	/*窗口关闭按钮*/
        Button exitBtn = new Button();
        exitBtn.setSize(48, 48);
        exitBtn.setMargin(0, -15, -15, 0);
        exitBtn.setHAlign(HAlign.Right);
        exitBtn.setButtonSkin(
                XmlSkin.load(R.drawable.close_btn_normal),
                XmlSkin.load(R.drawable.close_btn_press), null);
        exitBtn.setOnTouchClickAction(new IAction() {
            @Override
            public void execute(Event context) {
                // Closes the shared instance and consumes the event, so the touch is marked
                // handled.
                instance.close();
                context.consume();
            }
        });
        addComponent(exitBtn);
		/*窗口大标题*/
        Label lb_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_3_text), 0xFFF5B500, 20);
        lb_title.setFillParentWidth(true);
        lb_title.setHeight(40);
        lb_title.setMargin(0, -15, 0, 0);
        lb_title.setContentHAlign(HAlign.Center);
        lb_title.setContentVAlign(VAlign.Center);
        addComponent(lb_title);

        // Added after the close button and title, so it is the last component of the
        // vertical_lastFilled stack.
        lb_support = new ListBox();
        lb_support.setFillParentWidth(true);
        lb_support.setFillParentHeight(true);
        lb_support.setHorizontalScrollable(false);
        lb_support.setPadding(10, 0, 10, 10);
        addComponent(lb_support);

        // Only opcode 17425 is bound here; netAction's switch ignores any other opcode it might
        // receive.
        this.setOnNetRcvAction((short) 17425, netAction);
    }

    @Override
    protected void onOpened() {
        // The wait is started before the request is pushed, so the blocking wait is already set up
        // when the reply can arrive.
        NetWaiting.startWait((short) 17424, (short) 17425);//增加阻塞
        Packet packet = Packet.creatSendPacket((short) 17424);
        GameApp.Instance().getNetThread().pushPacket(packet);
        super.onOpened();
    }

    private void updateRewards() {
        // The list is cleared before the null checks, so a reply with no info or no award array
        // leaves the list empty rather than stale.
        lb_support.clearChild();
        if (ladd_info == null)
            return;
        awards = ladd_info.getTopAward();
        if (awards == null)
            return;
        for (String str_support : awards) {
            // Each award string becomes one 30-pixel RichText row; the row is added to the list
            // before its text is set.
            SupportPlan plan = new SupportPlan();
            lb_support.addItem(plan);
            plan.setSupportInf(str_support);
        }
    }

    private class SupportPlan extends Container {
        public RichText rb_support_inf;

        public SupportPlan() {
            this.setFillParentWidth(true);
            this.setHeight(30);
            this.setLayoutManager(LMFlow.LeftToRight);
            rb_support_inf = new RichText();
            rb_support_inf.setFillParentWidth(true);
            rb_support_inf.setHeight(30);
            rb_support_inf.setTextSize(18);
            this.addChild(rb_support_inf);
        }

        public void setSupportInf(String strSupport) {
            rb_support_inf.setText(strSupport);
        }
    }

}
