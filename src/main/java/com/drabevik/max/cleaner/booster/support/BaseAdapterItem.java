package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A FlexAdapter row: it makes its view holder from an inflater and fills it. getLayoutId/getLayoutRes,
 * createViewHolder/onCreateViewHolder and bindViewHolder/onBindViewHolder are pairs of names for one
 * step each; a row writes one of each pair. The layout id is the view type.
 */
public abstract class BaseAdapterItem<VH extends RecyclerView.ViewHolder> implements FlexibleItem {

    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return getLayoutId();
    }

    @Override
    public int getItemViewType() {
        return getLayoutRes();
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
}
