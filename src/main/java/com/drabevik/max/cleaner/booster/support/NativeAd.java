package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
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

    /** The news feed's names for the same ad: its image, view and request id. */
    default Bitmap getImage() {
        return getIcon();
    }

    default View getAdView() {
        return getMediaView();
    }

    default String getRequestId() {
        return null;
    }

    /** Registers the views for the ad's clicks; a click on a creative view counts as a creative click. */
    default void registerView(ViewGroup container, List<View> clickViews, final List<View> creativeViews, final ShowListener listener) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        registerViews(container, views, null, new InteractionCallback() {
            @Override
            public void onAdClicked(View view) {
                if (creativeViews.contains(view)) {
                    listener.onAdCreativeClicked(view, NativeAd.this);
                } else {
                    listener.onAdClicked(view, NativeAd.this);
                }
            }
        });
        listener.onAdShow(this);
    }

    /** Told of the ad's video; an ad without one tells nothing. */
    default void setVideoListener(VideoListener listener) {
    }

    /** Lays the ad out for the activity; an ad with its views ready renders at once. */
    default void render(Activity activity, ActionListener listener) {
        listener.onRenderSuccess();
    }

    default void destroy() {
        release();
    }

    interface VideoListener {
        void onVideoLoad(NativeAd ad);

        void onVideoStart(NativeAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoError(int code, int extra);

        void onVideoComplete(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoContinue(NativeAd ad);
    }

    interface ActionListener {
        void onRenderSuccess();

        void onRenderFail(int code, String message);
    }
}
