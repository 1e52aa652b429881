/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: a native
 * ad whose creative is the plain placeholder view that says "Ad". Registering the views counts as its
 * show; a tap on a registered view is its click.
 */
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.PlaceholderAd;

import java.util.List;

public class TTNativeAd {
    private final Context context;
    private final String ritId;
    private List<View> clickViews;

    public TTNativeAd(Context context, String ritId) {
        this.context = context;
        this.ritId = ritId;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Ad";
    }

    public String getActionText() {
        return "Open";
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    /** The network's expected price for this ad, in cents. */
    public String getPreEcpm() {
        return "0";
    }

    public View getAdView() {
        return PlaceholderAd.createView(context);
    }

    public void registerView(ViewGroup container, List<View> clickViews, final TTNativeAdListener listener) {
        this.clickViews = clickViews;
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        listener.onAdShow();
    }

    public void destroy() {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(null);
            }
            clickViews = null;
        }
    }
}
