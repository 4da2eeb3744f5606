/*
 * Builds and runs the player's own guild window, with guild properties, a notice and
 * role-dependent buttons on the left and four tab pages on the right. onOpened requests the guild
 * by the account's group id, and the guild-info packet 12580 handled by netAction fills
 * myGuildInfo, loads the member and applicant tabs and calls refresh. Packet 12581 patches
 * myGuildInfo field by field, 12583 closes this and the other guild windows, and 8256 opens
 * another role's view. refresh reads the player's member type to rebuild the buttons, and each
 * button action either sends a packet or opens another guild window. One eagerly created static
 * instance is shared by the other guild windows.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.MessageWnd;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.guild.GuildInfo;
import data.guild.GuildInfoUpdate;
import data.guild.GuildList;
import data.guild.GuildMemberInfo;
import data.guild.MemberUpdate;

import game.data.delegate.AccountActorDelegate;
import game.ui.role.role.RoleView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * These static arrays and the eager instance below are built during class initialization, so
 * GameApp.Instance() must already serve XML strings when GuildView is first touched.
 */
public class GuildView extends GameModuleView
{
	// length
	public static final short HEIGHT = 90;
	public static final short WIDTH = 90;

	
	/**
	 * Captions for the tab heads, in the same order the pages are added in the constructor.
	 */
	private static final String TAB_NAMES[] =
	{
			GameApp.Instance().getXmlString(R.string.wxol_guild_member),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_3_text) };

	/**
	 * One caption per left-hand property row; props has the same length, and refresh fills
	 * props[0..5] with name, level, rank, member count, QQ number and experience.
	 */
	private static final String L_U_ITEMS[] =
	{
			GameApp.Instance().getXmlString(R.string.wxol_create_guild_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_4_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_5_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_6_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_7_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_8_text) };

	/**
	 * Indexed by refresh: 0 change master, 1 dismiss, 2 settings, 3 quit, 4 watch guilds, 5
	 * appoint, judged by the actions each button is given.
	 */
	private static final String BUTTON_NAMES[] =
	{ GameApp.Instance().getXmlString(R.string.wxol_guild_view_9_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_10_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_set_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_11_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_12_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_view_13_text) };

	/**
	 * The one instance.
	 */
	public static GuildView instance = new GuildView();

	/**
	 * Whether the guild list was opened from this view or not.
	 */
	private boolean isOpened = false;

	/**
	 * The information of my own guild.
	 */
	private GuildInfo myGuildInfo;

	/**
	 * Root row holding lCont on the left and rCont on the right.
	 */
	private Container cont;
	private Container lCont;
	private Container rCont;
	/**
	 * Button rows under the properties and under the notice; refresh clears and refills both for
	 * each role.
	 */
	private Container luButCont;
	private Container ldButCont;
	private RichText note;
	private TabView tabView;
	/**
	 * Value labels paired with the L_U_ITEMS captions, same index for the same property.
	 */
	private Label props[];
	private Label weekExp;

	public GuildView()
	{
		super();

		this.setFillParent(WIDTH, HEIGHT);
		this.setHAlign(HAlign.Center);
		this.setVAlign(VAlign.Center);
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_guild_view_14_text));

		this.cont = new Container();
		this.cont.setFillParent(true);
		this.cont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		this.addClientItem(this.cont);

		this.lCont = new Container();
		this.lCont.setFillParent(30, 100);
		this.lCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		this.cont.addChild(this.lCont);

		Container upCont = new Container();
		upCont.setFillParent(100, 50);
		upCont.setLayoutManager(LMFlow.TopToBottom);
		this.lCont.addChild(upCont);

		Container downCont = new Container();
		downCont.setFillParent(100, 45);
		downCont.setLayoutManager(LMFlow.TopToBottom);
		downCont.setMargin(0, 15, 0, 0);
		this.lCont.addChild(downCont);

