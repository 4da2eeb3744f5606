/*
 * Draws the meridian diagram: a 361x359 panel holding eight tappable points at fixed offsets, a
 * balance label for currency slot 8, and a sprite that can play a level-up animation. Callers run
 * init before use, feed point states and descriptions through setData, start the animation with
 * showLevUp, and call free on close. The static isInShowLevUp flag is the state shared between the
 * panel and its points. While it is set, onPaint advances the sprite each frame, and the points
 * are hidden and ignore taps.
 */
package game.ui.meridians;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.item.Currency;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.res.animi.CSprite;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMAbsolute;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

class MeridiansShow extends UIContainer {
	/**
	 * Static and read by every MPoint, so all points hide together while the animation runs.
	 */
	static boolean isInShowLevUp=false;
	/**
	 * Loaded once by the first init and kept across instances and across free, which releases only
	 * the sprite.
	 */
	private static Bitmap openPointImg=null;
	private static Bitmap closePointImg=null;
	private static Bitmap selectPointImg=null;
	private CSprite sprite=null;
	private MPoint[] mPoints=null;
	private Label mBudo;
	MeridiansShow(){
		setLayoutManager(LMAbsolute.instance);
		setSize(361, 359);
		// Top-left offsets of the points; the array length sets the point count, so a non-null
		// infos passed to setData needs at least this many entries.
		int[][] pos={
				{77,29},{223,26},{284,102},{284,203},
				{235,276},{70,277},{20,203},{22,102}
		};
		mPoints=new MPoint[pos.length];
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i]=new MPoint();
			mPoints[i].setMargin(pos[i][0], pos[i][1]);
			addComponent(mPoints[i]);
		}
		mBudo=new Label("", 0xff0299a4, 18);
		mBudo.setAlign(HAlign.Center, VAlign.Top);
		addComponent(mBudo);
		// Refreshes the balance text whenever an account refresh with key 4102 arrives, reading
		// the same currency slot 8 that init reads.
		bindAction(AccountRefreshEvent.creatMatchKey((short) 4102), new IAction() {
			@Override
			public void execute(Event context) {
				Currency n=AccountActorDelegate.instance.getCurrencyAt((byte) 8);
				mBudo.setText(GameApp.Instance().getXmlString(R.string.wxol_meridians_1_text)+n.getValue());
			}
		});
	}
	/**
	 * Must run before showLevUp or painting, because it creates the sprite that showLevUp calls;
	 * it then resets to no animation, point 0 selected and no descriptions.
	 */
	public void init(){
		if(closePointImg==null)closePointImg=ResManager.loadBitmap_ImgUi(310);
		if(openPointImg==null)openPointImg=ResManager.loadBitmap_ImgUi(309);
		if(selectPointImg==null)selectPointImg=ResManager.loadBitmap_ImgUi(307);
		if(sprite==null)sprite=new CSprite(310);
		showLevUp(false);
		setData((byte)0, null);
		Currency n=AccountActorDelegate.instance.getCurrencyAt((byte) 8);
		mBudo.setText(GameApp.Instance().getXmlString(R.string.wxol_meridians_1_text)+n.getValue());
	}
	/**
	 * For openIndex 3, points 0-2 are open, 3 is selected and 4-7 are closed; a value of 8 or more
	 * opens all eight. A null infos clears every description, which turns off the tap tips.
	 */
	public void setData(byte openIndex,String[] infos){
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i].desc=(infos !=null)? infos[i] : null;
			mPoints[i].st=(i<openIndex)
				? MPoint.ST_OPEN
				: (i==openIndex)?MPoint.ST_SELECT
						:MPoint.ST_CLOSED;
		}
	}
	/**
	 * init recreates the sprite, and showLevUp must not be called between free and init.
	 */
	public void free(){
		sprite.free();
		sprite=null;
	}
	public void showLevUp(boolean bShow){
		// Only a change of state restarts the sprite action, so repeated calls with the same flag
		// do not reset a running animation; action 1 is used for level-up and action 0 otherwise.
		if(isInShowLevUp!=bShow){
			isInShowLevUp=bShow;
			sprite.setAction(bShow ? 1: 0, 0, null);
		}
	}
	@Override
	protected void onPaint(Canvas canvas) {
		if(sprite!=null){
			Rect rec=actualArea();
			sprite.paint(canvas, rec.left, rec.top, 0, 0, null);
			if(isInShowLevUp){
				sprite.nextFrame(0);
				// Ending the action clears the flag, which makes the points visible and tappable
				// again.
				if(sprite.isActionOver()){
					showLevUp(false);
				}
			}
		}
	}
	static class MPoint extends Component{
		static final byte ST_CLOSED=0;
		static final byte ST_OPEN=1;
		static final byte ST_SELECT=2;
		String desc=null;
		byte st=0;
		MPoint(){
			setSize(49, 50);
			setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					// Empty descriptions, and taps during the level-up animation, show nothing.
					if(desc!=null && desc.length()>0 && !isInShowLevUp){
						RichText rt=new RichText(desc);
						rt.setPadding(5);
						rt.setWidth(200);
						rt.setSkin(XmlSkin.load(R.drawable.theme_tip));
						Rect rc = actualArea();
						// The 200-wide tip is anchored at the centre of the tapped point.
						Tip.Instance().show(rt, rc.centerX(), rc.centerY());
					}
				}
			});
		}
		@Override
		protected void onPaint(Canvas canvas) {
			if(!isInShowLevUp){
				Rect rect = clientArea();
				Bitmap img=null;
				// The state set by setData picks which of the shared bitmaps is drawn at the
				// point's top-left.
				switch(st){
				case ST_CLOSED:	img=closePointImg;break;
				case ST_OPEN: img=openPointImg; break;
				case ST_SELECT: img=selectPointImg;break;
				default: assert false;
				}
				canvas.drawBitmap(img, rect.left, rect.top, null);
			}
		}
	}
}
