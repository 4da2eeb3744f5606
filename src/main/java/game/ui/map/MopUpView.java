/*
 * Singleton dialog that sets up and sends a mop-up request for one map and lists the plans the
 * server returns. setMapInfo stores the map and runs refresh, which shows the map's monsters and a
 * default count. The button runs clickAction, which checks vigour and bag space before sendMopUp
 * sends packet 12293 with the chosen mode, count and auto flag. netAction receives the 12294
 * reply, swaps the intro text for the result list and appends plans through addInfos. selectID,
 * isAuto and the input text are the state that is read when the request is built.
 */
package game.ui.map;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;
import com.game.wnd.MessageWnd;
import com.game.wnd.NetWaiting;

import config.data.event.AccountRefreshEvent;
import config.data.event.ErrorEvent;

import data.actor.AccountActor;
import data.function.FunctionData;
import data.function.FunctionMessage;
import data.function.Functions;
import data.map.MapInfo;
import data.map.MopUpInfo;
import data.map.MopUpInfos;

import game.control.ThemeDialog;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.function.FunctionNotice;
import game.ui.skin.XmlSkin;
import game.ui.view.SitView;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.TextInput;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class MopUpView extends ThemeDialog {
	
	/**
	 * Single shared instance; the constructor is private and builds the whole widget tree once, so
	 * later opens reuse the same widgets and state.
	 */
	public static MopUpView instance = new MopUpView();
	
	/**
	 * Map being set up; refresh and sendMopUp dereference it, so setMapInfo must run before
	 * either.
	 */
	private MapInfo mapInfo;
	
	/**
	 * Result list in the left panel; it shares lCont with textCont, and the code keeps only one of
	 * the two visible.
	 */
	private ListBox box;

	private Container textCont;
	
	private Container lCont;
	
	private Container select1;
	private Component sCom1;
	
	private Container select2;
	private Component sCom2;
	
	private TextInput input;
	
	private ListBox monsterCont;
	
	private Container autoSell;
	private Component autoSelect;
	
	private Button button;
	
	/**
	 * Plans added to box, oldest first, trimmed to four by addInfos; onClosed empties box but not
	 * this list.
	 */
	private ArrayList<MopUpPlan> list = new ArrayList<MopUpPlan>();
	
	/**
	 * Kept in a field so the confirm button's inner action can close the same window it belongs
	 * to.
	 */
	private MessageWnd mBox;
	
	/**
	 * 0 means the first option (sent as index 99); 1 means the count option, whose number is read
	 * from input.
	 */
	private byte selectID;
	private boolean isAuto;
	/**
	 * Last decoded reply; each packet replaces it with a fresh object before decoding.
	 */
	private MopUpInfos infos;
	
	private Label vigourLabel;
	
	/**
	 * Bound to account refresh events: whenever vigour is 0 and function 19 is open, shows the
	 * same buy-vigour or fallback notice that clickAction shows; the event is not consumed.
	 */
	private IAction noticeAction = new IAction() {
		public void execute(Event context) {
			
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			if (m_aa.getVigour() == 0) {
				if (Functions.myFunctions.isOpenFunction((short) 19)) {
					FunctionData data = Functions.myFunctions.myFunctionsData;
					// A purchase is still available, so the notice offers function 19; otherwise
					// it points to function 20 with different text.
					if (data.getBuyVigourCount() > 0) {
						FunctionMessage message = new FunctionMessage();
						message.setButton(GameApp.Instance().getXmlString(R.string.wxol_name_func_19_text));
						message.setDetail("@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_map_list_4_text));
						message.setFuncID((short)19);
						FunctionNotice.instance.setMessage(message,MopUpView.instance);
						FunctionNotice.instance.refresh();
						FunctionNotice.instance.open();
					} else {
						FunctionMessage message = new FunctionMessage();
						message.setButton(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_8_text));
						message.setDetail("@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_mopup_view_9_text));
						message.setFuncID((short)20);
						FunctionNotice.instance.setMessage(message,MopUpView.instance);
						FunctionNotice.instance.refresh();
						FunctionNotice.instance.open();
					}
				}
			}
		}
	};
	
	/**
	 * Bound to errors for request 12293, so it ends the waiting state started in sendMopUp, which
	 * would otherwise stay up after a failed request.
	 */
	private IAction errorAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			NetWaiting.endWait();
			if(context!=null){
				context.consume();
			}
		}
	}; 
	
	private IAction clickAction = new IAction(){
		public void execute(Event context) {
			if (mapInfo != null) {
				AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
				// With no vigour the request is never sent; the player gets the vigour notice
				// instead, and the early return skips the shared consume below.
				if (m_aa.getVigour() == 0) {
					if (Functions.myFunctions.isOpenFunction((short) 19)) {
						FunctionData data = Functions.myFunctions.myFunctionsData;
						if (data.getBuyVigourCount() > 0) {
							FunctionMessage message = new FunctionMessage();
							message.setButton(GameApp.Instance().getXmlString(R.string.wxol_name_func_19_text));
							message.setDetail("@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_map_list_4_text));
							message.setFuncID((short)19);
							FunctionNotice.instance.setMessage(message,MopUpView.instance);
							FunctionNotice.instance.refresh();
							FunctionNotice.instance.open();
						} else {
							FunctionMessage message = new FunctionMessage();
							message.setButton(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_8_text));
							message.setDetail("@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_mopup_view_9_text));
							message.setFuncID((short)20);
							FunctionNotice.instance.setMessage(message,MopUpView.instance);
							FunctionNotice.instance.refresh();
							FunctionNotice.instance.open();
						}
					}
					context.consume();
					return;
				}
				
				// ask for confirmation when the bag is nearly full
				if (m_aa.bagEmptyCount() < 4) {
					// With fewer than four empty bag slots the request waits for the confirm
					// button; the first button has no action and only dismisses the window.
					mBox = MessageWnd.createMWnd(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_10_text));
					mBox.addButton(GameApp.Instance().getXmlString(R.string.wxol_button_text_7), null);
					mBox.addButton(GameApp.Instance()
							.getXmlString(R.string.wxol_sure), new IAction() {
								
								public void execute(Event context) {
									mBox.close();
									sendMopUp();
									context.consume();
								}
							});
					mBox.open(true);
				} else {
					sendMopUp();
				}
			}
			// Also reached when mapInfo is null, so the tap is consumed even though nothing is
			// sent.
			context.consume();
		}
	};
	
	private IAction sCom1Click = new IAction(){
		public void execute(Event context) {
			// The guard skips reloading skins when the first option is already selected.
			if (selectID > 0) {
				sCom1.setSkin(XmlSkin.load(R.drawable.select_solid));
				sCom2.setSkin(XmlSkin.load(R.drawable.select_hollow));
				selectID = 0;
			}
			context.consume();
		}
	};
	
	private IAction sCom2Click = new IAction(){
		public void execute(Event context) {
			if (selectID == 0) {
				sCom2.setSkin(XmlSkin.load(R.drawable.select_solid));
				sCom1.setSkin(XmlSkin.load(R.drawable.select_hollow));
				selectID = 1;
			}
			context.consume();
		}
	};
	
	/**
	 * Flips the auto flag and swaps between bitmaps 1024 (on) and 1025 (off); refresh applies the
	 * same mapping when the dialog is reused.
	 */
	private IAction autoSelectClick = new IAction(){
		public void execute(Event context) {
			isAuto = !isAuto;
			if (isAuto) {
				autoSelect.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1024)));
			} else {
				autoSelect.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1025)));
			}
			context.consume();
		}
	};
	
	private final IAction onInputEnd = new IAction(){
		public void execute(Event context) {
			String text = input.getText();
			
			// clamp the entered count to what the current vigour allows
			if(text !=null && text.length()>0){
				// One run costs 5 vigour, as the label below shows with value * 5; e.g. vigour 23
				// gives max 4, so an entry of 9 becomes 4 and the label shows 20.
				int max = AccountActorDelegate.instance.mAccountActor().getVigour() / 5;
				int value = 0;
				// Five or more digits skip parsing and take max directly, which also keeps very
				// long entries out of Integer.parseInt.
				if(text.length() >=5){
					value = max;
				} else {
					value = Integer.parseInt(text);
					if (value > max) {
						value = max;
					} else if (value == 0) {
						value = 1;
					}
				}
				
				input.setText(value+"");
				vigourLabel.setText((value * 5) + GameApp.Instance().getXmlString(R.string.wxol_skill_5_text));
			}
			// Finishing an edit also selects the count option, so the typed number is the one
			// sendMopUp will send.
			if (selectID == 0) {
				sCom2.setSkin(XmlSkin.load(R.drawable.select_solid));
				sCom1.setSkin(XmlSkin.load(R.drawable.select_hollow));
				selectID = 1;
			}
		}
	};
	
	private IAction netAction = new IAction(){

		public void execute(Event context) {
			// Bound only to packet key 12294, so the event is always a NetPacket here.
			NetPacket packet = (NetPacket)context;
			
			infos = null;
			infos = new MopUpInfos();
			packet.packet.get(infos);
			
			textCont.setVisible(false);
			box.setVisible(true);
			
			addInfos();
			
			// vigour / 5 > 5 means at least 30 vigour; e.g. 30 gives 6 > 5, so the count resets to
			// 6, while 29 gives 5 and leaves the current text.
			if (AccountActorDelegate.instance.mAccountActor().getVigour() / 5 > 5) {
				input.setText("6");
				vigourLabel.setText((6 * 5) + GameApp.Instance().getXmlString(R.string.wxol_skill_5_text));
			}
		}
		
	};
	
	public MapInfo getMapInfo() {
		return mapInfo;
	}

	public void setMapInfo(MapInfo mapInfo) {
		this.mapInfo = mapInfo;
		this.refresh();
	}

	/**
	 * Left panel lCont holds the intro text and the result list; right panel rCont stacks the
	 * header, the two options, the monster list, the auto toggle and the button.
	 */
	private MopUpView() {
		super();
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_map_list_5_text));
		this.setAlign(HAlign.Center, VAlign.Center);
		this.setFillParent(77, 75);
		this.setLayer(LayerFrame.Layer.top);
		
		Container c = new Container();
		c.setFillParent(99, 98);
		c.setSkin(new StrokeContent(0xff000000,0));
		c.setAlign(HAlign.Center, VAlign.Center);
		c.setLayoutManager(LMFlow.LeftToRight);
		this.addClientItem(c);
		
		lCont = new Container();
		lCont.setFillParent(52, 98);
		lCont.setVAlign(VAlign.Center);
		lCont.setMargin(5, 5, 0, 0);
		lCont.setSkin(new StrokeContent(0,0xff9d652c));
		c.addChild(lCont);
		
		Container rCont = new Container();
		rCont.setFillParent(45, 100);
		rCont.setLayoutManager(LMFlow.TopToBottom);
		c.addChild(rCont);
		
		box = new ListBox();
		box.setFillParent(true);
		box.setHorizontalScrollable(false);
		lCont.addChild(box);
		
		textCont = new Container();
		textCont.setFillParent(true);
		textCont.setLayoutManager(LMFlow.TopToBottom);
		lCont.addChild(textCont);
		
		RichText text1 = new RichText(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_1_text),0xff00f3ff,20);
		text1.setFillParentWidth(96);
		text1.setMargin(5, 5, 0, 0);
		text1.setClipToContentHeight(true);
		textCont.addChild(text1);
		
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_2_text), 0xff00ff06, 18);
		label.setMargin(10, 8, 0, 0);
		label.setClipToContent(true);
		rCont.addChild(label);
		
		select1 = new Container();
		select1.setFillParentWidth(true);
		select1.setHeight(35);
		select1.setMargin(20, 0, 0, 0);
		select1.setLayoutManager(LMFlow.LeftToRight);
		select1.setOnTouchClickAction(sCom1Click);
		rCont.addChild(select1);
		
		sCom1 = new Component();
		sCom1.setSize(30, 30);
		sCom1.setVAlign(VAlign.Center);
		// The first option starts selected, matching selectID's default of 0.
		sCom1.setSkin(XmlSkin.load(R.drawable.select_solid));
		select1.addChild(sCom1);
		
		Label s1Text = new Label(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_3_text), 0xffffffff, 18);
		s1Text.setClipToContentWidth(true);
		s1Text.setFillParentHeight(true);
		s1Text.setMargin(8, 0, 0, 0);
		select1.addChild(s1Text);
		
		select2 = new Container();
		select2.setFillParentWidth(true);
		select2.setHeight(35);
		select2.setMargin(20, 0, 0, 0);
		select2.setLayoutManager(LMFlow.LeftToRight);
		select2.setOnTouchClickAction(sCom2Click);
		rCont.addChild(select2);
		
		sCom2 = new Component();
		sCom2.setSize(30, 30);
		sCom2.setVAlign(VAlign.Center);
		sCom2.setSkin(XmlSkin.load(R.drawable.select_hollow));
		select2.addChild(sCom2);
		
		Label s2Text = new Label(GameApp.Instance().getXmlString(R.string.wxol_map_list_5_text), 0xffffffff, 18);
		s2Text.setClipToContentWidth(true);
		s2Text.setFillParentHeight(true);
		s2Text.setMargin(8, 0, 0, 0);
		select2.addChild(s2Text);
		
		// Starts at "1", with a matching label of 5 vigour set below; TYPE_CLASS_NUMBER limits the
		// keyboard to digits.
		input = new TextInput("1");
		input.setTextColor(0xff00f0ff);
		input.setTextSize(18);
		input.setInputEnd(onInputEnd);
		input.setSingleLine(true);
		input.setFillParentHeight(true);
		input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		input.setWidth(40);
		select2.addChild(input);
		
		Label s2Text1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_4_text), 0xffffffff, 18);
		s2Text1.setClipToContentWidth(true);
		s2Text1.setFillParentHeight(true);
		select2.addChild(s2Text1);
		
		vigourLabel = new Label(5 + GameApp.Instance().getXmlString(R.string.wxol_skill_5_text));
		vigourLabel.setTextColor(0xffffffff);
		vigourLabel.setTextSize(18);
		vigourLabel.setClipToContentWidth(true);
		vigourLabel.setFillParentHeight(true);
		select2.addChild(vigourLabel);
		
		Container cont = new Container();
		cont.setFillParent(100, 40);
		// Last-filled layout gives the monster list whatever width remains after its caption.
		cont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		rCont.addChild(cont);
		
		Label l = new Label(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_5_text), 0xffffffff, 18);
		l.setMargin(10, 0, 0, 0);
		l.setClipToContent(true);
		cont.addChild(l);
		
		monsterCont = new ListBox();
		monsterCont.setFillParentHeight(true);
		monsterCont.setSkin(new StrokeContent(0,0xff9d652c));
		monsterCont.setMargin(0, 0, 10, 0);
		monsterCont.setHorizontalScrollable(false);
		cont.addChild(monsterCont);
		
		autoSell = new Container();
		autoSell.setFillParentWidth(true);
		autoSell.setHeight(35);
		autoSell.setLayoutManager(LMFlow.LeftToRight);
		autoSell.setOnTouchClickAction(autoSelectClick);
		rCont.addChild(autoSell);
		
		autoSelect = new Component();
		autoSelect.setSize(32, 32);
		autoSelect.setMargin(10, 0, 0, 0);
		autoSelect.setVAlign(VAlign.Center);
		autoSelect.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1025)));
		autoSell.addChild(autoSelect);
		
		Label text = new Label(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_6_text), 0xfffeffde, 18);
		text.setFillParentHeight(true);
		text.setMargin(5, 0, 0, 0);
		text.setClipToContentWidth(true);
		autoSell.addChild(text);
		
		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_mopup_view_7_text));
		button.setSize(100, 36);
		button.setHAlign(HAlign.Center);
		button.setMargin(0, 7, 0, 0);
		button.setOnTouchClickAction(clickAction);
		rCont.addChild(button);
		
		// Request 12293 and reply 12294 form one exchange: the reply feeds netAction, errors on
		// the request feed errorAction, and account refresh 4100 feeds noticeAction.
		this.bindAction(NetPacket.creatMatchKey((short) 12294), netAction);
		this.bindAction(ErrorEvent.creatMatchKey((short) 12293), errorAction);
		this.bindAction(AccountRefreshEvent.creatMatchKey((short) 4100), noticeAction);
	}

	private void sendMopUp() {
		// A visible sit view is dismissed before the request goes out.
		if (GameWnd.instance.containsChild(SitView.instance) && SitView.instance.isVisible()) {
			GameWnd.instance.showSitDown(false);
		}
		// Blocks on request 12293 until reply 12294 or an error for 12293 arrives; netAction and
		// errorAction handle those two outcomes.
		NetWaiting.startWait((short) 12293, (short) 12294);
		MapInfo info = new MapInfo();
		info.setMapID(mapInfo.getMapID());
		if (selectID == 0) {
			// The first option sends the fixed index 99 instead of a count.
			info.setIndex((byte) 99);
		} else {
			// This relies on onInputEnd having left a short number in the input. Empty text counts
			// as the default of 1; raw text over 127 would wrap in the byte cast.
			String text = input.getText();
			info.setIndex((byte)(text == null || text.length() == 0 ? 1 : Integer.parseInt(text)));
		}
		// The auto flag travels in the open field of the MapInfo sent with the request.
		info.setIsOpen(isAuto);
		info.maskField(67);
		Packet packet = Packet.creatSendPacket((short) 12293);
		packet.put(info);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	/**
	 * Shows the intro text instead of results; onClosed puts the dialog back in the same state.
	 */
	public void init() {
		box.setVisible(false);
		textCont.setVisible(true);
	}
	
	public void refresh() {
		// The title gets the map name in brackets, so mapInfo must be set first.
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_map_list_5_text)+ "(" + mapInfo.getMapName() + ")");
		if (isAuto) {
			autoSelect.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1024)));
		} else {
			autoSelect.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1025)));
		}
		
		// Same 30-vigour rule as netAction, so each refresh may reset a smaller typed count to 6.
		if (AccountActorDelegate.instance.mAccountActor().getVigour() / 5 > 5) {
			input.setText("6");
			vigourLabel.setText((6 * 5) + GameApp.Instance().getXmlString(R.string.wxol_skill_5_text));
		}
		
		// Cleared first so monsters from a previous map do not pile up.
		monsterCont.clearChild();
		String[] monsterNames = mapInfo.getMonsterNames();
		// Read with the same index as the names, so counts must be at least as long as
		// monsterNames; a null names array leaves the list empty.
		byte[] counts = mapInfo.getMonsterCounts();
		if(monsterNames != null){
			for (int i = 0; i < monsterNames.length; i++) {
				Label label = new Label(monsterNames[i] + "*" + counts[i], 0xffffcc00, 18);
				label.setClipToContent(true);
				label.setMargin(8, 1, 0, 0);
				monsterCont.addItem(label);
			}
		}
	}

	@Override
	public void onClosed() {
		super.onClosed();
		// Empties the widget list but not the plan list, which is why addInfos checks
		// containsChild before removing an old plan.
		box.clearChild();
		textCont.setVisible(true);
		box.setVisible(false);
	}
	
	/**
	 * Appends each plan from the reply to both list and box. When a fifth plan arrives, size - 4
	 * is 1, so the oldest entry is dropped and the list holds four again. The box then scrolls so
	 * the newest plan is in view.
	 */
	private void addInfos() {
		if (infos != null) {
			MopUpInfo[] ifos = infos.getInfos();
			for (int i = 0; i < ifos.length; i++) {
				MopUpPlan plan = new MopUpPlan(ifos[i]);
				list.add(plan);
				// keep only the latest four plans shown
				if (list.size() - 4 > 0) {
					MopUpPlan temp = list.get(0);
					// After onClosed the oldest plan may be in the list but no longer in the box,
					// so it is only removed from the box when present.
					if (box.containsChild(temp)) {
						box.rmvItem(temp);
					}
					list.remove(temp);
				}
				box.addItem(plan);
			}
			box.scrollToBottom();
		}
	}
	
}
