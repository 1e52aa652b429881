package com.drabevik.max.cleaner.booster.support;

/**
 * The video of a feed item: its id, the URL it plays from and its length in seconds.
 */
public class VideoInfo {
    public String videoId;
    public String playUrl;
    public int duration;

    public String getVideoId() {
        return videoId;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
