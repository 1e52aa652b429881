package com.drabevik.max.cleaner.booster.support;

/**
 * Settings of the news and video feed. The content service that would send them can't be had, so
 * the defaults here stay in force.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** Lets a portrait video fill a tall screen, below the navigation bar. */
    public boolean fullScreenVideoEnabled = false;
    /** Corner radius of feed images, in pixels. */
    public float imageCornerRadius = 0f;
    /** Keeps a comment page's state when its panel closes. */
    public boolean webCacheEnabled = false;
    /** How many related news a detail page shows before "look more". */
    public int relatedMaxShow = 3;
    /** The comment page host; none is known without the content service. */
    public String commentPageUrl = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFullScreenVideoEnabled() {
        return fullScreenVideoEnabled;
    }

    public float getImageCornerRadius() {
        return imageCornerRadius;
    }

    public boolean isWebCacheEnabled() {
        return webCacheEnabled;
    }

    public int getRelatedMaxShow() {
        return relatedMaxShow;
    }

    public String getCommentPageUrl() {
        return commentPageUrl;
    }
}
