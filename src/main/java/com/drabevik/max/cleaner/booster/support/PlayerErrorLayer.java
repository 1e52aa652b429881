/*
 * A black cover that stays hidden until playback fails or ends, then appears with one of its two
 * centred buttons: retry after an error, replay after completion. It hides again when a video
 * starts. The caller supplies both buttons' click listeners.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;

import com.bridazo.test.R;

/**
 * Over the player after a failure, a retry button; after the end, a replay button.
 */
public class PlayerErrorLayer extends PlayerLayer {
    public final Button retryButton;
    public final Button replayButton;

    public PlayerErrorLayer(Context context) {
        super(context);
        // The black background hides the video frame behind the buttons.
        setBackgroundColor(Color.BLACK);
        retryButton = new Button(context);
        retryButton.setText(R.string.ttdp_str_retry);
        replayButton = new Button(context);
        replayButton.setText(R.string.ttdp_str_replay);
        // Both buttons sit at the centre; show() keeps only one of them visible, so they never
        // overlap.
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(replayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layer starts hidden; only show() makes it visible.
        setVisibility(GONE);
    }

    public void setOnClickRetry(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setOnClickRePlay(OnClickListener listener) {
        replayButton.setOnClickListener(listener);
    }

    /**
     * true shows retry and hides replay; false does the reverse.
     */
    public void show(boolean error) {
        retryButton.setVisibility(error ? VISIBLE : GONE);
        replayButton.setVisibility(error ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        show(true);
    }

    @Override
    public void onVideoComplete() {
        show(false);
    }

    @Override
    public void onVideoStart() {
        setVisibility(GONE);
    }
}
