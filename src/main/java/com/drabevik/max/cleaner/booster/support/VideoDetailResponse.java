package com.drabevik.max.cleaner.booster.support;

/**
 * The content service's answer to a video detail request.
 */
public class VideoDetailResponse {
    public VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
