/*
 * Shows a centered dialog listing friends in four label columns, each row with a button that sends
 * help request packet 13327 for that friend and opens a 60-second wait window. setFriend must be
 * called to fill the list before any rows appear, and each call discards the old rows. The outer
 * field timeWaitWnd is shared: a row's request action sets it, and the row's cancel action or
 * netAction's handling of reply 13328 closes and clears it. The dialog is one static instance, so
 * its reply binding is registered once, when the class loads.
 */
package game.ui.convoy;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.TimeWaitWnd;

import data.actor.FirendList;
import data.actor.Friend;
import data.actor.GameActor;

import game.control.ThemeDialog;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.MessageBox;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class ConvoyHelperView extends ThemeDialog {
	
	ListBox list;
	/**
	 * Wait window of the pending request; it is null until a request is made and is set back to
	 * null by cancel or by the reply.
	 */
	TimeWaitWnd timeWaitWnd;
	
	/**
	 * One percent share used for each column's width and for the height of the header and of each
	 * row; the list gets the remaining 85 percent.
	 */
	private static final byte PERC=15;
	/**
	 * Column headers; their count fixes how many labels each FriendItem holds, and
	 * FriendItem.setFriend fills indexes 0 to 3.
	 */
	private static final String TITLES[] = {
		GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_2_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_3_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_4_text),
	};
	
	public static ConvoyHelperView instance= new ConvoyHelperView();
	
	ConvoyHelperView()
	{
		setFillParent(60, 60);
		setAlign(HAlign.Center, VAlign.Center);
		
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_5_text));
		setLayer(LayerFrame.Layer.top);
		
		Container cont = new Container();
		cont.setLayoutManager(LMFlow.TopToBottom);
		cont.setFillParent(99, 99);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setSkin(new StrokeContent(0xE3000000, 0xFF987744));
		addClientItem(cont);
		
		Container cont_lab=new Container();
		cont_lab.setFillParent(100, PERC);
		cont_lab.setLayoutManager(LMFlow.LeftToRight);
		cont.addChild(cont_lab);
		
		for(int i=0; i<TITLES.length; i++)
		{
			Label label=new Label(TITLES[i], 0xFFF39800, 18);
			label.setFillParent(PERC, 100);
			label.setContentHAlign(HAlign.Center);
			cont_lab.addChild(label);
		}
		
		list=new ListBox();
		list.setFillParent(100, 100-PERC);
		list.setHorizontalScrollable(false);
		cont.addChild(list);
		
		// Registers for opcode 13328, the reply to a help request. netAction also handles this
		// reply when no request window is open.
		bindAction(NetPacket.creatMatchKey((short) 13328), netAction);
		
	}
	
	/**
	 * Rebuilds the list from scratch: the old rows are cleared, then one FriendItem is added per
	 * friend in array order. An empty array leaves the list empty.
	 */
	void setFriend(FirendList friendList)
	{
		
		list.clearChild();
		
		Friend[] friends=friendList.getFirends();
		
		for(int i=0; i<friends.length; i++)
		{
			FriendItem item=new FriendItem();
			item.setFriend(friends[i]);
			list.addItem(item);
		}
		
	}
	
	/**
	 * One list row: a right-aligned request button over a row of labels that match the header
	 * columns. Both button actions read friend, so setFriend must run before any click.
	 */
	private class FriendItem extends Container
	{
		Friend friend;
		Label[] labels;
		Button button;
		
		FriendItem()
		{
			labels=new Label[TITLES.length];
			setFillParent(100, PERC);
			//button 
			button = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_8_text));
			button.setSize(86, 36);
			button.setOnTouchClickAction(action);
			button.setAlign(HAlign.Right, VAlign.Center);
			addChild(button);
			//panels
			Container cont = new Container();
			cont.setFillParent(true);
			cont.setLayoutManager(LMFlow.LeftToRight);
			addChild(cont);
			for(int i=0; i<labels.length; i++)
			{
				labels[i]=new Label("", 0XFFFFFFFF, 18);
				labels[i].setFillParent(PERC, 100);
				labels[i].setContentHAlign(HAlign.Center);
				cont.addChild(labels[i]);
			}
			
		}
		
		void setFriend(Friend friend)
		{
			this.friend=friend;
			
			labels[0].setText(friend.getName());
			labels[1].setText(friend.getLevel()+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			labels[2].setText(GameActor.getRoleProfInfo(friend.getProf()));
			labels[3].setText(friend.getMapName());
		}
		
		private IAction action=new IAction() {
			
			public void execute(Event context) {
				
				Packet packet; 
				packet=Packet.creatSendPacket((short) 13327);
				// The friend is written to the packet under the mask set here, so the mask is
				// reset and set again before each put.
				friend.maskReset();
				friend.maskField(1);
				packet.put(friend);
				GameApp.Instance().getNetThread().pushPacket(packet);
				
				timeWaitWnd=new TimeWaitWnd();
				
				String dis1=GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_9_text);
				String dis2=friend.getName();
				String dis3=GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_10_text);
				// The color tag and the name come from the convoy type currently selected in
				// ConvoySelectView, so its select must be a valid index into both COLOR_STR and
				// NAME.
				String dis4="@{#"+ConvoySelectView.COLOR_STR[ConvoySelectView.instance.select]+"}";
				String dis5=ConvoySelectView.NAME[ConvoySelectView.instance.select];
				String dis6=GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_11_text);
				String dis7=friend.getName();
				String dis8=GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_12_text);
				
				Button button=new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_13_text));
				button.setSize(100, 36);
				button.setOnTouchClickAction(cancelAction);
				// The message alternates color tags and text: names in yellow, fixed text in
				// white, and the convoy name in its type's color. The timeout is 60000 ms, and
				// cancelAction is passed both to the cancel button and to the window itself.
				timeWaitWnd.setMessage(60000,"@{#FFFFFFFF}"+dis1+"@{#FFFFFF00}"+dis2+"@{#FFFFFFFF}"+dis3+dis4+dis5+"@{#FFFFFFFF}"+dis6+"@{#FFFFFF00}"+dis7+"@{#FFFFFFFF}"+dis8,
						GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_14_text), button, cancelAction);
				
				timeWaitWnd.open(true);
				
				context.consume();
				
			}
			
		};

		/**
		 * Sends packet 13326 for the same friend to withdraw the request, then closes the wait
		 * window.
		 */
		private IAction cancelAction=new IAction() {
			
			public void execute(Event context) {
				
				Packet packet = Packet.creatSendPacket((short) 13326);
				friend.maskReset();
				friend.maskField(1);
				packet.put(friend);
				GameApp.Instance().getNetThread().pushPacket(packet);
				
				// Clearing the field means a reply arriving after a cancel finds no window to close
				// in netAction.
				timeWaitWnd.close();
				timeWaitWnd=null;
				
				// context can be null here, so it is consumed only when one is given.
				if(context!=null)context.consume();
			}
			
		};
		
	}

	/**
	 * For reply 13328 it reads a Friend, closes any pending wait window, then picks the message by
	 * the reply's sex field: 0 shows one message and closes the whole dialog, and 1 shows another
	 * and keeps it open. Any other value shows nothing. Every event is consumed, whatever its
	 * opcode.
	 */
	private IAction netAction=new IAction() {
		
		public void execute(Event context) {
			
			NetPacket pack = (NetPacket) context;
			Packet packet = pack.packet;
			switch(packet.getOpCode())
			{
			case 13328:
				Friend friend=new Friend();
				packet.get(friend);
				
				if(timeWaitWnd!=null)
				{
					timeWaitWnd.close();
					timeWaitWnd=null;
				}
				
				switch(friend.getSex())
				{
				case 0:
					MessageBox.error("@{#FFFFFF00}"+friend.getName()+"@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_6_text));
					close();
					break;
					
				case 1:
					MessageBox.error("@{#FFFFFF00}"+friend.getName()+"@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_convoy_helper_7_text));
					break;
				}
				
				context.consume();
				return;
			}
			
			context.consume();
			
		}
		
	};
	
}
