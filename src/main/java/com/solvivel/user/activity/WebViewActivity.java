/*
 * Loads the "url" extra in a WebView with JavaScript and DOM storage enabled, under the "name"
 * extra as its title. When that title is null or empty, each title the page reports through
 * onReceivedTitle replaces it, so navigating to another page updates the title too.
 */
package com.solvivel.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;

/**
 * 网页：标题为空时使用网页标题
 */
public class WebViewActivity extends TopBarBaseActivity {
    private WebView webView;

    /**
     * init reads these same two keys, "name" and "url".
     */
    public static void getInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Final so the chrome client below can capture it; the check there uses this original
        // value, not the current title.
        final String title = getIntent().getStringExtra("name");
        setTitle(title);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
