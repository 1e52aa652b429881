package com.drabevik.max.cleaner.booster.support;

/**
 * Told how a web page of the feed loads: start, progress, errors and finish. Does nothing by
 * default, so a page overrides only what it uses.
 */
public class PageCallback {

    public void onPageStarted(String url) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedError(String url, int errorCode, String description) {
    }

    public void onPageFinished(String url) {
    }
}
