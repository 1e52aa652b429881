package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A loaded native ad: its texts, image and view, the views that click it, and its video and
 * rendering callbacks.
 */
public interface NativeAd {
    String getTitle();

    String getDescription();

    Bitmap getImage();

    View getAdView();

    String getRequestId();

    void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, ShowListener listener);

    void setVideoListener(VideoListener listener);

    void render(Activity activity, ActionListener listener);

    void destroy();

    interface ShowListener {
        void onAdShow(NativeAd ad);

        void onAdCreativeClicked(View v, NativeAd ad);

        void onAdClicked(View v, NativeAd ad);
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
