/*
 * Draws one task row as "[type] name (state)" from left to right, on a line near the bottom of the
 * host. Each part starts 3 px after the width that drawText returns for the part before it. STATE
 * and TYPE are label tables filled from string resources when the class loads. They are indexed
 * directly by the task's state and type.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import data.task.Task;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class NpcTaskContent extends Drawable {
	/**
	 * Four labels, so a task state is expected to be in 0..3.
	 */
	public static final String[] STATE = { GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_2_text),
		GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_3_text),
		GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_4_text)};
	/**
	 * Three labels, so a task type is expected to be in 0..2.
	 */
	public static final String[] TYPE = {  GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_5_text),
		GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_6_text),
		GameApp.Instance().getXmlString(R.string.wxol_npc_tesk_7_text)};
	private Task task;
	
	public NpcTaskContent(Task task){
		this.task = task;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		
		int tempX = rect.left + 5;
		// Text is bottom-aligned 6 px above the client bottom and starts 5 px in from the left.
		int tempY = rect.bottom - 6;
		
		int color = 0xffffff00;
		// State 2 draws both the tag and name and the status in the same green. In any other state
		// the tag and name are yellow and the status is white.
		if(task.getTaskState()== 2){
			color = 0xff00ff00;
		}
		int w = TextDrawer.drawText(canvas, "["+TYPE[task.getTaskType()]+"]", tempX, tempY, HAlign.Left, VAlign.Bottom, color, 20);
		// The next part starts after the width just drawn. For example, a tag 40 px wide starting
		// at x = 5 puts the name at 48.
		tempX += w+3;
		w = TextDrawer.drawText(canvas,task.getTaskName(), tempX, tempY, HAlign.Left, VAlign.Bottom, color, 20);
		color = 0xffffffff;
		if(task.getTaskState()== 2){
			color = 0xff00ff00;
		}
		TextDrawer.drawText(canvas,"("+STATE[task.getTaskState()]+")", tempX+w+3, tempY, HAlign.Left, VAlign.Bottom,color , 20);
		
	}
}
