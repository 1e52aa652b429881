/*
 * Holds the found apps in one list row and, on every bind, inflates a view for each of them into
 * the row's LinearLayout. onItemCheckedChanged refreshes the count and button only when the
 * hosting activity is PowerBoostDetailsActivity.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The power boost list's one row: every found app, each with its tick. A change of tick refreshes the
 * details screen's count and button.
 */
public class AppGroupItem extends BaseAdapterItem<AppGroupItem.GroupViewHolder> {
    public final Activity activity;
    public final List<AppItem> appItems = new ArrayList<>();

    public AppGroupItem(Activity activity) {
        this.activity = activity;
    }

    public void addItem(AppItem item) {
        appItems.add(item);
    }

    public List<AppItem> getAppItems() {
        return appItems;
    }

    public void onItemCheckedChanged() {
        // Any other host activity gets no UI refresh on a tick change.
        if (activity instanceof PowerBoostDetailsActivity) {
            ((PowerBoostDetailsActivity) activity).updateBoostUi();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two group items with the same apps still count as different.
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
    public GroupViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, GroupViewHolder holder, int position, List payloads) {
        // Clearing first stops a rebound holder from stacking a second set of app views; every
        // bind inflates each app's view anew.
        holder.appList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (AppItem item : appItems) {
            holder.appList.addView(item.createView(inflater, holder.appList));
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container for the app views; the layout must provide an app_list LinearLayout.
         */
        public final LinearLayout appList;

        public GroupViewHolder(View itemView) {
            super(itemView);
            appList = itemView.findViewById(R.id.app_list);
        }
    }
}
