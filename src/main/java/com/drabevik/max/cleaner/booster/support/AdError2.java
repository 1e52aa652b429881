package com.drabevik.max.cleaner.booster.support;

/**
 * An ad view that loads an ad (AutoSwitchAd), as its load listener sees it.
 */
public interface AdError2 {

    interface AdLoadListener {
        void onAdFailed(AdError2 ad, AcbError error);

        void onAdLoaded(AdError2 ad, float ecpm);
    }
}
