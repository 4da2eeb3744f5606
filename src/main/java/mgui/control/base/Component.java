/*
 * Base node of the UI tree: it sizes itself from fixed pixels, a percentage of its parent or its
 * content, turns size and visibility changes into relayout requests to its parent, and maps touch
 * events to optional IAction callbacks. A parent container calls addToParent or removeFromParent,
 * and on each frame calls visit, which refreshes the drawables, recomputes renderArea from the
 * canvas clip when flagged, and paints the skin and then the content. Focus is requested through
 * the nearest ancestor marked as a focus scope, which calls back onGotFocus and onLostFocus.
 * interceptTouch is a cached flag, recomputed by the touchable, focusable and touch-action
 * setters, that gates dispatchTouchDown.
 */
package mgui.control.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.input.TouchEvent;
import mgui.control.layout.LMAbsolute;
import mgui.drawable.Drawable;

/**
 * 组件基类
 */
public class Component extends UIElement{
	/**
	 * A value of 0 means no fixed size, so width() and height() fall back to a fill percentage or
	 * to the content size.
	 */
	protected int px_w,px_h;//固定像素宽高
	
	//Focus
	boolean isFocusable;
	/**
	 * Changed only by onGotFocus and onLostFocus, which the enclosing focus scope calls from
	 * trySetFoucsChild.
	 */
	boolean isHadFocus;
	
	//Touch
	IAction onTouchDownAction;
	IAction onTouchMoveAction;
	IAction onTouchUpAction;
	IAction onTouchDownOutAction;
	IAction onTouchUpOutAction;
	IAction onTouchClickAction;
	IAction onTouchDClickAction;
	boolean isOnPressed;
	/**
	 * Cached result of checkInterceptTouch; while it is false, dispatchTouchDown ignores the event
	 * completely, neither consuming it nor running the down-out action.
	 */
	boolean interceptTouch;
	boolean isTouchable;

	//flags
	boolean isUpdateRenderArea;
	boolean isVisible;
	
	//----------------------------------------------------------------------------------------
	protected Drawable content;//内容
	protected Drawable skin;//皮肤
	private IAction onGotFocusAction;
	private IAction onLostFocusAction;
	
	//Node----------------------------------------------------------------------------------
	protected UIContainer parent=null;
	final void addToParent(UIContainer parent) {
		// The organized flag is copied before parent is assigned, and parent must already be set
		// when requestLayout runs, because requestLayout does nothing without a parent.
		this.setOrganized(parent.isOrganized());
		this.parent = parent;
		this.requestLayout();
	}
	final void removeFromParent(){
		this.setOrganized(false);
		// Under absolute layout the siblings' positions do not depend on this child, so only other
		// layout managers mark the container for a full relayout.
		if(parent.layoutMgr!=LMAbsolute.instance)parent.reLayoutContainer();
		parent = null;
	}
	/**获取父容器*/
	public final UIContainer Parent(){return parent;}
	//---------------------------------------------------------------------------------------
	boolean isOrganized;//组织上隶属Activity
			
	/**
	 * 构造函数
	 * @param skin 皮肤
	 * @param content 内容物
	 */
	public Component(Drawable skin,Drawable content){
		super();
		this.content = content;
		this.skin = skin;
		// isVisible starts false, so this goes through the change path; with no parent yet,
		// requestLayout has no effect here.
		setVisible(true);
	}
	public Component(){this(null,null);}
	//----------------------------------------------------------------------------------------
	
	/**
	 * 设置子内容物
	 * @param content 内容
	 */
	public void setContent(Drawable content) {
		// This is a reference comparison. A relayout is requested only when the layout sizes
		// itself to the content, because otherwise new content cannot change the size.
		if(this.content!=content){
			this.content = content;
			if(layout.isClipToContentSize())requestLayout();
		}
	}
	
	/**获取内容物*/
	public final Drawable content(){return this.content;}
	
	/**
	 * 设置皮肤
	 * @param skin 皮肤
	 */
	public void setSkin(Drawable skin) {this.skin = skin;}
	
	/**获取皮肤*/
	public final Drawable skin(){return this.skin;}
	
	//触摸----------------------------------------------------------
	/**
	 * 设置是否可触摸
	 * @param touchable 可触摸?
	 */
	public final void setTouchable(boolean touchable) {
		this.isTouchable = touchable;
		checkInterceptTouch();
	}
	public final boolean isTouchable(){return isTouchable;}

