package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.vod.DPPlayerView;

/**
 * A view laid over a video player that follows its playback; it hears nothing by default.
 */
public abstract class PlayerLayer extends FrameLayout implements VideoPlayerListener {

    public PlayerLayer(Context context) {
        super(context);
    }

    /** The player this layer is on, or null before it is added. */
    public DPPlayerView player() {
        return getParent() instanceof DPPlayerView ? (DPPlayerView) getParent() : null;
    }

    @Override
    public void onProgress(long position) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onError(int code, String message, Throwable error) {
    }
}
