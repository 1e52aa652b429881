package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An item of a FlexAdapter list; items with the same layout share their view holders.
 * getLayoutId/getLayoutRes, createViewHolder/onCreateViewHolder and bindViewHolder/onBindViewHolder
 * are pairs of names for one step each; an item writes one of each pair.
 */
public abstract class BaseAdapterItem<VH extends RecyclerView.ViewHolder> implements FlexibleItem {

    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return getLayoutId();
    }

    public VH createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return onCreateViewHolder(adapter, inflater, parent);
    }

    public VH onCreateViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(adapter, inflater, parent);
    }

    public void bindViewHolder(FlexAdapter adapter, VH holder, int position, List payloads) {
        onBindViewHolder(adapter, holder, position, payloads);
    }

    public void onBindViewHolder(FlexAdapter adapter, VH holder, int position, List payloads) {
        bindViewHolder(adapter, holder, position, payloads);
    }

    @Override
    public abstract boolean equals(Object other);

    /** Whether a swipe may remove the row (FlexAdapter.setSwipeEnabled). */
    public boolean isSwipeable() {
        return false;
    }

    /** Whether the row heads the rows below it (FlexAdapter.setStickyHeaders). */
    public boolean isHeader() {
        return false;
    }
}
