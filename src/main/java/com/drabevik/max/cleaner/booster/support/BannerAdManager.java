package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main page's express ad banners: when the page comes back, each of its express ad views whose
 * ad has expired while the page was away switches to a new ad.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();
    private boolean paused;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume(Activity activity) {
        if (paused) {
            paused = false;
            refreshExpired(activity.getWindow().getDecorView());
        }
    }

    private static void refreshExpired(View view) {
        if (view instanceof AutoSwitchAd) {
            ((AutoSwitchAd) view).refreshIfExpired();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshExpired(group.getChildAt(i));
            }
        }
    }
}
