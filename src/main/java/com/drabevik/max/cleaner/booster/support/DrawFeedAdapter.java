/*
 * Pager adapter for a vertical draw feed that mixes ad items and video items, creating an ad
 * holder or a video holder per page. It tracks the selected page and the video holder currently
 * playing. Changing the selection or replacing the data stops that holder, and resumeVideo and
 * pauseVideo forward to it. Channel, tab type, source id, listener and draw params are passed into
 * each holder when it is created, so values set later reach only holders created afterwards.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDrawParams;

import java.util.List;

public class DrawFeedAdapter extends HolderPagerAdapter<HolderPagerAdapter.Holder> {

    public String channelId;
    public int tabType = 0;
    public int selectPosition = -1;
    /**
     * Set by setData and cleared in onDataSetChanged. getItemPosition uses it to decide whether
     * existing pages must be repositioned.
     */
    public boolean mDataChanged = false;
    public DrawVideoHolder currentHolder;
    public int sourceId;
    public DrawListener drawListener;
    public DPWidgetDrawParams drawParams;

    public DrawFeedAdapter(Context context) {
        super(context);
    }

    @Override
    public HolderPagerAdapter.Holder onCreateViewHolder(int viewType, int position) {
        HolderPagerAdapter.Holder holder;
        // View type 1 marks an ad item, as decided in getItemViewType. Everything else is built as
        // a video holder.
        if (viewType == 1) {
            holder = new DrawAdHolder(channelId, drawParams, drawListener);
        } else {
            holder = new DrawVideoHolder(tabType, drawListener, drawParams, sourceId);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        return o instanceof DrawAdItem ? 1 : 0;
    }

    public Object getItemData(int position) {
        return getItem(position);
    }

    public void setSelectPosition(int selectPosition) {
        // Only a real change stops playback. Reselecting the same page leaves the current video
        // running.
        if (this.selectPosition != selectPosition) {
            this.selectPosition = selectPosition;
            if (currentHolder != null) {
                currentHolder.stop();
                currentHolder = null;
            }
        }
    }

    public void resumeVideo() {
        if (currentHolder != null) {
            currentHolder.resume();
        }
    }

    public void pauseVideo() {
        if (currentHolder != null) {
            currentHolder.pause();
        }
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public void setCurrentHolder(DrawVideoHolder holder) {
        this.currentHolder = holder;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDrawParams(DPWidgetDrawParams params) {
        this.drawParams = params;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void setData(List<Object> data) {
        mDataChanged = true;
        super.setData(data);
        // The selection resets to -1, meaning none, and the playing holder is stopped, since
        // positions in the new list may not match the old ones.
        selectPosition = -1;
        if (currentHolder != null) {
            currentHolder.stop();
            currentHolder = null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // While a data change is pending, the base class decides each page's position. Otherwise
        // -1, which is PagerAdapter.POSITION_UNCHANGED, keeps pages where they are.
        if (mDataChanged) {
            return super.getItemPosition(object);
        } else {
            return -1;
        }
    }

    @Override
    public void onDataSetChanged(List<Object> obj) {
        // Once cleared, position queries report pages as unchanged until the next setData.
        mDataChanged = false;
        super.onDataSetChanged(obj);
    }

    /**
     * Callbacks from holders to the hosting page: page type, item exposure, clicks, selection, and
     * the start and end of drawing.
     */
    public interface DrawListener {
        int getPageType();

        void onItemExposed(View itemView, FeedItem dpItem);

        void onItemClick(View itemView, FeedItem dpItem);

        void onItemSelected(DrawItem dpItem);

        void onDrawStart();

        void onDrawEnd();
    }
}
