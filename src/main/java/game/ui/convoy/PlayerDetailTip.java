/*
 * Shows a pop-up card with one convoying player's details and, when allowed, a button to rob that
 * player. The constructor builds the labels and the button once on the shared instance. setValue
 * refills them from a ConvoyerData, stores the role ID and decides whether the button gets
 * robAction. It then sizes the card and shows it through Tip, with the corner chosen from the
 * touch point. robAction sends the rob request for the role ID stored by the latest setValue, then
 * closes the tip and the player list.
 */
package game.ui.convoy;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;

import data.convoy.ConvoyerData;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.JJCDataDelegate;
import game.ui.content.StrokeContent;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class PlayerDetailTip extends Container
{
	/**
	 * Single shared card; every setValue overwrites its labels and roleID, so only one player's
	 * details are shown at a time.
	 */
	public static PlayerDetailTip instance = new PlayerDetailTip();
	
	/**
	 * Written by setValue and read by robAction on click, so a rob request always targets the
	 * player most recently shown.
	 */
	int roleID;
	
	Label lab_name_lv;
	RichText lab_guild;
	RichText lab_convoy;
	RichText lab_count;
	RichText lab_friend;
	RichText lab_money;
	RichText lab_notice;
	Button button;
	
	private IAction robAction = new IAction(){
        public void execute(Event e)
        {
        	// The request carries a ConvoyerData holding only the stored role ID, with field mask
        	// 4 applied before it is written into the packet.
        	Packet send = Packet.creatSendPacket((short) 13317);
        	ConvoyerData data = new ConvoyerData();
        	data.setRoleID(roleID);
            data.maskField(4);
            send.put(data);
            GameApp.Instance().getNetThread().pushPacket(send);
            
            // Both the tip and the player list view are closed before the battle begins, and
            // ConvoyView.instance is recorded in BattleWnd.lastWindow.
            Tip.Instance().close();
            if(ConvoyPlayersView.instance.isActive())
            	ConvoyPlayersView.instance.close();
            
            BattleWnd.lastWindow = ConvoyView.instance;
            e.consume();
        }
    };

	PlayerDetailTip()
	{
		// Width is fixed here; height is computed per player in setValue.
		setWidth(300);
		setLayoutManager(LMFlow.TopToBottom);
		setSkin(new StrokeContent(0xff000000, 0xff775d3c));
		setPadding(10);
		
		lab_name_lv = new Label();
		lab_name_lv.setTextColor(0xffffcc00);
		lab_name_lv.setTextSize(24);
		lab_name_lv.setClipToContent(true);
		addChild(lab_name_lv);
		
		lab_guild = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_1_text), 0xffffffff, 18);
		lab_guild.setFillParentWidth(true);
		lab_guild.setClipToContentHeight(true);
		addChild(lab_guild);
		
		lab_convoy = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_2_text), 0xffffffff, 18);
		lab_convoy.setFillParentWidth(true);
		lab_convoy.setClipToContentHeight(true);
		addChild(lab_convoy);
		
		// "0/2" is only initial text; setValue replaces it with the real robbed count.
		lab_count = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_3_text)+"0/2", 0xffffffff, 18);
		lab_count.setFillParentWidth(true);
		lab_count.setClipToContentHeight(true);
		addChild(lab_count);
		
		lab_friend = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_4_text), 0xffffffff, 18);
		lab_friend.setFillParentWidth(true);
		lab_friend.setClipToContentHeight(true);
		addChild(lab_friend);
		
		lab_money = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_5_text), 0xffffffff, 18);
		lab_money.setFillParentWidth(true);
		lab_money.setClipToContentHeight(true);
		addChild(lab_money);
		
		lab_notice = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_6_text), 0xff888888, 18);
		lab_notice.setFillParentWidth(true);
		lab_notice.setClipToContentHeight(true);
		addChild(lab_notice);
		
		// The button starts with no click action; setValue attaches robAction only when every rob
		// check passes.
		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_7_text));
		button.setSize(80, 36);
		button.setMargin(0, 15, 0, 0);
		button.setHAlign(HAlign.Center);
		addChild(button);
	}
	void setValue(ConvoyerData data, int x, int y)
	{
		roleID = data.getRoleID();
		
		lab_name_lv.setText(data.getName()+" "+data.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
		lab_guild.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_1_text)+data.getGuildName());
		lab_friend.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_4_text)+data.getFriendName());
		// Each "@{#AARRGGBB}" marker sets the colour of the text after it: the caption is white
		// and the rob detail green.
		StringBuilder sb = new StringBuilder();
		sb.append("@{#ffffffff}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_5_text));
		sb.append("@{#ff00ff00}");
		sb.append(data.getRobDetail());
		lab_money.setText(sb.toString());
		
		// The same builder is cleared and reused for the convoy line.
		sb.delete(0, sb.length());
		sb.append("@{#ffffffff}");
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_2_text));
		sb.append("@{#");
		// data.getType() indexes both COLOR_STR and NAME, so it must be a valid index into both
		// arrays.
		sb.append(ConvoySelectView.COLOR_STR[data.getType()]);
		sb.append("}");
		sb.append(ConvoySelectView.NAME[data.getType()]);
		lab_convoy.setText(sb.toString());
		// For example, a robbed count of 1 gives the caption followed by "1/2".
		lab_count.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_player_3_text)
				+ data.getRobedCount() + "/2");
				
		// The first matching check wins, and each blocking branch hides the button and removes its
		// action. Blocking cases are: the target was robbed twice, the target is this account, the
		// rob time is above zero, no rob count remains, or the target's friend name equals this
		// account's first role name. A null friend name skips that last check.
		if(data.getRobedCount() == 2)
		{
			button.setVisible(false);
			button.setOnTouchClickAction(null);
		}
		else if(data.getRoleID() == AccountActorDelegate.instance.mAccountActor().getAccountID())
		{
			button.setVisible(false);
			button.setOnTouchClickAction(null);
		}
		else if(JJCDataDelegate.instance.getConvoyInfo().getRobTime() > 0)
		{
			button.setVisible(false);
			button.setOnTouchClickAction(null);
		}
		else if(JJCDataDelegate.instance.getConvoyInfo().getRobCount() == 0)
		{
			button.setVisible(false);
			button.setOnTouchClickAction(null);
		}
		else if(data.getFriendName() != null && data.getFriendName().equals(AccountActorDelegate.instance
				.mAccountActor().getRoles()[0].getName()))
		{
			button.setVisible(false);
			button.setOnTouchClickAction(null);
		}
		else
		{
			button.setVisible(true);
			button.setOnTouchClickAction(robAction);
		}

		
		// Sums the label heights plus 30 and the button's 36. For example, labels totalling 150
		// give 216, which is raised to the 250 minimum.
		int h = lab_name_lv.height()
			  + lab_guild.height()
			  + lab_convoy.height()
			  + lab_count.height()
			  + lab_friend.height()
			  + lab_money.height()
			  + lab_notice.height()
			  + 30 + 36;
		if(h < 250)
			h = 250;
		setHeight(h);
		
		// Picks the anchor on an 800×480 frame. For x=600, 600+260=860>800, so HAlign.Right is
		// passed. For y=300 and h=250, 550>480, so VAlign.Bottom is passed.
		if(x+260 > 800)
		{
			if(y+h > 480)
				Tip.Instance().show(this, x, y, HAlign.Right, VAlign.Bottom);
			else
				Tip.Instance().show(this, x, y, HAlign.Right, VAlign.Top);
		}
		else
		{
			if(y+h > 480)
				Tip.Instance().show(this, x, y, HAlign.Left, VAlign.Bottom);
			else
				Tip.Instance().show(this, x, y, HAlign.Left, VAlign.Top);
		}
	}
}
