/*
 * Shows a singleton panel with three tabs, one per medicine category; each tab is a medicinalPlan
 * page with six rows, one per level. A call to refresh reads the selected role from RoleView and
 * redraws only the current tab. It takes each row's eaten and maximum counts from the actor's
 * Medicine and the owned counts from the account actor. A click on a row's use button sends packet
 * 8265 and disables the button. The account refresh event and the error event for 8265 both run
 * refreshAction, which redraws the tab and enables its buttons again. The tabs exist only after
 * initialize has run, so refresh must not run before it.
 */
package game.ui.role.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;
import config.data.event.ErrorEvent;

import data.actor.GameActor;
import data.actor.Medicine;
import data.function.Functions;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;
import mgui.drawable.skin.ImageSkin;

public class MedicinalView extends GameModuleView{
	
	private MedicinalView() {
		setAlign(HAlign.Center, VAlign.Center);
		setSize(280, 400);
	}
	
	/**
	 * Indexed by tab page 0..2, and also appended to each row's level name.
	 */
	private static final String[] TABS = new String[] { GameApp.Instance().getXmlString(R.string.wxol_role_role_1_text), GameApp.Instance().getXmlString(R.string.wxol_role_role_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_role_role_3_text)};
	
	/**
	 * Indexed by row 0..5 of a page.
	 */
	public static final String[] LEVEL = new String[] { GameApp.Instance().getXmlString(R.string.wxol_role_role_4_text), GameApp.Instance().getXmlString(R.string.wxol_role_role_5_text),
			GameApp.Instance().getXmlString(R.string.wxol_role_role_6_text), GameApp.Instance().getXmlString(R.string.wxol_role_role_7_text), GameApp.Instance().getXmlString(R.string.wxol_role_role_8_text),
			GameApp.Instance().getXmlString(R.string.wxol_role_role_9_text) };
	
	/**
	 * Six icons per tab, read as ICON[index*6+i]; for example, tab 1 row 2 gives ICON[8] = 506.
	 */
	public static final short[] ICON = new short[]{501,501,504,504,507,507,
												503,503,506,506,509,509,
												502,502,505,505,508,508};
	
	/**
	 * The bonus of the first medicine eaten at each row level; each later medicine adds
	 * MEDICINE_PERADD_VALUE less.
	 */
	public static final byte[] BASE_VALUES = new byte[]{12,18,24,30,36,42};
	
	private static final byte MEDICINE_PERADD_VALUE = 3;
	
	private TabView tabs;
	
	private GameActor actor;
	
	/**
	 * The constructor only sets alignment and size; the widgets are built in initialize.
	 */
	public static final MedicinalView instance = new MedicinalView();
	
