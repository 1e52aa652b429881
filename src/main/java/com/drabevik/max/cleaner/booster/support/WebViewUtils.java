/*
 * Detaches a WebView from its parent and destroys it; both calls do nothing on null.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Takes a feed page's WebView out of its layout and destroys it.
 */
public final class WebViewUtils {

    public static void detach(Context context, WebView webView) {
        if (webView != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Stops any load and drops child views before destroy, after which the WebView can't be
        // used.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