// up
		this.props = new Label[L_U_ITEMS.length];
		// Each row is a caption label followed by its value label, so the caption at index i sits
		// beside props[i].
		for (int i = 0; i < L_U_ITEMS.length; ++i)
		{
			Container c = new Container();
			c.setFillParent(100, 12);
			c.setLayoutManager(LMFlow.LeftToRight);
			upCont.addChild(c);
			Label label = new Label(L_U_ITEMS[i]);
			label.setVAlign(VAlign.Center);
			label.setClipToContent(true);
			label.setTextSize(18);
			label.setTextColor(0xfff79578);
			label.setMargin(5, 0, 0, 0);

			c.addChild(label);
			this.props[i] = new Label();
			this.props[i].setClipToContent(true);
			this.props[i].setVAlign(VAlign.Center);
			this.props[i].setTextSize(18);
			this.props[i].setTextColor(0xffffffff);
			this.props[i].setMargin(10, 0, 0, 0);

			c.addChild(this.props[i]);
		}

		// week exp
		this.weekExp = new Label();
		this.weekExp.setFillParent(100, 12);
		this.weekExp.setTextSize(18);
		this.weekExp.setTextColor(0xff00ff00);
		this.weekExp.setMargin(5, 0, 0, 0);

		upCont.addChild(this.weekExp);

		this.luButCont = new Container();
		this.luButCont.setFillParent(100, 16);
		this.luButCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		upCont.addChild(this.luButCont);

		this.rCont = new Container();
		this.rCont.setFillParentHeight(true);
		this.rCont.setMargin(15, 0, 0, 0);
		this.rCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		// rCont is added last to a LastFilled flow, and its only child is the tab view built
		// below.
		this.cont.addChild(this.rCont);

// down
		Label l = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_view_15_text));
		l.setClipToContent(true);
		l.setTextSize(18);
		l.setTextColor(0xfff79578);
		l.setMargin(5, 0, 0, 0);
		downCont.addChild(l);

		this.note = new RichText("");
		this.note.setFillParent(100, 70);
		this.note.setTextColor(0xffffffff);
		this.note.setTextSize(18);
		downCont.addChild(this.note);

		this.ldButCont = new Container();
		this.ldButCont.setFillParent(100, 15);
		this.ldButCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		downCont.addChild(this.ldButCont);

// tab view
		this.tabView = new TabView();
		this.tabView.setStyle((byte) 0);
		this.tabView.setMargin(0, 0, 0, 0);
		this.tabView.setSkin(new TabView.TabSkin(0xff666158, 0xff111111, 1));
		this.tabView.setHeadSpace(26);
		this.tabView.setHeight(26);
		this.tabView.setFillParentWidth(true);
		// The select-changed handler only consumes the event; switching pages does not refresh
		// anything here.
		this.tabView.setSelectChangedAction(refreshTabAction);
		this.rCont.addChild(this.tabView);
		{
			Label labels[] = new Label[TAB_NAMES.length];
			for (int i = 0; i < TAB_NAMES.length; ++i)
			{
				labels[i] = new Label(TAB_NAMES[i]);
				labels[i].setFillParent(20, 100);
				labels[i].setTextColor(0xffffffff);
				labels[i].setTextSize(22);
				labels[i].setContentHAlign(HAlign.Center);
			}

			// Page order fixes the getBody indices used elsewhere: 0 GuildMembers, 2
			// GuildActivity, 3 GuildReview. The casts in setMyGuildInfo, netAction,
			// changeMasterAction and appointAction depend on it, and refresh shows or hides head
			// 3.
			this.tabView.addPage(labels[0], new GuildMembers());
			this.tabView.addPage(labels[1], new GuildNotes());
			this.tabView.addPage(labels[2], new GuildActivity());
			this.tabView.addPage(labels[3], new GuildReview());
		}

// bind event
		this.bindAction(NetPacket.creatMatchKey((short) 12580), netAction);
		this.bindAction(NetPacket.creatMatchKey((short) 12581), netAction);
// get a role property result
		this.bindAction(NetPacket.creatMatchKey((short) 8256), netAction);
