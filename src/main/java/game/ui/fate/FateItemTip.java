/*
 * Provides one lazily created tooltip container for fate grids. ShowAction calls showItemGrid when
 * its host has content. showItemGrid loads the grid through setItemGrid, then shows an error for a
 * state 1 grid, closes the shared Tip for an empty grid, or shows this container at the grid's
 * centre.
 */
package game.ui.fate;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.item.ItemBase;
import data.item.ItemGrid;

import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.MessageBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;

/**
 * 天命节点ToolTip提示<br>
 * 显示天命信息<br>
 */
public class FateItemTip extends UIContainer{
	private static FateItemTip instance = null;
	private ItemGrid curItem = null;
	
	private FateItemTip(){
		//设置皮肤
		setSkin(XmlSkin.load(R.drawable.theme_tip));
		//设置宽度
		setWidth(160);
		//设置内边距
		setPadding(5);
		//元素布局方式:自上而下排列
		setLayoutManager(LMFlow.TopToBottom);
	}
	
	public static FateItemTip Instance(){
		if(instance == null){
			instance = new FateItemTip();
		}
		return instance;
	}
	
	void showItemGrid(Component c){
		final FateGridSContent fgc = (FateGridSContent)c.content();
		setItemGrid(fgc.fate);
		if(fgc.fate.getGridState() == 1){//弹出系统提示
			final int pos = fgc.fate.getPos();
        	// The number in the message is pos*10+10; for example pos 2 gives 30.
        	MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_fate_item_1_text) + (pos*10+10) + GameApp.Instance().getXmlString(R.string.wxol_fate_item_2_text));
		}else{
			if(curItem.getItem() == null){//如果 没有数据 关闭显示
				Tip.Instance().close();
			}else{
				final Rect rc = c.clientArea();
				Tip.Instance().show(this, rc.centerX(), rc.centerY());
			}
		}
	}
	
	
	void setItemGrid(ItemGrid ig){
		// Compared by reference, so showing the same grid object again keeps the existing
		// children.
		if(curItem != ig){
			curItem = ig;
			this.clearChild();
			final ItemBase item = ig.getItem();//显示信息
			if(item != null){
				RichText rt = new RichText(ItemTools.getRichTextDesc(item), -1, 18);
				rt.setWidth(190);
				rt.setClipToContentHeight(true);
				
				addComponent(rt);
				Container btnArea = new Container();
				btnArea.setFillParentWidth(true);
				btnArea.setHeight(50);
				btnArea.setLayoutManager(LMFlow.LeftToRightWrap);
				// Height is the text height plus 10, matching the padding of 5 on each side; with
				// no item, the children are cleared and the height is left unchanged.
				setHeight(rt.height() + 10);
			}
		}
	}

	static final class ShowAction extends UiAction{
		public ShowAction(Component host) {
			super(host);
		}
		
		@Override
		public void execute(Event context) {
			if(host.content() != null){
				FateItemTip.Instance().showItemGrid(host);
			}
		}
	}
}