	/**设置按下状态的值*/
	public final void setOnPressed(boolean value){isOnPressed=value;}
	/**是否按下状态*/
	public final boolean isOnPressed(){return isOnPressed;}
	
	//Focus---------------------------------------------------------
	/**是否可获取焦点*/
	public final boolean isFocusable(){return this.isFocusable;}
	
	/**
	 * Only sets the flag; renderArea is recomputed on the next visit that has a canvas.
	 */
	public void updateRenderArea() {
		this.isUpdateRenderArea = true;
	}
	
	/**
	 * 设置实际坐标区域
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 */
	public final void setActualArea(int left,int top,int right,int bottom){
		// Returning early when nothing changed keeps layout passes from marking the client and
		// render areas dirty on every frame.
		if(left!=actualArea.left||top!=actualArea.top
				||right!=actualArea.right||bottom!=actualArea.bottom){
			actualArea.set(left,top,right,bottom);
			updateClientArea();
			updateRenderArea();
		}
	}
	/**移动实际坐标*/
	public final void moveActualBounds(int offset_x,int offset_y){
		if(offset_x!=0||offset_y!=0){
			actualArea.offset(offset_x,offset_y);
			updateClientArea();
			updateRenderArea();
		}
	}
	
	/**设置是否可获取焦点*/
	public final void setFocusable(boolean value){
		if(this.isFocusable!=value){
			this.isFocusable = value;
			checkInterceptTouch();
		}
	}
	/**是否拥有焦点*/
	public final boolean hadFocus(){return this.isHadFocus;}
	/**设置组织关联标记(是否隶属于Activity)*/
	public void setOrganized(boolean value){this.isOrganized=value;}
	/**是否隶属于Activity*/
	public final boolean isOrganized(){return this.isOrganized;}
	
	/**
	 * 设置固定像素宽度
	 * @param w 宽度
	 */
	public final void setWidth(int w){
		if(px_w!=w){
			px_w = w;
			requestLayout();
		}
	}
	
	/**获取像素宽度*/
	public int width(){
		// Example: with px_w 0, fill_w 50 and an organized component, a parent client width of 400
		// gives 200. If the component is not organized and the parent has px_w 300, margins 10+10
		// and padding 5+5, the result is (300-30)*50/100 = 135. In any other fill case the code
		// falls through to the content size.
		int w=0;
		if(px_w!=0)w = px_w;
		else {//无固定宽度
			if(layout.fill_w>0){
				// With no parent, a fill width returns 0 and skips the content fallback.
				if (parent==null)return w;
				if(isOrganized){//隶属
					w = (parent.clientArea.width()*layout.fill_w/100);
					return w;
				}else if(parent.px_w!=0){//不隶属:parent为固定宽且不隶属
					int border = layout.margin.left+layout.margin.right;
						border += layout.padding.left+layout.padding.right;
					w = ((parent.px_w-border)*layout.fill_w/100);
					return w;
				}
			}
			// When neither a fixed nor a fill width applies and isClipW is off, the width stays 0.
			if(layout.isClipW&&content!=null)
				w = content.width()+layout.padding.left+layout.padding.right;
		}
		return w;
	}
	
	/**
	 * 设置固定像素高度
	 * @param h 高度
	 */
	public final void setHeight(int h){
		if(px_h!=h){
			px_h = h;
			requestLayout();
		}
	}
	
	/**获取像素高度*/
	public int height(){
		// Follows the same precedence as width(): fixed pixels, then fill percentage, then content
		// height plus vertical padding.
		int h = 0;
		if(px_h!=0)h=px_h;
		else {//无固定高度
			if(layout.fill_h>0){
				if (parent==null)return h;
				if(isOrganized){//隶属
					h = (parent.clientArea.height()*layout.fill_h/100);
					return h;
				}else if(parent.px_h!=0){//不隶属:父为固定高
					int border = layout.margin.top+layout.margin.bottom;
					border += layout.padding.top+layout.padding.bottom;
					h = ((parent.px_h-border)*layout.fill_h/100);
					return h;
				}
			}
			if(layout.isClipH&&content!=null)
				h = content.height()+layout.padding.top+layout.padding.bottom;
		}
		return h;
	}
	 
