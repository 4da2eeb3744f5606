/*
 * Lists the partners that can be recruited, in rows, along with the player's credit and role
 * count. When no list is held, refresh sends 8276 and waits for 8277. netAction handles the 8277
 * reply by storing the list and calling refresh again, which then rebuilds the list box. A 8279
 * reply removes the tile of the partner with the matching id. Each tile opens the PartnerPlan
 * card, and for actors with a positive state it also carries a direct recruit button. onClosed
 * drops the list and the tiles so that later data is fetched anew.
 */
package game.ui.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.partner.PartnerActor;
import data.partner.PartnerList;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

/*
 * 招募伙伴
 */
public class RecruitPartnerView extends GameModuleView {
	public static RecruitPartnerView instance=new RecruitPartnerView();
	/**
	 * Null until a 8277 reply is parsed, and reset to null on close; refresh uses that null to
	 * choose between requesting and rendering.
	 */
	private PartnerList list;
	/**
	 * Button captions: index 1 for recommended partners, index 0 for all others.
	 */
	private static final String[] BUT_NAMES={GameApp.Instance().getXmlString(R.string.wxol_role_15_text),
		GameApp.Instance().getXmlString(R.string.wxol_role_8_text)
	};
	private Container container;
	private ListBox listBox;
	private Container descCont;
	private Label credit;
	private Label count;
	/**
	 * Row height and tile width, recomputed from the window size on each render; createPartnerCont
	 * reads tw.
	 */
	private int th;
	private int tw;
	
	/**
	 * Parallel lists: entry k in actorList is the actor whose tile is entry k in actorContList,
	 * and delActor depends on this alignment.
	 */
	private ArrayList<PartnerActor> actorList=new ArrayList<PartnerActor>();
	private ArrayList<Container> actorContList=new ArrayList<Container>();
	
