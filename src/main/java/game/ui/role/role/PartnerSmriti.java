/*
 * Shows a panel comparing two characters: the role currently selected in RoleView (the source) and
 * a lower-level role the player picks (the target), with a preview of the target's values after
 * the transfer. refresh() stores the source and asks the server for its values (opcode 8326).
 * netAction handles each 8327 reply, using step to decide whether the reply fills the source or
 * the target. Choosing a target through PartnerSelectView, or toggling the money option, sends
 * another 8326 request, and the reply recomputes the preview. Submit sends 8328. A success event
 * closes the view, and onClosed clears everything so the next refresh starts again at step 0.
 */
package game.ui.role.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import config.data.event.OperateEvent;

import data.actor.GameActor;
import data.actor.PartnerInfo;

import game.control.ThemeDialog;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class PartnerSmriti extends GameModuleView
{
	/**
	 * Column headings for each PartnerPlan grid. The grid has four columns, so a row is one row
	 * label of fill 16 plus four cells of fill 21, which adds up to 100.
	 */
	private static final String[] TITLE =
	{
			GameApp.Instance().getXmlString(R.string.wxol_role_role_12_text), GameApp.Instance().getXmlString(R.string.wxol_role_role_13_text),
			GameApp.Instance().getXmlString(R.string.wxol_role_role_14_text),
			GameApp.Instance().getXmlString(R.string.wxol_role_role_15_text)
	};
	/**
	 * Created eagerly because the constructor is private. operateAction closes the view through
	 * this same reference.
	 */
	public static PartnerSmriti instance = new PartnerSmriti();

	private PartnerSelectView selectView;

	/**
	 * Source role, taken from RoleView.instance in refresh(). Its level and medicine values feed
	 * both panels.
	 */
	private GameActor smritiActor;
	/**
	 * Target role. It stays null until a SelectPlan row is clicked, and the money toggle and
	 * submit both check it first.
	 */
	private GameActor smritiedActor;
	private PartnerInfo smritiValues;// 记录传承者的属性数值
	private PartnerInfo smritiedValues;// 记录被传承者的属性数值
	/**
	 * 0 means the next 8327 reply belongs to the source. It becomes 1 after that first reply and
	 * is set back to 0 only in onClosed.
	 */
	private byte step;
	/**
	 * Chooses between the full formula and the halved formula in setSmritiedValue. It is also sent
	 * as the flag in the 8328 packet.
	 */
	private boolean isMoney;

	// //////////////////////////////////////////////////////////////////////
	// ///////////////////////////通用组件//////////////////////////////////
	private Container cont_left;
	private Container cont_right;
	private Component comp_img;
	private Container cont_bottom;
	private PartnerPlan smritiPlan;
	private PartnerPlan smritiedPlan;
	private Button but_select;
	
	private Component comp_money;
	private RichText rich_money;
	
	private Button submit;

	/**
	 * Runs on the 8328 success event. It stops the wait indicator, shows a toast, disables submit
	 * so it cannot be sent twice, and closes the singleton view.
	 */
	private IAction operateAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			NetWaiting.endWaitLoad();
			GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_role_role_20_text));
			submit.setCanUse(false);
			instance.close();
			context.consume();
		}
	};
	
	/**
	 * Runs on the 8329 event. It only ends the wait indicator, so both selections stay in place
	 * and the player can press submit again.
	 */
	private IAction operateErrorAction = new IAction()
	{
	
		@Override
		public void execute(Event context)
		{
			NetWaiting.endWaitLoad();
			context.consume();
		}
	};
	
	/**
	 * Shared by the checkbox icon and its text. With no target it forces the option off. Otherwise
	 * it flips the option and calls setSmritiedActor again, which asks for the target's values
	 * once more so the reply redraws the preview with the other formula.
	 */
	private IAction selectMoneyAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			if(smritiedActor==null){
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_role_role_19_text));
				isMoney = false;
				comp_money.setSkin(ChoiceGroup.multiSkin_normal);
			}else{
				isMoney = !isMoney;
				if(isMoney){
					comp_money.setSkin(ChoiceGroup.multiSkin_select);
				}else{
					comp_money.setSkin(ChoiceGroup.multiSkin_normal);
				}
				setSmritiedActor(smritiedActor);
			}
			context.consume();
		}
	};

	private IAction netAction = new IAction()
	{
		@Override
		public void execute(Event context)
		{
			// Assumes every event routed here is a NetPacket. Only opcode 8327 is acted on; any
			// other opcode is just consumed.
			Packet packet = ((NetPacket) context).packet;
			switch (packet.getOpCode())
			{
			case 8327:
				PartnerInfo info = new PartnerInfo();
				packet.get(info);
				// The first reply after opening goes to the source and moves step to 1. Every
				// later reply, including repeats caused by the money toggle, is treated as the
				// target's values.
				if (step == 0)
				{
					smritiValues = info;
					setSmritiValue();
					step = 1;
				}
				else
				{
					smritiedValues = info;
					setSmritiedValue();
				}
				break;
			}
			context.consume();
		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////侠客传承/////////////////////////////////////////////////
	private class PartnerPlan extends Container
	{
		/**
		 * Cells in the order they are added: indices 0–3 form the first row, 4–7 the second and
		 * 8–11 the third. Within a row, the fourth cell (3, 7, 11) gets its own text color and
		 * holds the row's sum.
		 */
		RichLabel[] values = new RichLabel[12];

		Component comp_icon;
		RichLabel rlabel_partner;
		Container cont_info;

		PartnerPlan()
		{
			setLayoutManager(LMStack.vertical_lastFilled);
			setFillParent(true);
			setPadding(10);

			comp_icon = new Component();
			comp_icon.setSize(64, 64);
			comp_icon.setHAlign(HAlign.Center);
			addChild(comp_icon);

			rlabel_partner = new RichLabel("", -1, 20);
			rlabel_partner.setHAlign(HAlign.Center);
			rlabel_partner.setClipToContent(true);
			addChild(rlabel_partner);

			cont_info = new Container();
			cont_info.setFillParentWidth(true);
			cont_info.setLayoutManager(LMFlow.LeftToRightWrap);
			addChild(cont_info);
			// Empty corner cell above the row labels, so the TITLE headings line up over the value
			// columns.
			Component comp = new Component();
			comp.setFillParent(16, 25);
			comp.setSkin(new StrokeContent(0, -9934744));
			cont_info.addChild(comp);

			int i = 0;
			for (; i < TITLE.length; i++)
			{
				Label label = new Label(TITLE[i], -824560, 20);
				label.setFillParent(21, 25);
				label.setContentHAlign(HAlign.Center);
				label.setSkin(new StrokeContent(0, -9934744));
				cont_info.addChild(label);
			}
			Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_role_role_23_text), -824560, 20);
			label.setFillParent(16, 25);
			label.setContentHAlign(HAlign.Center);
			label.setSkin(new StrokeContent(0, -9934744));
			cont_info.addChild(label);
			// First data row. The three loops are identical apart from the index range and which
			// index gets the sum color.
			for (i = 0; i < 4; i++)
			{
				Container cont = new Container();
				cont.setFillParent(21, 25);
				cont.setSkin(new StrokeContent(0, -9934744));
				cont_info.addChild(cont);
				values[i] = new RichLabel(" ", -1, 20);
				if (i == 3)
				{
					values[i].setTextColor(-256);
				}
				values[i].setClipToContent(true);
				values[i].setAlign(HAlign.Center, VAlign.Center);
				cont.addChild(values[i]);
			}
			label = new Label(GameApp.Instance().getXmlString(R.string.wxol_role_role_24_text), -824560, 20);
			label.setFillParent(16, 25);
			label.setContentHAlign(HAlign.Center);
			label.setSkin(new StrokeContent(0, -9934744));
			cont_info.addChild(label);
			for (i = 4; i < 8; i++)
			{
				Container cont = new Container();
				cont.setFillParent(21, 25);
				cont.setSkin(new StrokeContent(0, -9934744));
				cont_info.addChild(cont);
				values[i] = new RichLabel(" ", -1, 20);
				if (i == 7)
				{
					values[i].setTextColor(-256);
				}
				values[i].setClipToContent(true);
				values[i].setAlign(HAlign.Center, VAlign.Center);
				cont.addChild(values[i]);
			}
			label = new Label(GameApp.Instance().getXmlString(R.string.wxol_role_role_25_text), -824560, 20);
			label.setFillParent(16, 25);
			label.setContentHAlign(HAlign.Center);
			label.setSkin(new StrokeContent(0, -9934744));
			cont_info.addChild(label);
			for (i = 8; i < 12; i++)
			{
				Container cont = new Container();
				cont.setFillParent(21, 25);
				cont.setSkin(new StrokeContent(0, -9934744));
				cont_info.addChild(cont);
				values[i] = new RichLabel(" ", -1, 20);
				if (i == 11)
				{
					values[i].setTextColor(-256);
				}
				values[i].setClipToContent(true);
				values[i].setAlign(HAlign.Center, VAlign.Center);
				cont.addChild(values[i]);
			}
		}

		/**
		 * Passing null clears the icon and name. In every case all twelve cells are blanked, so an
		 * old actor's numbers never stay visible until the next 8327 reply fills them.
		 */
		void setActor(GameActor actor)
		{
			if(actor != null)
			{
				comp_icon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actor.getIcon())));
				rlabel_partner.setText(actor.getName() + "  " + actor.getLevel()
						+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text) + "  " + GameActor.getRoleProfInfo(actor.getProfession()));
			}else{
				comp_icon.setSkin(null);
				rlabel_partner.setText(" ");
			}
			
			values[0].setText(" ");
			values[1].setText(" ");
			values[2].setText(" ");
			values[3].setText(" ");
			values[4].setText(" ");
			values[5].setText(" ");
			values[6].setText(" ");
			values[7].setText(" ");
			values[8].setText(" ");
			values[9].setText(" ");
			values[10].setText(" ");
			values[11].setText(" ");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////侠客传承选择/////////////////////////////////////////////////
	private class PartnerSelectView extends ThemeDialog
	{
		ListBox list;

		PartnerSelectView()
		{
			setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_role_26_text));
			setFillParent(35, 75);
			setAlign(HAlign.Center, VAlign.Center);
			setLayer(LayerFrame.Layer.top);

			list = new ListBox();
			list.setFillParent(true);
			list.setHorizontalScrollable(false);
			addClientItem(list);
		}

		/**
		 * Rebuilds the list each time it opens. A role is offered only if it is not the selected
		 * role, is not already flagged by getIsSmritied, and has a strictly lower level; with a
		 * selected level of 50, a level 49 role is listed and a level 50 role is not. A selected
		 * role must exist.
		 */
		void refresh()
		{
			list.clearChild();
			GameActor actor = RoleView.instance.getSelectRole();
			GameActor[] actors = AccountActorDelegate.instance.mAccountActor().getRoles();

			for (int i = 0; i < actors.length; i++)
			{
				if(actors[i].getActorID()!=actor.getActorID()&&!actors[i].getIsSmritied()&&actors[i].getLevel()<actor.getLevel()){
					list.addItem(new SelectPlan(actors[i]));
				}
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////单个传承角色/////////////////////////////////////////////////
	private class SelectPlan extends Container
	{
		/**
		 * Row height is 64 + 5 × 2 = 74, giving the 64-pixel icon 5 pixels above and below. The
		 * text margin of 74 is the icon's 5-pixel left margin plus 64 plus a 5-pixel gap. A click
		 * sets the target and closes the dialog.
		 */
		SelectPlan(final GameActor actor)
		{
			setFillParentWidth(98);
			setHAlign(HAlign.Center);
			setHeight(64 + 5 * 2);
			setSkin(new StrokeContent(0, -11322075));
			setMargin(0, 10, 0, 0);

			Component icon = new Component();
			icon.setSize(64, 64);
			icon.setVAlign(VAlign.Center);
			icon.setMargin(5, 0, 0, 0);
			icon.setSkin(new ImageSkin(ResManager.loadBitmap_IconHead(actor.getIcon())));
			addChild(icon);

			Label label = new Label(actor.getName(), -1, 20);
			label.setClipToContent(true);
			label.setMargin(74, 10, 0, 0);
			addChild(label);

			Label label1 = new Label(actor.getLevel()
					+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text) + "  " + GameActor.getRoleProfInfo(actor.getProfession()), -1, 20);
			label1.setClipToContent(true);
			label1.setVAlign(VAlign.Bottom);
			label1.setMargin(74, 0, 0, 10);
			addChild(label1);

			setOnTouchClickAction(new IAction()
			{
				@Override
				public void execute(Event context)
				{
					setSmritiedActor(actor);
					selectView.close();
					context.consume();
				}
			});
		}

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////其他/////////////////////////////////////////////////
	private PartnerSmriti()
	{
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_role_16_text));
		setFillParent(90, 80);
		setAlign(HAlign.Center, VAlign.Center);

		// Left and right columns each take 48 of the width. comp_img sits centered between them,
		// and cont_bottom takes the lowest 20 of the height.
		cont_left = new Container();
		cont_left.setFillParentWidth(48);
		cont_left.setFillParentHeight(80);
		cont_left.setMargin(10, 20, 0, 0);
		addClientItem(cont_left);

		cont_right = new Container();
		cont_right.setFillParentWidth(48);
		cont_right.setFillParentHeight(80);
		cont_right.setHAlign(HAlign.Right);
		cont_right.setMargin(0, 20, 10, 0);
		addClientItem(cont_right);

		comp_img = new Component();
		comp_img.setSize(94, 130);
		comp_img.setHAlign(HAlign.Center);
		comp_img.setMargin(0, 52, 0, 0);
		addClientItem(comp_img);

		cont_bottom = new Container();
		cont_bottom.setFillParentWidth(true);
		cont_bottom.setFillParentHeight(20);
		cont_bottom.setVAlign(VAlign.Bottom);
		addClientItem(cont_bottom);

		smritiPlan = new PartnerPlan();
		smritiedPlan = new PartnerPlan();
		cont_left.addChild(smritiPlan);
		cont_right.addChild(smritiedPlan);

		but_select = new Button(GameApp.Instance().getXmlString(R.string.wxol_role_role_17_text));
		but_select.setSize(100, 32);
		but_select.setHAlign(HAlign.Center);
		but_select.setMargin(0, 10, 0, 0);
		but_select.setOnTouchClickAction(new IAction()
		{
			@Override
			public void execute(Event context)
			{
				// The dialog is created on first use and then reused. Its list is rebuilt on every
				// open so it reflects the current selected role.
				if(selectView==null)
				{
					selectView = new PartnerSelectView();
				}
				selectView.refresh();
				selectView.open(true);
				context.consume();
			}

		});
		addClientItem(but_select);
		
		// 传承银元
		comp_money = new Component();
		comp_money.setSize(32, 32);
		comp_money.setVAlign(VAlign.Center);
		comp_money.setMargin(40, 0, 0, 0);
		comp_money.setOnTouchClickAction(selectMoneyAction);
		cont_bottom.addChild(comp_money);

		rich_money = new RichText("", -1, 20);
		rich_money.setFillParentWidth(56);
		rich_money.setClipToContentHeight(true);
		rich_money.setVAlign(VAlign.Center);
		rich_money.setMargin(80, 0, 0, 0);
		rich_money.setOnTouchClickAction(selectMoneyAction);
		
		// Starts unchecked to match isMoney being false. onClosed restores this skin.
		comp_money.setSkin(ChoiceGroup.multiSkin_normal);
		cont_bottom.addChild(rich_money);
		
		// 确定传承
		submit = new Button(GameApp.Instance().getXmlString(R.string.wxol_role_role_18_text));
		submit.setSize(100, 36);
		submit.setAlign(HAlign.Right, VAlign.Center);
		submit.setMargin(0, 0, 20, 0);
		submit.setOnTouchClickAction(new IAction()
		{
			@Override
			public void execute(Event context)
			{
				// submit is disabled in onOpened and enabled only once values arrive, so a press
				// before then does nothing.
				if (submit.isCanUse())
				{
					if(smritiedActor == null){
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_role_role_19_text));
					}else{
						NetWaiting.startWaitLoad();
						Packet msg = Packet.creatSendPacket((short) 8328);
						// A GameActor is used only to carry the request. The actor ID holds the
						// source ID, the CurHP field holds the target ID, and the IsCanSmriti
						// field holds the money flag. These three setters are paired with a mask
						// of bits 0, 6 and 28, which is 0x10000041.
						GameActor actor = new GameActor();
						actor.setActorID(smritiActor.getActorID());
						actor.setCurHP(smritiedActor.getActorID());
						actor.setIsCanSmriti(isMoney);
						actor.maskField((1 << 0) | (1 << 6) | (1 << 28));
						msg.put(actor);

						GameApp.Instance().getNetThread().pushPacket(msg);
					}
				}
				context.consume();
			}

		});
		cont_bottom.addChild(submit);

		// The 8327 reply drives both panels. The 8328 and 8329 bindings choose between the success
		// path and the failure path after submit.
		setOnNetRcvAction((short) 8327, netAction);
		bindAction(OperateEvent.creatMatchKey((short) 8328), operateAction);
		bindAction(OperateEvent.creatMatchKey((short) 8329), operateErrorAction);
	}

	@Override
	public void onOpened()
	{
		// Loads UI image 446, which onClosed frees again. submit stays off until values for both
		// roles are shown.
		comp_img.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(446)));
		submit.setCanUse(false);
	}

	/**
	 * Must be called while RoleView has a selected role. The cost shown is level × 30, capped at
	 * 2000: level 50 gives 1500, and level 67 gives 2010, which is capped to 2000. The request for
	 * the source's values is sent last, after the panel has been reset.
	 */
	@Override
	public void refresh()
	{
		GameActor actor = RoleView.instance.getSelectRole();
		smritiActor = actor;
		smritiPlan.setActor(smritiActor);
		StringBuilder strBuf = new StringBuilder();
		strBuf.append(GameApp.Instance().getXmlString(R.string.wxol_role_role_21_text)).append("@{#FFffff00}");
		int money = actor.getLevel() * 30;
		if (money > 2000)
		{
			money = 2000;
		}
		strBuf.append(money).append(GameApp.Instance().getXmlString(R.string.wxol_real_money_text)).append("@{#FFffffff}").append(GameApp.Instance().getXmlString(R.string.wxol_role_role_22_text));
		rich_money.setText(strBuf.toString());
		
		sendReqPartnerInfo(smritiActor.getActorID());
	}

	/**
	 * Pairs server values 0–5 with the three medicine values, two server values and one medicine
	 * value per row. Each fourth cell is their sum; for example 100 + 20 + 5 shows 130. submit is
	 * enabled only if a target was already chosen.
	 */
	private void setSmritiValue()
	{
		short[] ms = smritiActor.getMedicine().getMedicineValue();
		smritiPlan.values[0].setText(smritiValues.getValues()[0] + "");
		smritiPlan.values[1].setText(smritiValues.getValues()[1] + "");
		smritiPlan.values[2].setText(ms[0] + "");
		smritiPlan.values[3].setText((smritiValues.getValues()[0]
				+ smritiValues.getValues()[1] + ms[0]) + "");

		smritiPlan.values[4].setText(smritiValues.getValues()[2] + "");
		smritiPlan.values[5].setText(smritiValues.getValues()[3] + "");
		smritiPlan.values[6].setText(ms[1] + "");
		smritiPlan.values[7].setText((smritiValues.getValues()[2]
				+ smritiValues.getValues()[3] + ms[1]) + "");

		smritiPlan.values[8].setText(smritiValues.getValues()[4] + "");
		smritiPlan.values[9].setText(smritiValues.getValues()[5] + "");
		smritiPlan.values[10].setText(ms[2] + "");
		smritiPlan.values[11].setText((smritiValues.getValues()[4]
				+ smritiValues.getValues()[5] + ms[2]) + "");
		
		if (smritiedActor != null)
		{
			submit.setCanUse(true);
		}else{
			submit.setCanUse(false);
		}
	}

	/**
	 * For the level, server values 1, 3 and 5, and the three medicine values, a candidate is taken
	 * from the source and kept only if it is larger than the target's current value; on a tie the
	 * target's value stays. With the money option the candidate is the source level minus 10 and
	 * the full values. Without it, the candidate is (x + 1) / 2, rounded up, and the halved
	 * medicine values. Example: source level 60 and target level 25 give 50 with money and 30
	 * without.
	 */
	private void setSmritiedValue()
	{
		int newLevel, newExternal, newStunt, newInternal;
		int medicExternal, medicStunt, medicInternal;
		short[] medic = smritiedActor.getMedicine().getMedicineValue();
		if (isMoney)
		{   
			newLevel = smritiActor.getLevel() - 10;
			// If the target is already at or above the candidate, its own level is kept and the
			// shown gain becomes 0.
			if (newLevel <= smritiedActor.getLevel())
			{
				newLevel = smritiedActor.getLevel();
			}
			newExternal = smritiValues.getValues()[1];
			if (newExternal <= smritiedValues.getValues()[1])
			{
				newExternal = smritiedValues.getValues()[1];
			}
			newStunt = smritiValues.getValues()[3];
			if (newStunt <= smritiedValues.getValues()[3])
			{
				newStunt = smritiedValues.getValues()[3];
			}
			newInternal = smritiValues.getValues()[5];
			if (newInternal <= smritiedValues.getValues()[5])
			{
				newInternal = smritiedValues.getValues()[5];
			}
			// 传承丹药
			short[] medicineValue = smritiActor.getMedicine().getMedicineValue();
			medicExternal = medicineValue[0];
			if (medicExternal <= medic[0])
			{
				medicExternal = medic[0];
			}
			medicStunt = medicineValue[1];
			if (medicStunt <= medic[1])
			{
				medicStunt = medic[1];
			}
			medicInternal = medicineValue[2];
			if (medicInternal <= medic[2])
			{
				medicInternal = medic[2];
			}
		}
		else
		{
			newLevel = (smritiActor.getLevel() + 1) / 2;
			if (newLevel <= smritiedActor.getLevel())
			{
				newLevel = smritiedActor.getLevel();
			}

			// Integer halving that rounds up: a source value of 41 gives 21, so a target at 15 is
			// shown with "+6".
			newExternal = (smritiValues.getValues()[1] + 1) / 2;
			if (newExternal <= smritiedValues.getValues()[1])
			{
				newExternal = smritiedValues.getValues()[1];
			}
			newStunt = (smritiValues.getValues()[3] + 1) / 2;
			if (newStunt <= smritiedValues.getValues()[3])
			{
				newStunt = smritiedValues.getValues()[3];
			}
			newInternal = (smritiValues.getValues()[5] + 1) / 2;
			if (newInternal <= smritiedValues.getValues()[5])
			{
				newInternal = smritiedValues.getValues()[5];
			}
			// 传承丹药
			short[] medicineValue = smritiActor.getMedicine()
					.getHalfMedicineValue();
			medicExternal = medicineValue[0];
			if (medicExternal <= medic[0])
			{
				medicExternal = medic[0];
			}
			medicStunt = medicineValue[1];
			if (medicStunt <= medic[1])
			{
				medicStunt = medic[1];
			}
			medicInternal = medicineValue[2];
			if (medicInternal <= medic[2])
			{
				medicInternal = medic[2];
			}
		}
		// strBuf holds only the level suffix string. It is placed after newLevel inside the @{...}
		// segment, so the arrow and new level are set apart from the name and the current level.
		String name = smritiedActor.getName();
		short level = smritiedActor.getLevel();
		StringBuilder strBuf = new StringBuilder();
		strBuf.append(GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)).append("  ");
		String sex = GameActor.getRoleProfInfo(smritiedActor.getProfession());
		
		smritiedPlan.rlabel_partner.setText(name + "  " + level + "@{#00ff00|→"
				+ newLevel + strBuf.toString() + "}" + sex);
		smritiedPlan.values[0].setText(smritiedValues.getValues()[0] + "");
		smritiedPlan.values[1].setText(smritiedValues.getValues()[1]
				+ "@{#00ff00|+" + (newExternal - smritiedValues.getValues()[1])
				+ "}");
		smritiedPlan.values[2].setText(medic[0] + "@{#00ff00|+"
				+ (medicExternal - medic[0]) + "}");
		// Each row total is the target's unchanged first value plus the new transferred value plus
		// the new medicine value. The variable maxHP is reused for all three rows.
		int maxHP = smritiedValues.getValues()[0] + newExternal + medicExternal;
		smritiedPlan.values[3].setText(maxHP + "");

		smritiedPlan.values[4].setText(smritiedValues.getValues()[2] + "");
		smritiedPlan.values[5].setText(smritiedValues.getValues()[3]
				+ "@{#00ff00|+" + (newStunt - smritiedValues.getValues()[3])
				+ "}");
		smritiedPlan.values[6].setText(medic[1] + "@{#00ff00|+"
				+ (medicStunt - medic[1]) + "}");
		maxHP = smritiedValues.getValues()[2] + newStunt + medicStunt;
		smritiedPlan.values[7].setText(maxHP + "");

		smritiedPlan.values[8].setText(smritiedValues.getValues()[4] + "");
		smritiedPlan.values[9].setText(smritiedValues.getValues()[5]
				+ "@{#00ff00|+" + (newInternal - smritiedValues.getValues()[5])
				+ "}");
		smritiedPlan.values[10].setText(medic[2] + "@{#00ff00|+"
				+ (medicInternal - medic[2]) + "}");
		maxHP = smritiedValues.getValues()[4] + newInternal + medicInternal;
		smritiedPlan.values[11].setText(maxHP + "");

		// Enabled without further checks. This method only runs from a reply handled with step at
		// 1, by which point the source values are set.
		submit.setCanUse(true);
	}

	// 设置被传承者
	public void setSmritiedActor(GameActor actor)
	{
		smritiedPlan.setActor(actor);
		smritiedActor = actor;
		sendReqPartnerInfo(actor.getActorID());
	}

	@Override
	public void onClosed()
	{
		// Clears both roles and the money flag so a reopened view never submits stale IDs. The
		// plans are reset through setActor(null).
		smritiActor = null;
		smritiedActor = null;
		smritiPlan.setActor(smritiActor);
		smritiedPlan.setActor(smritiedActor);
		isMoney = false;
		
		comp_money.setSkin(ChoiceGroup.multiSkin_normal);
		comp_img.setSkin(null);
		super.onClosed();
		// Frees image 446 after super.onClosed, matching the load in onOpened. step goes back to 0
		// so the first reply after the next refresh is read as the source.
		ResManager.freeUiImg(446);
		step = 0;
	}

	// 获取该侠客传承属性
	private void sendReqPartnerInfo(int roleID)
	{
		// Registers 8326 as waiting for an 8327 reply before the packet is pushed. The PartnerInfo
		// carries only the role ID, marked with mask bit 0.
		NetWaiting.startWait((short) 8326,
				(short) 8327);
		Packet msg = Packet.creatSendPacket((short) 8326);
		PartnerInfo info = new PartnerInfo();
		info.setActorID(roleID);
		info.maskField(1 << 0);
		msg.put(info);
		GameApp.Instance().getNetThread().pushPacket(msg);
	}
}
