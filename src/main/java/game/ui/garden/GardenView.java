/*
 * Shows a full-screen garden of nine fields drawn over a scene map, and turns taps on those fields
 * into server requests. Opening the single instance closes the world view, builds the map, sets
 * the BattleWnd return statics, hides GameWnd, loads bitmaps, fills both money labels and requests
 * the garden with 14592. The 14593 reply replaces gi wholesale and 14595 merges changes into it,
 * refreshing PlantView if it is open. onPaint and dispatchTouchDown read gi and the image flag,
 * and do nothing past the scene until both are ready. Closing undoes the setup in reverse: scene
 * and images are freed, statics reset, GameWnd shown and gi dropped.
 */
package game.ui.garden;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;
import com.game.wnd.WorldView;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.garden.Field;
import data.garden.GardenInfo;
import data.map.MapData;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.GardenInfoDelegate;
import game.res.ResManager;
import game.ui.content.MoneyContent;
import game.ui.scene.GameScene;
import game.ui.skin.XmlBtnSkin;
import game.ui.view.UserHeadView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Countdown;
import mgui.control.MessageBox;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.HAlign;
import mgui.drawable.skin.ImageSkin;

public final class GardenView extends Window{
	/**
	 * The constructor is private, so every caller shares this one window, and its fieldPos grid is
	 * converted to pixels once.
	 */
	public static final GardenView Instance = new GardenView();
	
	private static final short MAP_ID = 1247;
	
	
	/**
	 * Set only by the 14593 handler and reset to null on close; while null, only the scene is
	 * painted and touches are ignored.
	 */
	private GardenInfo gi = null;
	
	/**
	 * fieldImage_o is drawn for fields in state 0 and fieldImage_c for every other state.
	 */
	private Bitmap fieldImage_c = null;
	private Bitmap fieldImage_o = null;
	
	/**
	 * Fifteen bitmaps loaded from UI image ids 201 to 215, so a plant icon id maps to index id
	 * minus 201.
	 */
	Bitmap[]   plantImage      = null;
	
	/**field per position*/
	private int[][] fieldPos = {{0,-2},{-1,-1},{1,-1},
							    {-2,0},{0,0},{2,0},
							    {-1,1},{1,1},{0,2}
							    };
	
	/**
	 * Set by loadPlantImage and cleared by freePlantImage; painting and touch handling stop early
	 * while it is false.
	 */
	private boolean isHadLoadImageRes = false;
	
	private GardenView(){
		this.setFillParent(true);
		
		//===============================================================
		Component closeBtn = new Component(new XmlBtnSkin(R.drawable.btn_close_normal, R.drawable.btn_close_press), null);
		closeBtn.setSize(72, 72);
		closeBtn.setOnTouchClickAction(closeWndAction);
		closeBtn.setHAlign(HAlign.Right);
		this.addComponent(closeBtn);
		
		//===============================================================
		Component moneyBack = new Component(new ImageSkin(ResManager.loadBitmap_ImgUi(502)), null);
		moneyBack.setSize(107, 21);
		moneyBack.setMargin(44, 0);
		this.addComponent(moneyBack);
		
		realMoney = new Component();
		realMoney.setSize(60, 25);
		realMoney.setMargin(70, 0, 0, 0);
		realMoney.setContent(new MoneyContent(Color.YELLOW));
		// Field initializers such as refreshMoneyAction run before this constructor body, so the
		// action bound here is already non-null.
		realMoney.bindAction(AccountRefreshEvent.creatMatchKey((short) 4096), refreshMoneyAction);
		this.addComponent(realMoney);
		
		//====================================================
		gameMoney = new Component();
		gameMoney.setSize(60, 25);
		gameMoney.setMargin(150, 0, 0, 0);
		gameMoney.setContent(new MoneyContent(Color.YELLOW));
		gameMoney.bindAction(AccountRefreshEvent.creatMatchKey((short) 4097), refreshMoneyAction);
		this.addComponent(gameMoney);
		
		// Grid offsets become pixel centers: x*70 plus half the app width, y*35 plus half the
		// height plus 90. With an 800x480 app, {0,-2} becomes (400, 260) and {-2,0} becomes (260,
		// 330).
		int x = GameApp.Instance().width()>>1;
		int y = GameApp.Instance().height()>>1;
		
		for(int i=0;i<9;i++){
			fieldPos[i][0] = fieldPos[i][0]*70+x;
			fieldPos[i][1] = fieldPos[i][1]*35+y+90;
		}
		
		// Both handlers are final fields initialized before this constructor body, so they are
		// bound non-null.
		setOnNetRcvAction((short) 14593, rec_garden_info);
		
		setOnNetRcvAction((short) 14595, rec_garden_info_update);
	}
	
