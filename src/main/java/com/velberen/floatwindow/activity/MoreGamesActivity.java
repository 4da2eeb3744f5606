/*
 * Shows a bundled local page in a WebView and lets that page's script request a download. The
 * activity itself is registered as the JavaScript object named download, so page script can call
 * downLoadApk. The WebViewClient records each page's URL in mPageUrl as it starts loading, and
 * downLoadApk checks it, starting DownloaderService with the given url only while the current page
 * lies under the asset prefix. Back navigation and teardown follow the forum screen's pattern.
 */
package com.velberen.floatwindow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velberen.activity.R;
import com.velberen.floatwindow.service.DownloaderService;

public class MoreGamesActivity extends FatherActivity
{
	private TextView mTextTile;
	private WebView mWebView;
	private WebSettings mSettings;
	private String mUrl = "file:///android_asset/float_window_more/local.html";
	private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
	/**
	 * Written by the WebView client on the main thread and read in downLoadApk, which WebView
	 * calls on its own background thread, so volatile makes the latest URL visible there. It
	 * starts empty, so calls before any page has started are refused.
	 */
	private volatile String mPageUrl = "";
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_moregamesactivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_more_games);
		
		mWebView = (WebView)findViewById(R.id.float_window_webview_moregames);
		mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "download");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   view.loadUrl(url);
                   return true;
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mPageUrl = url;
			}
		});
		
		mWebView.loadUrl(mUrl);
		
		initHandler();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean _isExit;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) 
		{
			mWebView.goBack();
			_isExit = true;
		}else {
			_isExit = super.onKeyDown(keyCode, event);
		}
        
        return _isExit;
    }
	
	private void initHandler()
	{
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					String desString = (String) msg.obj;//get function params
					int progress = msg.arg1;//get progress 
					break;
				default:
					break;
				}				
			}
		};
	}
	
    /**
     * Only methods carrying this annotation are reachable from page script. It returns an empty
     * string whether or not the service was started, so script cannot tell which happened.
     */
    @JavascriptInterface 
    public String downLoadApk(String url) 
    {
		if (!isLocalPage()) 
		{
			return "";
		}
		Intent intent = new Intent(getApplicationContext(),DownloaderService.class);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		
		return "";
    }

    private boolean isLocalPage() 
    {
		String page = mPageUrl;
		// Example: the bundled local.html passes the prefix test; a page loaded from an http
		// address does not, so its calls are ignored.
		return page != null && page.startsWith(LOCAL_PAGE_PREFIX);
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
