/*
 * Draws one rectangle cut from a bitmap at a point, using one of eight flip or rotate transforms.
 * setCutXY sets the cut origin, and setImage fills in a zero width or height from the bitmap size,
 * so the origin must be set before the image. onDrawer clips the canvas to the target rectangle
 * and draws the whole bitmap through an offset or matrix, so only the cut shows. It then restores
 * the earlier clip. The Matrix, the float arrays and the saved clip are static and rewritten on
 * each draw, so every instance shares them.
 */
package game.res.animi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

final class CMDL{

	private short cut_x,cut_y,cut_w,cut_h;

	private Bitmap bitmap = null;

	/**
	 * Shared by all instances; its values are set immediately before each draw.
	 */
	private final static Matrix mMatrix = new Matrix();
	
	/**
	 * Each array is a row-major 3x3 matrix in the form Matrix.setValues takes. Entries 2 and 5 are
	 * the x and y translation, which onDrawer overwrites on every draw.
	 */
	static final float[] MXV_FLIP_Y = {1,0,0,
										0,-1,0,
										0,0,1};
	
	static final float[] MXV_FLIP_X = {-1,0,0, //x对称
										0,1,0,
										0,0,1};
	
	static final float[] MXV_ROT180 = {-1,0,0,
										0,-1,0,
										0,0,1};
	
	static final float[] MXV_M_R270= {-0.0f,1,0,
										1,0,0,
										0,0,1};
	
	
	static final float[] MXV_ROT90 = {0,-1,0,// 逆时针旋转90度== 顺时针旋转270度
				   						1,0,0,
				   						0,0,1};
	
	
	static final float[] MXV_ROT270 = {0,1,0,// 逆时针旋转270 度== 顺时针旋转90度
										-1,0,0,
										0,0,1};
	
	static final float[] MXV_M_R90 = {0,-1,0,
										-1,0,0,
										0,0,1};
	
	
	static final float[] MXV_R270_M = {-0.0f,-1,0,
										-1,0,0,
										0,0,1};
	
	static final float[] MXV_R90_M ={0,1,0,
										1,0,0,
										0,0,1}; 	
	
	CMDL(){}

	void free(){
		bitmap=null; 
	}

	void setCutXY(short cx,short cy)	{
		cut_x=cx;cut_y=cy;
	}

	void setCutWH(short cw,short ch)	{
		cut_w=cw;cut_h=ch;
	}

	int width() { return cut_w;}

	int height(){ return cut_h;}

	/**
	 * Example: a bitmap 100 wide with cut_x 20 and cut_w 0 gives cut_w 80.
	 */
	void setImage(Bitmap newImg){
		bitmap = newImg;
		if (bitmap != null) {
			if (cut_w == 0) {
				cut_w = (short) (bitmap.getWidth() - cut_x);
			}
			if (cut_h == 0) {
				cut_h = (short) (bitmap.getHeight() - cut_y);
			}
		}
	}

	/**
	 * Holds the canvas clip from before the draw so it can be restored afterwards.
	 */
	private static final Rect savaClip = new Rect();
	
	void onDrawer(Canvas canvas,int xt,int yt,int transf) {
		assert bitmap != null : Log.e(this.toString(), "bitmap == null, maybe had't call init");	
		canvas.getClipBounds(savaClip);
		switch (transf) {
		case 0: {
			canvas.clipRect(xt, yt, cut_w + xt, cut_h + yt);
			// Offsetting by the cut origin places pixel (cut_x, cut_y) at (xt, yt), and the clip
			// hides the rest of the bitmap.
			canvas.drawBitmap(bitmap, xt - cut_x, yt - cut_y, null);
		}
			break;

		case 1: {
			// Maps y to yt + cut_y - y, so row cut_y lands at yt and the cut extends up to yt -
			// cut_h, matching the clip.
			MXV_FLIP_Y[2] = xt - cut_x;
			MXV_FLIP_Y[5] = yt + cut_y;
			mMatrix.setValues(MXV_FLIP_Y);
			canvas.clipRect(xt, yt - cut_h, cut_w + xt, yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 2: {
			MXV_FLIP_X[2] = xt + cut_x;
			MXV_FLIP_X[5] = yt - cut_y;
			mMatrix.setValues(MXV_FLIP_X);			
			canvas.clipRect(xt - cut_w, yt, xt, cut_h + yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 3: {
			MXV_ROT180[2] = xt + cut_x;
			MXV_ROT180[5] = yt + cut_y;
			mMatrix.setValues(MXV_ROT180);
			canvas.clipRect(xt - cut_w, yt - cut_h, xt, yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 4: {
			// With this matrix, x' = y + xt - cut_y and y' = x + yt - cut_x. The axes swap, so the
			// clip is cut_h wide and cut_w tall.
			MXV_M_R270[2] = xt - cut_y;
			MXV_M_R270[5] = yt - cut_x;
			mMatrix.setValues(MXV_M_R270);			
			canvas.clipRect(xt, yt, cut_h + xt, cut_w + yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 5: {
			MXV_ROT90[2] = xt + cut_y;
			MXV_ROT90[5] = yt - cut_x;
			mMatrix.setValues(MXV_ROT90);
			canvas.clipRect(xt - cut_h, yt, xt, cut_w + yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 6: {
			MXV_ROT270[2] = xt - cut_y;
			MXV_ROT270[5] = yt + cut_x;
			mMatrix.setValues(MXV_ROT270);
			canvas.clipRect(xt, yt - cut_w, cut_h + xt, yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		case 7: {
			MXV_M_R90[2] = xt + cut_y;
			MXV_M_R90[5] = yt + cut_x;
			mMatrix.setValues(MXV_M_R90);
			canvas.clipRect(xt - cut_h, yt - cut_w, xt, yt);
			canvas.drawBitmap(bitmap, mMatrix, null);
		}
			break;

		default:
			break;
		}
		// REPLACE puts back exactly the clip saved before the draw, undoing the narrowing clipRect
		// above.
		canvas.clipRect(savaClip, Region.Op.REPLACE);
	}
}
