/*
 * Builds a centred, top-layer help dialog with a header strip, holding a title and a close button,
 * stacked above a padded scroll list with one rich text item. Callers fill in the text through the
 * public richText field of the shared instance, which is created when the class loads.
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
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class InviteHelpView extends Window {

	public static InviteHelpView instance = new InviteHelpView();
	private NewScrollView listBox;
	public RichText richText;
	
	private InviteHelpView() {
		setFillParent(60, 60);
		// vertical_lastFilled gives the list, which is added last, all the height left under the
		// 10% header.
		setLayoutManager(LMStack.vertical_lastFilled);
		
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		
		Container c = new Container();
		c.setFillParentWidth(true);
		c.setFillParentHeight(10);
		addComponent(c);
		
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_invitereward_3_text), -1, 24);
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
		// Closes through the static instance; because the constructor is private, that instance is
		// the only window of this class.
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
		
		// Starts empty and sizes its height to its text, so the list can scroll once the help text
		// is taller than the dialog.
		richText = new RichText("",-1,20);
		richText.setFillParentWidth(true);
		richText.setClipToContentHeight(true);
		listBox.addItem(richText);
	}

}
