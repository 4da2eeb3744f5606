/*
 * Shows the guild roster as a header row over a vertically scrolling list, one row per member, and
 * hands a tapped member to MemberMenuView with a list of menu codes. setMembers, changeMember and
 * delMember update the backing list and then rebuild all rows through refresh, while addMember
 * appends one row without sorting. The member list and the row containers stay parallel, so row i
 * draws list entry i and its click action holds index i. myInfo is the entry whose ID matches the
 * logged-in account, and its type decides which menu codes a tap offers.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import data.guild.GuildMemberInfo;

import game.data.delegate.AccountActorDelegate;

import java.util.ArrayList;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.skin.ColorSkin;

/**
 * 帮会成员界面。
 */
public class GuildMembers extends Container {

	/**
	 * 标题。
	 */
	private static final	String[]				TITLES		= {GameApp.Instance().getXmlString(R.string.wxol_guild_member_list), GameApp.Instance().getXmlString(R.string.wxol_skill_4_text), GameApp.Instance().getXmlString(R.string.wxol_guild_position), GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_4_text), GameApp.Instance().getXmlString(R.string.wxol_oblation_today), GameApp.Instance().getXmlString(R.string.wxol_oblation_total), GameApp.Instance().getXmlString(R.string.wxol_login)};
	/**
	 * 职位。
	 */
	public static final		String[]				PROF		= {GameApp.Instance().getXmlString(R.string.wxol_guildlist_2_text), GameApp.Instance().getXmlString(R.string.wxol_subsidiary_master), GameApp.Instance().getXmlString(R.string.wxol_guild_member)};
	/**
	 * 比例。
	 */
	private static final	byte[]					PERC		= {20, 10, 10, 15, 15, 15, 15};
	
	/**
	 * 标题栏。
	 */
	private					Container				title;
	/**
	 * 滚动栏。
	 */
	private					ListBox					scroll;
	
	/**
	 * 自己的成员信息。
	 */
	private					GuildMemberInfo			myInfo;
	
	/**
	 * 容器列表。
	 */
	private					ArrayList<Container>	conts		= new ArrayList<Container>();
	/**
	 * 列表。
	 */
	private					ArrayList<GuildMemberInfo>	list		= new ArrayList<GuildMemberInfo>();

	/**
	 * 初始化。
	 */
	public GuildMembers() {
		setFocusable(true);
		// The panel takes full width and 90 percent of the parent height; inside it, the header
		// takes 10 percent and the list the other 90.
		setFillParent(100, 90);
		setLayoutManager( LMFlow.TopToBottom );

		title = new Container();
		title.setFillParent(100, 10);
		title.setLayoutManager( LMFlow.LeftToRight );
		addChild(title);

		for(int i = 0; i < TITLES.length; i++) {
			Label label = new Label(TITLES[i]);
			// PERC is indexed alongside TITLES, so it needs at least as many entries. The seven
			// shares 20+10+10+15+15+15+15 add up to the full row width.
			label.setFillParent(PERC[i], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextSize(18);
			label.setTextColor(0xffffffff);
			title.addChild(label);
		}

		scroll = new ListBox();
		scroll.setFillParent(100, 90);
		scroll.setHorizontalScrollable(false);
		addChild(scroll);
	}


	/**
	 * 设置帮会成员。
	 * @param members
	 */
	public void setMembers(GuildMemberInfo[] members) {
		// myInfo is not cleared here, so it keeps its earlier value if no entry in the new array
		// matches the account ID.
		list.clear();
		conts.clear();

		// A null array leaves the list empty, and refresh then clears the rows from the previous
		// call.
		if (members != null) {
			for(int i = 0; i < members.length; i++) {
				list.add(members[i]);
				if (members[i].getId() == AccountActorDelegate.instance.mAccountActor().getAccountID()) {
					myInfo = members[i];
				}
			}

			sort();
			refresh();
		} else {
			refresh();
		}
	}
	
	
	/**
	 * 获得所有帮内成员。
	 * @return
	 */
	public GuildMemberInfo[] getMembers() {
		// Returns null rather than an empty array when the list holds zero or one member. A first
		// pass counts entries of type above 1 so the result is sized exactly, and a second pass
		// copies them. For example, types [1, 2, 3, 3] give three entries.
		if (list.size() > 1) {
			int count	= 0;
			int size	= list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getType() > 1) {
					count++;
				}
			}
			
			GuildMemberInfo[] guildMembers = new GuildMemberInfo[count];
			int index1 = 0;
			for (int i = 0; i < size; i++) {
				if (list.get(i).getType() > 1) {
					guildMembers[index1++] = list.get(i);
				}
			}
			return guildMembers;
		}
		return null;
	}
	
	/**
	 * 获得分舵堂主。
	 * 
	 * @return
	 */
	public GuildMemberInfo[] getSubMaster() {
		// Uses the same count-then-copy scheme as getMembers but keeps only type 2 entries, so
		// types [1, 2, 2, 3] give two.
		if (list.size() > 1) {
			int count	= 0;
			int size	= list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).getType() == 2) {
					count++;
				}
			}
			
			GuildMemberInfo[] submasters = new GuildMemberInfo[count];
			int index1 = 0;
			for (int i = 0; i < size; i++) {
				if (list.get(i).getType() == 2) {
					submasters[index1++] = list.get(i);
				}
			}
			return submasters;
		}
		return null;
	}
	

	/**
	 * 添加成员。
	 * @param member
	 */
	public void addMember(GuildMemberInfo member) {
		// No sort happens here, so a member added this way sits at the bottom until the next sort
		// and refresh.
		list.add(member);

		Container cont = new Container();
		cont.setFillParent(100, 12);
		cont.setLayoutManager( LMFlow.LeftToRight );
		cont.setFocusable(true);
		cont.setSkin(new ColorSkin(0, 0xff54432a));
		SelectMemberAction action = new SelectMemberAction(cont);
		action.setIndex(list.size() - 1);
		cont.setOnTouchClickAction(action);
		conts.add(cont);

		// Online members of type 1 or 2 are yellow, other online members are white, and offline
		// members are grey whatever their type.
		int color = 0xffffffff;
		
		if (member.getIsOnline()) {
			if (member.getType() < 3) {
				color = 0xffffff00;
			}
		} else {
			color = 0xff999999;
		}

		Label label = new Label(member.getName());
		label.setFillParent(PERC[0], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);

		label = new Label("" + member.getLevel());
		label.setFillParent(PERC[1], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);

		// PROF is indexed by type minus 1, so type must be 1, 2 or 3.
		label = new Label(PROF[member.getType() - 1]);
		label.setFillParent(PERC[2], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);

		label = new Label(""+member.getRank());
		label.setFillParent(PERC[3], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);

		label = new Label(""+member.getDayContribution());
		label.setFillParent(PERC[4], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);
		
		label = new Label(""+member.getTotalContribution());
		label.setFillParent(PERC[5], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);
		
		label = new Label(member.getLoginTime());
		label.setFillParent(PERC[6], 100);
		label.setContentHAlign( HAlign.Center );
		label.setTextColor(color);
		label.setTextSize(18);
		cont.addChild(label);
		
		scroll.addItem(cont);
	}


	
	/**
	 * 更改帮会成员。
	 * @param member
	 */
	public void changeMember(GuildMemberInfo member) {
		// Replaces the entry with the same ID. If none matches, the list is unchanged but is still
		// re-sorted and redrawn; a replacement may carry a new type that changes the order.
		for(int i = 0; i < list.size(); i++) {
			if (member.getId() == list.get(i).getId()) {
				list.set(i, member);
				break;
			}
		}
		sort();
		refresh();
	}


	/**
	 * 排序。
	 */
	public void sort() {
		// Bubble sort by type, ascending. Swapping only on a strictly greater type keeps members
		// of equal type in their earlier order. Each pass pushes the largest remaining type to the
		// end, hence the bound size - i - 1; for example, [3, 1, 2] becomes [1, 2, 3] after the
		// first pass.
		if (list.size() > 1) {
			int size = list.size();
			for(int i = 0; i < size; i++) {
				for(int j = 0; j < size - i - 1; j++) {
					GuildMemberInfo member1 = list.get(j);
					GuildMemberInfo member2 = list.get(j + 1);
					if (member1 == null || member1 == null) {
						j--;
						continue;
					}
					if (member1.getType() > member2.getType()) {
						list.set(j, member2);
						list.set(j + 1, member1);
					}
				}
			}
		}
	}


	/**
	 * 删除一个成员。
	 * @param member
	 */
	public void delMember(GuildMemberInfo member) {
		int id;
		boolean flag = false;
		for(id = 0; id < list.size(); id++) {
			if (member.getId() == list.get(id).getId()) {
				flag = true;
				break;
			}
		}
		if (flag == false) {
			return;
		}
		list.remove(id);
		
		// Because conts parallels list, the same index finds this member's row.
		Container cont = conts.get(id);
		scroll.rmvItem(cont);
		conts.remove(id);
		// Rebuilding renumbers every row's click index. Entries after the removed one have shifted
		// down, so without this a tap would read the wrong member or run past the end.
		refresh();
	}


	/**
	 * 刷新。
	 */
	public void refresh() {
		// Every row and click action is recreated in list order, which restores the pairing of row
		// i with list entry i.
		scroll.clearChild();
		conts.clear();
		int size = list.size();
		for(int i = 0; i < size; i++) {
			Container cont = new Container();
			cont.setFillParent(100, 12);
			cont.setFocusable(true);
			cont.setSkin(new ColorSkin(0, 0xff54432a));
			cont.setLayoutManager( LMFlow.LeftToRight );
			SelectMemberAction action = new SelectMemberAction(cont);
			action.setIndex(i);
			cont.setOnTouchClickAction(action);
			conts.add(cont);

			scroll.addItem(cont);
			
			int		color	= 0xffffffff;
			if(list.get(i).getIsOnline() ){
				if(list.get(i).getType() < 3) {
					color = 0xffffff00;
				}
			} else  {
				color = 0xff999999;
			}

			Label label = new Label(list.get(i).getName());
			label.setFillParent(PERC[0], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);

			label = new Label("" + list.get(i).getLevel());
			label.setFillParent(PERC[1], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);

			label = new Label(PROF[list.get(i).getType() - 1]);
			label.setFillParent(PERC[2], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);

			label = new Label(""+list.get(i).getRank());
			label.setFillParent(PERC[3], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);
			
			label = new Label(""+list.get(i).getDayContribution());
			label.setFillParent(PERC[4], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);
			
			label = new Label(""+list.get(i).getTotalContribution());
			label.setFillParent(PERC[5], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);
			
			label = new Label(list.get(i).getLoginTime());
			label.setFillParent(PERC[6], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(color);
			label.setTextSize(18);
			cont.addChild(label);
		}
	}
	/**
	 * 选择成员动作，弹出成员菜单。
	 */
	private class SelectMemberAction extends UiAction {

		/**
		 * The index is a list position, not an ID, and stays correct only until the list changes;
		 * refresh reassigns it.
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		public SelectMemberAction(Component host) {
			super(host);
		}

		private int index;

		@Override
		public void execute(Event context) {
			// Acts only when the tapped row has focus, and the event is consumed either way.
			if (host.hadFocus()) {
				TouchEvent e = (TouchEvent)context;
				GuildMemberInfo member = list.get(index);
				byte type = myInfo.getType();
				byte[] menus = null;
				// Your own row gets the single code 0. Otherwise the codes depend on your own
				// type: type 1 gets 0 to 3; type 2 gets 0 to 2 for a target of type 1 or 2 and 0
				// to 3 otherwise; type 3 gets 0 to 2. Any other type leaves menus null.
				if (member == myInfo) {
					menus = new byte[]{0};
				} else {
					switch(type) {
					case 1:
						menus = new byte[4];
						for(byte i = 0; i < menus.length; i++) {
							menus[i] = i;
						}
						break;
					case 2:
						byte mType = member.getType();
						if (mType < 3) {
							menus = new byte[3];
							for(byte i = 0; i < menus.length; i++) {
								menus[i] = i;
							}
						} else {
							menus = new byte[4];
							for(byte i = 0; i < menus.length; i++) {
								menus[i] = i;
							}
						}
						break;
					case 3:
						menus = new byte[3];
						for(byte i = 0; i < menus.length; i++) {
							menus[i] = i;
						}
						break;
					}
				}
				// The touch coordinates come from the TouchEvent cast above.
				MemberMenuView.instance.setInfo(member, menus, e.x, e.y);
			}
			context.consume();
		}
	}	
}
