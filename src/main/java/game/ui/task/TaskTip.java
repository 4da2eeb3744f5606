/*
 * Shows one task's details in a centred top-layer dialog, with an NPC portrait on the left, a text
 * column on the right and a button row at the bottom. The constructor builds this fixed layout
 * once. refresh(Task) fills it before the dialog is shown: it rebuilds the text column from the
 * task, and the task state decides the accept button's label and action and whose portrait is
 * shown. The shared instance is created when the class loads, and so are the TYPE and BUTTON_NAMES
 * strings, so GameApp must already be able to serve string resources at that point.
 */
package game.ui.task;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.TaskTools;

import data.actor.NpcActor;
import data.task.Task;

import game.res.ResManager;
import game.scene.Scene;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class TaskTip extends Window {

	public static TaskTip instance = new TaskTip();

	private Component comp;
	private Container cont;
	private Container infoCont;
	private Container butCont;
	private Button accept;
	private Button cancel;

	/**
	 * refresh indexes this by Task.getTaskType(), so a type outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] TYPE = {
		GameApp.Instance().getXmlString(R.string.wxol_mission_17_text),
		GameApp.Instance().getXmlString(R.string.wxol_mission_18_text),
		GameApp.Instance().getXmlString(R.string.wxol_mission_19_text)
	};
	
	/**
	 * Index 0 labels the accept button for an untaken task (state 0), and index 1 labels it for a
	 * task that is ready to hand in (state 2).
	 */
	public static final String[] BUTTON_NAMES = {
		GameApp.Instance().getXmlString(R.string.wxol_mission_16_text),
		GameApp.Instance().getXmlString(R.string.wxol_submit_text)
	};
	
	public TaskTip() {

		setFillParent(65, 65);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setAlign(HAlign.Center, VAlign.Center);
		setLayer(LayerFrame.Layer.top);

		// NPC头像
		comp = new Component();
		// The portrait has no image until refresh sets one from the NPC that matches the task's
		// state.
		comp.setSize(150, 150);
		comp.setMargin(-50, 5, 0, 0);
		addComponent(comp);

		cont = new Container();
		cont.setFillParent(76, 96);
		cont.setAlign(HAlign.Right, VAlign.Center);
		cont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		addComponent(cont);
		
		infoCont = new Container();
		infoCont.setFillParent(100, 70);
		infoCont.setLayoutManager(LMFlow.TopToBottom);
		cont.addChild(infoCont);
		
		// Added to the window itself rather than to cont, so the buttons span the full width below
		// both the portrait and the text column.
		butCont = new Container();
		butCont.setFillParentWidth(true);
		butCont.setFillParentHeight(15);
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		butCont.setVAlign(VAlign.Bottom);
		addComponent(butCont);

		accept = new Button();
		accept.setVAlign(VAlign.Center);
		accept.setSize(80, 30);
		butCont.addChild(accept);
		// Stays hidden until refresh finds a state that needs it; refresh also sets its label and
		// action.
		accept.setVisible(false);

		cancel = new Button(GameApp.Instance().getXmlString(R.string.wxol_button_text_7));
		cancel.setVAlign(VAlign.Center);
		cancel.setSize(80, 30);
		cancel.setMargin(20, 0, 0, 0);
		cancel.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				TaskTip.this.close();
				context.consume();
			}
		});
		butCont.addChild(cancel);
	}
	
	public void refresh(Task task) {
		
		// Clears the rows of the previous task first, because the same window is reused for every
		// task.
		infoCont.clearChild();
		
		// 任务名
		Label taskShowName = new Label(task.getTaskName() + "(" + TYPE[task.getTaskType()] + ")", 0xfff5e49f, 20);
		taskShowName.setFillParentWidth(true);
		taskShowName.setClipToContentHeight(true);
		infoCont.addChild(taskShowName);

		// 简介
		RichText taskSummary = new RichText(task.getTaskDesc(), -1, 18);
		taskSummary.setFillParentWidth(true);
		taskSummary.setClipToContentHeight(true);
		infoCont.addChild(taskSummary);

		// 任务要求
		Label taskShowRequire = new Label(GameApp.Instance().getXmlString(R.string.wxol_mission_6_text), 0xfff5e49f, 20);
		taskShowRequire.setFillParentWidth(true);
		taskShowRequire.setClipToContentHeight(true);
		infoCont.addChild(taskShowRequire);

		RichText taskRequireDesc = new RichText(TaskTools.getRequireRichText(task), -1, 18);
		taskRequireDesc.setFillParentWidth(true);
		taskRequireDesc.setClipToContentHeight(true);
		taskRequireDesc.setMargin(0, 3, 0, 0);
		infoCont.addChild(taskRequireDesc);

		// 详细奖励前标题
		Label taskShowReward = new Label(GameApp.Instance().getXmlString(R.string.wxol_mission_7_text), 0xfff5e49f, 20);
		taskShowReward.setFillParentWidth(true);
		taskShowReward.setClipToContentHeight(true);
		taskShowReward.setMargin(0, 3, 0, 0);
		infoCont.addChild(taskShowReward);

		// 详细奖励
		RichText taskRewardDetail = new RichText(TaskTools.getRewardRichText(task), -1, 18);
		taskRewardDetail.setFillParentWidth(true);
		taskRewardDetail.setClipToContentHeight(true);
		infoCont.addChild(taskRewardDetail);
		
		// 接取按钮与提示
		if (task.getTaskState() == 0) {
			accept.setText(BUTTON_NAMES[0]);
			accept.setOnTouchClickAction(new TaskRecAndSubmitAction(task));
			accept.setVisible(true);
			
			// The result of getNpcActorAt is used without a null check, so the publishing NPC has
			// to be present in the current scene.
			NpcActor npcActor = Scene.getIns().getNpcActorAt(task.getPublishTaskNpcID());
			comp.setSkin(new ImageSkin(ResManager.loadBitmap_IconNpc(npcActor.getIcon())));
		}
		// 提交按钮与提示
		else if (task.getTaskState() == 2) {
				accept.setText(BUTTON_NAMES[1]);
				accept.setOnTouchClickAction(new TaskRecAndSubmitAction(task));
				accept.setVisible(true);
				
			NpcActor npcActor = Scene.getIns().getNpcActorAt(task.getCompleteTaskNpcID());
			comp.setSkin(new ImageSkin(ResManager.loadBitmap_IconNpc(npcActor.getIcon())));
		} else if (task.getTaskState() == 1) {
			// State 1 shows no action button but still shows the NPC the task is handed in to.
			accept.setVisible(false);
			
			NpcActor npcActor = Scene.getIns().getNpcActorAt(task.getCompleteTaskNpcID());
			comp.setSkin(new ImageSkin(ResManager.loadBitmap_IconNpc(npcActor.getIcon())));
		}
	}
	
}
