/*
 * Forwards WebView's loading progress, from 0 to 100, to the PageCallback after the default
 * handling has run.
 */
package com.drabevik.max.cleaner.booster.support;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a web page's loading progress to a PageCallback.
 */
public class BridgeWebChromeClient extends WebChromeClient {
    public final PageCallback callback;

    public BridgeWebChromeClient(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        callback.onProgressChanged(newProgress);
    }
}
