/*
 * Event for a tab selection change, with old and new pages held as fields while detail and param
 * stay 0.
 */
package mgui.app.event.component;

import mgui.app.event.Event;

/*
 * tabview控件选择变化触发事件
 * 
 */
public class TabViewSelectChangAction extends Event
{
	private 	int			old_page 			= 	0;
	private 	int			new_page 			= 	0;

	public TabViewSelectChangAction(int new_page, int old_page)
	{
		super(TABVIEW_SELECT_CHANGED, 0, 0);

		this.old_page  		=   old_page;
		this.new_page  		=   new_page;
	}

	public int getOldPage() {
		return old_page;
	}

	public int getNewPage() {
		return new_page;
	}

	public static int creatMatchKey(short dockParam)
	{
		// The argument does not affect the key, so every instance matches 8<<24 = 134217728.
		return (TABVIEW_SELECT_CHANGED << BIT_MASK_BTYPE) + 0;
	}
}
