/*
 * Footer for a list that shows either a loading-more message or a no-more-data message. The choice
 * depends on showLoading at the time the footer is bound. Load-more is always reported as enabled,
 * and the listener, reset and release calls do nothing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

public class LoadMoreAdapter implements FooterProvider<RecyclerView.ViewHolder> {
    /**
     * The field is read at bind time, so changing it takes effect the next time the footer is
     * bound.
     */
    public boolean showLoading;

    public LoadMoreAdapter(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_more_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        // The layout is inflated with no parent, so the layout params on the footer's root are not
        // applied.
        return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void setListener(@Nullable FooterListener listener) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void bindViewHolder(Context hostContext, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (!(viewHolder instanceof LoadMoreViewHolder)) {
            return;
        }
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
        loadMoreViewHolder.textView.setText(showLoading ? hostContext.getString(R.string.loading_more) : hostContext.getString(R.string.no_more_data));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void release() {

    }
}
