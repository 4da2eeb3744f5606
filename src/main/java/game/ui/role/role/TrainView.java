/*
 * Singleton dialog that trains the role selected in RoleView. It shows the role's three attributes
 * and a preview of pending changes, and lets the player pick one of four training options.
 * Clicking an option routes a TrainSelectEvent that refreshAction turns into the `select` index.
 * Train sends request 8262 with that option as a bit flag and stays disabled until reply 8263 or
 * an error. The reply fills tempValues and enables save. Save sends 8264 and clears the deltas,
 * and the account refresh event that follows redraws the view.
 */
package game.ui.role.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.tools.ItemTools;

import config.data.event.AccountRefreshEvent;
import config.data.event.ErrorEvent;
import config.data.event.TrainSelectEvent;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.TrainData;
import data.item.Currency;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.PropsContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class TrainView extends GameModuleView {
	
	/**
	 * Created eagerly with the private constructor, so every caller shares this one view and its
	 * widget fields.
	 */
	public static final TrainView instance = new TrainView();

	//属性名称
	private static final String[] TITLE = new String[] {
		GameApp.Instance().getXmlString(R.string.wxol_role_role_23_text),
		GameApp.Instance().getXmlString(R.string.wxol_role_role_24_text),
		GameApp.Instance().getXmlString(R.string.wxol_role_role_25_text)	
	};
	
	//选择磨练属性的名称
	private static final String[] SELECT = new String[] {
		GameApp.Instance().getXmlString(R.string.wxol_role_role_58_text),
		GameApp.Instance().getXmlString(R.string.wxol_name_func_40_text),
		GameApp.Instance().getXmlString(R.string.wxol_name_func_39_text),
		GameApp.Instance().getXmlString(R.string.wxol_name_func_41_text)
	};
	
	//控件
	private Label name;
	private Component head;
	private Label level;
	private Container c1;
	private Component[] props1;
	private PropsContent[] props1Content;
	private Container c2;
	private Component[] props2;
	private PropsContent[] props2Content;
	private Container cont;
	private Container selectCont;
	private RichText[] texts;	
	private Container[] items;	
	private Component[] selects;
	private Container buttonCont;
	private Button train;
	private Button save;
	
	/**
	 * Pending deltas from the last 8263 reply (external, stunt, internals), shown in the preview
	 * column and zeroed when save is sent.
	 */
	private short[] tempValues = new short[3];
	
	/**
	 * Index 0..3 of the chosen option; only refreshAction changes it, so it starts on option 0.
	 */
	private byte select = 0;
	
	private TrainView() {
		setAlign(HAlign.Center, VAlign.Center);
		setFocusScope(true);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_name_func_29_text));
		setSize(320, 400);
	}
	

	/**
	 * Costs come from getTrainSpend once here; refresh only toggles visibility, so the cost texts
	 * are not rebuilt later.
	 */
	@Override
	protected void initialize() {
		props1 = new Component[3];
		props1Content = new PropsContent[3];
		props2 = new Component[3];
		props2Content = new PropsContent[3];
		
		cont = new Container();
		cont.setSize(80, 100);
		cont.setLayoutManager(LMFlow.TopToBottom);
		cont.setMargin(5, 10, 0, 0);
		addClientItem(cont);
		
		name = new Label();
		name.setFillParentWidth(true);
		name.setHeight(25);
		name.setTextColor(-1);
		name.setTextSize(20);
		cont.addChild(name);
		
		head = new Component();
		head.setSize(48, 48);
		head.setMargin(0, 5, 0, 0);
		cont.addChild(head);
		
		level = new Label();
		level.setFillParentWidth(true);
		level.setMargin(0, 2, 0, 0);
		level.setHeight(25);
		level.setTextColor(-1);
		level.setTextSize(20);
		cont.addChild(level);
		
		Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_role_role_59_text));
		l1.setTextColor(-1);
		l1.setClipToContent(true);
		l1.setTextSize(20);
		l1.setMargin(120, 10, 0, 0);
		addClientItem(l1);
		
		c1 = new Container();
		c1.setSize(100, 100);
		c1.setMargin(100, 40, 0, 0);
		c1.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(c1);
		
		for (int i = 0; i < props1.length; i++) {
			props1[i] = new Component();
			props1[i].setFillParentWidth(true);
			props1[i].setClipToContentHeight(true);
			props1[i].setMargin(0, 5, 0, 0);
			props1Content[i] = new PropsContent(TITLE[i]);
			props1[i].setContent(props1Content[i]);
			c1.addChild(props1[i]);
		}
		
		Label l2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_role_role_60_text));
		l2.setTextColor(-16711930);
		l2.setClipToContent(true);
		l2.setTextSize(20);
		l2.setMargin(220, 10, 0, 0);
		addClientItem(l2);
		
		c2 = new Container();
		c2.setSize(90, 100);
		c2.setMargin(220, 40, 0, 0);
		c2.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(c2);
		
		for (int i = 0; i < props2.length; i++) {
			props2[i] = new Component();
			props2[i].setFillParentWidth(true);
			props2[i].setClipToContentHeight(true);
			props2[i].setMargin(0, 5, 0, 0);
			props2Content[i] = new PropsContent("");
			props2[i].setContent(props2Content[i]);
			c2.addChild(props2[i]);
		}
		
		selectCont = new Container();
		selectCont.setFillParentWidth(true);
		selectCont.setHeight(250);
		selectCont.setMargin(0, 160, 0, 0);
		selectCont.setLayoutManager(LMFlow.LeftToRightWrap);
		addClientItem(selectCont);
		
		selects = new Component[4];
		texts = new RichText[4];
		items = new Container[4];
		StringBuffer sb;
		
		AccountActor actor = AccountActorDelegate.instance.mAccountActor();
		
		//获取每个磨练属性对应的花费
		Currency[] currency = actor.getTrainSpend();
		
		for (int i = 0; i < selects.length; i++) {
			items[i] = new Container();
			items[i].setSize(130, 50);
			items[i].setLayoutManager(LMFlow.LeftToRight);
			items[i].setOnTouchClickAction(new TrainSelectAction((byte)i));
			items[i].setMargin(0, 10, 0, 0);
			selectCont.addChild(items[i]);
			
			selects[i] = new Component();
			selects[i].setSize(30, 30);
			selects[i].setSkin(XmlSkin.load(R.drawable.select_hollow));
			selects[i].setVAlign(VAlign.Center);
			selects[i].setMargin(15, 8, 0, 0);
			items[i].addChild(selects[i]);
			
			
			sb = new StringBuffer();
			sb.append("@{#fff6ff00}");
			sb.append(SELECT[i]);
			sb.append('\n');
			
			// Currency type 1 gets an extra colour tag before its amount; every type takes its
			// unit suffix from ItemTools.CURRENCY by type index.
			if (currency[i].getType() == 1) {
				sb.append("@{#fff39702}" + currency[i].getValue() + ItemTools.CURRENCY[currency[i].getType()]);
			} else {
				sb.append(currency[i].getValue() + ItemTools.CURRENCY[currency[i].getType()]);
			}
			
			texts[i] = new RichText(sb.toString());
			texts[i].setWidth(85);
			texts[i].setClipToContentHeight(true);
			texts[i].setTextSize(16);
			texts[i].setMargin(5, 0, 0, 0);
			texts[i].setVAlign(VAlign.Center);
			items[i].addChild(texts[i]);
		}
		
		// Marks the default option as chosen to match the initial value of `select`.
		selects[select].setSkin(XmlSkin.load(R.drawable.select_solid));
		
		buttonCont = new Container();
		buttonCont.setFillParentWidth(true);
		buttonCont.setHeight(30);
		buttonCont.setVAlign(VAlign.Bottom);
		buttonCont.setMargin(0, 0, 0, 10);
		buttonCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		addClientItem(buttonCont);
		
		train = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_29_text));
		train.setSize(80, 30);
		train.setMargin(10, 0, 0, 0);
		train.setOnTouchClickAction(trainAction);
		buttonCont.addChild(train);
		
		save = new Button(GameApp.Instance().getXmlString(R.string.wxol_role_role_61_text));
		// Stays disabled until a training result arrives, so nothing can be saved before a train
		// request succeeds.
		save.setCanUse(false);
		save.setSize(80, 30);
		save.setMargin(10, 0, 0, 0);
		save.setOnTouchClickAction(saveAction);
		buttonCont.addChild(save);
		
		// 8263 carries the training result, and errors are matched on 8262, the train request
		// code. Each of the four TrainSelectEvent keys 0..3 goes to the same refreshAction.
		bindAction(NetPacket.creatMatchKey((short) 8263), action);
		bindAction(ErrorEvent.creatMatchKey((short) 8262), errorAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short) 8191), accountActorChangeAction);
		
		bindAction(TrainSelectEvent.creatMatchKey((short) 0), refreshAction);
		bindAction(TrainSelectEvent.creatMatchKey((short) 1), refreshAction);
		bindAction(TrainSelectEvent.creatMatchKey((short) 2), refreshAction);
		bindAction(TrainSelectEvent.creatMatchKey((short) 3), refreshAction);
		
		addCoexistView(RoleView.instance);
	}

	/**
	 * Does nothing when RoleView has no selected role. The cap is level*2+20 (level 10 gives 40),
	 * and an attribute is marked full when its added value equals it. The preview column shows
	 * base+add with the pending delta, red when negative and green otherwise, zero included. An
	 * option row is visible only if its bit is set in getTrainTypes, so types 5 (binary 0101)
	 * shows options 0 and 2.
	 */
	@Override
	protected void refresh() {
		GameActor actor = RoleView.instance.getSelectRole();
		
		if (actor != null) {
			int max = actor.getLevel() * 2 + 20;
			name.setText(actor.getName());
			
			short iconID = actor.getIcon();
			
			// A non-positive icon id leaves the previous head skin in place.
			if (iconID > 0) {
				Drawable headBmp = new ImageSkin(ResManager.loadBitmap_IconHead(iconID));
				headBmp.setAlign(HAlign.Center, VAlign.Center);
				head.setSkin(headBmp);
			}
				
			level.setText(actor.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			props1Content[0].setBase(actor.getBase_external());
			props1Content[0].setAdd(actor.getAdd_external());
			props1Content[0].setFull(actor.getAdd_external() == max);
			
			props1Content[1].setBase(actor.getBase_stunt());
			props1Content[1].setAdd(actor.getAdd_stunt());
			props1Content[1].setFull(actor.getAdd_stunt() == max);
			
			props1Content[2].setBase(actor.getBase_internals());
			props1Content[2].setAdd(actor.getAdd_internals());
			props1Content[2].setFull(actor.getAdd_internals() == max);
			
			props2Content[0].setBase((short)(actor.getBase_external() + actor.getAdd_external()));
			props2Content[0].setAdd(tempValues[0]);
			
			if (tempValues[0] < 0) {
				props2Content[0].setAddColor(-65536);
			} else {
				props2Content[0].setAddColor(-16711936);
			}
			
			props2Content[1].setBase((short)(actor.getBase_stunt() + actor.getAdd_stunt()));
			props2Content[1].setAdd(tempValues[1]);
			
			if (tempValues[1] < 0) {
				props2Content[1].setAddColor(-65536);
			} else {
				props2Content[1].setAddColor(-16711936);
			}
			
			props2Content[2].setBase((short)(actor.getBase_internals() + actor.getAdd_internals()));
			props2Content[2].setAdd(tempValues[2]);
			
			if (tempValues[2] < 0) {
				props2Content[2].setAddColor(-65536);
			} else {
				props2Content[2].setAddColor(-16711936);
			}
			
			AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
			
			//获取可选磨练属性的类型
			byte type = accountActor.getTrainTypes();
			
			for (int i = 0; i < items.length; i++) {
				
				if ((1<<i & type)!=0){
					items[i].setVisible(true);
				} else {
					items[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * 是否已发送保存磨练结果的请求
	 */
	private boolean isSave = false;
	/**
	 * A failed train request re-enables train so the player can retry; save is left as it was.
	 */
	private IAction errorAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			train.setCanUse(true);
			context.consume();
		}
	};
	
	/**
	 * After a save, the account refresh redraws with the stored values and clears the save state;
	 * other refreshes only redraw.
	 */
	private IAction accountActorChangeAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			refresh();
			
			if (isSave) {
				save.setCanUse(false);
				isSave = false;
			}
		}
	};
	
	/**
	 * Clears the old marker before drawing the new one, so exactly one option shows the solid
	 * skin. The event param is the option index, and it is bound only for keys 0..3.
	 */
	private IAction refreshAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			TrainSelectEvent event = (TrainSelectEvent)context;
			
			selects[select].setSkin(XmlSkin.load(R.drawable.select_hollow));
			
			int temp = event.param;
			selects[temp].setSkin(XmlSkin.load(R.drawable.select_solid));
			
			select = (byte)temp;
		}
	};
	
	/**
	 * One instance per option row; it routes an event rather than setting the view's `select`, so
	 * all selection changes pass through refreshAction. Its own `select` field shadows the outer
	 * one.
	 */
	private class TrainSelectAction implements IAction {

		private byte select;
		
		TrainSelectAction(byte select) {
			this.select = select;
		}
		@Override
		public void execute(Event context) {
			TrainSelectEvent event = new TrainSelectEvent(select);
			MainFrame.Instance().router(event);
			context.consume();
		}
		
	}
	
	/**
	 * Stores the deltas before calling refresh so the preview shows them. It then re-enables train
	 * and clears isSave, because a new result replaces any saved state.
	 */
	private IAction action = new IAction() {
		
		@Override
		public void execute(Event context) {
			NetPacket netEvent = (NetPacket)context;
			switch (netEvent.packet.getOpCode()) {
			
			case 8263:
				TrainData data = new TrainData();
				netEvent.packet.get(data);
				tempValues[0] = data.getExternal();
				tempValues[1] = data.getStunt();
				tempValues[2] = data.getInternals();
				save.setCanUse(true);
				refresh();
				train.setCanUse(true);
				isSave = false;
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The isCanUse check allows one outstanding request: train is disabled after sending until
	 * action or errorAction re-enables it. The option goes out as a single bit, so select 2 sends
	 * 4.
	 */
	private IAction trainAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			GameActor gameActor = RoleView.instance.getSelectRole();
			if (gameActor == null) {
				context.consume();
				return;
			}	
			
			if (train.isCanUse()) {
				Packet packet = Packet.creatSendPacket((short) 8262);
				
				TrainData trainData = new TrainData();
				trainData.setSelectTrain((byte)(1 << select));
				trainData.setActorID(RoleView.instance.getSelectRole().getActorID());
				trainData.maskField(17);
				packet.put(trainData);
				GameApp.Instance().getNetThread().pushPacket(packet);
				
				train.setCanUse(false);
			}
			context.consume();
		}
	};
	
	/**
	 * Save also disables itself before sending, so repeated clicks send one request. The deltas
	 * are zeroed here, but the preview only shows that after the next refresh, which the account
	 * refresh event triggers.
	 */
	private IAction saveAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			GameActor gameActor = RoleView.instance.getSelectRole();
			if (gameActor == null) {
				context.consume();
				return;
			}	
			
			if (save.isCanUse()) {
				//保存按钮点击一次后即不可用
				save.setCanUse(false);
				
				Packet packet = Packet.creatSendPacket((short) 8264);
				TrainData trainData = new TrainData();
				trainData.setSelectTrain((byte)(1 << select));
				trainData.setActorID(gameActor.getActorID());
				trainData.maskField(17);
				packet.put(trainData);
				GameApp.Instance().getNetThread().pushPacket(packet);
				
				for (int i = 0; i < tempValues.length; i++) {
					tempValues[i] = 0;
				}
				
				isSave = true;
			}
			context.consume();
		}
	};

}
