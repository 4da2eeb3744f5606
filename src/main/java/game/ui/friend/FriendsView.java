/*
 * Singleton dialog listing the friends from FriendDataDelegate. refresh reuses pooled label rows,
 * adding rows when there are more friends and hiding surplus ones. It shows each friend's name and
 * map name, in white with a green map name when online and all in gray when offline. Tapping a row
 * runs a DelFriendAction, which opens the friend menu.
 */
package game.ui.friend;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.Friend;

import game.control.ThemeDialog;
import game.data.delegate.FriendDataDelegate;

import java.util.List;

import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

/***
 * 所有的好友组成，已经选择聊天天窗口
 *
 */

public class FriendsView extends ThemeDialog {

	public static FriendsView instance = new FriendsView();
	private ListBox listBox;
	
	private FriendsView(){
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_myfriend));
		setHAlign(HAlign.Center);
		setVAlign(VAlign.Center);
		setSize(200, 400);
		
		listBox = new ListBox();
		listBox.setFillParent(true);
		listBox.setHorizontalScrollable(false);
		addClientItem(listBox);
		
	}
	
	public void refresh(){
		List<Friend> listDat = FriendDataDelegate.instance.getFriendList();
		int datSize = listDat.size();
		
		// The pool only grows: with 5 rows and 3 friends, rows 3 and 4 are hidden, not removed.
		while(listBox.originalChildren().size() < datSize){
			RichLabel rl = new RichLabel("",0xffffffff,20);
			rl.setFillParentWidth(true);
			rl.setVAlign(VAlign.Center);
			rl.setMargin(3);
			rl.setFocusable(true);
			rl.setSkin(new ColorSkin(0,0x66000000));
			listBox.addItem(rl);
		}
		
		for(int i = 0;i<listBox.originalChildren().size();i++){
			RichLabel rl = (RichLabel)listBox.getChild(i);
			
			if(i >= datSize)
				rl.setVisible(false);
			else{
				rl.setVisible(true);
				Friend fd = listDat.get(i);
				if(fd.getIsOnline())
					rl.setText(fd.getName() + "@{#00ff00|(" + fd.getMapName() +")}" );
				else
					rl.setText("@{#888888|" + fd.getName() + "(" + fd.getMapName() +")}" );
				
				// A new handler is set on every refresh, so row i always opens the menu for the
				// current friend i.
				rl.setOnTouchClickAction(new DelFriendAction(fd));
			}
		}
	}

}
