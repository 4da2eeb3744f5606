/*
 * Tab container that pairs a head component with a body component for each page and adds both as
 * children. Heads are made focusable and given a SwitchPageAction, so selecting a page means
 * focusing its head: the action shows that body, hides the rest, records the index and fires
 * selectChangedAction. doLayout lines the heads up in a strip head_space thick along the edge
 * chosen by style, gives each body the rest of the client area, then drops the cached outline.
 * getOutline traces the selected head and the body area as one path, which TabSkin fills and
 * strokes.
 */
package mgui.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.component.TabViewSelectChangAction;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.Drawable;

/**
 * 选项卡控件
 * 
 * 高度一致，初始选中第一个
 */
public final class TabView extends UIContainer {
	/**
	 * Edge that holds the head strip; doLayout and getOutline switch on these values.
	 */
	public static final byte ST_TOP=0;
	public static final byte ST_DOWN=1;
	public static final byte ST_LEFT=2;
	public static final byte ST_RIGHT=3;
	private static final byte DEF_HEAD_SPACE=30;
	private int head_space=DEF_HEAD_SPACE;
	private byte style=ST_TOP;
	/**
	 * Index of the page whose body is visible, -1 until a head's focus action first runs.
	 */
	private int selectPage=-1;
	
	private List<Page> _pages=null;
	
	/**
	 * Cached outline path, cleared by doLayout and rebuilt on the next getOutline call.
	 */
	private Path outline=null;
	private IAction selectChangedAction=null;
	
	private class Page{
		public Component head=null;
		public Component body=null;
		public Page(Component head,Component body){
			assert (head!=null && body!=null);
			this.head=head;
			this.body=body;
		}
	}
	
	public TabView(){
		this(ST_TOP);
	}
	public TabView(byte style){
		setFocusScope(true);
		setStyle(style);
		_pages=new LinkedList<Page>();
	}
	
	public void setStyle(byte style){
		this.style=style;
		reLayoutContainer();
	}
	public void setSelectChangedAction(IAction act){
		selectChangedAction=act;
	}
	public void setHeadSpace(int head_space){
		this.head_space=head_space;
		reLayoutContainer();
	}
	public void setSelectPage(int idx){
		// Selection runs only through the head's got-focus action, not directly here.
		getHead(idx).tryGetFocus();
	}
	public int selectPageIndex(){ return selectPage; }
	public int pageNum(){ return _pages.size(); }
	
	/**
	 * 获得头部
	 * @param idx
	 * @return
	 */
	public Component getHead(int idx){
		// Log.e runs only when assertions are enabled and the check fails; its return value
		// becomes the assertion message.
		assert idx<_pages.size() : Log.e(this.getClass().getName(),"getHead over");
		return _pages.get(idx).head;
	}
	/**
	 * 获得Body
	 * @param idx
	 * @return
	 */
	public Component getBody(int idx){
		assert idx<_pages.size() : Log.e(this.getClass().getName(),"getBody over");
		return _pages.get(idx).body;
	}
	
	/**
	 * 添加页
	 * @param head
	 * @param body
	 */
	public void addPage(Component head,Component body){
		addComponent(head);
		addComponent(body);
		
		_pages.add(new Page(head,body));

		head.setFocusable(true);
		// The body stays hidden until its head's focus action selects it.
		body.setVisible(false);
		head.setGotFocusAction(new SwitchPageAction(head));
		if(selectPage==-1) setSelectPage(0);	// 第一次添加便选中，触发changed
	}
	
	private class SwitchPageAction extends UiAction{
		public SwitchPageAction(Component host) {
			super(host);
		}
		@Override
		public void execute(Event context) {
			// oldPage keeps the previous index for the event; it is -1 for the first selection.
			int oldPage=selectPage,index=0;
			for(Iterator<Page> iter=_pages.iterator();iter.hasNext();index++){
				Page page=iter.next();
				// Heads are matched by identity with the action's host; the event fires on every
				// run, even when that page was already selected.
				if(host==page.head){
					page.body.setVisible(true);
					selectPage=index;
				}else{
					page.body.setVisible(false);
				}
			}
			if(null!=selectChangedAction){
				selectChangedAction.execute(new TabViewSelectChangAction(selectPage,oldPage));
			}
		}
	}
	
