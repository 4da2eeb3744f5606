/*
 * Shows pending guild applications as a header, a scrolling list with one row per applicant
 * holding agree and reject buttons, and a bottom bar with a pending count and a clear-all link.
 * setMembers rebuilds every row from an array, delMember removes one applicant and delAllMember
 * empties everything. The applicant list and the row containers are kept parallel by index, which
 * delMember relies on to find the row to remove. The clear-all link queues a request to the server
 * and then clears the local list without waiting for a reply.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;
import data.guild.GuildMemberInfo;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 审核帮务界面。
 */
public class GuildReview extends Container {

	/**
	 * 标题。
	 */
	private static	final	String[]			TITLES			= {GameApp.Instance().getXmlString(R.string.wxol_apply_list), GameApp.Instance().getXmlString(R.string.wxol_skill_4_text), GameApp.Instance().getXmlString(R.string.wxol_guildlist_1_text), GameApp.Instance().getXmlString(R.string.wxol_credit_text), GameApp.Instance().getXmlString(R.string.wxol_apply_time) };
	/**
	 * 比例。
	 */
	private static	final	byte[]				PERC			= {20, 10, 10, 15, 20, 30 };

	/**
	 * 标题栏。
	 */
	private					Container			title;
	/**
	 * 滚动栏。
	 */
	private					ListBox				scroll;
	/**
	 * 底部栏。
	 */
	private					Container			bottomCont;

	/**
	 * Shows the pending count between two resource strings; it starts at 0 and is rewritten by
	 * setMembers, delMember and delAllMember.
	 */
	private					Label				request;
	/**
	 * A Label, not a Button, used as an underlined link whose tap runs delAllAction.
	 */
	private					Label				quitButton;
	
	/**
	 * 列表。
	 */
	private					ArrayList<GuildMemberInfo>	list			= new ArrayList<GuildMemberInfo>();
	
	/**
	 * Row containers held in the same order as list, so one index finds both an applicant and its
	 * row.
	 */
	private					ArrayList<Container>	conts			= new ArrayList<Container>();

