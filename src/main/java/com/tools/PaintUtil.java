/*
 * Draws an integer as a row of digit images cut from one sprite strip, aligned around a point.
 * checkNum fills the shared static nums buffer with the decimal digits of the absolute value,
 * lowest digit first. drawNumWithPic reads that buffer straight after, so the two calls share
 * state and must run in that order.
 */
package com.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class PaintUtil {

	private static byte nums[] = new byte[10];
	private static int numLength = 0;
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static void checkNum(int num) {
		int temp = Math.abs(num);
		for (int i = 0; i < nums.length; i++) {
			nums[i] = -1;
		}
		numLength = 0;

		int index = 0;
		while (temp > 0) {
			nums[index] = (byte) (temp % 10);
			temp = temp / 10;
			index++;
			numLength++;
		}
		// Zero gives no loop pass, so a single 0 digit is stored here. For 407 the buffer holds
		// 7,0,4 with numLength 3.
		if (num == 0) {
			nums[index] = 0;
			numLength++;
		}
	}

	public static int drawNumWithPic(Canvas canvas, Bitmap pic, int clipX,
			int clipY, int clipW, int clipH, int x, int y, int num,
			HAlign hAlign, VAlign vAlign) {
		checkNum(num);

		int w = numLength * clipW;

		int tempX = 0;
		int tempY = 0;

		switch (hAlign) {
		case Left:
			tempX = x;
			break;
		case Center:
			tempX = x - w / 2;
			break;
		case Right:
			tempX = x - w;
			break;
		}

		switch (vAlign) {
		case Top:
			tempY = y;
			break;
		case Center:
			tempY = y - clipH / 2;
			break;
		case Bottom:
			tempY = y - clipH;
			break;
		}

		int tmpX = tempX;
		for (int i = numLength - 1; i >= 0; i--) {
			Rect rect1 = new Rect(tempX, tempY, tempX + clipW, tempY + clipH);

			// Digit d is read from clipX + d * clipW, so the strip holds the digits in order, each
			// clipW wide.
			Rect rect2 = new Rect(clipX + nums[i] * clipW, clipY, clipX + nums[i] * clipW
					+ clipW, clipY + clipH);
			canvas.drawBitmap(pic, rect2, rect1, paint);
			tempX += clipW;
		}
		return tmpX;
	}

}
