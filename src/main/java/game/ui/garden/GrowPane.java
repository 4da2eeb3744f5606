/*
 * Builds a padded, vertically stacked pane for growing a plant in one field, in three rows. The
 * top row holds five plant cells drawn by PlantSkin with slot indices 0 to 4, the last also
 * holding the max-level button. The middle row has the buy-times button, the remaining-count
 * label, the refresh button and the quality label; the bottom row pairs a partner-selection column
 * with a field column of level-up and grow controls. setData fills the labels from a PlantSeed and
 * a Field and picks the partner, and must run before the grow button is used. Each button sends an
 * empty request and waits on 14595, the update code that GardenView merges into its garden state.
 */
package game.ui.garden;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
import data.garden.Field;
import data.garden.PlantSeed;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class GrowPane extends Container {

	/**
	 * Static, so the XML skin is loaded once and shared by every pane.
	 */
	static Drawable mSkin = null;
	
	PlantSeed mPlant = null;
	/**
	 * The field passed to setData.
	 */
	Field mField = null;
	
	/**show plants*/
	Container  plantShow = null;
	
	/**level up grow plant to max*/
	ThemeButton lvMaxBtn = null;
	
	/**buy times*/
	ThemeButton buyTimes = null;
	
	/**show remaining times*/
	RichLabel timesText = null;
	
	/**refresh plant seeds*/
	ThemeButton refresh = null;
	
	/**seed quality*/
	RichLabel refreshText = null;
	
	/**partner head*/
	Component selectPartnerHead = null;
	
	/**selected partner name*/
	Label selectPartnerText = null;
	
	/**field reward description*/
	RichLabel fieldDesc = null;
	
	/**field level up description*/
	RichLabel fieldLevUpDesc = null;
	
	/**field lv'up to next level*/
	ThemeButton fieldLevUpBtn = null;
	
	/**grow plant*/
	ThemeButton growBtn = null;
	
	/**reward information*/
	RichLabel rewardInfo = null;
	
	
	/**
	 * Layout, padding and skin are set before initPane adds the rows; the children stack
	 * vertically.
	 */
	GrowPane() {
		//=====================================================
		this.setLayoutManager(LMStack.vertical_lastFilled);
		
		this.setPadding(3);
		
		this.setFocusScope(true);
		
		if(mSkin == null){
			mSkin = XmlSkin.load(R.drawable.chat_chanel_pane_skin);
		}
		
		this.setSkin(mSkin);
		//=====================================================
		initPane();
	}
	
	
	private void initPane(){
		plantShow = new Container(LMFlow.LeftToRight_HCenter);
		//***************
		plantShow.setFillParentWidth(true);
		plantShow.setHeight(128);
		plantShow.setVAlign(VAlign.Top);
		//***************
		//5个植物格，每个格子垂直居中
		//***************
		Component plants[] = new Component [4];
		
		plants[0] = new Component();
		//***************
		plants[0].setSize(100, 110);
		plants[0].setMargin(5);
		plants[0].setVAlign(VAlign.Center);
		// Each PlantSkin receives this pane and the cell's slot index.
		plants[0].setSkin(new PlantSkin(this, 0));
		//***************
		plantShow.addChild(plants[0]);
		//***************
		plants[1] = new Component();
		//***************
		plants[1].setSize(100, 110);
		plants[1].setMargin(5);
		plants[1].setVAlign(VAlign.Center);
		plants[1].setSkin(new PlantSkin(this, 1));
		//***************
		plantShow.addChild(plants[1]);
		//***************
		plants[2] = new Component();
		//***************
		plants[2].setSize(100, 110);
		plants[2].setMargin(5);
		plants[2].setVAlign(VAlign.Center);
		plants[2].setSkin(new PlantSkin(this, 2));
		//***************
		plantShow.addChild(plants[2]);
		//***************
		plants[3] = new Component();
		//***************
		plants[3].setSize(100, 110);
		plants[3].setMargin(5);
		plants[3].setVAlign(VAlign.Center);
		plants[3].setSkin(new PlantSkin(this, 3));
		//***************
		plantShow.addChild(plants[3]);
		//***************
		Container lastPlant = new Container();
		//***************
		lastPlant.setSize(100, 110);
		lastPlant.setMargin(5);
		lastPlant.setVAlign(VAlign.Center);
		// Slot index 4 completes the five cells, 0 to 4.
		lastPlant.setSkin(new PlantSkin(this, 4));
			
		lvMaxBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_8_text));
		lvMaxBtn.setAlign(HAlign.Center, VAlign.Bottom);
		lvMaxBtn.setOnTouchClickAction(levUpMaxPlantAction);
		//-----------------------------------------------------------
		lastPlant.addChild(lvMaxBtn);
		//-----------------------------------------------------------
		plantShow.addChild(lastPlant);
		//-----------------------------------------------------------
		addChild(plantShow);
		
		// =======================
		Container mid = new Container(LMStack.horizontal);
		mid.setVAlign(VAlign.Top);
		mid.setHeight(50);
		mid.setPadding(5, 0);
		mid.setFillParentWidth(true);
		//----------------------------------------------------------
		
		buyTimes = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_1_text));
		buyTimes.setAlign(HAlign.Left, VAlign.Center);
		buyTimes.setOnTouchClickAction(buyTimesAction);
		mid.addChild(buyTimes);
		
		
		
		// Starts empty; setData writes the day count into it.
		timesText = new RichLabel("", -1, 18);
		timesText.setAlign(HAlign.Left, VAlign.Center);
		timesText.setMargin(2, 0);
		mid.addChild(timesText);

		
		refresh = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_2_text));
		refresh.setAlign(HAlign.Right, VAlign.Center);
		refresh.setOnTouchClickAction(refreshPlantAction);
		mid.addChild(refresh);
		
		// Starts empty; setData writes the seed's quality text into it.
		refreshText = new RichLabel("", -1, 18);
		refreshText.setAlign(HAlign.Right, VAlign.Center);
		refreshText.setMargin(2, 0);
		mid.addChild(refreshText);

		addChild(mid);

		// ===================

		Container bottom = new Container(LMFlow.LeftToRight_LastFilled);
		bottom.setFillParentWidth(true);
		bottom.setVAlign(VAlign.Bottom);
		bottom.setPadding(5);
		bottom.setSkin(new StrokeContent(0, 0xff977643));
				
		//----------------------
		int selW = 200;
		Container selectContainer = new Container(LMStack.vertical);
		selectContainer.setFillParentHeight(true);
		selectContainer.setWidth(selW);
		//--------------------------------------------------------------
		//选择按钮
		
		Label selNotice = new Label(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_3_text), -1, 16);
		selNotice.setAlign(HAlign.Center, VAlign.Bottom);
		selectContainer.addChild(selNotice);
		
		ThemeButton selBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_4_text));
		selBtn.setAlign(HAlign.Center, VAlign.Bottom);
		// SelectActor.ShowAction is given this pane.
		selBtn.setOnTouchClickAction(new SelectActor.ShowAction(this));
		selectContainer.addChild(selBtn);
		
		// Empty until setGrowActor writes the prompt or the partner's name.
		selectPartnerText = new Label("", -1, 16);
		selectPartnerText.setAlign(HAlign.Center, VAlign.Bottom);
		selectContainer.addChild(selectPartnerText);
		//选中的伙伴
		selectPartnerHead = new Component();
		selectPartnerHead.setSize(52, 52);
		selectPartnerHead.setAlign(HAlign.Center, VAlign.Bottom);
		selectContainer.addChild(selectPartnerHead);
		
		bottom.addChild(selectContainer);
		//---------------------------------------------------------------------------------
		Container fieldContainer = new Container(LMStack.vertical);
		fieldContainer.setFillParentHeight(true);
		fieldContainer.setMargin(5, 10);
		//------------------------
		Container flu = new Container(LMStack.horizontal);
		flu.setFillParentWidth(true);
		flu.setHeight(60);
		{
			fieldLevUpBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_5_text));
			fieldLevUpBtn.setAlign(HAlign.Right, VAlign.Center);
			fieldLevUpBtn.setOnTouchClickAction(fieldLevUpAction);
			flu.addChild(fieldLevUpBtn);
			
			fieldDesc = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_6_text), -1, 16);
			fieldDesc.setVAlign(VAlign.Center);
			flu.addChild(fieldDesc);
		}
		fieldContainer.addChild(flu);
		//------------------------
		fieldLevUpDesc = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_7_text), 0xff00ff00, 16);
		fieldContainer.addChild(fieldLevUpDesc);
		//------------------------
		Container reward = new Container(LMStack.horizontal);
		reward.setFillParentWidth(true);
		reward.setHeight(40);
		{
			growBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_8_text));
			growBtn.setAlign(HAlign.Right, VAlign.Center);
			growBtn.setOnTouchClickAction(growPlantAction);
			reward.addChild(growBtn);

			rewardInfo = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_9_text), -1, 16);
			rewardInfo.setVAlign(VAlign.Center);
			reward.addChild(rewardInfo);
		}
		fieldContainer.addChild(reward);
		//-----------------
		bottom.addChild(fieldContainer);
		
		//---------------
		addChild(bottom);
		
	}
	
	
	/**
	 * Filled by setData and read by growPlantAction for its day count.
	 */
	PlantSeed plantSeed = null;
	/**
	 * Partner chosen for growing; while null, growPlantAction sends nothing.
	 */
	private GameActor growActor = null; 
	
	/**
	 * A null actor shows prompt text 10 and removes the head skin; otherwise the head bitmap is
	 * loaded by icon and text 11 is followed by the name.
	 */
	private void setGrowActor(GameActor selectActor){
		this.growActor = selectActor;
		if(growActor == null){
			selectPartnerText.setText(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_10_text));
			selectPartnerHead.setSkin(null);
		}else{
			selectPartnerHead.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(selectActor.getIcon())));
			selectPartnerText.setText(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_11_text)+selectActor.getName());
		}
	}
	
	/**set Plant and Field*/
	void setData(PlantSeed p,Field f ){
		// plantSeed, not mPlant, receives the seed, and growPlantAction reads plantSeed.
		plantSeed = p;
		mField = f;
		// All four texts come straight from the seed and the field.
		refreshText.setText(p.getQualityDesc());
		rewardInfo.setText(p.getRewardDesc());
		fieldDesc.setText(f.getRewardDesc());
		fieldLevUpDesc.setText(f.getLvupDesc());
		// Text reads string 14, then the day count, then string 18; that same count is checked
		// before growing.
		timesText.setText(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_14_text)+
							p.getDayCount() + 
								GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text));
		// The partner is looked up among the account's role actors by the seed's actor id, and
		// whatever getRoleActor returns goes to setGrowActor.
		setGrowActor(AccountActorDelegate.instance.mAccountActor().getRoleActor(p.getActorId()));
	}
	
	
	/**refresh plant seeds*/
	private final IAction refreshPlantAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// Every action below sends a packet with no body and passes its own code and 14595 to
			// NetWaiting.startWait.
			GameApp.Instance().getNetThread().pushPacket(
					Packet.creatSendPacket((short) 14598));
			
			NetWaiting.startWait((short) 14598, (short) 14595);
		}
	};
	
	/**begin grow plant*/
	private final IAction growPlantAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			
			// Checks run in order, days left first and partner second; either failure shows an
			// error and sends nothing.
			if(plantSeed.getDayCount()<=0){
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_12_text));
				return;
			}
			
			if(growActor==null){
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_grow_pane_13_text));
				return;
			}
			
			GameApp.Instance().getNetThread().pushPacket(
					Packet.creatSendPacket((short) 14602));
			
			// PlantView closes as soon as the request is queued, before the 14595 reply arrives.
			PlantView.Instance.close();
			NetWaiting.startWait((short) 14602, (short) 14595);
		}
	};
	
	/**buy times*/
	private final IAction buyTimesAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// Request 14604 buys more times; the new count returns through 14595.
			GameApp.Instance().getNetThread().pushPacket(
					Packet.creatSendPacket((short) 14604));
			
			NetWaiting.startWait((short) 14604, (short) 14595);
		}
	};
	
	
	/**level up max plant*/
	private final IAction levUpMaxPlantAction =  new IAction() {
		
		@Override
		public void execute(Event context) {
			// Request 14606 raises the plant to the top level, answered by 14595.
			GameApp.Instance().getNetThread().pushPacket(
					Packet.creatSendPacket((short) 14606));
			
			NetWaiting.startWait((short) 14606, (short) 14595);
		}
	};
	
	
	/**level up current field to next level*/
	private final IAction fieldLevUpAction = new IAction() {
		public void execute(Event context) {
			// Request 14608 raises the current field one level, answered by 14595.
			GameApp.Instance().getNetThread().pushPacket(
					Packet.creatSendPacket((short) 14608));
			
			NetWaiting.startWait((short) 14608, (short) 14595);
		}
	};
	
}
