/*
 * Builds a ThumbnailAdapter over the copy of the screenshot list and points its category at
 * PhotoCleanManager's shared category state, so its checks match the grid's.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * The strip of screenshots under a full-screen screenshot, checked by the screenshot category.
 */
public class ScreenshotsHorizontalAdapter extends ThumbnailAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ScreenshotsHorizontalAdapter(Context context) {
        super(context, PhotoCleanManager.getInstance().getScreenshotImagesCopy());
        category = PhotoCleanManager.getInstance().getCategoryState();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The method reference is bound at once, so a null listener throws here rather than on a
        // later click.
        setThumbnailListener(listener::onItemClick);
    }

    public void setSelectedPosition(int position) {
        selectPosition(position);
    }
}
