/*
 * Holds the cache and zoom choices, both on by default, and writes them into a WebView's settings
 * only when apply runs, so setters called later change nothing until apply runs again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the feed's web page settings to a WebView: JavaScript and DOM storage on, with caching
 * and zoom as chosen.
 */
public class WebSettingsHelper {
    public final Context context;
    public boolean cacheEnabled = true;
    public boolean zoomEnabled = true;

    public WebSettingsHelper(Context context) {
        this.context = context;
    }

    public static WebSettingsHelper with(Context context) {
        return new WebSettingsHelper(context);
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Caching on uses the default cache policy; off forces every load from the network.
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        // Built-in zoom stays usable by pinch while its on-screen buttons are hidden.
        settings.setDisplayZoomControls(false);
    }
}
