/*
 * Owns the AppSelectableItem rows and draws them all into one group row that reuses AppGroupItem's
 * view holder. Each item calls onItemCheckedChanged after a change of tick, and the model scans
 * the list to tell its listener whether the selection is now empty.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The CPU cooler list's app row: every coolable app with its tick. After each change of tick the
 * listener hears whether no app is ticked any more.
 */
public class AppSelectionModel extends BaseAdapterItem<AppGroupItem.GroupViewHolder> {
    public interface Listener {
        void onSelectionChanged(boolean nothingSelected);
    }

    public final Listener listener;
    /**
     * addItem does not link the item back to this model, so setSelectionModel must also be called
     * on each item for its ticks to reach the listener.
     */
    public final List<AppSelectableItem> items = new ArrayList<>();

    public AppSelectionModel(Listener listener) {
        this.listener = listener;
    }

    public void addItem(AppSelectableItem item) {
        items.add(item);
    }

    public List<AppSelectableItem> getItems() {
        return items;
    }

    /**
     * Stops at the first ticked item. For example, with three items and only the second ticked, it
     * reports false after two checks. With none ticked, or an empty list, it reports true.
     */
    public void onItemCheckedChanged() {
        for (AppSelectableItem item : items) {
            if (item.isChecked()) {
                listener.onSelectionChanged(false);
                return;
            }
        }
        listener.onSelectionChanged(true);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so two models holding equal lists are never equal.
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_power_boost_group;
    }

    @Override
    public AppGroupItem.GroupViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppGroupItem.GroupViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, AppGroupItem.GroupViewHolder holder, int position, List payloads) {
        // Clears the old rows first, so binding again does not add the apps twice.
        holder.appList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (AppSelectableItem item : items) {
            holder.appList.addView(item.createView(inflater, holder.appList));
        }
    }
}
