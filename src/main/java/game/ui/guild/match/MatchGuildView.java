/*
 * Shows a modal, single-instance window with a guild's name, master, level and a table of its
 * joined members, one row per member. The caller stores a JoinGuild with setGuild and then calls
 * refresh, which fills the header and either builds the member rows or, when the guild has no
 * member list yet, shows a waiting line and sends request packet 14338. The reply arrives as
 * packet 14339 through netAction, which copies the received member list into the stored guild and
 * rebuilds the rows. Calling refresh with no guild set closes the window.
 */
package game.ui.guild.match;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;
import data.guildMatch.JoinGuild;

import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class MatchGuildView extends mgui.control.Window {
	private static final String[] PROPS = new String[] {
		GameApp.Instance().getXmlString(R.string.wxol_watch_guild_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_watch_guild_2_text)
		};
	private static final String[] TITLES = new String[] {
		GameApp.Instance().getXmlString(R.string.wxol_match_guild_member), 
		GameApp.Instance().getXmlString(R.string.wxol_skill_4_text), 
		GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_3_text), 
		GameApp.Instance().getXmlString(R.string.wxol_power_text)
		};
	/**
	 * Column widths in percent for the header labels and for each member row's four labels,
	 * matched by index; they add up to 100 (35+25+15+25), so a row fills its container's width.
	 */
	private static final byte[] PERC = {35, 25, 15, 25};
	
	/**
	 * Created in the static block below; PROPS, TITLES and PERC are declared above that block, so
	 * they are already initialized when the constructor reads them.
	 */
	public static MatchGuildView instance;
	
	private mgui.control.Container propCont;
	/**
	 * Value labels paired with the PROPS captions: index 0 gets the master name and index 1 the
	 * level in refresh.
	 */
	private Label[] props = new Label[2];
	private mgui.control.ListBox scroll;
	private mgui.control.Label name;
	
	private JoinGuild guild;
	
	static {
		instance = new MatchGuildView();
	}
	private MatchGuildView() {
		setFillParent(50, 80);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayoutManager(LMStack.vertical_lastFilled);
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		setModal(true);
		
		Container title = new Container();
		title.setFillParent(100, 10);
		addComponent(title);
		
		name = new Label();
		name.setClipToContent(true);
		name.setTextColor(-1);
		name.setTextSize(20);
		name.setAlign(HAlign.Center, VAlign.Center);
		title.addChild(name);
		
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Center);
		exit.setSize(48, 48);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal), XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override public void execute(Event context) {
				close();
				context.consume();
			}
		});
		title.addChild(exit);
		
		propCont = new mgui.control.Container();
		propCont.setFillParent(100, 10);
		propCont.setMargin(25, 10, 0, 0);
		propCont.setLayoutManager(LMFlow.LeftToRight);
		addComponent(propCont);
		for (int i = 0; i < PROPS.length; i++) {
			Label label = new Label(PROPS[i]);
			label.setClipToContent(true);
			label.setMargin(15, 0, 0, 0);
			label.setTextColor(-813056);
			label.setTextSize(20);
			label.setVAlign(VAlign.Center);
			propCont.addChild(label);
			
			props[i] = new Label();
			props[i].setVAlign(VAlign.Center);
			props[i].setFillParentWidth(20);
			props[i].setClipToContentHeight(true);
			props[i].setTextColor(-1);
			props[i].setMargin(5, 0, 0, 0);
			props[i].setTextSize(20);
			propCont.addChild(props[i]);
		}
		
		Container c = new Container();
		c.setFillParent(96, 10);
		c.setHAlign(HAlign.Center);
		c.setMargin(0, 10, 0, 0);
		c.setLayoutManager(LMFlow.LeftToRight);
		addComponent(c);
		for (int i = 0; i < TITLES.length; i++) {
			Label label = new Label(TITLES[i]);
			label.setFillParent(PERC[i], 100);
			label.setContentHAlign(HAlign.Center);
			label.setTextColor(0xff977643);
			label.setTextSize(20);
			c.addChild(label);
		}
		
		scroll = new mgui.control.ListBox();
		scroll.setFillParentWidth(96);
		scroll.setAlign(HAlign.Center, VAlign.Bottom);
		scroll.setSkin(new StrokeContent(0xff000000, 0xff735438));
		scroll.setHorizontalScrollable(false);
		scroll.setMargin(0, 0, 0, 10);
		addComponent(scroll);
		
		// netAction is a field initializer, and field initializers run before the constructor
		// body, so the handler is already set here even though it is declared further down.
		setOnNetRcvAction((short) 14339, netAction);
	}
	
	/**
	 * Only stores the reference; nothing on screen changes until refresh is called.
	 */
	public void setGuild(JoinGuild guild) {
		this.guild = guild;
	}
	
	public void refresh() {
		if (guild != null) {
			name.setText(guild.getGuildName());
			props[0].setText(guild.getMasterName());
			props[1].setText(guild.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			
			// A null member list means it has not been fetched yet, so a placeholder is shown and
			// a request is sent; netAction later fills the list, and a later refresh then draws
			// the rows from it.
			if (guild.getJoinActors() == null) {
				setActors(true);
				sendReqJoinActors();
			}
			else {
				setActors(false);
			}
		}
		else {
			close();
		}
		
	}
	
	private void sendReqJoinActors() {
		Packet packet = Packet.creatSendPacket((short) 14338);
		// The guild's field mask is reset and only field 1 is set before the guild is written into
		// the packet.
		guild.maskReset();
		guild.maskField(1);
		packet.put(guild);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	
	private void setActors(boolean isReq) {
		// Clearing first keeps rows from piling up, since this runs on every refresh and on every
		// reply.
		scroll.clearChild();
		scroll.scrollToTop();
		if(isReq)
		{
			Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_getting_match_guild_member),
										0xffffffff, 18);
			label.setClipToContent(true);
			scroll.addItem(label);
		}
		else
		{
			GameActor actors[] = guild.getJoinActors();
			for (int i = 0; i < actors.length; i++) {
				mgui.control.Container c = new mgui.control.Container();
				c.setFillParentWidth(true);
				c.setLayoutManager(LMFlow.LeftToRight);
				c.setMargin(0, 3, 0, 0);
				Label lab_1 = new Label(actors[i].getName(),0xffffffff, 20);
				lab_1.setClipToContentHeight(true);
				lab_1.setContentHAlign(HAlign.Center);
				lab_1.setFillParentWidth(PERC[0]);
				lab_1.setVAlign(mgui.drawable.VAlign.Center);
				c.addChild(lab_1);
				// Level text is the number followed by the same suffix string used for the guild
				// level in refresh, e.g. level 30 gives "30" plus that suffix.
				Label lab_2 = new Label(actors[i].getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), 0xffffffff, 20);
				lab_2.setClipToContentHeight(true);
				lab_2.setContentHAlign(HAlign.Center);
				lab_2.setFillParentWidth(PERC[1]);
				lab_2.setVAlign(mgui.drawable.VAlign.Center);
				c.addChild(lab_2);
				Label lab_3 = new Label(GameActor.getRoleProfInfo(actors[i].getProfession()), 0xffffffff, 20);
				lab_3.setClipToContentHeight(true);
				lab_3.setContentHAlign(HAlign.Center);
				lab_3.setFillParentWidth(PERC[2]);
				lab_3.setVAlign(mgui.drawable.VAlign.Center);
				c.addChild(lab_3);
				Label lab_4 = new Label(actors[i].getCurHP()+"", 0xffffffff, 20);
				lab_4.setClipToContentHeight(true);
				lab_4.setContentHAlign(HAlign.Center);
				lab_4.setFillParentWidth(PERC[3]);
				lab_4.setVAlign(mgui.drawable.VAlign.Center);
				c.addChild(lab_4);
				// Row height comes from the name label's height plus 4 pixels, so all four labels
				// sit in one row.
				c.setHeight(lab_1.height()+4);
				scroll.addItem(c);
			}
		}	
	}
	
	private IAction netAction = new IAction() {
		@Override public void execute(Event context) {
			Packet packet = ((NetPacket)context).packet;
			// The reply is read into a fresh JoinGuild and only its member list is copied over, so
			// the shown guild keeps its name, master and level.
			JoinGuild temp = new JoinGuild();
			packet.get(temp);
			guild.setJoinActors(temp.getJoinActors());
			
			setActors(false);
			context.consume();
		}
	};
}
