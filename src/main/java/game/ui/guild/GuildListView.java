/*
 * Shows one page of the server's guild list, with paging, a create button and search inputs, and
 * reacts to guild replies from the server. onOpened asks for the current page. The list reply
 * arrives through netAction, is stored in listData and is rendered by refresh(), which also resets
 * curPage from the reply. Previous and next request curPage minus or plus one, so curPage changes
 * only once the server answers. Other replies rebuild one row's buttons in place, switch to
 * GuildView, or open WatchGuildView with the received info.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import data.guild.GuildInfo;
import data.guild.GuildList;

import game.data.delegate.AccountActorDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TextInput;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class GuildListView extends GameModuleView {
    /**
     * Header labels, five in all. PERC pairs each one with a width share and keeps a sixth share
     * for the button column, which has no header.
     */
    private static final String[] TITLES = new String[]{GameApp.Instance().getXmlString(R.string.wxol_guildlist_1_text), GameApp.Instance().getXmlString(R.string.wxol_name_func_9_text), GameApp.Instance().getXmlString(R.string.wxol_guildlist_2_text), GameApp.Instance().getXmlString(R.string.wxol_skill_4_text), GameApp.Instance().getXmlString(R.string.wxol_boss_6_text)};
    /**
     * Each column takes 15% of the row width, so the six columns use 90% in total.
     */
    private static final byte[] PERC = new byte[]{(byte) 15, (byte) 15, (byte) 15, (byte) 15, (byte) 15, (byte) 15};
    /**
     * Shared instance, whose curPage is the page onOpened requests.
     */
    public static GuildListView instance = new GuildListView();
    /**
     * True from onOpened until onClosed.
     */
    boolean isOpened;
    private Container bottomCont;
    /**
     * Parallel to list and to listData.getGuilds(): entry j holds the buttons of guild j. This
     * lets a status reply rebuild one row's buttons without redrawing the page.
     */
    private Container[] buttonConts;
    private Container conts;
    private Button create;
    /**
     * 1-based page number, overwritten from each list reply in refresh(). It starts at 1, so the
     * first request asks for page 1.
     */
    private int curPage = 1;
    private Container guildInput;
    private TextInput guildIpt;
    /**
     * Row containers of the page on screen, rebuilt on every refresh; null when the reply held no
     * guilds.
     */
    private Container[] list;
    private Container listCont;
    /**
     * Last list reply. While it is null, before the first reply or after clean(), refresh()
     * changes nothing.
     */
    private GuildList listData;
    private Button next;
    /**
     * Requests page curPage + 1 and starts a wait on the request and list-reply opcodes. On page 2
     * of 5 it asks for page 3, and curPage becomes 3 only when refresh() reads the reply.
     */
    private IAction nextAction = new IAction() {
        @Override
        public void execute(Event context) {
            Packet packet = Packet.creatSendPacket((short) 12545);
            GuildList query = new GuildList();
            query.setCurPage((short) (GuildListView.this.curPage + 1));
            query.maskField(2);
            packet.put(query);
            GameApp.Instance().getNetThread().pushPacket(packet);
            NetWaiting.startWait((short) 12545, (short) 12546);
            context.consume();
        }
    };
    private Container playerInput;
    private TextInput playerIpt;
    private Label pages;
    private Button previous;
    /**
     * Mirror of nextAction that asks for curPage - 1. refresh() hides this button on page 1, so
     * the button cannot request page 0.
     */
    private IAction perviousAction = new IAction() {
        @Override
        public void execute(Event context) {
            Packet packet = Packet.creatSendPacket((short) 12545);
            GuildList query = new GuildList();
            query.setCurPage((short) (GuildListView.this.curPage - 1));
            query.maskField(2);
            packet.put(query);
            GameApp.Instance().getNetThread().pushPacket(packet);
            NetWaiting.startWait((short) 12545, (short) 12546);
            context.consume();
        }
    };
    /**
     * Opens the guild creation dialog. refresh() shows this button only when the account's group
     * ID is 0.
     */
    private IAction createAction = new IAction() {
        @Override
        public void execute(Event context) {
            CreateGuild.instance.open();
            context.consume();
        }
    };
    /**
     * Single handler for the four reply opcodes bound in the constructor. The cast works because
     * it is bound only to NetPacket match keys.
     */
    private IAction netAction = new IAction() {
        @Override
        public void execute(Event context) {
            NetPacket netEvent = (NetPacket) context;
            GuildInfo tempInfo;
            GuildInfo[] guilds;
            switch (netEvent.packet.getOpCode()) {
                // New page data replaces listData wholesale and is redrawn, which also updates
                // curPage, the page label and the paging buttons.
                case (short) 12546:
                    GuildListView.this.listData = new GuildList();
                    netEvent.packet.get(GuildListView.this.listData);
                    GuildListView.this.refresh();
                    break;
                // The received GuildInfo becomes GuildView's own guild info. GuildView is
                // refreshed before this view closes and is then opened.
                case (short) 12580:
                    GuildInfo guildInfo = new GuildInfo();
                    netEvent.packet.get(guildInfo);
                    GuildView.instance.setMyGuildInfo(guildInfo);
                    GuildView.instance.refresh();
                    GuildListView.this.close();
                    GuildView.instance.open(true);
                    break;
                // Status change for one guild: the row with the same id takes the new status, and
                // its button cell is rebuilt by the same rules refresh() uses, leaving the rest of
                // the page as is. The loop stops at the first match, and an id not on the page
                // changes nothing. It needs listData and buttonConts from an earlier refresh of
                // the same page.
                case (short) 12582:
                    tempInfo = new GuildInfo();
                    netEvent.packet.get(tempInfo);
                    guilds = GuildListView.this.listData.getGuilds();
                    for (int j = 0; j < guilds.length; j++) {
                        if (guilds[j].getId() == tempInfo.getId()) {
                            guilds[j].setStatus(tempInfo.getStatus());
                            GuildListView.this.buttonConts[j].clearChild();
                            GuildListAction listAction;
                            switch (guilds[j].getStatus()) {
                                case (byte) 1:
                                    listAction = new GuildListAction(guilds[j].getId(), guilds[j].getStatus());
                                    Button req = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_6_text));
                                    req.setSize(80, 30);
                                    req.setOnTouchClickAction(listAction.getReqAction());
                                    GuildListView.this.buttonConts[j].addChild(req);
                                    break;
                                case (byte) 2:
                                    listAction = new GuildListAction(guilds[j].getId(), guilds[j].getStatus());
                                    Button del = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_7_text));
                                    del.setSize(80, 30);
                                    del.setOnTouchClickAction(listAction.getReqAction());
                                    GuildListView.this.buttonConts[j].addChild(del);
                                    break;
                            }
                            GuildListAction infoAction = new GuildListAction(guilds[j].getId(), guilds[j].getStatus());
                            Button info = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text));
                            info.setSize(80, 30);
                            info.setMargin(5, 0, 0, 0);
                            info.setOnTouchClickAction(infoAction.getInfoAction());
                            GuildListView.this.buttonConts[j].addChild(info);
                            break;
                        }
                    }
                    break;
                // Reply to an info button: the guild details go to WatchGuildView, which is
                // refreshed before it opens.
                case (short) 12548:
                    tempInfo = new GuildInfo();
                    netEvent.packet.get(tempInfo);
                    WatchGuildView.instance.setInfo(tempInfo);
                    WatchGuildView.instance.refresh();
                    WatchGuildView.instance.open(true);
                    break;
            }
            context.consume();
        }
    };
    private Button search;
    private Container title;

    /**
     * Replaces the stored data without redrawing; nothing changes on screen until refresh() runs.
     */
    public void setListData(GuildList listData) {
        this.listData = listData;
    }

    /**
     * Builds the fixed layout: a header row, a list area of 85% height that refresh() fills, and a
     * bottom bar of 10% height. The bar holds previous, create, the guild and player inputs,
     * search, next and the page label, in that left-to-right order.
     */
    public GuildListView() {
        setTitle(GameApp.Instance().getXmlString(R.string.wxol_guildlist_3_text));
        setFillParent(90, 90);
        setHAlign(HAlign.Center);
        setVAlign(VAlign.Center);
        this.conts = new Container();
        this.conts.setFillParent(true);
        this.conts.setLayoutManager(LMFlow.TopToBottom);
        addClientItem(this.conts);
        this.title = new Container();
        this.title.setFillParentWidth(true);
        this.title.setHeight(30);
        this.title.setLayoutManager(LMFlow.LeftToRight);
        this.conts.addChild(this.title);
        for (int i = 0; i < TITLES.length; i++) {
            Label label = new Label(TITLES[i]);
            label.setFillParent(PERC[i], 100);
            label.setContentHAlign(HAlign.Center);
            label.setTextColor(-1);
            label.setTextSize(20);
            this.title.addChild(label);
        }
        this.listCont = new Container();
        this.listCont.setFillParent(100, 85);
        this.listCont.setLayoutManager(LMFlow.TopToBottom);
        this.conts.addChild(this.listCont);
        this.bottomCont = new Container();
        this.bottomCont.setFillParent(100, 10);
        this.bottomCont.setLayoutManager(LMFlow.LeftToRight);
        this.conts.addChild(this.bottomCont);
        this.previous = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_4_text));
        this.previous.setSize(80, 30);
        this.previous.setVAlign(VAlign.Center);
        this.previous.setMargin(15, 0, 0, 0);
        this.previous.setOnTouchClickAction(this.perviousAction);
        this.bottomCont.addChild(this.previous);
        // Previous, create and next start hidden, and refresh() decides their visibility from the
        // reply.
        this.previous.setVisible(false);
        this.create = new Button(GameApp.Instance().getXmlString(R.string.wxol_create_guild_1_text));
        this.create.setSize(80, 30);
        this.create.setVAlign(VAlign.Center);
        this.create.setMargin(15, 0, 0, 0);
        this.create.setOnTouchClickAction(this.createAction);
        this.bottomCont.addChild(this.create);
        this.create.setVisible(false);
        this.guildInput = new Container();
        this.guildInput.setSize(150, 30);
        this.guildInput.setMargin(15, 0, 0, 0);
        this.guildInput.setLayoutManager(LMFlow.LeftToRight_LastFilled);
        this.bottomCont.addChild(this.guildInput);
        Label guildLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_name_func_9_text));
        guildLabel.setClipToContent(true);
        guildLabel.setVAlign(VAlign.Center);
        guildLabel.setTextColor(-1);
        guildLabel.setTextSize(20);
        this.guildInput.addChild(guildLabel);
        this.guildIpt = new TextInput("", -1, 20);
        this.guildIpt.setFillParentHeight(true);
        this.guildIpt.setMargin(5, 0, 0, 0);
        this.guildInput.addChild(this.guildIpt);
        this.playerInput = new Container();
        this.playerInput.setSize(150, 30);
        this.playerInput.setMargin(15, 0, 0, 0);
        this.playerInput.setLayoutManager(LMFlow.LeftToRight_LastFilled);
        this.bottomCont.addChild(this.playerInput);
        Label playerLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_guildlist_2_text));
        playerLabel.setClipToContent(true);
        playerLabel.setVAlign(VAlign.Center);
        playerLabel.setTextColor(-1);
        playerLabel.setTextSize(20);
        this.playerInput.addChild(playerLabel);
        this.playerIpt = new TextInput("", -1, 20);
        this.playerIpt.setFillParentHeight(true);
        this.playerIpt.setMargin(5, 0, 0, 0);
        this.playerInput.addChild(this.playerIpt);
        this.search = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_5_text));
        this.search.setSize(80, 30);
        this.search.setVAlign(VAlign.Center);
        this.search.setMargin(15, 0, 0, 0);
        this.bottomCont.addChild(this.search);
        this.next = new Button(GameApp.Instance().getXmlString(R.string.wxol_next_page));
        this.next.setSize(80, 30);
        this.next.setVAlign(VAlign.Center);
        this.next.setMargin(15, 0, 0, 0);
        this.next.setOnTouchClickAction(this.nextAction);
        this.bottomCont.addChild(this.next);
        this.next.setVisible(false);
        // Placeholder until the first reply; refresh() rewrites it as curPage/totalPage.
        this.pages = new Label("1/1");
        this.pages.setSize(80, 30);
        this.pages.setContentHAlign(HAlign.Center);
        this.pages.setContentVAlign(VAlign.Center);
        this.pages.setTextColor(-256);
        this.pages.setTextSize(20);
        this.bottomCont.addChild(this.pages);
        // Each of these reply opcodes reaches netAction, and netAction has a case for each of
        // them.
        bindAction(NetPacket.creatMatchKey((short) 12546), this.netAction);
        bindAction(NetPacket.creatMatchKey((short) 12580), this.netAction);
        bindAction(NetPacket.creatMatchKey((short) 12582), this.netAction);
        bindAction(NetPacket.creatMatchKey((short) 12548), this.netAction);
    }

    public int getCurPage() {
        return this.curPage;
    }

    @Override
    public void onOpened() {
        // Requests the page remembered from the last reply, so reopening returns to the page last
        // shown rather than to page 1. Unlike the paging buttons, it starts no wait.
        Packet packet = Packet.creatSendPacket((short) 12545);
        GuildList listQuery = new GuildList();
        listQuery.setCurPage((short) instance.getCurPage());
        listQuery.maskField(2);
        packet.put(listQuery);
        GameApp.Instance().getNetThread().pushPacket(packet);
        this.isOpened = true;
    }

    @Override
    public void onClosed() {
        // If GuildView reports itself opened, its flag is cleared and it is opened again as this
        // list closes.
        if (GuildView.instance.isOpened()) {
            GuildView.instance.setOpened(false);
            GuildView.instance.open(true);
        }
        this.isOpened = false;
    }

    @Override
    public void refresh() {
        // With no data, the page label, paging buttons and rows are all left as they were.
        if (this.listData != null) {
            this.curPage = this.listData.getCurPage();
            int maxPage = this.listData.getTotalPage();
            this.pages.setText(new StringBuilder(String.valueOf(this.curPage)).append("/").append(maxPage).toString());
            // Page 1 of 3 shows only next, page 3 of 3 only previous, and page 1 of 1 neither. A
            // total of 0 gives "1/0" with both buttons hidden.
            if (this.curPage > 1) {
                this.previous.setVisible(true);
            } else {
                this.previous.setVisible(false);
            }
            if (this.curPage < maxPage) {
                this.next.setVisible(true);
            } else {
                this.next.setVisible(false);
            }
            // Create is made visible only for an account whose group ID is 0.
            if (AccountActorDelegate.instance.mAccountActor().getGroupID() == 0) {
                this.create.setVisible(true);
            }
            GuildInfo[] guilds = this.listData.getGuilds();
            // Old rows are removed and list is reset first, so rows never pile up across pages,
            // and a reply with no guilds leaves the area empty.
            this.listCont.clearChild();
            this.list = null;
            if (guilds != null) {
                this.list = new Container[guilds.length];
                this.buttonConts = new Container[guilds.length];
                for (int i = 0; i < guilds.length; i++) {
                    this.list[i] = new Container();
                    this.list[i].setLayoutManager(LMFlow.LeftToRight);
                    this.list[i].setFillParent(100, 10);
                    this.listCont.addChild(this.list[i]);
                    // The text cells are built from getRank, getName, getMasterName, getLevel and
                    // getCurCount/getCountLimit, in that order. Each takes the PERC share at the
                    // same index as its header, and the last cell reads, for example, 12/30.
                    int ranking = guilds[i].getRank();
                    Label label2 = new Label(new StringBuilder(String.valueOf(ranking)).toString());
                    label2.setTextColor(-256);
                    label2.setTextSize(20);
                    label2.setContentHAlign(HAlign.Center);
                    label2.setFillParent(PERC[0], 100);
                    this.list[i].addChild(label2);
                    label2 = new Label(guilds[i].getName());
                    label2.setTextColor(-256);
                    label2.setTextSize(20);
                    label2.setContentHAlign(HAlign.Center);
                    label2.setFillParent(PERC[1], 100);
                    this.list[i].addChild(label2);
                    label2 = new Label(guilds[i].getMasterName());
                    label2.setTextColor(-256);
                    label2.setTextSize(20);
                    label2.setContentHAlign(HAlign.Center);
                    label2.setFillParent(PERC[2], 100);
                    this.list[i].addChild(label2);
                    label2 = new Label(new StringBuilder(String.valueOf(guilds[i].getLevel())).toString());
                    label2.setTextColor(-256);
                    label2.setTextSize(20);
                    label2.setContentHAlign(HAlign.Center);
                    label2.setFillParent(PERC[3], 100);
                    this.list[i].addChild(label2);
                    label2 = new Label(new StringBuilder(String.valueOf(guilds[i].getCurCount())).append("/").append(guilds[i].getCountLimit()).toString());
                    label2.setTextColor(-256);
                    label2.setTextSize(20);
                    label2.setContentHAlign(HAlign.Center);
                    label2.setFillParent(PERC[4], 100);
                    this.list[i].addChild(label2);
                    this.buttonConts[i] = new Container();
                    this.buttonConts[i].setFillParent(PERC[5], 100);
                    this.buttonConts[i].setLayoutManager(LMFlow.LeftToRight);
                    this.list[i].addChild(this.buttonConts[i]);
                    GuildListAction listAction;
                    Button req;
                    // Status 1 and status 2 each add one request button with its own label. Both
                    // use getReqAction, which sends a different opcode per status, and any other
                    // status gets no request button.
                    switch (guilds[i].getStatus()) {
                        case (byte) 1:
                            listAction = new GuildListAction(guilds[i].getId(), guilds[i].getStatus());
                            req = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_6_text));
                            req.setSize(80, 30);
                            req.setOnTouchClickAction(listAction.getReqAction());
                            this.buttonConts[i].addChild(req);
                            break;
                        case (byte) 2:
                            listAction = new GuildListAction(guilds[i].getId(), guilds[i].getStatus());
                            Button del = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_7_text));
                            del.setSize(80, 30);
                            del.setOnTouchClickAction(listAction.getReqAction());
                            this.buttonConts[i].addChild(del);
                            break;
                    }
                    // Every row gets an info button, placed after any status button with a left
                    // margin of 5.
                    GuildListAction infoAction = new GuildListAction(guilds[i].getId(), guilds[i].getStatus());
                    Button info = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text));
                    info.setSize(80, 30);
                    info.setMargin(5, 0, 0, 0);
                    info.setOnTouchClickAction(infoAction.getInfoAction());
                    this.buttonConts[i].addChild(info);
                }
            }
        }
    }

    /**
     * Drops the stored reply, so a later refresh() leaves the page untouched until a new list
     * reply arrives; the rows on screen and curPage are kept.
     */
    public void clean() {
        this.listData = null;
    }
}
