/*
 * Single-line text label that wraps one TextContent and forwards text, color, size, alignment,
 * underline and stroke settings to it. Text and size changes request a layout when the label's
 * size follows its content, so the label resizes to fit its text.
 */
package mgui.control;

import mgui.control.base.Component;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;

/**
 * 文字标签，不支持滚动
 */
public class Label extends Component {

    /**
     * Sole content of the label; every text setting is passed on to it.
     */
    private final TextContent tc = new TextContent();
    private boolean underLine;

    /**
     * 指定文字颜色和字号
     *
     * @param text
     * @param txtColor
     * @param txtSize
     */
    public Label(String text, int txtColor, int txtSize) {
        // Color, text and size are set on the content before it is attached; clipping to content
        // then makes the label's size follow the text.
        setTextColor(txtColor);
        setText(text);
        setTextSize(txtSize);
        tc.setVAlign(VAlign.Center);
        setContent(tc);
        setClipToContent(true);
    }

    /**
     * 设置下划线
     *
     * @param underLine
     */
    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
        // Only a true value is passed on to the content; false just updates the field.
        if (this.underLine)
            tc.setUnline(true);
    }

    /**
     * 设置是否有描边
     */
    public void setStroke(boolean isStroke){
        tc.setStroke(isStroke);
    }

    /**
     * 设置描边颜色，传入0则取消描边
     */
    public void setStrokeColor(int color ){
        // Zero means no stroke; any other color turns the stroke on and sets its color.
        if (color!=0) {
            tc.setStroke(true);
            tc.setStrokeColor(color);
        }else {
            tc.setStroke(false);
        }

    }

    public String getText() {
        return tc.getText();
    }

    public Label(String text) {
        // Defaults to opaque black text at size 16.
        this(text, 0xFF000000, 16);
    }

    public Label() {
        this("");
    }

    /**
     * 设置文字字号
     *
     * @param size
     */
    public void setTextSize(int size) {
        tc.setFontSize(size);
        // Font size changes both width and height, so relayout depends on clipping to the full
        // content size.
        if (getLayout().isClipToContentSize())
            requestLayout();
    }

    /**
     * 显示字符串
     *
     * @param str
     */
    public void setText(String str) {
        tc.setText(str);
        // New text changes only the width, so relayout depends on clipping to the content width.
        if (getLayout().isClipToContentWidth())
            requestLayout();
    }

    /**
     * 设定文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        tc.setColor(color);
    }

    /**
     * 设定内容竖直方向的对齐方式
     */
    public void setContentVAlign(VAlign vAlign) {
        tc.setVAlign(vAlign);
    }

    /**
     * 设定内容水平方向的对齐方式
     */
    public void setContentHAlign(HAlign hAlign) {
        tc.setHAlign(hAlign);
    }
}
