/*
 * Parses text into plain runs and command markers for RichTextDrawer. A command is the ESCAPE char
 * followed by S_ESC, then its body, and it ends at E_ESC. Each accepted command adds an int[] to
 * out_orders (its kind, plus a value when needed) and adds ESP_ORDER (null) to out_breaks at the
 * matching place. A literal NEWLINE outside a command is treated like the newline command.
 * Commands that fail to parse or are not known are logged and dropped, and the text around them is
 * kept.
 */
package mgui.richText;

import android.util.Log;

import java.util.List;

import mgui.gif.GifBrowManager;

/**
 *该类是富文本解析类，主要用于富文本绘制
 *<h1>使用方法</h1><table><th>@{和}之间代表相应命令，命令首字母区分大小写</th>
 * <th></th><th align='left'>示例</th><tr>
 * <td align='right'>字体颜色</td><td>@{#ff0000}我是红色@{#ffffff}我是白色@{#00ff00|我是绿色草泥马}</td><td><font color="red">我是红色</font><font color='#ffffff'>我是白色</font><font color='green'>我是绿色草泥马</font></td><tr>
 * <td align='right'>换行符</td><td>@{<br/>}&lt;br/&gt;不可能换行@{n}我换行了</td><td>&lt;br/&gt;不可能换行<br/>我换行了</td><tr>
 * <td align='right'>表情动画</td><td>@{%1}是表情,表情0看有没有并踩烂@{%0}</td><td>是<img src="file:///android_asset/0.gif">。。。</td><tr>
 * </table>
 * <b>注意：如果命令错误，仅跳过该命令，请留意 Log.w(getClass().getName(), "not implement order:"+c)
 * 当命令错误时会出现该提示</b>
 */
public final class RichTextSplitter {
	public static final char ESCAPE=(char)0x40;//转意
	public static final char NEWLINE=(char)0x0A;//换行
	public static final char S_ESC=(char)0x7B; // {
	public static final char E_ESC=(char)0x7D; // }
	public static final char NLINE=(char)'n';//换行
	public static final char ULINE=(char)'u';//下划线
	public static final char XLINE=(char)'x';//中划线
	public static final char COLOR=(char)'#';//颜色
	public static final char STROK=(char)'s';//停用
	public static final char BROW1=(char)'$';//使用表情
	public static final char SFACE=(char)'%';//使用表情

	public static final char RECALL=(char)'r';
	/**其他命令为空*/
	public static final String ESP_ORDER=null;
	public static void split(String text,List<String> out_breaks,List<int[]> out_orders)
	{
		// Both lists must be empty, because entries are only ever appended.
		assert out_breaks!=null&&out_breaks.size()==0;
		assert out_orders!=null&&out_orders.size()==0;
		try {
		int itcr,txtLen=text.length(),start=0;
		char c;
		boolean bInEsc=false;
		for(itcr=0;itcr<txtLen;++itcr)
		{
			c=text.charAt(itcr);
			if(bInEsc){
				if(c==E_ESC){
					bInEsc=false;
					// The body runs from just after the opener up to the closing char and is
					// trimmed; its first char picks the command.
					String order=text.substring(start,itcr).trim();
					int temp;
					try {
					c=order.charAt(0);
					switch(c)
					{
					case BROW1:case SFACE:
					{
						// The index is kept only when it falls inside the current emoticon array.
						// The char is stored as it is, so '$' and '%' both reach the drawer.
						temp=Integer.parseInt(order.substring(1));
						if(temp>=0&&temp<GifBrowManager.brows.length){
							out_orders.add(new int[]{c,temp});
							out_breaks.add(ESP_ORDER);
						}
					}break;
					case NLINE:
					{
						out_orders.add(new int[]{(int)NEWLINE});
						out_breaks.add(ESP_ORDER);
					}break;
					case COLOR:
					{
						int sp=order.indexOf('|');
						if(sp==-1)
						{
							// The hex value is parsed as a long and narrowed to an int, and a
							// missing alpha byte is made opaque. Example: ff0000 gives 0x00ff0000,
							// which becomes 0xffff0000.
							temp=(int)Long.parseLong(order.substring(1),16);
							if((temp&0xff000000)==0) temp|=0xff000000;
							out_orders.add(new int[]{c,temp});
							out_breaks.add(ESP_ORDER);
						}
						else
						{
							// The form with a bar colours only the text after it. It emits COLOR,
							// the text as its own run, and then RECALL to bring back the earlier
							// colour.
							temp=(int)Long.parseLong(order.substring(1, sp),16);
							if((temp&0xff000000)==0) temp|=0xff000000;
							out_orders.add(new int[]{c,temp});
							out_breaks.add(ESP_ORDER);
							out_breaks.add(order.substring(sp+1));
							out_orders.add(new int[]{RECALL});
							out_breaks.add(ESP_ORDER);
						}
					}break;
					// STROK commands are accepted and ignored without a warning.
					case STROK:
						break;
					default:
						Log.w(RichTextSplitter.class.getName(), "not implement order:"+c);
						break;
					}
					} catch (Exception e) {
						// Any failure, such as an empty body or a number that will not parse,
						// drops only this command.
						Log.w(RichTextSplitter.class.getName(), "not implement order:"+order, e);
					}
					// Text after a command starts just past its closing char.
					start=itcr+1;
				}
			}
			else {
				if (c==NEWLINE) {
					//换行
					if(start<itcr)
						out_breaks.add(text.substring(start,itcr));
					out_orders.add(new int[]{(int)NEWLINE});
					// The newline char itself is left out of both runs.
					start=itcr+1;//后面那个换行
					out_breaks.add(ESP_ORDER);
				}else if(c==ESCAPE&&itcr+1<txtLen&&
						text.charAt(itcr+1)==S_ESC) {
					bInEsc=true;
					if(start<itcr)
						out_breaks.add(text.substring(start,itcr));
					// Both chars of the opener are skipped; ++itcr also keeps the loop from
					// reading S_ESC as text.
					start=itcr+2;
					++itcr;
				}
			}
		}
		// Trailing text is emitted here. If a command was never closed, its body is emitted as
		// plain text.
		if(start<itcr&&start<txtLen)
			out_breaks.add(text.substring(start,itcr));
		} catch (Exception e) {
			// An exception here, such as a null text, is only printed, and the lists keep whatever
			// was added before it.
			e.printStackTrace();
		}
	}
}
