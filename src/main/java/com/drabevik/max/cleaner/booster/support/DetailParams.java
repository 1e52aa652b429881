package com.drabevik.max.cleaner.booster.support;

import com.bytedance.sdk.dp.DPWidgetNewsParams;

/**
 * What a news detail page shows: the feed item, its category and place in the feed, where the page
 * was opened from, a local copy of the video if there is one, and the host's settings.
 */
public class DetailParams {
    public DPWidgetNewsParams params;
    public String category;
    public FeedItem newsItem;
    public int position;
    public String fromType;
    public String videoPath;

    public String getTitle() {
        return newsItem.title;
    }

    /** What a click on the title copies. */
    public String getCopyText() {
        return newsItem.title;
    }

    public String getSource() {
        return newsItem.source;
    }

    public String getAuthorName() {
        return newsItem.authorName;
    }

    public String getAvatarUrl() {
        return newsItem.avatarUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUrl() {
        return newsItem.getVideo() != null ? newsItem.getVideo().getPlayUrl() : null;
    }

    public String getCommentUrl() {
        return CommentUrlHelper.appendParams(CommentUrlFactory.build(category, newsItem.getGroupId()));
    }
}
