/*
 * Builds the singleton reward window: a five-page tab view holding login rewards, activity
 * rewards, a card-code redemption form, invite rewards and spending rebates. Opening the window
 * sends two requests and selects the first page. Replies arrive through handlers registered in
 * initialize; each decodes a packet and rebuilds or restyles one page, which it finds by fixed
 * page index and casts to its page type. Clicking a claimable row sends a claim, and activity,
 * rebate and invite clicks also record the row in selectItem or selectInviteAwardItem so that the
 * result handler can restyle it. Invite data is kept in one shared inviteInfo that onClosed
 * clears, so refresh asks for it again in the next session, while rewardCount drives the
 * wxol_new_text marker on the activity tab head.
 */
package game.ui.tyroReward;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import config.data.event.OperateEvent;

import data.activity.TyroReward;
import data.function.RewardItem;
import data.function.Rewards;
import data.invite.InviteAwardItem;
import data.invite.InviteInfo;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.util.NotifyMessage;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.TextInput;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;
import mgui.drawable.skin.LineSkin;

public class RewardView extends GameModuleView {

    /**
     * Static fields are initialized in textual order when the class loads, so these five tab
     * titles are read from GameApp before the singleton below exists. Each index matches the tab
     * page it heads, and TITLES[4] is reused later to restore the plain rebate head text.
     */
    private static final String[] TITLES = new String[]{
            GameApp.Instance().getXmlString(R.string.wxol_reward_title_1),
            GameApp.Instance().getXmlString(R.string.wxol_reward_title_2),
            GameApp.Instance().getXmlString(R.string.wxol_reward_title_3),
            GameApp.Instance().getXmlString(R.string.wxol_reward_title_4),
            GameApp.Instance().getXmlString(R.string.wxol_reward_title_5),};
    /**
     * The constructor is private, so callers go through this one field and every handler below
     * works on the single set of pages built by initialize.
     */
    public static final RewardView instance = new RewardView();
    /**
     * One head label per tab page, filled in initialize; heads 1 and 4 are later rewritten to add
     * or drop the wxol_new_text marker.
     */
    private RichLabel[] lab_titles;
    private TabView tabView;
    private TextInput cardInput = null;
    private TyroReward trData = null;
    /**
     * Row whose claim was last sent from page 1 or 4; targetAction and targetTimeOutAction restyle
     * and remove it, then reset the field to null. Clicks on page 0 leave it unchanged.
     */
    private RewardPlan selectItem = null;
    /**
     * Invite award row whose claim (0x420A) was last sent; the 0x420B reply restyles this row.
     */
    private InviteAwardPlan selectInviteAwardItem = null;
    /**
     * Number of claimable (status 2) rows on the activity page, recounted by netAction and lowered
     * by one on each claim result; the marker and the count text show only while it is above zero.
     */
    private int rewardCount; //奖励个数

    /**
     * Read in initialize to hide the invite tab, and on every refresh call to decide whether
     * invite data is requested.
     */
    public static boolean bOpenInviteFunc = true;
    /**
     * Read only in initialize: when false, the rebate tab head is hidden and no request action is
     * bound to it.
     */
    public static boolean bOpenRebateFunc = true;

