package com.drabevik.max.cleaner.booster.support;

/**
 * Hands out the native ad loaders of the placements.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public NativeAdLoader createNativeAdLoader(String placement) {
        return new NativeAdLoader(placement);
    }
}
