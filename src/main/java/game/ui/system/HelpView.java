/*
 * Builds a centered, top-layer popup, sized at 80 by 80 of its parent, that shows the game's help
 * text. A header row holds the title label and a close button. Below it, a scrolling list holds
 * one rich-text item loaded from the help string resource. The shared instance is built once, so
 * the text is read a single time, when the class is initialized.
 */
package game.ui.system;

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

public class HelpView extends Window{
	
	public static HelpView instance = new HelpView();
	
	private RichText richText;
	private NewScrollView listBox;
	
	private HelpView(){
		
		setFillParent(80, 80);
		setLayoutManager(LMStack.vertical_lastFilled);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		
		setAlign(HAlign.Center, VAlign.Center);

		Container c = new Container();
		c.setFillParentWidth(true);
		// The header takes 10 of the parent's height, and the list added after it gets the rest of
		// the window.
		c.setFillParentHeight(10);
		this.addComponent(c);

		Label label = new Label("游戏帮助", -1, 24);
		label.setClipToContent(true);
		label.setMargin(10, 10, 0, 0);
		c.addChild(label);

		Button exitButton = new Button();
		exitButton.setHAlign(HAlign.Right);
		exitButton.setSize(48, 48);
		exitButton.setMargin(0, -12, -12, 0);
		exitButton.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal),
				XmlSkin.load(R.drawable.close_btn_press), null);
		IAction action = new IAction() {
			@Override
			public void execute(Event context) {
				// This closes the shared instance rather than this one; they are the same object,
				// because the constructor is private and only the static field calls it. Consuming
				// the event stops any further handling of the tap.
				HelpView.instance.close();
				context.consume();
			}
		};
		exitButton.setOnTouchClickAction(action);
		c.addChild(exitButton);
		
		listBox = new ListBox();
		listBox.setFillParentWidth(true);
		this.addComponent(listBox);
		listBox.setPadding(10);
		
		// The help string is fetched only here. A changed resource therefore shows only in a newly
		// built view.
		String text = GameApp.Instance().getXmlString(R.string.wxol_help_text);
		
		richText = new RichText(text, -1, 20);
		richText.setFillParentWidth(true);
		richText.setClipToContentHeight(true);
		listBox.addItem(richText);
		
	}
}
