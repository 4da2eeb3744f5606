/*
 * Builds a centred, top-layer dialog that lists invite entries, with a header holding a title and
 * a close button above a padded scroll list. setInviteList replaces the list with one fixed-height
 * row per string. The single instance is created when the class loads, and the private constructor
 * allows no other.
 */
package game.ui.tyroReward;

import com.game.app.GameApp;
import com.game.app.R;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.NewScrollView;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class InviteInfoView extends Window {
	
	public static InviteInfoView instance = new InviteInfoView();
	private NewScrollView listBox;
	public RichText richText;
	
	private InviteInfoView() {
		setFillParent(60, 60);
		// Last-filled stacking gives the list, which is added last, the height left under the 10%
		// header.
		setLayoutManager(LMStack.vertical_lastFilled);
		
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		
		Container c = new Container();
		c.setFillParentWidth(true);
		c.setFillParentHeight(10);
		addComponent(c);
		
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_4_text), -1, 24);
		label.setClipToContent(true);
		label.setMargin(10, 10, 0, 0);
		c.addChild(label);
		
		Button exitButton = new Button();
		exitButton.setHAlign(HAlign.Right);
		exitButton.setSize(48, 48);
		exitButton.setMargin(0, -12, -12, 0);
		exitButton.setButtonSkin(
				XmlSkin.load(R.drawable.close_btn_normal),
				XmlSkin.load(R.drawable.close_btn_press), 
				null);
		IAction action = new IAction() {
			@Override
			public void execute(Event context) {
				instance.close();
				context.consume();
			}
		};
		exitButton.setOnTouchClickAction(action);
		c.addChild(exitButton);
		
		listBox = new ListBox();
		listBox.setFillParentWidth(true);
		addComponent(listBox);
		listBox.setPadding(10);
	}
	
	public void setInviteList( String[] inviteInf){
		// Clears the existing rows so that repeated calls replace the list instead of adding to
		// it. An empty array leaves the list empty, and a null array throws NullPointerException.
		listBox.clearChild();
		for (int i = 0; i < inviteInf.length; i++) {
			listBox.addItem(new InviteInf(inviteInf[i]));
		}
	}
	
	/**
	 * Each row is 30 high with 5 padding on every side, and its text fills the row, so the row
	 * height stays 30 however long the string is.
	 */
	private class InviteInf extends Container{
		
		public RichText inviteText;
		public InviteInf(String strInf){
			setFillParentWidth(true);
			setPadding(5);
			setHeight(30);
			setLayoutManager(LMFlow.TopToBottom);
			inviteText = new RichText(strInf,-1,20);
			inviteText.setFillParentWidth(true);
			inviteText.setFillParentHeight(true);
			addChild(inviteText);
		}
	}
}
