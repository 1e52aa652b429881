package com.drabevik.max.cleaner.booster.support;

/**
 * An ad a feed page asks for: its code id, the size it is shown at in dp (0 for any), the feed
 * category and the page's settings it belongs to.
 */
public class AdRequest {
    public final String codeId;
    public final int width;
    public final int height;
    public final String category;
    public final int paramsHash;

    public AdRequest(String codeId, String category, int paramsHash) {
        this(codeId, 0, 0, category, paramsHash);
    }

    public AdRequest(String codeId, int width, int height, String category, int paramsHash) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        this.category = category;
        this.paramsHash = paramsHash;
    }
}
