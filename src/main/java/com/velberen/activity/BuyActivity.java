/*
 * Shows a payment page in a WebView from the url extra, and closes at once when that extra is
 * missing or empty. Back walks the page history first. When no history is left, it closes the
 * activity and calls the shared pay-back listener with true. onDestroy stops and frees the
 * WebView.
 */
package com.velberen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberen.util.Operate;

/**
 * 银行卡（易宝）支付页面：用WebView打开充值中心下单后返回的支付地址（extra "url"）
 * */
public class BuyActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velberen_g_buy);
		String url = getIntent().getStringExtra("url");
		if (url == null || url.equals("")) {
			finish();
			return;
		}
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 支付页里的跳转都留在本页面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			// 离开支付页，和充值中心的返回键一样通知游戏
			finish();
			// The listener is a static field that may never have been set.
			if (Operate.loadPayBackLinstener != null) {
				Operate.loadPayBackLinstener.isPayBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView stays null when onCreate returned early, so it is checked before use.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
	}
}
