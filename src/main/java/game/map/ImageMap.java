/*
 * Map drawn from a single bitmap scrolled by the shared Camera.
 */
package game.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

class ImageMap extends GameMap {
	private Rect rectCache;
	private Bitmap mBitmap = null;
	
	ImageMap(short id, Bitmap img) {
		super(id);
		rectCache = new Rect();
	
		mBitmap = img;
		
		// Size is raised to at least the camera size, so Camera.setTo's clamping stays inside the
		// map; the camera must be initialized first.
		w = (short) img.getWidth();
		if (w < Camera.instance.camera_w) {
			w = Camera.instance.camera_w;
		}
		h = (short) img.getHeight();
		if (h < Camera.instance.camera_h) {
			h = Camera.instance.camera_h;
		}
	}
	
	public void paint(Canvas canvas) {
		Camera c = Camera.instance;
		if (mBitmap != null) {
			// A bitmap narrower than the camera is stretched to the screen; otherwise it is drawn
			// offset by the camera inside the screen clip, and the old clip restored.
			if (c.camera_w > mBitmap.getWidth())
				canvas.drawBitmap(mBitmap, null, c.screenRect, null);
			else {
				canvas.getClipBounds(rectCache);
				canvas.clipRect(c.screenRect, Region.Op.REPLACE);
				canvas.drawBitmap(mBitmap, 0 - c.left, 0 - c.top, null);
				canvas.clipRect(rectCache, Region.Op.REPLACE);
			}
		}
	}

	public void release() {
		mBitmap = null;
	}
}
