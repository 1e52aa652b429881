/*
 * Shows a centred spinner from the moment it is created and hides it once the video is ready or
 * fails. Nothing in this class shows the spinner again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A spinner over the player until the video is ready or fails.
 */
public class PlayerLoadingLayer extends PlayerLayer {

    public PlayerLoadingLayer(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onVideoReady() {
        setVisibility(GONE);
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        setVisibility(GONE);
    }
}
