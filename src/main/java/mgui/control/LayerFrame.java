/*
 * Keeps one shared full-screen container per layer, created on first request, which holds windows
 * and a priority-ordered list of screen effects. Windows join and leave through addWnd and rmvWnd;
 * the low and top frames place them by absolute position and the mid frame flows them left to
 * right. Effects added with playEffect are drawn by onRenderEffect on each call until their onPlay
 * returns true. Every access to the effect list locks on that list.
 */
package mgui.control;

import android.graphics.Canvas;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.ILayoutManager;
import mgui.control.layout.LMAbsolute;
import mgui.control.layout.LMFlow;
import mgui.drawable.ScreenEffect;

public final class LayerFrame extends UIContainer {
	public enum Layer {
		low, mid, top
	}

	private static LayerFrame lowFrame;
	private static LayerFrame midFrame;
	private static LayerFrame topFrame;

	private boolean bTransparent;

	private List<ScreenEffect> effcts;

	private LayerFrame(Layer layer, ILayoutManager lm) {
		setFillParent(true);
		setOrganized(true);
		setTouchable(false);
		setLayoutManager(lm);
		effcts = new LinkedList<ScreenEffect>();
	}

	/**
	 * Each layer's frame is built on the first call for that layer, and the same instance is
	 * returned on later calls.
	 */
	public static LayerFrame getLayerFrame(Layer layer) {
		assert (layer != null);
		LayerFrame lf = null;
		switch (layer) {
		case low:
			if (LayerFrame.lowFrame == null)
				LayerFrame.lowFrame = new LayerFrame(Layer.low,
						LMAbsolute.instance);
			lf = LayerFrame.lowFrame;
			break;
		case mid:
			if (LayerFrame.midFrame == null) {
				LayerFrame.midFrame = new LayerFrame(Layer.mid,
						LMFlow.LeftToRight_HCenter);
			}
			lf = LayerFrame.midFrame;
			break;
		case top:
			if (LayerFrame.topFrame == null) {
				LayerFrame.topFrame = new LayerFrame(Layer.top,
						LMAbsolute.instance);
			}
			lf = LayerFrame.topFrame;
			break;
		}
		return lf;

	}

	void addWnd(Window wnd) {
		addComponent(wnd);
	}

	void rmvWnd(Window wnd) {
		removeComponent(wnd);
	}

	/**
	 * Casts every child to Window, so only windows may be added to this frame.
	 */
	public void closeAllWnd() {
		for (Component c : this.originalChildren()) {
			((Window) c).close();
		}
	}

	public void closeAllWnd(List<Window> except) {
		if (except == null)
			closeAllWnd();
		else {
			for (Component c : this.originalChildren()) {
				if (!except.contains(c))
					((Window) c).close();
			}
		}
	}

	public boolean isTransparent() {
		return bTransparent;
	}

	public void setTransparent(boolean bTransparent) {
		this.bTransparent = bTransparent;
	}

	/**
	 * Keeps the list in descending priority: the new effect goes before the first entry of
	 * strictly lower priority, so it lands after existing ones of equal priority. With priorities
	 * 5, 3, 1, adding 3 stops at 1, steps back and yields 5, 3, 3, 1.
	 */
	public void playEffect(ScreenEffect eff) {
		synchronized (effcts) {
			assert (!effcts.contains(eff)) : Log.e(getClass().getName(),
					"重复播放了一个特效");
			ListIterator<ScreenEffect> iter = effcts.listIterator();
			while (iter.hasNext()) {
				ScreenEffect _ef = iter.next();
				if (_ef.getPlayPriority() < eff.getPlayPriority()) {
					iter.previous();
					iter.add(eff);
					return;
				}
			}
			effcts.add(eff);
		}
	}

	public void removeEffect(ScreenEffect eff) {
		synchronized (effcts) {
			if (!effcts.remove(eff))
				assert false;
		}
	}

	public final void onRenderEffect(Canvas canvas) {
		synchronized (effcts) {
			ListIterator<ScreenEffect> iter = effcts.listIterator();
			while (iter.hasNext()) {
				ScreenEffect eff = iter.next();
				if (eff.onPlay(canvas)) {
					iter.remove();
				}
			}
		}
	}
}
