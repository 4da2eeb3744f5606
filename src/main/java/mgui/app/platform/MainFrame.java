/*
 * A single shared frame owns three layers and routes input and rendering through them. Input goes
 * to the top, then middle, then low layer, stopping at the first that consumes it, while rendering
 * runs low to top so the top draws last. It tracks the pressed component across a gesture: touch
 * down picks it, the first move finds a drag handler by bubbling up its parents, and touch up
 * releases it, leaving it as preTouch for click and double-click routing.
 */
package mgui.app.platform;

import android.graphics.Canvas;
import android.graphics.Rect;

import mgui.app.event.Event;
import mgui.app.event.component.DockEvent;
import mgui.app.event.input.TouchEvent;
import mgui.control.LayerFrame;
import mgui.control.LayerFrame.Layer;
import mgui.control.base.Component;
import mgui.control.base.EventFilter;
import mgui.drawable.ScreenEffect;

public final class MainFrame
{
	private static MainFrame instance = new MainFrame();

	private EventFilter mFilter = null;
	private LayerFrame lowLayer = null;
	private LayerFrame midLayer = null;
	private LayerFrame topLayer = null;
	
	private Rect bounds = new Rect();
	
	/**
	 * curTouch is the component pressed now; preTouch the one before it, which after touch up is
	 * the component just released.
	 */
	private Component curTouch = null;
	private Component preTouch = null;
	
	private Component curDragMove = null;
    private boolean isFlagDrag = false;
    
    private Language language = Language.cn;
    private BrowserOpenType brouwserOpenType = BrowserOpenType.explicit;
    
	private MainFrame()
	{
		lowLayer = LayerFrame.getLayerFrame(Layer.low);
		midLayer = LayerFrame.getLayerFrame(Layer.mid);
		topLayer = LayerFrame.getLayerFrame(Layer.top);
	}
	
	public void setLanguage( Language lang )
	{
		language = lang;
	}
	
	public Language getLanguage()
	{
		return language;
	}
	
	public void setBrouwserType( BrowserOpenType type )
	{
		brouwserOpenType = type;
	}
	
	public BrowserOpenType getBrouwserType()
	{
		return brouwserOpenType;
	}
	
	public static MainFrame Instance()
	{
		return instance;
	}
	
	public LayerFrame getMidLayer()
	{
		return midLayer;
	}
	
	public LayerFrame getLowLayer( )
	{
		return lowLayer;
	}
	
	/**
	 * Clears the outgoing component's pressed state before pressing the new one; null releases
	 * without pressing anything.
	 */
	public void setCurTouch( Component c )
	{
		preTouch = curTouch;
		if ( preTouch != null )
		{
			preTouch.setOnPressed(false);
		}
		curTouch = c;
		if ( curTouch != null )
			curTouch.setOnPressed(true);
	}
	
	public Component prePressed( )
	{
		return preTouch;
	}
	
	public void closeAllWnd()
	{
		topLayer.closeAllWnd();
		midLayer.closeAllWnd();
		lowLayer.closeAllWnd();
	}
	
	public Rect bounds( )
	{
		return bounds;
	}
	
	public void updateRenderArea()
	{
		topLayer.updateRenderArea();
		midLayer.updateRenderArea();
		lowLayer.updateRenderArea();
	}
	
	/**
	 * Turns width and height into right and bottom edges, e.g. 10,20,100,50 gives 10,20,110,70;
	 * every layer gets the same area.
	 */
	public void setBounds( int x, int y, int w, int h )
	{
		final int x2 = x + w;
		final int y2 = y + h;
		topLayer.setActualArea( x, y, x2, y2 );
		midLayer.setActualArea( x, y, x2, y2 );
		lowLayer.setActualArea( x, y, x2, y2 );
		
		bounds.set( x, y, x2, y2 );
	}
	
	public void setMainFilter( EventFilter filter )
	{
		mFilter = filter;
	}
	
	public EventFilter getMainFilter( )
	{
		return mFilter;
	}
	
