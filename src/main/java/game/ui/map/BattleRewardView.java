/*
 * Shows the end-of-battle result dialog and ends the battle when it is dismissed. refresh receives
 * a BattleHortation, stores it and fills in the title, a rotating loss hint, up to five party rows
 * with experience, the item rewards and the currency rewards. onOpened then picks either that
 * standard layout or a plain text panel for battle types 6 and 9. Every way of closing goes
 * through closeWnd: both buttons, and the countdown polled in CountDownContent. closeWnd hands the
 * stored result to BattleWnd and clears it, so refresh must be called before each open.
 */
package game.ui.map;

import android.graphics.Canvas;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.tools.ItemTools;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.newBattle.BattleHortation;

import game.battle.NewBattle;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class BattleRewardView extends Window {
	/**
	 * Single shared instance with a private constructor, so fields such as detailIndex and
	 * hortation persist from one battle to the next.
	 */
	public static BattleRewardView instance = new BattleRewardView();
	private Container cont;
	private Label result;
	private RichText loseLabel;
	/**
	 * Reset to true by closeWnd after every battle.
	 */
	public static boolean showLoseDetail = true;
	private Container actorCont;
	private Container itemCont;
	private Container currencyCont;
	private Container rewardCont;
	private Button button;

	/**
	 * Alternative panel shown instead of cont for battle types 6 and 9; it carries its own close
	 * button because the standard button is hidden in that case.
	 */
	private Container specialCont;
	private RichText specialText;
	private Button but_close;

	/**
	 * Parallel arrays indexed by party slot; refresh fills one slot per fighting actor and leaves
	 * the rest hidden.
	 */
	private Container[] roleConts = new Container[5];
	private Component[] headIcon = new Component[5];
	private Container[] infoConts = new Container[5];
	private Label[] names = new Label[5];
	private Label[] exps = new Label[5];

	private Container cont_countDown;
	private Countdown countdown;

	private BattleRewardView() {
		this.setFillParent(70, 75);
		this.setAlign(HAlign.Center, VAlign.Center);
		this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));

		cont = new Container(LMFlow.TopToBottom);
		cont.setFillParent(true);
		addComponent(cont);

		// Added to the window directly rather than to cont, so it can be shown while cont is
		// hidden; it starts hidden.
		specialCont = new Container();
		specialCont.setFillParent(true);
		addComponent(specialCont);
		specialCont.setPadding(20);
		specialCont.setVisible(false);

		specialText = new RichText(" ", 0xffffffff, 24);
		specialText.setFillParent(true);
		specialCont.addChild(specialText);

		// 关闭按钮
		but_close = new Button(GameApp.Instance().getXmlString(
				R.string.wxol_button_text_4));
		but_close.setSize(80, 36);
		but_close.setVAlign(VAlign.Bottom);
		but_close.setHAlign(HAlign.Center);
		but_close.setMargin(0, 0, 0, 10);
		// Uses the same action as the confirm button, so both buttons end the battle through
		// closeWnd.
		but_close.setOnTouchClickAction(action);
		specialCont.addChild(but_close);

		result = new Label();
		result.setFillParent(100, 13);
		result.setTextSize(28);
		result.setStroke(true);
		result.setStrokeColor(0xff000000);
		result.setContentHAlign(HAlign.Center);
		result.setContentVAlign(VAlign.Top);
		cont.addChild(result);

		// The initial text is replaced by a LOSE_DETAIL entry in setLose; the label stays hidden
		// until a loss is shown.
		loseLabel = new RichText(GameApp.Instance().getXmlString(
				R.string.wxol_battle_reward_10_text), 0xffffffff, 24);
		loseLabel.setFillParentWidth(true);
		loseLabel.setClipToContentHeight(true);
		loseLabel.setMargin(20, 0, 0, 0);
		cont.addChild(loseLabel);
		loseLabel.setVisible(false);

		actorCont = new Container(LMFlow.LeftToRightWrap);
		actorCont.setFillParent(96, 45);
		actorCont.setMargin(12, 0, 0, 0);
		actorCont.setSkin(new StrokeContent(0xb3000000, 0xffb8a57f));
		cont.addChild(actorCont);

		// Each slot holds a head icon, then a column with the actor name above the experience
		// line.
		for (int i = 0; i < roleConts.length; i++) {
			roleConts[i] = new Container();
			roleConts[i].setFillParent(32, 46);
			roleConts[i].setMargin(7, 5, 0, 0);
			roleConts[i].setSkin(new StrokeContent(0xb3000000, 0xff666158));
			roleConts[i].setLayoutManager(LMFlow.LeftToRight_LastFilled);
			actorCont.addChild(roleConts[i]);

			headIcon[i] = new Component();
			headIcon[i].setVAlign(VAlign.Center);
			headIcon[i].setMargin(5, 0, 0, 0);
			headIcon[i].setSize(50, 50);
			roleConts[i].addChild(headIcon[i]);

			infoConts[i] = new Container();
			infoConts[i].setFillParentHeight(true);
			infoConts[i].setLayoutManager(LMFlow.TopToBottom);
			infoConts[i].setMargin(5, 0, 0, 0);
			roleConts[i].addChild(infoConts[i]);

			names[i] = new Label();
			names[i].setTextColor(0xffffffff);
			names[i].setTextSize(18);
			names[i].setClipToContent(true);
			names[i].setMargin(0, 15, 0, 0);
			infoConts[i].addChild(names[i]);

			exps[i] = new Label();
			exps[i].setTextColor(0xff00ff00);
			exps[i].setTextSize(18);
			exps[i].setClipToContent(true);
			infoConts[i].addChild(exps[i]);

		}

		// Holds a fixed title label followed by rewardCont, which refresh empties and refills for
		// each battle.
		itemCont = new Container(LMFlow.LeftToRight_LastFilled);
		itemCont.setFillParent(96, 20);
		itemCont.setMargin(12, 5, 0, 0);
		itemCont.setSkin(new StrokeContent(0xb3000000, 0xffb8a57f));
		cont.addChild(itemCont);

		// refresh empties this container completely, including its title label, and rebuilds it
		// for each battle.
		currencyCont = new Container();
		currencyCont.setFillParent(96, 10);
		currencyCont.setMargin(12, 5, 0, 0);
		currencyCont.setLayoutManager(LMFlow.LeftToRight);
		currencyCont.setSkin(new StrokeContent(0xb3000000, 0xffb8a57f));
		cont.addChild(currencyCont);

		Label label = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_battle_reward_11_text), 0xffffff00, 20);
		label.setFillParentHeight(true);
		label.setClipToContentWidth(true);
		label.setMargin(5, 0, 0, 0);
		itemCont.addChild(label);

		rewardCont = new Container();
		rewardCont.setFillParentHeight(true);
		rewardCont.setLayoutManager(LMFlow.LeftToRight);
		itemCont.addChild(rewardCont);

		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_sure));
		button.setSize(80, 36);
		button.setVAlign(VAlign.Bottom);
		button.setHAlign(HAlign.Center);
		button.setMargin(0, 0, 0, 10);
		button.setOnTouchClickAction(action);
		this.addComponent(button);

		cont_countDown = new Container();
		cont_countDown.setAlign(HAlign.Right, VAlign.Bottom);
		cont_countDown.setMargin(0, 0, 10, 10);
		cont_countDown.setSize(200, 36);
		// CountDownContent draws nothing; it is set as content as a hook whose update() polls the
		// countdown.
		cont_countDown.setContent(new CountDownContent());
		cont_countDown.setLayoutManager(LMFlow.LeftToRight);
		this.addComponent(cont_countDown);

		Label lb = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_battle_reward_12_text), 0xffffffff, 20);
		lb.setStroke(true);
		lb.setStrokeColor(0xff000000);
		lb.setClipToContent(true);
		cont_countDown.addChild(lb);

		countdown = new Countdown();
		countdown.setTextColor(0xffffffff);
		countdown.setTextSize(20);
		// Matches the prefix label's height so the time lines up with it.
		countdown.setSize(40, lb.height());
		cont_countDown.addChild(countdown);
	}

	@Override
	public void onOpened() {
		if (hortation != null) {
			if (BattleWnd.instance.getbDesc().getBattleType() == 6 || BattleWnd.instance.getbDesc().getBattleType() == 9) {
				cont_countDown.setVisible(false);
				cont.setVisible(false);
				button.setVisible(false);
				specialCont.setVisible(true);
				if (BattleWnd.instance.getResultString() != null) {
					specialText.setText(BattleWnd.instance.getResultString());
				} else {
						// A single space keeps the text non-empty when BattleWnd has no result
						// string.
						specialText.setText(" ");
				}
			} else {
				specialCont.setVisible(false);
				cont.setVisible(true);
				button.setVisible(true);
				if (hortation.getAutoCloseDlg()) {
					cont_countDown.setVisible(true);
					// Restarts the timer at 5000 on every open, so time left over from a previous
					// battle is not carried over.
					countdown.resetEndDelayTime(5000);
				} else {
					cont_countDown.setVisible(false);
				}
			}
		}
		super.onOpened();
	}

	/**
	 * Shared by both buttons; it consumes the event so the touch goes no further once the window
	 * closes.
	 */
	IAction action = new IAction() {
		@Override
		public void execute(Event context) {
			closeWnd();
			context.consume();
		}
	};

	/**
	 * Order matters. The result is read from hortation before hortation is cleared, and
	 * battle_result is set before battleOver runs. Afterwards the battle instance is discarded and
	 * showLoseDetail returns to true.
	 */
	private void closeWnd() {
		instance.close();
		BattleWnd.instance.battle_result = hortation.getResult();
		BattleWnd.instance.battleOver();
		NewBattle.cleanIns();
		hortation = null;
		showLoseDetail = true;
		super.onClosed();
	}

	/**
	 * Six loss hints. Each joins three text resources with @{#...} colour tags: a white lead-in, a
	 * yellow highlighted term and a white ending. They are built once when the class loads, so
	 * GameApp.Instance() must already work at that point.
	 */
	private static final String[] LOSE_DETAIL = {
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_1_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_name_func_4_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_2_text),
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_3_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_4_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_5_text),
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_3_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_6_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_7_text),
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_3_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_forge_23_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_7_text),
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_3_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_8_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_5_text),
			"@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_3_text)
					+ "@{#ffffff00}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_9_text)
					+ "@{#ffffffff}"
					+ GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_7_text) };

	/**
	 * Index of the next LOSE_DETAIL entry. It lives on the singleton, so successive losses show
	 * successive hints.
	 */
	private byte detailIndex = 0;

	/**
	 * Shows the current hint, then advances and wraps. After entry 5 is shown, detailIndex becomes
	 * 6, which equals the array length, so it resets to 0.
	 */
	private void setLose() {
		loseLabel.setVisible(true);
		loseLabel.setText(LOSE_DETAIL[detailIndex]);
		detailIndex++;
		if (detailIndex == LOSE_DETAIL.length) {
			detailIndex = 0;
		}
	}

	private void setWin() {
		loseLabel.setVisible(false);
	}

	private BattleHortation hortation;

	/**
	 * Stores the hortation for onOpened and closeWnd, then rebuilds every section. A result of 1
	 * gets the white title and a loss hint; any other value gets the yellow title and hides the
	 * hint.
	 */
	public void refresh(BattleHortation hortation) {
		this.hortation = hortation;
		if (hortation.getResult() == 1) {
			result.setText(GameApp.Instance().getXmlString(
					R.string.wxol_battle_reward_13_text));
			result.setTextColor(0xffffffff);
			setLose();
		} else {
			result.setText(GameApp.Instance().getXmlString(
					R.string.wxol_battle_reward_14_text));
			result.setTextColor(0xffffff00);
			setWin();
		}
		AccountActor actor = AccountActorDelegate.instance.mAccountActor();
		// Party for the current combat setup; if it is null or empty, every slot stays hidden.
		GameActor[] actors = actor.getFightActors(actor.getCurCombat());
		// Hides every slot first, so slots left over from a previous, larger party do not remain
		// visible.
		for (int i = 0; i < roleConts.length; i++) {
			roleConts[i].setVisible(false);
		}
		// Both branches fill the same slots. Positive experience is printed for each actor; zero
		// or negative experience prints 0. For example, experience 120 with three actors shows the
		// same 120 on all three rows.
		if (hortation.getExp() > 0) {
			if (actors != null && actors.length > 0) {
				for (int i = 0; i < actors.length; i++) {
					roleConts[i].setVisible(true);
					names[i].setText(actors[i].getName());
					exps[i].setText(GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_15_text)
							+ hortation.getExp());
					headIcon[i].setSkin(new ImageSkin(ResManager
							.loadBitmap_IconHead(actors[i].getIcon())));
				}
			}
		} else {
			if (actors != null && actors.length > 0) {
				for (int i = 0; i < actors.length; i++) {
					roleConts[i].setVisible(true);
					names[i].setText(actors[i].getName());
					exps[i].setText(GameApp.Instance().getXmlString(
							R.string.wxol_battle_reward_15_text)
							+ "0");
					headIcon[i].setSkin(new ImageSkin(ResManager
							.loadBitmap_IconHead(actors[i].getIcon())));
				}
			}
		}

		if (hortation.getItems() != null) {
			itemCont.setVisible(true);
			// Cleared before refilling so this battle's items replace, rather than join, the
			// previous battle's.
			rewardCont.clearChild();
			ItemBase[] items = hortation.getItems();
			// Each item is wrapped in an ItemGrid with state 0 so ItemContent can draw it in a 44
			// by 44 component; a name and count label follows it.
			ItemGrid[] grids = new ItemGrid[items.length];
			for (int i = 0; i < items.length; i++) {
				grids[i] = new ItemGrid();
				grids[i].setGridState((byte) 0);
				grids[i].setItem(items[i]);

				Component c = new Component();
				c.setWidth(44);
				c.setHeight(44);
				c.setMargin(5, 15, 0, 0);
				c.setContent(new ItemContent(grids[i]));
				rewardCont.addChild(c);

				Label label = new Label(items[i].getItemName()
						+ "\u00d7" + items[i].getItemCount());
				label.setClipToContentWidth(true);
				label.setHeight(44);
				label.setMargin(5, 15, 0, 0);
				// Text colour is looked up in ItemBase.COLOR by the item's quality index.
				label.setTextColor(ItemBase.COLOR[items[i].getQuality()]);
				label.setTextSize(18);
				rewardCont.addChild(label);
			}
		} else {
			itemCont.setVisible(false);
		}
		if (hortation.getReward() != null) {
			currencyCont.setVisible(true);
			currencyCont.clearChild();
			Label label = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_reward_v), 0xffffff00, 20);
			label.setFillParentHeight(true);
			label.setClipToContentWidth(true);
			label.setMargin(5, 0, 0, 0);
			currencyCont.addChild(label);

			Currency[] rewards = hortation.getReward();
			for (int i = 0; i < rewards.length; i++) {
				// Each currency shows its name from ItemTools.CURRENCY followed by + and the
				// amount; for example, type 0 with value 50 shows CURRENCY[0] followed by +50.
				label = new Label(ItemTools.CURRENCY[rewards[i].getType()]
						+ "+" + rewards[i].getValue());
				label.setFillParentHeight(true);
				label.setClipToContentWidth(true);
				label.setMargin(10, 0, 0, 0);
				label.setTextColor(0xffffff00);
				label.setTextSize(18);
				currencyCont.addChild(label);
			}
		} else {
			currencyCont.setVisible(false);
		}
	}

	/**
	 * Draws nothing; it exists only for its update() hook.
	 */
	private class CountDownContent extends Drawable {

		@Override
		public void onDraw(Canvas canvas, Component host) {

		}

		@Override
		public void update() {
			super.update();
			// The visibility check limits closing to a countdown that onOpened actually started.
			// Hiding the container before closeWnd keeps the check from passing again on later
			// updates, so closeWnd runs once per countdown.
			if (cont_countDown.isVisible() && countdown.isTimeEnd()) {
				cont_countDown.setVisible(false);
				closeWnd();
			}
		}

	}
}
