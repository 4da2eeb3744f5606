/*
 * Holds the single shared view rectangle over the current map: initCamera sets its size, showMap
 * records the map bounds and resets the view, and setTo centres it on a point while clamping it
 * inside the map.
 */
package game.map;

import android.graphics.Rect;

public class Camera {
	public static final Camera instance = new Camera();

	int map_w, map_h;
	short camera_w, camera_h;
	int left, right, top, bottom;

	Rect screenRect = new Rect();

	public void initCamera(int w, int h) {
		camera_w = (short) w;
		camera_h = (short) h;
		left = 0;
		top = 0;
		right = camera_w;
		bottom = camera_h;
		screenRect.set(0, 0, w, h);
	}

	public int left() {
		return left;
	}

	public int top() {
		return top;
	}

	public void showMap(GameMap m) {
		map_w = m.w;
		map_h = m.h;
		setTo(0, 0);
	}

	public void moveTo(int c_x, int c_y) {
		setTo(c_x, c_y);
	}

	/**
	 * Centres on (c_x, c_y) and clamps to the map edges; e.g. camera_w 800, map_w 1000, c_x 900
	 * gives x2 1300 > 1000, so right = 1000 and left = 200.
	 */
	public void setTo(int c_x, int c_y) {
		int x1 = c_x - (camera_w >> 1);
		int y1 = c_y - (camera_h >> 1);
		int x2 = c_x + (camera_w >> 1);
		int y2 = c_y + (camera_h >> 1);

		if (x1 < 0) {
			left = 0;
			right = camera_w;
		} else if (x2 > map_w) {
			right = map_w;
			left = right - camera_w;
		} else {
			left = x1;
			right = x2;
		}

		if (y1 < 0) {
			top = 0;
			bottom = camera_h;
		} else if (y2 > map_h) {
			bottom = map_h;
			top = bottom - camera_h;
		} else {
			top = y1;
			bottom = y2;
		}
	}

	/**
	 * Comparisons are strict, so a rectangle that only touches an edge of the view does not count.
	 */
	public boolean isIntersect(int left, int top, int right, int bottom) {
		return this.left < right && left < this.right && this.top < bottom
				&& top < this.bottom;
	}

	private int stopMapWidth;

	public int getStopMapWidth() {
		return stopMapWidth;
	}

	public void setStopMapWidth(int stopMapWidth) {
		this.stopMapWidth = stopMapWidth;
	}
}
