/*
 * Singleton dialog that shows an NPC's portrait, script text, up to three tasks and a row of
 * function buttons. The constructor builds the fixed layout once. refresh(npc) fills it for one
 * NPC by setting the text and portrait, then calling refreshTask and refreshFunction. Opening the
 * window resizes it from the talk height and the task rows. Closing it clears the portrait and
 * frees the NPC's icon image, so an NPC must be set by refresh or setNpc before the window closes.
 */
package game.ui.view;

import com.game.app.R;
import com.game.wnd.GameWnd;

import data.actor.NpcActor;
import data.task.Task;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.res.ResManager;
import game.scene.Npc;
import game.ui.content.NpcTaskContent;
import game.ui.skin.XmlSkin;
import game.ui.task.NpcTaskListClickAction;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

/**
 * NPC对话框
 */
public class NpcDialog extends Window {

	public static NpcDialog instance = new NpcDialog();
	
	public NpcDialog() {
		this.setFillParent(60, 50);
		this.setAlign(HAlign.Center, VAlign.Center);
		this.setOnTouchClickAction(clickAction);	
		this.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		
		// 退出按钮
		exitButton = new Button();
		exitButton.setHAlign(HAlign.Right);
		exitButton.setSize(48, 48);
		exitButton.setMargin(0, -12, -12, 0);
		exitButton.setButtonSkin(
			XmlSkin.load(R.drawable.close_btn_normal), 
			XmlSkin.load(R.drawable.close_btn_press), 
			null
		);
		IAction action = new IAction() {
			@Override
			public void execute(Event context) {
				NpcDialog.instance.close();
				context.consume();
			}
		};
		exitButton.setOnTouchClickAction(action);
		this.addComponent(exitButton);
		
		Container c;
		// 手动布局
		c = new Container();
			c.setFillParent(true);
			c.setLayoutManager(LMFlow.LeftToRight);
			// 头像
			imgComp = new Component();
			imgComp.setFillParent(40, 35);			
			imgComp.setMargin(10, -35, 0, 0);		
			c.addChild(imgComp);		
		this.addComponent(c);
			
		cont = new Container();
		cont.setFillParentHeight(true);
		cont.setFillParentWidth(60);
		c.addChild(cont);
		cont.setMargin(0, 15, 0, 0);
		cont.setLayoutManager(LMFlow.TopToBottom);
		
		// NPC对话的内容显示
		npcTalk = new RichText();
		// Width follows the dialog's 60%, the content column's 60% and a further 90% of the game
		// window width. For an 800-wide window: 800*60/100=480, *60/100=288, *90/100=259 after
		// integer division.
		int w = GameWnd.instance.width()*60/100*60/100*90/100;
		npcTalk.setWidth(w);	
		npcTalk.setClipToContentHeight(true);
		npcTalk.setTextSize(18);
		npcTalk.setTextColor(0xffffffff);
		cont.addChild(npcTalk);
		
		// NPC 提供的任务列表
		taskCont = new ListBox();
		taskCont.setMargin(0, 10, 0, 0);
		taskCont.setFillParentWidth(90);
		taskCont.setHeight(108);
		cont.addChild(taskCont);
		// Three fixed task slots are created hidden and reused by refreshTask; the starting list
		// height of 108 is three 36-high rows.
		for (int i = 0; i < 3; i++) {
			taskComps[i] = new Component();
			taskComps[i].setFillParentWidth(100);
			taskComps[i].setHeight(36);
			taskCont.addItem(taskComps[i]);
			taskComps[i].setVisible(false);
		}
		
		// NPC 提供的功能按钮池			
		activCont = new Container();
		activCont.setMargin(0, 0, 0, 0);
		activCont.setFillParentWidth(90);
		activCont.setHeight(30);
		activCont.setLayoutManager(LMFlow.LeftToRight);
		cont.addChild(activCont);				
	}
	
	public Npc getNpc(){
		return npc;
	}
	
	/**
	 * 重新设置对话框的高度
	 */
	public void resetHeight(){
		// Uses taskH from the last refreshTask, so refresh should come before opening. For
		// example, a talk height of 54 with two tasks (72) gives 54+15+72+70 = 211.
		int h = npcTalk.height()+15+taskH+70;
		this.setHeight(h);
	}
	
	@Override
	public void onOpened() {
		super.onOpened();
		resetHeight();
	}
	
