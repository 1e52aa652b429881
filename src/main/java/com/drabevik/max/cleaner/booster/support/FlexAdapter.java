/*
 * All rows, sub-items included, sit in one flat list that positions index directly, so expanding
 * splices sub-items in right after their parent and collapsing takes them back out. The single
 * listeners object is tested with instanceof at each use, so one object may serve as click
 * listener, slide listener, both or neither. The RecyclerView is kept from attach to detach;
 * scrolling, the swipe and drag helper and sticky headers need it set. A view type is a layout
 * resource, and a holder is made by the first item with that layout.
 */
package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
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

    /**
     * Both methods have defaults, so a listener overrides only the form it needs. By default the
     * view form forwards to the position form, which returns false and leaves the click to the
     * adapter.
     */
    public interface OnItemClickListener {
        /** Whether the click was handled; a listener writes this or the form without the view. */
        default boolean onItemClick(View view, int position) {
            return onItemClick(position);
        }

        default boolean onItemClick(int position) {
            return false;
        }
    }

    /** Rows swiped away once setSwipeEnabled is on, and each row as it is bound. */
    public interface OnItemSlideListener {
        void onItemSlided(int position, int direction);

        void onItemBind(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * The caller's list is copied in, so adding to or removing from it later doesn't change the
     * rows.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * May implement OnItemClickListener, OnItemSlideListener, both or neither; null means no
     * callbacks.
     */
    private final Object listeners;
    /**
     * Runs removeItemWithDelay's removals on the main thread, where RecyclerView expects adapter
     * changes and notifications.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    /**
     * Highest position animated so far. -1 lets row 0 animate on its first bind, and rows at or
     * below the mark never animate again, so scrolling back up plays nothing. Nothing in this
     * class lowers it, not even a new data set.
     */
    private int lastAnimatedPosition = -1;
    private boolean animateOnScroll;
    private Interpolator interpolator;
    /**
     * -1 keeps each animator's own duration; any value from 0 up overrides them all.
     */
    private long animationDuration = -1;
    private boolean swipeEnabled;
    private boolean dragEnabled;
    private boolean stickyHeaders;
    /**
     * Made once; later swipe or drag toggles change only the flags its callback reads.
     */
    private ItemTouchHelper touchHelper;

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

    /**
     * Returns null for any position out of range, such as -1 (RecyclerView.NO_POSITION), so the
     * click, touch and sticky-header paths need no bounds checks of their own.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * A read-only view of the live list, so it follows later changes.
     */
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

    /**
     * Out-of-range positions are ignored, and only this one row goes, even if it is expanded;
     * removeItemWithDelay also takes the shown sub-items.
     */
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
        // If swipe or drag was turned on before the list existed, the touch helper is attached
        // now.
        this.recyclerView = recyclerView;
        attachTouchHelper();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that share a layout share holders, and onMove compares these types to limit
        // dragging.
        return items.get(position).getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any item with the matching layout makes the holder, so it must be able to make holders
        // that suit every item with that layout. Throws if no current item uses the type.
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                return (RecyclerView.ViewHolder) item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Goes through the payload form with an empty list, so all binding is done in one place.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The item binds first, then the slide listener sees the bound holder, then any animation
        // starts on it.
        items.get(position).bindViewHolder(this, holder, position, payloads);
        if (listeners instanceof OnItemSlideListener) {
            ((OnItemSlideListener) listeners).onItemBind(holder, position);
        }
        // Only a BaseViewHolder bound past the mark animates: after rows 0 to 5 have played,
        // binding row 3 again plays nothing, while binding row 6 plays and raises the mark to 6.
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
        // A listener returning true ends the click here; otherwise expandable rows toggle and
        // other rows do nothing.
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
        // The count includes nested sub-items that were shown, so one range notification covers
        // every row removed.
        int count = removeSubItems((ExpandableListItem) item, position);
        notifyItemRangeRemoved(position + 1, count);
    }

    /**
     * Each sub-item found at position + 1 is removed there, and the next one then moves up to that
     * same index; an expanded sub-item first has its own sub-items taken out recursively.
     * Sub-items not found there are skipped and not counted. Example: row 2 with A (expanded, a1
     * and a2) and B removes a1, a2, A and B from row 3 and returns 4.
     */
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
        // The item is looked up when the delay ends, so it is removed from wherever it has moved
        // to; if it is no longer in the list, nothing happens.
        handler.postDelayed(() -> {
            int position = items.indexOf(item);
            if (position < 0) {
                return;
            }
            // Sub-items go first while the item still sits at position; then the item itself goes.
            // Example: an item at 4 with two shown sub-items clears rows 4 to 6, count 3.
            int count = 1;
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                count += removeSubItems((ExpandableListItem) item, position);
            }
            items.remove(position);
            notifyItemRangeRemoved(position, count);
        }, delay);
    }

    public void setAnimateEnabled(boolean enabled) {
        setSelectionEnabled(enabled);
    }

    public void setItems(List<T> newItems) {
        updateDataSet(newItems);
    }

    public void updateItem(T item, Object payload) {
        // indexOf matches by equals; the payload reaches the item's bindViewHolder.
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position, payload);
        }
    }

    /** Removes the rows at these positions, given in any order. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        // Removing from the highest position down keeps the lower ones valid: given 1 and 3,
        // removing 1 first would shift the old row 3 to 2.
        Collections.sort(sorted, Collections.reverseOrder());
        for (int position : sorted) {
            removeItem(position);
        }
    }

    /** Swiping a row whose item is swipeable sideways hands it to the OnItemSlideListener. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        attachTouchHelper();
    }

    /** A long press drags a row up or down among the rows of its kind. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        attachTouchHelper();
    }

    /**
     * A header in the first row stays drawn at the top once the list scrolls past it; a tap on it
     * scrolls the list back to the real one.
     */
    public void setStickyHeaders(boolean enabled) {
        stickyHeaders = enabled;
        // The decoration is added only if the adapter is already attached; before that only the
        // flag is set. Turning it off keeps the decoration, but the flag stops its drawing.
        if (enabled && recyclerView != null) {
            StickyHeader stickyHeader = new StickyHeader();
            recyclerView.addItemDecoration(stickyHeader);
            recyclerView.addOnItemTouchListener(stickyHeader);
        }
    }

    private void attachTouchHelper() {
        // Builds the helper at most once, and only when a list is attached and swipe or drag is
        // on.
        if (touchHelper != null || recyclerView == null || !(swipeEnabled || dragEnabled)) {
            return;
        }
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                // Flags are read at each gesture; a holder with no position gets a null item and
                // cannot be swiped.
                T item = getItem(holder.getAdapterPosition());
                int swipeFlags = swipeEnabled && item != null && item.isSwipeable() ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (holder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                // Taking the item out and inserting it at the target shifts the rows between by
                // one, so moving 1 to 3 brings rows 2 and 3 up to 1 and 2.
                items.add(to, items.remove(from));
                notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // The item stays in the list; the listener decides whether to remove it.
                if (listeners instanceof OnItemSlideListener) {
                    ((OnItemSlideListener) listeners).onItemSlided(holder.getAdapterPosition(), direction);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Draws a copy of row 0 over the list's top edge and takes taps on it, using its own holder
     * that is remade only when row 0's view type changes.
     */
    private class StickyHeader extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
        private RecyclerView.ViewHolder header;
        private boolean shown;

        @Override
        @SuppressWarnings("unchecked")
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            View first = parent.getChildAt(0);
            T item = getItem(0);
            // Shown only when the top child is a row after 0, so row 0 has scrolled away, and row
            // 0's item is a header.
            shown = stickyHeaders && first != null && parent.getChildAdapterPosition(first) > 0 && item != null && item.isHeader();
            if (!shown) {
                return;
            }
            if (header == null || header.getItemViewType() != getItemViewType(0)) {
                header = onCreateViewHolder(parent, getItemViewType(0));
            }
            // Rebound on every draw so the copy shows row 0's current data, then measured to the
            // list's width at its natural height and laid out at 0,0 before drawing.
            item.bindViewHolder(FlexAdapter.this, header, 0, new ArrayList<>());
            View view = header.itemView;
            view.jumpDrawablesToCurrentState();
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
            // While the header shows, touches within its height are kept from the rows beneath;
            // the scroll to the top runs when the finger lifts.
            boolean onHeader = shown && header != null && event.getY() < header.itemView.getHeight();
            if (onHeader && event.getAction() == MotionEvent.ACTION_UP) {
                parent.smoothScrollToPosition(0);
            }
            return onHeader;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView parent, @NonNull MotionEvent event) {
            // Once a touch on the header has been intercepted, the rest of that gesture arrives
            // here instead.
            if (event.getAction() == MotionEvent.ACTION_UP && header != null && event.getY() < header.itemView.getHeight()) {
                parent.smoothScrollToPosition(0);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
