package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows native ads. Recording an ad's impression registers the view's clickable and
 * ad-logo views with the ad, which counts its show and reports taps to the view's interaction
 * callback; an ad is recorded once.
 */
public class AdContainerView extends FrameLayout {
    public List<View> clickableViews = new ArrayList<>();
    public List<View> adLogoViews = new ArrayList<>();
    public NativeAd.InteractionCallback interactionCallback;
    private NativeAd recordedAd;

    public AdContainerView(Context context) {
        super(context);
    }

    public void recordImpression(NativeAd ad, String message) {
        if (ad == recordedAd) {
            return;
        }
        recordedAd = ad;
        AdLog.d("AdContainerView", "recordImpression() " + message);
        ad.registerViews(this, clickableViews, adLogoViews, interactionCallback);
    }
}
