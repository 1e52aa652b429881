package com.drabevik.max.cleaner.booster.support;

/**
 * An image of a feed item: its URL and pixel size.
 */
public class FeedImage {
    public String url;
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }
}
