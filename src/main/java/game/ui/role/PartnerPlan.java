/*
 * Builds a fixed-size detail card for one partner actor, shown inside the shared Tip popup. It
 * holds a head icon, name, level, profession, stunt with its description, life, three props, and
 * the credit and money a recruit costs. setActor fills every field from the actor and from the
 * account held by AccountActorDelegate, and hides the confirm button when either cost exceeds what
 * the account has. The confirm button sends the held actor in a 8278 packet, starts a wait for
 * 8279 and closes the Tip, while the cancel button only closes it. One shared instance is reused,
 * so each setActor call overwrites the previous content.
 */
package game.ui.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
import data.partner.PartnerActor;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class PartnerPlan extends Container {
	/**
	 * Label prefixes for the three props, paired by index with actor.getProps() in setActor.
	 */
	private static final String[] PROP={GameApp.Instance().getXmlString(R.string.wxol_role_role_23_text),GameApp.Instance().getXmlString(R.string.wxol_role_role_24_text),
		GameApp.Instance().getXmlString(R.string.wxol_role_role_25_text)};
	/**
	 * Shared card reused by every partner click; whichever actor was last passed to setActor is
	 * the one the confirm button sends.
	 */
	public static PartnerPlan instance=new PartnerPlan();;
	/**
	 * Null until setActor is called; while it is null the confirm handler only consumes the event.
	 */
	private PartnerActor actor;
	

	
	/**
	 * Three prop value labels placed after life in the wrapping row, filled by index using PROP.
	 */
	private Label[] porps=new Label[3];
	private Component headIcon;
	private Label name;
	private Label level;
	private Label prof;
	private RichText stun;
	private RichText stunDesc;
	private Label life;
	private Label label;
	private Label needCredit;
	private Label needMoney;
	private Button ok;
	
	public PartnerPlan(){
		setWidth(360);
		setHeight(370);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		// Children stack top to bottom, and the last one, the button row, takes the remaining
		// height.
		this.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		// Header row: the icon on the left, then a column with the name above the level.
		Container c=new Container();
		c.setFillParentWidth(true);
		c.setHeight(60);
		c.setLayoutManager(LMFlow.LeftToRight_LastFilled);
		addChild(c);
				
				headIcon=new Component();
				headIcon.setSize(50,50);
				headIcon.setMargin(10, 0, 0, 0);
				headIcon.setVAlign(VAlign.Center);
				c.addChild(headIcon);
				
				Container c1=new Container();
				c1.setFillParentHeight(true);
				c1.setMargin(10, 10,0,0);
				c1.setLayoutManager(LMFlow.TopToBottom);
				c.addChild(c1);
				
					name=new Label();
					name.setFillParentHeight(50);
					name.setTextColor(0xff00ff00);
					name.setTextSize(20);
					name.setContentVAlign(VAlign.Center);
					c1.addChild(name);
					
					level=new Label();
					level.setFillParentHeight(50);
					level.setTextColor(0xffffffff);
					level.setTextSize(18);
					level.setContentVAlign(VAlign.Center);
					;c1.addChild(level);
				
				prof=new Label();
				prof.setClipToContent(true);
				prof.setMargin(10, 0,0,0);
				prof.setTextColor(0xffffffff);
				prof.setTextSize(18);
				addChild(prof);
				
				stun=new RichText();
				stun.setFillParentWidth(96);
				stun.setClipToContentHeight(true);
				stun.setMargin(10, 0,0,0);
				stun.setTextColor(0xffffffff);
				stun.setTextSize(18);
				addChild(stun);
				
				stunDesc=new RichText();
				stunDesc.setFillParentWidth(96);
				stunDesc.setClipToContentHeight(true);
				stunDesc.setMargin(10, 10,0,0);
				stunDesc.setTextColor(0xff00ffff);
				stunDesc.setTextSize(18);
				addChild(stunDesc);
				
				// Wrapping row holding life and the three prop labels, which move to a new line
				// when the row runs out of width.
				Container profCont=new Container();
				profCont.setFillParent(100, 20);
				profCont.setLayoutManager(LMFlow.LeftToRightWrap);
				addChild(profCont);
				
				
				life=new Label();
				life.setFillParentWidth(45);;
				life.setClipToContentHeight(true);
				life.setMargin(10, 5,0,0);
				life.setTextColor(0xffffffff);
				life.setTextSize(18);;profCont.addChild(life);
				
				for(int i=0;i<porps.length;i++){
					porps[i]=new Label();
					porps[i].setFillParentWidth(45);;
					porps[i].setClipToContentHeight(true);
					porps[i].setMargin(10, 5,0,0);
					porps[i].setClipToContentHeight(true);
					porps[i].setTextColor(0xffffffff);
					porps[i].setTextSize(18);;profCont.addChild(porps[i]);
				}
				
				label=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_1_text), 0xff00ccff, 18);
				label.setClipToContent(true);
				label.setMargin(10, 0,0,0);
				addChild(label);
				
				needCredit=new Label();
				needCredit.setClipToContent(true);
				needCredit.setTextColor(0xffffff00);
				needCredit.setTextSize(18);
				needCredit.setMargin(10, 0,0,0);
				addChild(needCredit);

				needMoney=new Label();
				needMoney.setClipToContent(true);
				needMoney.setTextColor(0xffffff00);
				needMoney.setTextSize(18);
				needMoney.setMargin(10, 0,0,0);
				addChild(needMoney);
				 
				
				Container butCont=new Container();
				butCont.setFillParentWidth(true);
				butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
				addChild(butCont);
				ok=new Button(GameApp.Instance().getXmlString(R.string.wxol_role_2_text));
				ok.setSize(80, 30);
				ok.setVAlign(VAlign.Bottom);
				ok.setMargin(0, 0, 0, 5);
				ok.setOnTouchClickAction(new IAction(){

					@Override
					public void execute(Event context) {
						// Starts the wait on 8278/8279 before sending, then resets the actor's
						// field mask and marks field 1 before put writes the actor into the
						// packet.
						if(actor!=null){
							NetWaiting.startWait((short) 8278,(short) 8279);
							Packet packet = Packet.creatSendPacket((short) 8278);
							
							actor.maskReset();
							actor.maskField(1);
							packet.put(actor);
							
							GameApp.Instance().getNetThread().pushPacket(packet);
							// The popup closes as soon as the packet is queued, not when the 8279
							// reply arrives.
							Tip.Instance().close();
						}
						
						// Consumed whether or not a packet was sent.
						context.consume();
					}
					
				});
		
				butCont.addChild(ok);
				
				Button cancel=new Button(GameApp.Instance().getXmlString(R.string.wxol_server_1_text));
				cancel.setSize(80, 30);
				cancel.setVAlign(VAlign.Bottom);
				cancel.setMargin(30, 0, 0, 5);
				cancel.setOnTouchClickAction(new IAction(){

					@Override
					public void execute(Event context) {
						Tip.Instance().close();
						context.consume();
					}
					
				});
		
				butCont.addChild(cancel);
	}
	
	public PartnerActor getActor() {
		return actor;
	}

	public void setActor(PartnerActor actor) {
		this.actor = actor;
		// A null actor is stored, but every label keeps the previous actor's text.
		if(this.actor==null)return;
		headIcon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(this.actor.getHead_icon())
				)
		);
		name.setText(this.actor.getName());
		level.setText(GameApp.Instance().getXmlString(R.string.wxol_skill_4_text)+actor.getLevel()+GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
		prof.setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_56_text)+GameActor.getRoleProfInfo(actor.getProf()));
		stun.setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_49_text)+"@{#ffffff00}"+actor.getStunt());
		stunDesc.setText(actor.getStunDesc());
		life.setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_55_text)+actor.getLife());

		// Expects getProps() to have at least three entries, since indexes 0 to 2 are paired with
		// PROP.
		for(int i=0;i<3;i++){
			porps[i].setText(PROP[i]+actor.getProps()[i]);
		}
		// isRecruit starts true and either cost check can clear it; for example, a money cost of
		// 500 against 300 held gives needMoney the alert color and hides ok even when the credit
		// is enough.
		boolean isRecruit=true;
		// The test is strictly greater than, so a cost equal to the account's credit still allows
		// recruiting.
		if(actor.getRecruitCredit()>AccountActorDelegate.instance.mAccountActor().getCredit()){
			needCredit.setTextColor(0xffff0000);
			isRecruit=false;
		}else{
			needCredit.setTextColor(0xffffffff);
		}
		needCredit.setText(GameApp.Instance().getXmlString(R.string.wxol_credit_text)+"  "+actor.getRecruitCredit());
		
		if(actor.getRecruitMoney()>AccountActorDelegate.instance.mAccountActor().getGameMoney()){
			needMoney.setTextColor(0xffff0000);
			isRecruit=false;
		}else{
			needMoney.setTextColor(0xffffffff);
		}
		needMoney.setText(GameApp.Instance().getXmlString(R.string.wxol_game_money_text)+"  "+actor.getRecruitMoney());
		// The confirm button appears only when both costs are covered; otherwise the card can only
		// be viewed or cancelled.
		if(isRecruit){
			ok.setVisible(true);
		}else{
			ok.setVisible(false);
		}
		
	}

	
}
