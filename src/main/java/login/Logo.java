/*
 * Full-screen white modal window that shows a logo image, closes after 2000 ms, and opens
 * LoginWnd.instance when it closes.
 */
package login;

import android.graphics.Bitmap;

import game.res.ResManager;

import mgui.control.Window;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;
import mgui.timer.Timer;

/**
 * Logo展示窗口
 */
public class Logo extends Window{
	
	Logo(){
		super();
		setFillParent(true);
		setModal(true);
		setFocusScope(true);
		setSkin(new ColorSkin(0xffffffff));
	}
	
	public void onOpened(){
		Bitmap logoImg=ResManager.loadBitmap_ImgUi(18);
		// If the image does not load, only the white background is shown.
		if(logoImg!=null){
			setContent(new ImageSkin(logoImg,(byte)-1));
		}
		new Timer(2000,closeWndAction).start();
		super.onOpened();
	}
	
	public void onClosed(){
		LoginWnd.instance.open();
		super.onClosed();
	}

}