	/**
	 * 初始化。
	 */
	public GuildReview() {
		setFillParent(100, 90);
		setLayoutManager( LMFlow.TopToBottom );

		title = new Container();
		title.setFillParent(100, 10);
		title.setLayoutManager( LMFlow.LeftToRight );
		addChild(title);
		for (int i = 0; i < TITLES.length; i++) {
			Label label = new Label(TITLES[i]);
			label.setFillParent(PERC[i], 100);
			label.setContentHAlign( HAlign.Center );
			label.setTextColor(0xffffffff);
			label.setTextSize(18);
			title.addChild(label);
		}

		scroll = new ListBox();
		// Height splits 10, 80 and 10 percent between the header, the list and the bottom bar.
		scroll.setFillParent(100, 80);
		scroll.setHorizontalScrollable(false);
		addChild(scroll);

		bottomCont = new Container();
		bottomCont.setFillParent(100, 10);
		addChild(bottomCont);

		request = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_review_3_text) + "0" + GameApp.Instance().getXmlString(R.string.wxol_guild_review_4_text));
		request.setHAlign(HAlign.Left);
		request.setClipToContent(true);
		request.setTextColor(0xffffffff);
		request.setTextSize(20);
		request.setMargin(10, 0, 0, 0);
		bottomCont.addChild(request);
		
		quitButton = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_review_5_text));
		quitButton.setHAlign(HAlign.Right);
		quitButton.setUnderLine(true);
		quitButton.setMargin(0, 0, 10, 0);
		quitButton.setTextColor(0xff00ccff);
		quitButton.setTextSize(20);
		// delAllAction is set by a field initializer, and Java runs those before the constructor
		// body, so it is already set here even though it is declared further down.
		quitButton.setOnTouchClickAction(delAllAction);
		bottomCont.addChild(quitButton);

	}

	/**
	 * 设置申请玩家列表。
	 * @param applyPlayer
	 */
	public void setMembers(GuildMemberInfo[] applyPlayer) {
		list.clear();
		conts.clear();
		scroll.clearChild();
		// For a null array the rows are cleared, but the count label keeps its previous text.
		if (applyPlayer != null) {
				for(int i = 0; i < applyPlayer.length; i++) {
					list.add(applyPlayer[i]);
					Container cont = new Container();
					cont.setFillParent(100, 12);
					cont.setLayoutManager( LMFlow.LeftToRight );
					scroll.addItem(cont);
					conts.add(cont);
					
					Label label = new Label(applyPlayer[i].getName());
					label.setFillParent(PERC[0], 100);
					label.setTextColor(0xffffff00);
					label.setTextSize(18);
					label.setContentHAlign( HAlign.Center );
					cont.addChild(label);
					
					label = new Label("" + applyPlayer[i].getLevel());
					label.setFillParent(PERC[1], 100);
					label.setTextColor(0xffffff00);
					label.setTextSize(18);
					label.setContentHAlign( HAlign.Center );
					cont.addChild(label);
	
					// Row cells reuse the header's PERC shares by position, so cell i sits under
					// TITLES[i].
					label = new Label("" + applyPlayer[i].getRank());
					label.setFillParent(PERC[2], 100);
					label.setTextColor(0xffffff00);
					label.setTextSize(18);
					label.setContentHAlign( HAlign.Center );
					cont.addChild(label);
	
					label = new Label("" + applyPlayer[i].getDayContribution());
					label.setFillParent(PERC[3], 100);
					label.setTextColor(0xffffff00);
					label.setTextSize(18);
					label.setContentHAlign( HAlign.Center );
					cont.addChild(label);
					
					label = new Label(applyPlayer[i].getLoginTime());
					label.setFillParent(PERC[4], 100);
					label.setTextColor(0xffffff00);
					label.setTextSize(18);
					label.setContentHAlign( HAlign.Center );
					cont.addChild(label);
	
					Button button;
					button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_review_1_text));
					button.setWidth(50);
					button.setFillParentHeight(90);
					button.setVAlign(VAlign.Center);
					// Each action is built with its own applicant and this panel, so it does not
					// depend on the row's position.
					button.setOnTouchClickAction(new AgreeAction(applyPlayer[i], this)); // 同意。
					cont.addChild(button);
	
					button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_review_2_text));
					button.setWidth(50);
					button.setFillParentHeight(90);
					button.setVAlign(VAlign.Center);
					button.setMargin(15, 0, 0, 0);
					button.setOnTouchClickAction(new RejectAction(applyPlayer[i], this)); // 拒绝。
					cont.addChild(button);
				}

			// The count shown is the array length, so 3 applicants put "3" between the two
			// strings.
			request.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_review_3_text) + applyPlayer.length  + GameApp.Instance().getXmlString(R.string.wxol_guild_review_4_text));
		}
	}

	private IAction delAllAction = new IAction() {
		@Override
		public void execute(Event context) {
			// 发送协议
			Packet		packet	= Packet.creatSendPacket((short)0x3109);
			GameActor	actor	= new GameActor();
			actor.setActorID(-1);	// 全部清空
			actor.maskField(1);
			packet.put(actor);
			GameApp.Instance().getNetThread().pushPacket(packet);
			
			// The local list is emptied right after the packet is queued, without waiting for the
			// server's answer.
			delAllMember();
			
			context.consume();
		}
	};

	/**
	 * 删除一个申请玩家。
	 * @param applyMember
	 */
	public void delMember(GuildMemberInfo applyMember) {
		int id = 0;
		// Linear search by ID, and the matching index is then used for both list and conts. For
		// example, removing B from A, B, C uses index 1, and the label then shows 2.
		for(; id < list.size(); id++) {
			if (applyMember.getId() == list.get(id).getId()) {
				break;
			}
		}
		
		list.remove(id);
		Container cont = conts.get(id);
		scroll.rmvItem(cont);
		conts.remove(id);
		request.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_review_3_text) + list.size()  + GameApp.Instance().getXmlString(R.string.wxol_guild_review_4_text));
	}

	/**
	 * 删除所有申请玩家。
	 */
	public void delAllMember() {
		// Leaves the same empty state the constructor does: no rows and 0 in the count label.
		list.clear();
		scroll.clearChild();
		conts.clear();
		request.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_review_3_text) + 0  + GameApp.Instance().getXmlString(R.string.wxol_guild_review_4_text));
	}

}
