/*
 * A WebViewClient subclass that adds no overrides of its own.
 */
package com.drabevik.max.cleaner.booster.support;

import android.webkit.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {
}
