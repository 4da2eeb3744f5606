/*
 * Base class for mid-layer dialogs that coordinates their opening and closing with other windows.
 * Opening runs initialize once, closes the other mid-layer windows except those registered as
 * coexisting, and then refreshes. Closing also closes every active window registered as a
 * follower. Subclasses override initialize and refresh, and can bind refreshAction to controls to
 * run refresh again.
 */
package com.game.wnd;

import game.control.ThemeDialog;

import java.util.LinkedList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.LayerFrame;
import mgui.control.Window;

/* 功能模块视图的基类。 */
public class GameModuleView extends ThemeDialog
{
    // 共存视图列表，打开本视图时传给 closeAllWnd
    private List<Window> coexistViews = null;

    // 从属视图，关闭本视图时将一起被关闭
    private List<Window> followViews = null;
    
    // 标识是否初始化过
    private boolean bHadInitialize = false;

    // 通用的刷新命令
    protected final IAction refreshAction = new IAction()
    {
        @Override
        public void execute(Event context)
        {
            refresh();
        }
    };

    public GameModuleView(int style)
    {
        super(style);
        setLayer(LayerFrame.Layer.mid);
        setMargin(8, 0);
        setTouchable(true);
    }

    public GameModuleView()
    {
        this(3);
    }

    public final void addCoexistView(GameModuleView wnd)
    {
        assert wnd != null;
        if (coexistViews == null)
        {
            coexistViews = new LinkedList<Window>();
        }
        coexistViews.add(wnd);
    }

    /**
     * Requires an earlier addCoexistView, because the list is only created there.
     */
    public final void rmvCoexistView(GameModuleView wnd)
    {
        assert wnd != null;
        coexistViews.remove(wnd);
    }

    public final void addFollowView(GameModuleView wnd)
    {
        assert wnd != null;
        if (followViews == null)
        {
            followViews = new LinkedList<Window>();
        }
        followViews.add(wnd);
    }

    /**
     * Like rmvCoexistView, this needs an earlier addFollowView to have created the list.
     */
    public final void rmvFollowView(GameModuleView wnd)
    {
        assert wnd != null;
        followViews.remove(wnd);
    }

    // 初始化视图内部数据，在首次弹出视图时自动调用
    protected void initialize()
    {
    }

    // 刷新视图内部数据，在弹出视图时自动调用
    protected void refresh()
    {

    }

    @Override
    public boolean prepareOpen()
    {
        // The flag limits initialize to the first open, while refresh below runs on every open.
        if (!bHadInitialize)
        {
            bHadInitialize = true;
            initialize();
        }
        // 关闭mid层的窗口，coexistViews 作为参数传入
        LayerFrame.getLayerFrame(LayerFrame.Layer.mid).closeAllWnd(
                coexistViews);
        refresh();
        return true;
    }

    @Override
    public boolean prepareClose()
    {
        // Returns true in every case, so closing is never blocked; it only closes the active
        // followers first.
        if (followViews != null)
        {
            for (Window wnd : followViews)
            {
                if (wnd.isActive())
                {
                    wnd.close();
                }
            }
            return true;
        }
        return true;
    }
}