	@Override
	protected void doLayout(){
		Rect area=clientArea(),headArea=new Rect();
		// An empty client area leaves the children and the cached outline as they were.
		if(area.isEmpty()) return;
		
		
		
		switch(style){
			case ST_TOP:{
				headArea.set(area.left,area.top,area.right,area.top+head_space);
				// Heads run left to right: with the strip starting at 0, a head margin of 2 left
				// and 3 right, and width 50, the head spans 2 to 52 and the next one starts at 55.
				int cur_x=headArea.left,top=headArea.top;
				
				for(Page page:_pages){
					Component c=page.head;
					// A hidden head is skipped together with its body, so that body keeps its
					// previous area.
					if(!c.isVisible()) continue;

					Rect margin=c.getLayout().margin;
					int y1=headArea.top+margin.top,y2=headArea.bottom-margin.bottom;
					int x1=cur_x+margin.left,x2=x1+c.width();
					
					c.setActualArea(x1,y1,x2,y2);
					cur_x=x2+margin.right;
					
					// 尝试让子View大小改变
					c=page.body;
					margin=c.getLayout().margin;
					// 让子View填满上边头
					c.setActualArea(
						area.left+margin.left,headArea.bottom+margin.top,
						area.right-margin.right,area.bottom-margin.bottom
					);
				}
				break;
			}
			case ST_DOWN:{
				headArea.set(area.left,area.bottom-head_space,area.right,area.bottom);
				int cur_x=headArea.left,top=headArea.top;
				for(Page page:_pages){
					Component c=page.head;
					if(!c.isVisible()) continue;
					
					Rect margin=c.getLayout().margin;
					int y1=headArea.top+margin.top,y2=headArea.bottom-margin.bottom;
					int x1=cur_x+margin.left,x2=x1+c.width();
					
					c.setActualArea(x1,y1,x2,y2);
					cur_x=x2+margin.right;
					
					// 尝试让子View大小改变
					c=page.body;
					// In this branch margin is reloaded from the body.
					margin=c.getLayout().margin;
					c.setActualArea(
						area.left+margin.left,area.top+margin.top,
						area.right-margin.right,headArea.top-margin.bottom
					);
				}
				break;
			}
			case ST_LEFT:{
				// Heads stack top to bottom in a strip head_space wide, and each uses its own
				// height().
				headArea.set(area.left,area.top,area.left+head_space,area.bottom);
				int left=headArea.left,cur_y=headArea.top;
				for(Page page:_pages){
					Component c=page.head;
					if(!c.isVisible()) continue;
					
					Rect margin=c.getLayout().margin;
					int x1=headArea.left+margin.left,x2=headArea.right-margin.right;
					int y1=cur_y+margin.top,y2=y1+c.height();
					
					c.setActualArea(x1,y1,x2,y2);
					cur_y=y2+margin.bottom;
					
					// 尝试让子View大小改变
					c=page.body;
					margin=c.getLayout().margin;
					// 让子View填满左边头以外的区域
					c.setActualArea(
						headArea.right+margin.left,area.top+margin.top,
						area.right-margin.right,area.bottom-margin.bottom
					);
				}
				break;
			}
			case ST_RIGHT:{
				headArea.set(area.right-head_space,area.top,area.right,area.bottom);
				int left=headArea.left,cur_y=headArea.top;
				for(Page page:_pages){
					Component c=page.head;
					if(!c.isVisible()) continue;
					
					Rect margin=c.getLayout().margin;
					
					int x1=headArea.left+margin.left,x2=headArea.right-margin.right;
					int y1=cur_y+margin.top,y2=y1+c.height();
					
					c.setActualArea(x1,y1,x2,y2);
					cur_y=y2+margin.bottom;
					
					// 尝试让子View大小改变
					c=page.body;
					margin=c.getLayout().margin;
					c.setActualArea(
						area.left+margin.left,area.top+margin.top,
						headArea.left-margin.right,area.bottom-margin.bottom
					);
				}
				break;
			}
		}
		
		// Positions changed, so the outline has to be rebuilt from the new areas.
		outline=null;
	}
	
	public Path getOutline(){
		if(null==outline){
			Rect rc=new Rect();
			getActualArea(rc);
			// Right and bottom shrink by one so the stroked path lies on the last pixels inside
			// the area.
			rc.bottom--;
			rc.right--;
	        outline=new Path();
	        
	        // With no pages the path is a plain rectangle, and close() adds the top edge.
	        if(pageNum()==0){
				outline.moveTo(rc.left, rc.top);
				outline.lineTo(rc.left, rc.bottom);
				outline.lineTo(rc.right, rc.bottom);
				outline.lineTo(rc.right, rc.top);
	        }else{
		        // Requires a valid selectPage whenever pages exist; -1 would make get throw.
		        Page page=_pages.get(selectPage);
		        Rect hr=page.head.actualArea();

				switch(style){
				case ST_TOP:{
	            	// cutPos is the strip's inner edge; the path runs along it, rises around the
	            	// selected head and drops back, so that tab opens into the body with no line
	            	// between them.
	            	int cutPos=rc.top+head_space;
					outline.moveTo(rc.right, rc.bottom);
					outline.lineTo(rc.right, cutPos);
					outline.lineTo(hr.right, cutPos);
	                outline.lineTo(hr.right, rc.top);
	                outline.lineTo(hr.left, rc.top);
	                outline.lineTo(hr.left, cutPos);
	                outline.lineTo(rc.left, cutPos);
	                outline.lineTo(rc.left, rc.bottom);
				}break;
				case ST_DOWN:{
	            	int cutPos=rc.bottom-head_space;
					outline.moveTo(rc.left, rc.top);
					outline.lineTo(rc.left, cutPos);
					outline.lineTo(hr.left, cutPos);
	                outline.lineTo(hr.left, rc.bottom);
	                outline.lineTo(hr.right, rc.bottom);
	                outline.lineTo(hr.right, cutPos);
	                outline.lineTo(rc.right, cutPos);
	                outline.lineTo(rc.right, rc.top);
				}break;
				case ST_LEFT:{
	            	// Same shape turned sideways: the path leaves the strip edge to wrap the
	            	// selected head on the left.
	            	int cutPos=rc.left+head_space;
					outline.moveTo(rc.right, rc.bottom);
					outline.lineTo(rc.right, rc.top);
					outline.lineTo(cutPos, rc.top);
	                outline.lineTo(cutPos, hr.top);
	                outline.lineTo(rc.left,hr.top);
	                outline.lineTo(rc.left, hr.bottom);
	                outline.lineTo(cutPos,hr.bottom);
	                outline.lineTo(cutPos,rc.bottom);
				}break;
				case ST_RIGHT:{
	            	int cutPos=rc.right-head_space;
					outline.moveTo(rc.left, rc.top);
					outline.lineTo(rc.left, rc.bottom);
					outline.lineTo(cutPos, rc.bottom);
					outline.lineTo(cutPos, hr.bottom);
	                outline.lineTo(rc.right, hr.bottom);
					outline.lineTo(rc.right, hr.top);
	                outline.lineTo(cutPos, hr.top);
	                outline.lineTo(cutPos, rc.top);
				}break;
				}
	        }
			outline.close();
		}
		return outline;
	}
	
