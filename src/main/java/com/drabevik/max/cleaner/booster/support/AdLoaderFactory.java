package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Puts a placement's express ad view, in the default layout, into a screen's container, where it
 * loads and shows its ad.
 */
public class AdLoaderFactory {
    public static AutoSwitchAd create(Activity activity, String placement, ViewGroup container, AutoSwitchAd.ExpressAdViewListener listener) {
        AutoSwitchAd adView = new AutoSwitchAd(activity, placement, false);
        adView.setExpressAdViewListener(listener);
        container.removeAllViews();
        container.addView(adView);
        return adView;
    }
}
