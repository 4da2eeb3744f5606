/*
 * Shows the player's tasks in a centered dialog with two tabs: one page for tasks already received
 * and one for tasks that can still be taken, both filled from TaskDataDelegate. Each TaskPage
 * pairs a tree, whose three branch nodes group tasks by type, with a column of detail labels and
 * rich text. refresh hands each page its task array and then redraws its detail column, and
 * picking a tree node redraws that column again. The detail column makes the accept line, the
 * submit line or the requirement text clickable through a TaskItemClickAction, depending on the
 * task's state. TaskTitleContent draws each task node's name and sizes the node to fit that text.
 */
package game.ui.task;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.tools.TaskTools;

import data.task.Task;

import game.data.delegate.TaskDataDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.TreeView;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

/**
 * 任务对话框。
 */
public final class TaskDialog extends GameModuleView {

    /**
     * 类内唯一引用。
     */
    private static TaskDialog instance = null;

    /**
     * 当前任务页。
     */
    private TaskPage curTaskPage = null;

    /**
     * 可接页。
     */
    private TaskPage accTaskPage = null;

    /**
     * 选项卡控件，以区别不同页。
     */
    private TabView taskView = null;

    /**
     * 类内唯一引用方法。
     * 
     * @return 对话框类型。
     */
    public static TaskDialog Instance() {
	// Created on the first call and reused afterwards, so TaskItemClickAction closes this same
	// dialog through Instance().close().
	if (instance == null) {
	    instance = new TaskDialog();
	}
	return instance;
    }

    /**
     * 构造函数。
     */
    private TaskDialog() {
	// The constructor only sets placement and title; the tab view and its two pages are built in
	// initialize.
	setAlign(HAlign.Center, VAlign.Center);
	setFillParent(80, 90);
	setTitle(GameApp.Instance().getXmlString(R.string.wxol_mission_text));
    }

