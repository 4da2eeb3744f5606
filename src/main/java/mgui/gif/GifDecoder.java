/*
 * Reads a whole GIF stream into memory, then walks its blocks and builds one full-size ARGB Bitmap
 * per image, stored in frames along with the delay from the most recent graphic control extension.
 * All frames share one int[] screen that is updated in place, so each Bitmap shows the composed
 * canvas. Disposal modes 2 and 3 are applied after the frame's Bitmap is captured. Control values
 * set by an extension apply only to the next image and are then reset. A parse error, or a stream
 * with no images, gives STATUS_FORMAT_ERROR.
 */
package mgui.gif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import android.graphics.Bitmap;

/** GIF 解码: 把每一帧合成为完整的 Bitmap, 并记录每帧的延时(毫秒) */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	public int width;
	public int height;
	/**
	 * Filled in stream order. Frames decoded before a failure stay in the list even though the
	 * status becomes an error.
	 */
	public Vector<GifFrame> frames = new Vector<GifFrame>();

	private int status = STATUS_OK;
	private byte[] data;
	private int pos;

	// 图形控制扩展的当前值
	private int delay;
	private int dispose;
	/**
	 * -1 means no transparent colour, since decoded indexes run from 0 to 255.
	 */
	private int transIndex = -1;

	public boolean err() {
		return status != STATUS_OK;
	}

	/**
	 * Any exception maps to STATUS_FORMAT_ERROR, including running past the end of data on a
	 * truncated file.
	 */
	public int read(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0)
				bos.write(buf, 0, n);
			data = bos.toByteArray();
			decode();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		if (frames.isEmpty())
			status = STATUS_FORMAT_ERROR;
		return status;
	}

	private int u8() {
		return data[pos++] & 0xFF;
	}

	private int u16() {
		// Little-endian: the bytes 0x40 0x01 give 0x140, which is 320.
		return u8() | (u8() << 8);
	}

	private int[] colorTable(int size) {
		int[] tab = new int[size];
		for (int i = 0; i < size; ++i)
			tab[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
		return tab;
	}

	/** 读出连续的数据子块 */
	private byte[] subBlocks() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		// A zero length byte ends the run; for example 03 a b c 00 yields three bytes.
		while ((len = u8()) > 0) {
			bos.write(data, pos, len);
			pos += len;
		}
		return bos.toByteArray();
	}

	private void decode() throws IOException {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F')
			throw new IOException("not a gif");
		// Skips the six-byte signature and version to reach the logical screen width and height.
		pos = 6;
		width = u16();
		height = u16();
		int packed = u8();
		pos += 2; // 背景色与像素宽高比
		// The low three bits n give a table of 2 << n entries, so n = 7 gives 256.
		int[] globalTab = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
		int[] screen = new int[width * height];

		while (pos < data.length) {
			int code = u8();
			if (code == 0x3B) { // 结束
				break;
			} else if (code == 0x21) { // 扩展
				int label = u8();
				byte[] block = subBlocks();
				// The disposal method is in bits 2 to 4 of the first byte. The delay is in
				// hundredths of a second, so bytes 0A 00 give 100 ms. The transparent index counts
				// only when bit 0 is set.
				if (label == 0xF9 && block.length >= 4) {
					dispose = (block[0] >> 2) & 7;
					delay = ((block[1] & 0xFF) | ((block[2] & 0xFF) << 8)) * 10;
					transIndex = (block[0] & 1) != 0 ? block[3] & 0xFF : -1;
				}
			} else if (code == 0x2C) { // 图像
				readImage(screen, globalTab);
			} else {
				throw new IOException("bad block");
			}
		}
	}

	private void readImage(int[] screen, int[] globalTab) throws IOException {
		// The image descriptor comes first. A local table, flagged by bit 0x80, replaces the
		// global one for this image only.
		int ix = u16(), iy = u16(), iw = u16(), ih = u16();
		int packed = u8();
		int[] tab = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : globalTab;
		if (tab == null)
			throw new IOException("no color table");
		boolean interlace = (packed & 0x40) != 0;
		int minCodeSize = u8();
		byte[] pixels = lzw(subBlocks(), minCodeSize, iw * ih);

		// Disposal 3 needs the canvas as it was before this frame, so a copy is taken before
		// drawing.
		int[] saved = dispose == 3 ? screen.clone() : null;
		for (int i = 0; i < ih; ++i) {
			// Pixels stay in decode order; only the destination canvas row is remapped for
			// interlaced images.
			int line = interlace ? interlacedRow(i, ih) : i;
			int y = iy + line;
			if (y >= height)
				continue;
			for (int x = 0; x < iw && ix + x < width; ++x) {
				int index = pixels[i * iw + x] & 0xFF;
				// Transparent and out-of-table indexes leave the canvas pixel unchanged, so the
				// previous frame shows through.
				if (index != transIndex && index < tab.length)
					screen[y * width + ix + x] = tab[index];
			}
		}
		// The Bitmap is created before disposal, so it shows this frame; disposal only prepares
		// the canvas for the next one.
		frames.add(new GifFrame(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888), delay));

		if (dispose == 2) { // 恢复为背景(透明)
			for (int y = iy; y < iy + ih && y < height; ++y)
				for (int x = ix; x < ix + iw && x < width; ++x)
					screen[y * width + x] = 0;
		} else if (saved != null) { // 恢复为上一帧
			System.arraycopy(saved, 0, screen, 0, screen.length);
		}
		// These values belong to one image, so a later image without its own extension gets no
		// delay, no transparency and no disposal.
		transIndex = -1;
		delay = 0;
		dispose = 0;
	}

	/** 隔行扫描的第 i 行对应的图像行 */
	private static int interlacedRow(int i, int h) {
		// Passes start at rows 0, 4, 2 and 1 with steps 8, 8, 4 and 2. For h = 10, pass 0 holds
		// rows 0 and 8, so i = 2 falls into pass 1 at row 4.
		int[] start = { 0, 4, 2, 1 };
		int[] step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; ++pass) {
			int rows = (h - start[pass] + step[pass] - 1) / step[pass];
			if (i < rows)
				return start[pass] + i * step[pass];
			i -= rows;
		}
		return 0;
	}

	/** LZW 解压为颜色索引 */
	private static byte[] lzw(byte[] in, int minCodeSize, int count) {
		byte[] out = new byte[count];
		// For minCodeSize 2, clear is 4, end is 5, and the first new table entry is 6.
		int clear = 1 << minCodeSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; ++i)
			suffix[i] = (byte) i;
		int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0;
		int bits = 0, datum = 0, n = 0, bi = 0;
		while (n < count) {
			while (bits < codeSize) {
				if (bi >= in.length)
					return out;
				// Codes are packed least significant bit first, so each new byte is placed above
				// the bits still pending.
				datum |= (in[bi++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			if (old == -1) {
				// The first code after a clear is a literal and adds no table entry.
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int top = 0, cur = code;
			// A code not yet in the table must be old's string plus that string's first byte. So
			// the first byte is pushed and old is expanded in its place.
			if (code >= next) {
				stack[top++] = (byte) first;
				cur = old;
			}
			while (cur >= clear) {
				stack[top++] = suffix[cur];
				cur = prefix[cur];
			}
			first = suffix[cur] & 0xFF;
			stack[top++] = (byte) first;
			// The table stops growing at 4096 entries; later codes are still decoded against the
			// existing entries.
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				++next;
				// The code width grows by one bit when the next entry would need it, up to a
				// maximum of 12 bits.
				if (next == (1 << codeSize) && codeSize < 12)
					++codeSize;
			}
			// The stack holds the string in reverse, so popping writes it in order; count keeps
			// the output within the image size.
			while (top > 0 && n < count)
				out[n++] = stack[--top];
			old = code;
		}
		return out;
	}
}
