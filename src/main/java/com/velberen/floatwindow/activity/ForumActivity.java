/*
 * Shows a forum page in a WebView with JavaScript on, keeping all link navigation inside it. Back
 * first steps through the WebView's history and only closes the screen when none is left, and
 * onDestroy clears all web storage before stopping and destroying the WebView.
 */
package com.velberen.floatwindow.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velberen.activity.R;

public class ForumActivity extends FatherActivity
{
	private TextView mTextTile;
	private WebView mWebView;
	private WebSettings mSettings;
	private String mUrl = "http://bbs.gamesite.example";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_forumactivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_forum);
		mWebView = (WebView)findViewById(R.id.float_window_webview_forum);
		mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   view.loadUrl(url);
                   return true;
            }
		});

		mWebView.loadUrl(mUrl);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean _isForward;
		// Example: after following two links, two back presses return to the first page and a
		// third falls through to the default handling, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) 
		{
			mWebView.goBack();

			_isForward = true;
		}else {
			_isForward = super.onKeyDown(keyCode, event);
		}

        return _isForward;
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		WebStorage.getInstance().deleteAllData();
		mWebView.stopLoading();
		mWebView.destroy();
		 
	}
}
