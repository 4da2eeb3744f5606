/*
 * A modal singleton dialog lists one guild match: the two guild names in the title and a colored
 * VS label, a winner line, and one row per battle with a button. A caller sets the data with
 * setMatchGuild and then calls refresh, which rebuilds everything from that data or closes the
 * dialog when none is set. Each row's button holds its battle ID and a result sentence. On press
 * it starts a network wait, hands the sentence to BattleWnd, queues a request carrying the ID, and
 * closes the dialog.
 */
package game.ui.guild.match;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.NetWaiting;

import data.activity.JJCBattle;
import data.guildMatch.MatchGuild;

import game.control.ThemeDialog;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 公会战详细信息页面
 */
public class GuildMatchInfoView extends ThemeDialog{
	/** 实例 **/
	public static GuildMatchInfoView instance = new GuildMatchInfoView();
	/** 显示数据 **/
	private MatchGuild matchGuild;
	private RichLabel label_VS;
	private RichLabel label_winner;
	// 对战列表
	private ListBox scroll;
	/**
	 * Only stores the data; nothing on screen changes until refresh runs.
	 */
	public void setMatchGuild(MatchGuild matchGuild) {
		this.matchGuild = matchGuild;
	}
	/**
	 * Private, so the static instance is the only one; the layout is built once here and refresh
	 * only fills in text and rows.
	 */
	private GuildMatchInfoView()
	{
		setFillParent(70, 80);
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		setModal(true);
		
		Container c= new Container();
		c.setFillParent(true);
		c.setSkin(new StrokeContent(0xFF000000, 0xFF735438));
		c.setLayoutManager(LMStack.vertical_lastFilled);
		addClientItem(c);
		
		Container lab_cont = new Container();
		lab_cont.setFillParentWidth(true);
		lab_cont.setFillParentHeight(15);
		lab_cont.setLayoutManager(LMStack.vertical_lastFilled);
		{
			label_VS = new RichLabel(" ", 0xFFFFFFFF, 24);
			label_VS.setClipToContent(true);
			label_VS.setHAlign(HAlign.Center);
			lab_cont.addChild(label_VS);
			
			label_winner = new RichLabel(" ", 0xFFFFFFFF, 24);
			label_winner.setClipToContent(true);
			label_winner.setAlign(HAlign.Center, VAlign.Bottom);
			lab_cont.addChild(label_winner);
			
			// Sized to hold both one-line labels plus a 5-pixel gap, e.g. a label height of 30
			// gives 65.
			lab_cont.setHeight(label_VS.height() * 2 + 5);
		}
		c.addChild(lab_cont);
		
		scroll = new ListBox();
		scroll.setFillParentWidth(96);
		scroll.setAlign(HAlign.Center, VAlign.Bottom);
		scroll.setSkin(new StrokeContent(0xFF000000, 0xFF735438));
		scroll.setHorizontalScrollable(false);
		scroll.setMargin(0, 0, 0, 10);
		c.addChild(scroll);
	}
	@Override
	protected void onOpened() 
	{
		super.onOpened();
		// Each opening starts the list at the top rather than at the last scroll position.
		scroll.scrollToTop();
	}
	public void refresh()
	{
		// Cleared first so that repeated refresh calls do not pile up duplicate rows.
		scroll.clearChild();
		if (matchGuild != null) 
		{
			// sb is plain text for the title, while sb_vs wraps each name in color markup for the
			// label, home and away in different colors.
			StringBuilder sb = new StringBuilder();
			StringBuilder sb_vs = new StringBuilder();
			sb.append(matchGuild.getHomeGuild().getGuildName());
			sb_vs.append("@{#FFFFFF00|");
			sb_vs.append(matchGuild.getHomeGuild().getGuildName());
			sb_vs.append("}");
			sb_vs.append(" VS ");
			sb.append(" VS ");
			// Without an away guild a single space takes the name's place and no battle rows are
			// built, but the winner line below still reads the result.
			if (matchGuild.getBeAwayGuild() == null) 
			{
				sb.append(' ');
				sb_vs.append(' ');
			}else
			{
				sb.append(matchGuild.getBeAwayGuild().getGuildName());
				sb_vs.append("@{#FF0b4da8|");
				sb_vs.append(matchGuild.getBeAwayGuild().getGuildName());
				sb_vs.append("}");
				JJCBattle[] battles = matchGuild.getResult().getBattles();
				if (battles != null) 
				{
					for (int i = 0; i < battles.length; i++)
					{
						Container c = new Container();
						c.setFillParentWidth(true);
						StringBuilder temp = new StringBuilder();
						temp.append("@{#FFFFFF00|");
						temp.append(battles[i].getChallenger().getName());
						temp.append("}");
						// The marker string goes after the challenger when the battle's result
						// flag is true and after the opponent when it is false.
						if (battles[i].getResult()) 
						{
							temp.append("@{#FFc34511|(" + GameApp.Instance().getXmlString(R.string.wxol_guild_matchinfo_1_text) + ")}");	
						}
						temp.append(" VS ");
						temp.append("@{#FF0b4da8|");
						temp.append(battles[i].getOpponent().getName());
						temp.append("}");
						if (!battles[i].getResult()) 
						{
							temp.append("@{#FFc34511|(" + GameApp.Instance().getXmlString(R.string.wxol_guild_matchinfo_1_text) + ")}");	
						}
						RichLabel r_lab = new RichLabel(temp.toString(), 0xFFFFFFFF, 18);
						r_lab.setMargin(15, 0, 0, 0);
						r_lab.setClipToContent(true);
						r_lab.setVAlign(VAlign.Center);
						c.addChild(r_lab);
						
						Button button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text));
						button.setSize(80, 32);
						button.setHAlign(HAlign.Right);
						button.setMargin(0, 0, 15, 0);
						button.setVAlign(VAlign.Center);
						// The sentence names the side marked by the flag first, then a resource
						// string, then the other side.
						StringBuilder stringB = new StringBuilder();
						if (battles[i].getResult()) {
							stringB.append(battles[i].getChallenger().getName());
						}else {
							stringB.append(battles[i].getOpponent().getName());
						}
						stringB.append(GameApp.Instance().getXmlString(R.string.wxol_guild_matchinfo_2_text));
						if (battles[i].getResult()) {
							stringB.append(battles[i].getOpponent().getName());
						}else {
							stringB.append(battles[i].getChallenger().getName());
						}
						// Each button gets its own action object, so it keeps that row's battle ID
						// and sentence.
						button.setOnTouchClickAction(new ButtonAction(battles[i].getBattleID(),stringB.toString()));
						c.addChild(button);
						
						c.setHeight(40);
						scroll.addItem(c);
					}
				}
			}
			setTitle(sb.toString());
			label_VS.setText(sb_vs.toString());
			StringBuilder sb_winner = new StringBuilder();
			// Winner IDs are compared with the home guild's ID to pick the color. A match gives
			// the home color; anything else, including no away guild, gives the away color.
			if (matchGuild.getResult().getWinGuildID() == matchGuild.getHomeGuild().getGuildID()) 
			{
				sb_winner.append("@{#FFFFFF00|");
			}else
			{
				sb_winner.append("@{#FF0b4da8|");
			}
			sb_winner.append(matchGuild.getResult().getWinGuildName());
			sb_winner.append("}");
			label_winner.setText(sb_winner.toString() + "@{#FFc34511|("+ GameApp.Instance().getXmlString(R.string.wxol_guild_matchinfo_3_text) +")}");
		}else
		{
			// With no data the dialog closes instead of showing stale content.
			close();
		}
	}

	private class ButtonAction implements IAction
	{
		int battleID;
		String text;
		ButtonAction(int battleID,String text) {
			this.battleID = battleID;
			this.text = text;
		}
		@Override
		public void execute(Event context) 
		{
			// IDs of zero or less send nothing and leave the dialog open.
			if (battleID > 0) 
			{
				// The wait starts before the packet is queued, so it is in place when the request
				// is sent.
				NetWaiting.startWait((short)14342, (short)24578);
				BattleWnd.instance.setResultString(text);
				Packet packet = Packet.creatSendPacket((short)14342);
				JJCBattle battle = new JJCBattle();
				battle.setBattleID(battleID);
				battle.maskField(16);
				packet.put(battle);
				GameApp.Instance().getNetThread().pushPacket(packet);
				GuildMatchInfoView.instance.close();
			}
			// The event is consumed whether or not a request was sent.
			context.consume();
		}
		
	}
}
