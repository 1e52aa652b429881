package com.drabevik.max.cleaner.booster.support;

import java.util.Iterator;

/**
 * The one-tap boost card's ads: its express placement's switch, and the native ads loaded but not
 * taken (AdCache), the oldest unexpired one first.
 */
public class NativeAdManager {
    public static final String EXPRESS_PLACEMENT = "BoostWidget";
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isExpressAdEnabled() {
        return FeatureSwitchManager.getInstance().isEnabled(EXPRESS_PLACEMENT);
    }

    public NativeAd getNativeAd() {
        synchronized (AdCache.cachedAds) {
            for (Iterator<NativeAd> iterator = AdCache.cachedAds.iterator(); iterator.hasNext(); ) {
                NativeAd ad = iterator.next();
                iterator.remove();
                if (!ad.isExpired()) {
                    return ad;
                }
                ad.release();
            }
        }
        return null;
    }
}
