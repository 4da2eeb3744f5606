/*
 * Container is a UIContainer that defaults to the LMAbsolute.instance layout and exposes final
 * addChild and removeChild methods, which forward directly to addComponent and removeComponent.
 */
package mgui.control;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.ILayoutManager;
import mgui.control.layout.LMAbsolute;

public class Container extends UIContainer
{
	public Container(ILayoutManager layMgr)
	{
		setLayoutManager(layMgr);
	}
	
	public Container()
	{
		this(LMAbsolute.instance);
	}
	
	public final void addChild(Component child)
	{
		addComponent(child);
	}
	
	public final void addChild(int index, Component child)
	{
		addComponent(index, child);
	}
	
	public final void removeChild(Component child)
	{
		removeComponent(child);
	}
	
	public final Component removeChild(int index)
	{
		return removeComponent(index);
	}
	
}
