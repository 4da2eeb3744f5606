/*
 * Builds the guild activity panel: a header with the guild's level, an experience progress bar and
 * a line giving the experience still needed for the next level. Below it sits a wrapping grid of
 * six function entries. The constructor creates every entry hidden; refresh reads the guild info
 * from GuildView, updates the header, and shows only the entries whose functions are open. Entry
 * 77 also shows the remaining pray count.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;

import data.function.Functions;
import data.guild.GuildInfo;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;

import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;

public class GuildActivity extends Container {
	/**
	 * Sized from MENUS, which is static and so already initialised before any instance field.
	 */
	private Container[] menus=new Container[MENUS.length];
	private Container cont1,cont2;
	private RichText level;
	private ProgressInsideSkin skin;
	private Label progress;
	private RichText guildDesc;
	
	/**
	 * Function IDs shown as entries; names come from NAME_FUNCS[id-1], so IDs are treated as
	 * 1-based.
	 */
	public static final short[] MENUS={77,78,82,80,81,79};
	
	public GuildActivity(){
		setFillParent(100, 90);
		setLayoutManager(LMFlow.TopToBottom);
		
		
		cont1=new Container();
		cont1.setFillParent(90, 35);
		cont1.setHAlign(HAlign.Center);
		cont1.setLayoutManager(LMFlow.TopToBottom);
		addChild(cont1);
		
		cont2=new Container();
		cont2.setFillParent(90, 60);
		cont2.setMargin(0, 10, 0, 0);
		cont2.setHAlign(HAlign.Center);
		cont2.setLayoutManager(LMFlow.LeftToRightWrap);
		addChild(cont2);
		
		level=new RichText();
		level.setFillParentWidth(true);
		level.setClipToContentHeight(true);
		level.setTextSize(24);
		cont1.addChild(level);
		
		Container bar=new Container();//progress
		bar.setFillParentWidth(true);
		bar.setHeight(30);
		bar.setMargin(0, 5, 0, 0);
		skin=new ProgressInsideSkin();
		// A maximum of 100 is only a placeholder; refresh replaces it with the guild's upgrade
		// experience.
		skin.setMaxCount(100);
		skin.setSkin(XmlResManager.load(R.drawable.ui_progress_inside_xml));
		bar.setSkin(skin);
		bar.setContent(XmlSkin.load(R.drawable.ui_progress_xml));
		cont1.addChild(bar);
		
		// Added as a child of the bar, so the text is drawn over the progress skin.
		progress=new Label();
		progress.setFillParent(true);
		progress.setTextColor(0xffffffff);
		progress.setTextSize(16);
		progress.setContentHAlign(HAlign.Center);
		bar.addChild(progress);
		
		guildDesc=new RichText();
		guildDesc.setFillParentWidth(true);
		guildDesc.setClipToContentHeight(true);
		guildDesc.setTextSize(18);
		cont1.addChild(guildDesc);
		
		Label l=new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_activity_1_text), 0xff9d652c, 20);
		l.setMargin(0, 30, 0, 0);
		l.setClipToContent(true);
		cont1.addChild(l);
		
		for(int i=0;i<menus.length;++i){
			menus[i]=new Container();
			menus[i].setFillParent(20, 50);
			menus[i].setLayoutManager(LMFlow.TopToBottom);
			
			Component img=new Component();
			img.setSize(56, 56);
			img.setHAlign(HAlign.Center);
			// The icon is the first child and the name label the second; refresh relies on this
			// order to find the label at index 1.
			menus[i].addChild(img);
			
			l=new Label(GameFunction.NAME_FUNCS[MENUS[i]-1]);
			l.setTextSize(18);
			l.setTextColor(0xff9d652c);
			l.setFillParentWidth(true);
			l.setClipToContentHeight(true);
			l.setContentHAlign(HAlign.Center);
			menus[i].addChild(l);
			
			XmlSkin skin=null;
			
			// Only IDs 77, 78 and 79 get icons; the other entries keep an empty image component.
			switch(MENUS[i]){
			case 77:img.setSkin(GameFunction.getImgFunctionSkin((short)77));break;
			case 78:img.setSkin(GameFunction.getImgFunctionSkin((short)78));break;
			case 79:img.setSkin(GameFunction.getImgFunctionSkin((short)79));break;
			}
			
			menus[i].setSkin(skin);
			menus[i].setOnTouchClickAction(new FuncAction(menus[i],MENUS[i],null));
			menus[i].setMargin(25, 15, 0, 0);
			cont2.addChild(menus[i]);
			// Hidden until refresh confirms the function is open.
			menus[i].setVisible(false);
		}
	}
	public void refresh(){
		// Assumes GuildView already holds the player's guild info.
		GuildInfo info=GuildView.instance.getMyGuildInfo();
		progress.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_activity_2_text)+info.getCurExp()+"/"+info.getUpgradeExp());
		level.setText(GameApp.Instance().getXmlString(R.string.wxol_guild_activity_3_text)+"@{#ffffff00}"+info.getLevel()+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
		skin.setMaxCount(info.getUpgradeExp());
		skin.setCurCount(info.getCurExp());
		StringBuffer sb=new StringBuffer();
		// Shows the experience left and the next level; for example, exp 30/120 at level 4 appends
		// 90 and then 5.
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_guild_activity_4_text)).append(info.getUpgradeExp()-info.getCurExp()).append(GameApp.Instance().getXmlString(R.string.wxol_guild_activity_5_text)).append(info.getLevel()+1).append(GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
		guildDesc.setText(sb.toString());
		for(int i=0;i<MENUS.length;++i){
			if(Functions.myFunctions.isOpenFunction(MENUS[i])){
				menus[i].setVisible(true);
				switch(MENUS[i]){
				case 77:
					// The label sits at child index 1 because the icon was added first in the
					// constructor.
					Label nameLabel=((Label)menus[i].originalChildren().get(1));
					if(Functions.myFunctions.myGuildFuncData.getPrayCount()>0){ //还有杏堂祭祀次数
						// Appends "(" and the count before a string resource; for example, a count
						// of 3 renders as the name followed by "(3".
						nameLabel.setText(GameFunction.NAME_FUNCS[MENUS[i]-1]+"("+Functions.myFunctions.myGuildFuncData.getPrayCount()+GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_4_text));
					}else{
						nameLabel.setText(GameFunction.NAME_FUNCS[MENUS[i]-1]+GameApp.Instance().getXmlString(R.string.wxol_guild_activity_6_text));
					}
					break;
				}
			}else{
				menus[i].setVisible(false);
			}
		}
		
	}
}
