/*
 * A vertically stacked scroll list whose selection is its focused child. When focus moves within
 * its scope, the selected index is refreshed, the optional user action runs, and the event is
 * consumed.
 */
package mgui.control;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;

public final class ListBox extends NewScrollView {
	private final IAction sptSelectChanged = new IAction() {
		public void execute(Event eve) {
			checkSelect();
			if (selectChanged != null)
				selectChanged.execute(eve);
			if (eve != null)
				eve.consume();
		}
	};

	private void checkSelect() {
		selectIndex = indexOf(focusChild());
	}

	private IAction selectChanged = null;
	/**
	 * Stays -1 until focus first changes within the list.
	 */
	private int selectIndex = -1;

	public ListBox() {
		setLayoutManager(LMFlow.TopToBottom);
		setFocusScope(true);
		this.setOnScopeFocusChangedAction(sptSelectChanged);
	}

	public void setOnSelectChangedAction(IAction act) {
		this.selectChanged = act;
	}

	public Component rmvItem(int index) {
		return this.removeComponent(index);
	}

	public int SelectIndex() {
		return selectIndex;
	}

	public Component selectedItem() {
		return this.focusChild();
	}
}
