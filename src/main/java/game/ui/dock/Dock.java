/*
 * Shows one shared top-layer window that carries a component's content under the finger while it
 * is dragged. show() records the source component and a parameter, centres the window on the touch
 * point, makes it the current touch target and opens it. Touch-move keeps it centred under the
 * finger, and touch-up sends the main frame a DockEvent built from the source, the touch and the
 * parameter, then closes the window.
 */
package game.ui.dock;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.input.TouchEvent;
import mgui.app.platform.MainFrame;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;

public final class Dock
	extends Window
{
    public final static byte PARAM_DEPLOY_ROLE = 0x1;
    public final static byte PARAM_FATE = 0x2;
   
    private static Dock instance = null;
    private short dockParam;
    private Component original = null;
    
    private final IAction sndDockAction = new IAction()
    {
		public void execute(Event context) 
		{
			MainFrame.Instance().onDock(new DockEvent(original, (TouchEvent)context, dockParam));
			close();
			context.consume();
		}
    };
    
    private final IAction moveAction = new IAction()
    {
		public void execute(Event context) 
		{
			TouchEvent te = (TouchEvent)context;
			setPosition(te.x, te.y);
		}
    
    };
    
	private Dock()
	{
		super();
		
		setLayer(LayerFrame.Layer.top);
		
		setClipToContent(true);
		
		setOnTouchUpAction(sndDockAction);
		setOnTouchMoveAction(moveAction);
		
		// Touch-up outside the window and touch-down both go to the inherited closeWndAction, so
		// neither produces a dock event.
		setOnTouchUpOutAction(closeWndAction);
		setOnTouchDownAction(closeWndAction);
	}
	
	public static Dock Instance()
	{
		if(instance == null)
			instance = new Dock();
		return instance;
	}
	
	public void setPosition(int x, int y)
	{
		// Shifting by half the content size puts the content's centre on the point: for content 60
		// wide, x = 100 gives a horizontal margin of 70.
		setMargin(x  - (content().width()>>1), y  - (content().height()>>1));
	}
	
	public int dockParam()
	{
		return dockParam;
	}
	
	public Component original()
	{
		return original;
	}

	public void show(Component original, short dockParam, int x, int y)
	{
		assert(original != null);
		this.original = original;
		setContent(original.content());
		this.dockParam = dockParam;
		setPosition(x, y);
		MainFrame.Instance().setCurTouch(this);
		open();
	}
	
}
