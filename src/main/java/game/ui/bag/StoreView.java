/*
 * Shows the account's storage as a 7x7 grid of slot components with a sort button, as one shared
 * window. initialize must run before refresh because refresh walks the grid it creates. refresh
 * copies the account's ItemGrid array into each slot's ItemContent, hides slots past the array and
 * writes the filled/open count into the title. A click on a filled open slot shows StoreItemTip,
 * and a double click takes the item out. Either click on a locked slot asks OpenGridOperator to
 * open it. The sort button sends a packet to the server.
 */
package game.ui.bag;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.content.ItemContent;
import game.ui.skin.XmlSkin;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Grid;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

/**
 * 用户的仓库界面
 */
public final class StoreView extends GameModuleView {

    public final static StoreView instance = new StoreView();

    private Drawable skin_item_grid = null;
    private Grid itemGrids = null;

    private static final byte GRID_ROW_NUM = 7;
    private static final byte GRID_COL_NUM = 7;

    private StoreView() {
        setAlign(HAlign.Center, VAlign.Center);
        setSize(325, 400);
        setClientLayoutManager(LMStack.vertical_lastFilled);
    }

    /** 初始化 */
    public void initialize() {
        // The skin is loaded only on the first call and reused for every slot.
        if (skin_item_grid == null)  skin_item_grid = XmlSkin.load(
            R.drawable.item_grid, R.drawable.item_grid_select);

        itemGrids = new Grid(GRID_ROW_NUM, GRID_COL_NUM);
        itemGrids.setFocusScope(true);

        itemGrids.setFillParentWidth(true);

        // 45 pixels per cell gives a 315 by 315 grid, which fits inside the window's width of 325.
        itemGrids.setSize(45 * GRID_COL_NUM, 45 * GRID_ROW_NUM);

        itemGrids.setSkin(new ColorSkin(0xff000000));
        // Creates 7 × 7 = 49 slots, each hidden until refresh fills it. Each slot starts with an
        // empty ItemContent, so the casts in refresh and the click actions always find one.
        for (int i = 0; i < (GRID_ROW_NUM * GRID_COL_NUM); ++i) {
            Component grid = new Component(skin_item_grid, null);
            grid.setFocusable(true);
            grid.setPadding(5);
            grid.setOnTouchClickAction(new ClickGrid(grid));
            grid.setOnTouchDClickAction(
                new DoubleClickGrid(grid));
            grid.setContent(new ItemContent(null));
            grid.setVisible(false);
            itemGrids.addItem(grid);
        }
        addClientItem(itemGrids);

        Container btnContainer =
            new Container(LMFlow.LeftToRight_HCenter);

        btnContainer.setFillParentWidth(true);
        btnContainer.setVAlign(VAlign.Bottom);

        ThemeButton btnBagSort = new ThemeButton(GameApp.Instance()
            .getXmlString(R.string.wxol_sort_store), -1, 18);
        btnBagSort.setVAlign(VAlign.Center);
        btnBagSort.setMargin(5, 0);
        btnBagSort.setOnTouchClickAction(sortStore);
        btnContainer.addChild(btnBagSort);
        addClientItem(btnContainer);

        addCoexistView(RoleBag.instance);

        // refreshAction runs on account refresh events that match key 8199.
        bindAction(AccountRefreshEvent.creatMatchKey(
                (short)8199), refreshAction);
    }

    /** 界面刷新 */
    protected void refresh() {
        AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
        ItemGrid[] items = m_aa.getItemStore();
        // With no store data yet, the slots and title keep their previous state.
        if (items == null) return;

        int size = 0, openSize = 0;
        List<Component> grids = itemGrids.originalChildren();
        // A byte index is enough because the grid has 49 children, well under the byte limit of
        // 127.
        for (byte i = 0; i < grids.size(); ++i) {
            Component grid = grids.get(i);

            // Slots beyond the account's store length stay hidden, so a 30-entry store shows only
            // the first 30 cells.
            if (i >= items.length) grid.setVisible(false);
            else {
                ItemContent ic = (ItemContent)grid.content();
                ic.setItem(items[i]);

                // Only state-0 slots count as open; locked slots still show but are left out of
                // both counts. With 20 open slots, 5 of them filled, the title ends in "(5/20)".
                // Every entry must be non-null, since getGridState is called on each.
                if (items[i].getGridState() == 0) {
                    ++openSize;
                    if (items[i].getItem() != null) ++size;
                }

                grid.setVisible(true);
            }
        }

        setTitle(GameApp.Instance().getXmlString(R.string.wxol_my_store)
                 + "(" + size + "/" + openSize + ")");
    }

    /**
     * Double click takes the item out only while this window is active; on a locked slot it
     * requests opening that slot's position.
     */
    private static final class DoubleClickGrid implements IAction {
        private Component igc = null;

        DoubleClickGrid(Component igc) {
            this.igc = igc;
        }

        public void execute(Event context) {
            ItemContent ic = (ItemContent)igc.content();
            ItemGrid ig = ic.getItemGrid();

            if (ig.getGridState() == 0) {
                if (ig.getItem() != null && instance.isActive()) {
                    IAction a = new ItemOprator.TakeOutStore(ig);
                    a.execute(context);
                }
            }
            else
                OpenGridOperator.openGrid((byte)2,
                                          ig.getPos());
        }
    }

    /**
     * Single click on a filled open slot shows the item tip; an empty open slot does nothing.
     */
    private static final class ClickGrid implements IAction {
        private Component igc = null;

        ClickGrid(Component igc) {
            this.igc = igc;
        }

        public void execute(Event context) {
            ItemContent ic = (ItemContent)igc.content();
            ItemGrid ig = ic.getItemGrid();

            if (ig.getGridState() == 0) {
                if (ig.getItem() != null) {
                    StoreItemTip.Instance().showItemGrid(igc);
                }
            }
            else
                OpenGridOperator.openGrid((byte)2,
                                          ig.getPos());
        }
    }

    /** 排序 */
    private IAction sortStore = new IAction() {

        public void execute(Event context) {
            //向逻辑服务器发送整理仓库的Packet.
            ItemOperations io = new ItemOperations();
            // Location 2 is the same code passed to ItemOprator.Drop and OpenGridOperator for this
            // store.
            io.setLocation((byte)2);
            io.maskField(1);
            // A packet of type 8215 carries the operation and is queued on the network thread
            // rather than sent here.
            Packet packet = Packet.creatSendPacket((short)8215);
            packet.put(io);			
            GameApp.Instance().getNetThread().pushPacket(packet);

            // Consuming the event stops other handlers from processing the same click.
            context.consume();
        }
    };
}
