/*
 * Forwards page start, page finish and main-frame load errors from the WebView to the
 * PageCallback. Each one is forwarded only after BrowserWebViewClient's own handling of the same
 * event.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Passes a web page's start, finish and main-frame errors to a PageCallback.
 */
public class BridgeWebViewClient extends BrowserWebViewClient {
    public final PageCallback callback;

    public BridgeWebViewClient(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors for subresources such as images or scripts are dropped, so only a failed page
        // load reaches the callback.
        if (request.isForMainFrame()) {
            // getDescription returns a CharSequence, and String.valueOf turns it into a string.
            callback.onReceivedError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }
}
