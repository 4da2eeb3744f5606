/*
 * Builds a singleton popup listing the account's roles other than the first, reusing one label per
 * row. ShowAction opens it only when at least one other role exists, filling the list first.
 * Tapping a row sends that role's actor ID to the server in a seed packet, starts a network wait
 * and closes the tip.
 */
package game.ui.garden;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
import data.garden.PlantSeed;

import game.data.delegate.AccountActorDelegate;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.ListBox;
import mgui.control.MessageBox;
import mgui.control.RichLabel;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMAbsolute;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

/** 选择好友的控件 */
final class SelectActor extends UIContainer {
	final static SelectActor instance = new SelectActor();
	private ListBox actorList = null;

	private SelectActor() {
		setSkin(XmlSkin.load(R.drawable.theme_tip));
		setLayoutManager(LMAbsolute.instance);

		setSize(240, 320);
		setPadding(8);

		actorList = new ListBox();
		actorList.setFillParent(true);

		addComponent(actorList);
	}

	private void show(GrowPane gp) {
		Tip.Instance().show(this, MainFrame.Instance().bounds().centerX(),
				MainFrame.Instance().bounds().centerY(), HAlign.Center,
				VAlign.Center);
	}

	private void initActorList() {
		GameActor[] roles = AccountActorDelegate.instance.mAccountActor()
				.getRoles();
		// Role 0 is left out: with four roles, roles[1..3] fill three rows.
		int d_len = roles.length - 1;
		GameActor[] listDat = new GameActor[roles.length - 1];

		if (d_len > 0)
			System.arraycopy(roles, 1, listDat, 0, d_len);
		// Labels are only added, never removed. Rows at or past d_len are hidden, so with five
		// labels and three listed roles the last two are hidden.
		while (actorList.originalChildren().size() < d_len) {
			RichLabel rl = new RichLabel("", 0xFFFFFFFF, 20);
			rl.setFillParentWidth(true);
			rl.setVAlign(VAlign.Center);
			rl.setMargin(3);
			rl.setFocusable(true);
			rl.setSkin(new ColorSkin(0x00000000, 0x66FFFFFF));
			actorList.addItem(rl);
		}
		for (int i = 0; i < actorList.originalChildren().size(); i++) {
			RichLabel rl = (RichLabel) actorList.getChild(i);
			if (i >= d_len) {
				rl.setVisible(false);

				continue;
			}
			rl.setVisible(true);

			GameActor ga = listDat[i];

			String desc =
					ga.getName()
							+ "  @{#FF00FF00|("
							+ ga.getLevel()
							+ GameApp.Instance().getXmlString(
									R.string.wxol_forge_12_text) + ")}";
			rl.setText(desc);
			// All rows share one click action, which reads the list's selected index.
			rl.setOnTouchClickAction(selectAction);
		}
	}

	private final IAction selectAction = new IAction() {
		@Override
		public void execute(Event context) {
			GameActor[] roles = AccountActorDelegate.instance.mAccountActor()
					.getRoles();
			// Adds one to the selected row to undo the skipped first role, so row 0 maps to
			// roles[1].
			GameActor selectActor = roles[actorList.SelectIndex() + 1];

			Packet packet = Packet.creatSendPacket((short) 14614);

			PlantSeed pa = new PlantSeed();
			pa.setActorId(selectActor.getActorID());
			pa.maskField(64);
			packet.put(pa);
			GameApp.Instance().getNetThread().pushPacket(packet);
			NetWaiting.startWait(
					(short) 14614,
					(short) 14595);
			Tip.Instance().close();
			context.consume();
		}
	};

	/** 打开选择好友的列表 */
	static class ShowAction implements IAction {
		private GrowPane gp = null;

		ShowAction(GrowPane gp) {
			this.gp = gp;
		}

		@Override
		public void execute(Event context) {
			// One role or fewer leaves nobody to list, so an error box shows instead and
			// initActorList is never reached with an empty list.
			if (AccountActorDelegate.instance.mAccountActor().getRoles().length <= 1) {
				MessageBox.error( GameApp.Instance().getXmlString( R.string.wxol_nofriend_thistime ) );
			} else {
				instance.initActorList();
				instance.show(gp);
			}
		}
	}
}
