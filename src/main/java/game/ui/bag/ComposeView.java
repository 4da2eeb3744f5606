/*
 * A window listing a composable item's recipe: up to six ingredient slots with have/need counts,
 * plus two buttons, one to fill up missing ingredients and one to compose. setComposeItem, and
 * optionally setcomposeItemBase, must be called before the window opens so refresh has a grid to
 * draw; onClosed clears both. Tapping a slot shows a tip whose text can route the player toward
 * where that ingredient comes from. Compose requests go out as packets. The server events bound in
 * the constructor end the wait, show a toast and, on success, close the window.
 */
package game.ui.bag;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.MessageWnd;
import com.game.wnd.NetWaiting;
import com.game.wnd.WorldView;

import config.data.event.OperateEvent;

import data.function.Functions;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.map.JumpMap;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.map.Camera;
import game.scene.Npc;
import game.scene.Scene;
import game.ui.content.ItemContent;
import game.ui.map.MapListScreen;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class ComposeView extends GameModuleView{
    
    /**
     * Tip for one ingredient slot: the item name, then the source map name or a blank line, then a
     * fixed link line. Tapping the tip runs ClickAction with the same jump map.
     */
    private class ShowComposeItemTip extends UiAction{
        ItemBase item;
        JumpMap jumpMap;
        public ShowComposeItemTip(Component host) {
            super(host);
        }
        @Override
    	public void execute(Event context) {
            if(item!=null){
           	RichText text;
           	StringBuffer sb=new StringBuffer();
           	sb.append(item.getItemName());
           	sb.append("\n");
           	if(jumpMap!=null && jumpMap.getMapName()!=null){
           	    sb.append(jumpMap.getMapName());
           	}
           	sb.append("\n");
           	sb.append("@{u}"+GameApp.Instance().getXmlString(R.string.wxol_compose_9_text));
           	text=new RichText(sb.toString(), -1,18);
           	text.setWidth(190);
           	text.setPadding(4);
           	text.setClipToContentHeight(true);
           	text.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
           	ClickAction action=new ClickAction();
           	action.jumpMap=jumpMap;
          	text.setOnTouchClickAction(action);
          	Rect rc=host.clientArea();
          	int c_x=rc.centerX();
          	int c_y=rc.centerY();
          	rc=MainFrame.Instance().bounds();
  		// The alignment depends on which half of the frame holds the host's center; e.g. a center
  		// at x=600 on an 800-wide frame picks HAlign.Right.
  		Tip.Instance().setPadding(10);
  		Tip.Instance().show(text, c_x, c_y,c_x>rc.centerX()? HAlign.Right:HAlign.Left,c_y>rc.centerY()? VAlign.Bottom:VAlign.Top);
          }
       }
    }
    
    /**
     * Routes the player to an ingredient's source. On a map whose type is not 0, it only shows an
     * error and leaves both the tip and this window open.
     */
    private class ClickAction implements IAction{
     	JumpMap jumpMap;
     	public ClickAction(){
     	}
     	@Override
     	public void execute(Event context){
     	    
     	    if(jumpMap!=null){
     		MapData mapData= Scene.curMapData;
     		if(mapData.getMapType()!=0){
     		    MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_compose_10_text));
     		}else{
         		int cityID=jumpMap.getCityMapID();
         		// When the player is already in the source city, a positive field map ID walks the
         		// actor to teleport point 0 and records that field map as the task map. Otherwise,
         		// a positive NPC ID makes that NPC the target and walks to it.
         		if(Scene.curMapData.getMapID()==cityID){//当前已经在该城市
         		    if(jumpMap.getFieldMapID()>0){//需要在大地图上自动寻路
             			short[] tpPos=Scene.getIns().getMapInfo().getTp(0);
             			// Scene positions are shifted by the camera's left and top before being
             			// passed to pointerEvent; the NPC branch below does the same.
             			Scene.getIns().getMyActor().pointerEvent(tpPos[0]-Camera.instance.left(), tpPos[1]-Camera.instance.top());
             			MapListScreen.instance.setTaskMapID(jumpMap.getFieldMapID());
         		    }else if(jumpMap.getNpcID()>0){//需要与NPC对话
         			Npc npc=Scene.getIns().getNpcAt(jumpMap.getNpcID());
         			final int x=npc.getX()-Camera.instance.left();
         			final int y=npc.getY()-Camera.instance.top();
         			Scene.getIns().setTargetNpc(npc.getActorData().getNpcID());
         			Scene.getIns().getMyActor().pointerEvent(x, y);
         		    }
         		}else{//打开世界地图
         		    // In another city, the world map is refreshed, pointed at the source city and
         		    // opened, and the jump map is stored on the scene.
         		    WorldView.instance.refresh();
         		    WorldView.instance.setJumpMapID(jumpMap.getCityMapID());
         		    WorldView.instance.open();
         		    Scene.getIns().curJumpMap=jumpMap;
         		}
         		// The tip and this window close after any routing choice, even when neither ID is
         		// positive.
         		Tip.Instance().close();
         		ComposeView.this.close();
     		}
     	    }
     	    context.consume();
     	}
     }
    
    /**
     * One 50x50 ingredient slot, with a corner label showing the held count over the needed count.
     */
    private class ItemPlan extends Container{
        ItemBase item;
        byte needCounts;
        JumpMap jumpMap;
        Label label;
        ItemPlan(){
            this.setSize(50,50);
            this.setMargin(15, 5, 0, 0);
            this.setSkin(XmlSkin.load(R.drawable.item_grid,R.drawable.item_grid_select));
            this.setFocusable(true);
            label=new Label();
            label.setTextSize(16);
            label.setTextColor(-1);
            label.setStroke(true);
            label.setStrokeColor(0xFF000000);
            label.setClipToContent(true);
            label.setAlign(HAlign.Right, VAlign.Bottom);
            label.setMargin(0, 0, 3, 3);
            addChild(label);
        }
        /**
         * Wraps the ingredient in a fresh ItemGrid so ItemContent can draw it, hiding the
         * content's own count because the label shows it. The label turns green when enough are
         * held: 5 held of 5 needed shows a green "5/5", while 3 of 5 shows a white "3/5". A null
         * item clears the focus action, content and label.
         */
        void refresh(){
            if(item!=null){
                ItemGrid grid=new ItemGrid();
                grid.setItem(item);
                ItemContent content=new ItemContent(grid);
                content.setShowNum(false);
                setContent(content);
                ShowComposeItemTip show=new ShowComposeItemTip(this);
                show.item=item;
                show.jumpMap=jumpMap;
                setGotFocusAction(show);
                this.setOnTouchClickAction(show);
                if(this.needCounts<=item.getItemCount()){
                    this.label.setTextColor(0xFF00FF00);
                }else{
                    this.label.setTextColor(-1);
                }
                label.setText(new StringBuilder().append(item.getItemCount()).append("/").append(this.needCounts).toString());
            }else{
                setGotFocusAction(null);
                setContent(null);
                this.label.setText("");
            }
        }
    }
    /**
     * Declared before instance because static fields initialize in source order and the
     * constructor reads BUT_NAMES; swapping them would give the constructor a null array. Index 0
     * labels the fill-up button and index 1 the compose button.
     */
    public static final String[] BUT_NAMES={GameApp.Instance().getXmlString(R.string.wxol_compose_1_text),
    		GameApp.Instance().getXmlString(R.string.wxol_compose_2_text)};
    /**
     * Built when the class loads, so GameApp.Instance() must already be usable the first time
     * ComposeView is touched.
     */
    public static ComposeView instance=new ComposeView();
    private Label itemName;
    private RichText itemdesc;
    /**
     * refresh fills these slots in order, one per recipe ingredient.
     */
    private ItemPlan[] plans=new ItemPlan[6];
    private Button[] buts=new Button[2];
    
    /**
     * composeItem drives the display. composeItemBase, when set, makes both buttons send a request
     * instead of using a grid.
     */
    private ItemGrid composeItem;
    private ItemBase composeItemBase;
    public void setComposeItem(ItemGrid composeItem) {
        this.composeItem = composeItem;
    }
    public void setcomposeItemBase(ItemBase composeItemBase) {
        this.composeItemBase = composeItemBase;
    }
    /**
     * Bound to event 8217, the same code BagItemTip sends for a direct compose; it drops the grid
     * and closes.
     */
    private IAction closeAction=new IAction(){
	@Override
	public void execute(Event context) {
	    composeItem=null;
	    close();
	}
    };
    /**
     * Handler for event 8343, the code of the request sent below: it stops the wait indicator,
     * shows a toast and closes the window.
     */
    private IAction targetAction=new IAction(){
	@Override
	public void execute(Event context) {
	    NetWaiting.endWaitLoad();
	    GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_compose_5_text));
	    close();
	    context.consume();
	}
    };
    /**
     * Handler for event 8344: it stops the wait and shows a toast but leaves the window open.
     */
    private IAction targetErrorAction=new IAction(){
	@Override
	public void execute(Event context) {
	    NetWaiting.endWaitLoad();
	    GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_compose_6_text));
	    context.consume();
	}
    };
    private IAction composeAction=new IAction(){
	@Override
	public void execute(Event context) {
	    if(composeItemBase==null){
	        // Without an item base the use operation is executed on the stored grid, like the
	        // make-up action below.
	        new ItemOprator.Use(composeItem,(byte) 1).execute(null);
	    }else{
	        // The wait indicator started here ends only in the 8343 or 8344 handlers bound in the
	        // constructor.
	        NetWaiting.startWaitLoad();
	        Packet packet = Packet.creatSendPacket((short) 8343);
	        // The mask is reset before field 1 is marked, so marks left on this object from an
	        // earlier send are dropped.
	        composeItemBase.maskReset();
	        composeItemBase.maskField(1);
                packet.put(composeItemBase);
                GameApp.Instance().getNetThread().pushPacket(packet);
	    }
	    context.consume();
	}
    };
    /**
     * Works like composeAction, except that without an item base it finds the bag grid at
     * composeItem's position and uses that grid; if no position matches, nothing happens.
     */
    private IAction composeMakeUpAction=new IAction(){
	@Override
	public void execute(Event context) {
	    if(composeItemBase==null){
	        ItemGrid[] items=AccountActorDelegate.instance.mAccountActor().getItemBag();
	        for(int i=0;i<items.length;i++){
	            if(items[i].getPos()==composeItem.getPos()){
	                new ItemOprator.Use(items[i],(byte) 1).execute(null);
	                break;
	            }
	        }
	    }else{
	        NetWaiting.startWaitLoad();
	        Packet packet = Packet.creatSendPacket((short) 8343);
	        composeItemBase.maskReset();
	        composeItemBase.maskField(1);
                packet.put(composeItemBase);
                GameApp.Instance().getNetThread().pushPacket(packet);
	    }
	    context.consume();
	}
    };
    
    
    /**
     * Server replies are bound first. The layout is then built: title, a name and description
     * block, a caption, a wrapping box of six slots, and a bottom bar of two buttons.
     */
    private ComposeView(){
	this.bindAction(OperateEvent.creatMatchKey((short) 8217),closeAction);
	this.bindAction(OperateEvent.creatMatchKey((short) 8343),targetAction);
	this.bindAction(OperateEvent.creatMatchKey((short) 8344),targetErrorAction);
	this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_compose_3_text));
	this.setFillParent(31,70);
	this.setLayer(LayerFrame.Layer.top);
	this.setAlign(HAlign.Center, VAlign.Center);
	Container c=new Container();
	c.setFillParent(true);
	c.setLayoutManager(LMFlow.TopToBottom);
	this.addClientItem(c);
	Container c1=new Container();
	c1.setFillParent(98,37);
	c1.setHAlign(HAlign.Center);
	c1.setLayoutManager(LMFlow.TopToBottom);
	c.addChild(c1);
	itemName=new Label();
	itemName.setClipToContent(true);
	itemName.setTextSize(24);
	c1.addChild(itemName);
	
	itemdesc=new RichText();
	itemdesc.setTextColor(-1);
	itemdesc.setTextSize(18);
	itemdesc.setFillParentWidth(true);
	itemdesc.setClipToContentHeight(true);
	c1.addChild(itemdesc);
	
	Label label=new Label(" "+GameApp.Instance().getXmlString(R.string.wxol_compose_4_text), -1, 18);
	label.setFillParentWidth(true);
	label.setClipToContentHeight(true);
	c.addChild(label);
	
	c1=new Container();
	c1.setSize(210, 124);
	c1.setHAlign(HAlign.Center);
	c1.setLayoutManager(LMFlow.LeftToRightWrap);
	c.addChild(c1);
	
	int i;
	for(i=0;i<plans.length;i++){
	    plans[i]=new ItemPlan();
	    plans[i].setFocusable(true);
	    c1.addChild(plans[i]);
	}
	c1.setFocusScope(true);
	
	Container buttonBar=new Container();
	buttonBar.setFillParentWidth(98);
	buttonBar.setHeight(40);
	buttonBar.setVAlign(VAlign.Bottom);
	buttonBar.setHAlign(HAlign.Center);
	buttonBar.setLayoutManager(LMFlow.LeftToRight_HCenter);
	
	this.addClientItem(buttonBar);
	for(i=0;i<BUT_NAMES.length;i++){
	    buts[i]=new Button(BUT_NAMES[i]);
	    buts[i].setSize(100, 35);
	    buts[i].setVAlign(VAlign.Bottom);
	    // Only buttons after the first get the extra 15 spacing.
	    if(i>0)
		buts[i].setMargin(15, 0, 0, 5);
	    else
		buts[i].setMargin(0, 0, 0, 5);
	    buttonBar.addChild(buts[i]);
	}
    }
    
    @Override
    public void refresh(){
	// With no grid set nothing is redrawn, so the previous contents remain.
	if(composeItem!=null){
	    itemName.setTextColor(ItemBase.COLOR[composeItem.getItem().getQuality()]);
	    itemName.setText(composeItem.getItem().getItemName());
	    itemdesc.setText(composeItem.getItem().getComposeItem().getDesc());
	    int i;
	    // All six slots are blanked first, so a shorter recipe shows no leftover ingredients from
	    // the previous one.
	    for(i=0;i<plans.length;i++){
		plans[i].setContent(null);
		plans[i].label.setText("");
	    }
	    ItemBase items[]=composeItem.getItem().getComposeItem().getItems();
	    JumpMap jumpMaps[]=composeItem.getItem().getComposeItem().getJumps();
	    byte needCounts[]=composeItem.getItem().getComposeItem().getNeedCounts();
	    boolean isComplete=true;
	    // The recipe arrays are read pairwise by index. isComplete stays true only when every held
	    // count meets its need, or when the recipe is empty.
	    for(i=0;i<items.length;i++){
		plans[i].item=items[i];
		plans[i].needCounts=needCounts[i];
		plans[i].jumpMap=jumpMaps[i];
		plans[i].refresh();
		if(plans[i].item.getItemCount()<plans[i].needCounts){
		    isComplete=false;
		}
	    }
	    // Complete: the fill-up button is hidden and compose gets composeAction. Incomplete:
	    // compose is disabled and given a tip action, while fill-up is enabled with
	    // composeMakeUpAction only when function 70 is open, and otherwise disabled with its own
	    // tip action.
	    if(isComplete){
		buts[0].setVisible(false);
		buts[1].setCanUse(true);
		buts[1].setVisible(true);
		buts[1].setOnTouchClickAction(composeAction);
	    }else{
	    	buts[0].setVisible(true);
	    	if(Functions.myFunctions.isOpenFunction((short) 70)){
	    	    buts[0].setCanUse(true);
	    	    buts[0].setOnTouchClickAction(composeMakeUpAction);
	    	}else{
	    	    buts[0].setCanUse(false);
	    	    buts[0].setOnTouchClickAction(new butClickAction1(buts[0]));
	    	}
	    	buts[1].setCanUse(false);
	    	buts[1].setVisible(true);
	    	buts[1].setOnTouchClickAction(new butClickAction2(buts[1]));
	    }
	}
    }
    @Override
    public void onClosed(){
	super.onClosed();
	composeItemBase=null;
	composeItem=null;
    }
    
    /**
     * Tip for the disabled fill-up button, placed like ShowComposeItemTip. butClickAction2 below
     * does the same for the disabled compose button, with a different string and padding 2.
     */
    private class butClickAction1 extends UiAction{
    	public butClickAction1(Component host) {
                super(host);
        }
        @Override
    	public void execute(Event context){
    	    RichText text;
    	    text=new RichText(GameApp.Instance().getXmlString(R.string.wxol_compose_7_text), -1, 18);
    	    text.setWidth(160);
    	    text.setPadding(4);
    	    text.setClipToContentHeight(true);
    	    text.setSkin(XmlSkin.load(R.drawable.theme_tip));
    	    Rect rc=host.clientArea();
    	    int c_x=rc.centerX();
    	    int c_y=rc.centerY();
    	    rc=MainFrame.Instance().bounds();
    	    Tip.Instance().show(text, c_x, c_y,c_x>rc.centerX()? HAlign.Right:HAlign.Left,c_y>rc.centerY()? VAlign.Bottom:VAlign.Top);
    	    context.consume();
    	}
    }
    private class butClickAction2 extends UiAction{
    	public butClickAction2(Component host) {
                super(host);
        }
        @Override
    	public void execute(Event context){
    	    RichText text;
    	    text=new RichText(GameApp.Instance().getXmlString(R.string.wxol_compose_8_text), -1, 18);
    	    text.setWidth(160);
    	    text.setPadding(2);
    	    text.setClipToContentHeight(true);
    	    text.setSkin(XmlSkin.load(R.drawable.theme_tip));
    	    Rect rc=host.clientArea();
    	    int c_x=rc.centerX();
    	    int c_y=rc.centerY();
    	    rc=MainFrame.Instance().bounds();
    	    Tip.Instance().show(text, c_x, c_y,c_x>rc.centerX()? HAlign.Right:HAlign.Left,c_y>rc.centerY()? VAlign.Bottom:VAlign.Top);
    	    context.consume();
    	}
    }
    
}
