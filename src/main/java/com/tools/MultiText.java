/*
 * Turns a marked-up string into styled text parts, wraps them to a pixel width and draws them line
 * by line on an Android Canvas. parse splits the input on "/m" and turns each piece into parts
 * with stringToMultiText, which reads <COL=…|…>, <ID=…|…|…>, <IMG=…|…> and <ICO=…> tags. It then
 * joins the pieces with plus and strips escape characters; format rebuilds the parts so they fit
 * the width, and parsePosition marks centred runs. Parts live in parallel arrays indexed by part,
 * and linesIndex records which part starts each line; drawing and measuring walk from that start
 * to the next part flagged as a new line. A focus index over ID parts can be moved by the caller,
 * and while it is shown it hides the parts around it.
 */
package com.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.game.app.GameApp;
import com.game.app.R;

import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class MultiText {

	/**
	 * Parallel per-part arrays, all sized to the capacity given to the constructor; only the first
	 * partsCount entries are filled.
	 */
	private String[] partsText;
	private byte[] partsType;
	/**
	 * For COL parts the ARGB colour, for ID, IMG and ICO parts the first number from the tag, and
	 * -1 for plain text.
	 */
	private int[] partsInt1;
	/**
	 * Second number of an ID tag; initFocus treats a value above 0 as focusable.
	 */
	private int[] partsInt2;
	private int[] partsInt3;
	/**
	 * X offset from the line's left edge, assigned by format and used when the part is not
	 * centred.
	 */
	private int[] partsOffX;
	/**
	 * True when the part begins a new display line; drawing and measuring a line stop at the next
	 * part with this flag.
	 */
	private boolean[] partsNewLine;
	private byte[] partsPosition;
	/**
	 * Counts filled parts; the constructor uses its argument only as array capacity and then
	 * resets this to 0.
	 */
	private int partsCount; 
	/**
	 * linesIndex[k] is the part index where line k starts; the first lineCount entries are valid.
	 */
	private int[] linesIndex;
	private int lineCount;
	/**
	 * Wrap width given to parse; drawLine centres lines within it.
	 */
	private int lineWidth;
	/**
	 * Anti-aliased paint whose text size parse sets; getPartLength measures with it, and its
	 * colour is changed for each part drawn.
	 */
	private Paint paint;
	/**
	 * -1 means no focus; otherwise the index of the focused ID part.
	 */
	private int partFocusIndex = -1;
	private boolean isDrawFocus;
	private boolean isItem;
	// 動畫開始時間
	private long mMovieStart;

	/**
	 * A delimiter preceded by this character is skipped by indexOf; removeEscapeChar later deletes
	 * the character from part text.
	 */
	public static final char ESCAPE_CHAR = '&';

	private static final byte POSITION_LEFT = 0;

	private static final byte POSITION_HCENTER = 1;
	/**
	 * Prefix on a part's text that makes parsePosition centre that part and the rest of its line.
	 */
	public static final String HCENTER = "/c";
	public static final String STR_ENTER = "/m";

	/**
	 * Part types stored in partsType; plain text parts use -1 instead.
	 */
	private static final byte MASK_COLOR = 0;
	private static final byte MASK_ID = 1;
	private static final byte MASK_IMG = 2;
	private static final byte MASK_ICON = 3;

	// 金幣類型
	private static final byte IMG_GOLD = 0;
	private static final byte IMG_SILVER = 1;
	private static final byte IMG_COPPER = 2;
	private static final byte IMG_JINQUAN = 3;
	private static final byte IMG_YUANBAO = 4;

	/**
	 * Delimiters of each tag, searched in this order by indexOf, which stores the found positions
	 * in indexOfMatches at the same index.
	 */
	private static final String[] COLOR_MATCHES = new String[] { "<COL=", "|", ">" };
	private static final String[] ID_MATCHES = new String[] { "<ID=", "|", "|", ">" };

	private static final String[] IMG_MATCHES = new String[] { "<IMG=", "|", ">" };

	public static final String[] CHAT_ICON = { "<ICO="
		, ">" };
	/**
	 * Shared scratch space: indexOf fills it and the parseMask call right after reads it. Because
	 * it is static, two threads parsing at once would mix their positions.
	 */
	private static int[] indexOfMatches = new int[4];

	/**
	 * Allocates every per-part array at the given capacity; parse, plus, format and
	 * stringToMultiText create instances this way and fill them through addLine.
	 */
	private MultiText(int partsCount) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.partsCount = partsCount;

		partsText = new String[partsCount];
		partsType = new byte[partsCount];
		partsInt1 = new int[partsCount];
		partsInt2 = new int[partsCount];
		partsInt3 = new int[partsCount];
		partsOffX = new int[partsCount];
		partsNewLine = new boolean[partsCount];
		partsPosition = new byte[partsCount];
		this.linesIndex = new int[partsCount];

		this.partsCount = 0;
		this.lineCount = 0;
	}

	private void addLine(String text, byte type, int int1, int int2, int offX,
			boolean newLine) {
		partsText[partsCount] = text;
		partsType[partsCount] = type;
		partsInt1[partsCount] = int1;
		partsInt2[partsCount] = int2;
		partsInt3[partsCount] = 0;
		partsOffX[partsCount] = offX;
		partsNewLine[partsCount] = newLine;
		if (newLine || lineCount == 0) {
			linesIndex[lineCount] = partsCount;
			lineCount++;
		}
		partsCount++;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void drawLine(Canvas g, int lineindex, int x, int y, int defaultcolor) {
		int linebegin = linesIndex[lineindex];
		int cx = x + ((lineWidth - getLineLength(lineindex)) >> 1);
		for (int i = linebegin; i < partsCount; i++) {
			if ((i == linebegin) || (partsNewLine[i] == false)) {
				byte parttype = partsType[i];
				String str = partsText[i];
				
				int tx;
				HAlign hAlign;
				VAlign vAlign;
				
				if (partsPosition[i] == POSITION_HCENTER) {
					tx = cx;
					cx += getPartLength(i);
					hAlign = HAlign.Left;
					vAlign = VAlign.Top;
				} else {
					tx = x + partsOffX[i];
					hAlign = HAlign.Left;
					vAlign = VAlign.Top;
				}

				// With isItem set, only the part whose overall index is 2 gets underline and skew,
				// and both are reset right after so later parts draw plain.
				if (isItem && parttype == MASK_COLOR) {
					//超連接
					paint.setColor(partsInt1[i]);
					if (i == 2) {
						paint.setUnderlineText(true);
						paint.setTextSkewX(-0.5f);
					}
					TextDrawer.drawText(g, str, tx, y, hAlign, vAlign, paint);
					if (i == 2) {
						paint.setUnderlineText(false);
						paint.setTextSkewX(0f);
					}
				} else if (parttype == MASK_COLOR) {
					// 普通文、有顏色文本
					paint.setColor(partsInt1[i]);
					TextDrawer.drawText(g, str, tx, y, hAlign, vAlign, paint);
				} else if (parttype == MASK_ID) {
					// 有ID文本
					// 顏色種類
					int colortype = partsInt1[i];
					// The top byte of the ID colour word selects whether the low 24 bits are used;
					// any other top byte draws opaque black.
					int t1 = (colortype & 0xff000000) >> 24;
					int color = 0xff000000;
					if (t1 == 0x63 || t1 == 0x62) {
						color = colortype | 0xff000000;
					}

					// 焦點附近的部分不畫
					int t = 0;
					// Only ID parts are hidden around the focus: with partFocusIndex 5, parts 4, 5
					// and 6 are skipped. With no focus, or with isDrawFocus false, every ID part
					// is drawn.
					if (partFocusIndex != -1 && isDrawFocus
							&& !(((t = partFocusIndex - i) <= 1) & (t >= -1))) {
						paint.setColor(color);
						TextDrawer.drawText(g, str, tx, y, hAlign, vAlign, paint);
					} else if (partFocusIndex == -1 || !isDrawFocus) {
						paint.setColor(color);
						TextDrawer.drawText(g, str, tx, y, hAlign, vAlign, paint);
					}
				} else if (parttype == MASK_ICON) {// 画gif
					// Icon parts draw nothing here; the first one reached only records the
					// animation start time.
					long now = SystemClock.uptimeMillis();
					if (mMovieStart == 0) { // first time
						mMovieStart = now;
					}
				} else if (parttype == MASK_IMG) {
					// 不畫直接加内容
				} else {
					// Plain parts (type -1) take the caller's default colour.
					paint.setColor(defaultcolor);
					TextDrawer.drawText(g, str, tx, y, hAlign, vAlign, paint);
				}
			} else {
				break;
			}
		}
	}

	public int draw(Canvas g, int x, int y, int lineoff, int linecount,
			int deltay, int defaultcolor) {
		for (int i = lineoff; i < lineoff + linecount && i < lineCount; i++) {
			drawLine(g, i, x, y, defaultcolor);
			y = y + deltay;
		}
		return y;
	}

	public int draw(Canvas g, int x, int y, int deltay, int defaultcolor) {
		return draw(g, x, y, 0, getLineCount(), deltay, defaultcolor);
	}

	public void setItem(boolean isItem) {
		this.isItem = isItem;
	}

	/**
	 * The order of steps matters: escape characters must survive until stringToMultiText has
	 * matched tags, and parsePosition works on the wrapped parts that format returns. A separate
	 * paint of the same size measures characters during format. An empty string yields an instance
	 * with no parts and zero lines.
	 */
	public static MultiText parse(String str, int fontSize, int pw) {
		Paint _paint = new Paint();
		_paint.setTextSize(fontSize);
		String[] strlines = split(str, STR_ENTER);
		MultiText mt = null;
		MultiText mt1;
		// split returns no pieces only for an empty string, so mt is non-null inside this branch.
		if (strlines.length > 0) {
			for (int i = 0; i < strlines.length; i++) {
				MultiText _mt = stringToMultiText(strlines[i]);
				mt = plus(mt, _mt);
			}
			mt.removeEscapeChar();
			mt1 = mt.format(_paint, pw);
			mt1.parsePosition();
			mt1.lineWidth = pw;
			mt1.paint.setTextSize(fontSize);
		} else {
			mt1 = new MultiText(0);
			mt1.paint.setTextSize(fontSize);
		}
		return mt1;
	}

	/**
	 * Finds parts whose text starts with "/c", removes the prefix and marks that part as centred.
	 * Each later part up to the next line start is marked too. A "/c" anywhere else in a part's
	 * text is left as is.
	 */
	private void parsePosition() {
		for (int i = 0; i < partsCount; i++) {
			if (partsText[i].length() < HCENTER.length()) {
				continue;
			}
			boolean equal = true;
			for (int j = 0, jsize = HCENTER.length(); j < jsize; j++) {
				if (partsText[i].charAt(j) != HCENTER.charAt(j)) {
					equal = false;
					break;
				}
			}
			if (equal) {
				partsText[i] = partsText[i].substring(HCENTER.length());
				partsPosition[i] = POSITION_HCENTER;
				for (int j = i + 1; (j < partsCount) && !partsNewLine[j]; j++) {
					partsPosition[j] = POSITION_HCENTER;
				}
			}
		}
	}

	/**
	 * Splits one source line into parts. Capacity is 1 plus 2 per '<', which covers the text
	 * before each tag, the tag itself and the trailing text. For example, "a<COL=0xff0000|b>c"
	 * gets capacity 3 and yields "a", a COL part "b" and "c".
	 */
	private static MultiText stringToMultiText(String str) {
		int mtcount = 1;
		boolean b = false;
		int c = 0;
		int fromIndex = 0;

		while (true) {
			c = str.indexOf('<', fromIndex);
			if (c == -1) {
				break;
			}
			fromIndex = c + 1;
			mtcount = mtcount + 2;
		}

		fromIndex = 0;
		MultiText mt = new MultiText(mtcount);
		while (true) {
			c = str.indexOf('<', fromIndex);
			// A '<' with fewer than three characters after it cannot start a tag, so parsing stops
			// and the rest is kept as text.
			if (c == -1 || c + 3 >= str.length()) {
				break;
			}
			// b records whether a tag was consumed; an unknown tag, or one whose delimiters are
			// missing, ends tag parsing and leaves the rest as plain text.
			b = false;
			switch (str.charAt(c + 1)) { // 依標記首字選擇匹配項目
			case 'I':// ID ICO IMG
				switch (str.charAt(c + 2)) { // 依標記第二字選擇匹配項目
				case 'D':
					// indexOf searches from fromIndex, not from c, and leaves the delimiter
					// positions in indexOfMatches for parseMask.
					if (indexOf(str, fromIndex, ID_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_ID,
								ID_MATCHES, mt);
						b = true;
					}
					break;
				case 'M':
					if (indexOf(str, fromIndex, IMG_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_IMG,
								IMG_MATCHES, mt);
						b = true;
					}
					break;

				case 'C':
					if (indexOf(str, fromIndex, CHAT_ICON)) {
						fromIndex = parseMask(str, fromIndex, MASK_ICON,
								CHAT_ICON, mt);
						b = true;
					}
					break;
				}
				break;

			case 'C': // COL
				if (indexOf(str, fromIndex, COLOR_MATCHES)) {
					fromIndex = parseMask(str, fromIndex, MASK_COLOR,
							COLOR_MATCHES, mt);
					b = true;
				}
				break;
			}

			if (b == false) {
				break;
			}
		}

		// Text after the last tag, or the whole line when no tag was taken, becomes a plain part.
		// It starts a new line only if no tag came before it, so an empty source line still gives
		// one empty part that opens a line.
		if (fromIndex == 0 || fromIndex < str.length()) {
			// 剩餘文字
			mt.addLine(str.substring(fromIndex), (byte) -1, -1, -1, 0,
					(fromIndex != 0 ? false : true));
		}
		return mt;
	}

	/**
	 * Consumes one tag whose delimiter positions are in indexOfMatches and returns the index just
	 * past it. Any text between fromIndex and the tag is added first as a plain part. The first
	 * part of a source line (fromIndex 0) starts a new line, but an icon part never carries that
	 * flag.
	 */
	private static int parseMask(String str, int fromIndex, byte matchtype,
			String[] matches, MultiText mt) {
		boolean newline = (fromIndex == 0);
		if (fromIndex != indexOfMatches[0]) {
			mt.addLine(str.substring(fromIndex, indexOfMatches[0]), (byte) -1,
					-1, -1, 0, newline);
			newline = false;
		}
		String strtemp = null;
		int id1 = -1;
		int id2 = -1;

		if (matchtype == MASK_COLOR) { // 有顔色的文字
			strtemp = str.substring(indexOfMatches[1] + matches[1].length(),
					indexOfMatches[2]);
			id1 = getColor(str.substring(indexOfMatches[0]
					+ matches[0].length(), indexOfMatches[1]));
			fromIndex = indexOfMatches[2] + matches[2].length();

		} else if (matchtype == MASK_ID) { // 有ID的文字
			// ID layout is <ID=id1|id2|text>; ids that are not numbers make Integer.parseInt throw
			// out of parse.
			strtemp = str.substring(indexOfMatches[2] + matches[2].length(),
					indexOfMatches[3]);
			id1 = Integer.parseInt(str.substring(indexOfMatches[0]
					+ matches[0].length(), indexOfMatches[1]));
			id2 = Integer.parseInt(str.substring(indexOfMatches[1]
					+ matches[1].length(), indexOfMatches[2]));
			fromIndex = indexOfMatches[3] + matches[3].length();

		} else if (matchtype == MASK_IMG) {// 有圖片
			strtemp = str.substring(indexOfMatches[1] + matches[1].length(),
					indexOfMatches[2]);
			id1 = Integer.parseInt(str.substring(indexOfMatches[0]
					+ matches[0].length(), indexOfMatches[1]));
			fromIndex = indexOfMatches[2] + matches[2].length();
		} else if (matchtype == MASK_ICON) {//表情
			strtemp = "";
			id1 = Integer.parseInt(str.substring(indexOfMatches[0]
					+ matches[0].length(), indexOfMatches[1]));
			fromIndex = indexOfMatches[1] + matches[1].length();
			newline = false;
		}
		mt.addLine(strtemp, matchtype, id1, id2, 0, newline);
		return fromIndex;
	}

	/**
	 * Drops the first two characters, such as the "0x" that convertColor writes, and parses the
	 * rest as hex. Parsing as a long lets eight digits such as ffff0000 fit, and the cast to int
	 * then gives -65536. On any parse error the colour is 0.
	 */
	private static int getColor(String strcolor) {
		String s = strcolor.substring(2);
		int i = 0;
		try {
			long x = Long.parseLong(s, 16);
			i = (int) x;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	/**
	 * Wraps str in a COL tag: ("0xff0000", "hi") gives <COL=0xff0000|hi>.
	 */
	public static String getColorString(String color, String str) {
		StringBuffer sb = new StringBuffer();
		sb.append(COLOR_MATCHES[0]).append(color).append(COLOR_MATCHES[1])
				.append(str).append(COLOR_MATCHES[2]);
		return sb.toString();
	}

	public static String getColorString(String color, int str) {
		return getColorString(color, str + "");
	}

	public static String getColorString(int color, String str) {
		String hc = convertColor(color);
		return getColorString(hc, str);
	}

	/**
	 * Splits an amount in base 100 into gold, silver and copper. Each non-zero unit is written as
	 * its count followed by an IMG tag with the matching image number and the one-character text
	 * "a". For example, 123456 gives 12 gold, 34 silver and 56 copper, 10000 gives only 1 gold,
	 * and 0 gives a single copper entry of 0.
	 */
	public static String getJinbiString(int money) {
		int c = money % 100;
		money = (money - c) / 100;
		int s = money % 100;
		money = (money - s) / 100;
		int g = money;
		StringBuffer sb = new StringBuffer();
		if (g > 0) {
			sb.append(g).append(IMG_MATCHES[0]).append(IMG_GOLD);
			sb.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		}
		if (s > 0) {
			sb.append(s).append(IMG_MATCHES[0]).append(IMG_SILVER);
			sb.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		}
		if (c > 0 || (c + s + g) == 0) {
			sb.append(c).append(IMG_MATCHES[0]).append(IMG_COPPER);
			sb.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		}
		return sb.toString();
	}
	public static String getJinquanString() {
		StringBuffer sb = new StringBuffer();
		sb.append(IMG_MATCHES[0]).append(IMG_JINQUAN);
		sb.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		return sb.toString();
	}
	public static String getYuanbaoString() {
		StringBuffer sb = new StringBuffer();
		sb.append(IMG_MATCHES[0]).append(IMG_YUANBAO);
		sb.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		return sb.toString();
	}

	/**
	 * Formats as "0x" plus at least six hex digits: 0xff00 becomes 0x00ff00, and values with the
	 * top bits set keep all eight digits.
	 */
	public static String convertColor(int color) {
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toHexString(color));
		for (int i = sb.length(); i < 6; i++) {
			sb.insert(0, '0');
		}
		sb.insert(0, 'x');
		sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * Splits on a literal separator in two passes, counting first and then cutting. A trailing
	 * separator adds no empty piece, a leading one gives an empty first piece, and an empty string
	 * gives an empty array. For example, "ab/mcd" gives {"ab","cd"} and "ab/m" gives {"ab"}.
	 */
	private static String[] split(String str, String seperate) {
		int length = str.length();
		int count = 0;
		int index = 0;
		while (true) {
			if (index >= length) {
				break;
			}
			index = str.indexOf(seperate, index);
			count++;
			if (index == -1) {
				break;
			}
			index = index + seperate.length();
		}
		String[] strlines = new String[count];
		index = 0;
		count = 0;
		while (true) {
			if (index >= length) {
				break;
			}
			int new_index = str.indexOf(seperate, index);
			count++;
			if (new_index == -1) {
				strlines[count - 1] = str.substring(index);
				break;
			} else {
				strlines[count - 1] = str.substring(index, new_index);
				index = new_index + seperate.length();
			}
		}
		return strlines;
	}

	/**
	 * Joins two part lists and treats null as empty. It copies text, type, both ints, offset and
	 * the new-line flag, so addLine rebuilds the lines, while position starts at its default.
	 */
	public static MultiText plus(MultiText mt1, MultiText mt2) {
		if (mt1 == null) {
			return mt2;
		}
		if (mt2 == null) {
			return mt1;
		}
		MultiText mplus = new MultiText(mt1.partsCount + mt2.partsCount);
		int i;
		for (i = 0; i < mt1.partsCount; i++) {
			mplus.addLine(mt1.partsText[i], mt1.partsType[i], mt1.partsInt1[i],
					mt1.partsInt2[i], mt1.partsOffX[i], mt1.partsNewLine[i]);
		}
		for (i = 0; i < mt2.partsCount; i++) {
			mplus.addLine(mt2.partsText[i], mt2.partsType[i], mt2.partsInt1[i],
					mt2.partsInt2[i], mt2.partsOffX[i], mt2.partsNewLine[i]);
		}
		return mplus;
	}

	/**
	 * Returns the internal array itself, sized to capacity, so changes made by the caller move
	 * where parts are drawn.
	 */
	public int[] getPartsOffX() {
		return partsOffX;
	}

	/**
	 * Finds each delimiter of matches in order, starting each search after the previous delimiter,
	 * and skips any occurrence preceded by '&'. It returns false as soon as one delimiter is
	 * missing. For example, in <COL=0xff|a&>b> the '>' after '&' is skipped and the final '>' is
	 * used.
	 */
	private static boolean indexOf(String str, int fromIndex, String[] matches) {
		for (int i = 0; i < matches.length; i++) {
			while (true) {
				int index = str.indexOf(matches[i], fromIndex);
				if (index != -1 && index > 0
						&& str.charAt(index - 1) == ESCAPE_CHAR) {
					fromIndex = index + 1;
					continue;
				}
				if (index != -1) {
					indexOfMatches[i] = index;
					fromIndex = index + matches[i].length();
				} else {
					return false;
				}
				if (i == matches.length - 1) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * After a deletion the next character moves to position j and is then skipped, so "&&" leaves
	 * one '&'.
	 */
	private void removeEscapeChar() {
		for (int i = 0; i < partsCount; i++) {
			StringBuffer sb = new StringBuffer(partsText[i]);
			for (int j = 0; j < sb.length(); j++) {
				if (sb.charAt(j) == ESCAPE_CHAR) {
					sb.deleteCharAt(j);
				}
			}
			partsText[i] = sb.toString();
		}
	}
	/**
	 * Width of the text's ink bounds plus one pixel, so an empty string measures 1.
	 */
	private final int checkSize(String text,Paint paint) {
		Rect area = new Rect();
		paint.getTextBounds(text, 0, text.length(), area );
	
		return area.width()+1;
	}
	/**
	 * Returns a new MultiText whose parts are broken wherever adding a character would make the
	 * running x reach lineWidth. The first pass sizes the result at one part per source part plus
	 * one per break. The second pass emits the parts with their x offsets. Wrapped pieces keep the
	 * source type and ids, and a piece that starts at x 0 starts a new line.
	 */
	private MultiText format(Paint paint, int lineWidth) {
		int partcount = 0;
		int offx = 0;

		for (int i = 0; i < partsCount; i++) {
			partcount++;
			if (partsNewLine[i]) {
				offx = 0;
			}

			float[] charWidth = new float[partsText[i].length()];
			paint.getTextWidths(partsText[i], charWidth);
			int size = partsText[i].length();
			for (int j = 0; j < size; j++) {
				int charwidth;
				if (partsType[i] == MASK_IMG) {
					charwidth = getPartLength(i);
				} else {
					charwidth = (int) charWidth[j];
				}

				// The comparison is strict, and character widths are truncated to whole pixels.
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
				} else {
					partcount++;
					offx = 0;
					offx += charwidth;
				}
			}
			if (partsText[i].length() == 0) {
				byte b = partsType[i];
			}
		}

		MultiText mt = new MultiText(partcount);

		partcount = 0;
		offx = 0;
		int lastindex = 0;
		int lastoffx = 0;

		for (int i = 0; i < partsCount; i++) {
			partcount++;
			if (partsNewLine[i]) {
				offx = 0;
				lastoffx = 0;
				// An empty part that begins a line still produces an empty line, so blank source
				// lines still count as lines. Empty icon parts are not copied into the result.
				if (partsText[i].length() == 0 && partsType[i] != MASK_ICON) {
					mt.addLine("", (byte) -1, -1, -1, 0, true);
				}
			}

			float[] charWidth = new float[partsText[i].length()];
			paint.getTextWidths(partsText[i], charWidth);
			int size = partsText[i].length();
			for (int j = 0; j < size; j++) {
				int charwidth;
				if (partsType[i] == MASK_IMG) {
					charwidth = getPartLength(i);
				} else {
					charwidth = (int) charWidth[j];
				}
				// Take lineWidth 100, 30-pixel characters and "abcdefg" starting a line. 'd' would
				// make 120, so "abc" is emitted at offset 0 as a new line; 'g' does the same for
				// "def". The last character then emits "g" at offset 0, leaving lastoffx at 30 for
				// the next part.
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
				} else {
					String str = partsText[i].substring(lastindex, j);
					boolean z = lastoffx == 0;
					mt.addLine(str, partsType[i], partsInt1[i], partsInt2[i],
							lastoffx, z);
					offx = 0;
					lastoffx = offx;
					lastindex = j;
					partcount++;
					offx += charwidth;
				}
				// The last character flushes the remainder from lastindex and resets lastindex;
				// the next source part continues at lastoffx.
				if (j == size - 1) {
					String str = partsText[i].substring(lastindex, j + 1);
					boolean z = lastoffx == 0;
					mt.addLine(str, partsType[i], partsInt1[i], partsInt2[i],
							lastoffx, z);
					lastoffx = offx;
					lastindex = 0;
				}
			}
			// Icon parts have no characters, so the loop above never runs for them and only the
			// offset state is carried on.
			if (partsText[i].length() == 0 && partsType[i] == MASK_ICON) {
				lastoffx = offx;
				lastindex = 0;
			}
		}
		return mt;
	}

	/**
	 * Focuses the first ID part whose second id is above 0, or nothing if there is none, and turns
	 * focus drawing on.
	 */
	public void initFocus() {
		partFocusIndex = -1;
		for (int i = 0; i < partsCount; i++) {
			if (partsType[i] == MASK_ID && partsInt2[i] > 0) {
				partFocusIndex = i;
				break;
			}
		}
		setDrawFocus(true);
	}

	/**
	 * Returns {id1, id2} of the focused part, or null when there is no focus.
	 */
	public int[] getCurrentFocus() {
		int[] list = null;
		if (partFocusIndex != -1) {
			list = new int[] { partsInt1[partFocusIndex],
					partsInt2[partFocusIndex] };
		}
		return list;
	}

	/**
	 * Looks for the next ID part starting two parts ahead, so the part right after the current one
	 * is never chosen; unlike initFocus it does not check the second id. Returns false and keeps
	 * the focus when none is found.
	 */
	public boolean focusForward() {
		if (partFocusIndex != -1) {
			for (int i = partFocusIndex + 2; i < partsCount; i++) {
				if (partsType[i] == MASK_ID) {
					partFocusIndex = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirror of focusForward, searching backwards from two parts before the focus.
	 */
	public boolean foucsBack() {
		if (partFocusIndex != -1) {
			for (int i = partFocusIndex - 2; i >= 0; i--) {
				if (partsType[i] == MASK_ID) {
					partFocusIndex = i;
					return true;
				}
			}
		}
		return false;
	}

	public int getPartFocusIndex() {
		return partFocusIndex;
	}

	public void cleanFocus() {
		partFocusIndex = -1;
		setDrawFocus(false);
	}

	public boolean isDrawFocus() {
		return isDrawFocus;
	}

	public void setDrawFocus(boolean isDrawFocus) {
		this.isDrawFocus = isDrawFocus;
	}

	public String getPartText(int partindex) {
		return partsText[partindex];
	}

	public int getLength() {
		int l = 0;
		for (int i = 0; i < partsCount; i++) {
			l = l + getPartLength(i);
		}
		return l;
	}

	/**
	 * Sums part lengths from the line's first part until the next new-line part; returns 0 when
	 * there are no parts.
	 */
	public int getLineLength(int lineindex) {
		int linelength = 0;
		if (partsCount > 0) {
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++) {
				if ((i == linebegin) || (partsNewLine[i] == false)) {
					linelength = linelength + getPartLength(i);
				} else {
					return linelength;
				}
			}
			return linelength;
		}
		return linelength;
	}

	/**
	 * Image parts count a fixed 12 pixels; other parts are measured with this instance's paint, so
	 * the result depends on the size parse set.
	 */
	private int getPartLength(int index) {
		int lth = 0;
		if (partsType[index] == MASK_IMG) {
			lth += 12;
		} else
			lth += checkSize( partsText[index],  paint);
		return lth;
	}

	public int getLinesLength() {
		int l = 0;
		for (int i = 0; i < lineCount; i++) {
			l = l + getLineLength(i);
		}
		return l;
	}

	/**
	 * Returns the indexes of COLOR parts, or null when there are no parts or no match; the scan
	 * covers partsType over its full capacity.
	 */
	public int[] getMaskColorStringIndex() {
		if (partsCount > 0) {
			int size = 0;
			for (int i = 0; i < partsType.length; i++) {
				if (partsType[i] == MASK_COLOR) {
					size++;
				}
			}
			if (size > 0) {
				int[] is = new int[size];
				size = 0;
				for (int i = 0; i < partsType.length; i++) {
					if (partsType[i] == MASK_COLOR) {
						is[size++] = i;
					}
				}
				return is;
			}
		}
		return null;
	}

	/**
	 * The bound is the array capacity, not partsCount; indexes past it return null.
	 */
	public String getPartsStringAt(int index) {
		if (index > partsText.length - 1) {
			return null;
		} else {
			return partsText[index];
		}
	}

	public int getID1At(int index) {
		if (index > partsInt1.length - 1) {
			return -1;
		} else {
			return partsInt1[index];
		}
	}

	/**
	 * Concatenates the text of all parts, without tags; image parts contribute the text written
	 * inside their tag.
	 */
	public String getNormalText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < partsCount; i++) {
			sb.append(partsText[i]);
		}
		return sb.toString();
	}


	/**
	 * Height of a resource string's text bounds under this paint, plus 4 pixels.
	 */
	public int getLineHeight(){
		Rect area = new Rect();
		paint.getTextBounds(GameApp.Instance().getXmlString(R.string.wxol_center), 0, GameApp.Instance().getXmlString(R.string.wxol_center).length(), area );
	
		return area.height()+4;
	}


}
