package com.drabevik.max.cleaner.booster.support;

import com.bytedance.sdk.dp.DPWidgetNewsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the native ad loaders of the placements, and keeps the ads of the news and video feed
 * by code id. The feed's ad network can't be had, so loadAd loads nothing and takeAd finds no ad
 * until one is put in loadedAds.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public final Map<String, NativeAd> loadedAds = new HashMap<>();
    public final Map<String, DPWidgetNewsParams.AdListener> listeners = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public NativeAdLoader createNativeAdLoader(String placement) {
        return new NativeAdLoader(placement);
    }

    /** Remembers who hears about the ads of a feed request; type is where the ad shows. */
    public void registerAd(int type, AdRequest request, DPWidgetNewsParams.AdListener listener) {
        if (request != null && request.codeId != null) {
            listeners.put(request.codeId, listener);
        }
    }

    public void loadAd(AdRequest request, int count) {
        DebugLog.d("AdManager", "no ad network for " + (request != null ? request.codeId : null));
    }

    /** The loaded ad of the feed request, taken out so it shows once; null when none. */
    public NativeAd takeAd(AdRequest request) {
        return request != null ? loadedAds.remove(request.codeId) : null;
    }
}
