package mgui.drawable;

/** 垂直布局 */
public enum VAlign {
	/** 靠上 */
	Top,
	/** 垂直居中 */
	Center,
	/** 居下 */
	Bottom,
}
