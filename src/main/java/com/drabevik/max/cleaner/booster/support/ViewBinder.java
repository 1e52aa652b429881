package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One kind of row in a BinderAdapter list: its view type, how its holder is made and filled, and
 * whether it takes the full width and answers clicks. createViewHolder/onCreateViewHolder and
 * bindViewHolder/onBindViewHolder are two names for the same step; a binder writes one of each.
 */
public interface ViewBinder<VH extends RecyclerView.ViewHolder> {
    int getViewType();

    default VH createViewHolder(Context context, BinderAdapter adapter, ViewGroup parent) {
        return onCreateViewHolder(context, adapter, parent);
    }

    default VH onCreateViewHolder(Context context, BinderAdapter adapter, ViewGroup parent) {
        return createViewHolder(context, adapter, parent);
    }

    default void bindViewHolder(Context context, BinderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(context, adapter, holder, position);
    }

    default void onBindViewHolder(Context context, BinderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(context, adapter, holder, position);
    }

    void release();

    default boolean isFullSpan() {
        return true;
    }

    default boolean isEnabled() {
        return true;
    }
}