// dismiss guild
		this.bindAction(NetPacket.creatMatchKey((short) 12583), netAction);
	}

	/**
	 * @return whether the guild list was opened from this view or not.
	 */
	public boolean isOpened()
	{
		return isOpened;
	}

	public void setOpened(boolean isOpened)
	{
		this.isOpened = isOpened;
	}

	/**
	 * @return the information of my own guild.
	 */
	public GuildInfo getMyGuildInfo()
	{
		return myGuildInfo;
	}

	public void onOpened()
	{
// get information from server
		Packet packet = Packet.creatSendPacket((short) 12579);
		GuildInfo info = new GuildInfo();
		// The group id is narrowed to short before sending, so an id outside the short range would
		// wrap. maskField(1) picks the field written, the same single-field mask quitAction and
		// dismissOkAction use with the id.
		info.setId((short) AccountActorDelegate.instance.mAccountActor().getGroupID());
		info.maskField(1);
		packet.put(info);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	public void setMyGuildInfo(GuildInfo myGuildInfo)
	{
		// A non-null value loads the same three tab bodies as packet 12580 but does not call
		// refresh, so the caller must do that for the buttons and labels. Null only clears the
		// field and leaves the tabs as they were.
		this.myGuildInfo = myGuildInfo;
		if (myGuildInfo != null)
		{
			GuildMembers gmembers = (GuildMembers) this.tabView.getBody(0);
			gmembers.setMembers(myGuildInfo.getMembers());

			GuildReview review = (GuildReview) this.tabView.getBody(3);
			review.setMembers(myGuildInfo.getApplyPlayer());

			GuildActivity activity = (GuildActivity) this.tabView.getBody(2);
			activity.refresh();
		}
	}

	public void onClosed()
	{
		super.onClosed();

// set the selected page to zero
		this.tabView.setSelectPage(0);
	}

	/**
	 * This method will find the profession of your role from the member info.
	 * 
	 * @return your member type in the guild.
	 */
	private byte getMyProf()
	{
		// Only called from refresh, after the null check on myGuildInfo. Scans members linearly
		// for the entry whose id equals the account id; a null array or no match falls through to
		// 3.
		GuildMemberInfo[] members = this.myGuildInfo.getMembers();

		if (members != null)
		{
			for (int i = 0; i < members.length; ++i)
			{
				if (members[i].getId() == AccountActorDelegate.instance.mAccountActor().getAccountID())
				{
					return members[i].getType();
				}
			}
		}

// default to a normal member.
		return 3;
	}

	/**
	 * Guild view refresh.
	 */
	public void refresh()
	{
		// Nothing is updated before guild info has arrived, so the window keeps its old contents
		// until then.
		if (this.myGuildInfo != null)
		{
			Button buts[];
			Label label;
			// Member type 1, 2 or 3 chooses the button set; any other value hits default, which
			// leaves the previous buttons and tab-head visibility unchanged because clearChild
			// runs only inside the cases.
			byte prof = getMyProf();
			switch (prof)
			{
// guild master
			case 1:
			{
				this.luButCont.clearChild();
				this.ldButCont.clearChild();

				// The master gets five buttons: change master, dismiss and appoint (60x30) in the
				// upper row, watch guilds and settings (80x30) in the lower row.
				buts = new Button[5];
				for (int i = 0; i < 3; ++i)
				{
					buts[i] = new Button();
					buts[i].setSize(60, 30);
					buts[i].setVAlign(VAlign.Bottom);
					buts[i].setMargin(10, 0, 0, 0);
					this.luButCont.addChild(buts[i]);
				}

				buts[0].setText(BUTTON_NAMES[0]);
				buts[1].setText(BUTTON_NAMES[1]);
				buts[2].setText(BUTTON_NAMES[5]);

				buts[0].setOnTouchClickAction(changeMasterAction);
				buts[1].setOnTouchClickAction(dismissAction);
				buts[2].setOnTouchClickAction(appointAction);

				for (int i = 3; i < 5; ++i)
				{
					buts[i] = new Button();
					buts[i].setSize(80, 30);
					buts[i].setVAlign(VAlign.Bottom);
					buts[i].setMargin(10, 0, 0, 0);
					this.ldButCont.addChild(buts[i]);
				}

				buts[3].setText(BUTTON_NAMES[4]);
				buts[4].setText(BUTTON_NAMES[2]);

				buts[3].setOnTouchClickAction(watchGuildsAction);
				buts[4].setOnTouchClickAction(setAction);

				// Head 3 is the review page; masters and sub masters see it, normal members do
				// not.
				label = (Label) this.tabView.getHead(3);
				label.setVisible(true);

				break;
			}
// sub master
			case 2:
			{
				this.luButCont.clearChild();
				this.ldButCont.clearChild();

				// Sub master: quit in the upper row, watch guilds and settings in the lower row,
				// with no dismiss, change-master or appoint buttons.
				buts = new Button[3];

				buts[0] = new Button(BUTTON_NAMES[3]);
				buts[0].setSize(60, 30);
				buts[0].setMargin(0, 0, 0, 0);
				buts[0].setVAlign(VAlign.Bottom);
				buts[0].setOnTouchClickAction(quitButAction);

				this.luButCont.addChild(buts[0]);

				for (int i = 1; i < 3; ++i)
				{
					buts[i] = new Button();
					buts[i].setSize(80, 30);
					buts[i].setVAlign(VAlign.Bottom);
					buts[i].setMargin(10, 0, 0, 0);
					this.ldButCont.addChild(buts[i]);
				}

				buts[1].setText(BUTTON_NAMES[4]);
				buts[2].setText(BUTTON_NAMES[2]);

				buts[1].setOnTouchClickAction(watchGuildsAction);
				buts[2].setOnTouchClickAction(setAction);

				label = (Label) this.tabView.getHead(3);
				label.setVisible(true);

				break;
			}
// normal member
			case 3:
			{
				this.luButCont.clearChild();
				this.ldButCont.clearChild();

				// Normal member: only quit and watch guilds, with no settings button.
				buts = new Button[2];

				buts[0] = new Button(BUTTON_NAMES[3]);
				buts[0].setSize(80, 30);
				buts[0].setMargin(0, 0, 0, 0);
				buts[0].setVAlign(VAlign.Bottom);
				buts[0].setOnTouchClickAction(quitButAction);
				this.luButCont.addChild(buts[0]);

				buts[1] = new Button(BUTTON_NAMES[4]);
				buts[1].setSize(80, 30);
				buts[1].setVAlign(VAlign.Bottom);
				buts[1].setMargin(5, 0, 0, 0);
				buts[1].setOnTouchClickAction(watchGuildsAction);
				this.ldButCont.addChild(buts[1]);

// application page handler.
				label = (Label) this.tabView.getHead(3);
				label.setVisible(false);

				break;
			}
			default:
				break;
			}

			String notes = this.myGuildInfo.getNotice();
			// A null notice keeps whatever text the note already showed.
			if (notes != null)
			{
				this.note.setText(notes);
			}

			this.props[0].setText(this.myGuildInfo.getName());
			// The level gets a resource suffix appended, and count and experience use
			// "current/limit", e.g. curCount 12 and limit 30 give "12/30".
			this.props[1].setText(this.myGuildInfo.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			this.props[2].setText(this.myGuildInfo.getRank() + "");
			this.props[3].setText(this.myGuildInfo.getCurCount() + "/" + this.myGuildInfo.getCountLimit());

			// A missing QQ number shows the resource "no" text instead of an empty label.
			if (this.myGuildInfo.getQqNumber() != null)
			{
				this.props[4].setText(this.myGuildInfo.getQqNumber());
			}
			else
			{
				this.props[4].setText(GameApp.Instance().getXmlString(R.string.wxol_no_text));
			}

			this.props[5].setText(this.myGuildInfo.getCurExp() + "/" + this.myGuildInfo.getUpgradeExp());
			this.weekExp.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_view_21_text) + this.myGuildInfo.getWeekExp() + GameApp.Instance().getXmlString(R.string.wxol_exp_text));
		}
	}

