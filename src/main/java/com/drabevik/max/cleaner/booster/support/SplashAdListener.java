package com.drabevik.max.cleaner.booster.support;

/**
 * Told what a splash ad does: that none could be shown, or its view, click and dismissal.
 */
public interface SplashAdListener {
    void onAdFailed(AcbError adError);

    void onAdClicked(SplashAd splashAd);

    void onAdDismissed(SplashAd splashAd);

    void onAdViewed(SplashAd splashAd);
}
