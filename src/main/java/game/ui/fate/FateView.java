/*
 * Shows the fate screen as a single window. On the left is a tab view with one page per account
 * role, and each page is a FatePane with eight equipped-fate slots. On the right is a 4x4 bag of
 * fate slots with find and combine buttons. The data comes from the account actor. It is pulled in
 * by refreshRoleFate and refreshBagFate, which run when the two account refresh events bound in
 * initialize arrive or when refresh is called. Bag and equip slots share dock type 2, so a drag
 * started by BegainDragFateAction can land on any slot through DockFateOpration. onOpened
 * re-enables those operations after combine disables them.
 */
package game.ui.fate;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;

import data.actor.GameActor;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.bag.OpenGridOperator;
import game.ui.content.AnimContent;
import game.ui.content.StrokeContent;
import game.ui.dock.Dock;
import game.ui.skin.XmlSkin;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Grid;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

final public class FateView extends GameModuleView
{
	/**
	 * Eager singleton; the constructor is private, so every caller shares this window.
	 */
	public final static FateView instance = new FateView() ;
	
	/**
	 * Static slot skin assigned in initialize and read by the FatePane constructor, so panes must
	 * be built after initialize; refreshRoleFate is where they are created.
	 */
	static Drawable grid_skin = null ;
	
	TabView roleFateView = null ;
	Grid fateGrids = null ;
	
	ThemeButton findFate = null ;
	ThemeButton combineFate = null ;
	