	@Override
	public void onOpened() {
		if(WorldView.instance.isActive()){
			WorldView.instance.close();
		}
		
		super.onOpened();
		
		// The map is built before anything else because onPaint always paints GameScene first.
		initMap();
		
		// These statics point BattleWnd back at this window; onClosed resets them to 0, 0 and
		// null.
		BattleWnd.type_battle = 1;
		BattleWnd.last_type_scene = 2;
		BattleWnd.lastWindow = this;
		GameWnd.instance.visibleFalse();
		GameWnd.instance.setVisible(false);
		
		loadPlantImage();
		
		updateRealMoney();
		
		updateGameMoney();
		
		// The reply arrives through rec_garden_info, which fills gi and lets painting start.
		Packet pk = Packet.creatSendPacket((short) 14592);
		
		GameApp.Instance().getNetThread().pushPacket(pk);
	}
	
	private void loadPlantImage(){
		// Each bitmap loads only while its reference is null, so reopening after a free reloads
		// and a repeated call reuses.
		if(plantImage == null){
			plantImage = new Bitmap[15];
			
			for(int i=0;i<15;i++){
				plantImage[i] = ResManager.loadBitmap_ImgUi(i+201);
			}
		}
		
		
		if(fieldImage_c == null){
			fieldImage_c = ResManager.loadBitmap_ImgMap(0);
		}
		
		if(fieldImage_o == null){
			fieldImage_o = ResManager.loadBitmap_ImgMap(16);
		}
		
		isHadLoadImageRes = true;
	}
	
	private void freePlantImage(){
		if(plantImage != null){
			// Releases the same ids 201 to 215 that loadPlantImage loaded.
			for(int i=0;i<15;i++){
				ResManager.freeUiImg(i+201);
				plantImage[i] = null;
			}
		
			plantImage = null;
		}
		
		fieldImage_c = null;
		
		fieldImage_o = null;
		
		isHadLoadImageRes = false;
	}
	
	@Override
	public void onClosed() {
		// free runs before GameWnd is shown again, so the garden scene and bitmaps are already
		// released.
		free();
	
		BattleWnd.type_battle = 0;
		BattleWnd.last_type_scene = 0;
		BattleWnd.lastWindow = null;
		
		super.onClosed();
		GameWnd.instance.visibleTrue();
		GameWnd.instance.setVisible(true);
		
		// Clearing gi keeps the next open blank until a fresh 14593 reply.
		gi = null;
	}
	
	public void free(){
		// Puts type_scene back to 0 after initMap set it to 2.
		GameScene.type_scene = 0;
		GameScene.instance.destroy(true);
		
		freePlantImage();
	}
	
	public void initMap() {
		MapData md = new MapData();
		md.setMapType((byte) 1);
		md.setMapResID(MAP_ID);
		GameScene.type_scene = 2;
		GameScene.instance.mapInitlized(md);
		
	}

	
	@Override
	protected void onPaint(Canvas c) {
		GameScene.instance.paint(c);
		
		if(gi==null || isHadLoadImageRes==false) return;
		
		// Both loops index exactly nine fields, one per fieldPos entry.
		Field[] fs = gi.getFields();
		
		// All tiles are drawn in a first pass so no tile covers a plant or countdown drawn in the
		// second pass.
		for(int i=0;i<9;i++){
			
			switch(fs[i].getState()){
			case 0:
				// A tile's top-left corner sits 64 px left of and 35 px above its field center.
				c.drawBitmap(fieldImage_o, fieldPos[i][0]-64, fieldPos[i][1]-35, null);
				break;
				
			default:
				c.drawBitmap(fieldImage_c, fieldPos[i][0]-64, fieldPos[i][1]-35, null);
				break;
			}
		}
		
		Long cur_time = System.currentTimeMillis();
		
		for(int i=0;i<9;i++){
			
			Field f = fs[i];
			
			switch(f.getState()){
			case 2:
				
				int plantIconId = fs[i].getPlantIconId();
				
				// Icon ids start at 201; icon 203 gives index 2, and any id below 201 draws
				// nothing.
				plantIconId-=201;
				
				if(plantIconId<0)continue;
				
				Bitmap bm = plantImage[plantIconId];
				
				// The plant is centered horizontally and its bottom edge sits 35 px below the
				// field center.
				c.drawBitmap(bm, fieldPos[i][0]-(bm.getWidth()>>1), fieldPos[i][1]+35-bm.getHeight(), null);
				break;
				
			case 4:
				// Remaining time is the field's cdTime minus the current clock in milliseconds,
				// formatted by Countdown.
				String cdText = "CD:"+Countdown.formatTimeToStr(f.getCdTime()-cur_time);
				
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				float fontSize = 12;
				p.setTextSize(fontSize);
				p.setColor(Color.GREEN);
				// The text starts half its measured width left of the center, so it is centered,
				// with its baseline 5 px above the center.
				float halfWidth = p.measureText(cdText)/2;
				c.drawText(cdText, fieldPos[i][0]-halfWidth, fieldPos[i][1]-5, p);
				
				break;
				
			default:
				continue;
			}
		}
		
		
	}
	@Override
	public void dispatchTouchDown(TouchEvent e) {
		super.dispatchTouchDown(e);
		
		// Touch-down is always consumed so it never reaches whatever lies beneath this window.
		if(!e.isConsumed()) e.consume();
		
		if(gi==null || isHadLoadImageRes==false)return;
		
		// While PlantView is open, taps on the fields are ignored.
		if(PlantView.Instance.isActive()) return;
		
		for(int i=0;i<9;i++){
			int dx = Math.abs(fieldPos[i][0] - e.x);
			int dy = Math.abs(fieldPos[i][1] - e.y);
			

			// The hit box reaches 32 px either side and 22 px above and below the center; the
			// break makes the first match win.
			if(dx<=32 && dy<=22){
				
				Field f = gi.getFields()[i];
				
				// Only states 0, 1, 2 and 4 act; a tap on a field in any other state does nothing.
				switch(f.getState()){
				case 0:
					//req_open_field
					req_open_field(f.getId());
					break;
					
				case 1:
					//req_open_plant_view
					req_open_grow_plant_view(f.getId());
					break;
					
				case 2:
					//req_crop_field
					req_crop_field(f.getId());
					break;
					
				case 4:
					//req_field_imm_cd
					req_field_imm_cd(f.getId());
					break;
				}
				
				break;
				
			}
			
		}
		
	} 
	
