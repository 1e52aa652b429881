package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * One entry of the news and video feed: its group id, how its cover is laid out (1 a big video
 * cover, 3 a small one beside the title), its images and its video, if it has one.
 */
public class FeedItem implements DrawItem {
    public long groupId;
    public String title;
    public String source;
    public String authorName;
    public String avatarUrl;
    public int coverMode;
    public FeedImage coverImage;
    public List<FeedImage> images;
    public VideoInfo video;

    public long getGroupId() {
        return groupId;
    }

    public int getCoverMode() {
        return coverMode;
    }

    public FeedImage getCoverImage() {
        return coverImage;
    }

    public List<FeedImage> getImages() {
        return images;
    }

    public boolean hasVideo() {
        return video != null;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    /** The id the video's details are requested by. */
    public String getVideoKey() {
        return video != null ? video.getVideoId() : null;
    }

    public int getVideoDuration() {
        return video != null ? video.duration : 0;
    }
}
