package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * The app's list adapter: the Flexible-Adapter library's FlexibleAdapter, whose BaseAdapterItem rows
 * make their own view holders from an inflater.
 */
public class FlexAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    public FlexAdapter(@Nullable List<T> items) {
        super(items);
    }

    public FlexAdapter(@Nullable List<T> items, @Nullable Object listeners) {
        super(items, listeners);
    }

    /** Rows animate in while the list scrolls forward. */
    public void initialize() {
        setAnimationOnForwardScrolling(true);
    }

    public void setupDefaults() {
        initialize();
    }

    /** Turns the rows' scrolling animation on or off; the lists turn it off once the user touches them. */
    public void setSelectionEnabled(boolean enabled) {
        setAnimationOnForwardScrolling(enabled);
    }

    public void setInterpolator(Interpolator interpolator) {
        setAnimationInterpolator(interpolator);
    }

    public void scrollToPosition(int position) {
        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (T item : getCurrentItems()) {
            if (item instanceof BaseAdapterItem && item.getItemViewType() == viewType) {
                return ((BaseAdapterItem<?>) item).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
