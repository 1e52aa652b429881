/*
 * Container view that records an ad impression through AdContainerView. In fillNativeAd2 it also
 * checks that a chance was recorded for the ad's app placement. The recordImpression override only
 * forwards to the parent.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

public class NativeAdContainerView extends AdContainerView {
    
    public NativeAdContainerView(Context context) {
        super(context);
    }


    @Override
    public void recordImpression(NativeAd ad, String message) {
        super.recordImpression(ad, message);
    }

    public void fillNativeAd2(NativeAdWrapper nativeAdWrapper) {
        super.recordImpression(nativeAdWrapper.getNativeAd(), "");
        final String message = "AcbNativeAdWrapperContainerView fillNativeAd() " + nativeAdWrapper.getAppPlacement() + " " + nativeAdWrapper.getAdPlacement() + " Viewed";
        // The impression is already recorded before this check; when HSApplication.oo is true and
        // no chance was recorded for the placement, the method throws RuntimeException.
        if (HSApplication.oo && !AdChanceRecorder.hasRecordedChance(nativeAdWrapper.getAppPlacement())) {
            throw new RuntimeException("You forget to record chance for placement " + nativeAdWrapper.getAppPlacement());
        }
    }
}
