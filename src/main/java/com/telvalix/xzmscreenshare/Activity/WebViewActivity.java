/*
 * Displays one web page whose title and URL come from the "title" and "url" intent extras, with a
 * loading popup until the page finishes. JavaScript is enabled, and the WebViewClient keeps
 * followed links inside this WebView. The title bar's back button finishes the activity.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmscreenshare.R;

public class WebViewActivity extends BaseActivity{

    WebView mWebView;
    TitleBarView mIdTitleBar;
    private String mUrl;
    private BasePopupView mShowLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();

        // The popup is shown before loading starts and dismissed only in onPageFinished, so it
        // covers the first page load.
        mShowLoading = YYSDK.getInstance().showLoading(this,"加载中……");

        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");

        mIdTitleBar.setTitle(title);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mShowLoading.dismiss();
            }
        });
        mWebView.loadUrl(mUrl);
    }


    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mWebView = findViewById(R.id.webView);
    }

}