    /**
     * Sets only window geometry, title and the empty head-label array; pages are built later in
     * initialize, so nothing that uses tabView can run before that.
     */
    private RewardView() {
        setFillParent(85, 90);
        setTitle(GameApp.Instance().getXmlString(R.string.wxol_reward_get_text));
        setAlign(HAlign.Center, VAlign.Center);
        lab_titles = new RichLabel[5];
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Page order is a contract: handlers fetch pages with getBody(0) to getBody(4) and cast
        // them to RewardList, RewardList, InviteRewardView and RebateRewardView, so reordering or
        // inserting pages breaks those casts.
        tabView = new TabView();
        tabView.setStyle((byte) 2);
        tabView.setFillParent(true);
        tabView.setHeadSpace(120);
        tabView.setSkin(new TabView.TabSkin());
        addClientItem(tabView);

        //lab_titles填充
        for (int i = 0; i < lab_titles.length; i++) {
            lab_titles[i] = new RichLabel("", 0xffffffff, 20);
            lab_titles[i].setClipToContent(true);
            lab_titles[i].setPadding(10, 10);
            lab_titles[i].setText(TITLES[i]);
        }
        tabView.addPage(lab_titles[0], new RewardList());

        // The activity page starts empty; netAction fills its list and label.
        RewardList act_reward = new RewardList();
        tabView.addPage(lab_titles[1], act_reward);

        Container cont_card = new Container();
        cont_card.setFillParent(true);
        cont_card.setLayoutManager(LMFlow.TopToBottom);

        //奖励说明1
        Label lb3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_desc_text), 0xff00ff00, 18);
        lb3.setHAlign(HAlign.Center);
        lb3.setMargin(0, 10);
        cont_card.addChild(lb3);

        //输入卡号
        Label lb4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_input_cardid_text), 0xffffffff, 22);
        lb4.setHAlign(HAlign.Center);
        lb4.setMargin(0, 20);
        cont_card.addChild(lb4);

        // The text typed here is validated by cardAction when the submit button is pressed.
        cardInput = new TextInput("", 0xffffffff, 20);
        cardInput.setHAlign(HAlign.Center);
        cardInput.setFillParentWidth(50);
        cont_card.addChild(cardInput);

        //兑换
        ThemeButton submit = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_submit_text), 0xffffffff, 22);
        submit.setMargin(0, 20);
        submit.setPadding(20, 6);
        submit.setAlign(HAlign.Center, VAlign.Bottom);
        submit.setOnTouchClickAction(cardAction);
        cont_card.addChild(submit);
        tabView.addPage(lab_titles[2], cont_card);

        //邀请新秀分页
        tabView.addPage(lab_titles[3], new InviteRewardView());
        if (!bOpenInviteFunc) {
            tabView.getHead(3).setVisible(false);
            tabView.getBody(3).setVisible(false);
        }

        //返利奖励
        rebateRewardView = new RebateRewardView();
        tabView.addPage(lab_titles[4], rebateRewardView);
        if (bOpenRebateFunc) {
            // The head gets the marker when the account delegate reports pending rebates: a count
            // of 2 gives TITLES[4] followed by a coloured markup segment holding wxol_new_text in
            // brackets, while zero or less shows the plain title.
            if (AccountActorDelegate.instance.getRebateRewardCount() > 0) {
                String s = TITLES[4];
                String s2 = GameApp.Instance().getXmlString(R.string.wxol_new_text);
                lab_titles[4].setText(s + "@{#FFFFFF00|(" + s2 + ")}");
            } else {
                lab_titles[4].setText(TITLES[4]);
            }
            // Each tap on the rebate head sends a fresh rebate list request through
            // reqGetRebateRewardAction.
            lab_titles[4].setOnTouchClickAction(reqGetRebateRewardAction);
        } else {
            tabView.getHead(4).setVisible(false); //不显示
        }
        // Reply handlers are bound by opcode: 8299 rebuilds the login page and 14081 the activity
        // page. Activity claim results arrive as match-key events for 14082 and 14083 rather than
        // through setOnNetRcvAction; their handlers mark the row received or timed out.
        setOnNetRcvAction((short) 8299, rcvTyroDataAction);
        setOnNetRcvAction((short) 14081, netAction);
        bindAction(OperateEvent.creatMatchKey((short) 14082), targetAction);
        bindAction(OperateEvent.creatMatchKey((short) 14083), targetTimeOutAction);
        // The seven invite opcodes share one handler that switches on the opcode; in hex they are
        // 0x4201, 0x4203, 0x4205, 0x4207, 0x4209, 0x420B and 0x420C, which are the case labels
        // used there.
        setOnNetRcvAction((short) 16897, inviteNetAction);
        setOnNetRcvAction((short) 16903, inviteNetAction);
        setOnNetRcvAction((short) 16905, inviteNetAction);
        setOnNetRcvAction((short) 16899, inviteNetAction);
        setOnNetRcvAction((short) 16901, inviteNetAction);
        setOnNetRcvAction((short) 16907, inviteNetAction);
        setOnNetRcvAction((short) 16908, inviteNetAction);
        // 17153 and 17155 are 0x4301 and 0x4303, the two cases handled by rebateRewardAction.
        setOnNetRcvAction((short) 17153, rebateRewardAction);
        setOnNetRcvAction((short) 17155, rebateRewardAction);
    }

    /**
     * Rebuilds the activity page from a Rewards packet: the list is cleared, one RewardPlan is
     * added per item and rewardCount is recounted from zero.
     */
    private final IAction netAction = new IAction() {
        @Override
        public void execute(Event context) {
            Packet packet = ((NetPacket) context).packet;
            Rewards rewards = new Rewards();
            packet.get(rewards);
            RewardList act_reward = (RewardList) tabView.getBody(1);
            RichLabel rich_act = (RichLabel) tabView.getHead(1);
            act_reward.list.clearChild();
            RewardItem[] items = rewards.getActionRewards();
            if (items != null) {
                rewardCount = 0;
                for (int i = 0; i < items.length; i++) {
                    // Only status 2 counts; for example, items with statuses 2, 0 and 2 leave
                    // rewardCount at 2.
                    if (items[i].getReceiveStauts() == 2) {//可领取
                        rewardCount++;
                    }
                    act_reward.list.addItem(new RewardPlan(items[i]));
                    // The head and list label are rewritten on every pass, so after the loop they
                    // reflect the count over the whole array: with a count of 2, the label shows
                    // wxol_reward_get_1_text, then 2 in a coloured segment, then
                    // wxol_reward_get_2_text.
                    if (rewardCount > 0) {//显示“新”
                        rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2) + "@{#FFFFFF00|(" + GameApp.Instance().getXmlString(R.string.wxol_new_text) + ")}");
                        act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_get_1_text)//(奖励可领取
                                + "@{#FFFFFF00|" + rewardCount + "}" + GameApp.Instance().getXmlString(R.string.wxol_reward_get_2_text));//)
                    } else {
                        rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2));
                        act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_no_text));//奖励不可领取
                    }
                }
            } else {
                // With no reward array, the head shows the plain title and the list label shows
                // the no-reward text.
                rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2));
                act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_no_text));//奖励不可领取
            }

            context.consume();
        }
    };

    /**
     * Handles a successful activity claim: it marks the recorded row received (status 0), removes
     * it from the list, shows a toast and lowers rewardCount by one. If rewardCount was 3, the
     * page then shows 2 claimable; if it was 1, the count falls to 0 and the marker gives way to
     * the no-reward text.
     */
    private final IAction targetAction = new IAction() {
        @Override
        public void execute(Event context) {
            if (selectItem != null) {
                // setReceiveStauts changes only the data, so setStauts must follow to restyle the
                // row, hiding its button and showing the received label.
                selectItem.item.setReceiveStauts((byte) 0);
                selectItem.setStauts(selectItem.item);
            }
            RewardList act_reward = (RewardList) tabView.getBody(1);
            RichLabel rich_act = (RichLabel) tabView.getHead(1);
            act_reward.list.rmvItem(selectItem);
            selectItem = null;

            GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_reward_ok_text));

            rewardCount--;
            if (rewardCount > 0) {//显示“新”
                rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2) + "@{#FFFFFF00|(" + GameApp.Instance().getXmlString(R.string.wxol_new_text) + ")}");
                act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_get_1_text)//(奖励可领取
                        + "@{#FFFFFF00|" + rewardCount + "}" + GameApp.Instance().getXmlString(R.string.wxol_reward_get_2_text));//)
            } else {
                rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2));
                act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_no_text));//奖励不可领取
            }

            context.consume();
        }
    };

    /**
     * Follows the same flow as targetAction for a claim that timed out: the row gets status 3,
     * which setStauts shows with the time-out text, before it is removed and rewardCount drops.
     */
    private final IAction targetTimeOutAction = new IAction() {
        @Override
        public void execute(Event context) {
            if (selectItem != null) {
                selectItem.item.setReceiveStauts((byte) 3);
                selectItem.setStauts(selectItem.item);
            }
            RewardList act_reward = (RewardList) tabView.getBody(1);
            RichLabel rich_act = (RichLabel) tabView.getHead(1);
            act_reward.list.rmvItem(selectItem);
            selectItem = null;

            GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_reward_time_out_desc));

            rewardCount--;
            if (rewardCount > 0) {//显示“新”
                rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2) + "@{#FFFFFF00|(" + GameApp.Instance().getXmlString(R.string.wxol_new_text) + ")}");
                act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_get_1_text)//(奖励可领取
                        + "@{#FFFFFF00|" + rewardCount + "}" + GameApp.Instance().getXmlString(R.string.wxol_reward_get_2_text));//)
            } else {
                rich_act.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_2));
                act_reward.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_no_text));//奖励不可领取
            }

            context.consume();
        }
    };

    /**
     * Rebuilds the login page from a TyroReward packet whose context and status arrays are read
     * index by index, one entry per day. The status array is indexed with the context length, so
     * it must be at least as long as the context array.
     */
    private final IAction rcvTyroDataAction = new IAction() {
        @Override
        public void execute(Event context) {
            Packet packet = ((NetPacket) context).packet;
            TyroReward tr = new TyroReward();
            packet.get(tr);
            trData = tr;

            if (trData != null) {
                //登陆奖励
                RewardList login_reward = (RewardList) tabView.getBody(0);
                login_reward.list.clearChild();
                int count = 0;
                // Server status codes differ from RewardPlan codes and are translated in the
                // switch: 0 becomes 1 (not open), 1 becomes 2 (claimable) and 2 becomes 0
                // (received). Any other value is left untranslated.
                RewardItem[] items = new RewardItem[trData.getContext().length];
                for (int i = 0; i < trData.getContext().length; i++) {
                    items[i] = new RewardItem();
                    // The reward id is the day index, which RewardItemClickAction sends back as
                    // the selected reward index for page 0; the shown name uses i + 1, so index 0
                    // reads as day 1.
                    items[i].setRewardID(i);
                    items[i].setName(GameApp.Instance().getXmlString(R.string.wxol_reward_login_reward_1) + (i + 1) + GameApp.Instance().getXmlString(R.string.wxol_reward_login_reward_2));// 第X天累计登陆奖励
                    items[i].setRewardDesc(trData.getContext()[i]);//奖励描述
                    byte n = trData.getStatus()[i];
                    switch (n) {
                        case 0:
                            items[i].setReceiveStauts((byte) 1);//奖励未开启
                            break;
                        case 1:
                            count++;
                            items[i].setReceiveStauts((byte) 2);//奖励可领取
                            break;
                        case 2:
                            items[i].setReceiveStauts((byte) 0);//已领取
                            break;
                    }
                    RewardPlan plan = new RewardPlan(items[i]);
                    login_reward.list.addItem(plan);
                }
                // Only server status 1 is counted: statuses 2, 1, 1 and 0 give a count of 2, so
                // the head shows the marker and the label shows 2 with wxol_reward_get_3_text.
                if (count > 0) {//显示“新”
                    RichLabel rich_login = (RichLabel) tabView.getHead(0);
                    rich_login.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_1) + "@{#FFFFFF00|(" + GameApp.Instance().getXmlString(R.string.wxol_new_text) + ")}");
                    RewardList list_login = (RewardList) tabView.getBody(0);
                    list_login.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_get_1_text)//(奖励可领取
                            + "@{#FFFFFF00|" + count + "}" + GameApp.Instance().getXmlString(R.string.wxol_reward_get_3_text));//)
                } else {
                    RichLabel rich_login = (RichLabel) tabView.getHead(0);
                    rich_login.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_title_1));
                    RewardList list_login = (RewardList) tabView.getBody(0);
                    list_login.label.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_no_text));//奖励不可领取
                }
            }
            // refresh is where the invite request (0x4200) is sent when no invite data exists, so
            // each login-data reply can also trigger that request.
            refresh();
        }
    };

    /**
     * Decodes every invite reply into the one shared inviteInfo, creating it when the session has
     * none. It then updates the invite page or opens a side window depending on the opcode. The
     * page is fetched as getBody(3), so it must stay an InviteRewardView.
     */
    public IAction inviteNetAction = new IAction() {
        @Override
        public void execute(Event context) {
            InviteRewardView inviteView = (InviteRewardView) tabView.getBody(3);
            NetPacket netPacket = (NetPacket) context;
            Packet packet = netPacket.packet;
            switch (packet.getOpCode()) {
                // This reply carries the full invite data; the level pages and code fields are
                // rebuilt by initInviteAwardItem.
                case (short) 0x4201://收到邀请码领取任务奖励
                    if (inviteInfo == null) {
                        inviteInfo = new InviteInfo();
                    }
                    packet.get(inviteInfo);
                    initInviteAwardItem();
                    break;

                case (short) 0x4203://输入邀请码请求
                    // Like the other cases, inviteInfo is created here when no 0x4201 reply has
                    // filled it yet in this open session, since onClosed clears it.
                    if (inviteInfo == null) {
                        inviteInfo = new InviteInfo();
                    }
                    packet.get(inviteInfo);
                    // An empty own code keeps the get-code button visible, and any other code
                    // hides it.
                    inviteView.inviteText.setText(inviteInfo.getMyInviteCode());
                    if (inviteInfo.getMyInviteCode().equals("")) {
                        inviteView.getInviteBtn.setVisible(true);
                    } else {
                        inviteView.getInviteBtn.setVisible(false);
                    }
                    break;

                case (short) 0x4205://填写邀请人
                    if (inviteInfo == null) {
                        inviteInfo = new InviteInfo();
                    }
                    packet.get(inviteInfo);
                    // The same rule applies to the inviter code: while it is empty, the confirm
                    // button shows and the input is editable; once it is set, the input is locked
                    // and the button hidden.
                    if (inviteInfo.getMyUsedInviteCode().equals("")) {
                        inviteView.confirmInviteBtn.setVisible(true);
                        inviteView.inviteManText.setEditable(true);
                    } else {
                        inviteView.confirmInviteBtn.setVisible(false);
                        inviteView.inviteManText.setEditable(false);
                    }
                    break;

                case (short) 0x4207://邀请新秀查看
                    if (inviteInfo == null) {
                        inviteInfo = new InviteInfo();
                    }
                    packet.get(inviteInfo);
                    // The list window is opened before its list is set, so a null context leaves
                    // it with whatever it already holds.
                    InviteInfoView.instance.open();
                    if (inviteInfo.getInviteContext() != null) {//邀请列表显示
                        InviteInfoView.instance.setInviteList(inviteInfo.getInviteContext());
                    }
                    break;

                case (short) 0x4209://邀请新秀帮助
                    if (inviteInfo == null) {
                        inviteInfo = new InviteInfo();
                    }
                    packet.get(inviteInfo);
                    InviteHelpView.instance.open();
                    if (inviteInfo.getHelpContext() != null) {//帮助信息显示
                        InviteHelpView.instance.richText.setText(inviteInfo.getHelpContext());
                    }
                    break;

                // Reply to the claim sent by InviteAwardItemClickAction: the decoded item, with
                // its new state, restyles the row recorded in selectInviteAwardItem, without
                // matching by id.
                case (short) 0x420B://获取邀请人奖励
                    InviteAwardItem item = new InviteAwardItem();
                    packet.get(item);
                    selectInviteAwardItem.setStauts(item);
                    break;

                // Unlike 0x420B, this reply names its row only by id, so updateInviteRewardState
                // searches every level page for it.
                case (short) 0x420C://收到邀请人数达到的奖励状态恢复
                    InviteAwardItem item1 = new InviteAwardItem();
                    packet.get(item1);
                    updateInviteRewardState(item1);
                    break;
            }
        }
    };


    /**
     * Click action bound to an invite row while its state is 1; its host is the InviteAwardPlan
     * itself, which execute casts back.
     */
    private class InviteAwardItemClickAction extends UiAction {//邀请新秀的入点击
        Component comp;

        public InviteAwardItemClickAction(Component host) {
            super(host);
            comp = host;
        }

        @Override
        public void execute(Event context) {
            InviteAwardPlan plan = (InviteAwardPlan) comp;
            // The row is recorded before sending so that the 0x420B reply knows which row to
            // restyle; a second click before that reply replaces it.
            selectInviteAwardItem = plan;
            InviteAwardItem iaItem = new InviteAwardItem();
            // Only the id is sent, narrowed to a byte, so ids must fit in a byte; an id of 300
            // would be sent as 44.
            iaItem.setId((byte) plan.item.getId());
            iaItem.maskField(1);
            Packet snd = Packet.creatSendPacket((short) 0x420A);
            snd.put(iaItem);
            GameApp.Instance().getNetThread().pushPacket(snd);
            context.consume();
        }
    }

    /**
     * Restyles every row whose item id equals the given id on every level page, so rows on
     * different levels that share an id are all updated. tabViewInviteInf must already exist,
     * which means InviteRewardView must have been built.
     */
    void updateInviteRewardState(InviteAwardItem item) {
        for (int i = 0; i < tabViewInviteInf.pageNum(); i++) {
            InviteRewardList rewardlist = (InviteRewardList) tabViewInviteInf.getBody(i);
            for (int j = 0; j < rewardlist.list.Children().length; j++) {
                InviteAwardPlan plan = (InviteAwardPlan) rewardlist.list.Children()[j];
                if (plan.item.getId() == item.getId()) {
                    plan.setStauts(item);
                }
            }
        }
    }

    /**
     * One invite award row: an icon on the left, the claim button or a status label on the right,
     * and the condition and reward texts in the middle column.
     */
    private class InviteAwardPlan extends Container {//邀请新秀奖励
        Component comp_icon;
        Button but_receive;//领取奖励按钮
        Label lab_received;
        RichText rich_reward;
        Label name;//描述文字
        Container cont_items;
        Component[] comp_items;
        Countdown countDown;
        public InviteAwardItem item;

        InviteAwardPlan(InviteAwardItem inviteAwardItem) {
            item = inviteAwardItem;
            setFillParentWidth(true);
            setPadding(5);
            setLayoutManager(LMStack.horizontal_lastFilled);
            LineSkin skin = new LineSkin(0xff775d3c, 1, 8);
            setSkin(skin);

            comp_icon = new Component();
            comp_icon.setSize(64, 64);
            comp_icon.setVAlign(VAlign.Center);
            comp_icon.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(174)));
            this.addChild(comp_icon);

            // The button and the status label share the right edge, and setStauts decides which of
            // the two is visible.
            but_receive = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_5));//领取奖励
            but_receive.setSize(80, 36);
            but_receive.setAlign(HAlign.Right, VAlign.Center);
            this.addChild(but_receive);

            lab_received = new Label(GameApp.Instance().getXmlString(R.string.wxol_button_text_6), 0xff775d3c, 20);//已领取
            lab_received.setClipToContent(true);
            lab_received.setAlign(HAlign.Right, VAlign.Center);
            this.addChild(lab_received);
            lab_received.setVisible(false);

            Container cont = new Container();
            cont.setFillParentHeight(true);
            cont.setMargin(5, 0, 5, 0);
            cont.setLayoutManager(LMStack.vertical);
            this.addChild(cont);

            int height = 0;
            name = new Label(inviteAwardItem.getCond(), 0xffffffff, 20);
            name.setClipToContent(true);
            cont.addChild(name);
            height += name.height();

            rich_reward = new RichText(inviteAwardItem.getContext());
            rich_reward.setTextSize(18);
            rich_reward.setFillParentWidth(true);
            rich_reward.setClipToContentHeight(true);
            cont.addChild(rich_reward);
            // setStauts must run after but_receive, lab_received and rich_reward exist, since each
            // of its branches touches them.
            setStauts(inviteAwardItem);
            height += rich_reward.height();

            // Rows are at least four name lines tall: a name of height 24 and reward text of
            // height 40 give 64, which is raised to 96.
            if (height < name.height() * 4) {
                height = name.height() * 4;
            }
            setHeight(height);
        }

        /**
         * State 0 is not open, 1 is claimable and 2 is received; these codes differ from
         * RewardPlan.setStauts, where 0 means received. Other values change nothing, and clearing
         * the click action in the hidden states keeps an earlier InviteAwardItemClickAction from
         * staying attached.
         */
        void setStauts(InviteAwardItem inviteAwardItem) {
            switch (inviteAwardItem.getRecvState()) {
                case 0:
                    lab_received.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_not_open_text));//奖励未开启
                    lab_received.setVisible(true);
                    but_receive.setVisible(false);
                    but_receive.setOnTouchClickAction(null);
                    rich_reward.setTextColor(0xffffffff);
                    break;
                case 1:
                    lab_received.setVisible(false);
                    but_receive.setVisible(true);
                    but_receive.setOnTouchClickAction(new InviteAwardItemClickAction(this));
                    rich_reward.setTextColor(0xff00ff00);
                    break;
                case 2:
                    lab_received.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));//已领取
                    lab_received.setVisible(true);
                    but_receive.setVisible(false);
                    but_receive.setOnTouchClickAction(null);
                    rich_reward.setTextColor(0xffffffff);
                    break;
            }
        }
    }

    /**
     * Page body with a status label above a list, used for the login, activity and rebate pages;
     * their handlers reach label and list directly.
     */
    private class RewardList extends Container {
        ListBox list;
        RichLabel label;

        RewardList() {
            setFillParent(true);
            setLayoutManager(LMStack.vertical_lastFilled);
            setPadding(10);

            label = new RichLabel(" ", 0xffffffff, 20);
            label.setClipToContent(true);
            this.addChild(label);

            // The list is added after the label, so it is the last child for the lastFilled layout
            // set above.
            list = new ListBox();
            list.setFillParentWidth(true);
            list.setHorizontalScrollable(false);
            this.addChild(list);
        }
    }

    /**
     * Body of one invite level page: only a list of InviteAwardPlan rows, created and filled by
     * initInviteAwardItem.
     */
    private class InviteRewardList extends Container {
        public ListBox list;

        InviteRewardList() {
            setFillParent(true);
            setLayoutManager(LMStack.vertical_lastFilled);
            setPadding(10);

            list = new ListBox();
            list.setFillParentWidth(true);
            list.setHorizontalScrollable(false);
            this.addChild(list);
        }
    }

    /**
     * Claim action bound to a RewardPlan while its status is 2. The request type is chosen from
     * the currently selected tab rather than from the row, so it follows whichever page is
     * showing.
     */
    private class RewardItemClickAction extends UiAction {
        Component comp;

        public RewardItemClickAction(Component host) {
            super(host);
            comp = host;
        }

        @Override
        public void execute(Event context) {
            RewardPlan plan = (RewardPlan) comp;

            int select = tabView.selectPageIndex();
            // Page 0 claims a login reward by day index through opcode 8300 and does not record
            // selectItem.
            if (select == 0) {
                TyroReward tr = new TyroReward();
                tr.setSelectRewardIndex((byte) plan.item.getRewardID());
                tr.maskField(4);
                Packet snd = Packet.creatSendPacket((short) 8300);
                snd.put(tr);
                GameApp.Instance().getNetThread().pushPacket(snd);

            } else if (select == 4) {
                selectItem = plan;
                Packet packet = Packet.creatSendPacket((short) 0x4302);
                // maskReset clears mask flags left on the reused item by earlier sends, so only
                // field 1 is marked before put.
                plan.item.maskReset();
                plan.item.maskField(1);
                packet.put(plan.item);
                GameApp.Instance().getNetThread().pushPacket(packet);

            } else {
                selectItem = plan;
                Packet packet = Packet.creatSendPacket((short) 0x3702);
                plan.item.maskReset();
                plan.item.maskField(1);
                packet.put(plan.item);
                GameApp.Instance().getNetThread().pushPacket(packet);
            }

            context.consume();
        }
    }

    /**
     * Focus action on an item cell of a RewardPlan that shows the item's rich description in a
     * tip. The host's content must be an ItemContent. One RichText is created on first use and
     * then reused by this action.
     */
    private static class ShowItemTip extends UiAction {
        private RichText rt = null;

        ShowItemTip(Component host) {
            super(host);
        }

        @Override
        public void execute(Event context) {
            ItemBase gItem = ((ItemContent) host.content()).getItemGrid().getItem();
            if (gItem != null) {
                String txtInfo = ItemTools.getRichTextDesc(gItem);
                if (rt == null) {
                    rt = new RichText(txtInfo, 0xffffffff, 18);
                    rt.setWidth(190);
                    rt.setPadding(6);
                    rt.setClipToContentHeight(true);
                    rt.setSkin(XmlSkin.load(R.drawable.theme_tip));
                } else {
                    rt.setText(txtInfo);
                }
                // The tip is anchored at the cell centre and aligned by the screen half that
                // centre lies in: on a frame centred at x 400, a cell centred at 600 gets
                // HAlign.Right and one at 200 gets HAlign.Left; equal values get Left or Top.
                Rect rc = host.clientArea();
                int c_x = rc.centerX();
                int c_y = rc.centerY();
                rc = MainFrame.Instance().bounds();
                Tip.Instance().show(rt, c_x, c_y,
                        c_x > rc.centerX() ? HAlign.Right : HAlign.Left,
                        c_y > rc.centerY() ? VAlign.Bottom : VAlign.Top);
            }
        }
    }

    /**
     * Row used on the login, activity and rebate pages: name and description, an optional strip of
     * item cells and an optional countdown line.
     */
    private class RewardPlan extends Container {
        RewardItem item;
        Component comp_icon;
        Button but_receive;
        Label lab_received;
        RichText rich_reward;
        Label name;
        Container cont_items;
        Component[] comp_items;
        Countdown countDown;

        RewardPlan(RewardItem rewardItem) {
            item = rewardItem;
            setFillParentWidth(true);
            setPadding(5);
            setLayoutManager(LMStack.horizontal_lastFilled);
            LineSkin skin = new LineSkin(0xff775d3c, 1, 8);
            setSkin(skin);

            comp_icon = new Component();
            comp_icon.setSize(64, 64);
            comp_icon.setVAlign(VAlign.Center);
            comp_icon.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(174)));
            this.addChild(comp_icon);

            but_receive = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_5));
            but_receive.setSize(80, 36);
            but_receive.setAlign(HAlign.Right, VAlign.Center);
            this.addChild(but_receive);

            lab_received = new Label(GameApp.Instance().getXmlString(R.string.wxol_button_text_6), 0xff775d3c, 20);//已领取
            lab_received.setClipToContent(true);
            lab_received.setAlign(HAlign.Right, VAlign.Center);
            this.addChild(lab_received);
            lab_received.setVisible(false);

            Container cont = new Container();
            cont.setFillParentHeight(true);
            cont.setMargin(5, 0, 5, 0);
            cont.setLayoutManager(LMStack.vertical);
            this.addChild(cont);

            int height = 0;
            name = new Label(rewardItem.getName(), 0xffffffff, 20);
            name.setClipToContent(true);
            cont.addChild(name);
            height += name.height();

            rich_reward = new RichText(rewardItem.getRewardDesc());
            rich_reward.setTextSize(18);
            rich_reward.setFillParentWidth(true);
            rich_reward.setClipToContentHeight(true);
            cont.addChild(rich_reward);
            // The status is applied before heights are read, for the same reason as in
            // InviteAwardPlan.
            setStauts(rewardItem);
            height += rich_reward.height();

            // The four-line minimum is applied before the item strip and countdown are counted, so
            // those add on top: 24 and 30 give 54, raised to 96, plus 50 for items gives 146, plus
            // 24 for a countdown gives 170.
            if (height < name.height() * 4) {
                height = name.height() * 4;
            }
            if (rewardItem.getRewardItems() != null) {
                cont_items = new Container();
                cont_items.setFillParentWidth(true);
                cont_items.setHeight(50);
                cont_items.setLayoutManager(LMFlow.LeftToRight);
                cont.addChild(cont_items);
                height += cont_items.height();

                Label lab_item = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_item_text), 0xffffff00, 18);//物品:
                lab_item.setVAlign(VAlign.Center);
                lab_item.setClipToContent(true);
                cont_items.addChild(lab_item);

                // One 48 by 48 cell per reward item, each focusable so that ShowItemTip runs when
                // the cell gains focus.
                comp_items = new Component[rewardItem.getRewardItems().length];
                for (int i = 0; i < comp_items.length; i++) {
                    comp_items[i] = new Component();
                    comp_items[i].setMargin(10, 1, 0, 0);
                    comp_items[i].setSize(48, 48);
                    comp_items[i].setSkin(XmlSkin.load(R.drawable.item_grid, R.drawable.item_grid_select));
                    comp_items[i].setFocusable(true);
                    comp_items[i].setGotFocusAction(new ShowItemTip(comp_items[i]));
                    ItemGrid grid = new ItemGrid();
                    grid.setItem(rewardItem.getRewardItems()[i]);
                    comp_items[i].setContent(new ItemContent(grid));
                    cont_items.addChild(comp_items[i]);
                }
            }
            // A positive delay adds a countdown line one name-height tall; zero or a negative
            // delay adds nothing.
            if (rewardItem.getDelayTime() > 0) {//有倒计时
                Container cont_countDown = new Container();
                cont_countDown.setFillParentWidth(true);
                cont_countDown.setHeight(name.height());
                cont_countDown.setLayoutManager(LMFlow.LeftToRight);
                cont_countDown.setMargin(0, 10, 0, 0);
                cont.addChild(cont_countDown);

                Label lab_countDown = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_deaily_time_text), ItemBase.COLOR[2], 18);
                lab_countDown.setClipToContent(true);
                cont_countDown.addChild(lab_countDown);

                countDown = new Countdown();
                countDown.setClipToContent(true);
                countDown.setMargin(5, 0, 0, 0);
                countDown.resetEndDelayTime(rewardItem.getDelayTime());
                cont_countDown.addChild(countDown);
                height += name.height();
            }
            setHeight(height);
        }

        /**
         * Codes are 0 received, 1 not open, 2 claimable and 3 timed out; only state 2 shows the
         * button with a click action, and other values change nothing.
         */
        void setStauts(RewardItem rewardItem) {
            switch (rewardItem.getReceiveStauts()) {
                case 0:
                    rich_reward.setTextColor(0xff888888);
                    lab_received.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_received_text));
                    lab_received.setVisible(true);
                    but_receive.setVisible(false);
                    but_receive.setOnTouchClickAction(null);
                    break;
                case 1:
                    lab_received.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_not_open_text));
                    lab_received.setVisible(true);
                    but_receive.setVisible(false);
                    but_receive.setOnTouchClickAction(null);
                    rich_reward.setTextColor(0xffffffff);
                    break;
                case 2:
                    lab_received.setVisible(false);
                    but_receive.setVisible(true);
                    but_receive.setOnTouchClickAction(new RewardItemClickAction(this));
                    rich_reward.setTextColor(0xff00ff00);
                    break;
                case 3:
                    rich_reward.setTextColor(0xff888888);
                    lab_received.setText(GameApp.Instance().getXmlString(R.string.wxol_reward_time_out_text));
                    lab_received.setVisible(true);
                    but_receive.setVisible(false);
                    but_receive.setOnTouchClickAction(null);
                    break;
            }
        }
    }

    /**
     * Validates the typed card text and sends it as a NotifyMessage with opcode 0x401D.
     */
    private final IAction cardAction = new IAction() {
        @Override
        public void execute(Event context) {
            String card = cardInput.getText();
            // matches requires the whole string to be exactly 17 digits from 0 to 9:
            // "12345678901234567" passes, while 16 digits, a space or a letter only shows the
            // wrong-card toast.
            if (!card.matches("^[0-9]{17}$")) {
                GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_wrong_card_text));
            } else {
                NotifyMessage nm = new NotifyMessage();
                nm.setContext(card);
                nm.maskField(1);
                Packet packet = Packet.creatSendPacket((short) 0x401D);
                packet.put(nm);
                GameApp.Instance().getNetThread().pushPacket(packet);
            }
        }
    };

    /**
     * Each opening sends the payload-free requests 8298 and 14080 and always returns to the first
     * page.
     */
    @Override
    protected void onOpened() {
        Packet snd = Packet.creatSendPacket((short) 8298);
        GameApp.Instance().getNetThread().pushPacket(snd);

        Packet req = Packet.creatSendPacket((short) 14080);
        GameApp.Instance().getNetThread().pushPacket(req);

        tabView.setSelectPage(0);
    }

    /**
     * Shared invite state for one open session: created lazily by inviteNetAction, read by
     * initInviteAwardItem and null between sessions.
     */
    InviteInfo inviteInfo;

    @Override
    protected void onClosed() {
        super.onClosed();
        // Clearing it makes the next refresh request the invite data again.
        inviteInfo = null;
    }

    /**
     * Invite page with the own code and its get button, help and invitee-list buttons, the inviter
     * input with a confirm button, two text lines, and a tab view of award levels. Its public
     * widget fields are updated by inviteNetAction and initInviteAwardItem.
     */
    private class InviteRewardView extends Container {
        public Label inviteText;
        public Button getInviteBtn;
        public TextInput inviteManText;
        public Button confirmInviteBtn;

        public InviteRewardView() {
            this.setFillParent(true);
            this.setLayoutManager(LMStack.vertical_lastFilled);
            this.setPadding(10);

            Container con1 = new Container();
            con1.setFillParentWidth(true);
            con1.setHeight(40);
            con1.setLayoutManager(LMStack.horizontal);
            this.addChild(con1);
            Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_1_text), 0xffffffff, 20);//我的邀请码
            l1.setClipToContent(true);
            l1.setContentVAlign(VAlign.Center);
            l1.setVAlign(VAlign.Center);
            con1.addChild(l1);

            inviteText = new Label("", 0xffffffff, 20);
            inviteText.setSize(120, 35);
            inviteText.setMargin(5, 0, 0, 0);
            inviteText.setVAlign(VAlign.Center);
            inviteText.setSkin(XmlSkin.load(R.drawable.text_input));
            inviteText.setPadding(5, 0, 0, 0);
            con1.addChild(inviteText);

            getInviteBtn = new Button(GameApp.Instance().getXmlString(R.string.wxol_invitereward_2_text), 0xffffffff, 20);//领取
            getInviteBtn.setMargin(5, 0, 0, 0);
            getInviteBtn.setSize(80, 36);
            getInviteBtn.setVAlign(VAlign.Center);
            getInviteBtn.setOnTouchClickAction(new IAction() {
                @Override
                public void execute(Event context) {
                    // A request is sent only while the button reports it can be used; NetWaiting
                    // waits from 16898 until 16899, which is 0x4203, the case that shows the code.
                    if (getInviteBtn.isCanUse()) {
                        NetWaiting.startWait((short) 16898, (short) 16899);
                        Packet snd = Packet.creatSendPacket((short) 16898);
                        GameApp.Instance().getNetThread().pushPacket(snd);
                    }
                }
            });
            con1.addChild(getInviteBtn);

            Button helpInfBtn = new Button(GameApp.Instance().getXmlString(R.string.wxol_invitereward_3_text), 0xffffffff, 20);//帮助信息
            helpInfBtn.setMargin(0, 0, 5, 0);
            helpInfBtn.setSize(80, 36);
            helpInfBtn.setAlign(HAlign.Right, VAlign.Center);
            helpInfBtn.setOnTouchClickAction(new IAction() {
                @Override
                public void execute(Event context) {
                    // 16905 is 0x4209, the case that opens the help window and fills its text.
                    NetWaiting.startWait((short) 16904, (short) 16905);
                    Packet snd = Packet.creatSendPacket((short) 16904);
                    GameApp.Instance().getNetThread().pushPacket(snd);
                }
            });
            con1.addChild(helpInfBtn);

            Button inviteInfBtn = new Button(GameApp.Instance().getXmlString(R.string.wxol_invitereward_4_text), 0xffffffff, 20);//邀请的新秀
            inviteInfBtn.setMargin(0, 0, 10, 0);
            inviteInfBtn.setSize(100, 36);
            inviteInfBtn.setAlign(HAlign.Right, VAlign.Center);
            inviteInfBtn.setOnTouchClickAction(new IAction() {
                @Override
                public void execute(Event context) {
                    // 16903 is 0x4207, the case that opens the invitee list window.
                    NetWaiting.startWait((short) 16902, (short) 16903);
                    Packet snd = Packet.creatSendPacket((short) 16902);
                    GameApp.Instance().getNetThread().pushPacket(snd);
                }
            });
            con1.addChild(inviteInfBtn);

            Container con2 = new Container();
            con2.setFillParentWidth(true);
            con2.setHeight(40);
            con2.setLayoutManager(LMStack.horizontal);
            this.addChild(con2);
            Label l2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_5_text), 0xffffffff, 20);//我的邀请人
            l2.setClipToContent(true);
            l2.setContentVAlign(VAlign.Center);
            l2.setVAlign(VAlign.Center);
            con2.addChild(l2);

            inviteManText = new TextInput("", 0xffffffff, 20);
            inviteManText.setSize(120, 35);
            inviteManText.setMargin(5, 0, 0, 0);
            inviteManText.setVAlign(VAlign.Center);
            con2.addChild(inviteManText);

            confirmInviteBtn = new Button(GameApp.Instance().getXmlString(R.string.wxol_sure), 0xffffffff, 20);//确定
            confirmInviteBtn.setMargin(5, 0, 0, 0);
            confirmInviteBtn.setSize(80, 36);
            confirmInviteBtn.setVAlign(VAlign.Center);
            confirmInviteBtn.setOnTouchClickAction(new IAction() {
                @Override
                public void execute(Event context) {
                    if (confirmInviteBtn.isCanUse()) {
                        // Sends the typed inviter code with 16900; the 16901 (0x4205) reply
                        // decides whether the input stays editable.
                        NetWaiting.startWait((short) 16900, (short) 16901);
                        Packet snd = Packet.creatSendPacket((short) 16900);
                        InviteInfo inf = new InviteInfo();
                        inf.setMyUsedInviteCode(inviteManText.getText());
                        inf.maskField(2);
                        snd.put(inf);
                        GameApp.Instance().getNetThread().pushPacket(snd);
                    }
                }
            });
            con2.addChild(confirmInviteBtn);

            Container con3 = new Container();
            con3.setFillParentWidth(true);
            con3.setHeight(70);
            con3.setLayoutManager(LMStack.vertical);
            this.addChild(con3);
            Label l3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_6_text), 0xffffffff, 20);
            l3.setClipToContentWidth(true);
            l3.setHeight(35);
            l3.setContentVAlign(VAlign.Center);
            con3.addChild(l3);
            Label l4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_7_text), 0xffffffff, 20);
            l4.setClipToContentWidth(true);
            l4.setHeight(35);
            l4.setContentVAlign(VAlign.Center);
            con3.addChild(l4);

            // Created empty here. Pages are added when an invite info carries more awards than
            // there are pages.
            tabViewInviteInf = new TabView();
            tabViewInviteInf.setStyle((byte) 0);
            tabViewInviteInf.setFillParent(true);
            tabViewInviteInf.setSkin(new TabView.TabSkin());
            this.addChild(tabViewInviteInf);
        }
    }

    /**
     * Level tabs of the invite page; assigned in the InviteRewardView constructor, so they exist
     * once initialize has built page 3.
     */
    public TabView tabViewInviteInf;

    /**
     * Level tab pages are created as needed, growing to the longest award list seen so far.
     * Later replies refill the existing pages by index.
     */
    private void initInviteAwardItem() {
        if (inviteInfo.getInviteAwards() != null
                && (lab_lvtitles == null || lab_lvtitles.length < inviteInfo.getInviteAwards().length)) {
            // For example, if pages exist for 2 levels and a reply has 3, old is 2, both labels
            // are copied and only index 2 gets a new label and page. A later reply with 1 level
            // adds nothing and refills page 0 only, leaving pages 1 and 2 as they were.
            int old = lab_lvtitles == null ? 0 : lab_lvtitles.length;
            Label[] titles = new Label[inviteInfo.getInviteAwards().length];
            if (old > 0) {
                System.arraycopy(lab_lvtitles, 0, titles, 0, old);
            }
            this.lab_lvtitles = titles;
            for (int i = old; i < inviteInfo.getInviteAwards().length; i++) {
                lab_lvtitles[i] = new Label("", 0xFFFFFFFF, 20);
                lab_lvtitles[i].setClipToContent(true);
                lab_lvtitles[i].setPadding(10, 10);
                lab_lvtitles[i].setContentHAlign(HAlign.Center);
                lab_lvtitles[i].setContentVAlign(VAlign.Center);
                tabViewInviteInf.addPage(lab_lvtitles[i], new InviteRewardList());
            }
        }

        if (inviteInfo.getInviteAwards() != null) {
            for (int i = 0; i < inviteInfo.getInviteAwards().length; i++) {
                // A null level ends the refill, so any levels after it are not shown.
                if (inviteInfo.getInviteAwards()[i] == null) {
                    break;
                }
                // Each level title is its level number with the wxol_forge_12_text suffix, padded
                // with a space on each side.
                lab_lvtitles[i].setText(" " + (int) inviteInfo.getInviteAwards()[i].getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text) + " ");
                InviteRewardList inviteAwardItem = (InviteRewardList) tabViewInviteInf.getBody(i);
                // Rows are rebuilt as new InviteAwardPlan objects, so states set earlier by claim
                // replies are replaced by this data.
                inviteAwardItem.list.clearChild();
                for (int j = 0; j < inviteInfo.getInviteAwards()[i].getItems().length; j++) {
                    InviteAwardItem item = inviteInfo.getInviteAwards()[i].getItems()[j];
                    InviteAwardPlan plan = new InviteAwardPlan(item);
                    inviteAwardItem.list.addItem(plan);
                }
            }
        }

        InviteRewardView inviteView = (InviteRewardView) tabView.getBody(3);
        // The has checks guard the code fields, so a reply without them leaves the inputs and
        // buttons as they were; the empty-string rules are the same as in the 0x4203 and 0x4205
        // cases.
        if (inviteInfo.hasMyInviteCode()) {
            inviteView.inviteText.setText(inviteInfo.getMyInviteCode());
            if (inviteInfo.getMyInviteCode().equals("")) {
                inviteView.getInviteBtn.setVisible(true);
            } else {
                inviteView.getInviteBtn.setVisible(false);
            }
        }
        if (inviteInfo.hasMyUsedInviteCode()) {
            inviteView.inviteManText.setText(inviteInfo.getMyUsedInviteCode());
            if (inviteInfo.getMyUsedInviteCode().equals("")) {
                inviteView.confirmInviteBtn.setVisible(true);
                inviteView.inviteManText.setEditable(true);
            } else {
                inviteView.confirmInviteBtn.setVisible(false);
                inviteView.inviteManText.setEditable(false);
            }
        }
    }

    /**
     * Head labels of the invite level tabs; the array only grows, with one label per page ever
     * added.
     */
    private Label[] lab_lvtitles; //标题模板

    /**
     * Runs the base refresh and then, when invites are enabled and this session has no invite
     * data, requests it with 0x4200 and waits for 0x4201. Once inviteInfo is set, later calls send
     * nothing until onClosed clears it.
     */
    @Override
    protected void refresh() {
        super.refresh();
        if (bOpenInviteFunc) {
            if (inviteInfo == null) {
                NetWaiting.startWait((short) 0x4200, (short) 0x4201);
                Packet snd = Packet.creatSendPacket((short) 0x4200);
                GameApp.Instance().getNetThread().pushPacket(snd);
            }
        }
    }

    /**
     * Rebate page with a fixed heading, the activity description, a total-spend line and a
     * RewardList whose status label is hidden once data arrives.
     */
    private class RebateRewardView extends Container {
        public Label labActivityTitle; //活动主题
        public RichLabel labWasteMoney;
        public RewardList rewardList;

        public RebateRewardView() {
            setFillParent(true);
            setLayoutManager(LMStack.vertical_lastFilled);
            setPadding(10);
            //活动标题
            Label title = new Label(GameApp.Instance().getXmlString(R.string.wxol_rebatereward_1_text), 0xffe5bb7e, 24);
            title.setHeight(40);
            title.setHAlign(HAlign.Center);
            title.setContentVAlign(VAlign.Center);
            title.setStroke(true);
            title.setStrokeColor(0xff4e422f);
            this.addChild(title);
            //活动主体
            labActivityTitle = new Label("", 0xff00fc00, 20);
            labActivityTitle.setFillParentWidth(true);
            labActivityTitle.setHeight(30);
            labActivityTitle.setContentVAlign(VAlign.Center);
            this.addChild(labActivityTitle);
            //总共消费金额
            labWasteMoney = new RichLabel();
            labWasteMoney.setFillParentWidth(true);
            labWasteMoney.setHeight(30);
            labWasteMoney.setTextSize(20);
            labWasteMoney.setTextVAlign(HAlign.Right);
            labWasteMoney.setPadding(0, 0, 40, 0);
            this.addChild(labWasteMoney);
            //奖励物品列表
            rewardList = new RewardList();
            this.addChild(rewardList);
        }
    }

    /**
     * Assigned in initialize before its page is added; rebateRewardAction uses this field instead
     * of tabView.getBody(4).
     */
    private RebateRewardView rebateRewardView;

    /**
     * Handles the rebate list (0x4301) and the rebate claim result (0x4303).
     */
    private IAction rebateRewardAction = new IAction() {

        @Override
        public void execute(Event context) {
            Packet packet = ((NetPacket) context).packet;
            switch (packet.getOpCode()) {
                case 0x4301: { //累计消费返利列表
                    Rewards rewards = new Rewards();
                    packet.get(rewards);
                    if (rewards != null) {
                        // The list's status label is hidden here, and the spend line takes its
                        // place.
                        rebateRewardView.rewardList.label.setVisible(false);
                        rebateRewardView.rewardList.list.clearChild();
                        // A null or empty list clears the spend text, while the description is set
                        // in both cases. With a count of 500, the line shows the wording in one
                        // colour segment, then 500 followed by wxol_real_money_text in another.
                        if (rewards.getActionRewards() != null && rewards.getActionRewards().length > 0) {
                            for (RewardItem item : rewards.getActionRewards()) {
                                rebateRewardView.rewardList.list.addItem(new RewardPlan(item));
                            }
                            rebateRewardView.labWasteMoney.setText("@{#ff00fc00}"
                                    + GameApp.Instance().getXmlString(R.string.wxol_rebatereward_2_text)//您总共在本活动中消费了
                                    + "@{#ffeb0606}" + rewards.getCount() + GameApp.Instance().getXmlString(R.string.wxol_real_money_text));
                        } else {  //没有返利信息
                            rebateRewardView.labWasteMoney.setText("");
                        }
                        rebateRewardView.labActivityTitle.setText(rewards.getDesc());
                    }
                    break;
                }
                // Each returned item restyles every row with the same reward id; rows stay in the
                // list, unlike on the activity page.
                case 0x4303: {//领取返利回包
                    Packet rebatePacket = ((NetPacket) context).packet;
                    Rewards rebateRewards = new Rewards();
                    rebatePacket.get(rebateRewards);
                    if (rebateRewards != null && rebateRewards.getActionRewards() != null) {
                        for (RewardItem item : rebateRewards.getActionRewards()) {
                            for (int i = 0; i < rebateRewardView.rewardList.list.Children().length; i++) {
                                RewardPlan plan = (RewardPlan) rebateRewardView.rewardList.list.Children()[i];
                                if (plan.item.getRewardID() == item.getRewardID()) {
                                    plan.setStauts(item);
                                }
                            }
                        }
                    }
                    // The head marker is recomputed from the account delegate's rebate count, not
                    // from the returned items.
                    if (AccountActorDelegate.instance.getRebateRewardCount() > 0) {
                        String s = TITLES[4];
                        String s2 = GameApp.Instance().getXmlString(R.string.wxol_new_text);
                        lab_titles[4].setText(s + "@{#FFFFFF00|(" + s2 + ")}");
                    } else {
                        lab_titles[4].setText(TITLES[4]);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Bound to the rebate tab head; NetWaiting waits from 17152 (0x4300) until 17153 (0x4301), the
     * reply that rebateRewardAction renders.
     */
    private IAction reqGetRebateRewardAction = new IAction() {
        @Override
        public void execute(Event context) {//请求返利列表
            NetWaiting.startWait((short) 17152, (short) 17153);
            Packet reqRebate = Packet.creatSendPacket((short) 0x4300);
            GameApp.Instance().getNetThread().pushPacket(reqRebate);
        }
    };
}
