package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * A FlexAdapter row: the library's AbstractFlexibleItem, which makes its holder from an inflater.
 * getLayoutId/getLayoutRes, createViewHolder/onCreateViewHolder and bindViewHolder/onBindViewHolder
 * are pairs of names for one step each; a row writes one of each pair.
 */
public abstract class BaseAdapterItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    public int getLayoutId() {
        return getLayoutRes();
    }

    @Override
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

    /** FlexAdapter makes these rows' holders through the inflater form above. */
    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        throw new IllegalStateException("BaseAdapterItem rows are made by FlexAdapter");
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads) {
        bindViewHolder((FlexAdapter) adapter, holder, position, (List) payloads);
    }
}