	/**
	 * Sets only window geometry and title; child controls are built later in initialize.
	 */
	private FateView()
	{
		setClientLayoutManager(LMFlow.LeftToRight_LastFilled);
		setAlign(HAlign.Center,VAlign.Center);
		setFillParent(90,85);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_fate_view_1_text));
	}
	
	@Override
	protected void initialize()
	{
		// Shared background for the 16 bag slots here and the 8 equip slots of every FatePane.
		grid_skin = new ImageSkin(ResManager.loadBitmap_ImgUi(134), 
									ResManager.loadBitmap_ImgUi(135),(byte)0);
		
		// No pages are added here; refreshRoleFate adds one page per role on demand.
		roleFateView = new TabView((byte)2);
		roleFateView.setSkin(new TabView.TabSkin());
		roleFateView.setHeadSpace(100);
		roleFateView.setFillParent(55, 100);
		addClientItem(roleFateView);
		
		Container bagPane = new Container(LMStack.vertical_lastFilled);
		bagPane.setFocusScope(true);
		bagPane.setPadding(10);
		bagPane.setFillParentHeight(true);
		bagPane.setSkin(XmlSkin.load(R.drawable.skin_fate_pane));
		bagPane.setPadding(10);
		{
			// The loop below creates exactly 16 slots to fill the 4x4 grid; refreshBagFate hides
			// any slot past the bag's length.
			fateGrids = new Grid(4,4);
			fateGrids.setAlign(HAlign.Center,VAlign.Top);
			fateGrids.setSize(280, 280);
			for(int i=0;i<16;i++){
				Component grid = new Component(grid_skin,null);
				grid.setFocusable(true);
				grid.setMargin(2);
				grid.setPadding(5);
				grid.setOnTouchClickAction(new ClickGrid(grid));
				// Click, dock and drag actions all cast content() to FateGridSContent, so this
				// content type must stay on every bag slot.
				grid.setContent(new FateGridSContent(null,(byte)4));
				// Dock type 2 is the same type BegainDragFateAction passes to Dock.show, which
				// lets a dragged fate be dropped here.
				grid.setOnDockAction((short)2, new 
						DockFateOpration(grid));
				grid.setOnTouchMoveAction(new BegainDragFateAction(grid));
				fateGrids.addItem(grid);
			}
			bagPane.addChild(fateGrids);
			
			Container btc = new Container();
			btc.setHAlign(HAlign.Center);
			btc.setWidth(280);
			
			findFate = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_fate_view_2_text),-1,20);
			findFate.setPadding(10,6);
			findFate.setAlign(HAlign.Left,VAlign.Bottom);
			findFate.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					HuntFateView.instance.open(true);
					context.consume();
				}
			});
			btc.addChild(findFate);
			
			combineFate = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_fate_view_3_text),-1,20);
			combineFate.setPadding(10,6);
			combineFate.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					// Blocks dock operations while the combine request is out; in this file only
					// onOpened turns them back on.
					DockFateOpration.setCanOprate(false);
					Packet packet = Packet.creatSendPacket((short)16411);
					ItemOperations io = new ItemOperations();
					// Location 4 is the same location given to the bag slot contents and to
					// OpenGridOperator, so the request targets the fate bag.
					io.setLocation((byte)4);
					io.maskField(1);
					packet.put(io);
					GameApp.Instance().getNetThread().pushPacket(packet);
				}
			});
			combineFate.setAlign(HAlign.Right, VAlign.Bottom);
			btc.addChild(combineFate);
			bagPane.addChild(btc);
		}
		addClientItem(bagPane);
		
		//绑定关注事件:
		bindAction(AccountRefreshEvent.creatMatchKey((short)12299), 
		new IAction(){
			public void execute(Event context) {
				refreshRoleFate();
				context.consume();
			}
		});
		
		bindAction(AccountRefreshEvent.creatMatchKey((short)12298), 
		new IAction(){
			public void execute(Event context) {
				refreshBagFate();
				context.consume();
			}
		});
	}
	
	/**
	 * Updates role pages first, then the bag, from the current account data.
	 */
	public void refresh()
	{
		refreshRoleFate();
		refreshBagFate();
	}
	
	@Override
	protected void onOpened()
	{
		// Re-enables dock operations each time the window opens, which undoes the block set by the
		// combine button.
		DockFateOpration.setCanOprate(true);
		super.onOpened();
	}
	
	/**
	 * Tab pages are only ever added, never removed. For example, with three pages and two roles,
	 * page 2 keeps its pane but its head is hidden. Because the selected index 2 is not below 2,
	 * the selection moves to page 1.
	 */
	void refreshRoleFate()
	{
		GameActor [] roles = AccountActorDelegate.instance.
				mAccountActor().getRoles();
		
		while(roleFateView.pageNum() < roles.length){
			roleFateView.addPage(new Label("",-1,20), 
					new FatePane());
		}
		
		for(int i=0;i<roleFateView.pageNum();i++)
		{
			Label tabHead = (Label)roleFateView.getHead(i);
			Component tabBody = roleFateView.getBody(i);
			
			if(i<roles.length){
				tabHead.setClipToContentHeight(true);
				tabHead.setContentHAlign(HAlign.Center);
				tabHead.setVisible(true);
				tabHead.setPadding(5,6);
				tabHead.setText(roles[i].getName());
				
				((FatePane)tabBody).setRole(roles[i]);
			}else{
				tabHead.setVisible(false);
			}
		}
		
		if(roleFateView.selectPageIndex() >= roles.length)
			roleFateView.setSelectPage(roles.length-1);
	}

	/**
	 * Slot i shows fates[i]. With a bag of 10 entries, slots 0-9 get fates and are shown, and
	 * slots 10-15 are hidden. A byte index is enough for 16 slots.
	 */
	void refreshBagFate()
	{
		ItemGrid [] fates = AccountActorDelegate.instance.
				mAccountActor().getFateBag();
		List<Component> grids = fateGrids.originalChildren() ;
				
		for (byte i = 0; i < grids.size(); i++) {
			Component grid = grids.get(i) ;
			
			if(i>=fates.length){
				grid.setVisible(false);
			}else{
				FateGridSContent ic = (FateGridSContent)grid.content();
				ic.setFate(fates[i]);
				grid.setVisible(true);
			}
		}
	}
	
	/**
	 * Maps the selected tab index back into the account's role array; returns null before
	 * initialize has built the tab view.
	 */
	public GameActor getSelectRole()
	{
		return roleFateView == null ? null : AccountActorDelegate.instance.
				mAccountActor().getRoles()[roleFateView.selectPageIndex()];
	}
	
	/**
	 * One role page: a power label row above a container with the role's animated appearance.
	 * Eight fate slots are pinned around the edges by alignment.
	 */
	private static class FatePane extends Container
	{
		Container equipPane = null ;
		Label fPower = null ;
		Component [] equipFates = null ;
	
		FatePane()
		{
			setPadding(10);
			
			Container ePane = new Container();
			ePane.setFocusScope(true);
			ePane.setLayoutManager(LMFlow.TopToBottom_LastFilled);
			ePane.setSkin(XmlSkin.load(R.drawable.skin_fate_pane));
			ePane.setAlign(HAlign.Left,VAlign.Center);
			ePane.setFillParent(true);
			ePane.setPadding(10);
			{
				Container PCon = new Container();
				PCon.setLayoutManager(LMFlow.LeftToRight);
				PCon.setFillParentWidth(true);
				PCon.setHeight(40);
				{
					Label info = new Label(GameApp.Instance().getXmlString(R.string.wxol_fate_view_4_text),
											0xff00ff00,20);
					info.setVAlign(VAlign.Center);
					PCon.addChild(info);
					
					// The text is replaced by setRole with the account's fate piece count.
					fPower = new Label("10086",-1,18);
					fPower.setWidth(120);
					fPower.setVAlign(VAlign.Center);
					fPower.setSkin(new StrokeContent(0xff000000,0xff977643));
					PCon.addChild(fPower);
				}
				ePane.addChild(PCon);
				
				equipPane = new Container();
				equipPane.setFillParentWidth(true);
				// The switch below places slots 0-7 clockwise-by-row around the appearance. The
				// four corner slots get a vertical margin of 20, which pulls them in from the
				// edge.
				equipFates = new Component[8];
				for(int i=0;i<8;i++){
					equipFates[i] = new Component();
					equipFates[i].setFocusable(true);
					equipFates[i].setSkin(grid_skin);
					equipFates[i].setSize(66, 66);
					// Same dock type 2 as the bag slots, so fates can be dragged between the bag
					// and a role's equip slots.
					equipFates[i].setOnDockAction((short)2, 
						new DockFateOpration(equipFates[i]));
					equipFates[i].setOnTouchMoveAction(new BegainDragFateAction(equipFates[i]));
					switch(i){
					case 0://Top-left:
						equipFates[i].setAlign(HAlign.Left,VAlign.Top);
						equipFates[i].setMargin(0, 20);//ySoff:20
						break;
					case 1://top-center:
						equipFates[i].setAlign(HAlign.Center,VAlign.Top);
						break;
					case 2://top-right:
						equipFates[i].setAlign(HAlign.Right,VAlign.Top);
						equipFates[i].setMargin(0, 20);//ySoff:20
						break;
					case 3://Middle-left:
						equipFates[i].setAlign(HAlign.Left,VAlign.Center);
						break;
					case 4://Middle-right:
						equipFates[i].setAlign(HAlign.Right,VAlign.Center);
						break;
					case 5://Bottom-left:
						equipFates[i].setAlign(HAlign.Left,VAlign.Bottom);
						equipFates[i].setMargin(0, 20);//ySoff:20
						break;
					case 6://Bottom-center:
						equipFates[i].setAlign(HAlign.Center,VAlign.Bottom);
						break;
					case 7://Bottom-right:
						equipFates[i].setAlign(HAlign.Right,VAlign.Bottom);
						equipFates[i].setMargin(0, 20);//ySoff:20
						break;
					}
					
					equipPane.addChild(equipFates[i]);
				}
				ePane.addChild(equipPane);
			}
			addChild(ePane);
		}
		
		/**
		 * The first call creates each slot's content with location 5 and attaches the tip action
		 * once. Later calls only swap the fate in place. It reads fates[0..7], so role.getFates()
		 * must hold at least eight entries.
		 */
		void setRole(GameActor role)
		{
			equipPane.setContent(new AnimContent(role.getAppearance(),0));
			
			ItemGrid [] fates = role.getFates();
			// The count comes from the account, not the role, so every role page shows the same
			// number.
			fPower.setText(""+(int)AccountActorDelegate.instance.
					mAccountActor().getFatePieceCount());
			
			for(int i=0;i<8;i++){
				Drawable ic = equipFates[i].content();
				ItemGrid ig = fates[i] ;
				
				if(ic == null){
					equipFates[i].setContent(new FateGridSContent(
						ig,(byte)5));
					equipFates[i].setOnTouchClickAction(new FateItemTip.ShowAction(equipFates[i]));
				}else{
					((FateGridSContent)ic).setFate(ig);
				}
			}
		}
	}
	
	/**
	 * Bag slot click. A grid state of 0 shows the item tip, but only when the slot holds an item.
	 * Any other state asks OpenGridOperator to open that bag position at location 4.
	 */
	private static final class ClickGrid implements IAction
	{
		private Component igc = null ;
	
		ClickGrid(Component igc)
		{
			super();
			this.igc = igc;
		}
		
		@Override
		public void execute(Event context) {
			FateGridSContent ic = (FateGridSContent)igc.content();
			ItemGrid ig = ic.fate ;
			
			if(ig.getGridState() == 0){
				if(ig.getItem() != null){
					FateItemTip.Instance().showItemGrid(igc);
				}
			}else{
				OpenGridOperator.openGrid((byte)4, 
						ig.getPos());
			}
		}
	}
	
	/**
	 * A touch move starts a dock drag from the host slot only if its fate holds an item; the event
	 * is consumed either way, so an empty slot still swallows the move.
	 */
	private static class BegainDragFateAction extends UiAction
	{
		BegainDragFateAction(Component host)
		{
			super(host);
		}
		
		@Override
		public void execute(Event context)
		{
			FateGridSContent fgc = (FateGridSContent)host.content() ;
			
			if(fgc.fate.getItem() != null){
				TouchEvent te = (TouchEvent)context ;
				Dock.Instance().show(host, (short)2, te.x, te.y);
			}
			
			context.consume();
		}
	}
}