// switch tab
	private IAction refreshTabAction = new IAction()
	{
		public void execute(Event context)
		{
			if (context != null)
			{
				context.consume();
			}
		}
	};

	private IAction setAction = new IAction()
	{
		public void execute(Event context)
		{
			// GuildSet gets the same GuildInfo object, not a copy made here, then refreshes before
			// opening.
			GuildSet.instance.setInfo(myGuildInfo);
			GuildSet.instance.refresh();
			GuildSet.instance.open(true);

			context.consume();
		}
	};

// quit guild button handler
	private IAction quitButAction = new IAction()
	{
		public void execute(Event context)
		{
			// Only asks for confirmation; quitAction runs when the query is accepted, and the
			// second action passed is null.
			MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_guild_view_16_text) + myGuildInfo.getName() + GameApp.Instance().getXmlString(R.string.wxol_guild_view_17_text), quitAction, null);

			context.consume();
		}
	};

// quit action to send packet.
	private IAction quitAction = new IAction()
	{
		public void execute(Event context)
		{
			// Sends opcode 12555 with a fresh GuildInfo carrying only the guild id, then closes
			// this window straight away without waiting for a reply.
			Packet packet = Packet.creatSendPacket((short) 12555);
			GuildInfo info = new GuildInfo();
			info.setId(myGuildInfo.getId());
			info.maskField(1);
			packet.put(info);

			GameApp.Instance().getNetThread().pushPacket(packet);

			close();

			// The event is checked for null here before consuming it, unlike the button handlers.
			if (context != null)
				context.consume();
		}
	};

