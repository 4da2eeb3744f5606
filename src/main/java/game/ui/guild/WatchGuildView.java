/*
 * Shows a modal summary of one guild: a title with its name and rank, four property values, the
 * introduction text and a scrolling member list. setInfo only stores the GuildInfo; refresh reads
 * it and rewrites every label and row, so refresh must follow setInfo before new data appears.
 * Each member row can take focus. A tap on a row that already had focus opens MemberMenuView at
 * the touch point with the first three menu codes.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import data.guild.GuildInfo;
import data.guild.GuildMemberInfo;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

// 帮会基本信息
public class WatchGuildView extends Window {
	private static final String[] PROPS = new String[] {
			GameApp.Instance().getXmlString(R.string.wxol_watch_guild_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_watch_guild_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_watch_guild_3_text),
			GameApp.Instance().getXmlString(R.string.wxol_boss_6_text) }; 

	private static final String[] TITLES = new String[] {
			GameApp.Instance().getXmlString(R.string.wxol_guild_member_list),
			GameApp.Instance().getXmlString(R.string.wxol_skill_4_text),
			GameApp.Instance().getXmlString(R.string.wxol_guild_position), 
			GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_4_text) }; 
	/**
	 * Four equal columns, used by both the header labels and each member row's four labels.
	 */
	private static final byte[] PERC = new byte[] { 25, 25, 25, 25 }; 

	/**
	 * Declared after PROPS, TITLES and PERC, because the constructor reads them and static fields
	 * initialize in order.
	 */
	public static WatchGuildView instance = new WatchGuildView();

	private Label name;
	private Container propCont;
	private Container introduceCont;
	/**
	 * Value labels paired with PROPS by index; refresh fills them with the master name, level,
	 * experience and member count.
	 */
	private Label[] props = new Label[4];
	private RichText introduce;
	/**
	 * Read by refresh and again by SelectMemberAction when a row is tapped; while it is null,
	 * refresh does nothing.
	 */
	private GuildInfo info;
	private ListBox scroll;

	private WatchGuildView() {
		setFillParent(50, 80);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayoutManager(LMFlow.TopToBottom);
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		setModal(true);
		Container title = new Container();
		title.setFillParent(100, 10);
		addComponent(title);

		name = new Label();
		name.setClipToContent(true);
		name.setTextColor(0xffffffff);
		name.setTextSize(20);
		name.setAlign(HAlign.Center, VAlign.Center);
		title.addChild(name);

		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Center);
		exit.setSize(48, 48);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal),
				XmlSkin.load(R.drawable.btn_close_press),
				null);
		exit.setOnTouchClickAction(new IAction() {

			@Override
			public void execute(Event context) {
				WatchGuildView.this.close();
				context.consume();
			}

		});

		title.addChild(exit);
		propCont = new Container();
		propCont.setFillParent(100, 20);
		propCont.setLayoutManager(LMFlow.LeftToRightWrap);
		addComponent(propCont);
		for (int i = 0; i < PROPS.length; ++i) {
			Label label = new Label(PROPS[i]);
			label.setClipToContentWidth(true);
			label.setFillParentHeight(50);
			label.setMargin(15, 0, 0, 0);
			label.setTextColor(0xfff39800);
			label.setTextSize(18);
			propCont.addChild(label);

			props[i] = new Label();

			// Even-indexed values get 35 percent width and odd ones 20, each following its caption
			// in a wrapping row.
			if (i % 2 == 0)
				props[i].setFillParentWidth(35);
			else
				props[i].setFillParentWidth(20);

			props[i].setFillParentHeight(50);
			props[i].setTextColor(0xffffffff);
			props[i].setMargin(5, 0, 0, 0);
			props[i].setTextSize(18);
			propCont.addChild(props[i]);

		}

		introduceCont = new Container();
		introduceCont.setFillParent(100, 25);
		introduceCont.setPadding(15, 0, 0, 0);
		introduceCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		addComponent(introduceCont);
		Label intrTitle = new Label(
				GameApp.Instance().getXmlString(R.string.wxol_guild_view_15_text));
		intrTitle.setClipToContent(true);
		intrTitle.setTextColor(0xfff39800);
		intrTitle.setTextSize(18);
		introduceCont.addChild(intrTitle);

		introduce = new RichText("");
		introduce.setFillParentWidth(true);
		introduce.setTextColor(0xffffffff);
		introduce.setTextSize(18);
		introduceCont.addChild(introduce);

		Container c = new Container();
		c.setFillParent(100, 5);
		c.setLayoutManager(LMFlow.LeftToRight);
		addComponent(c);
		for (int i = 0; i < TITLES.length; ++i) {
			Label label = new Label(TITLES[i]);
			label.setFillParent(PERC[i], 100);
			label.setContentHAlign(HAlign.Center);
			label.setTextColor(0xff977643);
			label.setTextSize(18);
			c.addChild(label);
		}

		scroll = new ListBox();
		scroll.setFillParent(100, 35);
		scroll.setHorizontalScrollable(false);
		addComponent(scroll);

	}

	public void setInfo(GuildInfo info) {
		this.info = info;

	}

	public void refresh() {
		// Without info nothing is redrawn, including the member list, which keeps its old rows.
		if (info != null) {
			this.name.setText(info.getName() + GameApp.Instance().getXmlString(R.string.wxol_watch_guild_4_text) 
				+ info.getRank()+ "]");
			props[0].setText(info.getMasterName());
			props[1].setText(info.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			// Shown as current over needed, for example 120/500.
			props[2].setText(info.getCurExp() + "/" + info.getUpgradeExp());
			props[3].setText(info.getCurCount() + "/" + info.getCountLimit());
			introduce.setText(info.getIntroduce());

			final GuildMemberInfo[] members = info.getMembers();
			// Rows are cleared before rebuilding so a repeated refresh does not duplicate members;
			// a null member array leaves the list empty.
			scroll.clearChild();
			if (members != null) {
				for (int i = 0; i < members.length; ++i) {
					Container c = new Container();
					c.setFillParent(100, 33);
					c.setFocusable(true); 
					c.setSkin(new ColorSkin(
							0, 0xff54432a));
					c.setLayoutManager(LMFlow.LeftToRight);
					SelectMemberAction selectMemberAction = new SelectMemberAction(
							c);
					// The row index is stored so the tap handler can find the member again in
					// info.
					selectMemberAction.index = i;
					c.setOnTouchClickAction(selectMemberAction);
					scroll.addItem(c);

                    int color;
					color = 0xffffffff; 
					// Offline members take one color, online ones with type below 3 another, and
					// the rest the default, matching MemberView.
					if (members[i].getIsOnline()) {
						if (members[i].getType() < 3)
							color = 0xffffff00;
					} else
						color = 0xff999999;

					Label name = new Label(members[i].getName());
					name.setFillParent(PERC[0], 100);
					name.setTextColor(color);
					name.setTextSize(18);
					name.setContentHAlign(HAlign.Center);
					c.addChild(name);

					Label level = new Label(members[i].getLevel() + "");
					level.setFillParent(PERC[1], 100);
					level.setTextColor(color);
					level.setTextSize(18);
					level.setContentHAlign(HAlign.Center);
					c.addChild(level);

					// PROF is indexed by type minus 1, so a type 1 member reads PROF[0].
					Label prof = new Label(GuildMembers.PROF[members[i]
							.getType() - 1]);
					prof.setFillParent(PERC[2], 100);
					prof.setTextColor(color);
					prof.setTextSize(18);
					prof.setContentHAlign(HAlign.Center);
					c.addChild(prof);

					Label rank = new Label(members[i].getRank() + "");
					rank.setFillParent(PERC[3], 100);
					rank.setTextColor(color);
					rank.setTextSize(18);
					rank.setContentHAlign(HAlign.Center);
					c.addChild(rank);
				}

			}
		}
	}

	private class SelectMemberAction extends UiAction {
		int index;

		public SelectMemberAction(Component host) {
			super(host);
		}

		@Override
		public void execute(Event context) {
			// The menu opens only if the row reports that it already had focus; the tap is
			// consumed either way.
			if (host.hadFocus()) {
				final TouchEvent touch = (TouchEvent) context;
				// Codes 0, 1 and 2 select the first three entries of MemberMenuView.MENUS; code 3
				// is not offered here.
				final byte[] menus = new byte[3];
				for (byte i = 0; i < menus.length; ++i) {
					menus[i] = i;
				}
				// The member is taken by index from the current info, so a setInfo call without a
				// refresh changes which member this row refers to.
				MemberMenuView.instance.setInfo(info.getMembers()[index], menus,
						touch.x, touch.y);
			}
			context.consume();
		}
	}
}
