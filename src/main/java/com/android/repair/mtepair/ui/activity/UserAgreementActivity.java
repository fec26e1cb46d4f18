/*
 * Shows the registration agreement that RegisterActivity opens, rendering a page bundled in the
 * app's assets in a WebView with JavaScript off and a back button in the title bar.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class UserAgreementActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);

		/** 标题栏 */
		enableBack(true);
		setTopTitle("用户注册协议");

		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(false);
		webView.loadUrl("file:///android_asset/left.html");
	}
}
