/*
 * Runs the fate hunting window as a singleton. It holds a 12-slot display of the hunt bag, five
 * hunter portraits, and buttons that send network requests. The state lives in mFateData.
 * prepareOpen requests it while it is missing, setFateData stores a full copy, and updateFateData
 * patches it in place. After that, refresh copies the bag into the slots and decodes a bitmask
 * into each hunter's open flag. Hunter clicks and the buttons check the player's money locally
 * before sending a packet, and hunt results are floated above the hunter that produced them.
 */
package game.ui.fate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.actor.AccountActor;
import data.fate.FateData;
import data.fate.FateDataUpdate;
import data.item.ItemGrid;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.effect.FloatingText;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Container;
import mgui.control.Grid;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.MessageBox;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

final public class HuntFateView extends GameModuleView 
{
	public final static HuntFateView instance = new HuntFateView();
	
	/**
	 * fates mirrors bag positions 0-11 of mFateData. Each npcs entry has a FateHunter as its
	 * content, which refresh, clearFateDat and the call button cast back.
	 */
	private Component [] fates = null ;
	private Component [] npcs = null;
	
	/**
	 * Stays null until setFateData is called; while null, prepareOpen sends a request and refresh
	 * clears the display.
	 */
	private FateData mFateData = null;

	private HuntFateView()
	{
		setClientLayoutManager(LMFlow.LeftToRight_LastFilled);
		setAlign(HAlign.Center,VAlign.Center);
		setSize(630,428);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_1_text));
		
		// Replaces the left-to-right layout set above, so client items stack top to bottom: the
		// label, the fate grid, the buttons and the hunter grid.
		setClientLayoutManager(LMFlow.TopToBottom_LastFilled);
	}
	
	@Override
	protected void initialize()
	{
		addClientItem(new Label(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_2_text),
								0xff00ffff,20));
		
		// A 2x6 grid matches the 12 slots created below.
		Grid fateArea = new Grid(2,6);
		fateArea.setSkin(XmlSkin.load(R.drawable.skin_fate_pane));
		fateArea.setSize(588, 184);
		fateArea.setHAlign(HAlign.Center);
		addClientItem(fateArea);
		{
			fates = new Component[12];
			for(int i=0;i<fates.length;i++){
				fates[i] = new Component();
				fates[i].setContent(new FateGridSContent(null,(byte)8));
				fates[i].setOnTouchClickAction(new FateItemTip.ShowAction(fates[i]));
				fateArea.addItem(fates[i]);
			}
		}
		
		Container btnArea = new Container(LMFlow.LeftToRight_HCenter);
		btnArea.setHAlign(HAlign.Center);
		btnArea.setSize(588, 50);
		btnArea.setFillParentWidth(true);
		{
			ThemeButton exchange = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_shop_19_text),-1,20);
			exchange.setMargin(20, 0);
			exchange.setVAlign(VAlign.Center);
			exchange.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					ExchangeFateView.instance.open(true);
					context.consume();
				}
			});
			btnArea.addChild(exchange);
			
			ThemeButton find = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_3_text),-1,20);
			find.setMargin(20, 0);
			find.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					// Checked before sending: with less than 40000 game money, a toast is shown
					// and no packet goes out.
					if(AccountActorDelegate.instance.mAccountActor() 
						.getGameMoney() < 40000){
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_4_text));
						return ;
					}
					
					Packet packet = Packet.creatSendPacket((short)16409);
					GameApp.Instance().getNetThread().pushPacket(packet);
					context.consume() ;
				}
			});
			find.setVAlign(VAlign.Center);
			btnArea.addChild(find);
			
			ThemeButton pick = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_5_text),-1,20);
			pick.setMargin(20, 0);
			pick.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					Packet packet = Packet.creatSendPacket((short)16407);
					GameApp.Instance().getNetThread().pushPacket(packet);
					context.consume() ;
				}
			});
			pick.setVAlign(VAlign.Center);
			btnArea.addChild(pick);
			
			ThemeButton call = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_6_text),-1,20);
			call.setMargin(20, 0);
			call.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					AccountActor m_aa = AccountActorDelegate. 
							instance.mAccountActor();
					if(m_aa.getRealMoney()<100){
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_7_text));
						return ;
					}
					
					// Hunter 3 is the one this button targets. If it is already open, a toast is
					// shown; otherwise the request is sent only after the player confirms in the
					// query box.
					if(((FateHunter)npcs[3].content()).isOpen){
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_8_text));
						return ;
					}
					
					MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_9_text),
						new IAction(){
							public void execute(Event context) {
								Packet packet = Packet.creatSendPacket((short)16414);
								GameApp.Instance().getNetThread().pushPacket(packet);
							}
					},null);
				}
			});
			call.setVAlign(VAlign.Center);
			btnArea.addChild(call);
			
			ThemeButton fateBag = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_10_text),-1,20);
			fateBag.setMargin(20, 0);
			fateBag.setOnTouchClickAction(new IAction(){
				public void execute(Event context) {
					FateView.instance.open(true);
					context.consume();
				}
			});
			fateBag.setVAlign(VAlign.Center);
			btnArea.addChild(fateBag);
		}
		addClientItem(btnArea);
		
		Grid npcArea = new Grid(1,5);
		npcArea.setSkin(XmlSkin.load(R.drawable.skin_fate_pane));
		npcArea.setSize(588, 184);
		npcArea.setHAlign(HAlign.Center);
		{
			npcs = new Component[5];
			// The byte index becomes the hunter id that indexes FateHunter's five-entry static
			// arrays, so npcs must not grow past five.
			for(byte i=0;i<npcs.length;i++){
				FateHunter fh = new FateHunter(i);
				npcs[i] = new Component(null,fh);
				npcs[i].setOnTouchClickAction(new HuntFateAction(fh));
				
				npcArea.addItem(npcs[i]);
			}
		}
		addClientItem(npcArea);
	}
	
	/**
	 * Requests the fate data only while none is cached; the open decision itself is left to the
	 * superclass.
	 */
	public boolean prepareOpen()
	{
		if(mFateData == null){
			Packet packet = Packet.creatSendPacket((short)16403);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
		
		return super.prepareOpen() ;
	}
	
	/**
	 * Bag entries are copied one-to-one into the 12 slots, so getBag() must hold at least 12
	 * entries. Bit i of the actived mask opens hunter i: a mask of 5 (binary 101) opens hunters 0
	 * and 2.
	 */
	public void refresh()
	{
		if(mFateData != null){
			ItemGrid [] fts = mFateData.getBag();
			
			byte i ;
			for(i=0;i<fates.length;i++){
				FateGridSContent fgc = (FateGridSContent)fates[i].content();
				fgc.setFate(fts[i]);
			}
			
			int npc_st = mFateData.getActived();
			for(i=0;i<npcs.length;i++){
				((FateHunter)npcs[i].content()).isOpen = ((1<<i) & npc_st) != 0 ;
			}
		}else{
			clearFateDat();
		}
	}
	
	/**
	 * Empties every fate slot and marks all five hunters closed.
	 */
	public void clearFateDat()
	{
		byte i ;
		
		for(i=0;i<fates.length;i++){
			FateGridSContent fgc = (FateGridSContent)fates[i].content();
			fgc.setFate(null);
		}
		
		for(i=0;i<npcs.length;i++){
			((FateHunter)npcs[i].content()).isOpen = false ;
		}
	}
	
	/**
	 * Stores the full data, but redraws only while the window is active.
	 */
	public void setFateData(FateData fateData) 
	{
		mFateData = fateData ;
		if(isActive()) refresh();
	}
	
	/**
	 * Applies a delta to mFateData in place, so it needs setFateData to have run first. The
	 * actived mask is replaced whole, and each changed bag entry overwrites the slot at its own
	 * position.
	 */
	public void updateFateData(FateDataUpdate fdp)
	{
		if(fdp.hasActivedChange()){
			mFateData.setActived(fdp.getActivedChange());
		}
		
		ItemGrid [] fts = null;
		int i ;
		if(fdp.hasBagChange()){
			ItemGrid [] bag = mFateData.getBag();
			fts = fdp.getBagChange();
			for(i=0;i<fts.length;i++){
				ItemGrid ig = fts[i] ;
				bag[ig.getPos()] = ig ;
			}
		}
		
		// Shows one floating text per hunter result, and only while the window is active. A value
		// above 20 shows the prefix string followed by the number. A value of 20 or less indexes
		// fts, the bag change of this same update. ofs grows by 20 per result for each hunter, so
		// a second result from hunter 1 floats at bottom-40 above the first at bottom-20.
		if(fdp.hasHunterIndex()){
			byte [] idxs = fdp.getHunterIndex() ;
			if(idxs != null && instance.isActive()){
				short [] vals = fdp.getHunterValue();
				short [] ofs = new short[5] ;
				for(i=0;i<idxs.length;i++){
					short value = vals[i] ;
					byte index = idxs[i];
					
					String str ;
					if(value > 20){
						str =GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_11_text)+vals[i];
					}else{
						str = fts[value].getItem().getItemName();
					}
					
					ofs[index] += 20 ;
					instance.showHuntInfo(index, str, ofs[index]);
				}
			}
		}
		
		if(isActive()) refresh();
	}
	
	/**
	 * Starts the text at the hunter slot's left edge, ofs pixels above its bottom, on the middle
	 * effect layer.
	 */
	public void showHuntInfo(byte npcID,String info,short ofs)
	{
		Rect area = npcs[npcID].actualArea();
		MainFrame.Instance().playEffect(new FloatingText(
				info,area.left,area.bottom-ofs), LayerFrame.Layer.mid);
	}
	
	/**
	 * Draws one hunter slot. When closed, it draws head1 under the close border; when open, it
	 * draws head2 under the open border. Both images are centred, with the name near the top and
	 * the cost text at the bottom.
	 */
	private static class FateHunter extends Drawable
	{
		/**
		 * These parallel arrays are indexed by npc_id and hold five entries each.
		 */
		final static String [] NPC_NAME = {
			GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_12_text),
			GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_13_text),
			GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_14_text),
			GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_15_text),
			GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_16_text)
		};
		
		final static int [] NPC_NEED_MONEY = {
			8000,10000,20000,40000,60000
		};
		
		final static short [] NPC_HEAD1={
			1106,1107,1108,1109,1110
		};
		
		final static short [] NPC_HEAD2 = {
			1101,1102,1103,1104,1105
		};
		
		/**
		 * Loaded by the first FateHunter constructed and shared by all five.
		 */
		static Bitmap closeBorder = null ;
		static Bitmap openBorder = null;
		
		boolean isOpen ;
		Bitmap head1 = null ;
		Bitmap head2 = null ;
		byte npc_id ;
		
		FateHunter(byte npc_id)
		{
			super();
			head1 = ResManager.loadBitmap_ImgUi(NPC_HEAD1[npc_id]);
			head2 = ResManager.loadBitmap_ImgUi(NPC_HEAD2[npc_id]);
			
			if(closeBorder == null){
				closeBorder = ResManager.loadBitmap_ImgUi(119);
			}
			
			if(openBorder == null){
				openBorder = ResManager.loadBitmap_ImgUi(118);
			}
			
			this.npc_id = npc_id ;
		}
		
		int needMoney()
		{
			return NPC_NEED_MONEY[npc_id];
		}
		
		@Override
		public void onDraw(Canvas canvas, Component host)
		{
			final Rect area = host.clientArea();
			int center_x = area.centerX();
			int center_y = area.centerY();
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(16f);
			Rect tempBounds = new Rect();
			
			int dx,dy ;
			// Each image is centred as center minus half its size: a client centre x of 60 and a
			// bitmap 80 wide give dx = 60 - 40 = 20.
			if(isOpen){
				dx = center_x -(head2.getWidth() >> 1);
				dy = center_y -(head2.getHeight() >> 1);
				canvas.drawBitmap(head2, dx, dy,null);
				
				dx = center_x -(openBorder.getWidth() >> 1);
				dy = center_y -(openBorder.getHeight() >> 1);
				canvas.drawBitmap(openBorder, dx, dy,null);
			}else{
				dx = center_x -(head1.getWidth() >> 1);
				dy = center_y -(head1.getHeight() >> 1);
				canvas.drawBitmap(head1, dx, dy,null);
				
				dx = center_x -(closeBorder.getWidth() >> 1);
				dy = center_y -(closeBorder.getHeight() >> 1);
				canvas.drawBitmap(closeBorder, dx, dy,null);
			}
			
			String str = NPC_NAME[npc_id];
			paint.getTextBounds(str, 0, str.length(), tempBounds);
			dx = center_x - (tempBounds.width() >> 1);
			// The baseline sits one text height below the top, so the name is drawn inside the top
			// edge rather than above it.
			dy = area.top + tempBounds.height();
			canvas.drawText(str, dx, dy,paint);
			
			str = GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_17_text)+ NPC_NEED_MONEY[npc_id];
			paint.getTextBounds(str, 0, str.length(), tempBounds);
			dx = center_x - (tempBounds.width() >> 1);
			// The cost line's baseline sits 5 pixels above the bottom edge.
			dy = area.bottom - 5;
			canvas.drawText(str, dx, dy,paint);
		}
	}
	
	/**
	 * Click on a hunter portrait. Closed hunters ignore it. An open hunter checks game money
	 * against its own cost, then sends the hunt request with its npc_id as the packet option.
	 */
	private static class HuntFateAction implements IAction
	{
		FateHunter npc = null ;
		
		HuntFateAction(FateHunter npc)
		{
			super();
			this.npc = npc ;
		}

		public void execute(Event context)
		{
			if(npc.isOpen){
				AccountActor m_aa = AccountActorDelegate. 
						instance.mAccountActor() ;
				if(m_aa.getGameMoney() < npc.needMoney()){
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_hunt_fate_4_text));
					return ;
				}
				
				Packet packet = Packet.creatSendPacket((short)16405);
				packet.setOption(npc.npc_id);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		}
	}
}
