/*
 * Captures a screenshot with ScreenShot.takeScreenShot on FloatView.mActivity, shows it in a
 * layout 70 pixels short of the screen in each dimension, plays a sound and saves the image on a
 * worker thread. The bitmap is shared between that thread and onDestroy, so two flags guarded by
 * mBitLock decide which recycles it: whichever finishes last does, so it is not recycled while
 * still being written. The player is stopped in onPause and released in onDestroy.
 */
package com.velberen.floatwindow.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velberen.activity.R;
import com.velberen.floatwindow.util.Const;
import com.velberen.floatwindow.util.FileUtil;
import com.velberen.floatwindow.util.FloatView;
import com.velberen.floatwindow.util.ScreenShot;

public class ScreenShotActivity extends FatherActivity 
{
	private View mLayoutShare;
	private RelativeLayout mLayout;
	private ImageView mImageView;
	private MediaPlayer mPlayer;

	private Bitmap _bit;
	private String mImageName = "";
	private final Object mBitLock = new Object();
	private boolean mSaving;
	private boolean mDestroyed;
	
	private View.OnClickListener mListener;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setFinishOnTouchOutside(true);
		setContentView(R.layout.float_window_screenshotactivity);
		
		this.mImageName = Const.dateFormat();
		this._bit = ScreenShot.takeScreenShot(FloatView.mActivity);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight =getWindowManager().getDefaultDisplay().getHeight();
		
		// Example: on a 1080 by 1920 display the layout becomes 1010 by 1850 pixels.
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth-70, screenHeight-70);
		
		//get imageview reference
		mImageView = (ImageView)findViewById(R.id.float_window_screenshot_image);
		mLayout = (RelativeLayout)findViewById(R.id.float_window_screenshot_relativelayout);
		
		mLayoutShare = findViewById(R.id.float_window_screenshot_layout_share);
		
		initListener();
		mLayoutShare.setOnClickListener(mListener);
		
		mLayout.setLayoutParams(layoutParams);
		
		if (_bit != null) 
		{
			mImageView.setImageBitmap(_bit);
			//photo ring
			mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.float_window_screenshot);
	        mPlayer.start();
			
			final Bitmap bit = _bit;
			// Set before the thread starts, so onDestroy cannot see the save as finished before it
			// has begun.
			mSaving = true;
			new Thread(new Runnable() {
				@Override
				public void run() 
				{
					// Saved on a background thread so file writing stays off the UI thread; it
					// recycles the bitmap itself if onDestroy ran while it was saving.
					FileUtil.saveBitmap(bit, FileUtil.createFile(Const.BOOTPATH_SCREENSHOT, mImageName+Const.INAGE_FORMAT));
					synchronized (mBitLock)
					{
						mSaving = false;
						if (mDestroyed)
						{
							// onDestroy ran mid-save and skipped recycling, so this thread, now
							// done with the bitmap, recycles it.
							bit.recycle();
						}
					}
				}
			}).start();			
		}		
	}
	
	private void initListener()
	{
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
			}
		};
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

  
		if (mPlayer != null) 
		{
	        // Pauses only when playing, then stops in either case.
	        if (mPlayer.isPlaying()) 
	        {  
	            mPlayer.pause();  
	        } 
	        mPlayer.stop();  
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		synchronized (mBitLock)
		{
			mDestroyed = true;
			// While the saver is still running, recycling is left to it; otherwise the save has
			// ended and the bitmap is freed here.
			if (_bit != null && !mSaving) 
			{
				_bit.recycle();
			}
		}
		// Cleared after the lock; the saver thread works on its own final copy, bit, so this does
		// not affect it.
		_bit = null;
		
		if (mPlayer != null) 
		{
			// Release frees the player's resources, and nulling the field keeps later code from
			// reaching a released player.
			mPlayer.release();  
			mPlayer = null;
		}
	}
}
