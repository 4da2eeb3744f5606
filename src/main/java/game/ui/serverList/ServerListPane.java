/*
 * Server-selection pane: a scroll view of server tiles, a notice label, a state legend, and return
 * and enter buttons with a last-login label. setData fills the tiles from a ServerList. Clicking a
 * tile or the enter button sets selectSevID and runs connectServer. connectServer opens the
 * network thread to that server's address and sends packet 4105. The pane's 4106 receive handler,
 * enterServer, then either sends packet 4101 or runs the create-role action, depending on whether
 * the player has a character level on that server. Tile bitmaps are static and shared, loaded by
 * initialize and freed by release.
 */
package game.ui.serverList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.AppConfigInfo;
import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.account.AccountData;
import data.account.ServerList;
import data.actor.GameActor;

import game.control.ThemeButton;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.NewScrollView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

/**
 * 登录选择服务器界面
 */
public class ServerListPane extends Container{
	private NewScrollView sevPane = null;
	private Label notice = null;
	private Label prevLoad = null;
	/**
	 * Zero or below means nothing is selected, which connectServer rejects with an error box.
	 */
	private int selectSevID = 0;
	private ThemeButton returnBtn = null;
	private ThemeButton enterBtn = null;
	private ServerList dat = null;
	private IAction enterCreateRole = null;
	public static IAction enterGameAction = null;
	/**
	 * Index i labels state image st_img[i], matching the low four bits of a server's state.
	 */
	public static final String[] ST_LOW_STRING = 
	{	
		GameApp.Instance().getXmlString(R.string.wxol_server_6_text),//空闲
		GameApp.Instance().getXmlString(R.string.wxol_server_7_text),//流畅
		GameApp.Instance().getXmlString(R.string.wxol_server_8_text),//繁忙
		GameApp.Instance().getXmlString(R.string.wxol_server_9_text)//爆满
	};
	
