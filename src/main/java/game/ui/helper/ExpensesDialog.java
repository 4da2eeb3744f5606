/*
 * Provides a single-instance dialog that shows a title and text, a one-item "no notice next time"
 * choice, and two buttons. Before showing it, a caller clears old actions with clearBtnArea,
 * registers one IAction per button with addAction, and sets the text with setInfo. Pressing a
 * button records that button's index in btnArea and closes the dialog; onClosed then runs the
 * action stored at that index, and getChoiceSelect reports whether the choice was ticked.
 */
package game.ui.helper;

import com.game.app.GameApp;
import com.game.app.R;

import game.control.ThemeButton;
import game.control.ThemeDialog;
import game.ui.skin.XmlSkin;

import java.util.LinkedList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class ExpensesDialog extends ThemeDialog {
	private static final int DEF_BTN_H = 36;
	private static final int DEF_WIDTH = 320; 
	private static final int DEF_PADDING = 10;
	private static final int MIN_H = 120;
	
	public static ExpensesDialog instance;
	
	private mgui.control.Container btnArea;
	private mgui.control.Container infoCont;
	private mgui.control.RichText textInfo;
	private ChoiceGroup choice;
	/**
	 * Index into resultActions, chosen by the last button press; the header close button writes
	 * the same value as btns[0].
	 */
	private byte resuslt;
	/**
	 * Actions in the order they were added; the entry at a button's btnArea index runs when that
	 * button closes the dialog.
	 */
	private List<IAction> resultActions = null;
	private ThemeButton btns[] = new ThemeButton[2];
	
	static {
		instance = new ExpensesDialog();
	}
	
	private ExpensesDialog() {
		setWidth(DEF_WIDTH);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		resultActions = new LinkedList<IAction>();
		
		setAlign(HAlign.Center, VAlign.Center);
		Container cont = new Container();
		cont.setFillParent(true);
		cont.setLayoutManager(LMStack.vertical_lastFilled);
		addClientItem(cont);
		
		btnArea = new Container();
		btnArea.setLayoutManager(LMFlow.RightToLeft);
		btnArea.setFillParentWidth(true);
		btnArea.setHeight(DEF_BTN_H);
		btnArea.setVAlign(VAlign.Bottom);
		cont.addChild(btnArea);
		
		btns[0] = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_button_text_7), -1, 18);
		btns[0].setMargin(20, 0, 0, 0);
		btns[0].setPadding(DEF_PADDING, 4);
		btnArea.addChild(btns[0]);
		btns[0].setOnTouchClickAction(new IAction() {
			@Override public void execute(Event context) {
				resuslt = (byte)btnArea.indexOf(btns[0]);
				close();
				context.consume();
			}
		});
		
		btns[1] = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_sure), -1, 18);
		btns[1].setMargin(20, 0, 0, 0);
		btns[1].setPadding(DEF_PADDING, 4);
		btnArea.addChild(btns[1]);
		btns[1].setOnTouchClickAction(new IAction() {
			@Override public void execute(Event context) {
				resuslt = (byte)btnArea.indexOf(btns[1]);
				close();
				context.consume();
			}
		});
		
		infoCont = new Container();
		infoCont.setFillParentWidth(true);
		infoCont.setPadding(DEF_PADDING);
		infoCont.setLayoutManager(LMStack.vertical_lastFilled);
		cont.addChild(infoCont);
		
		choice = new ChoiceGroup((byte)1, LMFlow.LeftToRight);
		choice.setFillParentWidth(true);
		choice.setHeight(DEF_BTN_H - 4);
		choice.addChoiceItem(GameApp.Instance().getXmlString(R.string.wxol_no_notice_nexttime), -1, -1);
		choice.setVAlign(VAlign.Bottom);
		infoCont.addChild(choice);
		
		textInfo = new RichText("", -1, 18);
		// Text width is the dialog width minus infoCont's padding on both sides: 320 - 10 - 10 =
		// 300.
		textInfo.setWidth(DEF_WIDTH - DEF_PADDING - DEF_PADDING);
		textInfo.setVAlign(VAlign.Top);
		infoCont.addChild(textInfo);
		
		// Closing from the header behaves like pressing btns[0], so that button's action runs in
		// onClosed.
		closeBtn().setOnTouchClickAction(new IAction() {
			@Override public void execute(Event context) {
				resuslt = (byte)btnArea.indexOf(btns[0]);
				close();
			}
		});
	}
	
	public void clearBtnArea(){
		// Passes null to setMultiSelect on the choice group and empties the action list, so the
		// next caller's addAction calls start again at index 0.
		choice.setMultiSelect(null);
		resultActions.clear();
	}
	
	public boolean getChoiceSelect() {
		byte[] select = choice.getSelectIndex();
		// True whenever the choice group returns any selection array, which means the "no notice
		// next time" item was picked.
		return select != null;
	}
	
	public void setInfo(String title, String text) {
		setTitle(title);
		textInfo.setText(text);
	}
	
	@Override public void onClosed() {
		// LinkedList.get throws IndexOutOfBoundsException if fewer actions were added than the
		// recorded index, so callers need one entry per button; a null entry is allowed and means
		// that button runs nothing.
		IAction act = resultActions.get(resuslt);
		if (act != null) {
			act.execute(null);
		}
	}
	
	@Override public int height() {
		// Sums the text height, the button row (36), the choice row (36 - 4 = 32), four paddings
		// (40) and 25 more; e.g. text 60 pixels high gives 60 + 36 + 40 + 32 + 25 = 193.
		int new_h = textInfo.height() + DEF_BTN_H +  DEF_PADDING * 4 + DEF_BTN_H - 4 + 25;
		if (new_h < MIN_H) {
			new_h = MIN_H;
		}
		return new_h;
	}
	
	/**
	 * Call once per button, in btnArea index order, after clearBtnArea.
	 */
	public void addAction(IAction action) {
		resultActions.add(action);
	}
}
