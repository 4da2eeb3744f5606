/* Stand-in for a phone's display surface, part of the device stand-in: see the class comment below. */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for a phone's display surface (SurfaceFlinger): Robolectric's own SurfaceView holder gives no canvas. Here
 * each SurfaceView's holder is backed by a bitmap: lockCanvas gives a Canvas on a back buffer, unlockCanvasAndPost copies
 * it to the front buffer (what the screen shows). The device (Device) calls create/destroy as a phone's window manager
 * does when the view's window is shown or hidden.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** A SurfaceHolder drawing into bitmaps. */
	public static class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		private int fixedW, fixedH;
		private Bitmap back, front;
		private Canvas frontCanvas;
		private boolean locked;
		private int frames;

		@Override
		public void addCallback(Callback callback) {
			if (!callbacks.contains(callback))
				callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		/**
		 * isCreating always gives false in this stub, while Android's holder gives true during the
		 * surfaceCreated callbacks.
		 */
		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
			fixedW = width;
			fixedH = height;
		}

		@Override
		public void setSizeFromLayout() {
			fixedW = fixedH = 0;
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		/** Creates the surface (the fixed size, else the view's size) and tells the callbacks, as a phone does. */
		public void create(int viewW, int viewH) {
			int w = fixedW > 0 ? fixedW : viewW, h = fixedH > 0 ? fixedH : viewH;
			synchronized (this) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				frontCanvas = new Canvas(front);
			}
			for (Callback c : callbacks)
				c.surfaceCreated(this);
			for (Callback c : callbacks)
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
		}

		/** Tells the callbacks and drops the surface; a drawing thread gets no canvas afterwards. */
		public void destroy() {
			for (Callback c : callbacks)
				c.surfaceDestroyed(this);
			synchronized (this) {
				back = null;
			}
		}

		public synchronized boolean isCreated() {
			return back != null;
		}

		/** Frames posted so far. */
		public synchronized int frames() {
			return frames;
		}

		/** A copy of what the screen shows, or null when there is no surface. */
		public synchronized Bitmap snapshot() {
			return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		/**
		 * The dirty rectangle is ignored and the whole back bitmap is drawn on, whereas Android
		 * may set it to the area that must be redrawn.
		 */
		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			if (back == null || locked)
				return null;
			locked = true;
			return new Canvas(back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			if (!locked)
				throw new IllegalStateException("surface was not locked");
			locked = false;
			if (back != null) {
				frontCanvas.drawBitmap(back, 0, 0, null);
				frames++;
			}
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			return back == null ? new Rect() : new Rect(0, 0, back.getWidth(), back.getHeight());
		}

		/**
		 * getSurface always gives null in this stub, unlike Android, whose holder gives the view's
		 * Surface.
		 */
		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
