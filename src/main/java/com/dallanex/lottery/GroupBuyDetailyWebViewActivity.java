/*
 * Inflates a layout holding a WebView and loads the "url" extra into it once, during onCreate.
 * Nothing else is configured on the WebView.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 团购详情网页: 在 WebView 中打开 "url"
 */
public class GroupBuyDetailyWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.group_buy_detail_webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
