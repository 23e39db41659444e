/*
 * All setup happens in onCreate. Views are found by resource name, and the WebView gets
 * JavaScript, an in-page client and a title listener. The buttons are wired, and only then is the
 * URL loaded, so the first page's title already reaches the title view. onDestroy releases the
 * WebView before the activity finishes its own teardown.
 */
package com.soltaza.wrapper.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page activity (forum, customer service, feedback, agreements) on the "url_bbs" extra. The
 * navigation bar rl_bbs (back, forward, reload) is hidden for agreement pages ("isAgreement");
 * the title and close button always show.
 */
public class GaeaGameBBSActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HJGameRhelperUtil.getLayoutResIDByName(this, "hj_layout_web"));
        mWebView = (WebView) findById("wv_zixun");
        final TextView tv_title = (TextView) findById("title_bbs");
        // A missing extra counts as false, so the navigation bar shows by default.
        if (getIntent().getBooleanExtra("isAgreement", false)) {
            findById("rl_bbs").setVisibility(View.GONE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The bar's title follows each page's title as the WebView reports it.
                tv_title.setText(title);
            }
        });
        findById("back_bbs").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history this does nothing; it does not close the page.
                if (mWebView.canGoBack()) mWebView.goBack();
            }
        });
        findById("forward_bbs").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) mWebView.goForward();
            }
        });
        findById("reload_bbs").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        findById("close_bbs").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity from any page, whatever the history holds.
                finish();
            }
        });
        String url = getIntent().getStringExtra("url_bbs");
        HJLog.d("url_bbs:" + url);
        mWebView.loadUrl(url);
    }

    private View findById(String name) {
        // The id is looked up by name in the app's package, so the layout's ids must keep these
        // names.
        return findViewById(HJGameRhelperUtil.getIdResIDByName(this, name));
    }

    @Override
    protected void onDestroy() {
        // The WebView is released here, before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
