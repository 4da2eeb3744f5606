/*
 * Container node that owns an ordered child list, caches an array of its visible children for
 * drawing and dispatch, and can act as a focus scope that tracks one focused descendant. Adding,
 * removing or hiding a child only sets isUpdateChildList, and relayout requests only set
 * isRelayout. Both are applied at the start of visit, which rebuilds the array, runs the layout
 * manager, then paints itself and its children. Touch-down and dock events go to visible children
 * newest first and stop at the first that consumes; other events go to all children oldest first.
 */
package mgui.control.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.input.TouchEvent;
import mgui.control.layout.ILayoutManager;

/**
 * 抽象容器类型(其基本含义为控件的父容器)<br>
 * #有焦点维护能力<br>
 * #组件添加删除接口<br>
 * #布局管理接口<br>
 * #可操作子组件容器(存在缓存机制list-children)<br>
 * #可配置裁剪区域<br>
 */
public abstract class UIContainer extends Component{
	protected ILayoutManager layoutMgr = null;//布局管理器
	/**
	 * Holds every child, hidden ones included, in insertion order; the copy-on-write list lets
	 * callbacks add or remove children while another method iterates.
	 */
	private List<Component> originalChildren = new CopyOnWriteArrayList<Component>();//子UI列表(渲染用)
	boolean isUpdateChildList = true;
	protected boolean isRelayout;
	
	/**
	 * The visible subset, rebuilt only in visit, so between a change and the next frame dispatch
	 * uses the set that was last drawn.
	 */
	private Component[] children = new Component[0];//Array调用快
	
	private boolean isFocusScope;//焦点范围?
	private IAction onFocusChangedAction;//焦点改变(动作)
	/**
	 * May be any descendant, not just a direct child, because trySetFoucsChild checks ancestry.
	 */
	private Component focusChild;//焦点子(无效时设置null)
	
	/**获取第一子容器*/
	public final Component firstChild(){
		return originalChildren.size()>0?originalChildren.get(0):null;
	}
	/**获取最后一个子容器*/
	public final Component lastChild(){
		return originalChildren.size()>0?originalChildren.get(originalChildren.size()-1):null;
	}
	/**获取第n个子容器*/
	public final Component getChild(int index){
		return index>=0&&index<originalChildren.size()?originalChildren.get(index):null;
	}
	
	//焦点范围查询--------------------------------------------------------------------
	final void onScopeFocusChanged(){
		if(this.onFocusChangedAction!=null)this.onFocusChangedAction.execute(null);
	}
	/**是否为焦点范围*/
	public final void setFocusScope(boolean value){
		if(this.isFocusScope!=value){
			this.isFocusScope = value;
			UIContainer mFScope = getFocusScope();
			// When this becomes a scope, a descendant focused by the enclosing scope now resolves
			// to this container, so the enclosing scope drops its reference without calling
			// onLostFocus.
			if(mFScope!=null&&mFScope.focusChild!=null&&mFScope.focusChild.getFocusScope()==this)mFScope.focusChild=null;
		}
	}
	/**焦点子(焦点范围子)*/
	public final Component focusChild(){return this.focusChild;}
	/**是否范围焦点*/
	public final boolean isFocusScope(){return this.isFocusScope;}
	/**
	 * 设置焦点子(焦点范围子)
	 * @param target 目标(null为清空焦点子)
	 */
	public final boolean trySetFoucsChild(Component target){
		boolean result = true;
		// Returns false unless this is a scope and the target is null or a descendant. The same
		// target returns true without callbacks; otherwise the old child loses focus, then the new
		// one gains it, then the scope action runs.
		if(this.isFocusScope&&(target==null||this.isAncestorOf(target))){
			if(this.focusChild!=target){
				if(this.focusChild!=null){
					assert(this.focusChild.hadFocus());
					this.focusChild.onLostFocus();
				}
				this.focusChild=target;
				if(this.focusChild!=null)this.focusChild.onGotFocus();
				onScopeFocusChanged();
			}
		}else result = false;
		return result;
	}
	/**
	 * 检查是否为自己的子嗣
	 * @param node 节点
	 * @return 是?
	 */
	public final boolean isAncestorOf(Component node){
		// The walk starts at the node's parent, so a container is not its own ancestor.
		for (Component higher=node.Parent();higher!=null;higher=higher.Parent()) {
			if(higher==this)return true;
		}
		return false;
	}
	/**
	 * 设置焦点范围事件触发事件
	 * @param act 触发动作
	 */
	protected final void setOnScopeFocusChangedAction(IAction act){onFocusChangedAction = act;}
	
