/*
 * Pairs a NativeAd with the app and ad placement names it serves and turns its clicks and
 * impressions into analytics. Expiry, readiness, release and vendor calls pass straight to the
 * wrapped ad. setClickListener installs the ad listener, which logs each event under both
 * placements and updates AdStatistics for the app placement.
 */
package com.drabevik.max.cleaner.booster.support;

import java.math.BigDecimal;

public class NativeAdWrapper {
    public NativeAd nativeAd;
    public String adPlacement;
    public String appPlacement;

    public NativeAdWrapper(String appPlacement, String adPlacement, NativeAd acbNativeAd) {
        this.nativeAd = acbNativeAd;
        this.adPlacement = adPlacement;
        this.appPlacement = appPlacement;
    }

    public boolean isAdExpired() {
        return nativeAd.isExpired();
    }

    public boolean isReady() {
        return nativeAd.isLoaded();
    }

    public void release() {
        nativeAd.release();
    }

    public String getAppPlacement() {
        return appPlacement;
    }

    public static String appPlacementOf(NativeAdWrapper instance) {
        return instance.appPlacement;
    }

    public static String adPlacementOf(NativeAdWrapper instance) {
        return instance.adPlacement;
    }

    /**
     * Impression logging also lives in this listener, so shows are tracked only after this method
     * has been called.
     */
    public void setClickListener(final ClickListener listener) {
        this.nativeAd.setAdListener(new NativeAd.AdListener() {

            @Override
            public void onAdClicked(NativeAd ad) {
                final String message = "AcbNativeAdWrapper setNativeClickListener() " + appPlacementOf(NativeAdWrapper.this) +
                        adPlacementOf(NativeAdWrapper.this) + " Clicked";
                // Each click is logged twice, keyed once by each placement with the other as the
                // value. For app placement "Home" and ad placement "List", this gives
                // "IA_APP_Home_NativeAd" with AdClicked=List and "IA_AD_List_NativeAd" with
                // AdClicked=Home.
                AnalyticsTracker.logEvent("IA_APP_" + appPlacementOf(NativeAdWrapper.this) + "_NativeAd",
                        "AdClicked", adPlacementOf(NativeAdWrapper.this));
                AnalyticsTracker.logEvent("IA_AD_" + adPlacementOf(NativeAdWrapper.this) + "_NativeAd",
                        "AdClicked", appPlacementOf(NativeAdWrapper.this));
                // The caller's listener runs after both events are logged and before the click is
                // recorded in AdStatistics.
                listener.onAdClick();
                AdStatistics.recordClick(NativeAdWrapper.appPlacementOf(NativeAdWrapper.this));

            }

            @Override
            public void onAdShow() {
                // Uses the same placement pairing as clicks, with the vendor name added to both
                // events; the vendor is read from the ad on each call.
                AnalyticsTracker.logEvent("IA_APP_" + getAppPlacement() + "_NativeAd",
                        "AdViewed", getAdPlacement(),
                        "Vendor", getVendor().getName());
                AnalyticsTracker.logEvent("IA_AD_" + getAdPlacement() + "_NativeAd",
                        "AdViewed", getAppPlacement(),
                        "Vendor", getVendor().getName());
                AdStatistics.recordShow(getAppPlacement());
                final String message = "appPlacement = " + getAppPlacement() +
                        "; ecpm/1000 = " + new BigDecimal(getNativeAd().getCpmInfo() / 1000f).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public AdVendor getVendor() {
        return nativeAd.getVendor();
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public interface ClickListener {
        void onAdClick();
    }
}
