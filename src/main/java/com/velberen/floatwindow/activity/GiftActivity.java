/*
 * Loads the gift page for Conet.gid and Conet.uid into a WebView, keeps all navigation inside it,
 * and exposes this activity to page script as gift. onPageStarted records each page's url.
 * copyCode runs on a WebView bridge thread, so it reads that url to refuse callers outside the
 * gift prefix, then posts the clipboard write to the UI thread.
 */
package com.velberen.floatwindow.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.velberen.activity.R;
import com.velberen.util.Conet;

/**
 * gift packages: the gift page of this game for the logged-in account; a gift code that the
 * page hands to "gift.copyCode(code)" is copied to the clipboard
 */
public class GiftActivity extends FatherActivity
{
	private TextView mTextTile;
	private WebView mWebView;
	private WebSettings mSettings;
	private static final String GIFT_PAGE_PREFIX = "http://gift.gamesite.example/";
	/**
	 * Built when the activity object is created, so it uses the Conet values of that moment;
	 * Uri.encode stops characters such as & or = from adding query parameters.
	 */
	private String mUrl = GIFT_PAGE_PREFIX + "?gid=" + Uri.encode(Conet.gid) + "&uid=" + Uri.encode(Conet.uid);
	/** the page now loading, read on the JavaScript bridge thread */
	private volatile String mPageUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_moreactivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_gift);
		
		mWebView = (WebView)findViewById(R.id.float_window_webview_more);
		mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		// From Android 4.2 on, page script can reach only methods marked @JavascriptInterface,
		// here copyCode.
		mWebView.addJavascriptInterface(this, "gift");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   view.loadUrl(url);
                   return true;
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updated at the start of every load, including links sent back into this view by
				// shouldOverrideUrlLoading.
				mPageUrl = url;
			}
		});
		
		mWebView.loadUrl(mUrl);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back walks the page history first; with none left, the base handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) 
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Called by the gift page; only pages of the gift site may copy.
	 */
	@JavascriptInterface
	public void copyCode(final String code)
	{
		// Read once into a local, so the prefix check uses one value even if a new page starts
		// meanwhile.
		String page = mPageUrl;
		if (code == null || page == null || !page.startsWith(GIFT_PAGE_PREFIX)) 
		{
			return;
		}
		// The clipboard and the toast are used on the UI thread because this method is called from
		// another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(code);
				Toast.makeText(getApplicationContext(), R.string.float_window_txt_gift_code_copy, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The WebView is stopped and destroyed after the base call; it must not be used after
		// this.
		mWebView.stopLoading();
		mWebView.destroy();
	}
}
