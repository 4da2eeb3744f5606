/*
 * Holds a single global array of animated emoticons, which the rich-text splitter and drawer look
 * up by index.
 */
package mgui.gif;

/*
 * 该类是表情管理器，显示富文本时用
 */
public class GifBrowManager {

	/**
	 * The splitter checks command indices against this array's length, and the drawer skips
	 * emoticon commands while it is null.
	 */
	public static GifDrawer[] brows=null;
	/**该参数是表情行*/
	public static int curBrowNum=0;
	public static void setBrows(GifDrawer[] brows)
	{
		GifBrowManager.brows=brows;
	}
}
