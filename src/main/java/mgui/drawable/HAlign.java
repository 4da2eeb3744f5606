package mgui.drawable;

/** 水平布局 */
public enum HAlign {
	/** 靠左 */
	Left,
	/** 水平居中 */
	Center,
	/** 居右 */
	Right;
}
