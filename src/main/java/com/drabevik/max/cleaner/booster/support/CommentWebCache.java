package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per news group id, the comment page last shown and its comment count.
 */
public final class CommentWebCache {
    public static final Map<Long, String> pageUrls = new HashMap<>();
    public static final Map<Long, Integer> commentCounts = new HashMap<>();

    public static void save(Context context, WebView webView, FeedItem item, int commentCount) {
        if (item == null || webView == null) {
            return;
        }
        pageUrls.put(item.getGroupId(), webView.getUrl());
        commentCounts.put(item.getGroupId(), commentCount);
    }
}
