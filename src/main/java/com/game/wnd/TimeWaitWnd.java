/*
 * Shows a centred top-layer dialog with a rich-text message, a countdown row with a label, and one
 * caller-supplied button. setMessage fills it in: it restarts the countdown, resizes the countdown
 * and the window to fit the text, and swaps in the button. The same action is bound to the button
 * tap and stored in time_over_action. The Content drawable's update runs that action once when the
 * countdown ends, so the dialog acts on its own if the user never taps.
 */
package com.game.wnd;

import android.graphics.Canvas;

import com.game.app.GameApp;
import com.game.app.R;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class TimeWaitWnd extends Window
{
	private static final short HEIGHT = 180;
	
	private Container cont;
	private Container but_cont;
	private RichText text;
	
	private Container cont_time;
	private Label lab_time_over;
	private Countdown countDown;
	
	/**
	 * Armed by setMessage and cleared after it fires, so the timeout runs it at most once per
	 * setMessage call.
	 */
	private IAction time_over_action;
	
	private class Content extends Drawable
	{
		@Override
		public void onDraw( Canvas canvas, Component host )
		{
		}
		
		@Override
		public void update()
		{
			super.update();
			
			// Clearing the field after execute stops later updates from running the action again
			// while the countdown stays ended; the action receives a null event here, unlike a
			// button tap.
			if( time_over_action != null && countDown.isTimeEnd() )
			{
				time_over_action.execute( null );
				time_over_action = null;
			}
		}
	};
	
	public TimeWaitWnd()
	{
		setLayer( LayerFrame.Layer.top );
		setAlign( HAlign.Center, VAlign.Center );
		setFillParentWidth( 90 - 45 );
		setHeight( 220 );
		setContent( new Content() );
		setSkin( XmlSkin.load( R.drawable.npcdialog_skin ) );
		
		but_cont = new Container();
		but_cont.setSize( 100, 36 );
		but_cont.setAlign( HAlign.Right, VAlign.Bottom );
		but_cont.setLayoutManager( LMFlow.RightToLeft );
		but_cont.setMargin( 0, 0, 10, 10 );
		addComponent( but_cont );
		
		cont = new Container();
		cont.setFillParentWidth( true );
		cont.setHeight( 114 );
		cont.setLayoutManager( LMFlow.TopToBottom );
		addComponent( cont );
		
		cont.setPadding( 10 );
		
		text = new RichText( "", 0xFFFFFFFF, 20 );
		text.setFillParentWidth( 99 );
		text.setHAlign( HAlign.Center );
		text.setClipToContentHeight( true );
		cont.addChild( text );
		
		cont_time = new Container();
		cont_time.setFillParentWidth( 80 );
		cont_time.setHeight( 36 );
		cont_time.setVAlign( VAlign.Bottom );
		cont_time.setMargin( 25, 0, 10, 10 );
		cont_time.setLayoutManager( LMFlow.LeftToRight );
		addComponent( cont_time );
		
		countDown = new Countdown();
		countDown.setTextColor( 0xFFFFFF00 );
		countDown.setClipToContent( true );
		countDown.setVAlign( VAlign.Center );
		countDown.setTextSize( 20 );
		cont_time.addChild( countDown );
		
		lab_time_over = new Label( GameApp.Instance().getXmlString(
				R.string.wxol_autoclose_after ), 0xFFFFFFFF, 20 );
		lab_time_over.setVAlign( VAlign.Center );
		lab_time_over.setClipToContent( true );
		cont_time.addChild( lab_time_over );
	}
	
	public void setMessage( int delayTime, String text, String timeOver,
			Button button, IAction action )
	{
		countDown.resetEndDelayTime( delayTime );
		
		// The countdown is resized from its width as read after the reset. Delays above 60 * 1000
		// (one minute in milliseconds) get half the width minus 5, others a quarter minus 2; e.g.
		// w = 200 gives 95 or 48.
		int w = countDown.width();
		if( delayTime > 60 * 1000 )
			countDown.setWidth( w / 2 - 5 );
		else
			countDown.setWidth( w / 4 - 2 );
		
		this.text.setText( text );
		
		// The text height is read after setText so it reflects the new message; adding the
		// countdown row plus 20 gives the container height, e.g. 60 + 36 + 20 = 116.
		int h = this.text.height();
		h += cont_time.height() + 20;
		cont.setHeight( h );
		
		// The window grows to fit a message taller than HEIGHT allows; a short message keeps the
		// 220 set in the constructor.
		if( h + but_cont.height() + 60 > HEIGHT )
		{
			setHeight( h + but_cont.height() + 60 );
		}
		
		lab_time_over.setText( timeOver );
		
		// Only the latest button is kept, so repeated setMessage calls do not stack buttons.
		but_cont.clearChild();
		but_cont.addChild( button );
		button.setOnTouchClickAction( action );
		time_over_action = action;
	}
}