	/**
	 * Runs after the server answers. UseMedicineAction disabled the clicked button, so this
	 * enables every button on the current tab again, including any that refresh left untouched.
	 */
	private IAction refreshAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			refresh();
			int select = tabs.selectPageIndex();
			medicinalPlan plan = (medicinalPlan)tabs.getBody(select);
			for(int i=0;i<plan.conts.length;i++){
				plan.button[i].setCanUse(true);
			}
		}
	};
	
	@Override
	public void initialize() {
		tabs = new TabView();	
		tabs.setHeight(356);
		tabs.setFillParentWidth(true);
		tabs.setStyle((byte) 0);
		tabs.setMargin(5, 5, 0, 0);
		
		tabs.setSkin(new TabView.TabSkin());
				
		tabs.setHeadSpace(26);
		
		tabs.setSelectChangedAction(selectAction);
				
		// Each page keeps its tab number for life, and that number is sent as the medicine type.
		tabs.addPage(new Component(), new medicinalPlan((byte)0));
		tabs.addPage(new Component(), new medicinalPlan((byte)1));
		tabs.addPage(new Component(), new medicinalPlan((byte)2));
				
		Component tabHead0 = tabs.getHead(0);
		TextContent tc = new TextContent(TABS[0]);
		tc.setVAlign(VAlign.Center);
		tc.setHAlign(HAlign.Center);
		tc.setColor(0xFFFFFFFF);
		tabHead0.setContent(tc);
		tabHead0.setWidth(90);
				
		Component tabHead1 = tabs.getHead(1);
		TextContent tc1 = new TextContent(TABS[1]);
		tc1.setVAlign(VAlign.Center);
		tc1.setHAlign(HAlign.Center);
		tc1.setColor(0xFFFFFFFF);
		tabHead1.setContent(tc1);
		tabHead1.setWidth(90);
		
		Component tabHead2 = tabs.getHead(2);
		TextContent tc2 = new TextContent(TABS[2]);
		tc2.setVAlign(VAlign.Center);
		tc2.setHAlign(HAlign.Center);
		tc2.setColor(0xFFFFFFFF);
		tabHead2.setContent(tc2);
		tabHead2.setWidth(90);
		
		addClientItem(tabs);
	
		addCoexistView(RoleView.instance);
		
		// Binding the error event for 8265, the code that UseMedicineAction sends, means a failed
		// use also enables the buttons again instead of leaving them disabled.
		bindAction(AccountRefreshEvent.creatMatchKey((short) 8191), refreshAction);
		
		bindAction(ErrorEvent.creatMatchKey((short) 8265), refreshAction);
		
	}
	
	/**
	 * Redraws on a tab switch, because refresh fills only the page that is currently selected.
	 */
	private IAction selectAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			refresh();
		}
	};
	
	/**
	 * A null actor clears the field but keeps the previous title.
	 */
	public void setActor(GameActor actor){
		if(actor!=null){
			setTitle(actor.getName()+GameApp.Instance().getXmlString(R.string.wxol_role_role_10_text));
		}
		this.actor = actor;
	}
			
	/**
	 * @see GameModuleView#refresh()
	 * */
	@Override
	protected void refresh() {
		// The actor always follows RoleView's selection. setActor builds the title only when a
		// role is selected, and the page below refreshes only when the actor is set.
		setActor(RoleView.instance.getSelectRole());
		if(actor!=null){
			int select = tabs.selectPageIndex();
			medicinalPlan plan = (medicinalPlan)tabs.getBody(select);
			plan.refresh();
		}
	}
	
	/**
	 * One tab's body: six rows, each with an icon, a name, an "(eaten/max)" count, the total
	 * bonus, a progress bar and a use button.
	 */
	private class medicinalPlan extends Container{
		
		private Container[] conts = new Container[6];
		private Label[] labels = new Label[6];
		private Label[] nums = new Label[6];
		private Label[] values = new Label[6];
		private Component[] progress = new Component[6];
		private ProgressInsideSkin[] skins = new ProgressInsideSkin[6];
		private Button[] button = new Button[6];
		private UseMedicineAction[] actions = new UseMedicineAction[6];
		
		private byte index; 
		
		/**
		 * The widget arrays are filled row by row here, and refresh later writes into them by the
		 * same row index.
		 */
		medicinalPlan(final byte index){
			this.index = index;
			setLayoutManager(LMFlow.TopToBottom);
			for(int i=0;i<conts.length;i++){
				conts[i] = new Container();
				conts[i].setFillParentWidth(true);
				conts[i].setHeight(46);
				conts[i].setMargin(0, 5, 0, 0);
				conts[i].setLayoutManager(LMFlow.LeftToRight);
				
				Component item = new Component();
				item.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1),
            			ResManager.loadBitmap_ImgUi(12)));
				item.setSize(46, 46);
				item.setMargin(5, 0, 0, 0);
				
				conts[i].addChild(item);
				
				// The icon depends on both the tab and the row, so each page shows its own six
				// icons.
				item.setContent(new ImageSkin(ResManager.loadBitmap_IconItem(ICON[index*6+i])));
				
				addChild(conts[i]);
				
				Container c = new Container();
				c.setMargin(5, 0, 0, 0);
				c.setFillParentHeight(true);
				c.setWidth(150);
				c.setLayoutManager(LMFlow.TopToBottom);				
				
				conts[i].addChild(c);
				
				Container temp = new Container();
				temp.setFillParentWidth(true);
				temp.setHeight(20);
				temp.setLayoutManager(LMFlow.LeftToRight);
				
				c.addChild(temp);
				
				labels[i] = new Label();
				labels[i].setClipToContent(true);
				labels[i].setTextColor(0xFFFFFFFF);
				labels[i].setTextSize(16);

				temp.addChild(labels[i]);
				
				nums[i] = new Label();
				nums[i].setClipToContent(true);
				nums[i].setTextColor(0xFFFFFFFF);
				nums[i].setTextSize(16);
				nums[i].setMargin(5, 0, 0, 0);
								
				temp.addChild(nums[i]);
				
				values[i] = new Label();
				values[i].setClipToContent(true);
				values[i].setTextColor(0xFF00FF00);
				values[i].setTextSize(16);
				values[i].setMargin(5, 0, 0, 0);
				
				temp.addChild(values[i]);
				
				progress[i] = new Component();
				progress[i].setFillParentWidth(true);
				progress[i].setHeight(20);
				progress[i].setMargin(0, 2, 0, 0);
				progress[i].setContent(XmlSkin.load(R.drawable.ui_progress_xml));
				skins[i] = new ProgressInsideSkin();
				// Placeholder maximum only; refresh replaces it with the real capacity.
				skins[i].setMaxCount(i+2);
				skins[i].setSkin(XmlResManager.load(R.drawable.ui_progress_inside_xml));
				progress[i].setSkin(skins[i]);
				
				c.addChild(progress[i]);
				
				button[i] = new Button(GameApp.Instance().getXmlString(R.string.wxol_role_role_11_text));
				button[i].setSize(50, 30);
				button[i].setMargin(5, 16, 0, 0);
				
				actions[i] = new UseMedicineAction(button[i]);
				
				button[i].setOnTouchClickAction(actions[i]);
				// Hidden until refresh decides from owned counts and open functions whether the
				// button shows.
				button[i].setVisible(false);
				
				conts[i].addChild(button[i]);
			}	
		}
		
		/**
		 * Uses the selected tab rather than index. The two agree because only the selected page is
		 * ever refreshed. Element [0] of each temp[tab][row] entry is the capacity and [1] is the
		 * count eaten, as the progress bar setup shows.
		 */
		public void refresh(){
			int select = tabs.selectPageIndex();
			Medicine medicine = actor.getMedicine();
			byte[][][] temp = medicine.getMedicines(); 
			// The owned medicine counts for this tab, one per row.
			short[] curMedCounts = AccountActorDelegate.instance.mAccountActor().getHasMedicineCounts()[select];
			for(int i=0;i<labels.length;i++){
				labels[i].setText(LEVEL[i]+TABS[select]);
				// Shows "(eaten/max)".
				nums[i].setText("("+temp[select][i][1]+"/"+temp[select][i][0]+")");
				
				// each medicine eaten adds less than the previous one
				int value = 0;
				// The bonus totals a falling series. For row 0 with 3 eaten: 12 + 9 + 6 = 27. For
				// row 5 with 2 eaten: 42 + 39 = 81.
				int base = BASE_VALUES[i];
				for(int j=0;j<temp[select][i][1];j++){
					value += base;
					base -= MEDICINE_PERADD_VALUE;
				}
				
				// The server request uses the actor ID, the tab as type and the row as quality,
				// refreshed on every redraw so a click uses the current role.
				actions[i].setProps(actor.getActorID(), index, (byte)i);
				
				values[i].setText("+"+value);
				
				skins[i].setMaxCount(temp[select][i][0]);
				skins[i].setCurCount(temp[select][i][1]);	
				
				// The button shows when the account owns this medicine. Otherwise function 42
				// shows only the first five levels and function 43 shows all six. Under function
				// 42 alone, level six keeps its previous visibility, because that branch never hides it.
				if(curMedCounts[i]>0){
					button[i].setCanUse(true);
					button[i].setVisible(true);
				}else if(Functions.myFunctions.isOpenFunction((short) 42) && !Functions.myFunctions.isOpenFunction((short) 43)){
					if(i<5){
						button[i].setCanUse(true);
						button[i].setVisible(true);
					}
				}else if(Functions.myFunctions.isOpenFunction((short) 43)){
					button[i].setCanUse(true);
					button[i].setVisible(true);
				}else{
					button[i].setVisible(false);
				}
					
			}
		}
		
	}
	/**
	 * 吃灵药的响应
	 * */
	public class UseMedicineAction extends UiAction{

		/**
		 * Zero until setProps runs, which happens only in medicinalPlan.refresh.
		 */
		private int actorID;
		
		private byte type;
		
		private byte quality;

		public UseMedicineAction(Component host) {
			super(host);
		}
		
		public void setProps(int actorID, byte type, byte quality){
			this.actorID = actorID;
			this.type = type;
			this.quality = quality;
		}

		@Override
		public void execute(Event context) {
			// Checked only when assertions are enabled.
			assert (actorID != 0 && host instanceof Button);
			// Clicks on hidden or disabled buttons do nothing, so a second click before the reply
			// sends no duplicate packet.
			if (host.isVisible()) {
				Button button = (Button) host;
				if(button.isCanUse()){
					Packet packet = Packet
							.creatSendPacket((short) 8265);
					Medicine medicine = new Medicine();
					medicine.setActorID(actorID);
					medicine.setUse_medicine_type(type);
					medicine.setUse_medicine_quality(quality);
					medicine.maskField((byte) 0x38);
					packet.put(medicine);
					GameApp.Instance().getNetThread().pushPacket(packet);
					
					// Stays disabled until refreshAction runs on the account refresh or on the
					// error event.
					button.setCanUse(false);
				}
			}
		}

	}
	

	
}
