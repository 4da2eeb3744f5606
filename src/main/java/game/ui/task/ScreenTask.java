/*
 * Builds one on-screen task row: a right-aligned container holding the task's rich-text summary
 * and a hidden animated marker. A touch-down on the text runs the caller's focus action, and a
 * click runs a TaskItemClickAction built for this text and task. The owning list turns the marker
 * on through setTaskPoint.
 */
package game.ui.task;

import com.tools.TaskTools;

import data.task.Task;

import game.ui.content.AnimContent;

import mgui.app.action.IAction;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

public class ScreenTask extends Container {

	Task task;

	private Component taskPoint;

	public boolean isPoint;

	public ScreenTask(Task task, IAction focusAction) {

		this.task = task;

		setFillParent(80, 40);
		setHAlign(HAlign.Right);

		new RichText(TaskTools.getScreenTaskRichText(task));
		RichText rt = new RichText(TaskTools.getScreenTaskRichText(task));
		rt.setFillParentWidth(100);
		rt.setClipToContentHeight(true);
		rt.setTextColor(-1);
		rt.setTextSize(16);
		// The background is a semi-transparent grey, and the -1 colour above gives white text.
		rt.setSkin(new ColorSkin(0, 0x90989898));
		rt.setFocusable(true);
		rt.setOnTouchDownAction(focusAction);

		rt.setOnTouchClickAction(new TaskItemClickAction(rt, task, true, false));
		
		addChild(rt);

		taskPoint = new Component();
		taskPoint.setClipToContent(true);
		AnimContent animContent = new AnimContent(217, 0);
		taskPoint.setContent(animContent);
		taskPoint.setAlign(HAlign.Left, VAlign.Top);
		taskPoint.setMargin(-45, 6, 0, 0);
		addChild(taskPoint);
		// The marker stays hidden until the owning list picks this row to point at.
		taskPoint.setVisible(false);

	}

	public void setTaskPoint(boolean visible) {
		taskPoint.setVisible(visible);
	}

}
