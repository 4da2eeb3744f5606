/*
 * Builds the on-screen task panel with two tabs: received tasks in the first list and tasks not
 * yet received in the second. The active tab is held in the two tab buttons' canUse flags, and
 * exactly one of them is set at any time. refresh rebuilds only the active list from
 * TaskDataDelegate. refreshTask picks a tab from the delegate's task state before rebuilding, and
 * a task-list refresh event rebuilds the current tab. A label toggles the whole info area between
 * shown and hidden, and state tracks which.
 */
package game.ui.task;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.TaskListRefreshEvent;

import data.task.Task;

import game.data.delegate.TaskDataDelegate;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

public class ScreenTaskView extends Window {

	/**
	 * Index 0 is the label text while the list is shown, and index 1 while it is hidden.
	 */
	private static final String[] BUT_NAMES = {
			GameApp.Instance().getXmlString(R.string.wxol_task_title_1),
			GameApp.Instance().getXmlString(R.string.wxol_task_title_2), };

	public static ScreenTaskView instance = new ScreenTaskView();

	private Container cont, viewCont, infoCont;
	private Button[] buttons = new Button[2];
	private Label button;
	private Component taskMenu;
	private byte state;// 1: list hidden, 0: list shown
	private ListBox scrollView1, scrollView2;

	public ScreenTaskView() {
		this.setFocusScope(true);

		this.setFillParent(30, 31);
		this.setHAlign(HAlign.Right);
		this.setMargin(0, 5, 0, 0);

		cont = new Container();
		cont.setFillParent(true);
		addComponent(cont);

		viewCont = new Container();
		viewCont.setFillParent(100, 100);
		viewCont.setLayoutManager(LMFlow.TopToBottom_LastFilled);

		// Clicks on the panel background are consumed here so they are handled no further.
		viewCont.setOnTouchClickAction(clickAction);
		cont.addChild(viewCont);

		button = new Label(BUT_NAMES[0]);
		button.setClipToContent(true);
		button.setTextColor(-1);
		button.setStroke(true);
		button.setStrokeColor(0xFF000000);
		button.setHAlign(HAlign.Right);
		button.setMargin(0, 10, 5, 0);
		button.setTextSize(18);
		button.setOnTouchClickAction(buttonClickAction);
		button.setFocusable(true);
		cont.addChild(button);

		Container butCont = new Container();
		butCont.setFillParentWidth(80);
		butCont.setHeight(54);
		viewCont.addChild(butCont);

		buttons[0] = new Button();
		buttons[0].setSize(70, 30);
		buttons[0].setButtonSkin(
				XmlSkin.load(R.drawable.mission_cur_btn_normal),
				XmlSkin.load(R.drawable.mission_cur_btn_normal),
				XmlSkin.load(R.drawable.mission_cur_btn_vain));
		buttons[0].setVAlign(VAlign.Center);
		buttons[0].setHAlign(HAlign.Left);
		buttons[0].setOnTouchClickAction(clickAction1);
		// The first tab starts active and the second inactive, matching the visible first list
		// created below.
		buttons[0].setCanUse(true);
		butCont.addChild(buttons[0]);

		buttons[1] = new Button();
		buttons[1].setSize(70, 30);
		buttons[1].setButtonSkin(
				XmlSkin.load(R.drawable.mission_norec_btn_normal),
				XmlSkin.load(R.drawable.mission_norec_btn_normal),
				XmlSkin.load(R.drawable.mission_norec_btn_vain));
		buttons[1].setVAlign(VAlign.Center);
		buttons[1].setHAlign(HAlign.Right);
		buttons[1].setOnTouchClickAction(clickAction2);
		buttons[1].setCanUse(false);
		butCont.addChild(buttons[1]);

		taskMenu = new Component();
		taskMenu.setSize(54, 54);
		taskMenu.setVAlign(VAlign.Center);
		taskMenu.setHAlign(HAlign.Center);
		taskMenu.setSkin(XmlSkin.load(R.drawable.menu_task));
		taskMenu.setOnTouchClickAction(clickAction3);
		butCont.addChild(taskMenu);

		infoCont = new Container();
		infoCont.setFillParentWidth(90);
		infoCont.setSkin(new ColorSkin(0x60000000));
		viewCont.addChild(infoCont);

		scrollView1 = new ListBox();
		scrollView1.setFillParent(true);
		scrollView1.setHorizontalScrollable(false);
		scrollView1.setVisible(true);
		infoCont.addChild(scrollView1);

		scrollView2 = new ListBox();
		scrollView2.setFillParent(true);
		scrollView2.setHorizontalScrollable(false);
		scrollView2.setVisible(false);
		infoCont.addChild(scrollView2);
		
		// A task-list refresh event rebuilds the active tab without changing which tab is chosen.
		bindAction(TaskListRefreshEvent.creatMatchKey(), refreshAction);

	}
	/**
	 * Empties both lists. They stay empty until the next refresh rebuilds the active one.
	 */
	public void reset() {
		scrollView1.clearChild();
		scrollView2.clearChild();
	}
	
