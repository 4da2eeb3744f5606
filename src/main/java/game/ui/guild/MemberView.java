/*
 * Lists guild members with buttons to appoint to or cancel a position, in one of two modes chosen
 * by setMembers. setMembers copies the members into list, counts those with type 2, sorts them by
 * type and rebuilds the rows. changeMember updates one member's type and rebuilds the rows. Each
 * row's buttons are kept in appointButs and cancelButs at the row's index, and refreshButtons
 * decides which ones show from the mode, the member's type and the count. A click asks for
 * confirmation through MessageBox, passing an AppointAction for that member.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import data.guild.GuildMemberInfo;

import game.ui.skin.XmlSkin;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.MessageBox;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

// 成员查看界面
public class MemberView extends Window {
	/**
	 * Once count reaches this value, type 3 members in sub mode show no appoint button.
	 */
	private static final byte SUB_COUNT = 2; // 副帮主数量限制
	 
	public static final byte TYPE_SUB = 0;
	public static final byte TYPE_MASTER = 1;

	private static final String[] TITLE = new String[] {
        GameApp.Instance().getXmlString(R.string.wxol_guild_member),
		GameApp.Instance().getXmlString(R.string.wxol_member_view_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_member_view_2_text),
        }; 
	/**
	 * Column widths in percent for the three header labels; each row uses the same 25, 25 and 50
	 * split.
	 */
	private static final byte[] PERC = new byte[] { 25, 25, 50 }; 
	private static final String[] BUT_NAMES = new String[] { 
		GameApp.Instance().getXmlString(R.string.wxol_guild_view_13_text), 
		GameApp.Instance().getXmlString(R.string.wxol_guildlist_7_text), 
		};

	/**
	 * Must stay below TITLE and PERC, because static fields initialize in order and the
	 * constructor reads both.
	 */
	public static MemberView instance = new MemberView();

	/**
	 * Number of type 2 members. setMembers always recomputes it, but changeMember does so only in
	 * sub mode; only the sub-mode branch of refreshButtons reads it.
	 */
	private byte count;
	private byte type;
	private ArrayList<GuildMemberInfo> list = new ArrayList<GuildMemberInfo>();
	private ListBox scroll;
	/**
	 * Both arrays are sized from the member count in setMembers and filled by refresh, one slot
	 * per row in list order.
	 */
	private Button[] appointButs;
	Container[] butConts;
	private Button[] cancelButs;

	private MemberView() {
		setFillParent(50, 70);
		setAlign(HAlign.Center, VAlign.Center);
		setLayoutManager(LMFlow.TopToBottom);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);

		Container titleCont = new Container();
		titleCont.setFillParent(100, 20);
		addComponent(titleCont);

		Label title = new Label(
				GameApp.Instance().getXmlString(R.string.wxol_member_view_3_text));
		title.setHAlign(HAlign.Center);
		title.setVAlign(VAlign.Center);
		title.setClipToContent(true);
		title.setTextColor(0xffffffff);
		title.setTextSize(20);
		titleCont.addChild(title);
		/**
		 * 关闭按钮
		 */
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Top);
		exit.setMargin(0, -12, -12, 0);
		exit.setSize(48, 48);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal),
				XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				MemberView.this.close();
				context.consume();
			}
		});
		titleCont.addChild(exit);

		Container c = new Container();
		c.setFillParent(100, 10);
		c.setLayoutManager(LMFlow.LeftToRight);
		addComponent(c);

		for (int i = 0; i < TITLE.length; ++i) {
			Label label = new Label(TITLE[i]);
			label.setFillParent(PERC[i], 100);
			label.setContentHAlign(HAlign.Center);
			label.setTextColor(0xffffffff);
			label.setTextSize(18);
			c.addChild(label);
		}
		scroll = new ListBox();
		scroll.setFillParent(100, 65);
		scroll.setMargin(0, 5, 0, 0);
		scroll.setHorizontalScrollable(false);
		addComponent(scroll);
	}

	public void setMembers(byte type, GuildMemberInfo[] members) {
		list.clear();
		count = 0;
		this.type = type;
		// A null array leaves list empty and count at 0, but does not rebuild the rows or the
		// button arrays.
		if (members != null) {
			for (int i = 0; i < members.length; ++i) {
				list.add(members[i]);
				if (members[i].getType() == 2)
					count++;
			}
			sort();
			appointButs = new Button[members.length];
			cancelButs = new Button[members.length];
			refresh();
		}
	}

	// 排序
	private void sort() {
		// Bubble sort in ascending order of type. It swaps only when the first type is strictly
		// greater, so equal types keep their order; types 3, 1, 2 end as 1, 2, 3.
		if (list.size() > 1) {
			final int size = list.size();
			for (int i = 0; i < size; ++i) {
				for (int j = 0; j < size - i - 1; ++j) {
					GuildMemberInfo mem1 = list.get(j);
					GuildMemberInfo mem2 = list.get(j + 1);
					if ((mem1 == null) || (mem1 == null)) {
						--j;
						continue;
					}
					if (mem1.getType() > mem2.getType()) {
						list.set(j, mem2);
						list.set(j + 1, mem1);
					}
				}
			}
		}

	}

	/**
	 * Only the first member with a matching ID is updated; if none matches, list is still sorted
	 * and redrawn unchanged.
	 */
	public void changeMember(GuildMemberInfo member) {
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			if (list.get(i).getId() == member.getId()) {
				list.get(i).setType(member.getType());
				break;
			}
		}

		sort();

		// The count is rebuilt only in sub mode; the rows are rebuilt in both, as sorting may
		// have moved the members under the captured row indexes.
		if (type == TYPE_SUB) {
            int i;
			count = 0;
			for (i = 0; i < size; ++i) {
				if (list.get(i).getType() == 2)
					count++;
			}
		}
		refresh();
	}

	public void refreshButtons() {
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			// In master mode, every row shows only the appoint button.
			if (type == TYPE_SUB) {
				if (list.get(i).getType() == 2) {
					appointButs[i].setVisible(false);
					cancelButs[i].setVisible(true);
				} else if (list.get(i).getType() == 3) {
					// For example, with count at 1, type 3 rows show appoint; once count is 2,
					// they show neither button. Types other than 2 and 3 keep both buttons hidden,
					// as refresh left them.
					if (count < SUB_COUNT) {
						cancelButs[i].setVisible(false);
						appointButs[i].setVisible(true);
					} else {
						cancelButs[i].setVisible(false);
						appointButs[i].setVisible(false);
					}
				}
			} else {
				cancelButs[i].setVisible(false);
				appointButs[i].setVisible(true);
			}
		}
	}

	/**
	 * Rows are rebuilt from scratch on each call. Each button's action captures its row index, so
	 * list must not be reordered without calling this again.
	 */
	public void refresh() {
		scroll.clearChild();
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			Container c = new Container();
			c.setFillParent(100, 16);
			c.setLayoutManager(LMFlow.LeftToRight);
			scroll.addItem(c);

            int color;
			color = 0xffffffff;
			// Offline members take one color, online members with type below 3 another, and the
			// rest keep the default.
			if (list.get(i).getIsOnline()) {
				if (list.get(i).getType() < 3)
					color = 0xffffff00;
			} else
				color = 0xff999999;

			Label name = new Label(list.get(i).getName());
			name.setFillParent(25, 100);
			name.setTextColor(color);
			name.setTextSize(18);
			name.setContentHAlign(HAlign.Center);
			c.addChild(name);

			// PROF is indexed by type minus 1, so type 1 reads PROF[0] and type 3 reads PROF[2].
			Label prof = new Label(GuildMembers.PROF[list.get(i).getType() - 1]);
			prof.setFillParent(25, 100);
			prof.setTextColor(color);
			prof.setTextSize(18);
			prof.setContentHAlign(HAlign.Center);
			c.addChild(prof);

			Container butCont = new Container();
			butCont.setFillParent(50, 100);
			butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
			c.addChild(butCont);

			appointButs[i] = new Button(BUT_NAMES[0]);
			appointButs[i].setSize(80, 30);
			appointButs[i].setVAlign(VAlign.Center);
			appointButs[i].setVisible(false);
			appointButs[i].setOnTouchClickAction(new AppointQueryAction(i));
			butCont.addChild(appointButs[i]);
			cancelButs[i] = new Button(BUT_NAMES[1]);
			cancelButs[i].setSize(80, 30);
			cancelButs[i].setVAlign(VAlign.Center);
			cancelButs[i].setVisible(false);
			cancelButs[i].setOnTouchClickAction(new CancelQueryAction(i));
			butCont.addChild(cancelButs[i]);
		}
		// Buttons are created hidden; only refreshButtons makes the right ones visible.
		refreshButtons();
	}

	private class AppointQueryAction implements IAction {
		private int index;

		public AppointQueryAction(int index) {
			this.index = index;
		}

		@Override
		public void execute(Event context) {
			// The member is looked up by the captured index when clicked, so it is whoever holds
			// that row after the last refresh.
			GuildMemberInfo info = list.get(index);
			// Master mode sends AppointAction with 1 and sub mode with 0; the confirmation text
			// around the member's name also differs.
			if (type == TYPE_MASTER) {
				// 确认任命
				MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_member_view_4_text)
						+ info.getName()
						+ GameApp.Instance().getXmlString(R.string.wxol_shop_28_text),
                        new AppointAction(info.getId(), (byte) 1),
						null);
			} else {
				MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_member_view_5_text)
						+ info.getName()
						+ GameApp.Instance().getXmlString(R.string.wxol_member_view_6_text),
						new AppointAction(info.getId(), (byte) 0),
						null);
			}
		}

	}
	
	private class CancelQueryAction implements IAction {
		private int index;

		public CancelQueryAction(int index) {
			this.index = index;
		}

		@Override
		public void execute(Event context) {
			GuildMemberInfo info = list.get(index);
			// Outside sub mode this button does nothing; refreshButtons also never shows it there.
			if (type == TYPE_SUB) {
				// 确认取消任命
				MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_member_view_7_text)
						+ info.getName()
						+ GameApp.Instance().getXmlString(R.string.wxol_member_view_8_text),
						new AppointAction(info.getId(), (byte) 0),
						null);
			}
		}

	}
}
