/*
 * Adapts a Toutiao mediation native ad to NativeAdAdapter. Its text and media view come straight
 * from the network ad. createAdView binds the default layout into a new FrameLayout and registers
 * the bound views, so that the network reports shows and clicks to the AdListener and, for clicks,
 * to the interaction callback. A released flag shared by unregisterViews and release makes sure
 * the network ad is destroyed only once, and it marks the ad as not loaded and expired.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A Toutiao mediation native ad. Its creative is the network's ad view; the show and the clicks
 * come from the network once the screen's views are registered.
 */
public class ToutiaomdNativeAd extends NativeAdAdapter {
    public final VendorConfig vendorConfig;
    private final TTNativeAd ad;
    /**
     * Taken when the object is built, on the elapsed-realtime clock, so isExpired measures age
     * from construction and is not affected by changes to the wall clock.
     */
    private final long loadTime = SystemClock.elapsedRealtime();
    private boolean released;
    private AdListener adListener;

    public ToutiaomdNativeAd(VendorConfig vendorConfig, TTNativeAd ad) {
        this.vendorConfig = vendorConfig;
        this.ad = ad;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public String getCallToAction() {
        return ad.getActionText();
    }

    @Override
    public View getMediaView() {
        return ad.getAdView();
    }

    @Override
    public long getExpireTime() {
        // This is a duration from the vendor config, not a point in time; an ExpireTime of 3600
        // seconds gives 3600000.
        return vendorConfig.getExpireMillis();
    }

    @Override
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public void registerViews(ViewGroup viewGroup, List<View> clickableViews, List<View> networkAdLogoContainerViews, final InteractionCallback clickCallback) {
        ad.registerView(viewGroup, clickableViews, new TTNativeAdListener() {
            @Override
            public void onAdClick() {
                // The ad listener is told first, then the screen's interaction callback, each only
                // when it is set.
                if (adListener != null) adListener.onAdClicked(ToutiaomdNativeAd.this);
                if (clickCallback != null) clickCallback.onAdClicked(viewGroup);
            }

            @Override
            public void onAdShow() {
                if (adListener != null) adListener.onAdShow();
            }
        });
    }

    @Override
    public void unregisterViews() {
        if (released) return;
        released = true;
        ad.destroy();
    }

    @Override
    public View createAdView(final NativeAdCallback callback) {
        Context context = HSApplication.getContext();
        FrameLayout container = new FrameLayout(context);
        List<View> clickableViews = AdLayoutConfig.createDefault().bind(container, this);
        registerViews(container, clickableViews, new ArrayList<View>(), new InteractionCallback() {
            @Override
            public void onAdClicked(View view) {
                // The click is reported to the native callback with the vendor config's ad network
                // placement id.
                callback.onAdClicked(vendorConfig.getAdNetworkPlacementId());
            }
        });
        AdLog.d("ToutiaomdNativeAd", "createAdView() placement = " + callback.getPlacement());
        return container;
    }

    @Override
    public AdVendor getVendor() {
        return vendorConfig.getVendor();
    }

    @Override
    public float getCpmInfo() {
        return vendorConfig.getEcpm();
    }

    @Override
    public boolean isLoaded() {
        return !released;
    }

    @Override
    public boolean isExpired() {
        // Example: with a 3600-second expiry, an ad loaded at elapsed 1000 ms counts as expired
        // from elapsed 3601000 ms on, or at once after release.
        return released || SystemClock.elapsedRealtime() - loadTime >= vendorConfig.getExpireMillis();
    }

    @Override
    public void release() {
        // The listener is dropped even when unregisterViews has already destroyed the ad, so no
        // later callback reaches it.
        adListener = null;
        if (released) return;
        released = true;
        ad.destroy();
    }
}