	/**
	 * Bubble-sorts the given array in place by ascending task type. A swap happens only when the
	 * type is strictly greater, so tasks of equal type keep their order. Example: types 2, 0, 1
	 * become 0, 1, 2.
	 */
	private void getSortTask(Task[] tasks) {
		for (int i = 0; i < tasks.length; i++) {
			for (int j = 0; j < tasks.length - i - 1; j++) {
				if (tasks[j].getTaskType() > tasks[j + 1].getTaskType()) {
					Task temp = tasks[j];
					tasks[j] = tasks[j + 1];
					tasks[j + 1] = temp;
				}
			}
		}

	}

	/**
	 * Chooses a tab from the delegate's task state, checked in this order. A completed task or a
	 * received task selects the first tab. Otherwise a receivable task selects the second tab, and
	 * with none the first tab is used. Each branch also reopens a hidden info area and resets the
	 * label. Each branch then rebuilds the list, even when the tab did not change.
	 */
	public void refreshTask() {
		boolean hasComplete = TaskDataDelegate.instance.hasCompleteTask();
		if (hasComplete) {
			if (!infoCont.isVisible()) {
				infoCont.setVisible(true);
				state = 0;
				button.setText(BUT_NAMES[0]);
			}
			infoCont.tryGetFocus();
			if (!buttons[0].isCanUse()) {
				buttons[0].setCanUse(true);
				buttons[1].setCanUse(false);
				scrollView1.setVisible(true);
				scrollView2.setVisible(false);
			}
			ScreenTaskView.this.refresh();
		} else {
			boolean hasReceive = TaskDataDelegate.instance.hasReceiveTask();
			if (hasReceive) {
				if (!infoCont.isVisible()) {
					infoCont.setVisible(true);
					state = 0;
					button.setText(BUT_NAMES[0]);
				}
				infoCont.tryGetFocus();
				if (!buttons[0].isCanUse()) {
					buttons[0].setCanUse(true);
					buttons[1].setCanUse(false);
					scrollView1.setVisible(true);
					scrollView2.setVisible(false);
				}
				ScreenTaskView.this.refresh();
			} else {
				boolean hasCanReceive = TaskDataDelegate.instance
						.hasNoReceiveTask();
				if (hasCanReceive) {
					if (!infoCont.isVisible()) {
						infoCont.setVisible(true);
						state = 0;
						button.setText(BUT_NAMES[0]);
					}
					infoCont.tryGetFocus();
					if (!buttons[1].isCanUse()) {
						buttons[1].setCanUse(true);
						buttons[0].setCanUse(false);
						scrollView1.setVisible(false);
						scrollView2.setVisible(true);
					}
					ScreenTaskView.this.refresh();
				} else {
					if (!infoCont.isVisible()) {
						infoCont.setVisible(true);
						state = 0;
						button.setText(BUT_NAMES[0]);
					}
					infoCont.tryGetFocus();
					if (!buttons[0].isCanUse()) {
						buttons[0].setCanUse(true);
						buttons[1].setCanUse(false);
						scrollView1.setVisible(true);
						scrollView2.setVisible(false);
					}
					ScreenTaskView.this.refresh();
				}
			}
		}
	}

