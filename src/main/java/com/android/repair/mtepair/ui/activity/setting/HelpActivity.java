/*
 * Help screen: sets the title and back button, then loads the faq0.aspx page under
 * AppCst.HTTP_ROOT into the layout's WebView.
 */
package com.android.repair.mtepair.ui.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class HelpActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBack(true);
        setTopTitle("使用帮助");
        setContentView(R.layout.activity_help);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl(AppCst.HTTP_ROOT + "faq0.aspx");
    }
}
