package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A loaded native ad: its texts and images, the views registered for its impression and clicks,
 * and its vendor, price and expiry.
 */
public interface NativeAd {

    /** The ad's show (once its views are registered) and its clicks. */
    interface AdListener {
        void onAdClicked(NativeAd ad);

        void onAdShow();
    }

    /** Told when the ad is shown on its own screen by showAd, and of its clicks there. */
    interface ShowListener {
        void onAdShow(NativeAd ad);

        void onAdCreativeClicked(View view, NativeAd ad);

        void onAdClicked(View view, NativeAd ad);
    }

    interface ClickListener {
        void onAdClicked(NativeAd ad);
    }

    /** Told of a tap on one of the registered views. */
    interface InteractionCallback {
        void onAdClicked(View view);
    }

    String getTitle();

    String getDescription();

    String getCallToAction();

    Bitmap getIcon();

    View getMediaView();

    long getExpireTime();

    void unregisterViews();

    void registerViews(ViewGroup viewGroup, List<View> clickableViews, List<View> networkAdLogoContainerViews, InteractionCallback clickCallback);

    void setAdListener(AdListener listener);

    void showAd(Activity activity, ShowListener listener);

    void setClickListener(ClickListener listener);

    /** A view of the ad in the default express layout, its clicks reported to the callback. */
    View createAdView(NativeAdCallback callback);

    AdVendor getVendor();

    float getCpmInfo();

    boolean isLoaded();

    boolean isExpired();

    void release();
}
