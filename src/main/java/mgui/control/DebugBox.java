/*
 * Singleton modal window that keeps up to 30 exceptions and shows one at a time, as its toString
 * followed by its stack frames. push appends to the queue, drops the oldest when it is full, and
 * refreshes the display while the window is active. The prev and next buttons step through the
 * queue through setCurShowIndex, which also decides which of them are visible. Opening shows the
 * first entry and closing empties the queue.
 */
package mgui.control;

import java.util.ArrayList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 一个用于 debug 输出的窗口
 */
public final class DebugBox extends Window {
	/**
	 * Queue limit: pushing a 31st exception removes index 0.
	 */
	private static short EX_QUEUE_SIZE = 30;
	private static DebugBox mInstance = null;

	/**
	 * Creates the 640 by 400 window on the first call and returns that same instance afterwards.
	 */
	public static DebugBox instance() {
		if (mInstance == null)
			mInstance = new DebugBox(640, 400);
		return mInstance;
	}

	// members
	private List<Exception> exQueue = null;
	private RichText textInfo = null;
	private Label closeBtn = null;
	private Label nextBtn = null;
	private Label prevBtn = null;

	private DebugBox(int w, int h) {
		setLayoutManager(LMStack.vertical_lastFilled);
		setPadding(10);
		setSize(w, h);
		setModal(true);
		setSkin(MessageBox.wndSkin);
		setLayer(LayerFrame.Layer.top);// 总在最前面
		setAlign(HAlign.Center, VAlign.Center);
		// ---- buttons
		final Container btnArea = new Container();
		{
			btnArea.setLayoutManager(LMStack.horizontal);
			btnArea.setFillParentWidth(true);
			btnArea.setHeight(28);
			btnArea.setVAlign(VAlign.Bottom);
			// #close
			closeBtn = new Label("关闭", 0xFFFFFFFF, 18);
			closeBtn.setSkin(MessageBox.btnSkin);
			closeBtn.setTouchable(true);
			closeBtn.setPadding(10, 3);
			closeBtn.setAlign(HAlign.Right, VAlign.Center);
			closeBtn.setOnTouchClickAction(closeWndAction);
			btnArea.addChild(closeBtn);
			// #prev
			prevBtn = new Label("上一个", 0xFFFFFFFF, 18);
			prevBtn.setSkin(MessageBox.btnSkin);
			prevBtn.setTouchable(true);
			prevBtn.setPadding(10, 3);
			prevBtn.setAlign(HAlign.Left, VAlign.Center);
			prevBtn.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					setCurShowIndex(curShowIndex - 1);
					context.consume();
				}
			});
			btnArea.addChild(prevBtn);
			// #next
			nextBtn = new Label("下一个", 0xFFFFFFFF, 18);
			nextBtn.setSkin(MessageBox.btnSkin);
			nextBtn.setTouchable(true);
			nextBtn.setPadding(10, 3);
			nextBtn.setAlign(HAlign.Left, VAlign.Center);
			nextBtn.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					setCurShowIndex(curShowIndex + 1);
					context.consume();
				}
			});
			btnArea.addChild(nextBtn);
			// add this area
			addComponent(btnArea);
		}
		// ---- info area
		NewScrollView panel = new NewScrollView();
		{
			panel.setFillParentWidth(true);
			// info
			textInfo = new RichText("", 0xFFFFFFFF, 18);
			// Takes off the 10-pixel padding on each side, leaving 620 for the 640-wide instance.
			textInfo.setWidth(w - 20);
			textInfo.setVAlign(VAlign.Top);
			// add this to panel
			panel.addItem(textInfo);
			addComponent(panel);
		}
	}

	public void push(Exception ex) {
		boolean bFlag = false;
		if (exQueue == null) {// 没有则创建
			exQueue = new ArrayList<>();
		}
		exQueue.add(ex);
		// Removes the oldest entry so the queue never exceeds the limit; bFlag records that every
		// index shifted down by one.
		if (exQueue.size() > EX_QUEUE_SIZE) {
			exQueue.remove(0);
			bFlag = true;
		}
		// 正在显示 ==> 刷新队列
		if (isActive() && (bFlag || closeBtn.isVisible())) {
			// Reshows the current index so the text and the prev and next buttons match the new
			// queue, which matters after an eviction even though the index is unchanged.
			setCurShowIndex(curShowIndex);
		}
	}

	private short curShowIndex = 0;

	/**
	 * index must lie in 0..size-1, or exQueue.get throws; the buttons keep to this by showing next
	 * only below the last index and prev only above 0.
	 */
	private void setCurShowIndex(int index) {
		// 下一个，上一个 buttons 显示状态
		nextBtn.setVisible(false);
		prevBtn.setVisible(false);
		if (index < exQueue.size() - 1) {
			nextBtn.setVisible(true);
		}
		if (index > 0) {
			prevBtn.setVisible(true);
		}
		// Stored as a short, which fits because the queue holds at most 30 entries.
		curShowIndex = (short) index;
		textInfo.setText(exceptionStr(exQueue.get(index)));
	}

	@Override
	public void onOpened() {
		// Each opening starts from the first entry, so the queue must already hold an exception.
		setCurShowIndex(0);
	}

	@Override
	public void onClosed() {
		// 清空异常队列
		exQueue.clear();
	}

	/**
	 * #格式化错误记录
	 */
	private static String exceptionStr(Exception e) {
		StackTraceElement[] stack = e.getStackTrace();
		StringBuilder sb = new StringBuilder();
		sb.append(e.toString()).append('\n');
		// One line for the exception itself, then one line per stack frame, each ending in a
		// newline.
		for (int i = 0; i < stack.length; ++i) {
			sb.append(stack[i].toString()).append('\n');
		}
		return sb.toString();
	}
}
