/*
 * A top-level container shown by adding itself to the LayerFrame of its layer and hidden by
 * removing itself. open and close are guarded by the active flag and by the
 * prepareOpen/prepareClose vetoes, with the onOpened/onClosed hooks running after the frame
 * changes. Changing the layer of an open window closes it and reopens it on the new layer. A modal
 * window consumes each touch-down after its children have seen it.
 */
package mgui.control;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.UIContainer;
import mgui.control.layout.ILayoutManager;
import mgui.control.layout.LMAbsolute;

public class Window extends UIContainer {

 /**
  * The triggering event, when present, is consumed before closing, and close may still be vetoed
  * by prepareClose.
  */
 protected final IAction closeWndAction = new IAction(){
     @Override
     public void execute(Event context) {
         if(context!=null)
            context.consume();
         Window.this.close();
     }
 };

    private boolean bModal;
    private boolean isActived;
    private LayerFrame.Layer layer;

    public Window(LayerFrame.Layer layer, ILayoutManager lm) {
        setLayoutManager(lm);
        this.layer = layer;
    }

    public Window() {
        this(LayerFrame.Layer.low, LMAbsolute.instance);
    }

    public final boolean isModal() {
        return bModal;
    }

    public final void setModal(boolean value) {
        bModal = value;
    }

    public final boolean isAlwaysOnTop() {
        return layer == LayerFrame.Layer.top;
    }

    public final void setAlwaysOnTop(boolean value) {
        // False puts the window back on the default low layer.
        setLayer(value ? LayerFrame.Layer.top : LayerFrame.Layer.low);
    }

    public final void setLayer(LayerFrame.Layer layer) {
        // If prepareClose vetoes the close, the window stays open and the layer is left unchanged.
        if (isActived) {
            close();
            if (isActived)
                return;
            this.layer = layer;
            open();
        } else
            this.layer = layer;
    }

    /**
     * Overrides return false to cancel an open, leaving the window inactive.
     */
    public boolean prepareOpen() {
        return true;
    }

    public final void open() {
        if (isActived)
            return;

        if (prepareOpen()) {
            LayerFrame.getLayerFrame(layer).addWnd(this);
            isActived = true;
            onOpened();
        }
    }

    protected void onOpened() {
    }

    public boolean prepareClose() {
        return true;
    }

    public final void close() {
        if (!isActived || !prepareClose())
            return;

        // This removes the window from its current layer's frame, so the layer must only change
        // while open through setLayer.
        LayerFrame.getLayerFrame(layer).rmvWnd(this);
        isActived = false;

        onClosed();
    }

    protected void onClosed() {
    }

    public final void open(boolean modal) {
        // The modal flag is updated even when the window is already open and open() returns early.
        setModal(modal);
        open();
    }

    @Override
    public void dispatchTouchDown(TouchEvent e) {
        // Children handle the touch first; only afterwards does a modal window consume it.
        super.dispatchTouchDown(e);

        //模态窗口时消费该事件
        if (bModal)
            e.consume();
    }

    public final boolean isActive() {
        return isActived;
    }
}
