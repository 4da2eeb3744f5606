/*
 * Builds and fills the VIP recharge info page: a header with the player's VIP badge, a pay button
 * and a spend progress bar, a scrolling list of VIP perks, and a bottom strip with a first-pay
 * reward button. One shared instance is built eagerly, and its constructor lays out the widgets
 * and binds refreshAction to an account refresh event, so each such event reruns refresh().
 * refresh() reads MyPayInfo from MyPayInfoDelegate, returns to the info step, and rewrites the
 * progress, badge and perk list for one of three VIP cases. initRes() and freeRes() attach and
 * release bitmap skins as a pair, and freeRes() uses vipImgID to release the badge that refresh()
 * last loaded.
 */
package game.ui.pay;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.pay.MyPayInfo;

import game.data.delegate.MyPayInfoDelegate;
import game.res.ResManager;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class RechargePlan extends Container
{
	/**
	 * Values for step; in this file only STEP_INFO is ever assigned, by resetStepInfo().
	 */
	public static final byte						STEP_INFO		= 0;
	public static final byte						STEP_TYPE		= 1;
	public static final byte						STEP_DETAIL		= 2;
	
	/**
	 * Built eagerly, and the constructor is private, so every caller shares this one widget tree.
	 */
	public static RechargePlan						instance		= new RechargePlan();
	
	public byte										step;
	/**
	 * Containers for the other two steps are supplied from outside and may stay null; each method
	 * here checks for null before using them.
	 */
	public Container								cont_type;
	public Container								cont_detail;
	public IAction									clickInfoButton;
	
	private ProgressInsideSkin						progressSkin;
	private Label									lab_progress;
	private Component								img_VIP;
	private Component								comp_curVip;
	private Component								img_vip_detail;
	private Component								img_level;
	private Component								reward_button;
	private Container								cont_info;
	private Container								cont_info_up;
	private Container								cont_progress;
	private Container								cont_info_bottom;
	private RichLabel								rLabel;
	private ListBox									list_vip;
	private Component								button;
	/**
	 * Rebuilds the page when the bound account refresh event arrives, then consumes the event.
	 */
	private IAction									refreshAction	= new IAction()
																	{
																		@Override
																		public void execute(
																				Event context)
																		{
																			refresh();
																			context.consume();
																		}
																	};
	/**
	 * Pay button handler; it hands the purchase flow to the shared RechargeView.
	 */
	private IAction									payAction		= new IAction()
																	{
																		@Override
																		public void execute(
																				Event context)
																		{
																			RechargeView.instance
																					.pay();
																			context.consume();
																		}
																	};
	
	/**
	 * Bitmap ID currently shown in comp_curVip, kept so that freeRes() releases the same image;
	 * each branch of refresh() updates it, and it starts at the non-VIP badge ID that refresh()
	 * uses.
	 */
	private int										vipImgID		= 345;
	
	/**
	 * Loads the fixed bitmaps for the static widgets; the badge in comp_curVip is not set here but
	 * by refresh(). Pair each call with freeRes().
	 */
	void initRes()
	{
		button.setSkin(new ImageSkin(
				ResManager.loadBitmap_ImgUi(343)));
		img_VIP.setSkin(new ImageSkin(ResManager
				.loadBitmap_ImgUi(358)));
		img_vip_detail.setSkin(new ImageSkin(ResManager
				.loadBitmap_ImgUi(344)));
		img_level.setSkin(new ImageSkin(ResManager
				.loadBitmap_ImgUi(341)));
		reward_button.setSkin(new ImageSkin(ResManager
				.loadBitmap_ImgUi(342)));
		cont_info_bottom.setSkin(new ImageSkin(ResManager
				.loadBitmap_ImgUi(340)));
	}
	
	/**
	 * Detaches the skins first and then frees the same six IDs loaded by initRes(), plus the badge
	 * recorded in vipImgID, so no widget keeps pointing at a released bitmap.
	 */
	void freeRes()
	{
		button.setSkin(null);
		img_VIP.setSkin(null);
		img_vip_detail.setSkin(null);
		img_level.setSkin(null);
		reward_button.setSkin(null);
		cont_info_bottom.setSkin(null);
		comp_curVip.setSkin(null);
		
		ResManager.freeUiImg(343);
		ResManager.freeUiImg(358);
		ResManager.freeUiImg(344);
		ResManager.freeUiImg(341);
		ResManager.freeUiImg(342);
		ResManager.freeUiImg(340);
		ResManager.freeUiImg(vipImgID);
	}
	
	/**
	 * Builds the info step and subscribes refreshAction to an account refresh event key.
	 */
	private RechargePlan()
	{
		setFillParent(96, 98);
		setAlign(HAlign.Center, VAlign.Center);
		init_step_info();
		bindAction(
				AccountRefreshEvent
						.creatMatchKey((short) 4105),
				refreshAction);
	}
	
	/**
	 * Attaches cont_type only when it has been set and has no parent yet, so repeated calls never
	 * add it twice.
	 */
	public void addCont_type()
	{
		if (cont_type != null && cont_type.Parent() == null)
			this.addChild(cont_type);
	}
	
	/**
	 * Same guard as addCont_type(), for the detail container.
	 */
	public void addCont_detail()
	{
		if (cont_detail != null && cont_detail.Parent() == null)
			this.addChild(cont_detail);
	}
	
	/**
	 * Builds the info step as a top-to-bottom column of three bands: a header at 25% of the
	 * height, the perk list at 50%, and a bottom strip at 25%. The header stacks the VIP badge
	 * group, the pay button and the progress column horizontally.
	 */
	private void init_step_info()
	{
		cont_info = new Container();
		cont_info.setFillParent(true);
		cont_info.setLayoutManager(LMFlow.TopToBottom);
		this.addChild(cont_info);
		
		cont_info_up = new Container();
		cont_info_up.setFillParentWidth(true);
		cont_info_up.setFillParentHeight(25);
		cont_info_up.setLayoutManager(LMStack.horizontal_lastFilled);
		cont_info.addChild(cont_info_up);
		
		list_vip = new ListBox();
		list_vip.setFillParentWidth(99);
		list_vip.setFillParentHeight(50);
		list_vip.setHAlign(HAlign.Center);
		list_vip.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		list_vip.setHorizontalScrollable(false);
		list_vip.setPadding(10);
		list_vip.setMargin(5);
		cont_info.addChild(list_vip);
		
		cont_info_bottom = new Container();
		cont_info_bottom.setFillParentWidth(true);
		cont_info_bottom.setFillParentHeight(25);
		cont_info.addChild(cont_info_bottom);
		
		Container cont_vip = new Container();
		cont_vip.setFillParentWidth(25);
		cont_vip.setHeight(40);
		cont_vip.setAlign(HAlign.Left, VAlign.Center);
		cont_vip.setLayoutManager(LMStack.horizontal);
		cont_info_up.addChild(cont_vip);
		
		Container cont_button = new Container();
		cont_button.setFillParent(25, 100);
		cont_button.setAlign(HAlign.Right, VAlign.Center);
		cont_info_up.addChild(cont_button);
		
		Container cont_prog = new Container();
		cont_prog.setFillParentHeight(true);
		cont_prog.setLayoutManager(LMFlow.TopToBottom);
		cont_info_up.addChild(cont_prog);
		
		button = new Component();
		button.setSize(112, 52);
		button.setAlign(HAlign.Center, VAlign.Center);
		button.setOnTouchClickAction(payAction);
		cont_button.addChild(button);
		
		img_VIP = new Component();
		img_VIP.setSize(58, 34);
		img_VIP.setVAlign(VAlign.Center);
		cont_vip.addChild(img_VIP);
		comp_curVip = new Component();
		comp_curVip.setSize(32, 30);
		comp_curVip.setVAlign(VAlign.Center);
		cont_vip.addChild(comp_curVip);
		img_level = new Component();
		img_level.setSize(40, 40);
		img_level.setVAlign(VAlign.Center);
		cont_vip.addChild(img_level);
		
		rLabel = new RichLabel(GameApp.Instance().getXmlString(
				R.string.wxol_pay_1_text),
				0xFFFFFFFF, 20);
		rLabel.setHAlign(HAlign.Center);
		rLabel.setMargin(0, 10, 0, 0);
		rLabel.setClipToContent(true);
		cont_prog.addChild(rLabel);
		
		cont_progress = new Container();
		cont_progress.setFillParentWidth(100);
		cont_progress.setHeight(28);
		cont_prog.addChild(cont_progress);
		
		// The bar has two layers: the container's content draws the frame, and progressSkin draws
		// the fill against a maximum of 100, so setCurCount() takes a percentage.
		cont_progress.setContent(XmlSkin.load(R.drawable.ui_progress_xml));
		progressSkin = new ProgressInsideSkin();
		progressSkin.setMaxCount(100);
		progressSkin.setSkin(XmlResManager
				.load(R.drawable.ui_progress_inside_xml));
		cont_progress.setSkin(progressSkin);
		// Fills the bar so that the count text sits centred over it.
		lab_progress = new Label();
		lab_progress.setFillParent(true);
		lab_progress.setTextColor(0xFFFFFFFF);
		lab_progress.setTextSize(20);
		lab_progress.setContentHAlign(HAlign.Center);
		cont_progress.addChild(lab_progress);
		
		img_vip_detail = new Component();
		img_vip_detail.setHAlign(HAlign.Center);
		img_vip_detail.setSize(126, 36);
		cont_prog.addChild(img_vip_detail);
		
		reward_button = new Component();
		reward_button.setSize(80, 80);
		reward_button.setAlign(HAlign.Right, VAlign.Center);
		reward_button.setMargin(0, 0, 20, 0);
		cont_info_bottom.addChild(reward_button);
	}
	
	/**
	 * Returns to the info step by showing cont_info and hiding whichever other step containers
	 * exist. refresh() calls this first, so every refresh resets the visible step.
	 */
	public void resetStepInfo()
	{
		step = STEP_INFO;
		cont_info.setVisible(true);
		
		if (cont_type != null)
			cont_type.setVisible(false);
		if (cont_detail != null)
			cont_detail.setVisible(false);
	}
	
	public void setCont_infoVisibleFalse()
	{
		cont_info.setVisible(false);
	}
	
	/**
	 * Rebuilds the info page from the latest MyPayInfo. The perk list is cleared first so that
	 * repeated refreshes do not stack entries.
	 */
	public void refresh()
	{
		resetStepInfo();
		MyPayInfo myInfo = MyPayInfoDelegate.instance.getMyPayInfo();
		list_vip.clearChild();
		// The reward button is clickable only while a first-pay reward is pending; otherwise its
		// action is cleared as well as hidden. Each refresh attaches a new action, which replaces
		// the earlier one.
		if (myInfo.getHasFirstPayReward())
		{
			reward_button.setVisible(true);
			reward_button.setOnTouchClickAction(new IAction()
			{
				@Override
				public void execute(Event context)
				{
					Packet packet = Packet
							.creatSendPacket((short) 13074);
					GameApp.Instance().getNetThread().pushPacket(packet);
					context.consume();
				}
			});
		}
		else
		{
			reward_button.setVisible(false);
			reward_button.setOnTouchClickAction(null);
		}
		// Three cases: level 0 shows progress toward the next level and only the next level's
		// perks; max level fills the bar and shows the current perks; any other level shows
		// progress plus both the current and the next level's perks.
		if (myInfo.getCurVipLevel() == 0)
		{
			// 未付费
			lab_progress.setText(myInfo.getCurMyAllPayCount() + "/"
					+ myInfo.getUpgradeVipSpend());
			// Percentage by integer division: for example, 30 paid of 120 needed gives 30*100/120
			// = 25.
			progressSkin
					.setCurCount(myInfo.getCurMyAllPayCount() * 100
							/ myInfo.getUpgradeVipSpend());
			// Rich-label markup that shows the fixed strings in one colour run and the remaining
			// amount and target VIP level in another. For example, spend 120 with 30 paid puts 90
			// in the highlighted run.
			StringBuffer sb = new StringBuffer();
			sb.append("@{#ffffffff|"
					+ GameApp.Instance()
							.getXmlString(R.string.wxol_pay_2_text) + "}");
			sb.append("@{#ffffff00|");
			sb.append(myInfo.getUpgradeVipSpend()
					- myInfo.getCurMyAllPayCount());
			sb.append("}");
			sb.append("@{#ffffffff|"
					+ GameApp.Instance()
							.getXmlString(R.string.wxol_pay_3_text) + "}");
			sb.append("@{#ffffff00|VIP");
			sb.append(myInfo.getNextVipLevel());
			sb.append("}");
			sb.append("@{#ffffffff|"
					+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)
					+ "}");
			rLabel.setText(sb.toString());
			// 非VIP
			comp_curVip
					.setSkin(new ImageSkin(
							ResManager.loadBitmap_ImgUi(345)));
			// Recorded so that freeRes() releases the badge just loaded.
			vipImgID = 345;
			
			RichText text = new RichText("", 0xFFFFFFFF, 20);
			text.setFillParentWidth(true);
			text.setClipToContentHeight(true);
			text.setText("@{#FF" + "FFFF00}VIP" + myInfo.getNextVipLevel()
					+ GameApp.Instance().getXmlString(R.string.wxol_pay_4_text)
					+ "\n" + myInfo.getNextVipFuncs() + "\n");
			list_vip.addItem(text);
		}
		else if (myInfo.getIsMaxLevel())
		{
			// 已经满级
			rLabel.setText("@{#ffff00d2|"
					+ GameApp.Instance().getXmlString(R.string.wxol_pay_5_text) + "}");
			lab_progress.setText(GameApp.Instance()
					.getXmlString(R.string.wxol_pay_5_text));
			// Shows a full bar; the label shows the max-level text instead of a count.
			progressSkin.setCurCount(100);
			comp_curVip.setSkin(new ImageSkin(ResManager
					.loadBitmap_ImgUi(357)));
			vipImgID = 357;
			
			RichText text = new RichText("", 0xFFFFFFFF, 20);
			text.setFillParentWidth(true);
			text.setClipToContentHeight(true);
			text.setText("@{#FF" + "FFFF00}VIP" + myInfo.getCurVipLevel()
					+ GameApp.Instance().getXmlString(R.string.wxol_pay_4_text)
					+ "\n" + myInfo.getCurVipFuncs() + "\n");
			list_vip.addItem(text);
		}
		else
		{
			// 已经充过值(升级)
			comp_curVip
					.setSkin(new ImageSkin(
							ResManager.loadBitmap_ImgUi(345 + myInfo
									.getCurVipLevel())));
			lab_progress.setText(myInfo.getCurMyAllPayCount() + "/"
					+ myInfo.getUpgradeVipSpend());
			progressSkin
					.setCurCount(myInfo.getCurMyAllPayCount() * 100
							/ myInfo.getUpgradeVipSpend());
			StringBuffer sb = new StringBuffer();
			sb.append("@{#ffffffff|"
					+ GameApp.Instance()
							.getXmlString(R.string.wxol_pay_2_text) + "}");
			sb.append("@{#ffffff00|");
			sb.append(myInfo.getUpgradeVipSpend()
					- myInfo.getCurMyAllPayCount());
			sb.append("}");
			sb.append("@{#ffffffff|"
					+ GameApp.Instance()
							.getXmlString(R.string.wxol_pay_3_text) + "}");
			sb.append("@{#ffffff00|VIP");
			sb.append(myInfo.getNextVipLevel());
			sb.append("}");
			sb.append("@{#ffffffff|"
					+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)
					+ "}");
			rLabel.setText(sb.toString());
			// Must match the ID loaded above, or freeRes() would release a different bitmap.
			vipImgID = 345 + myInfo.getCurVipLevel();
			
			// Two entries: the current level's perks first, then the next level's.
			RichText text = new RichText("", 0xFFFFFFFF, 20);
			text.setFillParentWidth(true);
			text.setClipToContentHeight(true);
			text.setText("@{#FF" + "FFFF00}VIP" + myInfo.getCurVipLevel()
					+ GameApp.Instance().getXmlString(R.string.wxol_pay_4_text)
					+ "\n" + myInfo.getCurVipFuncs() + "\n");
			list_vip.addItem(text);
			
			text = new RichText("", 0xFFFFFFFF, 20);
			text.setFillParentWidth(true);
			text.setClipToContentHeight(true);
			text.setText("@{#FF" + "FFFF00}VIP" + myInfo.getNextVipLevel()
					+ GameApp.Instance().getXmlString(R.string.wxol_pay_4_text)
					+ "\n" + myInfo.getNextVipFuncs() + "\n");
			list_vip.addItem(text);
		}
	}
}
