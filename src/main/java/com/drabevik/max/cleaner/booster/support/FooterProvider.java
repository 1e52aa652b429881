package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The footer row at the end of a feed list: its layout, how its holder is made and bound, whether
 * the list loads more when it is reached, and the listener it reports to.
 */
public interface FooterProvider<VH> {
    int getLayoutId();

    VH createViewHolder(Context context);

    void setListener(@Nullable FooterListener listener);

    void reset();

    void bindViewHolder(Context hostContext, VH viewHolder, int position);

    boolean isLoadMoreEnabled();

    void release();
}