	//Node----------------------------------------------------------------------------------

	/**
	 * 添加组件(检查是否重复操作)
	 * @param c 组件
	 */
	protected final void addComponent(Component c){
		assert (c!=null&&c.Parent()==null):Log.e(getClass().getName(),"c had a container");
		originalChildren.add(c);
		// The child is listed before addToParent so the layout request made there already sees it.
		c.addToParent(this);
		isUpdateChildList = true;
	}
	/**
	 * 添加组件
	 * @param index 索引
	 * @param c 组件
	 */
	protected final void addComponent(int index,Component c){
		assert (c!=null&&c.Parent()==null):Log.e(getClass().getName(),"c had a container");
		// An index past the end is clamped, which appends the child.
		index = index>originalChildren.size()?originalChildren.size():index;
		originalChildren.add(index,c);
		c.addToParent(this);
		isUpdateChildList = true;
	}
	/**
	 * 删除组件(影响布局)
	 * @param c 组件
	 */
	protected final void removeComponent(Component c){
		assert(c!=null):Log.e(getClass().getName(),"removeComponent(null)");
		assert originalChildren.contains(c);
		assert c.Parent()==this:Log.e(getClass().getName(),"c.Parent() = "+c.Parent());
		originalChildren.remove(c);
		// The child leaves the list first; removeFromParent then flags a relayout unless the
		// layout is absolute.
		c.removeFromParent();
		isUpdateChildList = true;
	}
	/**
	 * 删除组件
	 * @param index 索引
	 * @return 被删除组件
	 */
	protected final Component removeComponent(int index){
		assert (index>=0&&index<originalChildren.size());
		Component c = originalChildren.get(index);
		originalChildren.remove(index);
		c.removeFromParent();
		isUpdateChildList = true;
		return c;
	}

	//---------------------------------------------------------------------------------------
	/**
	 * 设置布局管理器
	 * @param layoutMgr 布局管理器
	 */
	public final void setLayoutManager(ILayoutManager layoutMgr){
		this.layoutMgr = layoutMgr;
		reLayoutContainer();
	}
	/**获取布局管理器*/
	public final ILayoutManager layoutManager(){return this.layoutMgr;}
	/**返回子组件(经过检查)*/
	public final Component[] Children(){return children;}
	/**返回子组件(未检查)*/ 
	public final List<Component> originalChildren(){return originalChildren;}
	
	/**
	 * 存在子类
	 * @return true/false
	 */
	public final boolean hadChild(){return originalChildren.size()>0;}
	/**
	 * 包含子类
	 * @param c 子类
	 * @return true/false
	 */
	public final boolean containsChild(Component c){return indexOf(c)>=0;}
	/**
	 * 搜寻索引
	 * @param child 对象
	 * @return 索引
	 */
	public final int indexOf(Component child){return originalChildren.indexOf(child);}
	/**清空子*/
	public final void clearChild(){
		for(Component c:originalChildren){
			// Each child is detached, which may flag a relayout, and then the list is emptied in
			// one step.
			c.removeFromParent();
		}
		originalChildren.clear();
		isUpdateChildList = true;
	}
	/**强制容器组件重新布局*/
	public final void reLayoutContainer(){this.isRelayout = true;}
	protected void doLayout(){
		if(this.layoutMgr!=null)layoutMgr.layoutContainer(this);
	}
	/**强制容器组件重新布局以及广播布局消息*/
	@Override protected final boolean updateClientArea(){
		// A change in the client area means the children must be laid out again.
		if(super.updateClientArea()){
			reLayoutContainer();
			return true;
		}
		return false;
	}
	@Override public final void setOrganized(boolean value) {
		super.setOrganized(value);
		// Child containers override this too, so the flag reaches the whole subtree.
		for(Component c:originalChildren)c.setOrganized(value);//广播组织
	}
	