	public void routerTouchDoubleClick( TouchEvent e )
	{
		if ( preTouch != null && preTouch.isOrganized() )
			preTouch.onTouchDoubleClick(e);
			
	}
	
	/**
	 * Relies on routerTouchUp having run first, which moves the released component into preTouch.
	 */
	public void routerTouchClick( TouchEvent e )
	{
		if ( preTouch != null && preTouch.isOrganized() )
			preTouch.onTouchClick(e);
			
	}
	
	/**
	 * Release happens only for an organized component, but isFlagDrag is cleared either way so the
	 * next move starts a new drag search.
	 */
	public final void routerTouchUp( TouchEvent e )
	{
		if ( curTouch != null && curTouch.isOrganized() )
		{
			curTouch.onTouchUp(e);
			setCurTouch(null);
			curDragMove = null;
		}
		isFlagDrag = false;
	}

	/**
	 * The first move walks from the pressed component up its parents until one consumes the event
	 * and records it; later moves go straight to it, or nowhere if none consumed.
	 */
	public final void routerTouchMove( TouchEvent e )
	{
		if ( !isFlagDrag )
		{
			isFlagDrag = true;
			Component c = curTouch;
			while ( c != null )
			{
				c.onTouchMove(e);
				if ( e.isConsumed() )
				{
					curDragMove = c;
					break;
				}
				else
				{
					c = c.Parent();
				}
			}
		}
		else if ( curDragMove != null )
		{
			curDragMove.onTouchMove(e);
		}
	}
	
	public final void playEffect( ScreenEffect eff, Layer la )
	{
		LayerFrame.getLayerFrame( la ).playEffect(eff);
	}
	
	public void onDock( DockEvent de )
	{
		try
		{
	        topLayer.dispatchDock( de);
	        if ( ! de.isConsumed() )
	        {
	            midLayer.dispatchDock( de);
	            if ( ! de.isConsumed() )
	            {
	                lowLayer.dispatchDock( de);
	                if ( de.isConsumed() )
	                {                  
	                }
	            }
	        }
		}
        catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Besides routing, makes the consuming component in e.handled the pressed one, or clears it
	 * when no layer consumes.
	 */
	public void routerTouchDown( TouchEvent e )
	{
		try
		{
	        //1.
	        topLayer.dispatchTouchDown( e);
	        if ( e.isConsumed() )
	        {
	            setCurTouch( e.handled);
	        }
	        else
	        {
	            //2.
	            midLayer.dispatchTouchDown( e );
	            if ( e.isConsumed() )
	            {
	                setCurTouch( e.handled );
	            }
	            else
	            {
	                //3.
	                lowLayer.dispatchTouchDown( e );
	                if ( e.isConsumed() )
	                {   
	                    setCurTouch( e.handled );
	                }
	                else
	                {
	                    setCurTouch(null);
	                }
	            }
	        }
		}
        catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The main filter sees every event before any layer and can stop it; with no filter set the
	 * call throws, the catch prints it, and no layer receives the event.
	 */
	public void router( Event e )
	{
		try
		{
			//0.
	        mFilter.procEvent( e );
	        if ( e.isConsumed() )
	            return;
	        
	        //1.
	        topLayer.dispatchEvent( e );
	        if ( ! e.isConsumed() )
	        {
	            //2.
	            midLayer.dispatchEvent( e );
	            if ( ! e.isConsumed() )
	            {
	                //3.
	                lowLayer.dispatchEvent( e );
	                if ( e.isConsumed() )
	                {                  
	                }
	            }
	        }
		}
        catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each layer draws its content and then its effects before the next, so higher content covers
	 * lower effects.
	 */
	public final void onRender( Canvas canvas )
	{
		lowLayer.visit( canvas );
		lowLayer.onRenderEffect( canvas );
		
		midLayer.visit( canvas );
		midLayer.onRenderEffect( canvas );
		
		topLayer.visit( canvas );
		topLayer.onRenderEffect( canvas );
	}
}
