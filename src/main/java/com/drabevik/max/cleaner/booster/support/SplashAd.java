/*
 * Builds an ad view around the native ad with the default layout config and overlays a skip label
 * at its top end. It then puts that view into the container in place of what was there. show
 * starts a countdown on the main looper, and either reaching zero or tapping the label calls
 * dismiss. dismiss stops the countdown, releases the ad and tells the listener. Clicks and
 * impressions go straight to the listener. show must run once, on the main thread, before dismiss,
 * because dismiss uses the listener and views that show sets.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/**
 * A splash ad: a native ad filling the splash container, with a skip button that counts down the
 * seconds left. It is dismissed when the countdown ends or the user skips; either way once.
 */
public class SplashAd {
    public static final int SHOW_SECONDS = 5;

    public final String placement;
    private final NativeAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private TextView skipView;
    /**
     * With 5 the label reads 5, 4, 3, 2, 1, and the sixth tick, about five seconds after show,
     * calls dismiss.
     */
    private int secondsLeft = SHOW_SECONDS;
    /**
     * Makes dismiss run only once, so release and onAdDismissed are not repeated, and stops a
     * queued tick from scheduling another.
     */
    private boolean dismissed;

    public SplashAd(String placement, NativeAd ad) {
        this.placement = placement;
        this.ad = ad;
    }

    public void show(ViewGroup container, final SplashAdListener listener) {
        this.listener = listener;
        AdContainerView adView = new AdContainerView(container.getContext());
        List<View> clickableViews = AdLayoutConfig.createDefault().bind(adView, ad);
        adView.clickableViews = clickableViews;
        ad.setAdListener(new NativeAd.AdListener() {
            @Override
            public void onAdClicked(NativeAd nativeAd) {
                listener.onAdClicked(SplashAd.this);
            }

            @Override
            public void onAdShow() {
                listener.onAdViewed(SplashAd.this);
            }
        });
        skipView = new TextView(container.getContext());
        skipView.setBackgroundResource(R.color.ad_corner_background);
        skipView.setTextColor(container.getResources().getColor(R.color.ad_text_light));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adView.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Clears whatever the container held so the ad view is its only child.
        container.removeAllViews();
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.recordImpression(ad, "splash " + placement);
        tick();
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (secondsLeft == 0) {
            dismiss();
            return;
        }
        skipView.setText(skipView.getResources().getString(R.string.ad_skip, secondsLeft));
        secondsLeft--;
        // Schedules itself again one second later; dismiss clears the handler's queued callbacks
        // to end the loop.
        handler.postDelayed(this::tick, 1000);
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Drops the queued tick so no label update follows the release.
        handler.removeCallbacksAndMessages(null);
        ad.release();
        listener.onAdDismissed(this);
    }
}
