/*
 * Shows the player's maps as a grid of tiles and starts travel to a chosen map. A server packet
 * with opcode 12292 is decoded into a MapList, stored and drawn by refresh. refresh reuses a pool
 * of MapItem tiles, four to a row, and scrolls toward the map set as the task target. Tapping an
 * open tile runs GoToMapAction, which checks vigour and free bag slots before sendGotoMap sends
 * opcode 12289 and hands over to MapInitView. The tile buttons open the mop-up window or a detail
 * tip, mapID carries the chosen map from the tap to the send, and taskMapID is cleared on close or
 * on any tile tap.
 */
package game.ui.map;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.GameWnd;
import com.game.wnd.MessageWnd;

import data.actor.AccountActor;
import data.function.FunctionMessage;
import data.function.Functions;
import data.map.MapData;
import data.map.MapInfo;
import data.map.MapList;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.AnimContent;
import game.ui.function.FunctionNotice;
import game.ui.skin.XmlSkin;
import game.ui.task.TaskItemClickAction;
import game.ui.tip.Tip;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.NewScrollView;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class MapListScreen extends GameModuleView {

    /**
     * Shared instance: DetailAction takes its client area from it, and the no-vigour notice is
     * attached to it.
     */
    public static final MapListScreen instance = new MapListScreen();

    private NewScrollView mapGrids;
    private MapList mapList = null;
    private MessageWnd mBox;
    private MapDetailView view;
    /**
     * Map chosen by the last tile tap, kept as a field so the confirmation dialog can send it
     * later; sendGotoMap resets it to 0.
     */
    private short mapID;
    /**
     * Map ID of the current task target, or 0 for none; refresh marks the matching tile and
     * scrolls to it.
     */
    private int taskMapID;

    public MapListScreen() {
        super();

        this.setAlign(HAlign.Center, VAlign.Center);
        this.setFillParent(90, 90);
        this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_map_list_1_text));
        // Routes incoming packets with opcode 12292 to refreshAction, which is the only path in
        // this class that fills mapList from the network.
        bindAction(NetPacket.creatMatchKey((short) 12292), refreshAction);

        mapGrids = new NewScrollView();
        mapGrids.setHorizontalScrollable(false); // 不允许横向滚动
        mapGrids.setFillParent(true);
        // Tiles take 25% of the width each, so this wrap layout puts four in a row, and the scroll
        // math in refresh relies on that.
        mapGrids.setLayoutManager(LMFlow.LeftToRightWrap);
        addClientItem(mapGrids);

        // One detail panel is built once and refilled by every DetailAction.
        view = new MapDetailView();
    }

    @Override
    public void onClosed() {
        super.onClosed();

        // Tiles are hidden and their task markers cleared, but they stay in the pool for the next
        // refresh.
        List<Component> mgs = mapGrids.originalChildren();
        for (int i = 0; i < mgs.size(); i++) {
            Component c = mgs.get(i);
            MapItem map = (MapItem) c;
            map.taskPoint.setContent(null);
            c.setVisible(false);
        }

        // With the list dropped, refresh draws nothing new until another 12292 packet arrives and
        // sets it again.
        mapList = null;
        taskMapID = 0;
    }

    @Override
    protected void initialize() {

    }

    public void setMapList(MapList mapList) {
        this.mapList = mapList;
    }

    @Override
    public void refresh() {
        // Without a list only the scroll is reset.
        if (mapList != null) {
            MapInfo[] mapInfos = mapList.getMapInfos();
            if (mapInfos == null) {
                return;
            }

            List<Component> mgs = mapGrids.originalChildren();
            // Grows the tile pool to at least one tile per map. Tiles are never removed, so a
            // shorter list later leaves spare tiles, which the next loop hides.
            while (mgs.size() < mapInfos.length) {
                MapItem map = new MapItem();
                mapGrids.addItem(map);
            }

            int length = 0;
            for (int i = 0; i < mgs.size(); i++) {
                Component c = mgs.get(i);
                // Spare tiles release their loaded icon image and blank their text and content, so
                // a reused tile never shows a stale map.
                if (i >= mapInfos.length) {
                    c.setVisible(false);
                    MapItem map = (MapItem) c;
                    if (map.mapIconID > 0) {
                        ResManager.freeUiImg(map.mapIconID);
                    }
                    map.mapIconID = 0;
                    map.back.setContent(null);
                    map.mapComp.setText("");
                    map.mapComp.setVAlign(VAlign.Center);
                    c.setContent(null);
                } else {
                    // length counts the visible tiles for the height estimate below.
                    length += 1;
                    c.setVisible(true);
                    MapItem map = (MapItem) c;
                    map.refresh(mapInfos[i]);
                }
            }

            int height = 183;
            // Estimated total content height: rows of four tiles at 183 each, plus one row; with
            // 10 maps, h = (10/4 + 1) * 183 = 549.
            int h = (length / 4 + 1) * height;
            for (int i = 0; i < mgs.size(); i++) {
                Component c = mgs.get(i);
                MapItem map = (MapItem) c;
                map.taskPoint.setContent(null);

                // Only the first tile matching the task map gets the marker animation; every
                // tile's marker was cleared just above.
                if (taskMapID > 0 && taskMapID == map.mapInfo.getMapID()) {
                    map.taskPoint.setContent(new AnimContent(218, 0));

                    int y = i / 4 * height;
                    // Turns the row's top edge into a percentage of h for scrollToPosition; with
                    // 10 maps and the task map at index 5, y = 5/4 * 183 = 183 and pos = 183 * 100
                    // / 549 = 33.
                    int pos = y * 100 / h;
                    mapGrids.scrollToPosition((byte) 0, (byte) pos);
                    break;
                }
            }
        }
        mapGrids.resetScroll();
    }

    /**
     * One grid tile: an icon box with the map name inside, a row of buttons below it and a task
     * marker.
     */
    private class MapItem extends Container {

        Container back;
        Label mapComp;
        Container cont;
        Button button1, button2;
        MapInfo mapInfo;
        /**
         * ID of the UI image this tile has loaded, or 0, kept so it can be freed when the tile
         * changes to an iconless map or is hidden.
         */
        short mapIconID;
        private boolean isShowAnimi;
        Component taskPoint;

        MapItem() {
            super();

            // A quarter of the width per tile gives the four-per-row grid.
            this.setFillParent(25, 45);
            this.setPadding(10);

            back = new Container();
            back.setSize(112, 112);
            back.setAlign(HAlign.Center, VAlign.Top);
            this.addChild(back);

            mapComp = new Label("", 0xffffffff, 20);
            mapComp.setClipToContent(true);
            mapComp.setStroke(true);
            mapComp.setStrokeColor(0xff000000);
            mapComp.setHAlign(HAlign.Center);
            back.addChild(mapComp);

            cont = new Container();
            cont.setFillParentWidth(true);
            cont.setHeight(36);
            cont.setLayoutManager(LMFlow.LeftToRight_HCenter);
            cont.setVAlign(VAlign.Bottom);
            this.addChild(cont);

            taskPoint = new Component();
            taskPoint.setHAlign(HAlign.Center);
            taskPoint.setSize(60, 59);
            taskPoint.setMargin(0, -10, 0, 0);
            this.addChild(taskPoint);
        }

        void refresh(MapInfo mapInfo) {
            this.mapInfo = mapInfo;

            // The button row is rebuilt on every refresh, so old buttons never pile up.
            cont.clearChild();
            if (this.mapInfo.getIsOpen()) {
                mapComp.setText(mapInfo.getMapName());
                back.setSkin(XmlSkin.load(R.drawable.img_map_open));

                // With an icon the name moves to the bottom of the box; without one, any earlier
                // icon is freed and the name is centred.
                if (mapInfo.getIconID() > 0) {
                    back.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi(mapInfo.getIconID())));
                    mapIconID = mapInfo.getIconID();
                    mapComp.setVAlign(VAlign.Bottom);
                    mapComp.setMargin(0, 0, 0, 10);
                } else {
                    if (mapIconID > 0) {
                        ResManager.freeUiImg(mapIconID);
                    }
                    mapIconID = 0;
                    back.setContent(null);
                    mapComp.setVAlign(VAlign.Center);
                }
                // Tapping the icon box travels to the map. Closed maps keep whatever action the
                // box already had, but GoToMapAction checks getIsOpen itself, so a tap there only
                // clears the task state.
                back.setOnTouchClickAction(new GoToMapAction(this));
                boolean has = false;
                // The mop-up button appears only for maps already passed, and only when function
                // 65 is open for the player.
                if (this.mapInfo.getIsPass() && Functions.myFunctions.isOpenFunction((short) 65)) {
                    button1 = new Button(GameApp.Instance().getXmlString(R.string.wxol_map_list_5_text));
                    button1.setSize(65, 36);
                    MopUpAction action = new MopUpAction();
                    action.mapInfo = this.mapInfo;
                    button1.setOnTouchClickAction(action);
                    cont.addChild(button1);
                    has = true;
                }
                button2 = new Button(GameApp.Instance().getXmlString(R.string.wxol_map_list_6_text));
                button2.setOnTouchClickAction(new DetailAction(mapInfo));
                button2.setSize(65, 36);
                // The left margin spaces the detail button from the mop-up button only when both
                // are shown.
                if (has) {
                    button2.setMargin(10, 0, 0, 0);
                }
                cont.addChild(button2);

            } else {
                back.setSkin(XmlSkin.load(R.drawable.img_map_close));
                back.setContent(null);
                mapComp.setText("");
                mapComp.setOnTouchClickAction(null);
            }

            if (isShowAnimi) {
                taskPoint.setContent(new AnimContent(218, 0));
            } else {
                taskPoint.setContent(null);
            }
        }
    }

    /**
     * Handles a tap on a tile: it stores the map ID, then travels at once, asks for confirmation,
     * or shows the vigour notice.
     */
    class GoToMapAction extends UiAction {

        public GoToMapAction(Component host) {
            super(host);
        }

        @Override
        public void execute(Event context) {
            MapItem map = (MapItem) host;
            MapInfo mi = map.mapInfo;
            mapID = mi.getMapID();

            if (mi.getIsOpen() == true) {
                AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
                short vigour = m_aa.getVigour();
                // Travel needs vigour above 0 and at least one empty bag slot. With 1 to 3 empty
                // slots the player must confirm first; with 4 or more the request goes out at
                // once.
                if (vigour > 0) {
                    int emptyGrids = m_aa.bagEmptyCount();
                    if (emptyGrids == 0) {
                        MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_map_list_2_text));
                        close();
                    } else if (emptyGrids < 4) {
                        // mBox is kept in a field so the anonymous confirm action can close it;
                        // the first button gets no action.
                        mBox = MessageWnd.createMWnd(GameApp.Instance().getXmlString(R.string.wxol_map_list_3_text));
                        mBox.addButton(GameApp.Instance().getXmlString(R.string.wxol_button_text_7), null);
                        mBox.addButton(GameApp.Instance().getXmlString(R.string.wxol_sure), new IAction() {

                            public void execute(Event context) {
                                mBox.close();
                                sendGotoMap();
                                context.consume();
                            }
                        });
                        mBox.open(true);
                    } else {
                        sendGotoMap();
                    }
                } else {
                    // With no vigour, the notice about function 19 appears only if that function
                    // is open; otherwise the tap has no visible effect.
                    if (Functions.myFunctions.isOpenFunction((short) 19)) {
                        FunctionMessage message = new FunctionMessage();
                        message.setButton(GameApp.Instance().getXmlString(R.string.wxol_name_func_19_text));
                        message.setDetail("@{#FFFFFFFF}" + GameApp.Instance().getXmlString(R.string.wxol_map_list_4_text));
                        message.setFuncID((short) 19);
                        FunctionNotice.instance.setMessage(message, MapListScreen.instance);
                        FunctionNotice.instance.refresh();
                        FunctionNotice.instance.open();
                    }
                }
            }
            // Any tap, whether it travels or not, ends the task highlight and stops the automatic
            // task run.
            taskMapID = 0;
            TaskItemClickAction.hasAuto = false;
            TaskItemClickAction.autoTaskID = 0;
            context.consume();
        }
    }

    /**
     * Sends the travel request with opcode 12289 for the stored mapID, switches to the loading
     * view, hides the main game window and closes this screen; mapID must be set before this call.
     */
    private void sendGotoMap() {
        Packet packet = Packet.creatSendPacket((short) 12289);
        MapData mapData = new MapData();
        mapData.setMapID(mapID);
        mapData.maskField(2);
        packet.put(mapData);
        GameApp.Instance().getNetThread().pushPacket(packet);
        // The loading view opens right after the request is queued, without waiting for a reply.
        MapInitView.instance.initlized();
        MapInitView.instance.open();
        GameWnd.instance.visibleFalse();
        GameWnd.instance.setVisible(false);
        mapID = 0;
        this.close();
    }

    /**
     * Fills the shared detail panel for one map and shows it as a tip centred on this screen's
     * client area.
     */
    private class DetailAction implements IAction {

        MapInfo mapInfo;

        DetailAction(MapInfo mapInfo) {
            this.mapInfo = mapInfo;
        }

        @Override
        public void execute(Event context) {
            MapListScreen.this.view.refresh(mapInfo);
            Rect rect = MapListScreen.instance.clientArea();
            Tip.Instance().show(MapListScreen.this.view, rect.centerX(), rect.centerY(), HAlign.Center, VAlign.Center);
            context.consume();
        }
    }

    /**
     * Opens the mop-up window for the tile's map. The map is assigned after construction, and a
     * null map only consumes the tap.
     */
    private class MopUpAction implements IAction {

        MapInfo mapInfo;

        @Override
        public void execute(Event context) {
            if (mapInfo != null) {
                MopUpView.instance.setMapInfo(mapInfo);
                MopUpView.instance.open(true);
            }
            context.consume();
        }
    }

    /**
     * Tip panel that lists a map's name, its monsters with counts and its drop items; refresh
     * sizes its height to fit.
     */
    private class MapDetailView extends Container {

        Label mapName, monster, item;
        RichText monsterText, itemText;

        MapDetailView() {
            super();

            this.setAlign(HAlign.Center, VAlign.Center);
            this.setWidth(300);
            this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
            this.setLayoutManager(LMFlow.TopToBottom);
            this.setPadding(10);

            mapName = new Label("", 0xffffffff, 24);
            mapName.setClipToContent(true);
            this.addChild(mapName);

            monster = new Label(GameApp.Instance().getXmlString(R.string.wxol_map_list_7_text), 0xff00d8ff, 20);
            monster.setClipToContent(true);
            this.addChild(monster);

            monsterText = new RichText("", 0xffffffff, 18);
            monsterText.setFillParentWidth(true);
            monsterText.setMargin(20, 0, 0, 0);
            monsterText.setClipToContentHeight(true);
            this.addChild(monsterText);

            item = new Label(GameApp.Instance().getXmlString(R.string.wxol_map_list_8_text), 0xff00ff06, 20);
            item.setClipToContent(true);
            this.addChild(item);

            itemText = new RichText("", 0xff9d652c, 18);
            itemText.setFillParentWidth(true);
            itemText.setMargin(20, 0, 0, 0);
            itemText.setClipToContentHeight(true);
            this.addChild(itemText);
        }

        void refresh(MapInfo mapInfo) {
            StringBuffer sb = new StringBuffer();
            String[] monsterNames = mapInfo.getMonsterNames();
            byte[] counts = mapInfo.getMonsterCounts();
            // Builds one name*count line per monster, joined by newlines with none after the last;
            // counts must have at least as many entries as monsterNames.
            for (int i = 0; i < monsterNames.length; i++) {
                sb.append(monsterNames[i] + "*" + counts[i]);
                if (i < monsterNames.length - 1) {
                    sb.append("\n");
                }
            }

            // Height starts at 40 and adds each visible part. With no drops the panel is at least
            // 200 tall, and with drops at least 260; for example, parts summing to 150 with no
            // drops give 190, which is raised to 200.
            int h = 40;

            mapName.setText(mapInfo.getMapName());
            h += mapName.height();

            monsterText.setText(sb.toString());
            h += monster.height();
            h += monsterText.height();

            // Null and empty drop text both hide the drop heading and its text.
            if (mapInfo.getDropItems() == null || mapInfo.getDropItems().length() == 0) {
                itemText.setText("");
                item.setVisible(false);
                itemText.setVisible(false);
                if (h < 200)
                    h = 200;
            } else {
                item.setVisible(true);
                itemText.setVisible(true);
                itemText.setText(mapInfo.getDropItems());
                h += item.height();
                h += itemText.height();
                if (h < 260)
                    h = 260;
            }

            this.setHeight(h);

        }
    }

    /**
     * Decodes a MapList from a 12292 packet, stores it and redraws; the switch ignores any other
     * opcode.
     */
    private IAction refreshAction = new IAction() {

        @Override
        public void execute(Event context) {
            NetPacket netEvent = (NetPacket) context;

            switch (netEvent.packet.getOpCode()) {
                case 12292: {
                    MapList mapList = new MapList();
                    netEvent.packet.get(mapList);
                    setMapList(mapList);
                    refresh();
                    break;
                }
            }
        }
    };

    public int getTaskMapID() {
        return taskMapID;
    }

    /**
     * Set from outside before refresh to highlight and scroll to the task map; 0 means none.
     */
    public void setTaskMapID(int taskMapID) {
        this.taskMapID = taskMapID;
    }
}
