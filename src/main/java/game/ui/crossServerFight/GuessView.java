/*
 * Shows a betting window for one ladder match: two GuessPlan columns side by side, each with a
 * fighter and a support button, and a view-battle button below them. setGuessPlan fills the window
 * from a LadderNodeDetails and stores the match index. Both the bet request and the view-battle
 * request send that index back to the server. A BetAction sends opcode 17421 and waits for 17422.
 * netAction parses that reply and passes it back into setGuessPlan, so the columns refresh after
 * each bet. Opening loads the VS and role icon images and sets BattleWnd's static fields; closing
 * frees the images.
 */
package game.ui.crossServerFight;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
import data.ladder.LadderNode;
import data.ladder.LadderNodeDetails;

import game.data.delegate.GameActorDelegatge;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class GuessView extends Window {

	/**
	 * Single shared window. The constructor is private, and exitAction and netAction both reach
	 * the window through this field.
	 */
	public static final GuessView instance = new GuessView();
	
	Label lb_title, lb_bet_inf, lb_guess_money;
	GuessPlan guess_left;
	Component c_vs_icon;
	GuessPlan guess_right;
	Button btn_watch_fight;
	
	
	/**
	 * Battle result string from the last setGuessPlan call, handed to BattleWnd when the
	 * view-battle button is pressed.
	 */
	String battleResult;
	/**
	 * Match index from the last setGuessPlan call. It is sent in bet and view-battle requests and
	 * passed back in when a 17422 reply refreshes the window.
	 */
	private byte iBetIndex;
	
	private GuessView() {
		setFillParent(60, 80);
		setAlign(HAlign.Center, VAlign.Center);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayoutManager(LMStack.vertical);
		setPadding(10, 0, 10, 10);
		setLayer(LayerFrame.Layer.top);
		
		// 退出按钮
		Button exitBtn = new Button();
		exitBtn.setSize(48, 48);
		exitBtn.setMargin(0, -15, -15, 0);
		exitBtn.setHAlign(HAlign.Right);
		exitBtn.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal), XmlSkin.load(R.drawable.close_btn_press), null);
		exitBtn.setOnTouchClickAction(exitAction);
		addComponent(exitBtn);
		
		// 窗口标题
		lb_title = new Label("", 0xfff5b500, 20);
		lb_title.setMargin(0, -15, 0, 0);
		lb_title.setFillParentWidth(true);
		lb_title.setHeight(40);
		lb_title.setContentHAlign(HAlign.Center);
		lb_title.setContentVAlign(VAlign.Center);
		addComponent(lb_title);
		
		// 竞猜方案文字
		lb_bet_inf = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_guess_1_text), 0xffffffff, 18);
		lb_bet_inf.setFillParentWidth(true);
		lb_bet_inf.setHeight(30);
		lb_bet_inf.setContentHAlign(HAlign.Center);
		lb_bet_inf.setContentVAlign(VAlign.Center);
		addComponent(lb_bet_inf);
		// 积分文字
		lb_guess_money = new Label("", 0xffffffff, 18);
		lb_guess_money.setFillParentWidth(true);
		lb_guess_money.setHeight(30);
		lb_guess_money.setContentHAlign(HAlign.Center);
		lb_guess_money.setContentVAlign(VAlign.Center);
		addComponent(lb_guess_money);
		
		// Row for the left plan, the VS icon and the right plan, laid out left to right; their
		// fill widths of 40, 20 and 40 add up to the row's 100.
		Container con_1 = new Container();
		con_1.setFillParentWidth(100);
		con_1.setHeight(190);
		con_1.setLayoutManager(LMFlow.LeftToRight);
		addComponent(con_1);
		// 竞猜方案1
		guess_left = new GuessPlan();
		con_1.addChild(guess_left);
		// VS图标
		c_vs_icon = new Component();
		c_vs_icon.setFillParentWidth(20);
		c_vs_icon.setHeight(70);
		c_vs_icon.setMargin(0, 15, 0, 0);
		c_vs_icon.setHAlign(HAlign.Center);
		con_1.addChild(c_vs_icon);
		// 竞猜方案2
		guess_right = new GuessPlan();
		con_1.addChild(guess_right);
		
		// 查看战斗按钮
		btn_watch_fight = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_guess_2_text));
		btn_watch_fight.setSize(120, 36);
		btn_watch_fight.setMargin(20);
		btn_watch_fight.setHAlign(HAlign.Center);
		btn_watch_fight.setContentVAlign(VAlign.Center);
		addComponent(btn_watch_fight);
		
		// Replies with opcode 17422, both after a bet and otherwise, are routed to netAction.
		setOnNetRcvAction((short)17422, netAction);
	}
	
	// 设定竞猜方案
	public void setGuessPlan(LadderNodeDetails details, byte index) {
		iBetIndex = index;
		battleResult = details.getBattleResult();
		if(details.hasTitle())
			lb_title.setText(details.getTitle());
		
		if(details.hasContext())
			lb_guess_money.setText(details.getContext());
		
		// setRole makes the support button visible for a non-null actor, so the can-bet block
		// below must run after it for a closed bet to hide the buttons again.
		if(details.hasLeft() ) {
			guess_left.setRole(details.getLeft());
		}
		if( details.hasRight() ) {
			guess_right.setRole(details.getRight());
		}
		
		if(details.hasCanBet() ) {
			// Betting closed: both buttons are hidden, their click actions are removed, and both
			// info labels are blanked.
			if( !details.getCanBet()) {
				guess_left.btn_guessSupport.setVisible(false);
				guess_right.btn_guessSupport.setVisible(false);
				guess_left.btn_guessSupport.setOnTouchClickAction(null);
				guess_right.btn_guessSupport.setOnTouchClickAction(null);
				lb_bet_inf.setText("");
				lb_guess_money.setText("");
			} else {
				guess_left.btn_guessSupport.setVisible(true);
				// The left button bets result 1 and the right button bets result 2, both for the
				// stored match index. New actions are built on every call that allows betting.
				guess_left.btn_guessSupport.setOnTouchClickAction(new BetAction(iBetIndex, (byte)1));
				guess_right.btn_guessSupport.setVisible(true);
				guess_right.btn_guessSupport.setOnTouchClickAction(new BetAction(iBetIndex, (byte)2));
				lb_bet_inf.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_guess_1_text));
			}
		}
		
		if(details.hasCanViewBattle() ) {
			if( details.getCanViewBattle() ) {
				btn_watch_fight.setCanUse(true);
				btn_watch_fight.setOnTouchClickAction(viewBattleAction);
			} else {
				btn_watch_fight.setCanUse(false);
				btn_watch_fight.setOnTouchClickAction(null);
			}
		}
	}
	
	/**
	 * Called from onOpened, so the images are loaded each time the window opens. Both role icons
	 * share image 1635.
	 */
	private void loadImage() {
		c_vs_icon.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi( 1618 )));
		guess_left.c_role_icon.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1635)));
		guess_right.c_role_icon.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1635)));
	}
	
	/**
	 * Frees both image ids that loadImage loaded; it must stay paired with loadImage so each open
	 * is matched by a release on close.
	 */
	private void releaseImage() {
		ResManager.freeUiImg(1618);
		c_vs_icon.setContent(null);
		
		ResManager.freeUiImg(1635);
	}

	@Override
	protected void onOpened() {
		// Images load before the base open runs, and the two BattleWnd statics are set again on
		// every open.
		loadImage();
		BattleWnd.type_battle = 1;
		BattleWnd.lastWindow = this;
		super.onOpened();
	}

	@Override
	protected void onClosed() {
		releaseImage();
		super.onClosed();
	}
	
	private IAction exitAction = new IAction() {
		// 退出窗口
		@Override
		public void execute(Event context) {
			instance.close();
			context.consume();
		}
	};
	
	// 点击了支持按钮
	private class BetAction implements IAction {
		byte index;
		byte result;
		
		public BetAction( byte index, byte result ) {
			this.index = index;
			this.result = result;
		}

		@Override
		public void execute(Event context) {
			// The wait for the 17422 reply starts before 17421 is sent; the reply arrives through
			// netAction.
			NetWaiting.startWait((short)17421, (short)17422);
			Packet packet = Packet.creatSendPacket((short)17421);
			// The request body is a LadderNode carrying only the index and the chosen result.
			LadderNode node = new LadderNode();
			node.setIndex(index);
			node.maskField(1);
			node.setResult(result);
			node.maskField(64);
			packet.put(node);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}
	
	/**
	 * One fighter column: icon, name, level, power and support button stacked vertically, taking
	 * 40 of the row's 100 fill width.
	 */
	class GuessPlan extends Container {
		Component c_role_icon;
		Label lb_name, lb_lv, lb_power;
		Button btn_guessSupport;
		
		public GuessPlan() {
			setFillParentWidth(40);
			setFillParentHeight(true);
			setLayoutManager(LMStack.vertical);
			
			c_role_icon = new Component();
			c_role_icon.setWidth(70);
			c_role_icon.setHeight(70);
			c_role_icon.setHAlign(HAlign.Center);
			addComponent(c_role_icon);
			
			lb_name = new Label("", 0xff00fe00, 18);
			lb_name.setFillParentWidth(true);
			lb_name.setHeight(30);
			lb_name.setContentHAlign(HAlign.Center);
			lb_name.setContentVAlign(VAlign.Center);
			addChild(lb_name);
			
			lb_lv = new Label("", 0xffffffff, 18);
			lb_lv.setFillParentWidth(true);
			lb_lv.setHeight(30);
			lb_lv.setContentHAlign(HAlign.Center);
			lb_lv.setContentVAlign(VAlign.Center);
			addChild(lb_lv);
			
			lb_power = new Label("", 0xffffffff, 18);
			lb_power.setFillParentWidth(true);
			lb_power.setHeight(30);
			lb_power.setContentHAlign(HAlign.Center);
			lb_power.setContentVAlign(VAlign.Center);
			addChild(lb_power);
			
			btn_guessSupport = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_guess_3_text), 0xfff3cf00, 18);
			btn_guessSupport.setMargin(0, 5, 0, 5);
			btn_guessSupport.setSize(120, 36);
			btn_guessSupport.setHAlign(HAlign.Center);
			btn_guessSupport.setContentHAlign(HAlign.Center);
			btn_guessSupport.setContentVAlign(VAlign.Center);
			btn_guessSupport.setButtonSkin(XmlSkin.load(R.drawable.btn3_normal), XmlSkin.load(R.drawable.btn3_pressed), XmlSkin.load(R.drawable.btn3_invalid));
			addChild(btn_guessSupport);
		}
		
		/**
		 * A null actor hides all five parts. Otherwise all five are shown and filled; for example,
		 * level 35 gives "Lv.35", and the power line is the power text, a space, then the value of
		 * getCurEXP().
		 */
		public void setRole( GameActor actor ) {
			if(actor == null) {
				c_role_icon.setVisible(false);
				lb_name.setVisible(false);
				lb_lv.setVisible(false);
				lb_power.setVisible(false);
				btn_guessSupport.setVisible(false);
			} else {
				c_role_icon.setVisible(true);
				lb_name.setVisible(true);
				lb_lv.setVisible(true);
				lb_power.setVisible(true);
				btn_guessSupport.setVisible(true);
				c_role_icon.setContent( GameActorDelegatge.getHead(actor) );
				lb_name.setText( actor.getName() );
				lb_lv.setText("Lv."+actor.getLevel());
				lb_power.setText( GameApp.Instance().getXmlString(R.string.wxol_power_text) + " " + actor.getCurEXP());
			}
		}
	}
	
	private IAction netAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			NetPacket netPacket = (NetPacket)context; 
			Packet packet = netPacket.packet;
			
			switch (packet.getOpCode()) {
			// 获取竞猜信息
			case 17422 :{
				// A fresh details object for each reply, so fields from an earlier reply never
				// carry over.
				LadderNodeDetails details =new LadderNodeDetails();
				packet.get(details);
				// The stored iBetIndex is passed back in so the match index survives the refresh.
				GuessView.instance.setGuessPlan( details, iBetIndex );
			}
				break;

			default:
				break;
			}
		}
	};
	
	// 查看战斗
	private IAction viewBattleAction = new IAction() {

		@Override
		public void execute(Event context) {
			// The result string is handed to BattleWnd before 17423 is sent. Unlike betting, no
			// wait is started for this request.
			BattleWnd.instance.setResultString( battleResult );
			Packet packet = Packet.creatSendPacket((short)17423);
			LadderNode node = new LadderNode();
			node.setIndex( iBetIndex );
			node.maskField(1);
			packet.put(node);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};
}
