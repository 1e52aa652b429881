package com.drabevik.max.cleaner.booster.support;

/**
 * Work that waits until the main page has settled: the done page's interstitial is loaded ahead.
 */
public class DeferredInitializer {
    public static void init() {
        AdUtils.preloadInterstitialAds(1, "DonePage");
    }
}
