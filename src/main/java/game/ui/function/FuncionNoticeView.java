/*
 * Lazily created window that shows queued function-open notices. Callers add notices with
 * addNotice, then refresh rebuilds every row from the list. Each row has an optional icon from
 * GameFunction, a yellow title, a rich-text description and a divider line. Closing empties the
 * queue, so each notice is shown only until the window closes, and isEmpty lets callers check for
 * pending notices.
 */
package game.ui.function;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.function.FunctionNotice;

import game.action.func.GameFunction;
import game.ui.content.StrokeContent;

import java.util.ArrayList;

import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 功能的广播界面
 *
 *
 */
public class FuncionNoticeView extends GameModuleView{

	private static FuncionNoticeView instance;
	
	/**
	 * Created on the first call; there is no locking, so concurrent first calls could each create
	 * an instance.
	 */
	public static FuncionNoticeView getIns()
	{
		if(instance == null)
		{
			instance = new FuncionNoticeView();
		}
		return instance;
	}
	private ArrayList<FunctionNotice> list = new ArrayList<FunctionNotice>();
	
	private ListBox	scrollView;
	private Container cont;
	
	private FuncionNoticeView(){
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_func_notice));
		setFillParent(50, 60);
		setAlign(HAlign.Center,VAlign.Center);
		
		cont = new Container();
		cont.setFillParent(96,96);
		cont.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(cont);
		
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_func_open_notice) ,0xff00ff00,20);
		label.setFillParent(100, 10);
		label.setContentHAlign(HAlign.Center);
		cont.addChild(label);
		
		scrollView = new ListBox();
		scrollView.setFillParent(100, 90);
		scrollView.setHorizontalScrollable(false);
		cont.addChild(scrollView);
		
	}
	
	@Override
	public void onClosed() {
		super.onClosed();
		// Only the data list is cleared; the old rows stay in scrollView until the next refresh
		// rebuilds them from the now-empty list.
		clearAll();
	}
	
	public boolean isEmpty()
	{
		return (list.size() == 0);
	}
	
	@Override
	public void refresh()
	{
		// Rebuilding from scratch keeps repeated refresh calls from duplicating rows.
		scrollView.clearChild();
		for(FunctionNotice notice : list)
		{
			Container ct = new Container();
			ct.setFillParent(98, 50);
			ct.setMargin(5,3,0,0);
			scrollView.addItem(ct);
			
			// This local cont hides the field and is the row's left-to-right layout, holding the
			// icon followed by the text column.
			Container cont = new Container();
			cont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
			cont.setFillParent(true);
			ct.addChild(cont);
			
			
			// A 2-pixel stroked divider pinned to the bottom of the row.
			Component comp = new Component();
			comp.setFillParentWidth(true);
			comp.setHeight(2);
			comp.setSkin(new StrokeContent(0xFF000000,0xFF977643));
			comp.setVAlign(VAlign.Bottom);
			comp.setMargin(0,0,0,2);
			ct.addChild(comp);
			
			Container c;
			c = new Container();
			c.setFillParent(true);
			c.setLayoutManager(LMFlow.TopToBottom);
			
			Drawable skin = GameFunction.getImgFunctionSkin(notice.getFunctionID());
			// With no icon the text column takes the whole row; otherwise a 54x54 icon comes first
			// and the column is shifted 5 pixels right of it.
			if(skin == null)
				c.setFillParent(true);
			else{
				Component img = new Component();
				img.setSize(54,54);
				img.setVAlign(VAlign.Center);
				img.setMargin(5,0,0,0);
				img.setSkin(skin);
				cont.addChild(img);
				
				c.setMargin(5,0,0,0);
			}
			cont.addChild(c);
			
			Label title = new Label(notice.getTitle());
			title.setFillParent(100, 30);
			title.setTextColor(0xffffff00);
			title.setTextSize(20);
			title.setContentVAlign(VAlign.Center);
			c.addChild(title);
			
			RichText text = new RichText(notice.getDesc());
			text.setFillParent(100,70);
			text.setTextColor(0xffffffff);
			text.setTextSize(18);
			c.addChild(text);
		}
	}

	public void clearAll()
	{
		list.clear();
	}
	
	public void addNotice(FunctionNotice notice)
	{
		list.add(notice);
	}
	
	
}
