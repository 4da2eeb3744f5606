/*
 * Shows the guild match bracket as a tabbed window with four bracket pages and one help page.
 * refresh sends request 14336 and waits for reply 14337; netAction parses the reply into matchs,
 * and refView shows the tab of each received table, passes each table to the MatchPlan at that
 * table's index, and selects a page. MatchPlan page 0 shows one head-to-head pairing, while pages
 * 1 to 3 hold 2, 4 and 8 MemberPlan cells, each drawn with MemberPlanSkin connector lines. Tapping
 * a guild name opens MatchGuildView, and a result button opens GuildMatchInfoView. onClosed blanks
 * every page and drops matchs.
 */
package game.ui.guild.match;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import data.guildMatch.GuildMatchs;
import data.guildMatch.JoinGuild;
import data.guildMatch.MatchGuild;
import data.guildMatch.MatchTable;
import data.item.ItemBase;

import game.res.ResManager;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class GuildMatchView extends GameModuleView {
	/**
	 * The constructor is private, so every caller shares this one instance.
	 */
	public static GuildMatchView	instance	= new GuildMatchView();

	/**
	 * Tab headers; entries 0 to 3 label the bracket pages and entry 4 labels the help page.
	 */
	private RichLabel[]					rich_tab_titles	= new RichLabel[5];
	/**
	 * Indexed by MatchTable.getIndex(), which refView uses directly, so that index must lie in
	 * 0..3.
	 */
	private MatchPlan[]					match_plans		= new MatchPlan[4];
	private MatchHelp					help;
	private TabView						tabView;

	/**
	 * Last parsed reply; null before the first reply and after onClosed.
	 */
	GuildMatchs							matchs;

	private GuildMatchView(){
		setFillParent(90, 90);
		setAlign(HAlign.Center, VAlign.Center);
		this.setTitle(GameApp.Instance().getXmlString(R.string.wxol_name_func_79_text));
	}

	@Override
	protected void initialize() {
		super.initialize();

		tabView = new TabView((byte) 0);
		tabView.setFillParent(true);
		tabView.setHeadSpace(40);
		addClientItem(tabView);

		rich_tab_titles[0] = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_guild_match_1_text),	ItemBase.COLOR[4], 20);
		// Built from RichLabel @{#colour|text } segments: a number in COLOR_STR[4], the localized
		// text in COLOR_STR[0], then a second number; tabs 1 to 3 use the pairs 4/2, 8/4 and 16/8.
		rich_tab_titles[1] = new RichLabel("   @{#" + ItemBase.COLOR_STR[4] + "|4 }" + "@{#"
				+ ItemBase.COLOR_STR[0] + "|"
				+ GameApp.Instance().getXmlString(R.string.wxol_guild_match_2_text) + " }" + "@{#"
				+ ItemBase.COLOR_STR[4] + "|2 }",
				ItemBase.COLOR[0], 20);
		rich_tab_titles[2] = new RichLabel("   @{#" + ItemBase.COLOR_STR[4] + "|8 }" + "@{#"
				+ ItemBase.COLOR_STR[0] + "|"
				+ GameApp.Instance().getXmlString(R.string.wxol_guild_match_2_text) + " }" + "@{#"
				+ ItemBase.COLOR_STR[4] + "|4 }",
				ItemBase.COLOR[0], 20);
		rich_tab_titles[3] = new RichLabel("   @{#" + ItemBase.COLOR_STR[4] + "|16 }" + "@{#"
				+ ItemBase.COLOR_STR[0] + "|"
				+ GameApp.Instance().getXmlString(R.string.wxol_guild_match_2_text) + " }" + "@{#"
				+ ItemBase.COLOR_STR[4] + "|8 }",
				ItemBase.COLOR[0], 20);
		rich_tab_titles[4] = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_guild_match_3_text),	-1, 20);

		// Pages are added in array order, so a tab's page number equals its array index, which
		// refView's setSelectPage calls rely on.
		for (byte i = 0; i < rich_tab_titles.length; i++) {
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(172),ResManager.loadBitmap_ImgUi(169));
			skin.setTileMode((byte) 0);
			rich_tab_titles[i].setSkin(skin);
			rich_tab_titles[i].setFillParentWidth(18);
			rich_tab_titles[i].setFillParentHeight(true);
			rich_tab_titles[i].setHAlign(HAlign.Center);
			// The byte i is passed to MatchPlan as its index, which picks that page's layout.
			if (i < 4) {
				match_plans[i] = new MatchPlan(i);
				tabView.addPage(rich_tab_titles[i], match_plans[i]);
			} else {
				help = new MatchHelp();
				tabView.addPage(rich_tab_titles[i], help);
			}
		}

		// Binds the reply opcode that sendReqGuildMatch waits for to netAction.
		this.setOnNetRcvAction((short) 14337,	netAction);
	}

	void sendReqGuildMatch() {
		// The wait is started before the packet is queued, keyed on both the request and the reply
		// opcode; the request carries no body.
		NetWaiting.startWait((short) 14336, (short) 14337);
		Packet packet = Packet.creatSendPacket((short) 14336);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	@Override
	protected void onOpened() {
		// Records this view in BattleWnd's static fields with battle type 1, state shared with
		// BattleWnd.
		BattleWnd.type_battle = 1;
		BattleWnd.lastWindow = this;
	}

	@Override
	protected void onClosed() {
		// Blanks every plan and drops the parsed data, so a reopened window does not show the
		// previous bracket before the new reply arrives.
		for (int i = 0; i < 4; i++) {
			match_plans[i].setValue(null);
		}
		matchs = null;
		super.onClosed();
	}

	@Override
	protected void refresh() {
		super.refresh();
		// Each refresh issues a new server request; the view is only filled once the reply
		// arrives.
		sendReqGuildMatch();
	}

	private IAction netAction = new IAction() {
		@Override
		public void execute(Event context) {
			NetPacket pack = (NetPacket) context;
			Packet packet = pack.packet;
			switch (packet.getOpCode()) {
			case 14337:
				// A new GuildMatchs is filled from each reply rather than updating the old one,
				// and refView then rebuilds the pages from it.
				matchs = new GuildMatchs();
				packet.get(matchs);
				refView();
				break;
			}
		}
	};

	private void refView(){
		MatchTable tables[] = matchs.getTables();
		
		// The help text is set on every reply, even when there are no tables.
		help.rich_help.setText(matchs.getMatchDescribe());

		// Hides all four bracket tabs first, so only tables present in this reply get a visible
		// tab; the help tab is never hidden.
		for (int i = 0; i < 4; i++) rich_tab_titles[i].setVisible(false);

		if (tables != null) {
			// Picks the first table's page, e.g. tables with indices [2, 3] select page 2; an
			// empty array falls back to the help page 4.
			byte page = tables.length > 0 ? tables[0].getIndex() : (byte) 4;
			for (int i = 0; i < tables.length; i++) {
				byte index = tables[i].getIndex();
				rich_tab_titles[index].setVisible(true);
				match_plans[index].setValue(tables[i]);
			}

			if (tables.length > 0) tabView.setSelectPage(page);
			else tabView.setSelectPage(4);
		} else {
			// With no tables at all, the help page is shown.
			tabView.setSelectPage(4);
		}
	}

	/**
	 * One bracket page. Index 0 shows a single pairing with VS, winner and details-button widgets;
	 * indices 1 to 3 split into two columns holding 2, 4 or 8 MemberPlan cells.
	 */
	private class MatchPlan extends Container{
		MatchGuild guild;
		byte index;
		Label[] lab_members = new Label[2];
		Label r_text = null;
		Label lab_winner;
		Button button;
	
		MemberPlan plans[];
	
		MatchPlan(byte i){
			index = i;
			setFillParent(true);
			setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
	
			// Status line (ended, started or start time), anchored at the bottom of every page
			// variant.
			r_text = new Label(" ", -1, 20);
			r_text.setClipToContent(true);
			this.addChild(r_text);
	
			// Page 0 returns early, so its plans array stays null; setValue checks index before
			// touching plans.
			if (i == 0) {
				for (int j = 0; j < 2; j++) {
					lab_members[j] = new Label(" ", 0xff00ff00, 24);
					lab_members[j].setVAlign(VAlign.Center);
					lab_members[j].setFillParentWidth(30);
					lab_members[j].setClipToContentHeight(true);
					addChild(lab_members[j]);
				}
				lab_members[0].setMargin(50, 0, 0, 0);
				lab_members[0].setContentHAlign(HAlign.Right);
	
				lab_members[1].setHAlign(HAlign.Right);
				lab_members[1].setMargin(0, 0, 50, 0);
				// vs
				Label lab_vs = new Label("VS", 0xffffff00 , 24);
				lab_vs.setClipToContent(true);
				lab_vs.setAlign(HAlign.Center, VAlign.Center);
				addChild(lab_vs);
				// button
				button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_match_4_text));
				button.setSize(100, 36);
				button.setAlign(HAlign.Center, VAlign.Bottom);
				button.setMargin(0, 0, 0, 110);
				addChild(button);
				button.setVisible(false);
				// winner
				Label lab = new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_match_5_text), -1, 24);
				lab.setClipToContent(true);
				lab.setStrokeColor(0xff000000);
				lab.setHAlign(HAlign.Center);
				lab.setMargin(0, 20, 0, 0);
				addChild(lab);

				lab_winner = new Label(" ", 0xffffff00, 24);
				lab_winner.setStrokeColor(0xff000000);
				lab_winner.setClipToContent(true);
				lab_winner.setHAlign(HAlign.Center);
				// Places the winner name below the header label using that label's measured height
				// plus 25.
				lab_winner.setMargin(0, lab.height() + 25, 0, 0);
				addChild(lab_winner);
				
				r_text.setAlign(HAlign.Center, VAlign.Bottom);
				r_text.setMargin(0, 0, 0, 40);

				return;
			}
	
			// Two half-width columns. Cells in the left one get direction 0 and cells in the right
			// one direction 1, which mirrors their layout and connector lines.
			Container[] cont = new Container[2];
			for (int j = 0; j < 2; j++) {
				cont[j] = new Container();
				cont[j].setFillParent(50, 100);
				if (j == 1) cont[j].setHAlign(HAlign.Right);
				addChild(cont[j]);
			}
	
			switch (i) {
			case 1:
				plans= new MemberPlan[2];
				for (byte j = 0; j < 2; j++) {
					plans[j] = new MemberPlan(j);
					plans[j].setVAlign(VAlign.Center);
					cont[j].addChild(plans[j]);
				}
				r_text.setAlign(HAlign.Center, VAlign.Bottom);
				r_text.setMargin(0, 0, 0, 40);
				break;
			case 2:
				plans= new MemberPlan[4];
				// Two cells per column, pushed 60 from the top and 60 from the bottom.
				plans[0] = new MemberPlan((byte) 0);
				plans[0].setMargin(0, 60, 0, 0);
				cont[0].addChild(plans[0]);
				
				plans[1] = new MemberPlan((byte) 0);
				plans[1].setVAlign(VAlign.Bottom);
				plans[1].setMargin(0, 0, 0, 60);
				cont[0].addChild(plans[1]);
	
				plans[2] = new MemberPlan((byte) 1);
				plans[2].setMargin(0, 60, 0, 0);
				cont[1].addChild(plans[2]);
				
				plans[3] = new MemberPlan((byte) 1);
				plans[3].setVAlign(VAlign.Bottom);
				plans[3].setMargin(0, 0, 0, 60);
				cont[1].addChild(plans[3]);

				r_text.setAlign(HAlign.Center, VAlign.Bottom);
				r_text.setMargin(0, 0, 0, 40);
				break;
			case 3:
				// Eight cells, four stacked top to bottom per column; each cell is 25% of the
				// height, so four fill a column.
				cont[0].setLayoutManager(LMFlow.TopToBottom);
				cont[1].setLayoutManager(LMFlow.TopToBottom);
	
				plans= new MemberPlan[8];
				for (int j = 0; j < 8; j++) {
					if (j < 4) {
						plans[j] = new MemberPlan((byte) 0);
						cont[0].addChild(plans[j]);
					} else {
						plans[j] = new MemberPlan((byte) 1);
						cont[1].addChild(plans[j]);
					}
				}
				
				r_text.setAlign(HAlign.Center, VAlign.Bottom);
				// A larger bottom margin than the other pages, to fit under the four stacked
				// cells.
				r_text.setMargin(0, 0, 0, 80);
				break;
			default:
				break;
			}
	
		}
	
		/**
		 * A null table blanks the page. Otherwise bracket pages pass entry j of table.getMatchs()
		 * to plans[j], so the array needs at least 2, 4 or 8 entries.
		 */
		void setValue(MatchTable table){
			if (table == null) {
				if(index == 0) {
					lab_members[0].setText(" ");
					lab_members[1].setText(" ");
					lab_winner.setText(" ");
				}else {
					for (byte j = 0; j < plans.length; j++) 
						plans[j].setValue(null, false, false);
				}
			}else {
				if (index != 0) {
					MatchGuild[] guilds = table.getMatchs();
					for (byte j = 0; j < plans.length; j++) 
						plans[j].setValue(guilds[j], table.getEnd(), table.getStart());
					// End takes priority over start; before start the text is string 9, then the
					// start time, then string 10.
					if (table.getEnd())
						r_text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_6_text));
					else if (table.getStart())
						r_text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_8_text));
					else
						r_text.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_guild_match_9_text))).append(table.getStartTime()).append(GameApp.Instance().getXmlString(R.string.wxol_guild_match_10_text)).toString());
					return;
				}
				// Page 0 shows only the first match of its table.
				guild = table.getMatchs()[0];
				lab_members[0].setText(guild.getHomeGuild().getGuildName());
				lab_members[0].setOnTouchClickAction(new WatchGuildAction(guild.getHomeGuild()));;

				// The away guild can be null, in which case a fixed "no" text is shown and the
				// label gets no tap action.
				if (guild.getBeAwayGuild() == null) {
					lab_members[1].setText(GameApp.Instance().getXmlString(R.string.wxol_no_text));
					lab_members[1].setOnTouchClickAction(null);
				}else {
					lab_members[1].setText(guild.getBeAwayGuild().getGuildName());
					lab_members[1].setOnTouchClickAction(new WatchGuildAction(guild.getBeAwayGuild()));
				}
			
				if (table.getEnd()) {
					lab_winner.setText(guild.getResult().getWinGuildName());
					r_text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_6_text));
					button.setVisible(true);
					// The action reads the guild field when tapped, so it opens the pairing set by
					// the latest setValue.
					button.setOnTouchClickAction(new IAction() {
						@Override
						public void execute(Event context) {
							GuildMatchInfoView.instance.setMatchGuild(guild);
							GuildMatchInfoView.instance.refresh();
							GuildMatchInfoView.instance.open(true);
							context.consume();
						}
					});
				}else {
					// Before the match ends, the details button is hidden and its action removed.
					button.setVisible(false);
					button.setOnTouchClickAction(null);
					if (table.getStart()) {
						lab_winner.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_7_text));
						r_text.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_8_text));
					}
					else{
						lab_winner.setText(" ");
						r_text.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_guild_match_9_text))).append(table.getStartTime()).append(GameApp.Instance().getXmlString(R.string.wxol_guild_match_10_text)).toString());
					}
						
				}
			}
		}
	};
	
	/**
	 * One pairing cell: home label on top, away label at the bottom, and a winner label on the
	 * inner side, joined by lines drawn by MemberPlanSkin.
	 */
	private class MemberPlan extends Container{
		MatchGuild guild;
		Label[] lab_members = new Label[2];
		Label lab_winner;
		Button button;
	
		MemberPlanSkin skin;
		/**
		 * Shared by every end-state refresh; it reads guild at tap time rather than capturing it.
		 */
		IAction clickAction = new IAction() {
			@Override
			public void execute(Event context) {
				GuildMatchInfoView.instance.setMatchGuild(guild);
				GuildMatchInfoView.instance.refresh();
				GuildMatchInfoView.instance.open(true);
				context.consume();
			}
		};
	
		/**
		 * Each cell takes 25% of the parent height with 10 padding; i is the direction passed to
		 * the skin.
		 */
		MemberPlan(byte i){
			setFillParentWidth(true);
			setFillParentHeight(25);
			setPadding(10);
			skin=new MemberPlanSkin(i);
			setSkin(skin);
	
			for (int j = 0; j < lab_members.length; j++) {
				lab_members[j] = new Label(" ", 0xff00ff00, 18);
				lab_members[j].setFillParentWidth(35);
				lab_members[j].setHeight(30);
				lab_members[j].setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
			}
	
			lab_winner = new Label(" ", 0xff00ff00, 18);
			lab_winner.setFillParentWidth(35);
			lab_winner.setHeight(35);
			lab_winner.setSkin(new StrokeContent(0xe3000000, 0xff5c482d));
	
			button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text));
			button.setSize(70, 32);
			button.setAlign(HAlign.Center, VAlign.Center);
			addChild(button);
	
			// Direction 0 keeps the names on the left with the winner on the right; direction 1
			// mirrors this.
			switch (i) {
			case 0:
				lab_members[1].setVAlign(VAlign.Bottom);
				lab_winner.setAlign(HAlign.Right, VAlign.Center);
				break;
			case 1:
				lab_members[0].setHAlign(HAlign.Right);
				lab_members[1].setAlign(HAlign.Right, VAlign.Bottom);
				lab_winner.setAlign(HAlign.Left, VAlign.Center);
				break;
			}
	
			addChild(lab_members[0]);
			addChild(lab_members[1]);
			addChild(lab_winner);
		}
	
		/**
		 * Stores the guild first so clickAction and the skin see the current pairing; a null guild
		 * blanks the labels and hides the button.
		 */
		void setValue(MatchGuild guild1, boolean end, boolean start) {
			guild = guild1;
			if (guild == null) {
				lab_members[0].setText(" ");
				lab_members[1].setText(" ");
				lab_winner.setText(" ");
				button.setVisible(false);
	
				lab_members[0].setOnTouchClickAction(null);
				lab_members[1].setOnTouchClickAction(null);
			} else {
				lab_members[0].setText(" " + guild.getHomeGuild().getGuildName());
				lab_members[0].setOnTouchClickAction(new WatchGuildAction(guild.getHomeGuild()));;

				if (guild.getBeAwayGuild() != null) {
					lab_members[1].setText(" " + guild.getBeAwayGuild().getGuildName());
					lab_members[1].setOnTouchClickAction(new WatchGuildAction(guild.getBeAwayGuild()));;
				}else {
					lab_members[1].setText(" ");
					lab_members[1].setOnTouchClickAction(null);
				}

				if (end) {
					// Switches the skin to result colouring. winner is 0 when the winning guild ID
					// equals the home ID, e.g. home 7 and winner 7 gives 0, so the home branch is
					// drawn yellow.
					skin.status=1;
					skin.winner = (byte) (guild.getResult().getWinGuildID() != guild.getHomeGuild().getGuildID() ? 1 : 0);
					button.setVisible(true);
					button.setOnTouchClickAction(clickAction);
					lab_winner.setText(" " + guild.getResult().getWinGuildName());
				} else {
					button.setVisible(false);
					// Not started leaves the winner slot blank; started shows the in-progress
					// text.
					if (!start)
						lab_winner.setText(" ");
					else
						lab_winner.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_match_7_text));
				}
			}
		}
	};
	
	/**
	 * The help page, a rich-text block filled by refView from getMatchDescribe().
	 */
	private class MatchHelp extends Container{
		RichText rich_help;

		MatchHelp(){
			setFillParent(true);
			setPadding(20);
			setSkin(new StrokeContent(0xe3000000, 0xff5c482d));

			rich_help = new RichText(" ", -1, 18);
			rich_help.setFillParentWidth(true);
			rich_help.setClipToContentHeight(true);
			addChild(rich_help);
		}
	}

	/**
	 * Draws a cell's bracket connectors: lines from the home and away rows that meet at the centre
	 * and run to the winner label.
	 */
	private class MemberPlanSkin extends Drawable{
		byte direct;	// 0 左 1 右
		byte winner;	// 0 home 1 away 
		byte status;	// 0: no winner 1:winner

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
		MemberPlanSkin(byte direct){
			this.direct = direct;
			// Paints outlines only, 2 pixels wide, with anti-aliasing.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
		}
	
		@Override
		public void onDraw(Canvas canvas, Component host) {
			// Casts the host to MemberPlan, so this skin only works as a MemberPlan's skin.
			Rect rect = host.clientArea();
			MemberPlan plan = (MemberPlan) host;
			Rect rect1 = plan.lab_members[0].clientArea();
			Rect rect3 = plan.lab_winner.clientArea();
	
			switch (direct) {
			case 0:{
				// Lines start at the home label's right edge and end at the winner label's left
				// edge. Branches sit 10 inside the top and bottom edges, e.g. a client area from 0
				// to 100 gives branches at y 10 and 90 joining at y 50.
				int dx1 = rect1.right; 
				int dx2 = rect3.left;  
				int dy1 = rect.top + 10;

				// Status 0 draws every segment yellow. Status 1 draws the winner's branch yellow
				// and the loser's grey, and the final segment to the winner label is always
				// yellow.
				switch (status) {
				case 0:
					paint.setColor(0xffffff00);
					canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
					canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);

					dy1 = rect.bottom - 10;
					canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
					canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);

					canvas.drawLine(rect.centerX(), rect.centerY(), dx2, rect.centerY(), paint);
					break;
				case 1:
					if(winner == 0){
						paint.setColor(0xffffff00);
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
						
						paint.setColor(0xff888888);
						dy1 = rect.bottom - 10;
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
					}else {
						paint.setColor(0xff888888);
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
	
						paint.setColor(0xffffff00);
						dy1 = rect.bottom - 10;
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
					}

					paint.setColor(0xffffff00);
					canvas.drawLine(rect.centerX(), rect.centerY(), dx2, rect.centerY(), paint);
					break;
				}
				}
			break;
			case 1:{
				// Mirrored for the right column: lines start at the home label's left edge and end
				// at the winner label's right edge.
				int dx1 = rect1.left; 
				int dx2 = rect3.right;  
				int dy1 = rect.top + 10;

				switch (status) {
				case 0:
					paint.setColor(0xffffff00);
					canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
					canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);

					dy1 = rect.bottom - 10;
					canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
					canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);

					canvas.drawLine(rect.centerX(), rect.centerY(), dx2, rect.centerY(), paint);
					break;
				case 1:
					if(winner == 0){
						paint.setColor(0xffffff00);
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
						
						paint.setColor(0xff888888);
						dy1 = rect.bottom - 10;
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
					}else {
						paint.setColor(0xff888888);
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
	
						paint.setColor(0xffffff00);
						dy1 = rect.bottom - 10;
						canvas.drawLine(dx1, dy1, rect.centerX(), dy1, paint);
						canvas.drawLine(rect.centerX(), dy1, rect.centerX(), rect.centerY(), paint);
					}
	
					paint.setColor(0xffffff00);
					canvas.drawLine(rect.centerX(), rect.centerY(), dx2, rect.centerY(), paint);
					break;
				}
				}
			break;
			}
		}
	};
	
	/** 查看联盟相关信息Action*/
	private class  WatchGuildAction implements IAction{
		/**
		 * The guild whose details a tapped name label opens.
		 */
		JoinGuild guild;

		WatchGuildAction(JoinGuild guild) {
			this.guild = guild;
		}
		
		@Override
		public void execute(Event event) {
			// Loads the guild into the shared MatchGuildView, refreshes it and opens it, then
			// consumes the event so the tap is not handled again.
			MatchGuildView.instance.setGuild(guild);
			MatchGuildView.instance.refresh();
			MatchGuildView.instance.open(true);
			event.consume();
		}
	}
}
