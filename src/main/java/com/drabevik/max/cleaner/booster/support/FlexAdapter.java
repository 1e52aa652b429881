package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's list adapter. Each BaseAdapterItem makes and binds its own view holder; items that are
 * ExpandableListItems show their sub-items below them while expanded; once initialize() has turned
 * it on, a row plays its holder's scroll animators the first time it scrolls into view. Clicks on a
 * row go to the OnItemClickListener handed in as listener.
 */
public class FlexAdapter<T extends BaseAdapterItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** Whether the click was handled. */
        boolean onItemClick(View view, int position);
    }

    private final List<T> items = new ArrayList<>();
    private final Object listeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private int lastAnimatedPosition = -1;
    private boolean animateOnScroll;
    private Interpolator interpolator;
    private long animationDuration = -1;

    public FlexAdapter(List<T> items) {
        this(items, null);
    }

    public FlexAdapter(List<T> items, Object listeners) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.listeners = listeners;
    }

    /** Rows animate in while the list scrolls forward. */
    public void initialize() {
        setSelectionEnabled(true);
    }

    public void setupDefaults() {
        initialize();
    }

    /** Turns the rows' scrolling animation on or off. */
    public void setSelectionEnabled(boolean enabled) {
        animateOnScroll = enabled;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
    }

    /** How long each row's animation runs; by default the animators' own durations. */
    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(items);
    }

    public void updateDataSet(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                return (RecyclerView.ViewHolder) item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        items.get(position).bindViewHolder(this, holder, position, payloads);
        if (animateOnScroll && position > lastAnimatedPosition && holder instanceof BaseViewHolder) {
            lastAnimatedPosition = position;
            List<Animator> animators = new ArrayList<>();
            ((BaseViewHolder) holder).scrollAnimators(animators, position, true);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            if (animationDuration >= 0) {
                set.setDuration(animationDuration);
            }
            set.start();
        }
    }

    /** A click on the row at this position; expandable rows toggle when no listener takes it. */
    public void onItemClicked(View view, int position) {
        if (listeners instanceof OnItemClickListener && ((OnItemClickListener) listeners).onItemClick(view, position)) {
            return;
        }
        if (getItem(position) instanceof ExpandableListItem) {
            if (isExpanded(position)) {
                collapse(position);
            } else {
                expand(position);
            }
        }
    }

    public boolean isExpanded(int position) {
        T item = getItem(position);
        return item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded();
    }

    @SuppressWarnings("unchecked")
    public void expand(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableListItem) || isExpanded(position)) {
            return;
        }
        ExpandableListItem expandable = (ExpandableListItem) item;
        List<T> subItems = expandable.getSubItems();
        items.addAll(position + 1, subItems);
        expandable.setExpanded(true);
        notifyItemRangeInserted(position + 1, subItems.size());
    }

    public void collapse(int position) {
        T item = getItem(position);
        if (!isExpanded(position)) {
            return;
        }
        int count = removeSubItems((ExpandableListItem) item, position);
        notifyItemRangeRemoved(position + 1, count);
    }

    private int removeSubItems(ExpandableListItem expandable, int position) {
        int count = 0;
        for (Object subItem : expandable.getSubItems()) {
            if (position + 1 < items.size() && items.get(position + 1) == subItem) {
                if (subItem instanceof ExpandableListItem && ((ExpandableListItem) subItem).isExpanded()) {
                    count += removeSubItems((ExpandableListItem) subItem, position + 1);
                }
                items.remove(position + 1);
                count++;
            }
        }
        expandable.setExpanded(false);
        return count;
    }

    /** Removes the item, with its shown sub-items, after the delay. */
    public void removeItemWithDelay(final T item, long delay, boolean permanent) {
        handler.postDelayed(() -> {
            int position = items.indexOf(item);
            if (position < 0) {
                return;
            }
            int count = 1;
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                count += removeSubItems((ExpandableListItem) item, position);
            }
            items.remove(position);
            notifyItemRangeRemoved(position, count);
        }, delay);
    }
}
