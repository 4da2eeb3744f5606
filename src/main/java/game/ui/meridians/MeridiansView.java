/*
 * Builds the single modal meridian window: a row of three action buttons with a progress bar, and
 * a pane with the MeridiansShow diagram beside the 14 property values. Opening the window enables
 * buttons by VIP level, initialises the diagram and sends request 13568. Closing it frees the
 * diagram's sprite. Displayed data arrives through the 13569 packet handler, which parses one
 * MeridiansInfo and updates every widget from it. Each button checks a local balance and then
 * sends request 13574, 13572 or 13570; the first two only do so after a confirmation.
 */
package game.ui.meridians;

import android.graphics.Color;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.actor.AccountActor;
import data.item.Currency;
import data.meridians.MeridiansInfo;

import game.control.ProgressBar;
import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 *	标题：经脉界面。
 *
 */
public class MeridiansView extends GameModuleView {
	public static final MeridiansView instance=new MeridiansView();
	/**
	 * Built at class load through GameApp.Instance(), so the app must already exist. Its 14
	 * entries set how many property rows are created and how many values the 13569 handler reads
	 * from getCurProps32.
	 */
	public static final String[] MERIDIANS_ITEMNAME={
		GameApp.Instance().getXmlString(R.string.wxol_role_role_55_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_4_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_2_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_5_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_3_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_6_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_9_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_10_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_12_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_11_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_13_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_14_text),
		GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_15_text)
	};
	private MeridiansShow mShow;
	private Label[] props;
	private Label round;
	private ProgressBar pBar;
	private ThemeButton btnDw;
	private ThemeButton btnDw2;
	/**
	 * Private, so the window is reached only through instance. The vertical last-filled stack
	 * gives the pane added last in initialize whatever height the button row leaves.
	 */
	private MeridiansView(){
		setAlign(HAlign.Center, VAlign.Center);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_meridians_2_text));
		setSize(530, 450);
		setModal(true);
		setClientLayoutManager(LMStack.vertical_lastFilled);
	}
	@Override
	protected void initialize() {
		{
			// Horizontal last-filled row: the progress bar is added last, so it stretches over the
			// width the three buttons leave.
			Container btnArea=new Container();
			btnArea.setLayoutManager(LMStack.horizontal_lastFilled);
			btnArea.setFillParentWidth(80);
			btnArea.setHeight(50);
			btnArea.setAlign(HAlign.Center, VAlign.Bottom);
			
			btnDw2 = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_meridians_10_text), Color.WHITE, 20);
			btnDw2.setMargin(3, 0);
			btnDw2.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
					// isValid is set in onOpened from VIP level 4 or higher, so lower levels get
					// no response at all. The 400 real-money check only decides whether the
					// confirmation is offered.
					if (btnDw2.isValid()) {
						if(m_aa.getRealMoney()<400){
							GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_meridians_4_text));
						}else{
							MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_meridians_12_text), new IAction() {
								@Override
								public void execute(Event context) {
									// Sent with no payload, and only after the confirmation is
									// accepted.
									GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 13574));
								}
							}, null
							);
						}
					}
				}
			});
			btnDw2.setAlign(HAlign.Left, VAlign.Center);
			btnArea.addChild(btnDw2);
			
			btnDw = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_meridians_3_text), Color.WHITE, 20);
			btnDw.setPadding(10, 2);
			btnDw.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
					// Same VIP gate as the button above, but with a 20 real-money floor and
					// request 13572.
					if (btnDw.isValid()) {
						if(m_aa.getRealMoney()<20){
							GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_meridians_4_text));
						}else{
							MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_meridians_5_text), new IAction() {
								@Override
								public void execute(Event context) {
									GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 13572));
								}
							}, null
							);
						}
					}
				}
			});
			btnDw.setAlign(HAlign.Left, VAlign.Center);
			btnArea.addChild(btnDw);
			
			ThemeButton btn2 = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_meridians_6_text), Color.WHITE, 20);
			btn2.setPadding(10,2);
			btn2.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					Currency n=AccountActorDelegate.instance.getCurrencyAt((byte) 8);
					// Needs a positive balance in currency slot 8, the value MeridiansShow labels.
					// This button has no VIP gate and no confirmation, and sends 13570 directly.
					if(n.getValue()<=0){
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_meridians_7_text));
					}else{
						GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 13570));
						// Only the sending branch marks the click consumed.
						context.consume();
					}
				}
			});
			btn2.setAlign(HAlign.Right, VAlign.Center);
			btnArea.addChild(btn2);
			
			pBar = new ProgressBar();
			pBar.setHeight(30);
			pBar.setVAlign(VAlign.Center);
			pBar.showProgressNum(true);
			btnArea.addChild(pBar);
			
			addClientItem(btnArea);
		}
		{
			mShow=new MeridiansShow();
			Container showPane = new Container(LMStack.horizontal_lastFilled);
			showPane.setFillParentWidth(true);
			showPane.addChild(mShow);
			{
				// Flow-wrap layout: the round label spans a full line, then each name and value
				// label takes half the width, so a property's name and value sit side by side.
				Container propsInfo=new Container(LMFlow.LeftToRightWrap);
				round=new Label("",0xff0cff00,20);
				round.setContentHAlign(HAlign.Center);
				round.setFillParentWidth(true);
				propsInfo.addChild(round);
				propsInfo.setPadding(3,0);
				propsInfo.setMargin(2, 0,0,0);
				propsInfo.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
				// A single skin object is shared by every value label.
				Drawable numSkin=XmlSkin.load(R.drawable.text_input);
				propsInfo.setFillParentHeight(true);
				props=new Label[MERIDIANS_ITEMNAME.length];
				for (int i = 0; i < props.length; i++) {
					Label name=new Label(MERIDIANS_ITEMNAME[i],Color.WHITE,16);
					name.setFillParentWidth(50);
					name.setContentHAlign(HAlign.Center);
					propsInfo.addChild(name);
					
					props[i]=new Label("",0xffff6c00,16);
					props[i].setContentHAlign(HAlign.Center);
					props[i].setFillParentWidth(50);
					props[i].setSkin(numSkin);
					propsInfo.addChild(props[i]);
				}
				showPane.addChild(propsInfo);
			}
			addClientItem(showPane);
		}
		// Main data reply. One MeridiansInfo drives the point states, the level-up animation, the
		// progress bar, the round caption and all property values.
		setOnNetRcvAction((short) 13569, new IAction() {
			@Override
			public void execute(Event context) {
				Packet packet = ((NetPacket)context).packet;
				MeridiansInfo mi=new MeridiansInfo();
				packet.get(mi);
				// getFalg is used as the open index; for example, 3 leaves three points open and
				// the fourth selected.
				mShow.setData(mi.getFalg(), mi.getDesc());
				// A true flag starts the animation and hides the points until it ends. showLevUp
				// needs the sprite that init creates in onOpened.
				mShow.showLevUp(mi.getIsLevelup());
				pBar.setMaxProgress(mi.getLevelupCMZY());
				pBar.setCurProgress(mi.getCurCMZY());
				round.setText(GameApp.Instance().getXmlString(R.string.wxol_meridians_9_text)+
						mi.getCurRound()+
						GameApp.Instance().getXmlString(R.string.wxol_meridians_8_text));
				int[] prosDat32=mi.getCurProps32();
				for (int i = 0; i < props.length; i++) {
					// Values are shown as plain integers. The loop indexes prosDat32 by the 14
					// label slots, so an array shorter than 14 throws.
					props[i].setText(""+prosDat32[i]);
				}
			}
		});
	}
	@Override
	public void onOpened() {
		// Both paid buttons are enabled only at VIP level 4 or higher; btn2 is never disabled
		// here.
		btnDw2.setValid(AccountActorDelegate.instance.mAccountActor().getVipLevel()>=4);
		btnDw.setValid(AccountActorDelegate.instance.mAccountActor().getVipLevel()>=4);
		// init runs before the request is pushed, so the sprite and default point states exist
		// before any reply is handled.
		mShow.init();
		// Request 13568 goes out with no payload each time the window opens.
		GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 13568));
	}
	@Override
	public void onClosed() {
		// Releases only the sprite; the static point bitmaps stay loaded for the next open, where
		// init creates a new sprite.
		mShow.free();
	}
}
