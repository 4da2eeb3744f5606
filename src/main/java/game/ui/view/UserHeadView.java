/*
 * Builds and keeps current the player header panel: portrait, name, level, VIP tag, two money
 * counters, and vigour and experience bars, each placed by fixed size and margin inside one
 * Container. All data comes from the first role of the account returned by AccountActorDelegate.
 * refresh() rewrites every widget at once, while refreshAction and expAction, bound to
 * AccountRefreshEvent keys in the constructor, each update only the widget matching the event.
 * Click actions on the portrait, the money fields and the vigour bar build a popup and hand it to
 * Tip with a position taken from the clicked widget's client area. A single shared panel is
 * exposed through the static instance field.
 */
package game.ui.view;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.function.Functions;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.GameActorDelegatge;
import game.ui.content.MoneyContent;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class UserHeadView extends Container{
	
	private Component head = null;
	private Label name = null;
	private Label level = null;
	private Label vip = null;
	// 真实货币
	private Component realMoney = null;
	// 游戏中货币
	private Component gameMoney = null;
	private Label vigour;
	private Label exp;
	/**
	 * Progress skins kept as fields so refresh() and refreshAction can change the bar fill after
	 * construction without looking the skins up again.
	 */
	private ProgressInsideSkin vigourSkin;
	private ProgressInsideSkin expSkin;
	
	/**
	 * Shortens large amounts by whole ten-thousands: 25000 gives "2" plus the localized suffix,
	 * and 19999 gives "1" plus the suffix because integer division truncates. Exactly 10000 and
	 * anything smaller, negatives included, are returned as plain digits.
	 */
	public static String getMoneyValue(int value){
		String s;
		if(value > 10000){
			int temp = value / 10000;
			s = new StringBuilder(String.valueOf(temp)).append(GameApp.Instance().getXmlString(R.string.wxol_10000_text)).toString();
		}else{
			s = new StringBuilder(String.valueOf(value)).toString();
		}
		return s;
	}
	
	/**
	 * Shows a fixed localized vigour message in a 200-wide skinned RichText popup; the text never
	 * includes the current vigour value.
	 */
	private IAction vigourClickAction = new IAction() {
		
		@Override
		public void execute(Event event) {
			StringBuffer sb = new StringBuffer();
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_vigour_no_enought_text));
			Rect rect = vigour.clientArea();
			RichText text =new RichText(sb.toString());
			text.setWidth(200);
			text.setPadding(5, 5, 5, 5);
			text.setClipToContentHeight(true);
			text.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			text.setTextColor(0xffffffff);
			text.setTextSize(16);
			// The popup is anchored 10 pixels right of and below the bar's bottom-right corner,
			// and the event is consumed so it does not reach widgets behind the bar.
			Tip.Instance().show(text, rect.right + 10, rect.bottom + 10);
			event.consume();
		}
	};
	
	/**
	 * Private, so the only panel is the one built for the static instance field. The actions
	 * passed to setOnTouchClickAction and bindAction are instance field initializers, and Java
	 * runs those before this body, so none of them is null here even when it is declared further
	 * down.
	 */
	private UserHeadView(){
		setSkin(XmlSkin.load(R.drawable.main_ui_head));
		setSize(215, 105);
		setMargin(5, 0, 0, 0);
		head = new Component();
		head.setSize(63, 63);
		head.setMargin(5, 29, 0, 0);
		// The portrait popup is rebuilt by getTip() on each click, so it always shows the
		// account's values at click time.
		head.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event event) {
				Rect rect = head.clientArea();
				Tip.Instance().show(getTip(), rect.centerX(), rect.bottom);
				event.consume();
			}
		});
		addChild(head);
		name = new Label();
		name.setClipToContentWidth(true);
		name.setHeight(30);
		name.setMargin(75, 25, 0, 0);
		name.setTextColor(0xffffffff);
		name.setStrokeColor(0xff000000);
		name.setTextSize(20);
		addChild(name);
		
		level = new Label();
		level.setSize(30, 30);
		level.setTextColor(0xffffffff);
		level.setSkin(XmlSkin.load(R.drawable.head_level_back));
		level.setTextSize(16);
		level.setStrokeColor(0xff000000);
		level.setContentHAlign(HAlign.Center);
		level.setContentVAlign(VAlign.Center);
		level.setMargin(0, 70, 0, 0);
		addChild(level);

		// This text stays on screen only until refresh() or a 4099 refresh event writes the
		// account's real VIP level.
		vip = new Label("VIP12", 0xffffff00, 16);
		vip.setClipToContent(true);
		vip.setStrokeColor(0xff000000);
		vip.setMargin(165, 28, 0, 0);
		addChild(vip);
		
		realMoney = new Component();
		realMoney.setSize(56, 25);
		realMoney.setMargin(70, 0, 0, 0);
		realMoney.setContent(new MoneyContent(0xffffff00));
		// The popup shows the exact realMoney amount read at click time, not the shortened
		// getMoneyValue form shown in the counter.
		realMoney.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event event) {
				StringBuffer sb = new StringBuffer();
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_real_money_text));
				sb.append(' ');
				// RichText markup placed before the amount; its colour code matches the yellow
				// given to MoneyContent.
				sb.append("@{#ffffff00}");
				sb.append(AccountActorDelegate.instance.mAccountActor().getRealMoney());
				Rect rect = realMoney.clientArea();
				RichText text =new RichText(sb.toString());
				text.setWidth(200);
				text.setPadding(5, 5, 5, 5);
				text.setClipToContentHeight(true);
				text.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
				text.setTextColor(0xffffffff);
				text.setTextSize(16);
				Tip.Instance().show(text, rect.right + 5, rect.bottom);
				event.consume();
			}
		});
		addChild(realMoney);
		
		gameMoney = new Component();
		gameMoney.setSize(56, 25);
		gameMoney.setMargin(165, 0, 0, 0);
		gameMoney.setContent(new MoneyContent(0xffffff00));
		gameMoney.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event event) {
				StringBuffer sb = new StringBuffer();
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
				sb.append(' ');
				sb.append("@{#ffffff00}");
				sb.append(AccountActorDelegate.instance.mAccountActor().getGameMoney());
				Rect rect = gameMoney.clientArea();
				RichText text =new RichText(sb.toString());
				text.setWidth(200);
				text.setPadding(5, 5, 5, 5);
				text.setClipToContentHeight(true);
				text.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
				text.setTextColor(0xffffffff);
				text.setTextSize(16);
				Tip.Instance().show(text, rect.right + 5, rect.bottom);
				event.consume();
			}
		});
		addChild(gameMoney);
		
		vigour = new Label();
		vigour.setSize(130, 9);
		vigour.setMargin(73, 59, 0, 0);
		vigour.setTextColor(0xffffffff);
		vigour.setTextSize(16);
		vigour.setContentHAlign(HAlign.Center);
		vigourSkin = new ProgressInsideSkin();
		// Vigour is always measured against 200; refresh() and the vigour text repeat the same
		// constant, so all three must change together.
		vigourSkin.setMaxCount(200);
		vigourSkin.setSkin(XmlResManager.load(R.drawable.skin_vigour));
		
		vigour.setOnTouchClickAction(vigourClickAction);
		vigour.setSkin(vigourSkin);
		addChild(vigour);
		
		exp = new Label();
		exp.setSize(131, 9);
		exp.setMargin(64, 78, 0, 0);
		exp.setTextColor(0xffffffff);
		exp.setTextSize(16);
		exp.setContentHAlign(HAlign.Center);
		expSkin = new ProgressInsideSkin();
		expSkin.setMaxCount(100);
		expSkin.setSkin(XmlResManager.load(R.drawable.skin_exp));
		exp.setSkin(expSkin);
		addChild(exp);
		
		// All five keys go to the same refreshAction, which then switches on event.param to decide
		// which single widget to update.
		bindAction(AccountRefreshEvent.creatMatchKey((short)4096), refreshAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short)4097), refreshAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short)4098), refreshAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short)4099), refreshAction);
		bindAction(AccountRefreshEvent.creatMatchKey((short)4100), refreshAction);
		
		// This key triggers only the experience text, not the experience bar.
		bindAction(AccountRefreshEvent.creatMatchKey((short)8191), expAction);
	}
	
	/**
	 * Full rewrite of every header widget from the account. The panel holds no values of its own,
	 * so this is needed once before first display and whenever several fields may have changed.
	 */
	public void refresh(){
		AccountActor account = AccountActorDelegate.instance.mAccountActor();
		// The header always shows role index 0; an account with no roles would fail here.
		GameActor me = account.getRoles()[0];
		name.setText(me.getName());
		level.setText(new StringBuilder(String.valueOf(me.getLevel())).toString());
		MoneyContent mc = (MoneyContent)realMoney.content();
		mc.setValue(getMoneyValue(account.getRealMoney()));
		MoneyContent gameMc = (MoneyContent)gameMoney.content();
		gameMc.setValue(getMoneyValue(account.getGameMoney()));
		head.setSkin(GameActorDelegatge.getHead(me));
		vip.setText("VIP"+(int)account.getVipLevel());
		// The maximum is set before the current value so the bar is measured against the new
		// level's range.
		expSkin.setMaxCount(me.getMaxEXP());
		expSkin.setCurCount(me.getCurEXP());
		
		vigourSkin.setCurCount(account.getVigour());
		vigourSkin.setMaxCount(200);
		
		// experience percentage with one decimal place
		long exp1000 = 100L*1000L*(long)me.getCurEXP()/(long)me.getMaxEXP();
		// Whole and tenth parts of a per-mille-of-percent value, both truncated: cur 1234, max
		// 5000 gives exp1000 24680, exp1 24, exp2 6, shown as "24.6%". The long casts keep 100000
		// times the current experience from overflowing int.
		long exp1 = exp1000/1000;
		long exp2 = (exp1000-1000*exp1)/100;
		
		exp.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_exp_text))).append(":").append(exp1).append(".").append(exp2).append("%").toString());
		vigour.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_vigour_text))).append(":").append(account.getVigour()).append("/").append(200).toString());
	}
	
	/**
	 * Recomputes only the experience percentage text, using the same truncating arithmetic as
	 * refresh(); the bar fill is left as it was.
	 */
	private IAction expAction = new IAction() {
		@Override
		public void execute(Event event) {
			AccountActor account = AccountActorDelegate.instance.mAccountActor();
			GameActor me = account.getRoles()[0];
			
			long exp1000 = 100L*1000L*(long)me.getCurEXP()/(long)me.getMaxEXP();
			long exp1 = exp1000/1000;
			long exp2 = (exp1000-1000*exp1)/100;
			
			exp.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_exp_text))).append(":").append(exp1).append(".").append(exp2).append("%").toString());
			event.consume();
		}
	};
	
	/**
	 * Counterpart of expAction that updates the experience bar fill but not its text; a caller
	 * needing both uses refresh() or calls both paths.
	 */
	public void refreshExp() {
		AccountActor account = AccountActorDelegate.instance.mAccountActor();
		GameActor me = account.getRoles()[0];
		expSkin.setMaxCount(me.getMaxEXP());
		expSkin.setCurCount(me.getCurEXP());
	}
	
	/**
	 * Updates exactly one widget per event, so a money change does not rebuild the name, portrait
	 * or bars.
	 */
	private IAction refreshAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// The cast is only valid because the constructor binds this action to
			// AccountRefreshEvent keys alone.
			AccountRefreshEvent event = (AccountRefreshEvent)context;
			AccountActor account = AccountActorDelegate.instance.mAccountActor();
			GameActor actor = account.getRoles()[0];
			// 4096 game money, 4097 real money, 4098 level, 4099 vip, 4100 vigour
			switch (event.param) {
			case 4096:
				MoneyContent gameMc = (MoneyContent)gameMoney.content();
				gameMc.setValue(getMoneyValue(account.getGameMoney()));
				break;
			case 4097:
				MoneyContent mc = (MoneyContent)realMoney.content();
				mc.setValue(getMoneyValue(account.getRealMoney()));
				break;
			case 4098:
				level.setText(new StringBuilder(String.valueOf(actor.getLevel())).toString());
				break;
			case 4099:
				vip.setText("VIP"+(int)account.getVipLevel());
				break;
			case 4100:
				vigourSkin.setCurCount(account.getVigour());
				vigour.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_vigour_text))).append(":").append(account.getVigour()).append("/").append(200).toString());
				break;
			// Any other param leaves every widget untouched, and unlike the click actions this
			// action does not consume the event.
			default:
				break;
			}
		}
	};

	/**
	 * Created when the class is first loaded; the constructor reads only resources and binds
	 * actions, so account data is first shown by the first refresh() call.
	 */
	public static UserHeadView instance = new UserHeadView();
	
	/**
	 * Builds a new vertical stack of coloured labels each time it is called, nothing cached. The
	 * zls row is added only when function 7 is open, so the tip holds eight or nine rows.
	 */
	public Container getTip() {
		AccountActor account = AccountActorDelegate.instance.mAccountActor();
		Container tipContainer = new Container();
		tipContainer.setWidth(170);
		tipContainer.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		tipContainer.setLayoutManager(LMFlow.TopToBottom);
		// Counts the labels added so the container height can be derived; every addChild below is
		// followed by length++ to keep the two in step.
		int length = 0;
		Label rank = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_rank_text))).append(" ").append(account.getRanking()).toString(), 0xffff4e00, 18);
		rank.setMargin(10, 5, 0, 0);
		rank.setClipToContent(true);
		tipContainer.addChild(rank);
		length++;
		// A group id above zero shows the group name; zero or below shows the localized "none"
		// text.
		Label guild = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_guild_text))).append(" ").append(account.getGroupID() > 0 ? account.getGroupName() : GameApp.Instance().getXmlString(R.string.wxol_no_text)).toString(), 0xff2aff00, 18);
		guild.setMargin(10, 0, 0, 0);
		guild.setClipToContent(true);
		tipContainer.addChild(guild);
		length++;
		Label power = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_power_text))).append(" ").append(account.getPower()).toString(), 0xff00ddff, 18);
		power.setMargin(10, 0, 0, 0);
		power.setClipToContent(true);
		tipContainer.addChild(power);
		length++;
		Label credit = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_credit_text))).append(" ").append(account.getCredit()).toString(), 0xff00ddff, 18);
		credit.setMargin(10, 0, 0, 0);
		credit.setClipToContent(true);
		tipContainer.addChild(credit);
		length++;
		Label experience = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_experience_text))).append(" ").append(account.getExperience()).toString(), 0xff00ddff, 18);
		experience.setMargin(10, 0, 0, 0);
		experience.setClipToContent(true);
		tipContainer.addChild(experience);
		length++;
		Label wdcj = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_wdcj_text))).append(" ").append(AccountActorDelegate.instance.getCurrencyAt((byte)8).getValue()).toString(), 0xff00ddff, 18);
		wdcj.setMargin(10, 0, 0, 0);
		wdcj.setClipToContent(true);
		tipContainer.addChild(wdcj);
		length++;
		if(Functions.myFunctions.isOpenFunction((short)7)){
			Label zls = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_zls_text))).append(" ").append(AccountActorDelegate.instance.getCurrencyAt((byte)9).getValue()).toString(), 0xff00ddff, 18);
			zls.setMargin(10, 0, 0, 0);
			zls.setClipToContent(true);
			tipContainer.addChild(zls);
			length++;
		}
		Label realMoney = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_real_money_text))).append(" ").append(account.getRealMoney()).toString(), 0xfffff000, 18);
		realMoney.setMargin(10, 0, 0, 0);
		realMoney.setClipToContent(true);
		tipContainer.addChild(realMoney);
		length++;
		Label gameMoney = new Label(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_game_money_text))).append(" ").append(account.getGameMoney()).toString(), 0xfffff000, 18);
		gameMoney.setMargin(10, 0, 0, 0);
		gameMoney.setClipToContent(true);
		tipContainer.addChild(gameMoney);
		length++;
		// Height assumes each row is as tall as the last label: with eight rows and 24-pixel
		// labels this gives 8 * 24 + 10 = 202.
		tipContainer.setHeight(gameMoney.height() * length + 10);
		return tipContainer;
	}
}
