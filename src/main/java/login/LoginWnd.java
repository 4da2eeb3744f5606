/*
 * Shows the login screen with three touch buttons: login, version update and game website. On the
 * first open, prepareOpen shows the Logo window instead, and that window reopens this one when it
 * closes. Login hands off to ObleBex; the public login_cy_client_ok action then sends the session
 * data over HTTP as opcode 4097. The 4100 reply carries the server list, which goes to
 * ServerListWnd before this window closes. Version update sends 4109, and the 4107 reply offers
 * either a forced or an optional update link.
 */
package login;

import android.content.Intent;
import android.net.Uri;

import com.game.app.AppConfigInfo;
import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.account.AccountData;
import data.account.ServerList;
import data.util.ErrorMessage;

import game.res.ResManager;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.HttpConnFailed;
import mgui.app.event.net.NetPacket;
import mgui.app.net.HttpRequest;
import mgui.app.net.Packet;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.Window;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

import obleBex.ObleBex;

public final class LoginWnd extends Window {

	/**
	 * Created eagerly when the class loads; Logo and ServerListWnd reopen this same instance.
	 */
	public static LoginWnd instance = new LoginWnd();
	/**
	 * 服务器反馈的服务器列表消息
	 */
	private final IAction toServerlListWnd=new IAction(){

		public void execute(Event context) {
			Packet packet=((NetPacket)context).packet;
			
			ServerList sl=new ServerList();
			packet.get(sl);
			
			// setData runs before open so that the pane already holds the list when onOpened
			// initialises it.
			ServerListWnd.Instance().setData(sl);
			close();
			ServerListWnd.Instance().open(true);
			NetWaiting.endReqWait((short) 4100);
			context.consume();
		}
		
	};
	private final IAction openWebSizeAction=new IAction(){
		
		public void execute(Event context) {
			// Opens the configured site, then exits the application.
			GameApp.Instance().openUrl(AppConfigInfo.sp_url);
			GameApp.Instance().exit();
			context.consume();
		}
	};
	//版本更新操作
	private final IAction versionUpdateAction=new IAction(){

		public void execute(Event context) {
			NetWaiting.startWait((short) 4109,(short) 4107);
			Packet pack=Packet.creatSendPacket((short) 4109);
			// Same packet version as the login request.
			pack.setVersion((short) 1536);
			AccountData snd_account=new AccountData();
			snd_account.setSpID(AppConfigInfo.sp_id);
			snd_account.maskField(512);
			pack.put(snd_account);
			
			HttpRequest.Instance().request(pack);
			context.consume();
		}
		
	};
	/**
	 * 登陆进游戏操作 
	 */
	public final IAction loginGameAction=new IAction(){
		
		public void execute(Event context) {
			// Initialises ObleBex lazily on first login tap only.
			if (!ObleBex.isInit) ObleBex.initlized();
			ObleBex.login_cy();
			// A null context is accepted, so the action can also be run without an event.
			if (context!=null){
				context.consume();
			}
		}
	};
	/**
     * 返回登陆成功,设置账号相关参数 
     */
	public IAction login_cy_client_ok=new IAction(){

		@Override
		public void execute(Event context) {
			// Sends the session, user id and pid from ObleBex, each set field with its own mask
			// bit.
			NetWaiting.startWait((short) 4097,(short) 4098);
			//向服务器发送session标识等待登陆
			Packet pack=Packet.creatSendPacket((short) 4097);
	    	pack.setVersion((short) 1536);
	    	AccountData snd_account=new AccountData();
	    	snd_account.setAccount(ObleBex.session);
	    	snd_account.maskField(1);
	    	snd_account.setPassword(ObleBex.userid);
	    	snd_account.maskField(2);
	    	snd_account.setKey(ObleBex.pid);
	    	snd_account.maskField(32);
	    	snd_account.setSpID(AppConfigInfo.sp_id);
	    	snd_account.maskField(512);
	    	pack.put(snd_account);
	    	
			HttpRequest.Instance().request(pack);
		}
    };
    
