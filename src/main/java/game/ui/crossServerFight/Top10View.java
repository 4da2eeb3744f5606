/*
 * A singleton window lists ladder actors in a table: a header row of four labels, then one
 * Top10Plan row per actor. onOpened starts NetWaiting for request opcode 17415 and reply 17416,
 * then sends an empty 17415 packet. The reply reaches netAction, which decodes a LadderInfo and
 * calls updateLadInf. updateLadInf checks hasTop3Actor, then updateTop10List rebuilds the rows.
 * ITEM_FILL_W is the column-width table shared by the header and every row.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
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
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

class Top10View extends Window {
    public static final Top10View instance = new Top10View();

    ListBox role_list;
    LadderInfo lad_inf;

    /**
     * Fill widths for the four columns, in header order, summing to 100 (20 + 40 + 18 + 22);
     * header labels and row labels both read it, so changing one entry moves that column in both.
     */
    byte[] ITEM_FILL_W = {20, 40, 18, 22};

    /**
     * Handles only opcode 17416; each reply replaces lad_inf with a newly decoded object before
     * the list is refreshed.
     */
    private IAction netAction = new IAction() {
        @Override
        public void execute(Event context) {
            NetPacket netPacket = (NetPacket) context;
            Packet packet = netPacket.packet;
            switch (packet.getOpCode()) {
                case 17416:
                    lad_inf = null;
                    lad_inf = new LadderInfo();
                    packet.get(lad_inf);
                    updateLadInf();
                    break;
            }
        }
    };

    private Top10View() {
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
                // Closes the shared instance and consumes the touch event.
                instance.close();
                context.consume();
            }
        });
        addComponent(exitBtn);
		/*窗口大标题*/
        Label lb_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_top10_1_text), 0xFFF5B500, 20);
        lb_title.setFillParentWidth(true);
        lb_title.setHeight(40);
        lb_title.setMargin(0, -15, 0, 0);
        lb_title.setContentHAlign(HAlign.Center);
        lb_title.setContentVAlign(VAlign.Center);
        addComponent(lb_title);

		/*前10列表头*/
        Container con_1 = new Container();
        con_1.setFillParentWidth(true);
        con_1.setHeight(30);
        con_1.setLayoutManager(LMFlow.LeftToRight);
        addComponent(con_1);

        // Header captions; their order must match ITEM_FILL_W and the label order in Top10Plan, or
        // captions sit above the wrong data.
        String STR_TOP10_PRO[] = {
                GameApp.Instance().getXmlString(R.string.wxol_rank_text),
                GameApp.Instance().getXmlString(R.string.wxol_csf_champion_1_text),
                GameApp.Instance().getXmlString(R.string.wxol_skill_4_text),
                GameApp.Instance().getXmlString(R.string.wxol_csf_champion_2_text)
        };

        // The bound of 4 relies on both STR_TOP10_PRO and ITEM_FILL_W holding exactly four
        // entries; a fifth column needs both arrays extended.
        for (int i = 0; i < 4; i++) {
            Label l = new Label(STR_TOP10_PRO[i], 0xFFFFB900, 18);
            l.setFillParentWidth(ITEM_FILL_W[i]);
            l.setHeight(30);
            l.setContentHAlign(HAlign.Center);
            l.setContentVAlign(VAlign.Center);
            con_1.addChild(l);
        }

        // The list takes the space left below the title and header row.
        role_list = new ListBox();
        role_list.setFillParentWidth(true);
        role_list.setFillParentHeight(true);
        role_list.setHorizontalScrollable(false);
        addComponent(role_list);

        // Binds netAction to the reply opcode that onOpened waits for.
        this.setOnNetRcvAction((short) 17416, netAction);
    }

    @Override
    protected void onOpened() {
        // Unlike SupportView, super.onOpened runs before the wait and request.
        super.onOpened();
        NetWaiting.startWait((short) 17415, (short) 17416);//增加阻塞
        Packet packet = Packet.creatSendPacket((short) 17415);
        GameApp.Instance().getNetThread().pushPacket(packet);
    }

    private void updateLadInf() {
        // If the info is missing or hasTop3Actor is false, nothing is redrawn and the rows from
        // the previous reply stay visible.
        if (lad_inf == null || !lad_inf.hasTop3Actor())
            return;
        updateTop10List();
    }

    private void updateTop10List() {
        GameActor[] actor_top10 = lad_inf.getTop3Actor();
        // The null check comes before clearChild, so a null array also keeps the old rows.
        if (actor_top10 == null)
            return;
        role_list.clearChild();
        // The loop stops at the first null slot, so an array of 10 with only 3 actors filled at
        // the start yields 3 rows; actors after a null gap are never shown.
        for (int i = 0; i < actor_top10.length && actor_top10[i] != null; i++) {
            Top10Plan plan = new Top10Plan();
            role_list.addItem(plan);
            plan.setActor(actor_top10[i]);
        }
    }

    /**
     * One table row whose four labels use the same ITEM_FILL_W widths as the header, filling the
     * row's full height.
     */
    class Top10Plan extends Container {
        //rank
        Label lb_rank;
        Label lb_name;
        Label lb_lv;
        Label lb_power;


        public Top10Plan() {
            this.setFillParentWidth(true);
            this.setHeight(30);
            this.setLayoutManager(LMFlow.LeftToRight);

            // Placeholder texts such as "000" are overwritten by setActor; they only show if a row
            // is added without it.
            lb_rank = new Label("000", 0xFFFFFFFF, 18);
            lb_rank.setFillParent(ITEM_FILL_W[0], 100);
            lb_rank.setContentHAlign(HAlign.Center);
            lb_rank.setContentVAlign(VAlign.Center);
            this.addChild(lb_rank);

            lb_name = new Label("", 0xFF0FFF3A, 18);
            lb_name.setFillParent(ITEM_FILL_W[1], 100);
            lb_name.setContentHAlign(HAlign.Center);
            lb_name.setContentVAlign(VAlign.Center);
            this.addChild(lb_name);

            lb_lv = new Label("000", 0xFFFFFFFF, 18);
            lb_lv.setFillParent(ITEM_FILL_W[2], 100);
            lb_lv.setContentHAlign(HAlign.Center);
            lb_lv.setContentVAlign(VAlign.Center);
            this.addChild(lb_lv);

            lb_power = new Label("00000000", 0xFFFFFFFF, 18);
            lb_power.setFillParent(ITEM_FILL_W[3], 100);
            lb_power.setContentHAlign(HAlign.Center);
            lb_power.setContentVAlign(VAlign.Center);
            this.addChild(lb_power);
        }

        /**
         * The rank column shows getFateValue and the power column shows getCurEXP; the level is
         * cast to int first, so a level of 12 prints "12". The "" + concatenation turns each
         * number into text.
         */
        void setActor(GameActor actor) {
			/*修改排行*/
            lb_rank.setText("" + actor.getFateValue());
			/*修改名字*/
            lb_name.setText(actor.getName());
			/*修改等级*/
            lb_lv.setText("" + (int) actor.getLevel());
			/*修改战力*/
            lb_power.setText("" + actor.getCurEXP());
        }
    }
}
