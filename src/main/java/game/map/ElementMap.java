/*
 * Reads a layered map description from a stream and flattens it into one bitmap. The stream holds
 * image ids, modules (rectangles within those images), frames (lists of placed, transformed
 * modules) and elements (frames placed on the map). GameMap.load calls decodeStream, initSrcImage,
 * creatCache and release in that order: creatCache needs the decoded arrays and loaded images, and
 * release drops them once the bitmap exists.
 */
package game.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.game.app.FileTools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// 单位地图元素结构
final class ElementMap extends GameMap {

	/**
	 * Ids of the source images; each module picks one of them through moduleImage.
	 */
	private short[] imgIDs;

	private short moduleCount;
	private byte[] moduleImage;
	private short[] moduleX;
	private short[] moduleY;
	private short[] moduleWidth;
	private short[] moduleHeight;

	private byte[] frameModuleCount;
	private short[][] frameModuleIndex;
	private short[][] frameX;
	private short[][] frameY;
	private byte[][] frameRot;

	private short elementCount;
	private byte[] elementIndex;
	private short[] elementX;
	private short[] elementY;

	ElementMap(short id) {
		super(id);
	}

	/**
	 * Width and height come first and later size the cache bitmap.
	 */
	void decodeStream(DataInputStream dis) throws IOException {
		w = dis.readShort();
		h = dis.readShort();
		readData(dis);
	}

	private void readData(DataInputStream dis) throws IOException {
		// When there is no layer, only an empty imgIDs is set; elementCount stays 0, so the
		// other arrays are never used.
		boolean bHadLayer = dis.readBoolean();

		if (bHadLayer) {
			// 读取资源id列表
			imgIDs = new short[dis.readByte() & 0xFF];
			for (int i = 0; i < imgIDs.length; i++) {
				imgIDs[i] = dis.readShort();
			}

			// 读取模块 结构1
			moduleCount = dis.readShort();
			moduleImage = new byte[moduleCount];
			moduleX = new short[moduleCount];
			moduleY = new short[moduleCount];
			moduleWidth = new short[moduleCount];
			moduleHeight = new short[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				moduleImage[i] = dis.readByte();
				moduleX[i] = dis.readShort();
				moduleY[i] = dis.readShort();
				moduleWidth[i] = dis.readShort();
				moduleHeight[i] = dis.readShort();
			}

			// 读取帧 结构2
			final short frameCount = dis.readShort();
			frameModuleCount = new byte[frameCount];
			frameModuleIndex = new short[frameCount][];
			frameX = new short[frameCount][];
			frameY = new short[frameCount][];
			frameRot = new byte[frameCount][];

			// Each frame lists its modules, each with an offset and a transform code passed on to
			// BitmapDrawer.drawRegion.
			for (int i = 0; i < frameCount; i++) {
				short fc = (short) (dis.readByte() & 0xFF);
				frameModuleCount[i] = (byte) fc;
				frameModuleIndex[i] = new short[fc];
				frameX[i] = new short[fc];
				frameY[i] = new short[fc];
				frameRot[i] = new byte[fc];

				for (int j = 0; j < fc; j++) {
					frameModuleIndex[i][j] = dis.readShort();
					frameX[i][j] = dis.readShort();
					frameY[i][j] = dis.readShort();
					frameRot[i][j] = dis.readByte();
				}
			}

			// 读取地图元素信息 结构3
			elementCount = dis.readShort();
			elementIndex = new byte[elementCount];
			elementX = new short[elementCount];
			elementY = new short[elementCount];
			// Each element names a frame by index and places it at (elementX, elementY).
			for (int i = 0; i < elementCount; i++) {
				elementIndex[i] = dis.readByte();
				elementX[i] = dis.readShort();
				elementY[i] = dis.readShort();
			}
			return;
		}
		imgIDs = new short[0];
	}

	private Bitmap[] srcImgs;

	/**
	 * Returns at once if images are already loaded. A missing file leaves a null slot, and
	 * drawRegion then draws nothing for modules using it.
	 */
	public void initSrcImage() {
		if (srcImgs != null)
			return;
		srcImgs = new Bitmap[imgIDs.length];
		InputStream is;
		for (int i = 0; i < imgIDs.length; i++) {
			is = FileTools.loadFile(I_PATH + imgIDs[i] + I_SUF);

			if (is != null)
				srcImgs[i] = BitmapFactory
						.decodeStream(new DataInputStream(is));
		}
	}

	/**
	 * Draws nothing; this map is only shown through the bitmap creatCache returns.
	 */
	@Override
	public void paint(Canvas canvas) {

	}

	@Override
	public void release() {
		srcImgs = null;
		imgIDs = null;
		moduleX = null;
		moduleY = null;
		moduleWidth = null;
		moduleHeight = null;
		moduleWidth = null;
		moduleHeight = null;
		moduleImage = null;
		frameModuleCount = null;
		frameModuleIndex = null;
		frameX = null;
		frameY = null;
		frameRot = null;
		elementIndex = null;
		elementX = null;
		elementY = null;
	}

	/**
	 * Draws every element into a new w×h ARGB_8888 bitmap, taking each module's source rectangle
	 * from the module tables.
	 */
	public Bitmap creatCache() {
		Bitmap cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(cache);

		for (int k = 0; k < elementCount; k++) {
			final short ei = elementIndex[k];
			final short ex = elementX[k];
			final short ey = elementY[k];

			final short mc = frameModuleCount[ei];
			canvas.save();

			for (byte j = 0; j < mc; j++) {
				final int mi = frameModuleIndex[ei][j];

				// Position is element position plus the module's frame offset, e.g. element at
				// (100, 40) with offset (-8, 12) draws at (92, 52).
				final int dx = ex + frameX[ei][j];
				final int dy = ey + frameY[ei][j];
				final int sw = moduleWidth[mi];
				final int sh = moduleHeight[mi];

				Bitmap img = srcImgs[moduleImage[mi]];
				int sx = moduleX[mi];
				int sy = moduleY[mi];
				BitmapDrawer.drawRegion(canvas, img, dx, dy, sx, sy, sw,
						sh, frameRot[ei][j]);
			}
		}
		return cache;
	}
}
