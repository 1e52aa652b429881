package com.drabevik.max.cleaner.booster.support;

import android.net.Uri;

/**
 * The address of a news item's comment page, on the comment page host that AppConfig names.
 */
public final class CommentUrlFactory {

    public static String build(String category, long groupId) {
        return Uri.parse(AppConfig.getInstance().getCommentPageUrl()).buildUpon()
                .appendQueryParameter("category", category)
                .appendQueryParameter("group_id", String.valueOf(groupId))
                .build().toString();
    }
}
