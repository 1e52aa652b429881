/*
 * Shows the page whose URL comes in the EXTRA_KEY_URL extra in a WebView with JavaScript on and
 * caching off, and logs an analytics event for each load error. A null or empty URL finishes the
 * activity before the WebView is configured.
 */
package com.bridazo.test.main;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class OperationActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String url = getIntent().getStringExtra("EXTRA_KEY_URL");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        WebView mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // From API 19 on, the WebView draws with a software layer instead of hardware
        // acceleration.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                AnalyticsTracker.logSimpleEvent("Operation_Web_Error");
            }
        });
        mWebView.loadUrl(url);
    }
}