	@Override
	public void onClosed() {
		super.onClosed();
		// The skin is cleared before ResManager.freeNpcImg is asked to release the icon, so the
		// portrait component stops referring to that image first.
		imgComp.setSkin(null);
		// 关闭时释放NPC头像图片
		ResManager.freeNpcImg(npc.getActorData().getIcon());
	}
	
	/**
	 * 按任务状态降序排序，冒泡
	 */
	private void sort(ArrayList<Task> list){
		// Swaps only when the earlier task has a strictly lower state, so tasks with equal state
		// keep their relative order; the passed list is reordered in place.
		if (list == null || list.size() <= 1) {
			return;
		}
		
		int size = list.size();
		for (int i = 0; i < size; i++){
			for (int j = 0; j < size - i - 1; j++){
				Task task1 = list.get(j);
				Task task2 = list.get(j + 1);
				if (task1.getTaskState() < task2.getTaskState()){
					list.set(j, task2);
					list.set(j + 1, task1);
				}
			}
		}
	}
	
	/**
	 * 刷新NPC的可接任务
	 */
	public void refreshTask(){
		ArrayList<Task> taskList = npc.getTaskList();		
		sort(taskList);
		int listSize = taskList.size();
		// 隐藏所有list内的taskComp
		for (int i = 0; i < 3; i++) {
			taskComps[i].setContent(null);
			taskComps[i].setVisible(false);
		}
		if (listSize > 0) {
			if (listSize > 3) {
				listSize = 3;
			}
			// 刷新任务List
			int index = 2;
			for (int i = listSize - 1; i >= 0; i--) {
				Task task = taskList.get(i);
				taskComps[index].setContent(new NpcTaskContent(task));
				NpcTaskListClickAction action = new NpcTaskListClickAction(task);
				taskComps[index].setOnTouchClickAction(action);
				taskComps[index].setVisible(true);
				index--;
			}
			taskH = listSize * 36;
		}
		else{
			// 没有任务时保留一行的高度
			taskH = 36;
		}
		taskCont.setHeight(taskH);						
	}
	
	/**
	 * 根据NPC数据信息构造 NPC的功能按钮池
	 */
	public void refreshFunction(){
		// 清理按钮池
		activCont.clearChild();
		NpcActor npcActor = npc.getActorData();
		short[] nas = npcActor.getNpcActivity();		
		if (nas == null || nas.length <= 0) {
			return;
		}
		
		RichText[] funcButtons = new RichText[npcActor.getNpcActivity().length];
		for (int i = 0; i < funcButtons.length; i++) {
			// Activity ids are 1-based into NAME_FUNCS, so id 3 shows NAME_FUNCS[2]; the raw id
			// and this dialog are passed to FuncAction.
			funcButtons[i] = new RichText("@{u}[" + GameFunction.NAME_FUNCS[npcActor.getNpcActivity()[i]-1] + "]");
			funcButtons[i].setFillParent(45, 100);
			funcButtons[i].setTextColor(0xffffff00);
			funcButtons[i].setTextSize(20);
			funcButtons[i].setOnTouchClickAction(
				new FuncAction(
					funcButtons[i], 
					npcActor.getNpcActivity()[i], 
					this)
			);
			// Every button after the first gets a left margin of 30 to space the row.
			if(i > 0){
				funcButtons[i].setMargin(30, 0, 0, 0);
			}
			activCont.addChild(funcButtons[i]);
		}
	}
	
	/**
	 * 刷新NpcDialog
	 * @param npc
	 */
	public void refresh(Npc npc){
		this.npc = npc;
		NpcActor npcActor = npc.getActorData();
		npcTalk.setText(npcActor.getNpcScript());
		
		// 设定头像图片
		ImageSkin is = new ImageSkin(ResManager.loadBitmap_IconNpc(npcActor.getIcon()));
		imgComp.setSkin(is);	
		
		// 刷新任务列表
		refreshTask();
		
		// 设置功能		
		refreshFunction();
	}
	
	private int taskH;
	private Npc npc;
	
	private Button exitButton;
	private Component imgComp;
	private Container cont;
	private RichText npcTalk;
	private ListBox taskCont;
	private Component taskComps[] = new Component[3];
	private Container activCont;
	
	/**
	 * 吃掉点击事件，防止点击到Dialog 背后的按钮
	 */
	private IAction clickAction = new IAction() {
		@Override
		public void execute(Event context) {
			context.consume();
		}
	};

	/**
	 * Only records the NPC; unlike refresh, it leaves the text, portrait, tasks and functions
	 * unchanged.
	 */
	public void setNpc(Npc mainCityNpc) {
		npc = mainCityNpc;
	}

}
