/*
 * Shows short text notices above a rectangle, scrolling each one up and then dropping it.
 * addNotice queues a notice at the rectangle's top. Each draw of the content removes finished
 * notices, reveals the next waiting one and moves the shown ones up.
 */
package game.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import mgui.control.Container;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class NoticeView extends Container {
	
	public static NoticeView createNotice(){
		NoticeView view = new NoticeView();
		return view;
	}
	
	private NoticeView(){
		this.setSize(200, 30);
		this.setContent(new NoticeViewContent());
	}
	
	/**
	 * Must run before addNotice or any draw, since both read rect; the left margin of centerX-100
	 * centers this 200-wide view on the rectangle.
	 */
	public void setpos(Rect r){
		rect = r;
		this.setMargin(r.centerX()-100, r.top, 0, 0);
	}
	
	public void addNotice(String str){
		list.add(new Notice(str, rect.top));
	}
	
	private class Notice{
		boolean show;		// 是否正在显示
		String text;		// 内容
		int y;				// 坐标
		
		Notice(String s, int _y){
			text = s;
			y = _y;
		}
	}
	
	private Rect rect;
	private ArrayList<Notice> list = new ArrayList<Notice>();	// 公告列表
	private class NoticeViewContent extends Drawable{

		@Override
		public void onDraw(Canvas canvas, Component host) {
			int i;
			int size;
			// 移除已经过去的
			for(i=list.size()-1; i>=0; --i){			
				Notice n = list.get(i);
				if(n.y <= rect.top-60){	// 已经显示完毕
					n.y -= 5;
					list.remove(i);
				}
			}
			size = list.size();
			// 更新坐标
			for(i=0; i<size; ++i){
				Notice n = list.get(i);
				// 尚未开始显示
				if(n.show == false){
					// 第一个直接显示
					if(i == 0){
						n.show = true;
					}
				}
				else{	// 已经是显示状态更新坐标
					// A shown notice rises 6 per draw until it reaches top-60. With top 100 it
					// goes 94, 88, ... 40 after ten draws and is removed on the next draw; the
					// next notice, now at index 0, is then revealed.
					if(n.y > rect.top-60)
						n.y -= 6;
					// 没有显示的则需要判断是否应该显示
					if(i < size-1){
						Notice nextn = list.get(i+1);
						if(nextn.show == false){	// 下一个没有显示判断位置
							if(nextn.y - n.y > 60){
								nextn.show = true;
							}
						}
					}
					TextDrawer.drawTextSide(canvas, n.text, rect.centerX(), n.y, 
							HAlign.Center, VAlign.Top, 0xff000000, 0xff00ff00, 20);
				}
			}		
		}
		
	}

}
