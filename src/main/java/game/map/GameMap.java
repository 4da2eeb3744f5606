/*
 * Base for drawable maps plus teleport points drawn with animated sprites. load prefers a data
 * file, composing its elements into one bitmap, and otherwise uses an image with the same id;
 * either way the result is an ImageMap. Teleport boxes are laid out from the map width and
 * hit-tested in map pixels.
 */
package game.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.game.app.FileTools;

import game.res.animi.CSprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GameMap {
	
	protected static final String E_PATH = "map/dat/", E_SUF = ".m", I_PATH = "map/img/", I_SUF = ".png";
	
	/**
	 * 网格尺寸 = 1 << gird_lev
	 */
	private byte gird_lev = 3;

	/**
	 * 地图尺寸
	 */
	protected short w,h;

	/**地图id*/
	protected short mapid;

	static GameMap crete(int id, Bitmap img) {
		return new ImageMap((short)id, img);
	}
	
	static GameMap crete(int id, int image_id) {
		InputStream is = FileTools.loadFile(I_PATH + image_id + I_SUF);
		if(is != null){
			Bitmap img = BitmapFactory.decodeStream(new DataInputStream(is));
			return new ImageMap((short)id, img);
		}
		else return null;
	}

	/**
	 * Returns null on a read error or a missing image.
	 */
	public static GameMap load(int map_id) {
		try {
			DataInputStream dis;
			dis = FileTools.loadFile(E_PATH + map_id + E_SUF);
			if (dis == null) {
				return GameMap.crete(map_id, map_id);
			} else {
				ElementMap gmap = new ElementMap((short) map_id);
				gmap.decodeStream(dis);
				dis.close();
				gmap.initSrcImage();
				GameMap map = new ImageMap((short)map_id, gmap.creatCache());
				gmap.release();
				return map;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public short getMapId() {
		return mapid;
	}

	private CSprite[] tpSprite;
	private byte tpCount;
	private short[] tpX;
	private short[] tpY;
	private int tpWidth = 96;
	private int tpHeight = 64;

	GameMap(short id) {
		mapid = id;
	}

	/**
	 * Lays out boxes from w, so the map size must already be set; getTp needs this called with a
	 * positive count first, since only then are the arrays built.
	 */
	public void setTp(byte tpCount) {
		this.tpCount = tpCount;
		initTp();
	}

	private void initTp() {
		if (tpCount > 0) {
			tpX = new short[tpCount];
			tpY = new short[tpCount];
			tpSprite = new CSprite[tpCount];
			// Boxes sit 5 px from the right edge, e.g. w 1000 gives x 899; one box is at y 300,
			// several are stacked 90 px apart from y 230 (230, 320, 410 for three).
			for (int i = 0; i < tpCount; i++) {
				tpX[i] = (short) (w - tpWidth - 5);
				tpSprite[i] = new CSprite(274);
				tpSprite[i].setAction(0, 0, null);
			}
			if (tpCount == 1) {
				tpY[0] = 300;
			} else {
				for (int i = 0; i < tpCount; i++) {
					tpY[i] = (short) (230 + i * 90);
				}
			}
		}
	}

	/**
	 * Returns a point 50 px inside the box's top-left corner, or null for an index past the end.
	 */
	public short[] getTp(int index) {
		return index < tpX.length ? new short[] { (short) (tpX[index] + 50),
				(short) (tpY[index] + 50) } : null;
	}

	public byte isCollidesWithTp(int x, int y) {
		if (tpCount > 0) {
			for (byte i = 0; i < tpCount; i++) {
				if (x > tpX[i] && x < tpX[i] + tpWidth && y > tpY[i]
						&& y < tpY[i] + tpHeight) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Subtracts the camera's left/top to get screen coordinates and draws at the box centre;
	 * frames advance even when the box is off screen.
	 */
	public void drawTp(Canvas g) {
		for (int i = 0; i < tpCount; i++) {
			int tx = tpX[i];
			int ty = tpY[i];
			if (Camera.instance.isIntersect(tx, ty, tx + tpWidth, ty
					+ tpHeight)) {
				tpSprite[i].paint(g, tx - Camera.instance.left + (tpWidth >> 1),
						ty - Camera.instance.top + (tpHeight >> 1),
						0, 0, null);
			}
			tpSprite[i].nextFrame(0);
		}
	}

	/**
	 * 绘地图
	 * 
	 * @param g
	 */
	public abstract void paint(Canvas g);

	/**
	 * 释放资源
	 */
	public abstract void release();

	/**
	 * 判断网格上的点是否阻挡
	 * 
	 * @return true-被阻挡,false-没有阻挡
	 */
	public boolean isBlock(int cx, int cy) {
		return false;
	}

	/**
	 * 判断像素级坐标是否阻挡
	 * 
	 * @return true-被阻挡,false-没有阻挡
	 */
	public boolean isBlockByPixel(int x, int y) {
		return false;
	}

	/**
	 * 取地图宽 以格子为单位
	 */
	public int widthByGrid() {
		// Grid level 3 means 8 px cells, so w 1000 gives 125.
		return w >> gird_lev;
	}

	public int width() {
		return w;
	}

	public int height() {
		return h;
	}

	/**
	 * 获取网格尺寸
	 */
	public int getGridSize() {
		return 1 << gird_lev;
	}
}
