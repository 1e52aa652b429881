/*
 * Base native ad with empty defaults. Every getter returns null, or 0 for the expire time, and
 * every registration, listener and show call does nothing. Subclasses override only the members
 * they need.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class NativeAdAdapter implements NativeAd {

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public View getMediaView() {
        return null;
    }

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public void unregisterViews() {

    }

    @Override
    public void registerViews(ViewGroup viewGroup, List<View> clickableViews, List<View> networkAdLogoContainerViews, InteractionCallback clickCallback) {

    }

    @Override
    public void setAdListener(AdListener listener) {

    }

    @Override
    public void showAd(Activity activity, ShowListener listener) {

    }

    @Override
    public void setClickListener(ClickListener listener) {

    }
}
