/*
 * Draws one moving convoy sprite: its image is picked by grade, it gets a random row, and its
 * horizontal position comes from the time already spent on the route. checkX() derives x from a
 * per-grade total time and ConvoyView.timeOfTypes, and paint() draws the bitmap at (x, y).
 */
package game.ui.convoy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import data.convoy.ConvoyerData;

import game.res.ResManager;

import java.util.Random;

public class Convoyer {
	
	static final short[]		Y					= {  0xcc,  375 };
	private static Random random = new Random(System.currentTimeMillis());
	
	ConvoyerData data;
	int x;
	int y;
	Bitmap img;
	int w;
	int h;

	boolean faset;
	
	Convoyer(ConvoyerData data) {
		this.data = data;
		img = ResManager.loadBitmap_ImgUi(301 + data.getType());
		// Random row from Y[0] up to Y[1] exclusive: nextInt(375 - 204) + 204 gives 204 to 374.
		y = random.nextInt(Y[1] - Y[0]) + Y[0];
		checkX();
		w = img.getWidth();
		h = img.getHeight();
	}

	void checkX() {
		int maxTime = 0;
		int tempTime = ConvoyView.timeOfTypes[data.getType()];
		switch (data.getType()) {
		case 0:
			maxTime = 600000;
			break;
		case 1:
			maxTime = 900000;
			break;
		case 2:
			maxTime = 1200000;
			break;
		case 3:
			maxTime = 1200000;
			break;
		case 4:
			maxTime = 1500000;
			break;

		default:
			break;
		}
		// Time spent equals the grade's total minus data.getTime(), divided by that grade's step;
		// for example, grade 0 with getTime 300000 and step 1000 gives x = 300.
		int time = maxTime - data.getTime();
		x = time / tempTime;
	}
	
	void paint(Canvas canvas, Paint paint) {
		canvas.drawBitmap( img, x, y, paint);
	}

}
