/*
 * Lazily created singleton window that wraps a ServerListPane; LoginWnd fills the pane through
 * setData before opening the window. The pane's return action goes back to the login window, and
 * its enter action opens a new CreateRoleWnd. Each open initialises the pane and each close
 * releases it.
 */
package login;

import com.game.wnd.NetWaiting;

import data.account.ServerList;

import game.res.ResManager;
import game.ui.serverList.ServerListPane;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Window;
import mgui.drawable.skin.ImageSkin;

/*
 * 服务器列表窗口
 */
public final class ServerListWnd extends Window {

	private static ServerListWnd instance = null;
	public static ServerListWnd Instance() {
		if (instance == null) {
			instance = new ServerListWnd();
		}
		return instance;
	}

	private ServerListPane pane = null;

	private final IAction enterCreatRoleAction = new IAction(){
		public void execute(Event context) {
			//打开创建角色窗口
			NetWaiting.startWaitLoad();
			
			(new CreateRoleWnd()).open();
			close();
			
			NetWaiting.endWaitLoad();
		}
	};
	

	private final IAction returnAct = new IAction() {
		public void execute(Event context) {
			close();
			LoginWnd.instance.open( true );
			context.consume();
		}
	};

	private ServerListWnd() {
		setFillParent( true );
		setModal( true );

		pane = new ServerListPane();
		pane.setReturnAction( returnAct );
		pane.setEnterCreateRoleAction(enterCreatRoleAction);
		addComponent( pane );
	}

	public int getSelectServerID() {
		return pane.getSelectServerID();
	}
	
	synchronized void setData( ServerList serDat ) {
		pane.setData( serDat );		
	}

	public void onOpened() {
		setSkin( new ImageSkin(ResManager.loadBitmap_ImgUi(0)) );
		pane.initialize();
	}

	/**
	 * Pairs with onOpened: the pane is released and the background bitmap is dropped.
	 */
	public void onClosed() {
		pane.release();
		setSkin( null );
	}

}