	private void req_open_grow_plant_view(byte id) {
		// PlantView opens with the data before the request goes out; NetWaiting then waits from
		// 14610 until a 14595 update.
		PlantView.Instance.setData(gi, id);
		PlantView.Instance.open(true);
		
		Packet pk = Packet.creatSendPacket((short) 14610);
		
		// Each request carries a new Field holding only the id, passed through maskField(1) before
		// being packed.
		Field ft = new Field();
		ft.setId(id);
		ft.maskField(1);
		pk.put(ft);
		
		GameApp.Instance().getNetThread().pushPacket(pk);
		
		NetWaiting.startWait((short) 14610, (short) 14595);
	}

	private void req_open_field(final byte id) {
		
		// Below 500 real money only an error shows; otherwise 14596 is sent only once the player
		// confirms the query.
		if(AccountActorDelegate.instance.mAccountActor().getRealMoney()<500){
			MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_wrong_open_field));
		
		}else{
			MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_query_open_field), new IAction() {
				
				@Override
				public void execute(Event context) {
					Packet pk = Packet.creatSendPacket((short) 14596);
					
					Field ft = new Field();
					ft.setId(id);
					ft.maskField(1);
					pk.put(ft);
					
					GameApp.Instance().getNetThread().pushPacket(pk);
				}
			}, null);
		}
	}
	
	private void req_crop_field(byte id) {
		Packet pk = Packet.creatSendPacket((short) 14600);
		
		Field ft = new Field();
		ft.setId(id);
		ft.maskField(1);
		pk.put(ft);
		
		GameApp.Instance().getNetThread().pushPacket(pk);
	}
	
	private void req_field_imm_cd(byte id) {
		Packet pk = Packet.creatSendPacket((short) 14616);
		
		Field ft = new Field();
		ft.setId(id);
		ft.maskField(1);
		pk.put(ft);
		
		GameApp.Instance().getNetThread().pushPacket(pk);
	}
	
	private final IAction rec_garden_info = new IAction() {
		public void execute(Event context) {
			Packet pk = ((NetPacket)context).packet;
			
			GardenInfo gi_temp = new GardenInfo();
			
			// Decoded into a new object and then swapped in, so onPaint never reads a partly
			// filled gi.
			pk.get(gi_temp);
			
			gi = gi_temp;
		}
	};
	
	private final IAction rec_garden_info_update = new IAction() {
		public void execute(Event context) {
			Packet pk = ((NetPacket)context).packet;
			
			GardenInfo gi_u = new GardenInfo();
			
			pk.get(gi_u);
			
			// Changes are merged into the existing gi, and an open PlantView rereads them.
			GardenInfoDelegate.update(gi, gi_u);
			
			if(PlantView.Instance.isActive()){
				PlantView.Instance.updateData();
			}
		}
	};
	
	private Component realMoney = null;
	private Component gameMoney = null;
	/**
	 * Both updaters read the current account actor and format the amount through
	 * UserHeadView.getMoneyValue into the MoneyContent set in the constructor.
	 */
	private void updateRealMoney(){
		AccountActor aa = AccountActorDelegate.instance.mAccountActor();
		MoneyContent mc = (MoneyContent) realMoney.content();
		mc.setValue(UserHeadView.getMoneyValue(aa.getRealMoney()));
	}
	
	private void updateGameMoney(){
		AccountActor aa = AccountActorDelegate.instance.mAccountActor();
		MoneyContent mc = (MoneyContent) gameMoney.content();
		mc.setValue(UserHeadView.getMoneyValue(aa.getGameMoney()));
	}
	
	private IAction refreshMoneyAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			AccountRefreshEvent event = (AccountRefreshEvent) context;
			
			// Param 4096 refreshes the game-money label and 4097 the real-money label; other
			// values are ignored.
			switch(event.param){
			case 4096:
				updateGameMoney();
				break;
			case 4097:
				updateRealMoney();
				break;
			}
			
		}
	};

	
	
}
