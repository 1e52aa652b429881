/*
 * Builds a video page of the draw feed: createView makes the player that bind and the remaining
 * methods all act on, so createView must run before any of them.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;

/**
 * A video page of the draw feed: plays its feed item's video full screen.
 */
public class DrawVideoHolder extends HolderPagerAdapter.Holder {
    public final int tabType;
    public final DrawFeedAdapter.DrawListener drawListener;
    public final DPWidgetDrawParams drawParams;
    public final int sourceId;
    public DPPlayerView playerView;

    public DrawVideoHolder(int tabType, DrawFeedAdapter.DrawListener drawListener, DPWidgetDrawParams drawParams, int sourceId) {
        this.tabType = tabType;
        this.drawListener = drawListener;
        this.drawParams = drawParams;
        this.sourceId = sourceId;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        playerView = new DPPlayerView(context);
        return playerView;
    }

    @Override
    public void bind(Object item, int position) {
        // Only a FeedItem with a video is bound; any other item leaves the player on its previous
        // URL and reports no exposure.
        if (item instanceof FeedItem && ((FeedItem) item).getVideo() != null) {
            playerView.setUrl(((FeedItem) item).getVideo().getPlayUrl());
            // The listener is optional; a null one only skips the exposure report.
            if (drawListener != null) {
                drawListener.onItemExposed(playerView, (FeedItem) item);
            }
        }
    }

    public void resume() {
        playerView.f();
    }

    public void pause() {
        playerView.g();
    }

    public void stop() {
        playerView.o0();
    }
}
