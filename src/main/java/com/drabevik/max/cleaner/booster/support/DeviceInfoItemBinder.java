/*
 * Supplies a disabled, non-clickable RecyclerView row. Its view type and holder come from
 * DeviceInfoViewHolder, and binding fills in fixed text whatever the position.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceInfoItemBinder implements ViewBinder<DeviceInfoViewHolder> {
    @Override
    public int getViewType() {
        return DeviceInfoViewHolder.getViewType();
    }

    @Override
    public DeviceInfoViewHolder onCreateViewHolder(Context context, BinderAdapter adapter, ViewGroup parent) {
        return new DeviceInfoViewHolder(
                DeviceInfoViewHolder.createItemView(context));
    }

    /**
     * No resources are held, so release has nothing to free.
     */
    @Override
    public void release() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(Context context, BinderAdapter adapter,
                    RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are left untouched rather than failing the cast below.
        if (!(holder instanceof DeviceInfoViewHolder)) {
            return;
        }

        DeviceInfoViewHolder deviceInfoViewHolder = (DeviceInfoViewHolder) holder;
        // The same fixed title and an empty summary are written for every position.
        deviceInfoViewHolder.titleView.setText("deviceId=" + ", mac=");
        deviceInfoViewHolder.summaryView.setText("");
        deviceInfoViewHolder.rootView.setClickable(false);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