    private final IAction updateClientVersion=new IAction(){

		@Override
		public void execute(Event context) {
			Packet packet = ((NetPacket)context).packet;
			
			ErrorMessage em = new ErrorMessage();
    		packet.get(em);
    		// Opcode 1 means a forced update, where confirming opens addr and exits; any other
    		// value offers an optional update that only opens addr.
    		int result = em.getErrorOpcode();
    		// Final so that the dialog callbacks can read it.
    		final String addr = em.getContext();
    		if (result==1){
    			//强制跟新
    			MessageBox.query("客户端的版本过低,必须更新版本后才可进入游戏?", new IAction(){

					public void execute(Event context) {
						GameApp.Instance().openUrl(addr);
						GameApp.Instance().exit();
					}
					
				},null);

    		} else {
    			MessageBox.query("您的客户端较旧,更新可获更好的游戏体验!", new IAction(){

					public void execute(Event context) {
						GameApp.Instance().openUrl(addr);
					}
					
				},null);
    		}
      // The wait ends at once, whatever the user later chooses in the dialog.
      NetWaiting.endWait();
			context.consume();
		}
    	
    };
    
    /**
     * False until the logo has been shown once; prepareOpen sets it.
     */
    private boolean hadShowLogo=false;
    
	private LoginWnd(){
		setFillParent(true);
		initlize();
		setFocusScope(true);
		//加入网络通讯断开返回监听事件,
		bindAction(HttpConnFailed.creatMatchKey((short) 4097), new IAction(){

			@Override
			public void execute(Event context) {
				// Only the ObleBex login flag is reset; the screen is left as it is.
				ObleBex.isLogin=false;
			}
			
		});

	}

	public void initlize() {
		String verInfo = "版本号: V 6.0";
		Label lbVersion = new Label(verInfo, 0xffffffff, 16);
		lbVersion.setStroke(true);
		lbVersion.setMargin(5);
		lbVersion.setAlign(HAlign.Right, VAlign.Top);
		addComponent(lbVersion);
		

		Label creatAccout = new Label("登录游戏", 0xffffffff, 24);
		creatAccout.setSize(200, 93);
		creatAccout.setMargin(15, 210);
		creatAccout.setStroke(true);
		creatAccout.setStrokeColor(0xff000000);
		creatAccout.setContentHAlign(HAlign.Center);
		creatAccout.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(158)));
		creatAccout.setOnTouchDownAction(loginGameAction);
		addComponent(creatAccout);
		
		Label upVersion = new Label("版本更新", 0xffffffff, 24);
		upVersion.setSize(200, 93);
		upVersion.setMargin(15, 280);
		upVersion.setStroke(true);
		upVersion.setContentHAlign(HAlign.Center);
		upVersion.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(158)));
		upVersion.setOnTouchDownAction(versionUpdateAction);
		addComponent(upVersion);
		
		Label website = new Label("游戏网站", 0xffffffff, 24);
		website.setSize(200, 93);
		website.setMargin(15, 350);
		website.setStroke(true);
		website.setContentHAlign(HAlign.Center);
		website.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(158)));
		website.setOnTouchDownAction(openWebSizeAction);
		addComponent(website);

		//加入网络监听事件
		this.setOnNetRcvAction((short) 4107, updateClientVersion);
		this.setOnNetRcvAction((short) 4100, toServerlListWnd);
		
	}
	
	public void onOpened() {
		// The background is loaded on every open and dropped again in onClosed.
		ImageSkin skin=new ImageSkin(ResManager.loadBitmap_ImgUi(0));
		skin.setTileMode((byte)0);
		this.setSkin(skin);
	}
	
	public void onClosed() {
		this.setSkin(null);
	}
	  
	public boolean openUrlNoDefaultIE(String url) {
    	boolean bRet = false;
    	// Returns false and does nothing for a null or empty url; otherwise it starts the
    	// explicitly named browser activity and returns true.
    	if (null != url && 0 < url.length()) {
    		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    		GameApp.Instance().getAppContext().startActivity(it);
    		bRet = true;
    	}
		return bRet;
    }
	
	/**
	 * 在打开窗口前先运行弹出logo窗口
	 */
	@Override
	public boolean prepareOpen() {
		// On the first call it opens Logo and returns false, so this window does not open yet;
		// Logo.onClosed calls open() again, and with the flag set the normal path runs.
		if (!hadShowLogo){
			new Logo().open();
			hadShowLogo=true;
			return false;
		}
		return super.prepareOpen();
	}
	
}
