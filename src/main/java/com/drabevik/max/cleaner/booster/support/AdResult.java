package com.drabevik.max.cleaner.booster.support;

/**
 * A feed ad that a request brought.
 */
public class AdResult {
    public final NativeAd ad;

    public AdResult(NativeAd ad) {
        this.ad = ad;
    }
}
