/*
 * Shows a dialog of convoy players sorted into two levels of tabs: an outer tab per convoy type
 * from ConvoySelectView.NAME and, inside each, a tab per level band from LEVEL. The private
 * constructor of the static instance builds all pages once. refresh then empties every page and
 * refills them from ConvoyView.instance.list, placing each convoyer by its type and level. Tapping
 * a player's card opens PlayerDetailTip beside the card's picture column.
 */
package game.ui.convoy;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import data.convoy.ConvoyerData;

import game.control.ThemeDialog;
import game.res.ResManager;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.NewScrollView;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class ConvoyPlayersView extends ThemeDialog{
	
	/**
	 * Tab captions for the five level bands, 20 to 140 in steps of 30; refresh maps a level to a
	 * band index with the same spacing.
	 */
	public static final String[] LEVEL= {"20"+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), "50"+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), 
		"80"+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), "110"+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), "140"+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)};
	/**
	 * Header text colors indexed by type, one per entry of ConvoySelectView.NAME, so NAME must
	 * have no more than these five entries.
	 */
	public static final int COLOR[]={
		0xFFFFFFFF, 0xFF22AC38, 0xFF00AEEF, 0xFFFF00FF, 0XFFFFF200
	};
	
	static ConvoyPlayersView instance=new ConvoyPlayersView();
	
	/**
	 * One inner tab container per convoy type, in NAME order; refresh indexes it directly by the
	 * ConvoyerData type.
	 */
	private PlayersPlan_level[] plan_levels = new PlayersPlan_level[ConvoySelectView.NAME.length];

	private TabView tabView;
	
	private ConvoyPlayersView()
	{
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		setFillParent(80, 90);
		
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_convoy_players_1_text));
		
		tabView=new TabView();
		tabView.setFillParent(true);
		
		tabView.setStyle((byte)0);
		tabView.setHeadSpace(36);
		addClientItem(tabView);
		
		for (int i = 0; i < ConvoySelectView.NAME.length; i++)
		{
			Label head = new Label(ConvoySelectView.NAME[i], COLOR[i], 18);
			head.setFillParentHeight(true);
			head.setContentHAlign(HAlign.Center);
			ImageSkin sk = new ImageSkin(ResManager.loadBitmap_ImgUi(172), ResManager.loadBitmap_ImgUi(169));
			sk.setTileMode((byte)0);
			head.setSkin(sk);
			head.setWidth(110);
			
			plan_levels[i] = new PlayersPlan_level();
			tabView.addPage(head, plan_levels[i]);
		}
		
	}
	
	/**
	 * Cards are rebuilt rather than updated in place, so the first pass empties every page of
	 * every type before the list is placed again.
	 */
	void refresh()
	{
		for (int i = 0; i < plan_levels.length; i++)
		{
			for (int j = 0; j < plan_levels[i].tab.pageNum(); j++)
			{
				PlayersPlan plan = (PlayersPlan)plan_levels[i].tab.getBody(j);
				plan.scrollView.clearChild();
			}
		}
		int num = ConvoyView.instance.list.size();
		if(num > 0)
		{
			for(Convoyer con : ConvoyView.instance.list)
			{
				ConvoyerData data = con.data;
				int lev = data.getLevel();
				int type = data.getType(); 
				// The band index is (level-20)/30 clamped to 0..4. Level 75 gives 55/30 = 1 (the
				// 50 tab), level 200 gives 6 and is clamped to 4 (the 140 tab), and level 10 gives
				// -10/30, which Java truncates to 0.
				int more = (lev - 20) / 30;
				if(more < 0)more = 0;
				else if(more > 4)more = 4;
				// type is not range-checked, so it must be a valid index into plan_levels.
				PlayersPlan plan = (PlayersPlan)plan_levels[type].tab.getBody(more);
				PlayersItem item = new PlayersItem();
				item.setValue(data);
				plan.scrollView.addItem(item);
			}
		}
	}
	
	/**
	 * Card for one convoyer: picture and getRobedCount label on the left, and name with level,
	 * guild and friend text on the right. It takes a third of its page in each direction, so the
	 * wrapping scroll view lays out about three per row.
	 */
	private class PlayersItem extends Container
	{
		Component  imgComp;
		Label lab_name_level, lab_guild, lab_friend, lab_count;
		ConvoyerData data;
		Container cont_left, cont_right;
		
		PlayersItem()
		{
			setFillParent(33, 33);
			setLayoutManager(LMFlow.LeftToRight);
			setSkin(new StrokeContent(0, 0xFF775D3C));
			setMargin(3, 3, 0, 0);
			setPadding(3);
			setOnTouchClickAction(new IAction() {
				
				public void execute(Event context) {
					
					// The tip is anchored at the right edge and vertical center of the left
					// column, so it appears beside the picture; data is whatever setValue last
					// stored.
					Rect rect = cont_left.clientArea();
					PlayerDetailTip.instance.setValue(data, rect.right, rect.centerY());
					
					context.consume();
				}
				
			});
			
			cont_left = new Container();
			cont_left.setFillParentHeight(true);
			cont_left.setWidth(80);
			addChild(cont_left);
			
			imgComp = new Component();
			imgComp.setSize(80, 65);
			imgComp.setMargin(2, 2, 0, 0);
			cont_left.addChild(imgComp);
			
			// Starts at 0 and is rewritten by setValue; the denominator 2 is fixed text in both
			// places.
			lab_count = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_players_2_text)+"0/2", 0XFF00FF00, 18);
			lab_count.setVAlign(VAlign.Bottom);
			lab_count.setClipToContent(true);
			cont_left.addChild(lab_count);
			
			cont_right = new Container();
			cont_right.setFillParentHeight(true);
			cont_right.setLayoutManager(LMFlow.TopToBottom);
			cont_right.setMargin(2, 0, 0, 0);
			cont_right.setFillParentWidth(75);
			addChild(cont_right);
			
			lab_name_level = new Label("", 0XFFFFFFFF, 18);
			lab_name_level.setClipToContent(true);
			cont_right.addChild(lab_name_level);
			
			lab_guild = new Label("", 0XFFFFFFFF, 18);
			lab_guild.setClipToContent(true);
			cont_right.addChild(lab_guild);
			
			lab_friend = new Label("", 0XFFFFFFFF, 18);
			lab_friend.setClipToContent(true);
			cont_right.addChild(lab_friend);
		}
		
		/**
		 * The picture bitmap is chosen by adding the convoy type to 301, so each type shows its
		 * own image.
		 */
		void setValue(ConvoyerData data)
		{
			this.data = data;
			ImageSkin sk = new ImageSkin(ResManager.loadBitmap_ImgUi(301+data.getType()));
			sk.setTileMode((byte)0);
			imgComp.setContent(sk);
			lab_name_level.setText(data.getName() + " " + data.getLevel() + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			lab_guild.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_players_3_text) + data.getGuildName());
			lab_friend.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_players_4_text) + data.getFriendName());
			lab_count.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_players_2_text) + data.getRobedCount() + "/2");
		}
		
	}
	
	/**
	 * Page for one convoy type: an inner TabView with one page per LEVEL entry, whose bodies
	 * refresh fetches with getBody and casts to PlayersPlan.
	 */
	private class PlayersPlan_level extends Container
	{
		TabView tab;
		PlayersPlan[] plans = new PlayersPlan[ConvoyPlayersView.LEVEL.length];
		
		PlayersPlan_level()
		{
			setFillParent(98, 99);
			setSkin(new StrokeContent(0xE3000000, 0xFF775D3C));
			
			tab = new TabView();
			tab.setFillParent(true);
			
			tab.setStyle((byte)0);
			tab.setHeadSpace(36);
			addChild(tab);
				
			for (int i = 0; i < LEVEL.length; i++)
			{
				Label head = new Label(LEVEL[i], 0XFFFFFFFF, 18);
				head.setFillParentHeight(true);
				head.setContentHAlign(HAlign.Center);
				ImageSkin sk = new ImageSkin(ResManager.loadBitmap_ImgUi(172), ResManager.loadBitmap_ImgUi(169));
				sk.setTileMode((byte)0);
				head.setSkin(sk);
				head.setWidth(100);
				
				plans[i] = new PlayersPlan();
				tab.addPage(head, plans[i]);
			}
		}
	}
	
	/**
	 * Level-band page that holds cards in a vertical-only scroll view wrapping left to right;
	 * refresh clears and fills its scrollView.
	 */
	private class PlayersPlan extends Container
	{
		NewScrollView scrollView;
		
		PlayersPlan()
		{
			setFillParent(98, 99);
			
			setSkin(new StrokeContent(0xE3000000, 0xFF775D3C));
			
			setPadding(2,2,2,2);
			
			scrollView = new NewScrollView();
			scrollView.setHorizontalScrollable(false);
			scrollView.setFillParent(true);
			scrollView.setLayoutManager(LMFlow.LeftToRightWrap);
			addChild(scrollView);
		}
	}

}