	private RecruitPartnerView(){
		super();
		setFillParent(80, 80);
		setAlign(HAlign.Center, VAlign.Center);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_16_text));
		
		container=new Container();
		container.setFillParent(true);
		container.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		this.addClientItem(container);
		
		listBox=new ListBox();;
		listBox.setFillParent(100, 80);
		listBox.setHorizontalScrollable(false);
		container.addChild(listBox);;
	
		descCont=new Container();
		descCont.setFillParentWidth(true);
		container.addChild(descCont);
		credit=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_20_text)+"0");
		credit.setClipToContent(true);
		credit.setAlign(HAlign.Left, VAlign.Center);
		credit.setTextSize(20);
		credit.setMargin(15, 0, 0, 0);
		credit.setTextColor(0xff42ff00);
		descCont.addChild(credit);
		
		Label label=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_17_text), 0xffffffff, 20);
		label.setClipToContent(true);
		label.setAlign(HAlign.Center, VAlign.Center);;descCont.addChild(label);
		
		AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
		// Shows the account's role count minus one over its maximum; the same text is rebuilt
		// after each render and each removal.
		count=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_18_text)+(m_aa.getRoles().length-1)+"/"+m_aa.getMaxRoleNum());
		count.setClipToContent(true);
		count.setAlign(HAlign.Right, VAlign.Center);
		count.setTextSize(20);
		count.setMargin(0, 0, 15, 0);
		count.setTextColor(0xfffff000);
		descCont.addChild(count);
		
		// Both replies go to netAction, which switches on the opcode.
		this.bindAction(NetPacket.creatMatchKey((short) 8277), netAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8279), netAction);
	
	}
	@Override
	public void onClosed() {
		listBox.clearChild();
		this.actorContList.clear();
		this.actorList.clear();
		this.list=null;
	}
	
	private IAction netAction=new IAction() {
		
		@Override
		public void execute(Event context) {
			NetPacket netEvent= (NetPacket)context;
			switch(netEvent.packet.getOpCode()){
			// Parses the partner list and calls refresh again; because list is now set, that call
			// renders instead of requesting again.
			case 8277:
				list=new PartnerList();
				netEvent.packet.get(list);
				refresh();
				break;
			// The returned actor's id picks the tile to remove.
			case 8279:
				PartnerActor actor=new PartnerActor();
				netEvent.packet.get(actor);
				delActor(actor);
				break;
			}
			context.consume();
		}
	};
	
	
	/**
	 * Linear search by id; when no tile matches, nothing changes. The found index i is used for
	 * both parallel lists, and the tile is removed from its own row container.
	 */
	private void delActor(PartnerActor actor){
		boolean isFind=false;
		int size=actorList.size();
		int i=0;
		for(;i<size;i++){
			if(actorList.get(i).getId()==actor.getId()){
				isFind=true;
				break;
			}
		}
		if(isFind){
			Container c=actorContList.get(i);
			Container parent=(Container) c.Parent();
			parent.removeChild(c);
			
			// A row left empty gets the same placeholder label that refresh uses for a row with no
			// actors.
			if(parent.Children().length==0){
				Label lab=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_19_text), 0xffffffff, 18);
				lab.setClipToContentWidth(true);
				lab.setFillParentHeight(true);
				lab.setMargin(50, 0, 0, 0);
				lab.setContentVAlign(VAlign.Center);;parent.addChild(lab);
				
			}
			
			actorContList.remove(i);
			actorList.remove(i);
			
			// The count text is rebuilt from the account held by AccountActorDelegate.
			AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
			count.setText(GameApp.Instance().getXmlString(R.string.wxol_role_18_text)+(m_aa.getRoles().length-1)+"/"+m_aa.getMaxRoleNum());;
			
		}
	}
	
	
	public void setList(PartnerList list){
		this.list=list;;;
	};
	
	/**
	 * Builds one clickable tile of width tw. Touching any part of the tile opens the PartnerPlan
	 * card through RecruitPartnerClickAction, and a recruit button is added only when the actor's
	 * state is positive.
	 */
	private Container createPartnerCont(PartnerActor actor){
		Container item=new Container();
		item.setMargin(0, 5,0,0);
		item.setFillParentHeight(true);;item.setWidth(tw);
		RecruitPartnerClickAction action=new RecruitPartnerClickAction(item);
		action.setActor(actor);
		item.setOnTouchClickAction(action);
		item.setLayoutManager(LMFlow.LeftToRight);
		
		Component icon=new Component();
		icon.setSize(56, 56);
		icon.setVAlign(VAlign.Center);
		icon.setMargin(0, 10,0,0);
		icon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actor.getHead_icon())));
		item.addChild(icon);;
		
		Container propCont=new Container();
		propCont.setFillParent(60,100);
		propCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		item.addChild(propCont);
		Label name=new Label(actor.getName());
		name.setFillParent(100,33);
		name.setTextColor(0xffffffff);
		name.setTextSize(20);;
		name.setContentHAlign(HAlign.Center);;propCont.addChild(name);
		
		Label prof=new Label(GameApp.Instance().getXmlString(R.string.wxol_battle_6_text)+GameActor.getRoleProfInfo(actor.getProf()));
		prof.setFillParent(100,33);
		prof.setTextColor(0xff00ccff);
		prof.setTextSize(18);
		prof.setContentHAlign(HAlign.Center);;propCont.addChild(prof);
		
		if(actor.getState()>0){
			Button button=new Button(actor.getIsRecommend()?BUT_NAMES[1]:BUT_NAMES[0]);
			button.setSize(60, 30);
			button.setHAlign(HAlign.Center);
			button.setVAlign(VAlign.Center);;
			int money=actor.getRecruitMoney();
			AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
			// The button is disabled when the money cost, checked first, or the credit cost
			// exceeds the account's; only an enabled button gets RecritAction, so a disabled one
			// has no click action.
			if(money>m_aa.getGameMoney()){
				button.setCanUse(false);
			}else if(actor.getRecruitCredit()>m_aa.getCredit()){
				button.setCanUse(false);
			}
			if(button.isCanUse()){
				button.setOnTouchClickAction(new RecritAction(actor));
			}
			
			propCont.addChild(button);
		}
		
		
		return item;
	}
	
	/**
	 * Either requests the list or rebuilds the whole list box from it, first clearing the tiles
	 * and the parallel lists so no stale entries remain.
	 */
	@Override
	public void  refresh(){
		AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
		if(this.list==null){
			NetWaiting.startWait((short) 8276,(short) 8277);
			Packet packet = Packet.creatSendPacket((short) 8276);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}else{
			credit.setText(GameApp.Instance().getXmlString(R.string.wxol_role_20_text)+m_aa.getCredit());
			listBox.clearChild();
			actorContList.clear();
			this.actorList.clear();
			
			// Row height is a third of 80% of 80% of the window height, truncated at each step: a
			// height of 480 gives 384, then 307, then 102. Tile width is a quarter of the content
			// width less 10: a width of 800 gives cw 640-30=610 and tw 152-10=142.
			th=GameWnd.instance.height()*80/100*80/100/3;
			int cw=GameWnd.instance.width()*80/100-30;
			tw=cw/4-10;
			if(list!=null){
				PartnerActor[][] actors=list.getActors();
				int i=actors.length*(th+6);
				// Rows are added from the last index to the first, so they appear in reverse order
				// of getActors().
				for(int i1=actors.length-1;i1>=0;i1--){
					Container c=new Container();
					c.setWidth(cw);
					c.setMargin(15, 5, 0,0);
					c.setHeight(th);
					c.setLayoutManager(LMFlow.TopToBottom);
					listBox.addItem(c);
					
					Container lineCont=new Container();
					lineCont.setFillParentWidth(true);;
					lineCont.setFillParentHeight(10);
					lineCont.setLayoutManager(LMFlow.LeftToRight_LastFilled);
					c.addChild(lineCont);
					// Each row's header shows the vigour value at the same index as the row.
					Label label=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_21_text)
							+list.getVigours()[i1],0xff00ff00, 18);
					label.setClipToContent(true);
					label.setVAlign(VAlign.Center);;
					lineCont.addChild(label);
					
					Component com1=new Component();
					com1.setHeight(1);
					com1.setMargin(10, 0, 0, 0);
					com1.setSkin(new ColorSkin(0xff9d652c));
					com1.setVAlign(VAlign.Center);
					lineCont.addChild(com1);
					
					Container actorCont=new Container();
					actorCont.setFillParent(100,90);;c.addChild(actorCont);
					actorCont.setLayoutManager(LMFlow.LeftToRight);
					// A null or empty row gets a placeholder label instead of tiles.
					if(actors[i1]==null || actors[i1].length==0){
						Label lab=new Label(GameApp.Instance().getXmlString(R.string.wxol_role_19_text), 0xffffffff, 18);
						lab.setClipToContentWidth(true);
						lab.setFillParentHeight(true);
						lab.setMargin(50, 0, 0, 0);
						lab.setContentVAlign(VAlign.Center);;

						actorCont.addChild(lab);
						
					}else{
						
						for(int j=0;j<actors[i1].length;j++){
							// The actor and its tile are appended together to keep the parallel
							// lists aligned.
							actorList.add(actors[i1][j]);
							Container cont=createPartnerCont(actors[i1][j]);
							actorContList.add(cont);
							actorCont.addChild(cont);
							;
						}
					}

				}
			}
			
			count.setText(GameApp.Instance().getXmlString(R.string.wxol_role_18_text)+(m_aa.getRoles().length-1)+"/"+m_aa.getMaxRoleNum());;
		}
	}
	
}
