package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's list adapter over BaseAdapterItem rows, each making and filling its own view holder.
 * While its animation is on, a row fades and slides in when it is bound; the lists turn it off once
 * the user touches them.
 */
public class FlexAdapter<T extends BaseAdapterItem<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<T> items = new ArrayList<>();
    public final Object listeners;
    public RecyclerView recyclerView;
    public boolean animationEnabled;
    public long animationDuration = 300L;
    public Interpolator interpolator = new DecelerateInterpolator();

    public FlexAdapter(@Nullable List<T> items) {
        this(items, null);
    }

    public FlexAdapter(@Nullable List<T> items, @Nullable Object listeners) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.listeners = listeners;
    }

    /** Turns the rows' entry animation on. */
    public void initialize() {
        animationEnabled = true;
    }

    public void setupDefaults() {
        initialize();
    }

    public void setSelectionEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
    }

    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    public void updateDataSet(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getItemViewType() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No row of view type " + viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseAdapterItem) items.get(position)).bindViewHolder(this, holder, position, Collections.emptyList());
        if (animationEnabled) {
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().density * 24);
            holder.itemView.animate().alpha(1f).translationY(0f).setDuration(animationDuration)
                    .setInterpolator(interpolator).start();
        }
    }
}
