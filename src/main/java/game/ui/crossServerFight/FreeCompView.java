/*
 * A full-screen overlay for a ladder competition, laid out as three columns: the player's own rank
 * and rewards on the left, a top-three podium and stage buttons in the middle, and the challenge
 * cooldown, opponents and recent battles on the right. Opening the window sends request 0x4400 and
 * blocks on NetWaiting until 0x4401 arrives. Replies 0x4401, 0x4404 and 0x4406 are decoded into a
 * fresh LadderInfo held in lad_inf, and updateLadInf copies each field present in the packet into
 * the widgets. Reply 0x4403 only forwards a result string to BattleWnd. Images are loaded in
 * onOpened and freed by the same ids in onClosed, while battle_record_list carries up to two
 * records from one packet to the next.
 */
package game.ui.crossServerFight;

import android.graphics.Canvas;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.bloodBattle.BattleRecord;
import data.item.Currency;
import data.ladder.LadderInfo;
import data.ladder.LadderNodeDetails;
import data.ladder.MyLadderInfo;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.GameActorDelegatge;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

/**
 * Only one instance exists: the constructor is private and the static final field creates it
 * eagerly, so every widget is built once and reused across open and close cycles.
 */
public class FreeCompView extends Window
{
	public static final FreeCompView instance = new FreeCompView();
	/**
	 * Captured once in the constructor; getBattaleRecordString compares its account ID with a
	 * record's challenger to decide whose point of view the result text takes.
	 */
	private AccountActor m_aa;
	private FreeCompView()
	{
		setLayer(LayerFrame.Layer.mid);
		setFillParent(true);
		setContent(new ColorSkin(0xA6000000));
		setLayoutManager(LMFlow.LeftToRight_LastFilled);
		
		
		// The column shares 28, 44 and 28 add up to 100 of the parent width.
		cont_left = new Container();
		cont_left.setFillParentWidth(28);
		cont_left.setFillParentHeight(true);
		cont_left.setLayoutManager(LMStack.vertical_lastFilled);
		cont_left.setPadding(0, 5, 0, 5);
		addComponent(cont_left);
		
		cont_mid = new Container();
		cont_mid.setFillParentWidth(44);
		cont_mid.setFillParentHeight(true);
		cont_mid.setLayoutManager(LMFlow.TopToBottom);
		addComponent(cont_mid);
		
		cont_right = new Container();
		cont_right.setFillParentWidth(28);
		cont_right.setFillParentHeight(true);
		addComponent(cont_right);
		
		
		// These must run before any onOpened, because loadImage dereferences c_mid_c1..3,
		// helpButton and the top3Plan entries that they create.
		initContLeft();
		initContMid();
		initContRight();
		
		m_aa = AccountActorDelegate.instance.mAccountActor();
		
		// The four reply opcodes share one handler, which tells them apart by opcode.
		this.setOnNetRcvAction((short) 0x4401, netAction);
		this.setOnNetRcvAction((short) 0x4404, netAction);
		this.setOnNetRcvAction((short) 0x4406, netAction);
		this.setOnNetRcvAction((short) 0x4403, netAction);
		
	}
	@Override
	protected void onOpened()
	{
		loadImage();
		
		// Static fields on BattleWnd are set here so that a battle started from this window sees
		// type 1 and this window as its last window.
		BattleWnd.type_battle = 1;
		BattleWnd.lastWindow = this;
		
		// The wait is registered before the request is pushed, so it is already in place by the
		// time reply 0x4401 can be handled.
		NetWaiting.startWait((short) 0x4400, (short) 0x4401);
		Packet p = Packet.creatSendPacket((short) 0x4400);
		GameApp.Instance().getNetThread().pushPacket(p);
		// Clears the reward text and both record labels, and empties battle_record_list, so data
		// from an earlier opening is not shown again.
		initRecords();
		super.onOpened();
	}
	@Override
	protected void onClosed()
	{
		releaseImage();
		
		super.onClosed();
	}
	
