/*
 * Lists daily activities in a centred, titled window, with one row for each function id in MENUS
 * and one spare row for a second boss. The constructor builds every row hidden. onOpened starts a
 * network wait and sends a request packet, but only while EveryDayFuncData.everyFuncData is null.
 * refresh returns early until that field is set; once it is, refresh shows the rows whose function
 * is open and fills their texts, icon and button from that shared data. setFuncOpen later re-reads
 * the open flag for only the camp war row or the cross-server row.
 */
package game.ui.everyDayMission;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import data.function.EveryDayFuncData;
import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.res.ResManager;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class EveryDayMissionView extends GameModuleView {

	/**
	 * Function ids in display order, where row i of plans belongs to MENUS[i]. Each id minus one
	 * is also the index of its name in GameFunction.NAME_FUNCS. Only ids 36, 14, 35, 79, 102 and
	 * 38 get their own texts in refresh.
	 */
	public static final short[] MENUS = {
		11, 14,
		36, 16,
		35, 18,
		22, 24,
		23, 79,
		102, 38 };

	public static EveryDayMissionView instance = new EveryDayMissionView();

	private EveryDayMissionView() {

		setTitle(GameApp.Instance().getXmlString(R.string.wxol_name_func_15_text));
		setAlign(HAlign.Center, VAlign.Center);
		setFillParent(60, 80);

		listBox = new ListBox();
		listBox.setFillParent(99, 99);
		listBox.setHorizontalScrollable(false);
		listBox.setSkin(new StrokeContent(0xff000000, 0xff775d3c));
		listBox.setAlign(HAlign.Center, VAlign.Center);

		addClientItem(listBox);

		// Indices past the end of MENUS get id 38, so the single extra row at index 12 is a boss
		// row whose join button starts the same function as the last MENUS entry.
		for (int i = 0; i < plans.length; i++) {
			if (i < MENUS.length)
				plans[i] = new MissionPlan(MENUS[i]);
			else
				plans[i] = new MissionPlan((short) 38);
			// Every row after the first gets a spacing margin so rows do not touch in the list.
			if (i > 0) {
				plans[i].setMargin(0, 8, 0, 0);
			}

			listBox.addItem(plans[i]);

			// Rows start hidden, and refresh reveals only those whose function is open.
			plans[i].setVisible(false);
		}
	}

	@Override
	public void onOpened() {
		// The request is sent only while the shared data is still absent, so reopening the view
		// after the data exists sends nothing.
		if (EveryDayFuncData.everyFuncData == null) {
			NetWaiting.startWait((short) 8314, (short) 8315);

			Packet packet = Packet.creatSendPacket((short) 8314);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}

	@Override
	protected void onClosed() {
		super.onClosed();

	}

	// one extra slot holds the second boss entry
	private MissionPlan[] plans = new MissionPlan[MENUS.length + 1];
	private ListBox listBox;

	/**
	 * One list row: an icon box, a column holding the title, open-time label and description, and
	 * a button area holding either the join button or a not-open label. funcID picks the function
	 * that the join button starts.
	 */
	private class MissionPlan extends Container {

		Component img;
		Label title;
		Label openTime;
		RichText desc;
		Container buttonCont;
		Button joinBut;
		Container notOpenCont;

		short funcID;

		MissionPlan(short id) {
			funcID = id;
			setFillParent(99, 25);
			setHAlign(HAlign.Center);
			setSkin(new StrokeContent(0xff000000, 0xff775d3c));
			setLayoutManager(LMFlow.LeftToRight);
			img = new Component();
			img.setSize(54, 54);
			img.setSkin(new StrokeContent(0xff432f15, 0xff775d3c));
			img.setMargin(10, 12, 0, 0);
			addChild(img);

			Container cont = new Container();
			cont.setFillParent(55, 100);
			cont.setMargin(10, 0, 0, 0);
			cont.setLayoutManager(LMFlow.TopToBottom);
			addChild(cont);

			title = new Label();
			title.setClipToContent(true);
			title.setTextSize(20);
			title.setTextColor(0xfff7941d);
			cont.addChild(title);

			openTime = new Label();
			openTime.setClipToContent(true);
			openTime.setTextSize(18);
			openTime.setTextColor(0xffffffff);
			cont.addChild(openTime);

			desc = new RichText();
			desc.setFillParentWidth(true);
			desc.setClipToContentHeight(true);
			desc.setTextSize(18);
			desc.setTextColor(0xff9d652c);
			cont.addChild(desc);

			buttonCont = new Container();
			buttonCont.setMargin(10, 0, 0, 0);
			buttonCont.setFillParent(30, 100);
			addChild(buttonCont);

			joinBut = new Button(GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_7_text));
			joinBut.setSize(100, 40);
			joinBut.setAlign(HAlign.Center, VAlign.Center);
			buttonCont.addChild(joinBut);

			notOpenCont = new Container();
			notOpenCont.setFillParent(true);
			notOpenCont.setLayoutManager(LMFlow.TopToBottom);
			buttonCont.addChild(notOpenCont);

			Label notOpen = new Label(GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_8_text), 0xff999999, 18);
			notOpen.setClipToContent(true);
			notOpen.setHAlign(HAlign.Center);
			notOpen.setMargin(0, 20, 0, 0);
			notOpenCont.addChild(notOpen);
		}

		/**
		 * The open-time label shows the given time after a fixed prefix string. The default case
		 * in refresh calls this with empty texts and a null drawable.
		 */
		void setFuncData(String title, String time, String desc, Drawable drawable) {
			this.title.setText(title);
			this.openTime.setText(GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_9_text) + time);
			this.desc.setText(desc);

			this.img.setContent(drawable);
		}

		/**
		 * An open row hides the not-open label and binds a new FuncAction for funcID with this
		 * view's instance. A closed row shows the label, hides the button and clears its action.
		 */
		void setOpen(boolean isOpen) {
			if (isOpen) {
				notOpenCont.setVisible(false);
				joinBut.setVisible(true);
				joinBut.setOnTouchClickAction(new FuncAction(this, funcID,
						instance));
			} else {
				notOpenCont.setVisible(true);
				joinBut.setVisible(false);
				joinBut.setOnTouchClickAction(null);
			}
		}

		/**
		 * Used in place of setOpen when a boss reward is pending. It relabels and rebinds the join
		 * button but leaves the visibility of notOpenCont as it was.
		 */
		void setButton(String buttonName, IAction action) {
			joinBut.setVisible(true);
			joinBut.setText(buttonName);
			joinBut.setOnTouchClickAction(action);
		}
	}

	@Override
	public void refresh() {
		if (EveryDayFuncData.everyFuncData == null) {
			return;
		}

		// Only MENUS indices are looped here, and the extra row at plans[MENUS.length] is filled
		// inside case 38.
		for (int i = 0; i < MENUS.length; i++) {
			if (Functions.myFunctions.isOpenFunction(MENUS[i])) {
				plans[i].setVisible(true);

				switch (MENUS[i]) {
				case 36:

					// Subtracting one turns the 1-based id into a name index: id 36 reads
					// NAME_FUNCS[35].
					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1],
							EveryDayFuncData.everyFuncData.getCampsWarOpenTime(),
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_1_text),
							GameFunction.getImgFunctionSkin((short) 36));
					plans[i].setOpen(EveryDayFuncData.everyFuncData.getIsCampsOpen());
					break;
				case 14:

					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1],
							EveryDayFuncData.everyFuncData.getConvoyerOpenTime(),
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_2_text),
							GameFunction.getImgFunctionSkin((short) 14));
					plans[i].setOpen(EveryDayFuncData.everyFuncData.getIsConvoyOpen());
					break;
				case 35:

					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1],
							EveryDayFuncData.everyFuncData.getMultiFieldOpenTime(),
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_3_text),
							GameFunction.getImgFunctionSkin((short) 35));

					plans[i].setOpen(EveryDayFuncData.everyFuncData.getIsMultiFieldOpen());
					break;
				case 79:

					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1],
							EveryDayFuncData.everyFuncData.getGuildMatchOpenTime(),
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_4_text),
							GameFunction.getImgFunctionSkin((short) 79));

					plans[i].setOpen(EveryDayFuncData.everyFuncData.getIsGuildMatchOpen());

					break;
				case 102:

					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1],
							EveryDayFuncData.everyFuncData.getCrossServerFightOpenTime(),
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_10_text),
							GameFunction.getImgFunctionSkin((short) 102));

					plans[i].setOpen(EveryDayFuncData.everyFuncData.getIsCrossServerFightOpen());

					break;
				case 38:

					// Boss details come as parallel arrays indexed by boss. This row uses entry 0,
					// and the extra row uses entry 1 when at least two names are present.
					int bossCount = EveryDayFuncData.everyFuncData
							.getBossName().length;

					plans[i].setFuncData(
							EveryDayFuncData.everyFuncData.getBossName()[0]
									+ "  "
									+ EveryDayFuncData.everyFuncData
											.getBossLevel()[0]
									+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text),
							EveryDayFuncData.everyFuncData
									.getBossWarOpenTime()[0]
							,
							GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_5_text)
									+ EveryDayFuncData.everyFuncData
											.getBossName()[0]
									+ 
									GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_6_text)
							,
							new ImageSkin(ResManager
									.loadBitmap_IconHead((short) 245))
					);
					// When a reward is pending, the button is relabelled with a reward text and
					// given an action that only consumes the touch. Otherwise the row's open state
					// comes from the first boss's flag.
					if (EveryDayFuncData.everyFuncData.getHasBossReward()) {
						plans[i].setButton(GameApp.Instance().getXmlString(R.string.wxol_reward_get_text),
								new IAction() {

									@Override
									public void execute(Event context) {
										context.consume();
									}
								});
					} else {
						plans[i].setOpen(EveryDayFuncData.everyFuncData
								.getIsBossOpen()[0]);
					}

					// the second boss goes into the extra slot after the list
					if (bossCount > 1) {
						// Case 38 sits at index 11, the last MENUS entry, so i + 1 is 12, which is
						// the extra row built for this purpose.
						plans[i + 1].setVisible(true);

						plans[i + 1]
								.setFuncData(
										EveryDayFuncData.everyFuncData
												.getBossName()[1]
												+ "  "
												+EveryDayFuncData.everyFuncData
												.getBossLevel()[1]
												+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)
										,
										EveryDayFuncData.everyFuncData
												.getBossWarOpenTime()[1],
										GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_5_text)
												+ EveryDayFuncData.everyFuncData
														.getBossName()[1]
												+ 
												GameApp.Instance().getXmlString(R.string.wxol_every_day_mission_6_text)
										,
										new ImageSkin(ResManager
												.loadBitmap_IconHead((short) 246))
								);
						if (EveryDayFuncData.everyFuncData.getHasBossReward()) {
							plans[i + 1].setButton(GameApp.Instance().getXmlString(R.string.wxol_reward_get_text),
									new IAction() {

										@Override
										public void execute(Event context) {
											context.consume();
										}
									});
						} else {
							plans[i + 1].setOpen(EveryDayFuncData.everyFuncData
									.getIsBossOpen()[1]);
						}
					}

					break;
				default:
					// Ids without their own case show only their name, with empty time and
					// description and a null icon. setOpen is not called for them, so their button
					// keeps whatever state it already had.
					plans[i].setFuncData(GameFunction.NAME_FUNCS[MENUS[i] - 1], "", "", null);
					break;
				}
			} else {
				// Rows for functions that are not open are hidden again on every refresh, even if
				// an earlier refresh showed them.
				plans[i].setVisible(false);
			}
		}

	}

	/**
	 * Reapplies the open flag from the shared data to the row for function 36 or 102, and ignores
	 * every other id. It reads EveryDayFuncData.everyFuncData directly, so callers need the data
	 * to have arrived first.
	 */
	public void setFuncOpen(short funcID)
	{
		switch (funcID) {
		case 36:
			// The loop stops at the first MENUS entry equal to the id, since each of these ids
			// appears only once in MENUS.
			for (int i = 0; i < MENUS.length; i++) {
				if (MENUS[i] == funcID) {
					plans[i].setOpen(EveryDayFuncData.everyFuncData
							.getIsCampsOpen());
					break;
				}
			}
			break;

		case 102:
			for (int i = 0; i < MENUS.length; i++) {
				if (MENUS[i] == funcID) {
					plans[i].setOpen(EveryDayFuncData.everyFuncData
							.getIsCrossServerFightOpen());
					break;
				}
			}
			break;
		}

	}

}