	/**
	 * 设置实际尺寸
	 * @param width 宽度
	 * @param height 高度
	 */
	public final void setSize(int width,int height){
		setWidth(width);
		setHeight(height);
	}
	
	/**绘制显示*/
	protected void onPaint(Canvas canvas) {
		// The skin is drawn first so the content appears on top of it.
		if(skin!=null)skin.onDraw(canvas,this);
		if(content!=null)content.onDraw(canvas,this);
	}
	
	/**强制组件重新布局*/
	@Override public final void requestLayout() {
		// An organized child inside an absolute-layout parent is repositioned at once, on its own.
		// In every other case the parent is only flagged and lays out all its children on its next
		// visit.
		if(this.parent!=null){//已添加
			if(this.parent.layoutMgr==LMAbsolute.instance
					&&this.isOrganized)//脱离父重新Layout
				LMAbsolute.layoutContainer(this.parent,this);
			else parent.reLayoutContainer();
		}
	}
	
	/**设置获得焦点事件触发动作*/
	public final void setGotFocusAction(IAction action){this.onGotFocusAction = action;}
	/**设置失去焦点事件触发动作*/
	public final void setLostFocusAction(IAction action){this.onLostFocusAction = action;}
	
	/**获得焦点(触发动作)*/
	public final void onGotFocus(){
		try{
			// The flag is set before the action runs so the action sees the new state; exceptions
			// thrown by the action are printed and swallowed.
			isHadFocus = true;
			if(onGotFocusAction!=null){
				onGotFocusAction.execute(null);
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	/**失去焦点(触发动作)*/
	public final void onLostFocus(){
		try{
			isHadFocus = false;
			if(onLostFocusAction!=null){
				onLostFocusAction.execute(null);
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	/**获取对应的焦点范围*/
	public final UIContainer getFocusScope(){
		UIContainer fScope = null;
		// The search starts at the parent, so a scope container is never its own scope; the result
		// is null when no ancestor is a scope.
		for(fScope = this.Parent();fScope!=null;fScope=fScope.Parent()){
			 if(fScope.isFocusScope())return fScope;
		}
		return fScope;
	}
	
	/**尝试获取焦点*/
	public final boolean tryGetFocus(){
		boolean result = false;
		// Returns true at once if focus is already held, and false when the component is hidden,
		// not focusable, or has no scope.
		if(isFocusable()&&isVisible()){
			if(hadFocus())return true;
			UIContainer fScope = getFocusScope();
			if(fScope!=null){
				result = fScope.trySetFoucsChild(this);
			}
		}
		return result;
	}
	
	/**清除焦点*/
	public final boolean clearFocus(){
		boolean result = false;
		if(hadFocus()){
			UIContainer fScope = getFocusScope();
			if(fScope!=null){
				// Passing null clears the scope's focused child, which triggers onLostFocus on
				// this component.
				result = fScope.trySetFoucsChild(null);
			}
		}
		return result;
	}
	
	/**设置是否可见*/
	public final void setVisible(boolean value){
	if(this.isVisible!=value){
		this.isVisible = value;
		// The parent only marks its visible-child array for a rebuild; the new state takes effect
		// at its next visit.
		if(parent!=null)parent.updateChildList();//父更新绘制列表
		requestLayout();
	}}
	/**是否可见*/
	public final boolean isVisible(){return isVisible;}
	
	//事件处理绑定接口-------------------------------------------------------------------------
	private void checkInterceptTouch(){
		// The down-out and up-out actions are left out, so setting only those never makes the
		// component intercept touches.
		this.interceptTouch = 
				(isFocusable||isTouchable||onTouchDownAction!=null
					||onTouchClickAction!=null||onTouchUpAction!=null
					||onTouchMoveAction!=null||onTouchDClickAction!=null);
	}
	public final void setOnTouchDownOutAction(IAction action){
		this.onTouchDownOutAction = action;
		checkInterceptTouch();
	}
	public final void setOnTouchUpOutAction(IAction action){
		this.onTouchUpOutAction = action;
		checkInterceptTouch();
	}
	public final void setOnTouchDownAction(IAction action){
		this.onTouchDownAction = action;
		checkInterceptTouch();
	}
	public final void setOnTouchMoveAction(IAction action){
		this.onTouchMoveAction = action;
		checkInterceptTouch();
	}
	public final void setOnTouchUpAction(IAction action){
		this.onTouchUpAction = action;
		checkInterceptTouch();
	}
	public final void setOnTouchClickAction(IAction action){
		this.onTouchClickAction = action;
		checkInterceptTouch();
	}public IAction getOnTouchClickAction(){return this.onTouchClickAction;}
	public final void setOnTouchDClickAction(IAction action){
		this.onTouchDClickAction = action;
		checkInterceptTouch();
	}

	public final void onTouchClick(TouchEvent e){
		assert e.detailType == 0;
		if(onTouchClickAction!=null)onTouchClickAction.execute(e);
	}
	public final void onTouchUp(TouchEvent e){
		assert e.detailType == 2;
		// The test uses renderArea, the clipped on-screen rectangle, so a release over a part
		// hidden by a parent clip counts as an out release.
		if(renderArea.contains(e.x,e.y)){//命中
			if(onTouchUpAction!=null)onTouchUpAction.execute(e);
		}else{//脱手
			if(onTouchUpOutAction!=null)onTouchUpOutAction.execute(e);
		}
	}
	public final void onTouchDoubleClick(TouchEvent e){
		assert e.detailType == 5;
		if(onTouchDClickAction!=null)onTouchDClickAction.execute(e);
	}
	
	public final void onTouchMove(TouchEvent e){
		assert e.detailType == 3;
		if(onTouchMoveAction!=null){
			onTouchMoveAction.execute(e); 
			// The event is consumed whenever a move action exists, whatever the action did.
			if(!e.isConsumed())e.consume();
		}
	}
	public final void onTouchDown(TouchEvent e){
		// Focus is attempted before the down action runs, so the action already sees the updated
		// focus state.
		if(isFocusable)tryGetFocus();
		if(onTouchDownAction!=null){
			onTouchDownAction.execute(e); 
		}
	}
	public final void onTouchDownOut(TouchEvent e){
		if(this.onTouchDownOutAction!=null){
			onTouchDownOutAction.execute(e);
		}
	}
	//----------------------------------------------------------------------------------------
	/**
	 * 事件派发(确保自己影响区域中)
	 * @param e 事件
	 */
	public void dispatchTouchDown(TouchEvent e){
		if(interceptTouch){
			// A hit inside the area is always consumed and marked as handled here. A press outside
			// is marked handled only if the down-out action consumed it.
			if(renderArea.contains(e.x, e.y)){
				onTouchDown(e);
				e.handled = this;
				e.consume();
			}else{
				onTouchDownOut(e);
				if(e.isConsumed())e.handled = this;
			}
		}
	}
	
	/**
	 *  事件处理
	 *	@param e 事件
	 */
	public void dispatchEvent(Event e) {procEvent(e);}
	/**
	 * 窗体停靠事件处理
	 * @param e 事件
	 */
	public void dispatchDock(DockEvent e) {
		// Dock events are processed only when the dock point falls inside the visible area.
		if(renderArea.contains(e.dock_x, e.dock_y))procEvent(e);
	}
	
	public void update() {
		if(this.skin!=null)this.skin.update();
		if(this.content!=null)this.content.update();
	}
	
	/**
	 * 访问绘图(回调Paint)
	 * @param canvas 画板 (此参数为null是赋值renderArea)
	 */
	public void visit(Canvas canvas) {
		// Drawables are updated even when nothing gets painted.
		update();
		if (canvas==null) {//更新renderArea
			// A null canvas only empties a pending renderArea and leaves the flag set, so the next
			// visit with a real canvas recomputes it.
			if(isUpdateRenderArea)renderArea.set(0, 0, 0, 0);
		}else {
			if (isUpdateRenderArea) {
				canvas.getClipBounds(renderArea);
				// Example: with a clip of (0,0,100,100) and an actualArea of (150,0,200,50) the
				// intersection fails, renderArea becomes empty, and nothing is painted in clip
				// mode.
				if(!renderArea.intersect(actualArea))renderArea.set(0, 0, 0, 0);
				isUpdateRenderArea = false;
			}
			if (isClipArea) {
				if(!renderArea.isEmpty()){
					// The clip is replaced by renderArea for painting and then restored, so
					// drawing cannot spill outside the component.
					Rect saveBound = canvas.getClipBounds();
					canvas.clipRect(renderArea,Region.Op.REPLACE);
					onPaint(canvas);
					canvas.clipRect(saveBound,Region.Op.REPLACE);
				}
			}else onPaint(canvas);
		}
	}
}
