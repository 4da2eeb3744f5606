/*
 * Draws one quality-level cell for a grow pane's seed: nothing without a seed, a red outline when
 * this level equals the seed's quality, then the matching shared plant bitmap scaled into the host
 * area.
 */
package game.ui.garden;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

class PlantSkin extends Drawable {
	private int lev;
	private GrowPane gPane;

	PlantSkin(GrowPane gp, int qualiity) {
		this.lev = qualiity;
		this.gPane = gp;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		if (gPane.plantSeed == null )
			return;
		// Images come in blocks of five per seed type, so type 2 at level 3 gives (2-1)*5+3 = 8.
		int bmIndex = ( gPane.plantSeed.getType() - 1) * 5 + lev;
		Rect area = host.actualArea();
		if (lev == gPane.plantSeed.getQualiity()) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFF0000);
			canvas.drawRect(area, paint);
		}
		if (bmIndex < GardenView.Instance.plantImage.length) {
			Bitmap bm = GardenView.Instance.plantImage[bmIndex];
			if (bm != null)
				canvas.drawBitmap(bm, null, area, null);
		}
	}
}
