/*
 * ChoiceGroup holds choice items in one of three modes fixed by type. In single mode an item's
 * image skin swaps on selection, so one item is chosen at a time. In multi mode each item toggles
 * a flag stored in its own SelectMultiAction. In pop mode a trigger image and a label showing the
 * current choice sit in the group, while the items live in a PopTip window opened by the image.
 * Every item is appended to subList, whose positions are the byte indices used by setSelect,
 * setMultiSelect and getSelectIndex. The static skins are read as items are built and selected, so
 * they must be assigned first.
 */
package mgui.control;

import android.graphics.Rect;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.control.base.Component;
import mgui.control.layout.ILayoutManager;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

public class ChoiceGroup extends Container {
	
	public static Drawable singleSkin_normal;
	public static Drawable singleSkin_select;
	public static Drawable multiSkin_normal;
	public static Drawable multiSkin_select;
	public static Drawable popBackSkin;
	public static Drawable popSelectSkin;
	public static Drawable popTipSkin;
	
	private Label popLabel;
	private PopTip tip;
	
	/**
	 * Index in this list is the item's selection index; pop items are added to tip, not to this
	 * container.
	 */
	private ArrayList<Container> subList=new ArrayList<Container>();
	
	public static final byte SINGLE_SELECT_FIRST=0;
	/**
	 * Marks "nothing selected"; the field itself starts at 0, so the first item counts as selected
	 * until changed.
	 */
	public static final byte SINGLE_SELECT_NULL=-99;
	
	/**
	 * Selected index for single and pop modes, or SINGLE_SELECT_NULL.
	 */
	private byte SingleSelectIndex;
	
	
	public static final byte TYPE_SINGLE=0;
	public static final byte TYPE_MULTI=1;
	public static final byte TYPE_POP=2;
	private byte type;
	
	
	public IAction getSelectedAction() {
		return selectedAction;
	}

	public void setSelectedAction(IAction selectedAction) {
		this.selectedAction = selectedAction;
	}

