/*
 * Shows a singleton guild sacrifice dialog with three sacrifice plans, the guild's level and
 * experience, and the most recent prayers. Tapping a plan's button sends opcode 8230 with that
 * plan's function ID from FUNCS. Replies with opcode 12589 replace the cached guildData, and
 * replies with 12590 apply changes to it. Both then call refresh, which redraws the view from
 * guildData. When refresh finds no cached data, it sends opcode 12588 to request it. onClosed
 * drops the cache, so each reopened dialog fetches fresh data unless setData supplies some first.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import data.actor.Activity;
import data.actor.GameActor;
import data.function.Functions;
import data.guild.GuildParyData;
import data.guild.GuildParyDataUpdate;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichLabel;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

public class GuildActionSacrifice extends GameModuleView {
	/**
	 * Plan titles, indexed by plan index 0..2 and, in refresh, directly by each prayer's type, so
	 * types sent by the server must also be 0..2.
	 */
	public static final String[] SACRIFICE={GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_1_text),GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_2_text),GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_3_text)};
	/**
	 * Function ID sent for each plan; refresh checks IDs 74 and 75 separately to enable plans 1
	 * and 2, matching FUNCS[1] and FUNCS[2].
	 */
	public static final short[] FUNCS={77,74,75};
	/**
	 * Number placed between two strings in each plan's second label; for example, plan 1 shows 30.
	 */
	public static final byte[] SACRIFICE_1={10,30,100};
	/**
	 * Number appended after "+" to the credit label; for example, plan 2 shows "+800".
	 */
	public static final int[] SACRIFICE_2={10,100,800};
	/**
	 * Pairs of {currency index into ItemTools.CURRENCY, amount}; for example, {1,20} renders 20
	 * followed by CURRENCY[1], and currency index 1 also turns the label orange.
	 */
	public static final short[][] SACRIFICE_3={{0,5000},{1,20},{1,100}};
	private Component imgComp;
	private Label level;
	private Label exp;
	/**
	 * Static fields initialise in textual order, so the arrays above are already set when this
	 * constructor builds the SacrificePlans that read them; declaring this field first would leave
	 * them null.
	 */
	public static GuildActionSacrifice instance=new GuildActionSacrifice();
	private GuildParyData guildData;
	private SacrificePlan[] plans=new SacrificePlan[3];
	private Container listCont;
	/**
	 * Eight rows are created, but refresh fills at most five, leaving the rest empty.
	 */
	private Container[] list=new Container[8];

	/**
	 * Disables its button before sending, so repeated taps cannot queue duplicate requests; only
	 * refresh re-enables it, after a 12589 or 12590 reply arrives.
	 */
	private class Action extends UiAction{
		short funcID;
		public Action(Component comp){
			super(comp);
		}
		public Action(Component comp,short funcID){
			super(comp);
			this.funcID=funcID;
		}
		@Override
		public void execute(Event context) {
			Button b=(Button)host;
			if(b.isCanUse()){
				b.setCanUse(false);
				//请求活动
				Packet packet=Packet.creatSendPacket((short)8230);
				Activity activity=new Activity();
				activity.setActivityID(funcID);
				activity.maskField(1);
				packet.put(activity);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
			// Consumes the event even when the button is disabled, so the tap never reaches
			// components underneath.
			context.consume();
		}
	}
	/**
	 * Opens the actor menu at the touch point; the cast requires that this action is bound only as
	 * a touch click handler.
	 */
	private class NameClickAction extends UiAction{
		GameActor actor;
		public void setActor(GameActor actor){
			this.actor=actor;
		}
		public NameClickAction(Component comp){
			super(comp);
		}
		@Override
		public void execute(Event context) {
			TouchEvent te=(TouchEvent)context;
			ActorMenuView.instance.setActor(actor, te.x, te.y);
			context.consume();
		}
	}
	/**
	 * Builds one plan panel: a left column with image and button, and a right column with four
	 * labels. Index 0..2 selects the image, the title colour and every per-plan array entry.
	 */
	private class SacrificePlan extends Container{
		Button button;
		
		SacrificePlan(byte index){
			setFillParent(32, 96);
			setLayoutManager(LMFlow.LeftToRight);
			
			Container lc=new Container();
			lc.setFillParent(40, 100);
			lc.setLayoutManager(LMFlow.TopToBottom);
			addChild(lc);

			Container rc=new Container();
			rc.setFillParent(60, 100);
			rc.setLayoutManager(LMFlow.TopToBottom);
			addChild(rc);
			
			Component img=new Component();
			img.setFillParent(90, 60);
			switch(index){
			case 0:img.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi(1530)));break;
			case 1:img.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi(1531)));break;
			case 2:img.setContent(new ImageSkin(ResManager.loadBitmap_ImgUi(1532)));break;
			}
			img.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			lc.addChild(img);
			button=new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_8_text));
			button.setFillParent(90, 30);
			button.setMargin(0, 5, 0, 0);
			button.setVAlign(VAlign.Top);
			button.setOnTouchClickAction(new Action(button,FUNCS[index]));
			lc.addChild(button);
			// Plan 0 keeps white, plan 1 gets cyan and plan 2 gets yellow; refresh reuses these
			// same colours for prayer entries of each type.
			int c=0xffffffff;
			switch(index){
			case 1:c=0xff00ccff;break;
			case 2:c=0xffffff00;break;
			}
			Label l=new Label(SACRIFICE[index], c, 20);
			l.setClipToContent(true);
			rc.addChild(l);
			
			l=new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_9_text)+SACRIFICE_1[index]+GameApp.Instance().getXmlString(R.string.wxol_convoy_view_18_text), 0xffffffff, 18);
			l.setMargin(0,10,0,0);
			l.setClipToContent(true);
			rc.addChild(l);
			
			l=new Label(GameApp.Instance().getXmlString(R.string.wxol_credit_text)+"+"+SACRIFICE_2[index], 0xffffffff, 18);
			l.setClipToContent(true);
			rc.addChild(l);
			c=0xffffffff;
			if(SACRIFICE_3[index][0]==1){
				c=0xffeb6100;
			}
			l=new Label(GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_5_text)+SACRIFICE_3[index][1]+ItemTools.CURRENCY[SACRIFICE_3[index][0]], c, 18);
			l.setClipToContent(true);
			rc.addChild(l);
		}
	}
	/**
	 * Lays out an upper row, with portrait and level/exp labels on the left and the prayer list on
	 * the right, above a row holding the three plan panels.
	 */
	private GuildActionSacrifice(){
		setFillParent(80, 80);
		setAlign(HAlign.Center, VAlign.Center);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_4_text));
		
		Container cont=new Container();
		cont.setFillParent(99, 100);
		cont.setSkin(new ColorSkin(0xff000000));
		cont.setHAlign(HAlign.Center);
		cont.setLayoutManager(LMFlow.TopToBottom);
		addClientItem(cont);
		
		Container uc=new Container();
		uc.setFillParent(100, 55);
		uc.setMargin(0, 5, 0, 0);
		uc.setLayoutManager(LMFlow.LeftToRight);
		cont.addChild(uc);
		
		Container cont1=new Container();
		cont1.setFillParent(45, 100);
		cont1.setLayoutManager(LMFlow.TopToBottom);
		cont1.setSkin(new StrokeContent(0, 0xff5d482c));
		uc.addChild(cont1);
		
		imgComp=new Component();
		imgComp.setSize(106, 157);
		imgComp.setHAlign(HAlign.Center);
		cont1.addChild(imgComp);
		
		Container labelCont=new Container();
		labelCont.setFillParent(100, 20);
		labelCont.setLayoutManager(LMFlow.LeftToRight);
		cont1.addChild(labelCont);
		
		Label l=new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_5_text), 0xffffffff, 18);
		l.setMargin(10, 0, 0, 0);
		l.setClipToContent(true);
		labelCont.addChild(l);
		
		level=new Label();
		level.setTextColor(0xffe7b226);
		level.setTextSize(18);
		level.setMargin(5,0,0,0);
		level.setFillParentWidth(25);
		level.setClipToContent(true);
		labelCont.addChild(level);
		
		l=new Label(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_6_text), 0xffffffff, 18);
		l.setClipToContent(true);
		l.setMargin(5,0,0,0);
		labelCont.addChild(l);
		
		exp=new Label();
		exp.setTextColor(0xffe7b226);
		exp.setTextSize(18);
		exp.setMargin(5,0,0,0);
		exp.setFillParentWidth(50);
		exp.setClipToContent(true);
		labelCont.addChild(exp);
		
		listCont=new Container();
		listCont.setFillParent(53, 100);
		listCont.setMargin(15, 0, 0, 0);
		listCont.setSkin(new StrokeContent(0, 0xff5d482c));
		listCont.setLayoutManager(LMFlow.TopToBottom);
		uc.addChild(listCont);
		for(int i=0;i<list.length;++i){
			list[i]=new Container();
			list[i].setFillParent(100, 20);
			list[i].setMargin(0, 5, 0, 0);
			list[i].setLayoutManager(LMFlow.LeftToRight);
			listCont.addChild(list[i]);
		}
		
		Container btnCont=new Container();
		btnCont.setFillParent(100, 40);
		btnCont.setMargin(0, 30, 0, 0);
		btnCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		cont.addChild(btnCont);
		
		for(byte i=0;i<3;++i){
			plans[i]=new SacrificePlan(i);
			// Only plans after the first get a left margin, so the gaps fall between panels.
			if(i>0) plans[i].setMargin(15, 0, 0, 0);
			btnCont.addChild(plans[i]);
		}
		
		bindAction(NetPacket.creatMatchKey((short)12589),netAction);						//返回杏堂数据
		// Instance field initialisers such as netAction run before this constructor body, so the
		// handler bound here is already non-null.
		bindAction(NetPacket.creatMatchKey((short)12590),netAction);
	}
	/**
	 * Opcode 12589 replaces guildData wholesale; 12590 carries optional changes that are merged
	 * field by field into the existing data.
	 */
	private IAction netAction=new IAction(){
		@Override
		public void execute(Event context) {
			Packet packet=((NetPacket)context).packet;
			switch(packet.getOpCode()){
			case 12589:
				guildData=new GuildParyData();
				packet.get(guildData);
				refresh();
				break;
			case 12590:
				// A change packet with no base data to apply to triggers a full request instead;
				// the 12589 reply will then refresh the view.
				if(guildData==null){
					send();
					return;
				}
				GuildParyDataUpdate gpdu=new GuildParyDataUpdate();
				packet.get(gpdu);
				if(gpdu.hasLevelChange()){
					guildData.setLevel(gpdu.getLevelChange());
				}
				if(gpdu.hasCurExpChange()){
					guildData.setCurExp(gpdu.getCurExpChange());
				}
				if(gpdu.hasUpgradeExpChange()){
					guildData.setUpgradeExp(gpdu.getUpgradeExpChange());
				}
				// Prepends the new prayer so the newest comes first. The three parallel arrays
				// grow together and must stay equal in length because refresh indexes them with
				// the same i. For example, prayers [A,B] plus C become [C,A,B].
				if(gpdu.hasAddPrayer()){
					GameActor actor=gpdu.getAddPrayer();
					byte type=gpdu.getPrayType();
					int pe=gpdu.getPrayExp();
					GameActor[] temp=guildData.getPrayers();
					byte[] t_type=guildData.getPrayTypes();
					int[] t_exp=guildData.getPrayExp();
					GameActor[] o;
					byte[] o_t;
					int[] t_e;
					// When the prayer array exists, the type and exp arrays are assumed to exist
					// with the same length.
					if(temp!=null){
						o=new GameActor[temp.length+1];
						o_t=new byte[temp.length+1];
						t_e=new int[temp.length+1];
						o[0]=actor;o_t[0]=type;t_e[0]=pe;
						for(int i=1;i<o.length;++i){
							o[i]=temp[i-1];
							o_t[i]=t_type[i-1];
							t_e[i]=t_exp[i-1];
						}
					}else{
						o=new GameActor[1];
						o_t=new byte[1];
						t_e=new int[1];
						o[0]=actor;o_t[0]=type;t_e[0]=pe;
					}
					guildData.setPrayers(o);
					guildData.setPrayTypes(o_t);
					guildData.setPrayExp(t_e);
				}
				refresh();
				break;
			}
		}
	};
	@Override
	public void onOpened() {
		// Loads image 154 on each open; onClosed detaches it before freeing it, so the component
		// never holds a freed bitmap.
		ImageSkin skin=new ImageSkin(ResManager.loadBitmap_ImgUi(154));
		imgComp.setSkin(skin);
		super.onOpened();
	}
	@Override
	public void onClosed() {
		super.onClosed();
		imgComp.setSkin(null);
		ResManager.freeUiImg(154);
		// Clearing the cache makes the next refresh request fresh data instead of showing stale
		// values.
		guildData=null;
	}
	/**
	 * Lets a caller hand in already fetched data, so the next refresh draws it without sending a
	 * request.
	 */
	public void setData(GuildParyData g){
		guildData=g;
	}
	private void send(){
		// Registers the wait for request 12588 and reply 12589 before the request is pushed.
		NetWaiting.startWait((short)12588,(short)12589);
		Packet packet=Packet.creatSendPacket((short)12588);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}
	@Override
	public void refresh(){
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_7_text)+Functions.myFunctions.myGuildFuncData.getPrayCount()+GameApp.Instance().getXmlString(R.string.wxol_func_buy_vigour_4_text));
		// A remaining pray count of zero disables all three plans. Otherwise plan 0 is always
		// enabled, and plans 1 and 2 are enabled only when functions 74 and 75 are open.
		if(Functions.myFunctions.myGuildFuncData.getPrayCount()>0){
			plans[0].button.setCanUse(true);
			if(Functions.myFunctions.isOpenFunction((short)74)){
				plans[1].button.setCanUse(true);
			}else{
				plans[1].button.setCanUse(false);
			}
			if(Functions.myFunctions.isOpenFunction((short)75)){
				plans[2].button.setCanUse(true);
			}else{
				plans[2].button.setCanUse(false);
			}
		}else{
			plans[0].button.setCanUse(false);
			plans[1].button.setCanUse(false);
			plans[2].button.setCanUse(false);
		}
		if(guildData!=null){
			level.setText(String.valueOf(guildData.getLevel())+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
			exp.setText(String.valueOf(guildData.getCurExp())+"/"+guildData.getUpgradeExp());
			GameActor[] actors=guildData.getPrayers();
			// Every row is cleared first so prayers from an earlier draw do not linger when the
			// list is rebuilt.
			for(int i=0;i<list.length;++i){
				list[i].clearChild();
			}
			if(actors!=null){
				// Shows at most the five newest prayers, because new prayers are prepended.
				for(int i=0;i<actors.length && i<5;++i){
					Label l=new Label(" "+guildData.getPrayers()[i].getName(), 0xFFFDC689, 18);
					l.setUnderLine(true);
					l.setClipToContent(true);
					// The player's own name gets no click action, so it cannot open the actor menu
					// on itself.
					if(guildData.getPrayers()[i].getActorID()!=AccountActorDelegate.instance.mAccountActor().getAccountID()){
						NameClickAction nca=new NameClickAction(l);
						nca.setActor(guildData.getPrayers()[i]);
						l.setOnTouchClickAction(nca);
					}
					list[i].addChild(l);
					StringBuilder sb=new StringBuilder();
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_10_text));
					// Wraps the plan title in a colour span using the same colour code as that
					// plan's title label; for type 1 this builds "@{#FF00ccFF|" + SACRIFICE[1] +
					// "}".
					sb.append("@{#");
					switch(guildData.getPrayTypes()[i]){
					case 0:sb.append("FFFFFFFF|");break;
					case 1:sb.append("FF00ccFF|");break;
					case 2:sb.append("FFFFFF00|");break;
					}
					sb.append(SACRIFICE[guildData.getPrayTypes()[i]]);
					sb.append("}");
					sb.append("]");
					sb.append(",");
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_5_text)+"+");
					sb.append("@{#");
					switch(guildData.getPrayTypes()[i]){
					case 0:sb.append("FFFFFFFF|");break;
					case 1:sb.append("FF00ccFF|");break;
					case 2:sb.append("FFFFFF00|");break;
					}
					// The experience gained is wrapped in a span with the same per-type colour.
					sb.append(guildData.getPrayExp()[i]);
					sb.append("}");
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_guild_sacrifice_6_text));
					RichLabel rl=new RichLabel(sb.toString(), 0xffffffff, 18);
					rl.setMargin(0, 6, 0, 0);
					rl.setClipToContent(true);
					list[i].addChild(rl);
				}
			}
		}else{
			// With no data cached, requests it; the 12589 reply stores the data and calls refresh
			// again.
			send();
		}
	}
}
