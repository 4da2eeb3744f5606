/*
 * Single-method contract for code that lays out a given container.
 */
package mgui.control.layout;

import mgui.control.base.UIContainer;

public interface ILayoutManager 
{
	void layoutContainer(UIContainer container);
}
