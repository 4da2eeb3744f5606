/*
 * Shows the result of a finished map run: the party members who fought, up to three reward items
 * and the currency rewards. setMapReward stores the reward and raises the static hasReward flag.
 * refresh then fills the panels and only afterwards arms the confirm button. When
 * getCompleteDoing() is 0, closing the screen sends a 12289 request to travel to the reward's
 * goMapID, opens the loading view and clears hasReward. Focusing a reward item shows its
 * description in a tip placed by ShowItemTip.
 */
package game.ui.map;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.GameWnd;
import com.tools.ItemTools;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.map.MapData;
import data.newBattle.MapReward;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class MapRewardScreen extends GameModuleView {

    public static final MapRewardScreen instance = new MapRewardScreen();

    private Container container;
    private Container actorCont; // 参与者

    /**
     * Five participant slots; refresh shows one per fighting actor, so a party can hold at most
     * five.
     */
    private Container[] roleConts = new Container[5];
    private Component[] headIcon = new Component[5];
    private Label[] names = new Label[5];

    private Container rewardCont;
    /**
     * Three reward item slots, so a reward can hold at most three items.
     */
    private Component[] itemComps = new Component[3];

    private Container rewardCurrencyCont;
    private Button button;

    /**
     * Set by setMapReward and cleared only when closing sends the travel request.
     */
    public static boolean hasReward = false;
    private MapReward mapReward;

    public MapRewardScreen() {
        super();

        this.setFillParent(70, 75);
        this.setHAlign(HAlign.Center);
        this.setVAlign(VAlign.Center);
        this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_map_reward));

        container = new Container();
        container.setFillParent(96, 100);
        container.setHAlign(HAlign.Center);
        container.setLayoutManager(LMFlow.TopToBottom);
        this.addClientItem(container);

        actorCont = new Container();
        actorCont.setFillParent(100, 45);
        actorCont.setMargin(0, 5, 0, 0);
        actorCont.setLayoutManager(LMFlow.LeftToRightWrap);
        actorCont.setSkin(new StrokeContent(0xb3000000, 0xffb8a57f));
        container.addChild(actorCont);

        for (int i = 0; i < roleConts.length; i++) {
            roleConts[i] = new Container();
            // Each slot takes 32% of the width and 46% of the height, so the wrap layout puts
            // three on the first row and two on the second.
            roleConts[i].setFillParent(32, 46);
            roleConts[i].setMargin(7, 5, 0, 0);
            roleConts[i].setSkin(new StrokeContent(0xb3000000, 0xff666158));
            roleConts[i].setLayoutManager(LMFlow.LeftToRight_LastFilled);
            actorCont.addChild(roleConts[i]);

            headIcon[i] = new Component();
            headIcon[i].setVAlign(VAlign.Center);
            headIcon[i].setMargin(5, 0, 0, 0);
            headIcon[i].setSize(50, 50);
            roleConts[i].addChild(headIcon[i]);

            names[i] = new Label();
            names[i].setTextColor(0xffffffff);
            names[i].setTextSize(18);
            names[i].setClipToContent(true);
            names[i].setVAlign(VAlign.Center);
            names[i].setMargin(0, 15, 0, 0);
            roleConts[i].addChild(names[i]);
        }

        rewardCont = new Container();
        rewardCont.setFillParentWidth(true);
        rewardCont.setHeight(48);
        rewardCont.setMargin(0, 15, 0, 0);
        rewardCont.setLayoutManager(LMFlow.LeftToRight);
        container.addChild(rewardCont);
        rewardCont.setFocusScope(true);

        Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward));
        label.setFillParentHeight(true);
        label.setContentVAlign(VAlign.Top);
        label.setMargin(0, -10, 0, 0);
        label.setTextColor(0xffffff00);
        label.setTextSize(24);
        label.setStroke(true);
        label.setStrokeColor(0xffff0000);
        label.setClipToContentWidth(true);
        rewardCont.addChild(label);

        // One skin, with a normal and a selected image, is shared by all three item grids.
        Drawable skin_item_grid = XmlSkin.load(R.drawable.item_grid, R.drawable.item_grid_select);
        for (int i = 0; i < 3; i++) {
            itemComps[i] = new Component();
            itemComps[i].setSize(48, 48);
            itemComps[i].setMargin(5, 0, 0, 0);
            itemComps[i].setSkin(skin_item_grid);
            itemComps[i].setFocusable(true);
            // Focusing a grid shows its item tip; each grid has its own ShowItemTip and so its own
            // cached tip text.
            itemComps[i].setGotFocusAction(new ShowItemTip(itemComps[i]));

            rewardCont.addChild(itemComps[i]);
        }

        rewardCurrencyCont = new Container();
        rewardCurrencyCont.setFillParent(100, 20);
        rewardCurrencyCont.setLayoutManager(LMFlow.LeftToRight);
        rewardCurrencyCont.setMargin(65, 10, 0, 0);
        container.addChild(rewardCurrencyCont);

        button = new Button(GameApp.Instance().getXmlString(R.string.wxol_sure));
        button.setSize(80, 30);
        button.setHAlign(HAlign.Right);
        button.setVAlign(VAlign.Bottom);
        button.setMargin(0, 0, 5, 5);
        // The button does nothing until refresh runs with a reward set.
        button.setOnTouchClickAction(null);
        this.addClientItem(button);
    }

    @Override
    public void onClosed() {
        super.onClosed();
        
        // mapReward must be set before the screen closes. A complete-doing value of 0 sends the
        // party on to goMapID with the same travel request the map list uses; any other value just
        // closes and leaves hasReward set.
        if (mapReward.getCompleteDoing() == 0) {
            Packet packet = Packet.creatSendPacket((short) 12289);
            MapData mapData = new MapData();
            mapData.setMapID(mapReward.getGoMapID());
            mapData.maskField(2);
            packet.put(mapData);
            GameApp.Instance().getNetThread().pushPacket(packet);

            MapInitView.instance.initlized();
            MapInitView.instance.open();
            GameWnd.instance.visibleFalse();
            GameWnd.instance.setVisible(false);
            hasReward = false;
        }
    }

    public void setMapReward(MapReward mapReward) {
        this.mapReward = mapReward;
        hasReward = true;
    }

    @Override
    public void refresh() {

        // Nothing is updated until a map reward is set. That includes the participants, items and
        // the close action.
        if (mapReward != null) {

            AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
            GameActor[] actors = accountActor.getFightActors(accountActor.getCurCombat()); // 参与者
            for (int i = 0; i < roleConts.length; i++) {
                // 先隐藏所有参与者
                roleConts[i].setVisible(false);
            }

            // Each actor fills the next slot in order, and slots beyond the actor count stay
            // hidden.
            if (actors != null && actors.length > 0) {
                for (int i = 0; i < actors.length; i++) {
                    roleConts[i].setVisible(true);
                    names[i].setText(actors[i].getName());
                    headIcon[i].setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actors[i].getIcon())));
                }
            }

            // All item grids are cleared first, so items from an earlier reward are not left
            // behind.
            for (int i = 0; i < 3; i++) {
                itemComps[i].setContent(null);
                itemComps[i].setVisible(false);
            }

            if (mapReward.getItems() != null) {
                ItemBase[] items = mapReward.getItems();
                for (int i = 0; i < items.length; i++) {
                    ItemGrid grid = new ItemGrid();
                    grid.setItem(items[i]);
                    itemComps[i].setContent(new ItemContent(grid));
                    itemComps[i].setVisible(true);
                }
            }

            // Currency rows are rebuilt from scratch on each refresh.
            rewardCurrencyCont.clearChild();
            if (mapReward.getRewards() != null) {
                Currency[] cs = mapReward.getRewards();
                for (int i = 0; i < cs.length; i++) {

                    // Each currency adds two labels: the reward prefix with the currency name
                    // looked up by type in ItemTools.CURRENCY, then the amount. Pairs after the
                    // first get a left margin of 10.
                    Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_v)
                                            + ItemTools.CURRENCY[cs[i].getType()]);
                    label.setTextColor(0xff00ff00);
                    label.setTextSize(20);
                    label.setClipToContent(true);
                    if (i > 0) {
                        label.setMargin(10, 0, 0, 0);
                    }
                    rewardCurrencyCont.addChild(label);

                    Label value = new Label(cs[i].getValue() + "", 0xffffff00, 20);
                    value.setClipToContent(true);
                    rewardCurrencyCont.addChild(value);
                }
            }
            // The button is armed only here, so it cannot close the screen before a reward has
            // been drawn.
            button.setOnTouchClickAction(action);
        }
    }
    /**
     * Closes the shared instance, which runs onClosed and so may start travel.
     */
    IAction action = new IAction() {

        @Override
        public void execute(Event context) {
            instance.close();
            context.consume();
        }
    };

    /**
     * Focus action for a reward grid that shows the item's rich-text description near the grid.
     */
    private static class ShowItemTip extends UiAction {

        private RichText rt = null;

        ShowItemTip(Component host) {
            super(host);
        }

        @Override
        public void execute(Event context) {

            // The host's content must be an ItemContent; refresh sets one on every grid it shows.
            ItemBase gItem = (((ItemContent) host.content()).getItemGrid()).getItem();

            if (gItem != null) {

                String txtInfo = ItemTools.getRichTextDesc(gItem);

                // The tip text is built once per grid and only updated after that.
                if (rt == null) {
                    rt = new RichText(txtInfo, 0xffffffff, 18);
                    rt.setWidth(190);
                    rt.setPadding(6);
                    rt.setClipToContentHeight(true);
                    rt.setSkin(XmlSkin.load(R.drawable.theme_tip));
                } else {
                    rt.setText(txtInfo);
                }

                int c_x, c_y;
                Rect rc = host.clientArea();
                c_x = rc.centerX();
                c_y = rc.centerY();

                rc = MainFrame.Instance().bounds();

                // Anchors the tip at the grid's centre and picks its alignment by which half of
                // the screen the grid sits in; with a screen centre of (400, 240), a grid centred
                // at (600, 100) gets Right and Top.
                Tip.Instance().show(rt, c_x, c_y, c_x > rc.centerX() ? HAlign.Right : HAlign.Left,
                        c_y > rc.centerY() ? VAlign.Bottom : VAlign.Top);
            }
        }
    }
}