	//--------------------------------------------------------------
	/** 根据龄派发事件(新->旧)*/
	@Override
	public void dispatchTouchDown(TouchEvent e) {
		assert(e.detailType==1);
		Component c;
		// Later children are drawn on top, so they are hit-tested first; the container itself
		// tries only when no child consumed the event.
		for (int i = children.length - 1; i >= 0; i--) {
			c = children[i];
			if (!c.isVisible()) { continue; }
			c.dispatchTouchDown(e);
			if (e.isConsumed()) { return; }
		}
		super.dispatchTouchDown(e);
}

	@Override public final void dispatchEvent(Event e) {
		// Unlike touch and dock dispatch, this walks all children, hidden ones included, oldest
		// first.
		for(Component c:originalChildren){
			c.dispatchEvent(e);
			if(e.isConsumed())return;
		}
		super.dispatchEvent(e);
	}

	@Override public final void dispatchDock(DockEvent e) {
		//由新->旧
		Component c;
		for(int i=children.length-1; i>=0;i--){
			c=children[i];
			if(!c.isVisible())continue;
			c.dispatchDock(e);
			if(e.isConsumed())return;
		}
		super.dispatchDock(e);
	}
	@Override public final void updateRenderArea() {
		isUpdateRenderArea=true;
		// Only children in the cached visible array are flagged.
		for(Component c:children)c.updateRenderArea();
	}

	/**更新组件列表(在set拦截)*/
	void updateChildList(){this.isUpdateChildList=true;}
	
	//visit--------------------------------------------------------------------------------
	@Override public final void visit(Canvas canvas) {
		// The array is rebuilt before layout and painting, so the frame uses the current
		// visibility.
		if(isUpdateChildList){//生成绘图列表
			List<Component> temp = new LinkedList<>();
			for(Component c:originalChildren)
				if(c.isVisible())temp.add(c);
			Component[] newChildren = new Component[temp.size()];
			temp.toArray(newChildren);
			children = newChildren;
			isUpdateChildList=false;
		}
		if(isRelayout){//重新布局
			// Layout runs after the rebuild and before painting, so children are positioned for
			// this frame.
			isRelayout = false;
			doLayout();
		}
		update();
		
		if(canvas==null){
			if(isUpdateRenderArea)renderArea.set(0, 0, 0, 0);
			// Children are visited with null so their pending render areas are reset as well.
			for(Component c:children){
				c.visit(null);
			}
		}else {	
			if(isUpdateRenderArea){
				canvas.getClipBounds(renderArea);
				if(!renderArea.intersect(actualArea))renderArea.set(0, 0, 0, 0);
				isUpdateRenderArea=false;
			}
			if(isClipArea){
				if(!renderArea.isEmpty()){
					Rect saveBound = canvas.getClipBounds();
					canvas.clipRect(renderArea,Region.Op.REPLACE);
					onPaint(canvas);
					// Children are also clipped to clientArea, so they cannot paint over the
					// container's border or padding.
					canvas.clipRect(clientArea,Region.Op.INTERSECT);
					for(Component c:children){
						c.visit(canvas);
					}
					canvas.clipRect(saveBound,Region.Op.REPLACE);
				}else{
					// The container is off screen, so its children only get the null visit that
					// resets their render areas.
					for(Component c:children){
						c.visit(null);
					}
				}
			}else{
				onPaint(canvas);
				for(Component c:children){
					c.visit(canvas);
				}
			}
		}
	}
}
