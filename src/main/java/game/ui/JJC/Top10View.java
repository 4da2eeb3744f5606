/*
 * Arena ranking window held as one shared instance. While no list is held, refresh requests it
 * with opcode 8294. netAction stores the 8295 reply as a PlayerList and calls refresh again, which
 * then builds one row per player. Header images are loaded when the window opens and freed when it
 * closes, and closing also drops the list so the next refresh requests it again.
 */
package game.ui.JJC;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.activity.PlayerList;
import data.actor.AccountActor;

import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.content.StrokeFocusContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

/**
 * 排行榜界面
 */
public class Top10View extends GameModuleView {

	/**
	 * Rank titles for places 1 to 10, read as TOP_10[rank-1] in refresh.
	 */
	public static final String[] TOP_10 = {
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_2_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_3_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_4_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_5_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_6_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_7_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_8_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_9_text),
		GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_10_text),
	};
	
	// 标题图
	private static final short[] TITLES = {
		149, 150, 151, 152
	};
	
	// 对应位置的宽度
	private static final byte[] PERC = {
		30, 30, 10, 30
	};
	
	public static Top10View instance = new Top10View();
	
	private ListBox list;

	private PlayerList actors;
	
	/**
	 * There is one header cell per TITLES entry, each given the matching PERC width. The rows
	 * reuse the same PERC widths, which sum to 100, so header and row columns line up.
	 */
	private Component[] headerCells = new Component[TITLES.length];
	
	private Top10View() {
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_jjc_top10_11_text));
		setFillParent(70, 90);
		setAlign(HAlign.Center, VAlign.Center);
		
		Container cont = new Container();
		cont.setFillParent(true);
		cont.setSkin(new StrokeContent(0xb3000000, 0xff5d482c));
		cont.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(cont);
		
		Container titleCont = new Container();
		titleCont.setFillParent(100, 10);
		titleCont.setLayoutManager(LMFlow.LeftToRight);
		cont.addChild(titleCont);
		
		for (int i = 0; i < TITLES.length; i++) {
			headerCells[i] = new Component();
			headerCells[i].setFillParent(PERC[i], 100);
			titleCont.addChild(headerCells[i]);
		}
		
		list = new ListBox();
		list.setFillParent(99, 90);
		list.setHAlign(HAlign.Center);
		list.setVerticalScrollable(true);
		cont.addChild(list);
		
		// Replies with opcode 8295 reach netAction through this binding.
		bindAction(NetPacket.creatMatchKey((short) 8295), netAction);
	}
	
	@Override
	public void onOpened() {
		for (int i = 0; i < TITLES.length; i++) {
			// The image IDs in TITLES are loaded on every open, matching the freeUiImg calls in
			// onClosed.
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(TITLES[i]));
			skin.setHAlign(HAlign.Center);
			headerCells[i].setSkin(skin);
		}
		super.onOpened();
	}
	
	@Override
	public void onClosed() {
		super.onClosed();
		// Clearing the list makes the next refresh send a new request instead of redrawing old
		// ranks.
		actors = null;
		for (int i = 0; i < TITLES.length; i++) {
			headerCells[i].setSkin(null);
			ResManager.freeUiImg(TITLES[i]);
		}
	}
	
	@Override
	public void refresh() {
		list.clearChild();
		// If the list object exists but its player array is null, nothing is drawn and no request
		// is sent, so the view stays empty until another reply arrives.
		if (actors == null || actors.getActors() == null) {
			if (actors == null) {
				// 请求排行榜数据
				Packet packet = Packet.creatSendPacket((short) 8294);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
			return;
		}
		
		AccountActor[] acts = actors.getActors();
		for (int i = 0; i < acts.length; ++i) {
			Container c = new Container();
			c.setFillParent(100, 10);
			c.setSkin(new StrokeFocusContent(0xff000000, 0xff5d482c, 0xff5d482c, 0xff5d482c));
			c.setLayoutManager(LMFlow.LeftToRight);
			c.setFocusable(true);
			
			// Each row gets its own action, holding that row's container and player.
			HeroSelectAction action = new HeroSelectAction(c);
			action.setActor(acts[i]);
			c.setOnTouchClickAction(action);
			
			list.addItem(c);
			
			int color = 0xffffffff;
			// Ranks 1 to 3 get yellow name, level and power text, and all others stay white.
			if (acts[i].getRanking() < 4) {
				color = 0xffffff00;
			}

			StringBuffer sb = new StringBuffer();
			sb.append(acts[i].getRanking());
			sb.append('.');
			// For ranks 1 to 10 the title is appended; for example, rank 3 yields "3." followed by
			// TOP_10[2]. Higher rank numbers show only the number and the dot.
			if (acts[i].getRanking() < 11) {
				sb.append(TOP_10[acts[i].getRanking()-1]);
			}
			Label rank = new Label(sb.toString(), 0xff03f7ff, 20);
			rank.setStroke(true);
			rank.setStrokeColor(0xff032a72);
			rank.setFillParent(PERC[0], 100);
			rank.setContentHAlign(HAlign.Center);
			rank.setContentVAlign(VAlign.Center);
			c.addChild(rank);
			
			Label name = new Label(acts[i].getRoles()[0].getName(), color, 18);
			name.setFillParent(PERC[1], 100);
			name.setContentHAlign(HAlign.Center);
			c.addChild(name);
			
			Label level = new Label(acts[i].getRoles()[0].getLevel()+
					GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), color, 18);
			level.setFillParent(PERC[2], 100);
			level.setContentHAlign(HAlign.Center);
			c.addChild(level);
			
			Label power = new Label(acts[i].getPower()+"", color, 18);
			power.setFillParent(PERC[3], 100);
			power.setContentHAlign(HAlign.Center);
			c.addChild(power);
			
		}
	}
	
	private IAction netAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// Only opcode 8295 changes state here. Any other opcode is consumed without effect.
			NetPacket event = (NetPacket)context;
			switch (event.packet.getOpCode()) {
			case 8295:
				actors = new PlayerList();
				Packet packet = event.packet;
				packet.get(actors);
				refresh();
				break;
			default:
				break;
			}
			context.consume();
		}
	};
	
}