	/**
	 * Rebuilds only the active tab's list, and the other list keeps its old rows. A null task
	 * array leaves the active list cleared and empty.
	 */
	private void refresh() {
		if(buttons[0].isCanUse()) {
			scrollView1.clearChild();
			Task[] tasks = TaskDataDelegate.instance.getReceivedTask();
			if (tasks != null) {
				getSortTask(tasks);

				ScreenTask[] list = new ScreenTask[tasks.length];
				for (int i = 0; i < tasks.length; i++) {
					Container c = new Container();
					// Each row gets its own holder container, filling the list's width and 50 of
					// its height.
					c.setFillParent(100, 50);
					scrollView1.addItem(c);

					list[i] = new ScreenTask(tasks[i], focusAction);
					c.addChild(list[i]);

					// Only the first row, which holds the lowest task type after sorting, can show
					// the marker. On this tab that happens when it is a type-0 task in state 2 or
					// 1. Later rows keep the hidden default.
					if (i == 0) {
						if (tasks[i].getTaskState() == 2
								&& tasks[i].getTaskType() == 0) {
							list[i].setTaskPoint(true);
						}
						else if (tasks[i].getTaskState() == 1
								&& tasks[i].getTaskType() == 0) {
							list[i].setTaskPoint(true);
						}
						else {
							list[i].setTaskPoint(false);
						}
					}
				}
				
				// Scrolling back to the top after a rebuild keeps the first, possibly marked, row
				// in view.
				scrollView1.scroll(0, 0);
			}
		}else if(buttons[1].isCanUse()) {
			scrollView2.clearChild();
			Task[] tasks = TaskDataDelegate.instance.getNotReceiveTask();
			if (tasks != null) {
				getSortTask(tasks);

				ScreenTask[] list = new ScreenTask[tasks.length];
				for (int i = 0; i < tasks.length; i++) {
					Container c = new Container();
					c.setFillParent(100, 50);
					scrollView2.addItem(c);

					list[i] = new ScreenTask(tasks[i], focusAction);
					c.addChild(list[i]);

					// On the receivable tab, the marker needs a type-0 task in state 0.
					if (i == 0) {
						if (tasks[i].getTaskState() == 0
								&& tasks[i].getTaskType() == 0) {
							list[i].setTaskPoint(true);
						}
						else {
							list[i].setTaskPoint(false);
						}
					}
				}
				
				scrollView2.scroll(0, 0);
			}
		}
	}

	private IAction buttonClickAction = new IAction() {

		@Override
		public void execute(Event context) {
			// State 0 means the list is shown, so this hides it and switches to the second label.
			// Otherwise it shows the list again, reselects the tab through refreshTask, and
			// scrolls both lists back to the start.
			if (state == 0) {
				state = 1;
				infoCont.setVisible(false);
				button.setText(BUT_NAMES[1]);

			} else {
				state = 0;
				infoCont.setVisible(true);
				ScreenTaskView.this.refreshTask();
				button.setText(BUT_NAMES[0]);
				
				scrollView1.resetScroll();
				scrollView2.resetScroll();
			}

			context.consume();
		}
	};

	private IAction clickAction1 = new IAction() {
		@Override
		public void execute(Event context) {
			// Selecting the received tab also reopens a hidden info area. The list is rebuilt only
			// when the tab actually changes, so tapping the active tab keeps its rows and scroll
			// position.
			if (!infoCont.isVisible()) {
				infoCont.setVisible(true);
				state = 0;
				button.setText(BUT_NAMES[0]);
			}
			infoCont.tryGetFocus();
			if (!buttons[0].isCanUse()) {
				buttons[0].setCanUse(true);
				buttons[1].setCanUse(false);
				scrollView1.setVisible(true);
				scrollView2.setVisible(false);
				ScreenTaskView.this.refresh();
			}
			context.consume();
		}
	};

	private IAction clickAction2 = new IAction() {
		/***
		 * 可接任务的触发函数
		 * **/
		@Override
		public void execute(Event context) {
			if (!infoCont.isVisible()) {
				infoCont.setVisible(true);
				state = 0;
				button.setText(BUT_NAMES[0]);
			}
			infoCont.tryGetFocus();
			// This mirrors the received-tab handler for the receivable list.
			if (!buttons[1].isCanUse()) {
				buttons[1].setCanUse(true);
				buttons[0].setCanUse(false);
				scrollView1.setVisible(false);
				scrollView2.setVisible(true);
				ScreenTaskView.this.refresh();
			}
			context.consume();
		}
	};
	/**
	 * 任务菜单打开函数
	 * */
	private IAction clickAction3 = new IAction() {
		@Override
		public void execute(Event context) {
			TaskDialog.Instance().open(true);
			context.consume();
		}
	};

	private IAction refreshAction = new IAction() {
		@Override
		public void execute(Event context) {
			ScreenTaskView.this.refresh();
		}
	};

	private IAction clickAction = new IAction() {

		@Override
		public void execute(Event context) {
			context.consume();
		}
	};

	private IAction focusAction = new IAction() {

		@Override
		public void execute(Event context) {
			// A touch on a task row moves focus into the info area if it is not there already. The
			// event is then consumed.
			if (!infoCont.hadFocus()) {
				infoCont.tryGetFocus();
			}
			context.consume();
		}
	};

	/**
	 * While the list is shown, this moves focus to the toggle label and away from the info area.
	 */
	public void loseFocus() {
			if (state == 0)
				button.tryGetFocus();
	}
}
