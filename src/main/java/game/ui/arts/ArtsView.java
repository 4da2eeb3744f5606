/*
 * Shows one tab per role of the account, each listing that role's arts with its learned state,
 * level requirement, detail, cost progress and upgrade buttons. refresh builds the tabs; until
 * ArtsInfo is loaded it sends request 13392 and waits for 13393. netAction stores a 13393 reply in
 * ArtsInfo, marks it loaded and calls refresh again, while 13394 updates go to ArtsInfo.update,
 * which calls change here to patch the affected tab. Each row's buttons send that row's item to
 * the server in packet 13395 or 13396.
 */
package game.ui.arts;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import data.actor.GameActor;
import data.arts.AllRolesArtsInfo;
import data.arts.ArtsItem;
import data.arts.ArtsItemChange;
import data.arts.RolesArtsUpdate;
import data.function.Functions;
import data.item.Currency;

import game.data.delegate.AccountActorDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

/**
 * 技能
 */
public class ArtsView extends GameModuleView {

	/**
	 * ArtsInfo.update checks this instance to decide whether to forward changes.
	 */
	public static ArtsView instance = new ArtsView();
	private TabView tabs;

	private ArtsView() {
		setFillParent(80, 90);
		setAlign(HAlign.Center, VAlign.Center);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_name_func_98_text));
		tabs = new TabView();
		tabs.setFillParent(99, 99);
		tabs.setAlign(HAlign.Center, VAlign.Center);
		tabs.setStyle((byte) 2);
		tabs.setHeadSpace(140);
		tabs.setSkin(new TabView.TabSkin(-10067624, -15658735, 1));
		addClientItem(tabs);

		// Both reply opcodes are routed to the same handler, which switches on the opcode.
		bindAction(NetPacket.creatMatchKey((short) 13393),
				netAction);
		bindAction(NetPacket.creatMatchKey((short) 13394), netAction);
	}

	@Override
	public void refresh() {
		GameActor[] actors = AccountActorDelegate.instance.mAccountActor()
				.getRoles();
		// Tabs are only ever added, never removed; when there are fewer roles than tabs, the extra
		// tabs are hidden further down.
		while (tabs.pageNum() < actors.length) {
			Label head = new Label("", -1, 20);
			head.setFillParentWidth(true);
			head.setHeight(36);
			head.setMargin(10, 0, 0, 0);
			tabs.addPage(head, new ArtsPlan());
		}
		// Until the snapshot arrives, each role's list is emptied, and the reply handler calls
		// refresh again to fill it.
		if (!ArtsInfo.instance.isInit) {
			NetWaiting.startWait((short) 13392, (short) 13393);
			Packet pk = Packet.creatSendPacket((short) 13392);
			GameApp.Instance().getNetThread().pushPacket(pk);
			
			for (int i = 0; i < tabs.pageNum(); i++) {
				Component body = tabs.getBody(i);
				if (i < actors.length) {
					ArtsPlan plan = (ArtsPlan) body;
					plan.setItems(null);
				}
			}
		} else {

			// Tab i shows role i, so change can map a role's index straight to a tab body.
			for (int i = 0; i < tabs.pageNum(); i++) {
				Component head = tabs.getHead(i);
				Component body = tabs.getBody(i);
				if (i < actors.length) {
					Label lab = (Label) head;
					lab.setText(actors[i].getName());
					head.setVisible(true);
					ArtsPlan plan = (ArtsPlan) body;
					ArtsItem[] items=ArtsInfo.instance.getArtsItemsAt(actors[i].getActorID());
					// A null result from getArtsItemsAt leaves that role's list empty.
					plan.setItems(items);
				} else {
					head.setVisible(false);

				}
			}
			// Keeps the selection on a visible tab. For example, with 3 tabs, 2 roles and index 2
			// selected, the selection moves to index 1.
			if (tabs.selectPageIndex() >= actors.length) {
				tabs.setSelectPage(actors.length - 1);
			}
		}

	}

	/**
	 * Locates the tab by searching the roles for the actor id of each changed item; the index
	 * found is the tab index because refresh builds tabs in role order.
	 */
	public void change(RolesArtsUpdate update) {
		GameActor[] actors = AccountActorDelegate.instance.mAccountActor()
				.getRoles();
		ArtsItemChange[] change = update.getArtsChange();
		for (int i = 0; i < change.length; i++) {
			int ai = 0;
			for (ai = 0; ai < actors.length; ai++) {
				if (actors[ai].getActorID() == change[i].getArtsItemUpdate()
						.getActorID()) {
					break;
				}
			}
			Component body = tabs.getBody(ai);
			ArtsPlan plan = (ArtsPlan) body;
			plan.changeItem(change[i]);
		}

	}

	/**
	 * Handles both replies bound in the constructor and consumes every event it receives, whatever
	 * its opcode.
	 */
	private IAction netAction = new IAction() {
		@Override
		public void execute(Event context) {
			NetPacket np = (NetPacket) context;
			Packet packet = np.packet;
			switch (packet.getOpCode()) {
			case 13393:
				AllRolesArtsInfo arts = new AllRolesArtsInfo();
				packet.get(arts);

				ArtsInfo.instance.setInfo(arts);
				// The flag is set before refresh so that refresh fills the tabs instead of sending
				// the request again.
				ArtsInfo.instance.isInit = true;
				refresh();
				break;
			case 13394:
				RolesArtsUpdate aus = new RolesArtsUpdate();
				packet.get(aus);
				ArtsInfo.instance.update(aus);
				break;
			}
			context.consume();
		}
	};

	/**
	 * One list row. A 70%-wide column on the left holds the title, level requirement, detail and
	 * cost. A 100-pixel column on the right holds two buttons or the learned label.
	 */
	private class ArtItem extends Container {
		ArtsItem item;
		Label lab_learned;
		Label lab_title;
		Label lab_levelLimit;
		RichText rich_detail;
		RichText rich_progress;
		Button button1;
		Button button2;

		ArtItem() {
			setFillParent(100, 30);
			Container cont_but = new Container();
			cont_but.setWidth(100);
			cont_but.setFillParentHeight(true);
			cont_but.setAlign(HAlign.Right, VAlign.Center);
			cont_but.setMargin(0, 0, 10, 0);
			addChild(cont_but);
			Component compLine = new Component();
			compLine.setFillParentWidth(98);
			compLine.setAlign(HAlign.Center, VAlign.Bottom);
			compLine.setSkin(new ColorSkin(0xfffacc89));
			compLine.setHeight(1);
			addChild(compLine);

			this.button1 = new Button(GameApp.Instance().getXmlString(R.string.wxol_upgrade_im));
			this.button1.setSize(100, 36);
			this.button1.setMargin(0, 10, 0, 0);
			cont_but.addChild(this.button1);

			this.button2 = new Button(GameApp.Instance().getXmlString(R.string.wxol_upgrade_im_right));
			this.button2.setVAlign(VAlign.Bottom);
			this.button2.setMargin(0, 0, 0, 10);
			this.button2.setSize(100, 36);
			cont_but.addChild(this.button2);

			lab_learned = new Label(GameApp.Instance().getXmlString(R.string.wxol_already_learn),0xffff0000,20);
			lab_learned.setStroke(true);
			lab_learned.setStrokeColor(0xffffff00);
			lab_learned.setFillParent(true);
			lab_learned.setContentHAlign(HAlign.Center);
			cont_but.addChild(lab_learned);
			Container cont = new Container();
			cont.setFillParent(70, 100);
			cont.setLayoutManager(LMFlow.TopToBottom);
			addChild(cont);

			Container cont_up = new Container();
			cont_up.setFillParent(100, 30);
			cont_up.setMargin(0, 5, 0, 0);
			cont_up.setLayoutManager(LMFlow.LeftToRight);
			cont.addChild(cont_up);

			lab_title = new Label(GameApp.Instance().getXmlString(R.string.wxol_arts_1_text), 0xff04c4c4, 20);
			lab_title.setVAlign(VAlign.Center);
			lab_title.setMargin(10, 3, 0, 0);
			lab_title.setClipToContent(true);
			cont_up.addChild(lab_title);

			lab_levelLimit = new Label(GameApp.Instance().getXmlString(R.string.wxol_arts_2_text),0xff00FF00,20);
			lab_levelLimit.setVAlign(VAlign.Center);
			lab_levelLimit.setMargin(5, 3, 0, 0);
			lab_levelLimit.setClipToContent(true);
			cont_up.addChild(lab_levelLimit);

			rich_detail = new RichText(GameApp.Instance().getXmlString(R.string.wxol_arts_3_text),0xfffacc89, 18);
			rich_detail.setFillParent(98, 45);
			rich_detail.setMargin(10, 0, 0, 0);
			cont.addChild(rich_detail);

			this.rich_progress = new RichText(GameApp.Instance().getXmlString(R.string.wxol_arts_4_text),0xfffacc89, 18);
			this.rich_progress.setMargin(10, 0, 0, 0);
			this.rich_progress.setFillParentWidth(98);
			this.rich_progress.setClipToContentHeight(true);
			cont.addChild(rich_progress);

		}
		/**
		 * Requires item to be set; the redraw calls below read it without a null check.
		 */
		void refresh(){
			// Learned items hide both buttons and show the label. Unlearned items always show
			// button1 but show button2 only when function 99 is open, and button1's margin changes
			// to 25 when it stands alone.
			if (item.getIsLearned()) {
				this.lab_learned.setVisible(true);
				this.button1.setVisible(false);
				this.button2.setVisible(false);
				this.button1.setOnTouchClickAction(null);
			} else {
				
				this.button1.setVisible(true);
				if(Functions.myFunctions.isOpenFunction((short)99)){
					this.button2.setVisible(true);
					this.button1.setMargin(0, 10, 0, 0);
					this.button2.setOnTouchClickAction(upgrade_im_Action);
				}else{
					this.button2.setVisible(false);
					this.button1.setMargin(0, 25, 0, 0);
				}
				this.lab_learned.setVisible(false);

				this.button1.setOnTouchClickAction(upgradeAction);

			}
			this.lab_title.setText(item.getActsName());
			GameActor actor = AccountActorDelegate.instance.mAccountActor().getRoleActor(item.getActorID());

			// The level label turns grey while the role's level is below the requirement and green
			// otherwise.
			if (actor.getLevel() < item.getNeedActorLevel()) {
				this.lab_levelLimit.setTextColor(0xff888888);
			} else {
				this.lab_levelLimit.setTextColor(0xff00ff00);
			}
			this.lab_levelLimit.setText(GameApp.Instance().getXmlString(R.string.wxol_arts_5_text) + item.getNeedActorLevel() + ")");

			this.rich_detail.setText(item.getArtsDetail());
			StringBuilder build = new StringBuilder();
			// Builds rich text in which each @{#AARRGGBB} marker switches the colour of the text
			// after it; the currency name is looked up by the cost's type index.
			build.append("@{#fffacc89}"+GameApp.Instance().getXmlString(R.string.wxol_arts_6_text));
			build.append("@{#FF00AEEF}"+ItemTools.CURRENCY[item.getNeedCount().getType()]+"@{#FFFFFFFF}")
					.append('(');
			Currency my = AccountActorDelegate.instance
					.getCurrencyAt(item.getNeedCount().getType());
			// When the held amount covers the cost, the text shows need/need in green, so the
			// surplus is not shown. For example, holding 500 against a cost of 300 shows 300/300,
			// while holding 120 shows 120/300.
			if (my.getValue() >= item.getNeedCount().getValue()) {
				build.append("@{#FF00FF00}");
				build.append(item.getNeedCount().getValue());
				build.append('/');
				build.append(item.getNeedCount().getValue());
				build.append("@{#FFFFFFFF}");
			} else {
				build.append(my.getValue());
				build.append('/');
				build.append(item.getNeedCount().getValue());
			}
			build.append(')');
			this.rich_progress.setText(build.toString());
		
		}
		/**
		 * changeItem's type 0 redraws from this reference, which is the same object ArtsInfo
		 * patched.
		 */
		void setArtsItem(ArtsItem item) {
			this.item = item;
			refresh();
		}

		/**
		 * Bound to button1; upgrade_im_Action differs only in sending opcode 13396 and is bound to
		 * button2 when function 99 is open.
		 */
		private IAction upgradeAction = new IAction() {
			@Override
			public void execute(Event context) {

				Packet pk = Packet.creatSendPacket((short) 13395);
				item.maskReset();
				item.maskField(4);
				pk.put(item);
				GameApp.Instance().getNetThread().pushPacket(pk);
				context.consume();
			}
		};
		private IAction upgrade_im_Action = new IAction() {
			@Override
			public void execute(Event context) {

				Packet pk = Packet.creatSendPacket((short) 13396);
				item.maskReset();
				item.maskField(4);
				pk.put(item);
				GameApp.Instance().getNetThread().pushPacket(pk);
				context.consume();
			}
		};

	}

	private class ArtsPlan extends Container {
		ListBox listBox;

		/**
		 * The initial row never receives an item or a redraw; it is cleared by the first setItems
		 * call.
		 */
		ArtsPlan() {
			setFillParent(true);
			listBox = new ListBox();
			listBox.setFillParent(true);
			listBox.setHorizontalScrollable(false);
			this.addChild(listBox);
			listBox.addItem(new ArtItem());
		}

		/**
		 * Rebuilds every row from scratch: one new row per item, and an empty list for null.
		 */
		void setItems(ArtsItem[] items) {
			listBox.clearChild();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					ArtItem item = new ArtItem();
					item.setArtsItem(items[i]);
					listBox.addItem(item);
				}
			}
		}

		/**
		 * Uses the same change types as ArtsInfo.update. Type 0 redraws the first row with a
		 * matching arts id, whose item has already been patched; type 1 appends a new row.
		 */
		void changeItem(ArtsItemChange item) {
			switch (item.getType_change()) {
			case 0:
				Component[]comps=listBox.Children();
				if(comps!=null){
					for (int i = 0; i < comps.length; i++) {
						ArtItem it=(ArtItem)comps[i];
						if(it.item.getActsID()==item.getArtsItemUpdate().getActsID()){
							it.refresh();
							break;
						}
					}
				}
				break;
			case 1:
				ArtItem artitem = new ArtItem();
				artitem.setArtsItem(item.getArtsItemUpdate());
				listBox.addItem(artitem);
				break;
			}
		}

	}
}