	/**
	 * Draws a TabView's outline path as a background fill and a border.
	 */
	public static final class TabSkin extends Drawable{
		private int borderColor;
		private int backColor;
		private int borderWidth;
		public TabSkin(){
			this(0xFF775D3C,0xFF111111,1);
		}
		/**
		 * 
		 * @param color 0xAARRGGBB
		 * @param backColor
		 */
		public TabSkin(int color,int backColor,int width){
			setBorderColor(color);
			setBackColor(backColor);
			setBorderWidth(width);
		}
		
		public void setBorderColor(int color){
			borderColor=color;
		}
		public void setBackColor(int color){
			backColor=color;
		}
		public void setBorderWidth(int width){
			borderWidth=width;
		}
		@Override
		public void onDraw(Canvas canvas,Component host){
			assert (host instanceof TabView) : Log.e(this.getClass().toString(),"only used to TabView");
			Path path=((TabView)host).getOutline();
			Paint paint=new Paint();

	        // A zero alpha byte skips the fill; the same test decides whether the border is drawn.
	        if((backColor&0xFF000000)!=0){
		        paint.setStyle(Paint.Style.FILL);
		        paint.setColor(backColor);
		        canvas.drawPath(path, paint);
	        }
            // 打印边框
            if((borderColor&0xFF000000)!=0){
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                paint.setStrokeWidth(borderWidth);
		        canvas.drawPath(path, paint);
            }
		}
	}
	/**
	 * TabHead 样式
	 */
	public static final class TabHead extends Component{
		/**
		 * Bitmaps for the unselected and the focused state; the normal bitmap also fixes the
		 * head's width and height.
		 */
		Bitmap normal=null;
		Bitmap select=null;

		int t_size,sel_tc,nor_tc;
		int txt_w,txt_h;
		String text=null;

		public TabHead(String text,Bitmap nor_bak,Bitmap sel_bak){
			normal=nor_bak;
			select=sel_bak;
			this.text=text;
			setWidth(normal.getWidth());
			setHeight(normal.getHeight());
			// t_size starts at 0, so this first call always measures; text must already be set
			// because measuring reads it.
			setTextSize(18);
			setTextColor(0xFFFFFFFF, 0xFFE5965D);
		}
		public void setTextSize(int size){
			if(t_size!=size){
				t_size=size;
				Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(t_size);
				Rect rect=new Rect();
				// Bounds are measured once per size change and reused for centering in onPaint.
				paint.getTextBounds(text, 0, text.length(), rect);
				txt_w=rect.width();
				txt_h=rect.height();
			}
		}
		public void setTextColor(int normalColor,int selectColor){
			nor_tc=normalColor;
			sel_tc=selectColor;
		}

		@Override
		protected void onPaint(Canvas canvas){
			Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect area=actualArea();
			paint.setTextSize(t_size);
			if(hadFocus()){
				canvas.drawBitmap(select, null, area, paint);
				paint.setColor(sel_tc);
			}else{
				canvas.drawBitmap(normal, null, area, paint);
				paint.setColor(nor_tc);
			}
			// Both centers follow the shift precedence: x is (left+right-txt_w)/2 and the baseline
			// y is (top+bottom+txt_h)/2, so an area from 0 to 40 with txt_h 12 gives 26.
			canvas.drawText(text, area.left+area.right-txt_w>>1, area.top+area.bottom+txt_h>>1, paint);
		}
	}
}
