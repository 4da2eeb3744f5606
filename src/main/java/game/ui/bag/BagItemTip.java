/*
 * Shows a bag item's tooltip. showItemGrid reads the ItemGrid from a grid component. setItemGrid
 * fills the shared panel with the item's rich-text description and a row of buttons chosen by item
 * type. showItemGrid then places the panel near the component through the Tip overlay. The one
 * instance is created on the first Instance() call and reused, so every show rebuilds the buttons
 * and text. The buttons run item operations or open the medicinal view; for composable items they
 * either send a compose request or hand the grid to ComposeView.
 */
package game.ui.bag;

import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.control.ThemeButton;
import game.ui.content.ItemContent;
import game.ui.role.role.MedicinalView;
import game.ui.role.role.RoleView;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * Lazily created singleton tooltip body; one instance is reused, so its button row and text are
 * rebuilt each time a grid is shown.
 */
class BagItemTip extends UIContainer {
    /**
     * Holds the one shared panel; it stays null until the first Instance() call.
     */
    private static BagItemTip instance=null;
    private BagItemTip(){
	this.setSkin(XmlSkin.load(R.drawable.theme_tip));
	this.setPadding(5);
	this.setLayoutManager(LMStack.vertical_lastFilled);
	// The width is computed once, at construction, from measured text and is never recalculated
	// afterwards.
	int w=calculateWidth();
	this.setWidth(w);
	btnArea=new Container(LMFlow.LeftToRight);
	btnArea.setFillParentWidth(true);
	btnArea.setHeight(40);
	btnArea.setAlign(HAlign.Center, VAlign.Bottom);
	this.addComponent(btnArea);
	rt=new RichText("", -1,18);
	// Subtracting 10 leaves room for the padding of 5 set above, once on each side.
	rt.setWidth(w-10);
	rt.setAlign(HAlign.Center, VAlign.Top);
	this.addComponent(rt);
    }
    /**
     * Measures one localized word at text size 18, rounds it to the nearest pixel, and sizes the
     * panel for eight such widths plus a fixed 84 pixels. For example, a measured width of 18.4
     * becomes 18, giving 18*8+84 = 228.
     */
    private int calculateWidth(){
	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG); // 加上圆滑度
	paint.setTextSize(18);
	int f_w= (int)(paint.measureText(GameApp.Instance().getXmlString(R.string.wxol_word)) + 0.5); // 四舍五入
	return f_w*8+56+24+4;
    }
    /**
     * Creates the panel on the first call; later calls return the same object, still holding
     * whatever the last setItemGrid put in it.
     */
    public static BagItemTip Instance(){
	if(instance==null)
	    instance=new BagItemTip();
	return instance;
    }
    private ItemGrid curItem=null;
    private RichText rt=null;
    private Container btnArea=null;
    /**
     * Shared by every type-256 item and independent of which grid was tapped: it closes the tip,
     * then opens the role view followed by the medicinal view.
     */
    private final IAction showMedicinalView= new IAction() {
	@Override
	public void execute(Event context) {
	    Tip.Instance().close();
	    RoleView.instance.open();
	    MedicinalView.instance.open();
	}
    };
    /**
     * The component's content must be an ItemContent. The panel is filled first because the height
     * read below is set by setItemGrid; an empty grid only closes the tip.
     */
    void showItemGrid(Component c){
	setItemGrid(((ItemContent)c.content()).getItemGrid());
	if(curItem.getItem()==null){
	   Tip.Instance().close();
	}else{
	    Rect rc=c.clientArea();
	    int c_x=rc.centerX();
	    int c_y=rc.centerY();
	    final int h=this.height();
	    int w=this.width();
	    rc=MainFrame.Instance().bounds();
	    int tempX,tempY;
	    // The panel goes at the component's center unless it would run past the screen edge; then
	    // it is pulled in to leave 15 pixels. E.g. screen width 480, center 300, panel 230: 530 >
	    // 480, so x = 480-15-230 = 235. The y axis works the same way.
	    if(c_x+w>GameApp.Instance().width()){
		tempX=GameApp.Instance().width()-15-w;
	    }else{
		tempX=c_x;
	    }
	    if(c_y+h>GameApp.Instance().height()){
		tempY=GameApp.Instance().height()-15-h;
	    }else{
		tempY=c_y;
	    }
	    Tip.Instance().show(this,tempX,tempY);
	}
    }
    /**
     * Rebuilds on every call, so reopening the same grid shows its current item, buttons and
     * text.
     */
    void setItemGrid(ItemGrid ig){
        {
            this.curItem=ig;
            // Buttons are cleared even when the grid is empty, but in that case the text and
            // height keep their previous values.
            this.btnArea.clearChild();
            ItemBase item=ig.getItem();
            if(item!=null){
                this.rt.setText(ItemTools.getRichTextDesc(item));
                // Each listed item type gets its own button set, and every operation is built for
                // this grid with location 1. A type not listed gets the description and no
                // buttons.
                switch(item.getItemType()){
	            case 1:
	    	        this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_sell),
		    		new ItemOprator.Sell(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_drop),
		    		new ItemOprator.Drop(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
	    			new ItemOprator.PutInStore(ig,(byte) 1)));
	    	    break;
	            case 2:
		        this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_sell),
			        new ItemOprator.Sell(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_drop),
			        new ItemOprator.Drop(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
			        new ItemOprator.PutInStore(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_ware_equip),
			        new ItemOprator.WareEquip(ig,(byte) 1)));
		        break;
	            case 16:
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
			        new ItemOprator.PutInStore(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_use),
                	        new ItemOprator.Use(ig,(byte) 1)));
	                break;
	            case 32:
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
			        new ItemOprator.PutInStore(ig,(byte) 1)));
	                break;
	            case 256: 
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_sell),
	                                new ItemOprator.Sell(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_drop),
	                                new ItemOprator.Drop(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
	                		new ItemOprator.PutInStore(ig,(byte) 1)));
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_use),
	                              showMedicinalView));
	                break;
	            case 4:
	                this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_sell),
					new ItemOprator.Sell(ig,(byte) 1)));
                        this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_drop),
					new ItemOprator.Drop(ig,(byte) 1)));
                        this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_putinstore),
					new ItemOprator.PutInStore(ig,(byte) 1)));
                        // A single ComposeButAction is kept and re-pointed at the current grid on
                        // each call, so it acts on the most recently shown type-4 item.
                        if(action==null)action=new ComposeButAction();
                        action.ig=ig;
                        this.btnArea.addChild(creatBtn(GameApp.Instance().getXmlString(R.string.wxol_compose),
					action));
                        break;
	            }
	    // The extra 50 pixels cover the 40-pixel button row plus the padding of 5 at the top and
	    // bottom.
	    this.setHeight(this.rt.height()+50);
        	}
    	    }
	}
    
    /**
     * Builds a bottom-aligned themed button with size-18 text that runs clickAction when tapped.
     */
    private ThemeButton creatBtn(String text,IAction clickAction){
	ThemeButton btn=new ThemeButton(text,-1,18);
	btn.setVAlign(VAlign.Bottom);
	btn.setMargin(2, 0);
	btn.setPadding(7, 3);
	btn.setOnTouchClickAction(clickAction);
	return btn;
    }
    private ComposeButAction action;
    private class ComposeButAction implements IAction{
	ItemGrid ig;
	@Override
	public void execute(Event context){
	    // Unless the grid holds an item with a recipe, this only consumes the event. Recipe items
	    // and needed counts are compared pairwise by index, and an empty recipe counts as
	    // complete.
	    if(ig!=null &&ig.getItem()!=null && ig.getItem().getComposeItem() !=null){
		ItemBase[] items=ig.getItem().getComposeItem().getItems();
	    	byte[] needCounts=ig.getItem().getComposeItem().getNeedCounts();
		boolean isComplete=true;
	    	for(int i=0;i<items.length;i++){
	    	    if(items[i].getItemCount()<needCounts[i]){
	    	    	isComplete=false;
	    		break;
		    }
		}
	    	// With every ingredient on hand, a request with code 8217 is sent carrying the grid
	    	// position, location 1 and mask field 3. The grid is then emptied locally without
	    	// waiting for a reply. ComposeView binds the same code to close itself.
	    	if(isComplete){
	    	    	ItemOperations io = new ItemOperations();
        		io.setPosition(ig.getPos());
        		io.setLocation((byte) 1);
        		io.maskField(3);
        		Packet packet = Packet.creatSendPacket((short) 8217);
        		packet.put(io);
        		GameApp.Instance().getNetThread().pushPacket(packet);
        		ig.setItem(null);
	    	}else{
	    	    	// Otherwise the bag closes and ComposeView opens on this grid to show the
	    	    	// have/need counts.
	    	    	ComposeView.instance.setComposeItem(ig);
	    		RoleBag.instance.close();
	    		ComposeView.instance.open(true);
	    	}
	    	Tip.Instance().close();
	    }
	    context.consume();
	}
    }
    
}
