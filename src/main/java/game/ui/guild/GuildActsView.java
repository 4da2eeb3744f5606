/*
 * Builds a scrolling list with one row per entry of GuildActivity.MENUS and keeps those rows in
 * step with the guild function data held in Functions.myFunctions. The constructor creates every
 * row up front, in MENUS order, so plans[i] always belongs to MENUS[i]. When no guild function
 * data is held yet, refresh() asks the server for it. Otherwise it walks MENUS, refreshing and
 * showing only the rows whose function is open and hiding the rest. Each row fills its fixed texts
 * once at construction, and fills its changing text and button state on each refresh.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.ui.content.StrokeContent;

import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class GuildActsView extends GameModuleView {
    /**
     * Single shared view; the constructor is private, so every caller goes through this object.
     */
    public static GuildActsView instance = new GuildActsView();
    /**
     * Parallel to GuildActivity.MENUS: it is sized from that array and filled by index, so index i
     * of both refers to the same function.
     */
    private ActPlan[] plans;
    private ListBox list;

    private GuildActsView() {
        this.plans = new ActPlan[GuildActivity.MENUS.length];
        setFillParent(60, 70);
        setAlign(HAlign.Center, VAlign.Center);
        setTitle(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_1_text));
        this.list = new ListBox();
        this.list.setFillParent(98, 96);
        this.list.setAlign(HAlign.Center, VAlign.Center);
        this.list.setVerticalScrollable(true);
        addClientItem(this.list);
        for (int i = 0; i < this.plans.length; i++) {
            this.plans[i] = new ActPlan(GuildActivity.MENUS[i]);
            this.list.addItem(this.plans[i]);
        }
    }

    @Override
    public void refresh() {
        // No row can be filled without this data, because ActPlan.refresh reads it without a null
        // check. So the request is sent, a wait is started on the request opcode and its reply
        // opcode, and nothing is redrawn in this call.
        if (Functions.myFunctions.myGuildFuncData == null) {
            NetWaiting.startWait((short) 12585, (short) 12586);
            GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 12585));
            return;
        }
        // Rows for closed functions stay in the list but are hidden. Their refresh is skipped, so
        // their texts keep whatever the last refresh left in them.
        for (int i = 0; i < GuildActivity.MENUS.length; i++) {
            if (Functions.myFunctions.isOpenFunction(GuildActivity.MENUS[i])) {
                this.plans[i].refresh();
                this.plans[i].setVisible(true);
            } else {
                this.plans[i].setVisible(false);
            }
        }
    }

    /**
     * One row holds the function icon, a column with the title, a changing text line and a fixed
     * description, and a button cell. The button and overLabel share that cell, and for function
     * 77 only one of them is shown at a time.
     */
    private class ActPlan extends Container {
        short funcID;
        Button button;
        Label overLabel;
        RichText text;

        /**
         * funcID is a 1-based index into GameFunction.NAME_FUNCS: 77 reads NAME_FUNCS[76], while 0
         * or a value past the array length throws an ArrayIndexOutOfBoundsException here.
         */
        ActPlan(short funcID) {
            this.funcID = funcID;
            setFillParent(100, 33);
            setMargin(0, 5, 0, 0);
            setSkin(new StrokeContent(-16777216, -10663892));
            setLayoutManager(LMFlow.LeftToRight_LastFilled);
            Component imgComp = new Component();
            imgComp.setSize(54, 54);
            imgComp.setMargin(10, 0, 0, 0);
            imgComp.setVAlign(VAlign.Center);
            imgComp.setSkin(GameFunction.getImgFunctionSkin(funcID));
            addChild(imgComp);
            Container cont = new Container();
            cont.setFillParent(60, 80);
            cont.setMargin(5, 0, 0, 0);
            cont.setVAlign(VAlign.Center);
            cont.setLayoutManager(LMFlow.TopToBottom);
            addChild(cont);
            Label title = new Label(GameFunction.NAME_FUNCS[funcID - 1]);
            title.setTextSize(20);
            title.setTextColor(-551907);
            title.setClipToContent(true);
            cont.addChild(title);
            // text is the only line rewritten by refresh(); the title and desc lines are set once
            // in this constructor.
            this.text = new RichText();
            this.text.setFillParentWidth(true);
            this.text.setClipToContent(true);
            this.text.setTextColor(-1);
            this.text.setTextSize(18);
            cont.addChild(this.text);
            RichText desc = new RichText();
            desc.setFillParentWidth(true);
            desc.setClipToContent(true);
            desc.setTextColor(-6462164);
            desc.setTextSize(18);
            cont.addChild(desc);
            Container butCont = new Container();
            butCont.setFillParentHeight(true);
            addChild(butCont);
            this.button = new Button();
            this.button.setSize(80, 30);
            this.button.setAlign(HAlign.Center, VAlign.Center);
            this.button.setOnTouchClickAction(new FuncAction(this.button, funcID, GuildActsView.instance));
            butCont.addChild(this.button);
            this.overLabel = new Label();
            this.overLabel.setTextSize(18);
            this.overLabel.setTextColor(-7829368);
            this.overLabel.setAlign(HAlign.Center, VAlign.Center);
            this.overLabel.setClipToContent(true);
            // Stays hidden until refresh() finds a pray count of zero for function 77, which is
            // also the only case that gives it any text.
            this.overLabel.setVisible(false);
            butCont.addChild(this.overLabel);
            // Each button first reads its function's name; fixed descriptions and button labels
            // for each known function; other IDs get a row with an empty description.
            this.button.setText(GameFunction.NAME_FUNCS[funcID - 1]);
            switch (this.funcID) {
                case (short) 77:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_2_text));
                    this.button.setText(GameApp.Instance().getXmlString(R.string.wxol_name_func_77_text));
                    this.overLabel.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_3_text));
                    return;
                case (short) 78:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_4_text));
                    this.button.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_5_text));
                    return;
                case (short) 79:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_8_text));
                    return;
                case (short) 80:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_6_text));
                    return;
                case (short) 81:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_7_text));
                    return;
                // Functions 80 and 82 share the same description string.
                case (short) 82:
                    desc.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_6_text));
                    return;
                default:
                    return;
            }
        }

        /**
         * Precondition: Functions.myFunctions.myGuildFuncData is non-null, which
         * GuildActsView.refresh checks before it calls this method.
         */
        void refresh() {
            switch (this.funcID) {
                case (short) 77:
                    // The line is prefix string, pray count, suffix string; a count of 3 gives the
                    // acts_9 text, then 3, then the convoy_18 text.
                    this.text.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_9_text))).append(Functions.myFunctions.myGuildFuncData.getPrayCount()).append(GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text)).toString());
                    // At zero the button is swapped for overLabel, and swapped back when the count
                    // rises again.
                    if (Functions.myFunctions.myGuildFuncData.getPrayCount() == 0) {
                        this.button.setVisible(false);
                        this.overLabel.setVisible(true);
                        return;
                    }
                    this.button.setVisible(true);
                    this.overLabel.setVisible(false);
                    return;
                case (short) 78:
                    // Function 78's button label follows getHasQXFM and is rewritten on every
                    // refresh, replacing the label set in the constructor.
                    if (Functions.myFunctions.myGuildFuncData.getHasQXFM()) {
                        this.button.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text));
                        return;
                    } else {
                        this.button.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_5_text));
                        return;
                    }
                // Functions 79 to 82 all show the same acts_11 text, and their buttons are left
                // exactly as the constructor built them.
                case (short) 79:
                    this.text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_11_text));
                    return;
                case (short) 80:
                    this.text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_11_text));
                    return;
                case (short) 81:
                    this.text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_11_text));
                    return;
                case (short) 82:
                    this.text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_11_text));
                    return;
                default:
                    return;
            }
        }
    }
}
