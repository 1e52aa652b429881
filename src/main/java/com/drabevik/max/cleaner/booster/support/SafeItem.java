package com.drabevik.max.cleaner.booster.support;

/**
 * One safe card of the scan result: a checked area where nothing was found.
 */
public class SafeItem {
    public final String contentName;
    public final String title;

    public SafeItem(String contentName, String title) {
        this.contentName = contentName;
        this.title = title;
    }

    public String getContentName() {
        return contentName;
    }
}
