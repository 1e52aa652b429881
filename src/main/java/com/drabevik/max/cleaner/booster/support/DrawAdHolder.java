/*
 * Builds an ad page of the draw feed: createView makes an empty frame, which bind later fills, so
 * createView must come first.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;

/**
 * An ad page of the draw feed: shows the ad view of its DrawAdItem.
 */
public class DrawAdHolder extends HolderPagerAdapter.Holder {
    public final String channelId;
    public final DPWidgetDrawParams drawParams;
    public final DrawFeedAdapter.DrawListener drawListener;
    public FrameLayout container;

    public DrawAdHolder(String channelId, DPWidgetDrawParams drawParams, DrawFeedAdapter.DrawListener drawListener) {
        this.channelId = channelId;
        this.drawParams = drawParams;
        this.drawListener = drawListener;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        container = new FrameLayout(context);
        return container;
    }

    @Override
    public void bind(Object item, int position) {
        // Clears the last bound ad, so a reused page never holds two; any other item leaves it
        // empty.
        container.removeAllViews();
        View adView = item instanceof DrawAdItem ? ((DrawAdItem) item).adView : null;
        // An ad view still attached elsewhere is skipped, as adding it would throw; the page stays
        // blank.
        if (adView != null && adView.getParent() == null) {
            container.addView(adView);
        }
    }
}
