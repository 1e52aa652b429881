package com.drabevik.max.cleaner.booster.support;

/**
 * Told how a video player's playback goes. onInfo reports -42 when playback pauses and -41 when it
 * continues.
 */
public interface VideoPlayerListener {
    void onProgress(long position);

    void onInfo(int what, int extra);

    void onVideoStart();

    void onVideoComplete();

    void onVideoReady();

    void onSizeChanged(int width, int height);

    void onError(int code, String message, Throwable error);
}
