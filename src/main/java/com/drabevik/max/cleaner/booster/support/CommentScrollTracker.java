package com.drabevik.max.cleaner.booster.support;

/**
 * Reports that the user scrolled a feed item's comments, with the item's place in the feed.
 */
public class CommentScrollTracker {

    public void onFirstScroll(FeedItem item, int index, int total) {
        EventBuilder.create("hotsoon_video_detail_draw", "comment_list_scroll")
                .put("group_id", item != null ? item.getGroupId() : 0)
                .put("position", index)
                .put("total", total)
                .send();
    }
}
