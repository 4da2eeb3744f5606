/*
 * Copies one sw×sh region of a bitmap onto a canvas at (x, y), optionally rotated or mirrored
 * about (x, y), saving and restoring the canvas state around each call.
 */
package game.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

//图片旋转辅助类
public class BitmapDrawer {
	
	public static final int TRANS_NONE = 0;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;
	public static final int FLAG_FLIP_X = 2;
	public static final int FLAG_FLIP_Y = 1;
	public static final int FLAG_MROT270 = 4;

	public static void drawRegion(Canvas canvas, Bitmap img, int x,
			int y, int sx, int sy, int sw, int sh, int rot) {
		canvas.save();
		
		int ix = 0, iy = 0;
		
		// ix/iy shift the clip so the transformed region lands right of and below (x, y); e.g.
		// ROT90 with iy = sh clips (x, y-sh)-(x+sw, y), which a 90° turn about (x, y) maps to (x,
		// y)-(x+sh, y+sw). Unlisted values draw untransformed.
		switch (rot) {
		
			case TRANS_NONE:
				break;			
			case TRANS_ROT90:
				canvas.rotate(90, x, y);
				iy = sh;
				break;
			case TRANS_ROT180:
				canvas.rotate(180, x, y);
				iy = sh;
				ix = sw;
				break;
			case TRANS_ROT270:
				canvas.rotate(270, x, y);
				ix = sw;
				break;
			case TRANS_MIRROR_ROT90:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(270, x, y);
				ix = sw;
				iy = sh;
				break;
			case FLAG_FLIP_X:
				canvas.scale(-1, 1, x, y);
				ix = sw;
				break;
			case FLAG_FLIP_Y:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(180, x, y);
				iy = sh;
				break;
			case FLAG_MROT270:
				canvas.scale(-1, 1, x, y);
				canvas.rotate(90, x, y);
				break;
			
		}

		canvas.clipRect(x - ix, y - iy, x - ix + sw, y - iy + sh);
		if(img!=null)canvas.drawBitmap(img, x - ix - sx, y - iy - sy,
				null);
		canvas.restore();
	}
}