	public ServerListPane(){
		setAlign(HAlign.Center, VAlign.Center);
		setSize(700, 420);
		setPadding(5);
		// The last child, the scroll view, fills the space left after the notice, button row and
		// legend.
		setLayoutManager(LMStack.vertical_lastFilled);
		setSkin(XmlSkin.load(R.drawable.theme_tip));
		
		notice = new Label("", 0xFFFFFFFF, 24);
		notice.setStroke(true);
		notice.setStrokeColor(0xFFAC4A02);
		notice.setAlign(HAlign.Left, VAlign.Top);
		addChild(notice);
		
		Container btnArea = new Container();
		btnArea.setFillParentWidth(true);
		btnArea.setHeight(50);
		btnArea.setAlign(HAlign.Center, VAlign.Bottom);
		btnArea.setLayoutManager(LMStack.horizontal);
		returnBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_server_1_text), 0xFFFFFFFF, 20);//返回
		returnBtn.setPadding(15, 4);
		returnBtn.setMargin(6, 0);
		returnBtn.setAlign(HAlign.Right, VAlign.Center);
		btnArea.addChild(returnBtn);

		enterBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_server_2_text), 0xFFFFFFFF, 20);//进入
		enterBtn.setPadding(15, 4);
		enterBtn.setMargin(6, 0);
		enterBtn.setAlign(HAlign.Right, VAlign.Center);
		enterBtn.setOnTouchClickAction(enterPrevLoadSev);
		btnArea.addChild(enterBtn);
		
		prevLoad = new Label("", 0xFFFFFFFF, 24);
		prevLoad.setStroke(true);
		prevLoad.setMargin(6, 0);
		prevLoad.setStrokeColor(0xFF0079D7);
		prevLoad.setAlign(HAlign.Right, VAlign.Center);
		btnArea.addChild(prevLoad);
		addChild(btnArea);
		
		Component stDesc = new StateDesc();
		stDesc.setHeight(32);
		stDesc.setAlign(HAlign.Left, VAlign.Bottom);
		stDesc.setMargin(15, 0);
		addChild(stDesc);
		
		sevPane = new NewScrollView();
		sevPane.setWidth(675);
		sevPane.setFocusScope(true);
		sevPane.setAlign(HAlign.Center, VAlign.Top);
		sevPane.setLayoutManager(LMFlow.LeftToRightWrap);
		addChild(sevPane);
		
		// Ties the reply to the login packet to enterServer, so that step runs only after the
		// server answers.
		setOnNetRcvAction((short) 4106, enterServer);
		
	}
	
	/*** 初始化资源 */
	public void initialize(){
		ServItem.initialize();
	}
	/*** 释放数据 */
	public void release(){
		ServItem.release();
	}
	public void setData(ServerList dat){
		// Runs only for a different ServerList object; passing the same instance again changes
		// nothing.
		if (this.dat != dat) {
			this.dat = dat;
			String[] sevName = dat.getName();
			int[] sevId = dat.getId();
			byte[] sevState = dat.getStat();
			byte[] playerPros = dat.getPlayerProfs();//玩家职业
			short[] playerLev = dat.getPlayerLevels();//玩家等级
			int datSize = sevName.length;
			
			// Tiles are reused: the pool only grows to the data size, and extra tiles from a
			// larger earlier list are hidden rather than removed.
			while(sevPane.originalChildren().size() < datSize) {
				ServItem si = new ServItem();
				si.setFocusable(true);
				sevPane.addItem(si);
				si.setOnTouchClickAction(enterClickSev);
			}
			for (int i = 0; i < sevPane.originalChildren().size(); i++) {
				ServItem si = (ServItem)sevPane.getChild(i);
				
				if (i >= datSize) {
					si.setVisible(false);
					continue;
				}
				
				si.setVisible(true);
				si.sevName = sevName[i];
				si.sevId = sevId[i];
				si.sevState = sevState[i];
				// A level above 0 means the player has a character there, shown as profession text
				// plus level plus the level suffix; otherwise the text is empty.
				if (playerLev[i] > 0) {
					si.player = GameActor.getRoleProfInfo(playerPros[i])+playerLev[i]+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text);//级
				} else {
					si.player = "";
				}
			}
			
			if (dat.getAnnouncement() != null) {
				notice.setText(dat.getAnnouncement());
			}
			String prevLoadSevName = dat.getSevName(AccountData.playerAccount().getLastLoginServerId());
			prevLoad.setText(GameApp.Instance().getXmlString(R.string.wxol_server_3_text)+prevLoadSevName);//上次登录:
			// The enter button is hidden when the last-login name equals the wxol_server_4_text
			// resource string.
			enterBtn.setVisible(!prevLoadSevName.equals(GameApp.Instance().getXmlString(R.string.wxol_server_4_text)));//没有区服
		}
	}
	
	public void setReturnAction(IAction action){
		returnBtn.setOnTouchClickAction(action);
	}
	
	public void setEnterCreateRoleAction(IAction action){
		this.enterCreateRole = action;
	}
	
	public static void setEnterGameAction(IAction action)
	{
		enterGameAction = action;
	}
	
	public int getSelectServerID() {
        return selectSevID;
    }
	
	public ServerList getData(){
		return this.dat;
	}
	
	/**连接指定的服务器*/
	private void connectServer(){
		if(selectSevID <= 0){
			MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_server_5_text));//请选择服务器
		}else{
			// getSevAdd turns the server id into the index used for both the address and
			// player-level arrays.
			int idx = dat.getSevAdd(selectSevID);
			// The wait starts before the thread launches and the packet is pushed, so input is
			// blocked until reply 4106 comes back.
			NetWaiting.startWait((short) 4105, (short) 4106);
			 // 新建链接
			String url = dat.getNetAddr()[idx];
			GameApp.Instance().luanchNetThread(url);
			// 发送登录请求
			Packet packet = Packet.creatSendPacket((short) 4105);
			 AccountData actor = new AccountData();
			 actor.setAccountId(AccountData.playerAccount().getAccountId());			 
			 actor.setKey(AccountData.playerAccount().getKey());
			 actor.setSelectedServerId(selectSevID);
			 
			 // Masks fields 16, 32 and 128 on the request object before it is written into the
			 // packet.
			 actor.maskField(16);
			 actor.maskField(32);
			 actor.maskField(128);
			
			 packet.setKey(actor.getAccountId());
			 packet.put(actor);
			 GameApp.Instance().getNetThread().pushPacket(packet);
		}
		
	}
	
	/** 上次登录服务器*/
	private final IAction enterPrevLoadSev = new IAction() {
		@Override
		public void execute(Event context) {
			// Uses the stored last-login id; if that id is 0 or below, connectServer shows the
			// select-server error.
			selectSevID = AccountData.playerAccount().getLastLoginServerId();
			connectServer();
		}
	};
	
	/** 点击选择服务器*/
	private final IAction enterClickSev = new IAction() {
		@Override
		public void execute(Event context) {
			// Reads the focused tile, so nothing happens if the click left no tile focused.
			if (sevPane.focusChild() != null) {
				ServItem si = (ServItem)sevPane.focusChild();
				selectSevID = si.sevId;
				connectServer();
			}
		}
	};
	
	/** 选择*/
	private final IAction enterServer = new IAction() {
		@Override
		public void execute(Event context) {
			
			// Reuses selectSevID from connectServer to find whether the player has a character on
			// that server.
			int index = dat.getSevAdd(selectSevID);
			if (dat.getPlayerLevels()[index] > 0){ // 该地址已经有角色，则直接进入游戏
				 NetWaiting.startWait((short) 4101, (short) 4102);
			 	// 发送选择角色请求
			 	Packet packet = Packet.creatSendPacket((short) 4101);
			 	AccountData account = new AccountData();
			 	account.setAccountId(AccountData.playerAccount().getAccountId());
			 	account.setSpID(AppConfigInfo.sp_id);
			 	account.maskField(16);
			 	account.maskField(512);
			 	packet.setKey(account.getAccountId());
			 	packet.put(account);
			 	GameApp.Instance().getNetThread().pushPacket(packet);
			}else {
				// The create-role action comes from setEnterCreateRoleAction and must be set
				// before a server without a character is chosen.
				enterCreateRole.execute(context);
			}
		}
	};
	
	
	
	
	/**单个服务器*/
	private static class ServItem extends Component{
		static Bitmap selBack , norBack;
		static Bitmap newBitmap;
		static Bitmap[] st_img;
		
		/**
		 * Loads only the bitmaps that are still null, so repeated calls load each image once.
		 */
		static void initialize(){
			if(newBitmap==null)
				newBitmap = ResManager.loadBitmap_ImgUi(497);
			if(st_img==null){
				st_img = new Bitmap[4];
				st_img[0] = ResManager.loadBitmap_ImgUi(500);
				st_img[1] = ResManager.loadBitmap_ImgUi(498);
				st_img[2] = ResManager.loadBitmap_ImgUi(499);
				st_img[3] = ResManager.loadBitmap_ImgUi(501);
			}
			if (selBack == null) {
				selBack = ResManager.loadBitmap_ImgUi(495);
				norBack = ResManager.loadBitmap_ImgUi(496);
			}
		}
		/**
		 * Frees all seven images and nulls the fields, so a later initialize reloads them and
		 * onPaint skips drawing meanwhile.
		 */
		static void release(){
			ResManager.freeUiImg(495);
			ResManager.freeUiImg(496);
			ResManager.freeUiImg(497);
			ResManager.freeUiImg(498);
			ResManager.freeUiImg(499);
			ResManager.freeUiImg(500);
			ResManager.freeUiImg(501);
			st_img = null;
			selBack = null;
			newBitmap = null;
			norBack = null;
		}
		
		
		int sevId;
		String sevName;
		/**
		 * For example, 0x12 has high nibble 1, so there is no new-server badge, and low nibble 2,
		 * so st_img[2] is drawn.
		 */
		byte sevState;// 服务器状态(高4位表示是否新服0表示新服 1表示老服 低四位表示服务器状态 0表示空闲 1表示比较流畅 2比较繁忙 3表示爆满)
		String player;
		{
			// Instance initializer: every tile is 330 by 65 with a 3-pixel margin.
			setSize(330, 65);
			setMargin(3);
		}
		
		@Override
		protected void onPaint(Canvas canvas) {
			Rect rc = renderArea();
			
			// The focused tile gets the selected background; the others get the normal one.
			if(hadFocus()){
				if(selBack!=null)
					canvas.drawBitmap(selBack, null, rc, null);
			}else{
				if(norBack!=null)
					canvas.drawBitmap(norBack, null, rc, null);
			}
			
			if(newBitmap!=null && sevState>>4==0){
				canvas.drawBitmap(newBitmap, rc.left, rc.top, null);
			}
			
			if(st_img!=null){
				Bitmap bm = st_img[sevState & 0x0F];
				if(bm!=null){
					// Subtraction binds before the shift, so the image is centred vertically; a
					// 65-high tile and a 25-high image give an offset of 20.
					canvas.drawBitmap(bm, rc.right - bm.getWidth() - 10, rc.top + (rc.height() - bm.getHeight() >> 1), null);
				}
			}
			
			int center_x = rc.centerX();
			int center_y = rc.centerY();
			// The server name ends 5 left of centre and the player text starts 10 right of it.
			TextDrawer.drawTextSide(canvas, sevName, center_x - 5, center_y, HAlign.Right, VAlign.Center,0xFF000000, 0xFFFFFFFF , 24);
			TextDrawer.drawTextSide(canvas, player, center_x + 10, center_y, HAlign.Left, VAlign.Center, 0xFF000000, 0xFFFF8A00, 20);
		}
	}
	
	/**状态说明*/
	private static class StateDesc extends Component{
		
		@Override
		protected void onPaint(Canvas canvas) {
			Rect rc = renderArea();
			
			int d_x ,d_y = rc.centerY();
			d_x = rc.left;
			if(ServItem.st_img!=null){
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(0xFFFFFFFF);
				paint.setTextSize(24);
				Paint.FontMetricsInt fm = paint.getFontMetricsInt();
				// Shifts the baseline so the text is centred on d_y; for top -28 and bottom 7, 35
				// >> 1 is 17, and 17 - 7 gives 10.
				int oy = ((fm.bottom - fm.top) >> 1) - fm.bottom;
				// Each state image is followed by its label, and x advances by the image width
				// plus 5, then by the text width plus 10.
				for(int i=0; i<ST_LOW_STRING.length; i++){
					Bitmap bm = ServItem.st_img[i];
					if(bm!=null){
						canvas.drawBitmap(bm, d_x, d_y - (bm.getHeight() >> 1), null);
						d_x+=bm.getWidth()+5;
						canvas.drawText(ST_LOW_STRING[i], d_x, d_y + oy, paint);

						d_x+=paint.measureText(ST_LOW_STRING[i])+10;
					}
				}
			}
		}
		
	}
	

}