	private IAction selectedAction;
	
	
	/**
	 * 
	 * @param type 选择框类型
	 * @param mgr 布局管理器,如果使用TYPE_POP,此参数无效
	 */
	public ChoiceGroup(byte type,ILayoutManager mgr){
		// type is stored before the checks below because PopTip and later item dispatch read it.
		setType(type);
		if(type==TYPE_POP){
			// Pop mode replaces any given mgr with a horizontal stack and builds the popup window
			// once.
			setLayoutManager(LMStack.horizontal_lastFilled);
			if(tip==null)
				tip=new PopTip(this);
		}else{
			if(mgr==null)
				setLayoutManager(LMFlow.TopToBottom);
			else
				setLayoutManager(mgr);
		}
		
		
		
		setPadding(10);
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
	
	/**
	 * Returns null for a type other than the three constants.
	 */
	public Container addChoiceItem(String s, int color, int size){
		Container item=null;
		switch (type) {
		case TYPE_SINGLE:
			item=addSingleItem(s, color, size);
			break;
		case TYPE_MULTI:
			item=addMultiItem(s, color, size);
			break;
		case TYPE_POP:
			item=addPopItem(s, color, size);
			break;

		default:
			break;
		}
		return item;
	}
	
	/**
	 * The image must stay child 0, because selection code fetches child 0 to swap its skin.
	 */
	private Container addSingleItem(String s, int color, int size){
		Container c=new Container();
		c.setLayoutManager(LMFlow.LeftToRight);
		
		c.setOnTouchClickAction(new SelectSingleAction(c));
		
		Component img=new Component();
		img.setSize(30, 30);
		img.setSkin(singleSkin_normal);
		img.setVAlign(VAlign.Center);
		c.addChild(img);
		Label label=new Label(s, color, size);
		label.setClipToContent(true);
		label.setStroke(true);
		label.setStrokeColor(0xFF000000);
		label.setVAlign(VAlign.Center);
		label.setMargin(10, 0, 0, 0);
		c.addChild(label);
		int h=label.height();
		
		// Rows are at least 34 tall so the 30-pixel image fits.
		if(h<34){
			c.setHeight(34);
		}else{
			c.setHeight(h);
		}
		
		
		int w=label.width();
		// 42 covers the 30-pixel image, the label's 10-pixel left margin and 2 spare, e.g. label
		// 80 wide gives 122.
		w+=42;
		
		c.setWidth(w);
		subList.add(c);
		addChild(c);
		return c;
	}
	
	private Container addPopItem(String s, int color, int size){
		// The first pop item lazily builds the 46x46 trigger image and the label that shows the
		// chosen text.
		if(popLabel==null){
			Component img=new Component();
			img.setSize(46, 46);
			img.setSkin(popBackSkin);
			img.setHAlign(HAlign.Right);
			addChild(img);	
			
			img.setOnTouchClickAction(new ClickPopAction(this));

			popLabel=new Label();
			popLabel.setTextColor(0xFFffffff);
			popLabel.setStroke(true);
			popLabel.setStrokeColor(0xFF000000);
			popLabel.setTextSize(18);
			popLabel.setHeight(46);
			popLabel.setSkin(popSelectSkin);
			popLabel.setContentVAlign(VAlign.Center);
			addChild(popLabel);
			
			

		}
		
		
		
		
		Container c=new Container();
		c.setFillParentWidth(true);
		c.setPadding(15, 0, 0, 0);
		Label label=new Label(s, color, size);
		label.setStroke(true);
		label.setStrokeColor(0xFF000000);
		label.setFillParentWidth(true);
		label.setClipToContentHeight(true);
		label.setVAlign(VAlign.Center);
		// Adds 6 pixels of breathing room around the label's content height.
		c.setHeight(label.height()+6);
		c.addChild(label);
		
		c.setOnTouchClickAction(new SelectPopAction(c));
		
		subList.add(c);
		

		
		// Pop items go into the popup window only, and the label stays child 0 for setSelect and
		// SelectPopAction.
		tip.addItem(c);
		return c;
	}
	
	
	private Container addMultiItem(String s, int color, int size){
		Container c=new Container();
		c.setLayoutManager(LMFlow.LeftToRight);
		
		c.setOnTouchClickAction(new SelectMultiAction(c));
		
		Component img=new Component();
		img.setSize(32, 32);
		img.setSkin(multiSkin_normal);
		img.setVAlign(VAlign.Center);
		c.addChild(img);
		Label label=new Label(s, color, size);
		label.setClipToContent(true);
		label.setStroke(true);
		label.setStrokeColor(0xFF000000);
		label.setMargin(10, 0, 0, 0);
		c.addChild(label);
		
		int h=label.height();
		if(h<34){
			c.setHeight(34);
		}else{
			c.setHeight(h);
		}
		
		
		int w=label.width();
		w+=42;
		c.setWidth(w);
		subList.add(c);
		addChild(c);
		return c;
	}

	
	
	public void setSelect(byte select){
				
		// Clearing works only in single mode; in pop mode -99 falls through to the range check and
		// throws.
		if(select==SINGLE_SELECT_NULL&&type==TYPE_SINGLE){
			// 清除当前单选
			if(SingleSelectIndex!=SINGLE_SELECT_NULL){
				Container selectCont=subList.get(SingleSelectIndex);
				if(selectCont!=null){
					Component img=(Component)selectCont.originalChildren().get(0);
					img.setSkin(singleSkin_normal);
				}
			}
			SingleSelectIndex=SINGLE_SELECT_NULL;
			return;
		}
		
		// Valid range is 0..size-1, e.g. with 3 items, select 3 throws.
		if(select>subList.size()-1||select<0){
			throw new ArrayIndexOutOfBoundsException("下标越界");
		}
		switch (type) {
		case TYPE_SINGLE:
			if(SingleSelectIndex!=SINGLE_SELECT_NULL){
				Container selectCont=subList.get(SingleSelectIndex);
				if(selectCont!=null){
					Component img=(Component)selectCont.originalChildren().get(0);
					img.setSkin(singleSkin_normal);
				}
			}
			
			Container selectCont=subList.get(select);
			Component img=(Component)selectCont.originalChildren().get(0);
			img.setSkin(singleSkin_select);
			SingleSelectIndex=select;
			break;
		case TYPE_MULTI:
			throw new IllegalArgumentException("多选类型不能使用");
		case TYPE_POP:
			selectCont=subList.get(select);
			Label label=(Label)selectCont.originalChildren().get(0);
			// Two leading spaces are prepended to the item's text, the same format SelectPopAction
			// uses.
			popLabel.setText("  "+label.getText());
			SingleSelectIndex=select;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Every item is reset first, then each listed index is marked, so duplicates are harmless; a
	 * list longer than the item count marks nothing.
	 */
	public void setMultiSelect(byte[] selects){
		if(type!=TYPE_MULTI)
			throw new IllegalArgumentException("非多选类型不能使用");
		
		for(byte i=0;i<subList.size();i++){
			Container c=subList.get(i);
			SelectMultiAction action=(SelectMultiAction)c.getOnTouchClickAction();
			action.isSelect=false;
			Component img=(Component)c.originalChildren().get(0);
			img.setSkin(multiSkin_normal);
		}
		
		if(selects!=null&&selects.length<=subList.size())
			for(byte i=0;i<selects.length;i++){
				Container c=subList.get(selects[i]);
				SelectMultiAction action=(SelectMultiAction)c.getOnTouchClickAction();
				action.isSelect=true;
				Component img=(Component)c.originalChildren().get(0);
				img.setSkin(multiSkin_select);
			}
	}
	

	
	/**
	 * Single and pop modes return a one-element array, possibly holding SINGLE_SELECT_NULL. Multi
	 * mode counts, then fills, e.g. items 0 and 2 of 4 selected gives {0,2}, and null when none
	 * are.
	 */
	public byte[] getSelectIndex(){
		byte[] select = null;
		switch (type) {
		case TYPE_SINGLE:
			select=new byte[]{SingleSelectIndex};
			break;
		case TYPE_MULTI:
			int length=0;
			for(Container c:subList){
				SelectMultiAction action=(SelectMultiAction)c.getOnTouchClickAction();
				if(action.isSelect)
					length++;
			}
			if(length>0){
				select=new byte[length];
				length=0;
				for(byte i=0;i<subList.size();i++){
					Container c=subList.get(i);
					SelectMultiAction action=(SelectMultiAction)c.getOnTouchClickAction();
					if(action.isSelect)
						select[length++]=i;
				}
			}
			break;
		case TYPE_POP:
			select=new byte[]{SingleSelectIndex};
			break;

		default:
			break;
		}
		return select;
	}
	
	
	/**
	 * Unmarks the previous item, marks the host, finds the host's index by identity scan, then
	 * notifies selectedAction with a null event.
	 */
	private class SelectSingleAction extends UiAction{

		public SelectSingleAction(Component host) {
			super(host);

		}

		@Override
		public void execute(Event context) {
			
			if(SingleSelectIndex!=SINGLE_SELECT_NULL){
				Container selectCont=subList.get(SingleSelectIndex);
				Component img=(Component) selectCont.Children()[0];
				img.setSkin(singleSkin_normal);
			}
			
			Container c=(Container)host;
			Component img=(Component) c.Children()[0];
			img.setSkin(singleSkin_select);
			
			for(byte i=0;i<subList.size();i++){
				if(subList.get(i)==host){
					SingleSelectIndex=i;
					break;
				}
			}
			
			if(selectedAction!=null)
				selectedAction.execute(null);
			context.consume();
		}
		
	
		
	}
	
	private class SelectPopAction extends UiAction{

		public SelectPopAction(Component host) {
			super(host);

		}

		@Override
		public void execute(Event context) {
			
			// Clicks are ignored unless the popup is open; the previous item's highlight is
			// cleared before the host gets its own.
			if(tip.isActive()){
				Container selectCont=subList.get(SingleSelectIndex);
				Label label=(Label) selectCont.Children()[0];
				label.setSkin(new ColorSkin(0x00000000));
				
				Container c=(Container)host;
				label=(Label) c.Children()[0];
				popLabel.setText("  "+label.getText());
				c.setSkin(new ColorSkin(0xFF0000FF));
				
				
				
				tip.close();
				for(byte i=0;i<subList.size();i++){
					if(subList.get(i)==host){
						SingleSelectIndex=i;
						break;
					}
				}
				
				if(selectedAction!=null)
					selectedAction.execute(null);
				context.consume();
			}
		
			
			
		}

		
	
		
	}
	
	
	private class SelectMultiAction extends UiAction{
		/**
		 * Per-item selection state, read by setMultiSelect and getSelectIndex through a cast of
		 * getOnTouchClickAction().
		 */
		private boolean isSelect;
		public SelectMultiAction(Component host) {
			super(host);

		}

		@Override
		public void execute(Event context) {
			if(isSelect){
				Container c=(Container) host;
				Component img=(Component) c.originalChildren().get(0);
				img.setSkin(multiSkin_normal);
				isSelect=false;
			}else{
				Container c=(Container) host;
				Component img=(Component) c.originalChildren().get(0);
				img.setSkin(multiSkin_select);
				isSelect=true;
			}
			
			
			if(selectedAction!=null)
				selectedAction.execute(null);
			context.consume();
		}
		
	
		
	}
	
	/**
	 * Places the popup below the trigger image using its left and bottom edges as margins, resizes
	 * it, then opens it.
	 */
	private class ClickPopAction extends UiAction{

		public ClickPopAction(Component host) {
			super(host);

		}

		@Override
		public void execute(Event context) {
			Rect rect=host.clientArea();
			tip.setMargin(rect.left, rect.bottom, 0, 0);
			tip.refresh();
			tip.open(true);
			context.consume();

		}
		
	
		
	}
	
	
	private class PopTip extends Window{
		ChoiceGroup group;
		PopTip(ChoiceGroup group){
			this.group=group;
			setSkin(popTipSkin);
			setLayoutManager(LMFlow.TopToBottom);
			setPadding(10);
			
			setWidth(group.width());
			
		}
		
		void addItem(Container c){
			addComponent(c);
		}
		
		/**
		 * Width matches the group's client area; height is the sum of item heights plus 20 for the
		 * 10-pixel padding on each side, e.g. three 30-tall items give 110. Each item's skin is
		 * also reset, so only a newly picked item stays highlighted.
		 */
		void refresh(){
			Rect rect=group.clientArea();
			setWidth(rect.right-rect.left);
			
			int h=0;
			for(Container c:subList){
				h+=c.height();
				c.setSkin(new ColorSkin(0x00000000));
			}
			h+=20;
			
			setHeight(h);
			
			
		}
		
	}
	

}
