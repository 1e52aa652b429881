/*
 * Puts an AutoSwitchAd into a FrameLayout with a close label over its top-start corner. The ad's
 * view and click events and the close tap go to one AdListener. By default the container fades in;
 * release clears the container.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Shows the express ad view in the screen's container with a close button over its corner, fading
 * it in unless the animation is turned off.
 */
public class DefaultExpressAdPresenter implements ExpressAdPresenter {
    private final Activity activity;
    private final AutoSwitchAd adView;
    private final FrameLayout container;
    private AdListener listener;
    private boolean animationEnabled = true;

    public DefaultExpressAdPresenter(Activity activity, AutoSwitchAd adView, FrameLayout container) {
        this.activity = activity;
        this.adView = adView;
        this.container = container;
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The listener field is read at each event, so a listener set after show still receives
        // events. A null listener is skipped.
        adView.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                if (listener != null) listener.onAdViewed();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }
        });
        TextView close = new TextView(activity);
        close.setText(R.string.ad_close);
        close.setTextColor(activity.getResources().getColor(R.color.ad_text_light));
        close.setBackgroundResource(R.color.ad_corner_background);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label only reports the dismiss and leaves the views in place, so removing
                // them is up to the caller.
                if (listener != null) listener.onAdDismiss();
            }
        });
        // Any earlier content is removed. The close label is added after the ad so it is drawn on
        // top.
        container.removeAllViews();
        container.addView(adView);
        container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        adView.show();
        if (animationEnabled) {
            // Fades in from fully transparent to opaque over 300 ms.
            container.setAlpha(0f);
            container.animate().alpha(1f).setDuration(300);
        }
    }

    @Override
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        // Turning the animation off stops any fade in progress and makes the container fully
        // opaque at once.
        if (!enabled) {
            container.animate().cancel();
            container.setAlpha(1f);
        }
    }

    @Override
    public void release() {
        adView.release();
        container.removeAllViews();
    }
}