    /**
     * 子类需要覆写的资源初始化函数。
     */
    @Override
    protected void initialize() {
	// 1. 初始化选项卡控件。
	taskView = new TabView();
	taskView.setSkin(new TabView.TabSkin());
	taskView.setStyle((byte) 0);
	taskView.setHeadSpace(25);
	taskView.setFillParent(true);
	// 2. 构造当前任务页。
	Label curTaskLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_mission_1_text));
	curTaskLabel.setClipToContent(true);
	curTaskLabel.setPadding(5, 0);
	curTaskLabel.setTextColor(0xffffffff);
	// The first page gets received tasks and the second gets takeable tasks; refresh relies on
	// both fields, which are set only here.
	curTaskPage = new TaskPage();
	// 3. 将当前任务页添加到选项卡内。
	taskView.addPage(curTaskLabel, curTaskPage);
	// 4. 构造可接任务页。
	Label accTaskLabel = new Label(GameApp.Instance().getXmlString(R.string.wxol_mission_2_text));
	accTaskLabel.setClipToContent(true);
	accTaskLabel.setPadding(5, 0);
	accTaskLabel.setTextColor(0xffffffff);
	accTaskPage = new TaskPage();
	// 5. 将可接任务页添加到选项卡内。
	taskView.addPage(accTaskLabel, accTaskPage);
	// 6. 将选项卡控件添加到Dialog中。
	addClientItem(taskView);
    }

    /**
     * 更新界面方法。
     */
    @Override
    public void refresh() {
	// Each page rebuilds its tree before redrawing its column, and rebuilding clears the tree
	// selection. So after every refresh both columns fall into the no-selection branch and stay
	// empty until a node is picked. Both pages are created in initialize, so this must run after
	// it.
	curTaskPage.setTasks(TaskDataDelegate.instance.getReceivedTask());
	accTaskPage.setTasks(TaskDataDelegate.instance.getNotReceiveTask());
	curTaskPage.refreshTaskShow();
	accTaskPage.refreshTaskShow();
    }

    /**
     * 任务页。
     */
    final static class TaskPage extends UIContainer {

	/**
	 * One semi-transparent color skin shared by the three branch nodes and by every task node of
	 * both pages.
	 */
	final static Drawable treeItemSkin = new ColorSkin(0, 0x90989898);

	/**
	 * 任务树节点。
	 */
	TreeView.TreeItem mainLineTree, masterLineTree, sublLineTree;

	/**
	 * 任务树控件，管理所有任务。
	 */
	TreeView taskTree = null;

	/**
	 * 任务显示器。可显示任务的信息和接受/提交任务的界面显示。
	 */
	Container taskShow = null;

	/**
	 * 当前选择的任务名称。
	 */
	Label taskShowName = null;

	/**
	 * 任务简介的显示。
	 */
	RichText taskSummary = null;

	/**
	 * 任务要求。
	 */
	Label taskShowRequire = null;

	/**
	 * 任务要求详细描述。
	 */
	RichText taskRequireDesc = null;
	
	/**
	 * 任务奖励。
	 */
	Label taskShowReward = null;

	/**
	 * 任务奖励的详细描述， 物品或金钱。
	 */
	RichText taskRewardDetail = null;

	/**
	 * 关联的NPC。
	 */
	Label taskShowNpc = null;

	/**
	 * 接受任务。
	 */
	Label acceptTask = null;

	/**
	 * 提交任务。
	 */
	Label submitTask = null;

	/**
	 * 构造方法。
	 */
	TaskPage() {
	    // Children flow left to right in the order they are added, so the fixed 150-wide tree sits
	    // on the left and the detail column on the right.
	    setLayoutManager(LMFlow.LeftToRight_LastFilled);
	    initTaskTree();
	    addComponent(taskTree);
	    initTaskShow();
	    addComponent(taskShow);
	}

	/**
	 * 初始化任务树。
	 */
	void initTaskTree() {
	    taskTree = new TreeView();
	    taskTree.setFillParentHeight(true);
	    taskTree.setWidth(150);
	    taskTree.setMargin(2, 4);
	    taskTree.setPadding(4);
	    taskTree.setSkin(new ColorSkin(0xff000000));

	    // Branches appear in the order mainLineTree, sublLineTree, masterLineTree; setTasks keeps
	    // these same nodes and only swaps their children and captions.
	    mainLineTree = new TreeView.TreeItem(GameApp.Instance().getXmlString(R.string.wxol_mission_3_text),
			    22,              15 , 0xffffffff);

	    mainLineTree.setMargin(5, 5);
	    mainLineTree.rooNode().setSkin(treeItemSkin);
	    taskTree.addTreeItem(mainLineTree);

	    sublLineTree = new TreeView.TreeItem(GameApp.Instance().getXmlString(R.string.wxol_mission_4_text),
			    22,              15, 0xffffffff);
	    sublLineTree.setMargin(5, 5);
	    sublLineTree.rooNode().setSkin(treeItemSkin);
	    taskTree.addTreeItem(sublLineTree);

	    masterLineTree = new TreeView.TreeItem(GameApp.Instance().getXmlString(R.string.wxol_mission_5_text),
			    22,              15, 0xffffffff);
	    masterLineTree.setMargin(5, 5);
	    masterLineTree.rooNode().setSkin(treeItemSkin);
	    taskTree.addTreeItem(masterLineTree);
	    // Any change of selection in the tree redraws this page's detail column from the newly
	    // selected node.
	    taskTree.setOnSelectChangedAction(new IAction() {
		@Override
		public void execute(Event context) {
		    refreshTaskShow();
		}
	    });
	}

	/**
	 * 初始化任务显示。
	 */
	void initTaskShow() {
	    taskShow = new Container();
	    taskShow.setSkin(new ColorSkin(0xff000000));
	    taskShow.setFillParentHeight(true);
	    taskShow.setMargin(2, 4);
	    taskShow.setPadding(8);
	    taskShow.setLayoutManager(LMFlow.TopToBottom);
	    // Rows stack top to bottom in the order added: name, summary, requirement heading and
	    // text, reward heading and text, NPC heading, then the accept and submit lines. Each row
	    // fills the width and clips its height to its content, so an empty row takes little room.
	    taskShowName = new Label("", 0xffffF000, 20);
	    taskShowName.setFillParentWidth(true);
	    taskShowName.setClipToContentHeight(true);
	    taskShow.addChild(taskShowName);
	    taskSummary = new RichText("", 0xffffffff, 16);
	    taskSummary.setFillParentWidth(true);
	    taskSummary.setClipToContentHeight(true);
	    taskShow.addChild(taskSummary);
	    taskShowRequire = new Label("", 0xffff6000, 20);
	    taskShowRequire.setFillParentWidth(true);
	    taskShowRequire.setClipToContentHeight(true);
	    taskShow.addChild(taskShowRequire);
	    taskRequireDesc = new RichText("", 0xff00deff, 16);
	    taskRequireDesc.setFillParentWidth(true);
	    taskRequireDesc.setClipToContentHeight(true);
	    taskShow.addChild(taskRequireDesc);
	    taskShowReward = new Label("", 0xffff6000, 20);
	    taskShowReward.setFillParentWidth(true);
	    taskShowReward.setClipToContentHeight(true);
	    taskShow.addChild(taskShowReward);
	    taskRewardDetail = new RichText("", 0xff00deff, 16);
	    taskRewardDetail.setFillParentWidth(true);
	    taskRewardDetail.setClipToContentHeight(true);
	    taskShow.addChild(taskRewardDetail);
	    taskShowNpc = new Label("", 0xffff6000, 20);
	    taskShowNpc.setFillParentWidth(true);
	    taskShowNpc.setClipToContentHeight(true);
	    taskShow.addChild(taskShowNpc);
	    // The green text color set here replaces the color given to the constructor;
	    // refreshTaskShow later underlines and wires whichever of the two lines can be clicked.
	    acceptTask = new Label("", 0xfff5e49f, 18);
	    acceptTask.setFillParentWidth(true);
	    acceptTask.setClipToContentHeight(true);
	    acceptTask.setTextColor(0xff00ff00);
	    acceptTask.setPadding(10, 3);
	    taskShow.addChild(acceptTask);
	    submitTask = new Label("", 0xfff5e49f, 18);
	    submitTask.setFillParentWidth(true);
	    submitTask.setClipToContentHeight(true);
	    submitTask.setTextColor(0xff00ff00);
	    submitTask.setPadding(10, 3);
	    taskShow.addChild(submitTask);
	}

	/**
	 * 设置本页表示的任务集合。
	 */
	void setTasks(Task[] tasks) {
	    // Per-branch counts, used below for the caption suffix.
	    int ml_num = 0, sl_num = 0, al_num = 0;
	    // The selection is dropped before the children are cleared, so the tree never keeps a
	    // selected component that is no longer in it.
	    taskTree.setSelectedItem(null);
	    mainLineTree.clearChildNode();
	    sublLineTree.clearChildNode();
	    masterLineTree.clearChildNode();
	    // A null array leaves all three branches empty, and they get plain captions.
	    if (tasks != null) {
		for (final Task task : tasks) {
		    // Each task node is a focusable component whose content is a TaskTitleContent;
		    // refreshTaskShow reads the task back from that content.
		    final Component c = new Component(treeItemSkin, new TaskTitleContent(task));
		    c.setFillParentWidth(true);
		    c.setClipToContent(true);
		    c.setPadding(3, 5);
		    c.setFocusable(true);

		    // 按任务类型分到主线、支线、其他三个节点下。
		    switch (task.getTaskType()) {
		    // Type 0 goes under mainLineTree, 1 under sublLineTree and 2 under masterLineTree; a
		    // task of any other type gets no node and is not counted.
		    case 0:
			mainLineTree.addNode(c);
			ml_num++;
			break;
		    case 1:
			sublLineTree.addNode(c);
			sl_num++;
			break;
		    case 2:
			masterLineTree.addNode(c);
			al_num++;
			break;
		    }
		}
	    }
	    // A branch with tasks shows its count and turns green; for example, three type-0 tasks
	    // give the main-line caption followed by " (3)". An empty branch goes back to the bare
	    // caption in white, which undoes any earlier count.
	    if (ml_num > 0) {
		mainLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_3_text) + " ("
		        + ml_num + ")");
		mainLineTree.setTextColor(0xff00ff00);
	    } else {
		mainLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_3_text));
		mainLineTree.setTextColor(0xffffffff);
	    }

	    if (sl_num > 0) {
		sublLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_4_text) + " ("
		        + sl_num + ")");
		sublLineTree.setTextColor(0xff00ff00);
	    } else {
		sublLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_4_text));
		sublLineTree.setTextColor(0xffffffff);
	    }
	    if (al_num > 0) {
		masterLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_5_text) + " ("
		        + al_num + ")");
		masterLineTree.setTextColor(0xff00ff00);
	    } else {
		masterLineTree.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_5_text));
		masterLineTree.setTextColor(0xffffffff);
	    }
	}

	/**
	 * 刷新任务显示。
	 */
	void refreshTaskShow() {
	    // If the selected component's content is not a TaskTitleContent, task stays null and the
	    // column is emptied as if nothing were selected.
	    Component selectItem = taskTree.selectedItem();
	    Task task = null;
	    if (selectItem != null) {
		Drawable c = selectItem.content();
		if (c != null && c instanceof TaskTitleContent) {
		    task = ((TaskTitleContent) c).task;
		}
	    }
	    // Cleared on every pass because only the state 1 branch sets it again; any other state, or
	    // no selection, leaves the requirement text without a handler.
	    taskRequireDesc.setOnTouchClickAction(null);
	    if (task != null) {
		taskSummary.setText(task.getTaskDesc());
		taskRequireDesc .setText(TaskTools.getRequireRichText(task));
		taskRewardDetail .setText(TaskTools.getRewardRichText(task));
		taskShowRequire.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_6_text));
		taskShowReward.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_7_text));
		taskShowNpc.setText("NPC:");
		acceptTask.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_8_text) + task.getPublishNpcName());
		submitTask.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_9_text) + task.getCompleteTaskNpcName());
		
		// Each state wires a different label: state 2 arms the submit line, state 0 the accept
		// line, and state 1 arms the requirement text. The handler on the line that is not armed
		// in states 2 and 0 is cleared here.
		if (task.getTaskState() == 2) {
		    submitTask.setUnderLine(true);
		    acceptTask.setUnderLine(false);
		    acceptTask.setOnTouchClickAction(null);
		    submitTask.setOnTouchClickAction(new TaskItemClickAction(submitTask,task,false,true));
		    taskShowName.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_10_text) + task.getTaskName() +GameApp.Instance().getXmlString(R.string.wxol_mission_11_text));
		} else if (task.getTaskState() == 0) {
		    submitTask.setUnderLine(false);
		    acceptTask.setUnderLine(true);
		    submitTask.setOnTouchClickAction(null);
		    acceptTask.setOnTouchClickAction(new TaskItemClickAction(acceptTask,task,false,true));
		    taskShowName.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_10_text)+ task.getTaskName() +GameApp.Instance().getXmlString(R.string.wxol_mission_12_text));
		}else {
		   // State 1 adds its own suffix after the name, and state 3 adds the level from
		   // getUsePlayerLevel between two strings; other states show the name alone.
		   if(task.getTaskState() == 1) {
			   taskRequireDesc.setOnTouchClickAction(new TaskItemClickAction(taskRequireDesc,task,false,true));
			   taskShowName.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_10_text)+task.getTaskName()+GameApp.Instance().getXmlString(R.string.wxol_mission_13_text));
		   }else if(task.getTaskState() == 3){
			   taskShowName.setText(GameApp.Instance().getXmlString(R.string.wxol_mission_10_text)+task.getTaskName()+GameApp.Instance().getXmlString(R.string.wxol_mission_14_text)+task.getUsePlayerLevel()+GameApp.Instance().getXmlString(R.string.wxol_mission_15_text));
		   }else{
			   taskShowName.setText( GameApp.Instance().getXmlString(R.string.wxol_mission_10_text) + task.getTaskName());
		   }
		    // Every state other than 0 and 2 leaves both lines plain and without a click handler.
		    submitTask.setUnderLine(false);
		    acceptTask.setUnderLine(false);
		    submitTask.setOnTouchClickAction(null);
		    acceptTask.setOnTouchClickAction(null);
		}
	    } else {
		// With no task selected every field is emptied, and the accept and submit handlers set
		// earlier are cleared.
		taskSummary.setText("");
		taskRequireDesc .setText("");
		taskShowRequire.setText("");
		taskShowReward.setText("");
		taskShowNpc.setText("");
		taskRewardDetail .setText("");
		acceptTask.setText("");
		submitTask.setText("");
		taskShowName.setText("");
		acceptTask.setOnTouchClickAction(null);
		submitTask.setOnTouchClickAction(null);
	    }	}
    }

    /**
     * 提供任务树显示大小和颜色控制的Drawable。
     */
    private static class TaskTitleContent extends Drawable {

	/**
	 * refresh reads the state and name of this task for the color and the size.
	 */
	Task task;
	/**
	 * Carries both text size and color; refresh sets the color from the task state.
	 */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 构造方法。
	 * 
	 * @param task
	 *            传入的Task。
	 * @param txtSize
	 *            文本字号。
	 */
	TaskTitleContent(Task task, int txtSize) {
	    // The task is set before the size so refresh has a task to read. refresh therefore runs
	    // twice, and the second run, with the requested size, sets the final width and height.
	    setTask(task);
	    setTextSize(txtSize);
	}

	/**
	 * 构造方法。
	 * 
	 * @param task
	 *            传入的Task。
	 */
	TaskTitleContent(Task task) {
	    // Default text size 20.
	    this(task, 20);
	}

	/**
	 * 重新设置任务。
	 * 
	 * @param task
	 *            任务。
	 */
	void setTask(Task task) {
	    this.task = task;
	    refresh();
	}

	/**
	 * 设置字号。
	 * 
	 * @param size
	 *            大小。
	 */
	void setTextSize(int size) {
	    paint.setTextSize(size);
	    refresh();
	}

	/**
	 * Green paint for state 2 and white otherwise. Width and height are the name's text bounds
	 * plus 2 and 4; for example, bounds of 60 by 16 give a width of 62 and a height of 20.
	 */
	void refresh() {
	    if (task.getTaskState() == 2) {
		paint.setColor(0xFF00FF00);
	    } else {
		paint.setColor(0xFFFFFFFF);
	    }
	    String task_name = task.getTaskName();
	    Rect rect = new Rect();
	    paint.getTextBounds(task_name, 0, task_name.length(), rect);
	    width = rect.width() + 2;
	    height = rect.height() + 4;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
	    // Nothing is drawn when the host's client area is empty.
	    Rect rect = host.clientArea();
	    if (rect.isEmpty()) {
		return;
	    }
	    int dx = 0,
	    dy = 0;
	    // dx is the left edge of the text. For Center with left 0, right 100 and width 62, dx = (0
	    // + 100 - 62) >> 1 = 19.
	    switch (hAlign) {
	    case Left:
		dx = rect.left;
		break;
	    case Center:
		dx = (rect.left + rect.right - width) >> 1;
		break;
	    case Right:
		dx = rect.right - width;
		break;
	    }

	    // dy is a text baseline rather than a top edge, which is why Top adds height. For Center
	    // with top 10, bottom 50 and height 20, dy = (10 + 50 + 20) >> 1 = 40.
	    switch (vAlign) {
	    case Top:
		dy = rect.top + height;
		break;
	    case Center:
		dy = (rect.top + rect.bottom + height) >> 1;
		break;
	    case Bottom:
		dy = rect.bottom;
		break;
	    }

	    // The baseline is raised 2 pixels, and the text is drawn with the paint prepared in
	    // refresh.
	    canvas.drawText(task.getTaskName(), dx, dy - 2, paint);
	}
    }
}