	/**
	 * Every ImgUi id loaded here is freed by the same id in releaseImage, so the two lists must be
	 * kept in step. Podium index 1 (the centre) uses image 1612 and sword frames 1627 to 1634,
	 * while podiums 0 and 2 share image 1611 and frames 1619 to 1626.
	 */
	private void loadImage()
	{
		c_mid_c1.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1610)));
		c_mid_c2.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1608)));
		c_mid_c3.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1609)));
		helpButton.setButtonSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1613)), new ImageSkin(ResManager.loadBitmap_ImgUi(1613)), null);
		
		for(int i=0;i<3;i++)
		{
			// Index 1 is the centre, first-place podium and is the only one given the other
			// background image.
			top3Plan[i].skin = new ImageSkin(ResManager.loadBitmap_ImgUi(i == 1 ? 1612 : 1611));
			top3Plan[i].skin.setAlign(HAlign.Center, VAlign.Center);
			top3Plan[i].setSkin(top3Plan[i].skin);
		}
		
		// With i running from 0 to 7, the side podiums get ids 1619 to 1626; the same ImageSkin
		// ids are loaded twice, once for each side sword.
		int id = 1619;
		for(int i=0;i<8;i++)
		{
			top3Plan[0].c_sword.swordImages[i] = new ImageSkin(ResManager.loadBitmap_ImgUi(id+i));
			top3Plan[2].c_sword.swordImages[i] = new ImageSkin(ResManager.loadBitmap_ImgUi(id+i));
		}
		id = 1627;
		for(int i=0;i<8;i++)
		{
			top3Plan[1].c_sword.swordImages[i] = new ImageSkin(ResManager.loadBitmap_ImgUi(id+i));
		}
	}
	/**
	 * Frees every id that loadImage loaded and drops the drawables held by the header components,
	 * the podium skins and the sword frame arrays; once a frame slot is null, SwordAnim.onPaint
	 * draws nothing.
	 */
	private void releaseImage()
	{
		ResManager.freeUiImg(1610);
		ResManager.freeUiImg(1608);
		ResManager.freeUiImg(1609);
		c_mid_c1.setSkin(null);
		c_mid_c2.setSkin(null);
		c_mid_c3.setSkin(null);
		
		ResManager.freeUiImg(1613);
		helpButton.setSkin(null);
		
		ResManager.freeUiImg(1611);
		ResManager.freeUiImg(1612);
		for(Top3Plan p:top3Plan)
		{
			p.skin = null;
		}
		int id = 1619;
		for(int i=0;i<8;i++)
		{
			ResManager.freeUiImg(id+i);
			top3Plan[0].c_sword.swordImages[i] = null;
			top3Plan[2].c_sword.swordImages[i] = null;
		}
		id = 1627;
		for(int i=0;i<8;i++)
		{
			ResManager.freeUiImg(id+i);
			top3Plan[1].c_sword.swordImages[i] = null;
		}
		
	}


	/**
	 * Builds the left column as two skinned panels. The top panel holds a title, the current-rank
	 * and best-rank labels, a reward caption and the reward RichText; the bottom panel holds the
	 * list of three top-reward rows. All of the data labels start empty and are filled from
	 * LadderInfo.
	 */
	private void initContLeft()
	{
		Container con_l_1 = new Container();
		con_l_1.setFillParentWidth(true);
		con_l_1.setFillParentHeight(40);
		con_l_1.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		con_l_1.setLayoutManager(LMStack.vertical);
		cont_left.addChild(con_l_1);
		Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_1_text),0xffecd316,20);
		l1.setStrokeColor(0xff110000);
		l1.setFillParentWidth(true);
		l1.setHeight(40);
		l1.setContentHAlign(HAlign.Center);
		l1.setContentVAlign(VAlign.Center);
		con_l_1.addChild(l1);
		lb_my_rank_lv = new Label("",0xffffffff,18);
		lb_my_rank_lv.setFillParentWidth(true);
		lb_my_rank_lv.setHeight(30);
		lb_my_rank_lv.setContentHAlign(HAlign.Center);
		lb_my_rank_lv.setContentVAlign(VAlign.Center);
		con_l_1.addChild(lb_my_rank_lv);
		
		lb_my_rank_lv_history = new Label("",0xffffffff,18);
		lb_my_rank_lv_history.setFillParentWidth(true);
		lb_my_rank_lv_history.setHeight(30);
		lb_my_rank_lv_history.setContentHAlign(HAlign.Center);
		lb_my_rank_lv_history.setContentVAlign(VAlign.Center);
		con_l_1.addChild(lb_my_rank_lv_history);
		
		Label l2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_reward_v),0xffffda9c,18);
		l2.setFillParentWidth(true);
		l2.setHeight(30);
		l2.setContentHAlign(HAlign.Center);
		l2.setContentVAlign(VAlign.Center);
		con_l_1.addChild(l2);
		
		// The reward RichText sits inside a ListBox 50 high and clips to its content height, so
		// its height follows the text while the box height stays fixed.
		ListBox lb_text = new ListBox();
		lb_text.setFillParentWidth(true);
		lb_text.setHeight(50);
		lb_text.setPadding(5, 0, 5, 0);
		con_l_1.addChild(lb_text);
		rt_my_rank_reward = new RichText("",0xffffda9c,18);
		rt_my_rank_reward.setFillParentWidth(true);
		rt_my_rank_reward.setClipToContentHeight(true);
		lb_text.addItem(rt_my_rank_reward);
		
		Container con_l_2 = new Container();
		con_l_2.setFillParentWidth(true);
		con_l_2.setFillParentHeight(70);
		con_l_2.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		con_l_2.setLayoutManager(LMStack.vertical_lastFilled);
		con_l_2.setPadding(5, 0, 5, 5);
		con_l_2.setMargin(0, 5, 0, 0);
		cont_left.addChild(con_l_2);
		
		Label l3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_2_text),0xfffecc00,20);
		l3.setStrokeColor(0xff110000);
		l3.setFillParentWidth(true);
		l3.setHeight(40);
		l3.setContentHAlign(HAlign.Center);
		l3.setContentVAlign(VAlign.Center);
		con_l_2.addChild(l3);
		
		lb_left_reward = new ListBox();
		lb_left_reward.setFillParentWidth(true);
		lb_left_reward.setFillParentHeight(96);
		lb_left_reward.setMargin(0, 0, 0, 5);
		con_l_2.addChild(lb_left_reward);
		
		// Creates the three rows that updateTopAward later reads back by child index 0 to 2.
		setRewardList();
	}
	
	/**
	 * Clears the list and adds exactly three blank RewardPlan rows. updateTopAward casts children
	 * 0 to 2 to RewardPlan, so this list must hold only RewardPlan items.
	 */
	private void setRewardList()
	{
		lb_left_reward.clearChild();
		for(int i=0;i<3;i++)
		{
			RewardPlan p = new RewardPlan();
			lb_left_reward.addItem(p);
		}
	}
	
	/**
	 * One row of the top-reward list: a centred rank title over a description RichText 215 wide.
	 * STR_RANK_NAME has three entries, so setRankName accepts only index 0 to 2; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	class RewardPlan extends Container
	{
		private Label l_rank_name;
		/**
		 * The strings are resolved from resources each time a row is constructed, not once per
		 * class.
		 */
		String STR_RANK_NAME[] = {
				GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_8_text),
				GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_9_text),
				GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_10_text)
		};
		private RichText rt_rank_desc;
		public RewardPlan()
		{
			super();
			this.setFillParentWidth(true);
			this.setHeight(100);
			this.setLayoutManager(LMStack.vertical);
			l_rank_name = new Label("", 0xfff9cd86, 18);
			l_rank_name.setFillParentWidth(true);
			l_rank_name.setHeight(30);
			l_rank_name.setContentHAlign(HAlign.Center);
			l_rank_name.setContentVAlign(VAlign.Center);
			this.addChild(l_rank_name);
			
			rt_rank_desc = new RichText("", 0xffffffff,18);
			rt_rank_desc.setWidth(215);
			rt_rank_desc.setClipToContentHeight(true);
			this.addChild(rt_rank_desc);
		}
		public void setRankName(int index)
		{
			l_rank_name.setText(STR_RANK_NAME[index]);
		}
		public void setRankDesc(String strdesc)
		{
			rt_rank_desc.setText(strdesc);
		}
	}
	
	/**
	 * Builds the middle column: a header row of three image components (their skins are set in
	 * loadImage), the first-stage time label, a row of three podiums, and two rows that each pair
	 * a text with a button whose action depends on a stage state.
	 */
	private void initContMid()
	{
		Container con_m = new Container();
		con_m.setFillParent(100,80);
		con_m.setLayoutManager(LMFlow.TopToBottom);
		cont_mid.addChild(con_m);
		
		Container con_m_1 = new Container();
		con_m_1.setFillParentWidth(true);
		con_m_1.setHeight(60);
		con_m_1.setLayoutManager(LMFlow.LeftToRight_HCenter);
		con_m.addChild(con_m_1);
		c_mid_c1 = new Component();
		c_mid_c1.setSize(58, 16);
		c_mid_c1.setMargin(0, 30, 0, 0);
		con_m_1.addChild(c_mid_c1);
		c_mid_c2 = new Component();
		c_mid_c2.setSize(157, 46);
		c_mid_c2.setVAlign(VAlign.Center);
		c_mid_c2.setMargin(5, 0, 5, 0);
		con_m_1.addChild(c_mid_c2);
		c_mid_c3 = new Component();
		c_mid_c3.setMargin(0, 30, 0, 0);
		c_mid_c3.setSize(58, 16);
		con_m_1.addChild(c_mid_c3);
		
		lb_first_time = new Label("",0xffe9c801,20);
		lb_first_time.setStrokeColor(0xff110000);
		lb_first_time.setFillParentWidth(true);
		lb_first_time.setHeight(40);
		lb_first_time.setContentHAlign(HAlign.Center);
		lb_first_time.setContentVAlign(VAlign.Center);
		con_m.addChild(lb_first_time);
		
		Container con_m_2 = new Container();
		con_m_2.setFillParentWidth(true);
		con_m_2.setHeight(280);
		con_m_2.setLayoutManager(LMFlow.LeftToRight_HCenter);
		con_m.addChild(con_m_2);
		// The podiums are added in index order 0, 1, 2, which Top3Plan labels No.2, No.1 and No.3,
		// so first place sits in the middle; updateTop3Actor maps server slots to match.
		for(int i=0;i<3;i++)
		{
			top3Plan[i] = new Top3Plan(i);
			con_m_2.addChild(top3Plan[i]);
		}
		
		Container con_m_3 = new Container();
		con_m_3.setFillParentWidth(true);
		con_m_3.setHeight(50);
		con_m_3.setLayoutManager(LMFlow.LeftToRight_HCenter);
		con_m.addChild(con_m_3);
		
		Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_3_text),0xff7cff00,20);
		l1.setClipToContentWidth(true);
		l1.setFillParentHeight(true);
		l1.setStrokeColor(0xff0c0526);
		con_m_3.addChild(l1);
		
		// This click action is only the starting one; updateFirstStageState replaces it or removes
		// it depending on the stage state.
		btn_watch_freeC_rank = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text),0xfff8c222,18);
		btn_watch_freeC_rank.setSize(80, 36);
		btn_watch_freeC_rank.setMargin(10, 0, 0, 0);
		btn_watch_freeC_rank.setVAlign(VAlign.Center);
		btn_watch_freeC_rank.setOnTouchClickAction(watchFreeCRankAction);
		con_m_3.addChild(btn_watch_freeC_rank);
		
		Container con_m_4 = new Container();
		con_m_4.setFillParentWidth(true);
		con_m_4.setHeight(50);
		con_m_4.setLayoutManager(LMFlow.LeftToRight_HCenter);
		con_m.addChild(con_m_4);
		
		lb_16_rank_text = new Label("",0xff7cff00,20);
		lb_16_rank_text.setClipToContentWidth(true);
		lb_16_rank_text.setFillParentHeight(true);
		lb_16_rank_text.setStrokeColor(0xff0c0526);
		con_m_4.addChild(lb_16_rank_text);
		
		// Its action and the text beside it are replaced by updateSecondStageState when the second
		// stage state arrives.
		btn_watch_16_rank = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text),0xfff8c222,18);
		btn_watch_16_rank.setSize(80, 36);
		btn_watch_16_rank.setMargin(10, 0, 0, 0);
		btn_watch_16_rank.setVAlign(VAlign.Center);
		btn_watch_16_rank.setOnTouchClickAction(watchCrossServerAction);
		con_m_4.addChild(btn_watch_16_rank);
	}
	/**
	 * Closes this window before opening CrossServerFightView with argument true, and consumes the
	 * touch event.
	 */
	private IAction watchCrossServerAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			close();
			CrossServerFightView.instance.open(true);
			context.consume();
		}
	};
	private Container cont_left;
	private Container cont_mid;
	private  Component c_mid_c1;
	private Component c_mid_c2;
	private Component c_mid_c3;
	private Label lb_my_rank_lv;
	private Label lb_my_rank_lv_history;
	private RichText rt_my_rank_reward;
	ListBox lb_left_reward;
	RichText rt_my_csf_info;
	Label lb_first_time;
	private ArrayList<GameActor> list_top10 = new ArrayList<GameActor>();
	/**
	 * Display order, not rank order: slot 1 is the centre, first-place podium and slots 0 and 2
	 * are second and third place.
	 */
	Top3Plan top3Plan[] = new Top3Plan[3];
	Button btn_watch_freeC_rank;
	Label lb_16_rank_text;
	Button btn_watch_16_rank;
	/**
	 * One podium column. The sword animation is added first, then a vertical stack of the rank
	 * caption, the player name and a head icon. Index 1 is wider (40 rather than 30), uses text
	 * size 20 rather than 18, a 65 rather than 50 icon, and sword type 1.
	 */
	class Top3Plan extends Container
	{
		private Label lb_name;
		private Label lb_role_icon;
		ImageSkin skin;
		int idx;
		SwordAnim c_sword;
		public Top3Plan(int idx)
		{
			super();
			this.idx = idx;
			if(idx == 1)
			this.setFillParentWidth(40);
			else
			this.setFillParentWidth(30);
			this.setFillParentHeight(true);
			
			// Sword type 1 is used only for the centre podium; both side podiums get type 0.
			c_sword = new SwordAnim(idx == 1 ? 1 : 0);
			c_sword.setFillParentWidth(true);
			c_sword.setClipToContentHeight(true);
			c_sword.setMargin(0, (idx == 1 ? 198 : 180), 0, 0);
			c_sword.setHAlign(HAlign.Center);
			this.addChild(c_sword);
			
			Container con = new Container();
			con.setFillParent(true);
			con.setLayoutManager(LMStack.vertical);
			this.addChild(con);
			
			lb_name = new Label();
			Label l = new Label();
			// Only idx 0 to 2 are handled; any other idx leaves the caption empty and the name at
			// its default text size.
			switch(idx)
			{
			case 0:
				l.setText("No.2");
				l.setTextSize(18);
				l.setTextColor(0xff0ddcca);
				l.setMargin(0, 75, 0, 0);
				lb_name.setTextSize(18);
				break;
			case 1:
				l.setText("No.1");
				l.setTextSize(20);
				l.setTextColor(0xfffdd504);
				l.setMargin(0, 50, 0, 0);
				lb_name.setTextSize(20);
				break;
			case 2:
				l.setText("No.3");
				l.setTextSize(18);
				l.setTextColor(0xff0ddcca);
				l.setMargin(0, 75, 0, 0);
				lb_name.setTextSize(18);
				break;
			}
			l.setStrokeColor(0xff1e0c1a);
			l.setHAlign(HAlign.Center);
			con.addChild(l);
			
			lb_name.setText("");
			lb_name.setTextColor(0xff8bfd08);
			lb_name.setStrokeColor(0xff1e0c1a);
			lb_name.setHAlign(HAlign.Center);
			con.addChild(lb_name);
			lb_role_icon = new Label();
			// The icon is 50 by 50 on the side podiums and 65 by 65 in the centre.
			lb_role_icon.setSize((idx == 0 || idx == 2) ? 50 : 65, (idx == 0 || idx == 2) ? 50 : 65);
			lb_role_icon.setHAlign(HAlign.Center);
			lb_role_icon.setContentHAlign(HAlign.Center);
			lb_role_icon.setContentVAlign(VAlign.Center);
			con.addChild(lb_role_icon);
		}
		
		public void setName(String name)
		{
			lb_name.setText(name);
		}
		
		/**
		 * The icon comes from GameActorDelegatge.getHead for the given actor and replaces whatever
		 * the label held before.
		 */
		public void setIcon(GameActor role)
		{
			lb_role_icon.setContent(GameActorDelegatge.getHead(role));
		}
	}
	
	/**
	 * An eight-frame loop drawn from swordImages. loadImage fills the frames and releaseImage
	 * nulls them, so the component paints nothing between a close and the next open.
	 */
	class SwordAnim extends Component
	{
		Drawable swordImages[] = new Drawable[8];
		int type;//0侧面1正面
		public SwordAnim(int type)
		{
			super();
			this.type = type;
			// Masking the clock with 3 gives a starting frame of 0 to 3, so podiums built at
			// different milliseconds start on different frames.
			iFrame = (int) (System.currentTimeMillis()&3);
			if(iFrame<0 || iFrame >= 8)
				iFrame = 0;
		}
		int iFrame = 0;
		@Override
		protected void onPaint(Canvas canvas)
		{
			if(swordImages[iFrame] != null)
			{
				swordImages[iFrame].onDraw(canvas, this);
				// The frame advances only on paints that fall on an even millisecond and wraps
				// from 7 back to 0, so the speed follows the repaint rate rather than a fixed
				// clock.
				if((System.currentTimeMillis()&1) == 0)
				{
					iFrame++;
					if(iFrame >= 8)
						iFrame = 0;
				}
				// The base paint runs only when the current frame exists.
				super.onPaint(canvas);
			}
		}
	}

	private Container cont_right;
	Label lb_challenge_cd_text;
	Countdown cd_challenge_time;
	ListBox lb_role5;
	Label lb_battle_result_1;
	Label lb_battle_result_2;
	/**
	 * Builds the right column. The exit and help buttons are placed directly in the column; a
	 * skinned panel then stacks a title, a cooldown row (prompt text, countdown, closing bracket),
	 * a caption, a three-part header, the opponent list, a page button, a records caption and two
	 * clickable record labels.
	 */
	private void initContRight()
	{
		Container con_r = new Container();
		con_r.setFillParentWidth(true);
		con_r.setFillParentHeight(95);
		con_r.setLayoutManager(LMStack.vertical);
		con_r.setMargin(0, 20, 5, 5);
		con_r.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont_right.addChild(con_r);
		
		
		Button exitButton = new Button();
		exitButton.setSize(48, 48);
		exitButton.setHAlign(HAlign.Right);
		exitButton.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal), XmlSkin.load(R.drawable.close_btn_press), null);
		exitButton.setOnTouchClickAction(new IAction()
		{
			@Override
			public void execute(Event context)
			{
				// Equivalent to close() here, since this window is the single instance.
				instance.close();
				context.consume();
			}
		});
		cont_right.addChild(exitButton);
		
		helpButton = new Button();
		helpButton.setSize(46, 46);
		helpButton.setHAlign(HAlign.Right);
		// The right margin of 53 places the help button just left of the 48-wide exit button, as
		// both align right.
		helpButton.setMargin(0, 0, 53, 0);
		helpButton.setOnTouchClickAction(helpAction);
		cont_right.addChild(helpButton);
		
		Label lb1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_4_text),0xffffd810,20);
		lb1.setFillParentWidth(true);
		lb1.setHeight(40);
		lb1.setMargin(0, 20, 0, 0);
		lb1.setContentHAlign(HAlign.Center);
		lb1.setContentVAlign(VAlign.Center);
		lb1.setStrokeColor(0xff110000);
		con_r.addChild(lb1);
		
		Container con_1 = new Container();
		con_1.setFillParentWidth(true);
		con_1.setHeight(30);
		con_1.setLayoutManager(LMFlow.LeftToRight_HCenter);
		con_r.addChild(con_1);
		
		lb_challenge_cd_text = new Label(" ",0xff4eb619,18);
		lb_challenge_cd_text.setClipToContentWidth(true);
		lb_challenge_cd_text.setFillParentHeight(true);
		lb_challenge_cd_text.setVAlign(VAlign.Center);
		con_1.addChild(lb_challenge_cd_text);
		cd_challenge_time = new Countdown();
		cd_challenge_time.setWidth(72);
		cd_challenge_time.setFillParentHeight(true);
		cd_challenge_time.setContentHAlign(HAlign.Center);
		cd_challenge_time.setTextColor(0xff4eb619);
		cd_challenge_time.setTextSize(18);
		cd_challenge_time.setVAlign(VAlign.Center);
		// The countdown starts at zero; when a running cooldown finishes, challengeCDEndAction
		// hides it and rewrites the prompt.
		cd_challenge_time.resetEndDelayTime(0);
		cd_challenge_time.setOnTimeEndAction(challengeCDEndAction);
		con_1.addChild(cd_challenge_time);
		Label lb3 = new Label("）",0xff4eb619,18);
		lb3.setWidth(18);
		lb3.setFillParentHeight(true);
		lb3.setVAlign(VAlign.Center);
		con_1.addChild(lb3);
		
		Label lb4 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_5_text),0xffa3a2a0,18);
		lb4.setFillParentWidth(true);
		lb4.setHeight(30);
		lb4.setContentHAlign(HAlign.Center);
		lb4.setContentVAlign(VAlign.Center);
		lb4.setStrokeColor(0xff060000);
		con_r.addChild(lb4);
		
		Container con_r_m = new Container();
		con_r_m.setFillParentWidth(true);
		con_r_m.setHeight(30);
		con_r_m.setLayoutManager(LMFlow.LeftToRight);
		con_r.addChild(con_r_m);
		String str_t[] = {
				GameApp.Instance().getXmlString(R.string.wxol_rank_text),
				GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_6_text),
				GameApp.Instance().getXmlString(R.string.wxol_skill_4_text)
		};
		for(int i=0;i<3;i++)
		{
			Label lb = new Label(str_t[i],0xfffbdc00,18);
			// The 30/40/30 widths match RoleList5Plan's rank, name and level columns so the
			// headings line up with the rows.
			lb.setFillParentWidth(i == 1 ? 40 : 30);
			lb.setFillParentHeight(true);
			lb.setContentHAlign(HAlign.Center);
			lb.setContentVAlign(VAlign.Center);
			con_r_m.addChild(lb);
		}
		
		lb_role5 = new ListBox();
		lb_role5.setFillParentWidth(true);
		lb_role5.setHeight(150);
		lb_role5.setLayoutManager(LMStack.vertical);
		con_r.addChild(lb_role5);
		
		setRole5List();
		
		Button btn_pre_page = new Button(GameApp.Instance().getXmlString(R.string.wxol_guildlist_4_text),0xfff3cf00,18);
		btn_pre_page.setButtonSkin(XmlSkin.load(R.drawable.btn4_normal), XmlSkin.load(R.drawable.btn4_pressed), XmlSkin.load(R.drawable.btn4_invalid));
		btn_pre_page.setSize(100, 36);
		btn_pre_page.setHAlign(HAlign.Center);
		// Sends request 0x4405 and waits for 0x4406, whose LadderInfo reply goes through the same
		// netAction path as the opening data.
		btn_pre_page.setOnTouchClickAction(freeCompRolePrePageAction);
		con_r.addChild(btn_pre_page);
		
		Label lb5 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_7_text),0xfff0c700,20);
		lb5.setFillParentWidth(true);
		lb5.setHeight(40);
		lb5.setStrokeColor(0xff110000);
		lb5.setContentHAlign(HAlign.Center);
		lb5.setContentVAlign(VAlign.Center);
		con_r.addChild(lb5);
		
		lb_battle_result_1 = new Label("",0xff00ff00,18);
		lb_battle_result_1.setFillParentWidth(true);
		lb_battle_result_1.setHeight(30);
		lb_battle_result_1.setMargin(10, 5, 0, 0);
		lb_battle_result_1.setUnderLine(true);
		con_r.addChild(lb_battle_result_1);
		
		lb_battle_result_2 = new Label("",0xffff0000,18);
		lb_battle_result_2.setFillParentWidth(true);
		lb_battle_result_2.setHeight(30);
		lb_battle_result_2.setMargin(10, 5, 0, 0);
		lb_battle_result_2.setUnderLine(true);
		con_r.addChild(lb_battle_result_2);
		
	}
	
	private void setRole5List()
	{
	}
	
	
	/**
	 * Replaces the contents of list_top10 with the array's elements in order; a null array throws
	 * NullPointerException in the for-each.
	 */
	private void setTop10RankList(GameActor a[])
	{
		list_top10.clear();
		for(GameActor ga:a)
		{
			list_top10.add(ga);
		}
	}
	
	Button helpButton;
	private IAction helpAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			HelpView.instance.open();
			context.consume();
		}
	};
	

	Countdown cd_CSF_end_time;
	
	private LadderInfo lad_inf;
	/**
	 * The event is cast to NetPacket because this action is only registered for net receive
	 * opcodes. Each ladder reply replaces lad_inf with a new LadderInfo, so a field missing from
	 * that packet reports has*() false, and updateLadInf leaves that field's widgets showing their
	 * previous values.
	 */
	private IAction netAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			NetPacket np = (NetPacket) context;
			Packet pk = np.packet;
			switch (pk.getOpCode())
			{
			case 0x4401:
			case 0x4404:
			case 0x4406:
				lad_inf = null;
				lad_inf = new LadderInfo();
				pk.get(lad_inf);
				updateLadInf();
				break;
			case 0x4403:
				// A 0x4403 reply does not touch lad_inf; only its battle result string is used.
				LadderNodeDetails ln = new LadderNodeDetails();
				pk.get(ln);
				updateBattleRecord(ln);
				break;
			}
		}
	};
	
	/**
	 * Opens Top10View and consumes the touch; updateFirstStageState attaches or detaches this
	 * action.
	 */
	private IAction watchFreeCRankAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			Top10View.instance.open();
			context.consume();
		}
	};
	
	private IAction freeCompRolePrePageAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			NetWaiting.startWait((short) 0x4405, (short) 0x4406);
			Packet p = Packet.creatSendPacket((short) 0x4405);
			GameApp.Instance().getNetThread().pushPacket(p);
		}
	};
	
	/**
	 * Applies each sub-field only when present. Each reward currency becomes white name text, then
	 * "+" and the value in green, then a space; for example, a currency of type t and value 500
	 * yields "@{#FFFFFFFF}" + CURRENCY[t] + "+@{#FF00FF00}500 ". A cooldown of zero or less resets
	 * the countdown to zero without changing the prompt text, while a positive one starts the
	 * countdown and sets the prompt.
	 */
	private void updateMyLadInf()
	{
		MyLadderInfo my_lad_inf = lad_inf.getMyinfo();
		if(my_lad_inf != null)
		{
			if(my_lad_inf.hasCurRank())
				lb_my_rank_lv.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_11_text)+my_lad_inf.getCurRank());
			if(my_lad_inf.hasTopRank())
				lb_my_rank_lv_history.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_12_text)+my_lad_inf.getTopRank());
			if(my_lad_inf.hasAward())
			{
				StringBuffer sb = new StringBuffer();
				
				 // A null award array leaves the buffer empty, so the reward text is cleared
				 // rather than kept.
				 Currency[] currencys= my_lad_inf.getAward();
				 if(currencys != null)
					 for(Currency c:currencys)
					 {
						 sb.append("@{#FFFFFFFF}").append(ItemTools.CURRENCY[c.getType()]);
						 sb.append("+@{#FF00FF00}").append(c.getValue()).append(' ');
					 }
				 
				 rt_my_rank_reward.setText(sb.toString());
			}
			if(my_lad_inf.hasBattleCD())
			{
				cd_challenge_time.setVisible(true);
				if(my_lad_inf.getBattleCD() <= 0)
				{
					cd_challenge_time.resetEndDelayTime(0);
				}
				else
				{
					cd_challenge_time.resetEndDelayTime(my_lad_inf.getBattleCD());
					lb_challenge_cd_text.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_13_text));
				}
			}
				
		}
	}
	
	/**
	 * Requires the award array to have at least three entries when present; a shorter one throws
	 * on index access. Each row gets its rank title and the matching description.
	 */
	private void updateTopAward()
	{
		String[] str_top_award = lad_inf.getTopAward();
		if(str_top_award != null)
		{
			for(int i=0;i<3;i++)
			{
				// The cast relies on setRewardList having filled the list with RewardPlan rows
				// only.
				RewardPlan plan = (RewardPlan) lb_left_reward.getChild(i);
				if(plan != null)
				{
					plan.setRankName(i);
					plan.setRankDesc(str_top_award[i]);
				}
			}
		}
	}
	
	private void updateFirstStageTime()
	{
		lb_first_time.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_14_text)+lad_inf.getFirstStageTime());
	}
	
	/**
	 * Server slot 0 (first place) goes to the centre podium top3Plan[1], slot 1 to the left podium
	 * and slot 2 to the right. An absent or null slot leaves that podium's earlier name and icon
	 * in place.
	 */
	private void updateTop3Actor()
	{
		GameActor top3_actor[]  = lad_inf.getTop3Actor();
		if(top3_actor != null)
		{
			if(top3_actor.length >= 1 && top3_actor[0] != null)
			{
				top3Plan[1].setName(top3_actor[0].getName());
				top3Plan[1].setIcon(top3_actor[0]);
			}
			if(top3_actor.length >= 2 && top3_actor[1] != null)
			{
				top3Plan[0].setName(top3_actor[1].getName());
				top3Plan[0].setIcon(top3_actor[1]);
			}
			if(top3_actor.length >= 3 && top3_actor[2] != null)
			{
				top3Plan[2].setName(top3_actor[2].getName());
				top3Plan[2].setIcon(top3_actor[2]);
			}
		}
	}
	
	/**
	 * State 2 enables the button and restores its action, while states 0 and 1 disable it and
	 * remove the action; any other value leaves the button as it was.
	 */
	private void updateFirstStageState()
	{
		int istate = lad_inf.getFirstStageState();
		if(istate == 0)
		{
			btn_watch_freeC_rank.setCanUse(false);
			btn_watch_freeC_rank.setOnTouchClickAction(null);
		}
		else if(istate == 1)
		{
			btn_watch_freeC_rank.setCanUse(false);
			btn_watch_freeC_rank.setOnTouchClickAction(null);
		}
		else if(istate == 2)
		{
			btn_watch_freeC_rank.setCanUse(true);
			btn_watch_freeC_rank.setOnTouchClickAction(watchFreeCRankAction);
		}
	}
	/**
	 * State 0 disables the button and removes its action, while states 1 and 2 enable it with
	 * different prompt texts; any other value leaves the row unchanged.
	 */
	private void updateSecondStageState()
	{
		int istate = lad_inf.getSecondStageState();
		if(istate == 0)
		{
			btn_watch_16_rank.setCanUse(false);
			lb_16_rank_text.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_15_text));
			btn_watch_16_rank.setOnTouchClickAction(null);
		}
		else if(istate == 1)
		{
			btn_watch_16_rank.setCanUse(true);
			lb_16_rank_text.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_16_text));
			btn_watch_16_rank.setOnTouchClickAction(watchCrossServerAction);
		}
		else if(istate == 2)
		{
			btn_watch_16_rank.setCanUse(true);
			lb_16_rank_text.setText(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_17_text));
			btn_watch_16_rank.setOnTouchClickAction(watchCrossServerAction);
		}
	}
	
	/**
	 * The opponent list is cleared even when the array is null, then rebuilt with one row per
	 * actor; each row's position i is passed on to the challenge action.
	 */
	private void updateOppenents()
	{
		GameActor actors[] = lad_inf.getOppenents();
		lb_role5.clearChild();
		if(actors != null)
		{
			for(int i=0;i<actors.length;i++)
			{
				RoleList5Plan role = new RoleList5Plan();
				lb_role5.addItem(role);
				role.setRole(actors[i], i);
			}
		}
	}
	
	private void initRecords()
	{
		rt_my_rank_reward.setText("");
		battle_record_list.clear();
		lb_battle_result_1.setText("");
		lb_battle_result_2.setText("");
		lb_battle_result_1.setOnTouchClickAction(null);
		lb_battle_result_2.setOnTouchClickAction(null);
	}
	
	/**
	 * Holds at most two records across packets. Two or more records in a packet replace the list
	 * with the first two; a single record is appended, dropping the oldest when two are already
	 * held; an empty array clears it. For example, [A, B] followed by a packet holding only C
	 * becomes [B, C].
	 */
	ArrayList<BattleRecord> battle_record_list = new ArrayList<BattleRecord>();
	private void updateRecords()
	{
		BattleRecord[] br = lad_inf.getRecords();
		if(br != null)
		{
			if(br.length>1)
			{
				battle_record_list.clear();
				battle_record_list.add(br[0]);
				battle_record_list.add(br[1]);
			}
			else if(br.length == 1)
			{
				if(battle_record_list.size() == 2)
					battle_record_list.remove(0);
				battle_record_list.add(br[0]);
			}
			else
			{
				battle_record_list.clear();
			}
			// Both labels are reset first, so a slot with no record ends up blank and not
			// clickable.
			lb_battle_result_1.setText("");
			lb_battle_result_2.setText("");
			lb_battle_result_1.setOnTouchClickAction(null);
			lb_battle_result_2.setOnTouchClickAction(null);
			for(int i = 0;i<battle_record_list.size();i++)
			{
				// Entry 0 is shown in lb_battle_result_2 and entry 1 in lb_battle_result_1, so
				// with single-record packets the newer record appears in the upper label.
				if(i == 0)
				{
					String str = getBattaleRecordString(battle_record_list.get(i));
					// An empty string (from a null record, or one missing its challenger or
					// opponent) leaves the label blank and skips attaching a watch action.
					if(str.length() == 0)
						continue;
					int color;
					// The first character is the marker: 'w' gives green and anything else gives
					// red; the marker is stripped before display and before being handed to the
					// watch action.
					if(str.substring(0, 1).equals("w"))
					{
						color = 0xff00ff00;
					}
					else
					{
						color = 0xffff0000;
					}
					lb_battle_result_2.setText(str.substring(1));
					lb_battle_result_2.setTextColor(color);
					lb_battle_result_2.setOnTouchClickAction(new WatchBattleAction(battle_record_list.get(i),str.substring(1)));
				}
				else
				{
					String str = getBattaleRecordString(battle_record_list.get(i));
					if(str.length() == 0)
						continue;
					int color;
					if(str.substring(0, 1).equals("w"))
					{
						color = 0xff00ff00;
					}
					else
					{
						color = 0xffff0000;
					}
					lb_battle_result_1.setText(str.substring(1));
					lb_battle_result_1.setTextColor(color);
					lb_battle_result_1.setOnTouchClickAction(new WatchBattleAction(battle_record_list.get(i),str.substring(1)));
				}
			}
		}
	}
	
	// The returned text starts with a marker: 'w' for a win, 'f' for a loss
	private String getBattaleRecordString(BattleRecord battle)
	{
		// If the local account was the challenger, the result is read as given and the opponent is
		// named. Otherwise the player is taken to be the opponent, so the outcome is flipped and
		// the challenger is named; for example, a challenger win becomes "f" plus the loss text
		// plus the challenger's name.
		StringBuilder sb = new StringBuilder();
		String s;
		if(battle != null)
		{
			if(battle.getChallenger() != null && battle.getOpponent() != null &&battle.getChallenger().getActorID() == m_aa.getAccountID())
			{
				if(battle.getIsChallengerWin())
				{
					sb.append("w"+GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_18_text) + battle.getOpponent().getName());
				}
				else
				{
					sb.append("f"+GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_19_text) + battle.getOpponent().getName());
				}
			}
			else if(battle.getChallenger() != null && battle.getOpponent() != null)
			{
				if(battle.getIsChallengerWin())
				{
					sb.append("f"+GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_19_text) + battle.getChallenger().getName());
				}
				else
				{
					sb.append("w"+GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_18_text) + battle.getChallenger().getName());
				}
			}
			s = sb.toString();
		}
		else
			s = "";
		return s;
	}
	
	/**
	 * Replays a recorded battle. It acts only when the battle ID is positive: it hands the result
	 * text to BattleWnd first, waits for reply 0x6002, and sends 0x441A carrying the record with
	 * its field mask reset and then set to 0x08. The touch is consumed either way.
	 */
	private class WatchBattleAction implements IAction
	{
		private BattleRecord battle;
		String strResult;
		
		public WatchBattleAction(BattleRecord battle,String strResult)
		{
			this.battle = battle;
			this.strResult = strResult;
		}
		
		@Override
		public void execute(Event context)
		{
			if(battle != null && battle.getBattleId()>0)
			{
				BattleWnd.instance.setResultString(strResult);
				NetWaiting.startWait((short)0x441A, (short)0x6002);
				Packet p = Packet.creatSendPacket((short)0x441A);
				battle.maskReset();
				battle.maskField(0x08);
				p.put(battle);
				GameApp.Instance().getNetThread().pushPacket(p);
			}
			context.consume();
		}
		
	}
	
	/**
	 * The only caller of the per-field update methods, and it guards them with the null check,
	 * since each of them dereferences lad_inf without checking it. Each update runs only when its
	 * field is present in the packet.
	 */
	private void updateLadInf()
	{
		if(lad_inf != null)
		{
			if(lad_inf.hasMyinfo()){updateMyLadInf();}
			if(lad_inf.hasTopAward()){updateTopAward();}
			if(lad_inf.hasFirstStageTime()){updateFirstStageTime();}
			if(lad_inf.hasTop3Actor()){updateTop3Actor();}
			if(lad_inf.hasFirstStageState()){updateFirstStageState();}
			if(lad_inf.hasSecondStageState()){updateSecondStageState();}
			if(lad_inf.hasOppenents()){updateOppenents();}
			if(lad_inf.hasRecords()){updateRecords();}
		}
	}
	/**
	 * Only forwards the battle result text to BattleWnd; a reply without that field changes
	 * nothing.
	 */
	private void updateBattleRecord(LadderNodeDetails ln)
	{
		if(ln != null && ln.hasBattleResult())
		{
			BattleWnd.instance.setResultString(ln.getBattleResult());
		}
	}
	
	/**
	 * One opponent row, split 30/40/30 into the fate value, an underlined name that starts a
	 * challenge when touched, and the level.
	 */
	class RoleList5Plan extends Container
	{
		private Label lb_rank;
		private Label lb_name;
		private Label lb_lv;
		public RoleList5Plan()
		{
			super();
			this.setFillParentWidth(true);
			this.setHeight(30);
			this.setLayoutManager(LMFlow.LeftToRight);
			
			lb_rank = new Label("",0xff00dcda,18);
			lb_rank.setFillParentWidth(30);
			lb_rank.setFillParentHeight(true);
			lb_rank.setContentHAlign(HAlign.Center);
			lb_rank.setContentVAlign(VAlign.Center);
			this.addChild(lb_rank);
			
			lb_name = new Label("",0xff04eb00,18);
			lb_name.setUnderLine(true);
			lb_name.setFillParentWidth(40);
			lb_name.setFillParentHeight(true);
			lb_name.setContentHAlign(HAlign.Center);
			lb_name.setContentVAlign(VAlign.Center);
			this.addChild(lb_name);
			
			lb_lv = new Label("",0xffffffff,18);
			lb_lv.setFillParentWidth(30);
			lb_lv.setFillParentHeight(true);
			lb_lv.setContentHAlign(HAlign.Center);
			lb_lv.setContentVAlign(VAlign.Center);
			this.addChild(lb_lv);
		}
		
		public void setRole(GameActor role,int index)
		{
			// The fate value is read at display time; a later click on this row overwrites it on
			// the same actor object.
			lb_rank.setText(role.getFateValue()+"");
			lb_name.setText(role.getName());
			lb_lv.setText(role.getLevel()+"");
			lb_name.setOnTouchClickAction(new ChallengeRoleAction(role, index));
		}
		
	}
	
	/**
	 * Sends a challenge request 0x4402 with the row's actor. Before writing, it resets the actor's
	 * mask, stores the row index in its fate value and sets mask 0x8000000. Unlike the other
	 * requests here it starts no NetWaiting and does not consume the touch event.
	 */
	private class ChallengeRoleAction implements IAction
	{
		private GameActor actor;
		int index;
		
		public ChallengeRoleAction(GameActor actor, int index)
		{
			this.actor = actor;
			this.index = index;
		}

		@Override
		public void execute(Event context)
		{
			if(actor != null)
			{
				Packet p = Packet.creatSendPacket((short)0x4402);
				actor.maskReset();
				actor.setFateValue(index);
				actor.maskField(0x8000000);
				p.put(actor);
				GameApp.Instance().getNetThread().pushPacket(p);
			}
		}
	}
	
	/**
	 * Runs when a started cooldown reaches zero: it hides the countdown and shows the prompt
	 * followed by a fixed zero-time suffix in place of the number.
	 */
	private IAction challengeCDEndAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			cd_challenge_time.setVisible(false);
			lb_challenge_cd_text.setText(new StringBuilder(GameApp.Instance().getXmlString(R.string.wxol_csf_freeC_13_text)).append(" 0秒 ").toString());
		}
	};

}
