/*
 * Builds one shared pop-up panel that describes the item in a storage slot, with buttons to drop
 * the item or take it out of the store. A click on a slot calls showItemGrid. That method first
 * calls setItemGrid, which rebuilds the panel's children only when the slot object changes. It
 * then closes the shared Tip if the slot is empty, or shows this panel anchored at the slot's
 * centre. ShowAction runs the same path from any host component.
 */
package game.ui.bag;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.item.ItemBase;
import data.item.ItemGrid;

import game.control.ThemeButton;
import game.ui.content.ItemContent;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.platform.MainFrame;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 具体的仓库控制面板
 */
class StoreItemTip extends UIContainer {

    private static StoreItemTip instance = null;

    /**
     * Private, so Instance() is the only way in and every caller shares one panel and its cached
     * slot.
     */
    private StoreItemTip() {
        setSkin(XmlSkin.load(R.drawable.theme_tip));

        // Width 200 minus padding 5 on each side leaves exactly the 190 given to the description
        // text.
        setWidth(200);
        setPadding(5);

        setLayoutManager(LMFlow.TopToBottom);
    }

    public static StoreItemTip Instance() {
        if (instance == null) instance = new StoreItemTip();
        return instance;
    }

    void showItemGrid(Component c) {
        setItemGrid(((ItemContent)c.content()).getItemGrid());

        // curItem has just been set by setItemGrid, so this tests the slot passed in. An empty
        // slot hides the shared Tip instead of showing an empty panel.
        if (curItem.getItem() == null) Tip.Instance().close();
        else {
            Rect rc = c.clientArea();
            int c_x = rc.centerX();
            int c_y = rc.centerY();

            rc = MainFrame.Instance().bounds();
            // The panel opens toward the screen centre. For example, a slot centred at x 300 in a
            // frame centred at x 240 picks HAlign.Right, and at x 100 it picks HAlign.Left.
            Tip.Instance().show(this, c_x, c_y,
                c_x > rc.centerX() ? HAlign.Right : HAlign.Left,
                c_y > rc.centerY() ? VAlign.Bottom  : VAlign.Top);
        }
    }
    
    /* current show item grid */
    private ItemGrid curItem = null;

    /** 当前的提示格子 */
    void setItemGrid(ItemGrid ig) {
        // Identity check: repeated calls with the same slot object keep the children already
        // built.
        if (curItem != ig) {
            curItem = ig;
            // Children are cleared before the item is read, so an empty slot leaves the panel with
            // no content. ig must be non-null because getItem is called on it next.
            clearChild();

            ItemBase item = ig.getItem();

            if (item != null) {
                RichText rt = new RichText(ItemTools.getRichTextDesc(item),
                                           -1, 18);
                rt.setWidth(190);

                rt.setClipToContentHeight(true);

                addComponent(rt);

                Container btnArea = new Container();
                btnArea.setFillParentWidth(true);
                btnArea.setHeight(50);
                btnArea.setLayoutManager(LMFlow.LeftToRightWrap);

                ThemeButton drop = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_drop));
                drop.setMargin(2, 5);
                // Location code 2 is the same value StoreView passes when sorting the store and
                // when opening a locked slot.
                drop.setOnTouchClickAction(new ItemOprator.Drop(ig,
                    (byte)2));
                btnArea.addChild(drop);

                ThemeButton get = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_takeout));
                get.setMargin(8, 5);
                get.setOnTouchClickAction(
                    new ItemOprator.TakeOutStore(ig));
                btnArea.addChild(get);

                addComponent(btnArea);

                // The height covers the text plus the 50-pixel button row set above.
                setHeight(rt.height() + 50);
            }
        }
    }

    /**
     * Shows the tip for the component the action was built with, ignoring the event.
     */
    static class ShowAction extends UiAction {
        public ShowAction(Component host) {
            super(host);
        }
        public void execute(Event context) {
            StoreItemTip.Instance().showItemGrid(host);
        }
    }
}
