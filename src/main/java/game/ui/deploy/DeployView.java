/*
 * A singleton dialog where the player arranges roles into formations, with one tab page per
 * formation. Each page shows nine deploy grids and up to eight spare-role grids, all built from
 * the account actor's data. refresh() loads the actor's deploy rows, combat indices and current
 * combat, and grows the tab view to match. Dragging a role onto another grid swaps the two grids'
 * RoleGrid contents. The bottom button records the viewed tab in selCombat. onClosed() compares
 * selCombat and the page layouts with the actor; if either differs, it updates the actor and sends
 * one packet carrying only the changed fields.
 */
package game.ui.deploy;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.actor.AccountActor;
import data.actor.GameActor;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.dock.Dock;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.input.TouchEvent;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class DeployView extends GameModuleView {
	/**
	 * Created eagerly when the class loads. The constructor is private, so this is the only
	 * instance.
	 */
	public static final DeployView instance = new DeployView();
	
	private DeployView(){
		// Client items are stacked vertically. initialize() adds the 40-pixel bottom bar first and
		// the tab view second.
		setClientLayoutManager(LMStack.vertical_lastFilled);
		setSize(600, 420);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_deploy_18_text));
		setAlign(HAlign.Center, VAlign.Center);
	}
	
	
	/**
	 * Both skins are loaded in initialize(). Deploy pages read them: rGridSkin in their
	 * constructor and dGridSkin in setDeploy. Pages are only created in refresh(), so initialize()
	 * must run before refresh() or the grids get a null skin.
	 */
	private Drawable dGridSkin = null;
	private Drawable rGridSkin = null;
	private TabView deployTabView = null;
	private Label prompting = null;
	private ThemeButton selectDeployBtn = null;
	
	/**
	 * Deploy grids are 90 wide and role-list grids are 56 wide. DockRoleAction compares a grid's
	 * width() with ROLE_LIST_GRID_W to tell the two lists apart, so the two widths must stay
	 * different.
	 */
	public static final short DEPLOY_LIST_GRID_W = 90;
	public static final short DEPLOY_LIST_GRID_H = 90;
	public static final short ROLE_LIST_GRID_W = 56;
	public static final short ROLE_LIST_GRID_H = 56;

	@Override
	protected void initialize() {
		dGridSkin = XmlSkin.load(R.drawable.skin_deploy_grid2_normal, 
								 R.drawable.skin_deploy_grid2_select);
  		rGridSkin = XmlSkin.load(R.drawable.skin_deploy_grid1_normal,
				 				 R.drawable.skin_deploy_grid1_select);
		
		Container bottom = new Container();
		bottom.setFillParentWidth(true);
		bottom.setHeight(40);
		bottom.setVAlign(VAlign.Bottom);
		// Fixed hint text in the bottom bar. Nothing in this class changes it after creation.
		prompting = new Label(GameApp.Instance().getXmlString(R.string.wxol_deploy_19_text), 0xFFFFFFFF, 18);
		prompting.setVAlign(VAlign.Center);
		prompting.setClipToContent(true);
		bottom.addChild(prompting);
		selectDeployBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_deploy_20_text), 0xFFFFFFFF, 18);
		// Starts hidden. deployChangedSelectAction shows it only while the viewed tab differs from
		// selCombat.
		selectDeployBtn.setVisible(false);
		selectDeployBtn.setAlign(HAlign.Right, VAlign.Center);
		// Both action fields are instance initializers, so they already exist here even though
		// they are declared further down.
		selectDeployBtn.setOnTouchClickAction(changeSelectDeploy);
		bottom.addChild(selectDeployBtn);
		addClientItem(bottom);
		
		deployTabView = new TabView();
		deployTabView.setSkin(new TabView.TabSkin(0xFF666158, 0xFF111111, 1));
		deployTabView.setFillParentWidth(true);
		deployTabView.setStyle((byte) 3);
		deployTabView.setHeadSpace(100);
		// Fires on every tab change so the select button can be shown or hidden.
		deployTabView.setSelectChangedAction(deployChangedSelectAction);
		addClientItem(deployTabView);
	}

	
	
	/**
	 * Indexed by a combat index from the actor's combatIndex array; entries 0 and 8 are empty
	 * strings. setDeploy also passes these strings to getCombatLev as the key for the level
	 * lookup.
	 */
	private static String[] DEPLOY_NAME = { "", 
											GameApp.Instance().getXmlString(R.string.wxol_deploy_1_text),
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_2_text),
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_3_text), 
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_4_text),
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_5_text),
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_6_text), 
		 									GameApp.Instance().getXmlString(R.string.wxol_deploy_7_text), "", };
	/**
	 * Indexed as [combatIndex][level]. Row 1 has levels 1 to 5, rows 2 to 7 have levels 1 to 10,
	 * and index 0 of each row is empty. Rows 0 and 8 are empty arrays, so setDeploy needs a combat
	 * index from 1 to 7. Example: index 2 at level 3 gives text 9 + "30," + text 15. Levels 1–3
	 * append text 15, 4–6 text 16, 7–9 text 17, and level 10 appends nothing.
	 */
	private static String[][] DEPLOY_DESC = {
			new String[0],
			{ "", 
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_8_text) + "20",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_8_text) + "40",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_8_text) + "60",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_8_text) + "80",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_8_text) + "100" },
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "10," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "20," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "30," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "40," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "60," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "70," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "80," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "90," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_9_text) + "100" },
			  
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "100," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "150," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "200," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "250," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "300," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "350," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "400," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "450," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_10_text) + "500" },
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "100," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "150," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "200," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "250," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "300," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "350," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "400," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "450," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_11_text) + "500" },
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "100," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "150," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "200," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "250," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "300," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "350," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "400," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "450," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_12_text) + "500" },
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "100," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "150," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "200," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "250," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "300," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "350," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "400," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "450," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_13_text) + "500" },
			{
			  "",
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "50," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "100," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "150," + GameApp.Instance().getXmlString(R.string.wxol_deploy_15_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "200," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "250," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "300," + GameApp.Instance().getXmlString(R.string.wxol_deploy_16_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "350," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "400," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "450," + GameApp.Instance().getXmlString(R.string.wxol_deploy_17_text),
			  GameApp.Instance().getXmlString(R.string.wxol_deploy_14_text) + "500" },
			new String[0], };

	
	/**
	 * The tab page index the player has marked as current. refresh() loads it from the actor,
	 * changeSelectDeploy overwrites it, and onClosed() compares it with the actor to decide what
	 * to send.
	 */
	private byte selCombat;
	@Override
	protected void refresh() {
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		byte[][] combatDeploy = m_aa.getCombatDeploy();
		byte[] combatIndex = m_aa.getCombatIndex();
		
		// Read before the null check, so selCombat is reset on every refresh even when there is no
		// deploy data.
		selCombat = m_aa.getCurCombat();
		
		if(combatDeploy == null){
			return;
		}
		// Pages are only ever added, never removed. A shorter list on a later refresh leaves the
		// extra pages in place, and the loop below hides their heads.
		while(deployTabView.pageNum() < combatDeploy.length){
			deployTabView.addPage(new Label("", 0xFFFFFFFF, 20), new Deploy()); 
		}
		
		for(int i = 0; i < deployTabView.pageNum(); i++){
			Label tabHead = (Label)deployTabView.getHead(i);
			Deploy tabBody = (Deploy)deployTabView.getBody(i);
			if(i < combatDeploy.length){
				tabHead.setContentHAlign(HAlign.Center);
				tabHead.setContentVAlign(VAlign.Center);
				// Assumes combatIndex is at least as long as combatDeploy. The name comes from the
				// combat index, not from the page position.
				tabHead.setText(DEPLOY_NAME[combatIndex[i]]);
			    tabHead.setHeight(45);
			    tabBody.setDeploy(combatDeploy[i], combatIndex[i]);
			}else{
				// Only the head is hidden; the body keeps whatever layout it last showed.
				tabHead.setVisible(false);
			}
		}
		// selCombat is used as a page index here. changeSelectDeploy and getEnableCombatIndex also
		// work in page indices, so the three stay consistent.
		deployTabView.setSelectPage(selCombat);
	}
	
	/**
	 * Collects the current layout from the first N pages, where N is the number of rows the actor
	 * holds. Hidden extra pages are not included. Returns null when the actor has no deploy data.
	 */
	private byte[][] getDeployData(){
		byte[][] combatDeploy = AccountActorDelegate.instance.mAccountActor().getCombatDeploy();
		if(combatDeploy == null){
			return null;
		}
		int combatNum = combatDeploy.length;
		byte[][] deployData = new byte[combatNum][];
		for(int i = 0; i < deployData.length; i++){
			byte[] data = ((Deploy)deployTabView.getBody(i)).getDeployData();
			// Every row has length 9 (deployList.length). A stored row of another length therefore
			// always compares unequal in arrayEquals.
			deployData[i] = new byte[data.length];
			System.arraycopy(data, 0, deployData[i], 0, data.length);
		}
		return deployData;
	}
	/**
	 * Returns the page currently shown, which may differ from selCombat until the select button is
	 * pressed.
	 */
	public byte getEnableCombatIndex(){
		return (byte)deployTabView.selectPageIndex();
	}
	
	/**
	 * Returns true for the same reference, including both null. Rows of different lengths count
	 * as different.
	 */
	public static boolean arrayEquals(byte[][] arr1, byte[][] arr2){
		boolean same = true;
		if(arr1 != arr2){
			if(arr1 == null || arr2 == null){
				same = false;
			}else if(arr1.length != arr2.length){
				same = false;
			}else{
				for(int i = 0; i < arr1.length; i++){
					byte[] row1 = arr1[i];
					byte[] row2 = arr2[i];
					// Rows are dereferenced without a null check, so both arrays must hold
					// non-null rows.
					if(row1.length != row2.length){
						same = false;
						break;
					}
					for(int n = 0; n < row1.length; n++){
						if(row1[n] != row2[n]){
							same = false;
							break;
						}
					}
					// Leaves the outer loop after the inner loop finds a mismatch.
					if(!same){
						break;
					}
				}
			}
		}
		return same;
	}
	@Override
	public void onClosed(){
		AccountActor mActor = AccountActorDelegate.instance.mAccountActor();
		// A blank actor used only as the packet body. Only the fields marked with maskField are
		// meant to be read from it.
		AccountActor dat = new AccountActor();
		boolean bHadChanged = false;
		if(selCombat != mActor.getCurCombat()){
			// Marks the current-combat field with mask 65536.
			dat.maskField(65536);
			dat.setCurCombat(selCombat);
			bHadChanged = true;
			// The local actor is updated right away, before the packet is sent, so reopening the
			// dialog shows the new value without a server reply.
			mActor.setCurCombat(selCombat);
		}
		// Can be null when the actor has no deploy data. arrayEquals(null, null) is true, so
		// nothing is sent for the layout in that case.
		byte[][] newDeployDat = getDeployData();
		if(!arrayEquals(newDeployDat, mActor.getCombatDeploy())){
			// Marks the deploy field with mask 2048. Both masks can be set on the same object, so
			// one packet carries both changes.
			dat.maskField(2048);
			dat.setCombatDeploy(newDeployDat);
			bHadChanged = true;
			mActor.setCombatDeploy(newDeployDat);
		}
		if(bHadChanged){
			// Built and queued only when at least one field changed. Closing without changes sends
			// nothing.
			Packet packet = Packet.creatSendPacket((short) 8226);
			packet.put(dat);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}
	
	
	
	private final IAction deployChangedSelectAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Example: with selCombat 1, viewing page 2 shows the button and returning to page 1
			// hides it.
			selectDeployBtn.setVisible(selCombat != deployTabView.selectPageIndex());
		}
	};
	
	private final IAction changeSelectDeploy = new IAction() {
		@Override
		public void execute(Event context) {
			// Only this action, or a later refresh(), changes selCombat while the dialog is open.
			selCombat = (byte)deployTabView.selectPageIndex();
			selectDeployBtn.setVisible(false);
		}
	};
	
	/**
	 * Attached to every grid for dock type 1; host is the drop target and the event's original is
	 * the dragged grid. The first branch refuses drops onto a grid whose role index is -2. The
	 * next two branches keep role 0 out of the role list, which is detected by a width of 56 on
	 * either side. Otherwise the two grids swap RoleGrid objects, which also moves an empty (-1)
	 * slot.
	 */
	private static class DockRoleAction extends UiAction{
		DockRoleAction(Component host) {
			super(host);
		}
		@Override
		public void execute(Event context) {
			Component src_grid = ((DockEvent)context).original;
			RoleGrid src_rg = (RoleGrid)src_grid.content();
			RoleGrid dst_rgc = (RoleGrid)host.content();
			if(dst_rgc.getRoleIdx() == -2){	//目标格子为-2时不可放入
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_deploy_21_text));
			}else if(dst_rgc.getRoleIdx() == 0 && src_grid.width() == ROLE_LIST_GRID_W){
				// 0号角色不能换到角色列表
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_deploy_22_text));
			}else if(src_rg.getRoleIdx() == 0 && host.width() == ROLE_LIST_GRID_W){
				// 0号角色不能换到角色列表
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_deploy_22_text));
			}else{
				// The swap exchanges the content objects themselves, so each RoleGrid keeps its
				// role index. The event is consumed only when the swap happens.
				src_grid.setContent(dst_rgc);
				host.setContent(src_rg);
				context.consume();
			}
		}
	}
	/**
	 * Starts a dock drag of type 1 at the touch point, but only when the grid holds a real role
	 * (index 0 or more). Empty (-1) and blocked (-2) grids cannot be dragged. The touch-move event
	 * is consumed either way.
	 */
	private static class BegainDragRoleAction extends UiAction{
		BegainDragRoleAction(Component host){
			super(host);
			
		}
		@Override
		public void execute(Event context) {
			RoleGrid rgc = (RoleGrid)host.content();
			if(rgc.getRoleIdx() >= 0){
				TouchEvent te = (TouchEvent)context;
				Dock.Instance().show(host, (short) 1, te.x, te.y);
			}
			context.consume();
		}
	}
	/**
	 * One tab body. deployList and roleList hold the nine deploy grids and eight spare-role grids.
	 * Each grid owns one RoleGrid, which DockRoleAction swaps between grids.
	 */
	private class Deploy extends Container{
		Component[] deployList = new Component[9];
		Component[] roleList = new Component[8];
		Label combatDesc = null;
		Deploy(){
			setFocusScope(true);
			setPadding(5);
			Container c1 = new Container(LMFlow.LeftToRightWrap);
			c1.setSize(136, 300);
			c1.setPadding(0, 14);
			c1.setAlign(HAlign.Left, VAlign.Top);
			int i;
			for(i = 0; i < 8; i++){
				roleList[i] = new Component();
				roleList[i].setSize(ROLE_LIST_GRID_W, ROLE_LIST_GRID_H);
				roleList[i].setPadding(4);
				roleList[i].setMargin(6);
				roleList[i].setFocusable(true);
				roleList[i].setContent(new RoleGrid());
				// Spare-role grids get their skin here. Deploy grids get dGridSkin in setDeploy,
				// and only the first data.length of them.
				roleList[i].setSkin(rGridSkin);
				roleList[i].setOnDockAction((short) 1, new DockRoleAction(roleList[i]));
				roleList[i].setOnTouchMoveAction(new BegainDragRoleAction(roleList[i]));
				c1.addChild(roleList[i]);
			}
			addComponent(c1);
			
			Container c2 = new Container(LMFlow.TopToBottom_R2L);
			// 330 by 300 pixels. The nine 90-pixel grids flow top to bottom in columns from the
			// right.
			c2.setSize(DEPLOY_LIST_GRID_W + 240, DEPLOY_LIST_GRID_H * 3 + 30);
			c2.setAlign(HAlign.Right, VAlign.Top);
			for(i = 0; i < 9; i++){
				deployList[i] = new Component();
				deployList[i].setSize(DEPLOY_LIST_GRID_W, DEPLOY_LIST_GRID_H);
				deployList[i].setPadding(4);
				deployList[i].setMargin(5);
				deployList[i].setFocusable(true);
				deployList[i].setContent(new RoleGrid());
				deployList[i].setOnDockAction((short) 1, new DockRoleAction(deployList[i]));
				deployList[i].setOnTouchMoveAction(new BegainDragRoleAction(deployList[i]));
				c2.addChild(deployList[i]);
			}
			addComponent(c2);
			
			combatDesc = new Label("", 0xFF00FF00, 16);
			combatDesc.setAlign(HAlign.Center, VAlign.Bottom);
			addComponent(combatDesc);
		}
		void setDeploy(byte[] data, byte combatIndex){
			// Gets the level from the combat's name string and uses it as the second index into
			// DEPLOY_DESC. The level must be within that combat's row.
			combatDesc.setText(DEPLOY_DESC[combatIndex][AccountActorDelegate.instance.getCombatLev(DEPLOY_NAME[combatIndex])]);
			
			GameActor[] roles = AccountActorDelegate.instance.mAccountActor().getRoles();
			// 已上阵角色的位标记
			int temp_flag = 0;
			// data must not be longer than 9. If it is shorter, the later deploy grids keep their
			// earlier contents and skin.
			for(int i = 0;i < data.length; i++){
				deployList[i].setSkin(dGridSkin);
				RoleGrid rgc = (RoleGrid)deployList[i].content();
				rgc.setRoleIdx(data[i]);
				if(data[i] >= 0){
					// Shift distances are taken mod 32 for an int, so this works only for role
					// indices below 32.
					temp_flag |= (1 << data[i]);
				}
			}
			byte n = 0;
			// Every role not on a deploy grid fills the spare-role grids in index order. At most
			// eight roles may be left over, because n indexes the eight-slot roleList.
			for(byte i = 0; i < roles.length; i++){
				if((temp_flag & (1 << i)) == 0){
					RoleGrid rgc = (RoleGrid)roleList[n++].content();
					rgc.setRoleIdx(i);
				}
			}
			// The rest of the spare grids are set to -1, which BegainDragRoleAction treats as not
			// draggable.
			for(byte i = n; i < roleList.length; i++){
				RoleGrid rgc = (RoleGrid)roleList[i].content();
				rgc.setRoleIdx((byte)-1);
			}
		}
		/**
		 * Reads the role indices after any swaps into a new array, in deploy-grid order.
		 */
		byte[] getDeployData(){
			byte[] dat = new byte[deployList.length];
			for(int i = 0; i < deployList.length; i++){
				RoleGrid rgc = (RoleGrid)deployList[i].content();
				dat[i] = rgc.getRoleIdx();
			}
			return dat;
		}
	}
}
