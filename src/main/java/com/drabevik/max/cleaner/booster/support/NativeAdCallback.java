package com.drabevik.max.cleaner.booster.support;

/**
 * The screen's side of a native ad view made by NativeAd.createAdView: the placement it shows in,
 * and its clicks with the ad's network placement id.
 */
public interface NativeAdCallback {
    String getPlacement();

    void onAdClicked(String id);
}
