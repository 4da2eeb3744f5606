/*
 * Shows a single-instance notice window at the bottom right that presents one FunctionMessage: an
 * icon, a rich-text detail and an action button that runs FuncAction for the message's function
 * ID. Callers must call setMessage, then refresh, then open, because refresh reads the stored
 * message and open shows whatever refresh last set. createLoseBattleMessage builds a list of
 * hints, one for each function that is open, and pages through it with the << and >> buttons,
 * keeping a "(n/m)" counter in the title label. onClosed hides the content and resets the title
 * and the paging buttons, and onOpened shows the content again.
 */
package game.ui.function;

import com.game.app.GameApp;
import com.game.app.R;

import data.function.FunctionMessage;
import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class FunctionNotice extends Window{
	private FunctionMessage message;
	private Window closeWnd;
	/**
	 * Reads message and closeWnd when the tap happens, so it always acts on the message that
	 * setMessage stored last.
	 */
	private IAction clickAction = new IAction() {
		@Override
		public void execute(Event e) { 
			// closeWnd is optional: createLoseBattleMessage passes null and onClosed clears it, so
			// only a window handed in through setMessage gets closed here.
			if (closeWnd != null)
				closeWnd.close();
			new FuncAction(button, message.getFuncID(), instance).execute(null);
		}
	};
	
	/**
	 * Cleared in onOpened; nothing in this class sets it to true.
	 */
	public static boolean isNewNotice = false;
	
	/**
	 * Built when the class loads, and static fields initialize in text order, so the constructor
	 * runs before the MESSAGE_LOSE arrays below exist and must not read them.
	 */
	public static FunctionNotice instance = new FunctionNotice();
	private Button button;
	private RichText text;
	private Label label;
	private Component comp_icon;
	private Button next;
	private Button previous;
	
	private FunctionNotice() {
		// 功能项
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Right, VAlign.Bottom);
		setMargin(0, 0, 10, 80);
		setPadding(10);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setSize(290, 160);
		
		label = new Label(GameApp.Instance().getXmlString(R.string.wxol_small_notice),0xFFFF6000,20);
		label.setClipToContent(true);
		this.addComponent(label);
		
		// 关闭
		Button exitButton = new Button();
		exitButton.setHAlign(HAlign.Right);
		exitButton.setSize(48, 48);
		exitButton.setMargin(0, -24, -12,0);
		exitButton.setButtonSkin(
				XmlSkin.load(R.drawable.close_btn_normal),
				XmlSkin.load(R.drawable.close_btn_press),
				null);
		// Consuming the event keeps the close tap from reaching the components under the button.
		IAction action = new IAction() {
			@Override
			public void execute(Event e) {
				close();
				e.consume();
			}
		};
		exitButton.setOnTouchClickAction(action);
		this.addComponent(exitButton);
		
		comp_icon = new Component();comp_icon.setSize(56, 56);comp_icon.setMargin(0, 30, 0, 0);
		comp_icon.setContent(new StrokeContent(0, 0xFF896505));
		this.addComponent(comp_icon);
		
		this.text = new RichText("",-1,20);
		text.setWidth(204);text.setClipToContentHeight(true);
		text.setMargin(66, 30, 0, 0);
		this.addComponent(text);
		
		this.button = new Button();
		button.setSize(100, 36);button.setAlign(HAlign.Right, VAlign.Bottom);button.setMargin(0, 0, 10, 5);
		this.addComponent(button);
		
		this.next = new Button(">>");next.setTextSize(30);next.setSize(50, 36);next.setAlign(HAlign.Left, VAlign.Bottom);
		next.setMargin(75, 0, 0, 5);
		this.addComponent(next);
		
		this.previous = new Button("<<");previous.setTextSize(30);previous.setSize(50, 36);previous.setAlign(HAlign.Left, VAlign.Bottom);
		previous.setMargin(10, 0, 0, 5);
		this.addComponent(previous);
	}
	
	/**
	 * Resets the window for its next showing: the title loses any page counter, the paging buttons
	 * are hidden, and closeWnd is dropped so a later notice cannot close a window left over from
	 * an earlier one.
	 */
	public void onClosed() {
		super.onClosed();
		this.comp_icon.setVisible(false);
		this.text.setVisible(false);
		this.button.setVisible(false);
		label.setText(GameApp.Instance().getXmlString(R.string.wxol_small_notice));
		this.next.setVisible(false);
		this.previous.setVisible(false);
		this.closeWnd = null;
	}
	
	/**
	 * Shows the icon, text and button again after onClosed hid them; the paging buttons stay as
	 * createLoseBattleMessage left them.
	 */
	public void onOpened() {
		this.comp_icon.setVisible(true);
		this.text.setVisible(true);
		this.button.setVisible(true);
		FunctionNotice.isNewNotice = false;
		super.onOpened();
	}
	
	/**
	 * Only stores the values; nothing changes on screen until refresh.
	 */
	public void setMessage(FunctionMessage message, Window closeWnd) {
		this.message = message;
		this.closeWnd = closeWnd;
	}
	
	/**
	 * Needs a non-null message. icon_type picks the icon source: 0 uses the function skin for the
	 * func ID, 1 and 3 load an item icon and 2 loads a head icon, both by icon ID. Any other value
	 * leaves the previous icon in place.
	 */
	public void refresh() {
		switch(message.getIcon_type())
		{
		case 0:		// 功能
		{
			Drawable sk =GameFunction.getImgFunctionSkin(message.getFuncID());
			comp_icon.setSkin(sk);
		}break;
		case 1:		// 武将
		{
			ImageSkin sk =new ImageSkin(ResManager.loadBitmap_IconItem(message.getIconID()));
			comp_icon.setSkin(sk);
		}break;
		case 2:		// 头像
		{
			ImageSkin sk =new ImageSkin(ResManager.loadBitmap_IconHead(message.getIconID()));
			comp_icon.setSkin(sk);
		}break;
		case 3:		// 道具
		{
			ImageSkin sk =new ImageSkin(ResManager.loadBitmap_IconItem(message.getIconID()));
			comp_icon.setSkin(sk);
		}break;
		}
		
		text.setText(message.getDetail());
		button.setText(message.getButton());
		// clickAction is reattached on every refresh, so the button works even after a handler was
		// replaced elsewhere.
		button.setOnTouchClickAction(clickAction);
		// Clears the shared static message slot once its content is on screen.
		FunctionMessage.message = null;
	}
	
	/**战斗后的失败提示**/
	private ArrayList<FunctionMessage> loseMessageList = new ArrayList<FunctionMessage>();
	/**
	 * Index i of this array, MESSAGE_LOSE_DETAILS and MESSAGE_LOSE_FUNCID describes the same hint
	 * entry, so all three must keep the same order and length.
	 */
	private static final String[] MESSAGE_LOSE_BUTTON = {
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_9_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_10_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_11_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_12_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_13_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_14_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_15_text),
		GameApp.Instance().getXmlString(R.string.wxol_func_notice_16_text)		
	};
	/**
	 * Each detail starts with a rich-text markup prefix, followed by the localized text.
	 */
	private static final String[] MESSAGE_LOSE_DETAILS = {
		"@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_1_text),
		"@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_2_text),
		"@{#FFFFFF00}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_3_text),
		"@{#FFFFFF00}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_4_text),
		"@{#FFFFFF00}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_5_text),
		"@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_6_text),
		"@{#FFFFFF00}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_7_text),
		"@{#FFFFFF00}"+GameApp.Instance().getXmlString(R.string.wxol_func_notice_8_text)
	};
	
	/**
	 * Function IDs stored in each entry and passed to FuncAction when its button is tapped.
	 */
	private static final short[] MESSAGE_LOSE_FUNCID = {
		1,
		2,
		3,
		5,
		6,
		4,
		98,
		97
	};
	
	/**
	 * Rebuilds the list from scratch and resets page to 0, so each call starts at the first entry.
	 */
	public void createLoseBattleMessage() {
		loseMessageList.clear();
		page = 0;
		// Each block adds its entry only when its function check passes, and the list keeps the
		// order of these checks. For example, if only the second and fourth checks pass, the list
		// holds entries 1 and 3 and the title shows "(1/2)".
		if (Functions.myFunctions.isOpenFunction((short) 29)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[0]);
			message.setDetail(MESSAGE_LOSE_DETAILS[0]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[0]);
			loseMessageList.add(message);
		}
		
		if (Functions.myFunctions.isOpenFunction((short) 2)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[1]);
			message.setDetail(MESSAGE_LOSE_DETAILS[1]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[1]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 3)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[2]);
			message.setDetail(MESSAGE_LOSE_DETAILS[2]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[2]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 5)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[3]);
			message.setDetail(MESSAGE_LOSE_DETAILS[3]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[3]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 6)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[4]);
			message.setDetail(MESSAGE_LOSE_DETAILS[4]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[4]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 4)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[5]);
			message.setDetail(MESSAGE_LOSE_DETAILS[5]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[5]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 98)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[6]);
			message.setDetail(MESSAGE_LOSE_DETAILS[6]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[6]);
			loseMessageList.add(message);
		}
		if (Functions.myFunctions.isOpenFunction((short) 97)) {
			FunctionMessage message = new FunctionMessage();
			message.setButton(MESSAGE_LOSE_BUTTON[7]);
			message.setDetail(MESSAGE_LOSE_DETAILS[7]);
			message.setFuncID(MESSAGE_LOSE_FUNCID[7]);
			loseMessageList.add(message);
		}
		
		
		// With an empty list nothing is shown, the window is not opened and the earlier message
		// stays stored.
		if (loseMessageList.size() > 0) {
			this.setMessage(loseMessageList.get(page),null);
			if (loseMessageList.size() > 1) {
				label.setText(GameApp.Instance().getXmlString(R.string.wxol_small_notice) + " ("+(page+1)+"/"+ loseMessageList.size()+")");
				this.next.setVisible(true);
				this.next.setOnTouchClickAction(new IAction(){
					@Override
					public void execute(Event e) {
						// Stops at the last entry, so a tap there only consumes the event.
						if (page < loseMessageList.size() - 1) {
							page ++;
							label.setText(GameApp.Instance().getXmlString(R.string.wxol_small_notice) + " ("+(page+1)+"/"+ loseMessageList.size()+")");
							setMessage(loseMessageList.get(page),null);
							refresh();
						}
						e.consume();
					}});
				this.previous.setVisible(true);
				this.previous.setOnTouchClickAction(new IAction(){
					@Override
					public void execute(Event e) {
						// Stops at the first entry in the same way.
						if (page > 0) {
							page --;
							label.setText(GameApp.Instance().getXmlString(R.string.wxol_small_notice) + " ("+(page+1)+"/"+ loseMessageList.size()+")");
							setMessage(loseMessageList.get(page),null);
							refresh();
						}
						e.consume();
					}});
			} else {
				// A single entry gets the plain title, and the paging buttons are hidden with
				// their handlers removed.
				label.setText(GameApp.Instance().getXmlString(R.string.wxol_small_notice) );
				this.next.setVisible(false);
				this.next.setOnTouchClickAction(null);
				this.previous.setVisible(false);
				this.previous.setOnTouchClickAction(null);
			}
			// Fills the content before open, so onOpened shows the current entry.
			refresh();
			this.open();
		}
	}
	
	/**
	 * The list holds at most 8 entries, so page stays within 0 to 7 and fits a byte.
	 */
	private byte page;
	
}
