/*
 * A single- or multi-line text field whose text, cursor and font metrics live in an InputContent
 * drawable installed as the component's content, and that drawable draws itself into the client
 * area. When the field is editable, a touch-down turns the touch x into a character index with
 * Paint.breakText. It then hands the component to the static IMEConnector, which must be set with
 * setConnectInterface before the first such touch. Edits come back through insertTextAfterCusor,
 * setCusor and setText, and onInputEnd runs the optional end action. Constructors without a skin
 * read defaultSkin when they run, so setDefaultSkin must come first.
 */
package mgui.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.platform.IMEConnector;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class TextInput extends Component {

    /**
     * Every text, cursor, colour and size call on this component is forwarded to this one
     * drawable, which the constructor also installs as the content.
     */
    private final InputContent ic = new InputContent();
    private boolean isEditable = true;
    /**
     * The constructor sets this to 1, and in this class only getInputType reads it.
     */
    private int inputType;//键盘显示类型
    /**
     * InputContent.onDraw reads this by casting its host, and it chooses between the scrolling
     * one-line layout and the wrapped layout.
     */
    private boolean isSingleLine;////是否单行显示
    private IAction inputEnd;///输入结束通知动作

    //默认皮肤
    private static Drawable defaultSkin = null;
    //外部连接输入控制过程
    private static IMEConnector connctIME = null;

    /**
     * The connector is static, so it applies to every instance, and onInput dereferences it on
     * each editable touch.
     */
    public static void setConnectInterface(IMEConnector imeCon) {
        connctIME = imeCon;
    }

    /**
     * This only affects instances created later, because the skinless constructors read the field
     * at construction time.
     */
    public static void setDefaultSkin(Drawable drawer) {
        defaultSkin = drawer;
    }

    public void setInputEnd(IAction inputEnd) {
        this.inputEnd = inputEnd;
    }

    public TextInput(String text, int txtColor, int txtSize) {
        this(text, txtColor, txtSize, true);
    }

    public TextInput(String text, int txtColor, int txtSize, boolean isSingleLine) {
        this(defaultSkin, text, txtColor, txtSize, isSingleLine);
    }

    public TextInput(Drawable skin, String text, int txtColor, int txtSize, boolean isSingleLine) {
        setSkin(skin);//皮肤必须先设置

        setInputType(1);

        setClipArea(true);
        setTextColor(txtColor);
        setPadding(3, 2);

        // The text is stored before the size, so the second measurement in setFontSize works on
        // the real string; the first one, made while fSize is still 0, is then replaced.
        setText(text);
        setTextSize(txtSize);
        setContent(ic);
        setFocusable(true);
        setOnTouchDownAction(inputText);

        setSingleLine(isSingleLine);

        // Content height comes from checkSize, which sets it to one font line (bottom minus top).
        setClipToContentHeight(true);
        ic.setVAlign(VAlign.Center);
    }

    public TextInput(String text) {
        this(text, Color.WHITE, 16);///默认为白色文字
    }

    public TextInput() {
        this("textInput");
    }

    public void setInputType(int type) {
        inputType = type;
    }

    public int getInputType() {
        return inputType;
    }

    public void setSingleLine(boolean value) {
        isSingleLine = value;
    }

    public boolean isSingleLine() {
        return isSingleLine;
    }

    public void insertTextAfterCusor(String str) {
        ic.insertTextAfterCusor(str);
    }

    public void setTextSize(int size) {
        ic.setFontSize(size);

        // A new size changes both content width and height, so a relayout is needed only when the
        // layout clips to content size.
        if (getLayout().isClipToContentSize())
            requestLayout();
    }

    public void setEditable(boolean value) {
        isEditable = value;
    }

    public int getTextSize() {
        return ic.fSize;
    }

    private void onInput() {
        connctIME.connect(this);
    }

    public void setText(String str) {
        ic.setText(str);

        // New text changes only the measured width, hence the width-only check.
        if (getLayout().isClipToContentWidth())
            requestLayout();
    }

    //点击控件时定位光标并进入输入状态
    private final UiAction inputText = new UiAction(this) {
        @Override
        public void execute(Event context) {
            // A read-only field ignores the touch, leaving the cursor in place and the IME
            // unconnected.
            if (!isEditable)
                return;

            // The x is made relative to the client area, and setCusorPos adds cur_show_startIdx,
            // so the index counts from the first visible character; e.g. with start 5 and 3
            // characters fitting before the touch, the cursor becomes 8.
            ic.setCusorPos(((TouchEvent) context).x - clientArea().left);
            onInput();
        }
    };

    //通知输入结束
    public void onInputEnd() {
        // The end action always receives a null context.
        if (inputEnd != null)
            inputEnd.execute(null);
    }

    //获取文本
    public String getText() {
        return ic.text;
    }

    /**
     * Values outside 0..length are silently ignored.
     */
    public void setCusor(int cusor) {
        ic.setCusor(cusor);
    }

    public int getCusor() {
        return ic.cusor;
    }

    //设置文本时请设置字体颜色与字体大小，否则组件可能不正常显示
    public void setTextColor(int color) {
        ic.setColor(color);
    }

    public void setContentVAlign(VAlign vAlign) {
        ic.setVAlign(vAlign);
    }

    public void setContentHAlign(HAlign hAlign) {
        ic.setHAlign(hAlign);
    }

    private static class InputContent extends Drawable {
        /**
         * This is the caret blink counter, advanced on each focused single-line draw.
         */
        byte counter;       //画 | 的计数器
        /**
         * This is fm.bottom, subtracted from the line-box bottom so the baseline sits above the
         * descenders.
         */
        int b_baseline;//最下端
        /**
         * This is the width of one wide glyph; single-line drawing shifts the text after the caret
         * by an eighth of it.
         */
        int font_w;         //记录字符大小
        int font_h;
        int fColor;         //字体颜色
        int fSize;          //字体大小
        int cusor;          //光标位置(在第N个字符之后)
        String text;        //显示的内容
        /**
         * This is the first visible character in single-line mode, recomputed on every draw from
         * the cursor and the client width.
         */
        int cur_show_startIdx;

        void setColor(int color) {
            fColor = color;
        }

        boolean setFontSize(int fontSize) {
            if (fSize != fontSize) {
                fSize = fontSize;

                checkSize();

                checkSize();

                return true;
            }
            return false;
        }

        /**
         * breakText measuring forwards counts how many characters after the visible start fit
         * within w pixels; that count, offset by the start, becomes the cursor.
         */
        void setCusorPos(int w) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
            paint.setTextSize(fSize);

            ///w 相对于当前显示起始位置
            this.cusor = paint.breakText(text.substring(cur_show_startIdx), true, w, null) + cur_show_startIdx;
        }

        /**
         * Only a different string is stored, and storing one resets the cursor to the end and the
         * visible start to 0; setCusor relies on text already being non-null here.
         */
        boolean setText(String info) {
            if (text == null || !text.equals(info)) {
                text = info;
                checkSize();

                setCusor(text.length());///默认光标放到文本后
                cur_show_startIdx = 0;///默认显示起始位置为0
                return true;
            }
            return false;
        }

        void setCusor(int cusor) {
            if (cusor >= 0 & cusor <= this.text.length())
                this.cusor = cusor;
        }

        /**
         * insertPos must lie within 0..length, or substring throws
         * StringIndexOutOfBoundsException.
         */
        void insertText(int insertPos, String insert) {
            String newTxt = text.substring(0, insertPos) + insert + text.substring(insertPos);
            text = newTxt;
        }

        /**
         * The cursor moves past the inserted text; e.g. "ab" with cursor 1 and insert "xy" gives
         * "axyb" with cursor 3.
         */
        void insertTextAfterCusor(String insert) {
            insertText(cusor, insert);
            cusor += insert.length();
        }

        private void checkSize() {//算字符点阵大小
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
            paint.setTextSize(fSize);
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            this.height = fm.bottom - fm.top;
            font_w = (int) paint.measureText("字");
            font_h = fm.bottom - fm.top;
            b_baseline = fm.bottom;
            // The width is rounded to the nearest pixel.
            this.width = (int) (paint.measureText(text) + 0.5);
        }

        ///  onDraw -- 实现对绘图的解析功能
        @Override
        public void onDraw(Canvas canvas, Component host) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿

            paint.setTextSize(fSize);
            paint.setColor(fColor);

            Rect rect = host.clientArea();

            if (rect.isEmpty())///避免无效控件进行处理
                return;

            int dx = rect.left;
            int dy;
            int size = text.length();
            if (((TextInput) host).isSingleLine) {////只顯示一行時根據對齊方式進行x-y坐標選擇
                switch (vAlign) {
                    case Center:
                        // The shift binds after the additions, so this is the rect's vertical
                        // centre plus half a line; e.g. top 0, bottom 40, height 20 gives 30
                        // before the baseline is subtracted.
                        dy = rect.top + rect.bottom + height >> 1;
                        break;
                    case Bottom:
                        dy = rect.bottom;
                        break;
                    case Top:
                        dy = rect.top + height;
                        break;
                    default:///目前不支持-理論上無法運行至此
                        assert (false);
                        dy = 0;
                }
                dy -= b_baseline;

                if (size > 0) {
                    ///绘制光标左边的文本，并计算显示起始位置
                    float[] w = new float[1];
                    // Measuring backwards over [0, cusor) counts how many characters just left of
                    // the cursor fit in the width, so the text scrolls to keep the caret visible;
                    // e.g. cursor 10 with 6 fitting gives start 4, and w[0] receives their pixel
                    // width.
                    int num = paint.breakText(text, 0, cusor, false, rect.width(), w);
                    cur_show_startIdx = cusor - num;

                    canvas.drawText(text.substring(cur_show_startIdx, cusor),
                            dx, dy, paint);
                    dx = (int) (dx + w[0]);
                }

                ///绘制光标
                if (host.hadFocus()) {
                    // The pre-increment value must exceed 4 and the counter resets after reaching
                    // 8, so the caret shows on 3 of every 8 draws.
                    if (counter++ > 4) {
                        canvas.drawText("|", dx, dy, paint);

                        if (counter == 8) {
                            counter = 0;
                        }
                    }
                }

                // The gap after the caret is applied whether or not the caret was drawn this
                // frame.
                dx += font_w >> 3;

                ///绘制光标右边的文本
                canvas.drawText(text.substring(cusor),
                        dx, dy, paint);
            } else {///需要多行顯示時，則以左上角坐標開始
                // Wrapped mode starts its first baseline at one font height below the top, draws
                // no caret and leaves cur_show_startIdx untouched.
                dy = rect.top + font_h;

                if (size > 0) {
                    int eIdx;
                    float[] w = new float[1];
                    for (int sIdx = 0; sIdx < size; sIdx = eIdx) {
                        int n = paint.breakText(text, sIdx, size, true, rect.width(), w);
                        // Advancing at least one character keeps the loop moving when a single
                        // glyph is wider than the rect.
                        eIdx = sIdx + Math.max(n, 1);
                        canvas.drawText(text.substring(sIdx, eIdx),
                                dx, dy, paint);
                        dy += font_h;
                        dx = rect.left;///复位
                    }
                }

            }
        }
    }
}