// net packet handler
	private IAction netAction = new IAction()
	{
		public void execute(Event context)
		{
			// Every opcode bound in the constructor arrives here, so the cast to NetPacket matches
			// those bindings.
			NetPacket netEvent = (NetPacket) context;

			GuildInfoUpdate update = null;
			GuildMembers member = null;

			Packet packet = netEvent.packet;

			AccountActor acActor = null;
			switch (packet.getOpCode())
			{
// get a role property result
			case 8256:
			{
				acActor = new AccountActor();
				netEvent.packet.get(acActor);
				// Another player's properties are read into a new AccountActor and shown in the
				// shared other-role view.
				RoleView.otherRoleView.setAccountActor(acActor);
				RoleView.otherRoleView.open(true);
				break;
			}
// get a guild information packet
			case 12580:
			{
				// A fresh GuildInfo replaces the old one entirely, then the tab bodies are
				// reloaded and refresh rebuilds buttons and labels.
				myGuildInfo = new GuildInfo();
				netEvent.packet.get(myGuildInfo);

				GuildMembers gmembers = (GuildMembers) tabView.getBody(0);
				gmembers.setMembers(myGuildInfo.getMembers());

				GuildReview review = (GuildReview) tabView.getBody(3);
				review.setMembers(myGuildInfo.getApplyPlayer());

				GuildActivity activity = (GuildActivity) tabView.getBody(2);
				activity.refresh();

				refresh();

				break;
			}
// guild update packet
			case 12581:
			{
				// Partial update: only fields flagged by the has... checks are copied. myGuildInfo
				// must already be set by an earlier 12580 packet, since it is dereferenced without
				// a check.
				update = new GuildInfoUpdate();
				netEvent.packet.get(update);

// update guild information
				if (update.hasMasterUpdate())
				{
					myGuildInfo.setMasterName(update.getMasterUpdate());
				}
				if (update.hasCurCountUpdate())
				{
					myGuildInfo.setCurCount(update.getCurCountUpdate());
				}
				if (update.hasNoticeUpdate())
				{
					myGuildInfo.setNotice(update.getNoticeUpdate());
				}
				if (update.hasIntroduceUpdate())
				{
					myGuildInfo.setIntroduce(update.getIntroduceUpdate());
				}
				if (update.hasQqUpdate())
				{
					myGuildInfo.setQqNumber(update.getQqUpdate());
				}

				if (update.hasMemberUpdate())
				{
					MemberUpdate[] members = update.getMemberUpdate();
					member = (GuildMembers) tabView.getBody(0);
					// Member update type 0 replaces a member, 1 adds one and 2 deletes one.
					for (int i = 0; i < members.length; ++i)
					{
						switch (members[i].getType())
						{
// change member handler
						case 0:
						{
// replace the member in the guild information.
							for (int j = 0; j < myGuildInfo.getMembers().length; ++j)
							{
								if (members[i].getMember().getId() == myGuildInfo.getMembers()[j].getId())
								{
									myGuildInfo.getMembers()[j] = members[i].getMember();
									break;
								}
							}
							member.changeMember(members[i].getMember());

// member view edit
							if (MemberView.instance.isActive())
							{
								MemberView.instance.changeMember(members[i].getMember());
							}

							break;
						}
// add member handler
						case 1:
						{
							member.addMember(members[i].getMember());
							break;
						}
// del member handler
						case 2:
						{
							member.delMember(members[i].getMember());
							break;
						}
						}
					}
				}
				// Rebuilds buttons and labels after all fields and members are applied, which
				// matters when the player's own type changed.
				refresh();
				break;
			}
// dismiss guild
			case 12583:
			{
				// A dismissed guild closes every guild-related window that is still open, then
				// this one.
				if (GuildListView.instance.isActive())
				{
					GuildListView.instance.close();
				}
				if (MemberView.instance.isActive())
				{
					MemberView.instance.close();
				}
				if (MemberMenuView.instance.isActive())
				{
					MemberMenuView.instance.close();
				}
				if (WatchGuildView.instance.isActive())
				{
					WatchGuildView.instance.close();
				}
				if (GuildSet.instance.isActive())
				{
					GuildSet.instance.close();
				}

				close();

				break;
			}
			default:
				break;
			}
			context.consume();
		}
	};

	/**
	 * Action to watch all of the guilds.
	 */
	private IAction watchGuildsAction = new IAction()
	{
		public void execute(Event context)
		{
// send message to server.
			Packet packet = Packet.creatSendPacket((short) 12545);
			GuildList list = new GuildList();
// set the guild list
			list.setCurPage((short) GuildListView.instance.getCurPage());
			list.maskField(2);
			packet.put(list);
			GameApp.Instance().getNetThread().pushPacket(packet);
			// Marks that the guild list was reached from here, read through isOpened(). NetWaiting
			// waits from request 12545 to reply 12546 while this window closes and the list opens.
			isOpened = true;
			NetWaiting.startWait((short) 12545, (short) 12546);
			close();
			GuildListView.instance.open(true);
			context.consume();
		}
	};

	/**
	 * Dismiss guild action.
	 */
	private IAction dismissAction = new IAction()
	{
		public void execute(Event context)
		{
// ask before guild is going to be dismissed
			MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_guild_view_18_text) + myGuildInfo.getName() + GameApp.Instance().getXmlString(R.string.wxol_guild_view_17_text), dismissOkAction, null);

			context.consume();
		}
	};

	/**
	 * Dismiss action to send packet to server.
	 */
	private IAction dismissOkAction = new IAction()
	{
		public void execute(Event context)
		{
			Packet packet = Packet.creatSendPacket((short) 12576);
			// maskReset clears the shared myGuildInfo's mask first, so that only field 1 is
			// written into the 12576 packet. The window is not closed here; the 12583 packet
			// closes it.
			myGuildInfo.maskReset();
			myGuildInfo.maskField(1);
			packet.put(myGuildInfo);
			GameApp.Instance().getNetThread().pushPacket(packet);

			if (context != null)
			{
				context.consume();
			}
		}
	};

	/**
	 * Action to change the master.
	 */
	private IAction changeMasterAction = new IAction()
	{
		public void execute(Event context)
		{
			// Candidates come from the members tab; getSubMaster returning null shows an error
			// instead of opening MemberView.
			GuildMembers member = (GuildMembers) tabView.getBody(0);
			GuildMemberInfo[] infos = member.getSubMaster();

			if (infos == null)
			{
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_guild_view_19_text));
			}
			else
			{
				// MemberView opens first and then gets the list with mode 1, the mode used for
				// changing the master.
				MemberView.instance.open();
				MemberView.instance.setMembers((byte) 1, infos);
			}

			context.consume();
		}
	};

	/**
	 * Appoint action to appoint the members
	 */
	private IAction appointAction = new IAction()
	{
		public void execute(Event context)
		{
			GuildMembers member = (GuildMembers) tabView.getBody(0);
			// Any member can be appointed, so the full member list is passed with mode 0. A null
			// list shows an error instead.
			GuildMemberInfo[] infos = member.getMembers();

			if (infos == null)
			{
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_guild_view_20_text));
			}
			else
			{
				MemberView.instance.open();
				MemberView.instance.setMembers((byte) 0, infos);
			}

			context.consume();
		}
	};

}
