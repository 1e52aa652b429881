/*
 * Supplies one full-width list row that opens the auto-boost settings screen when tapped, reusing
 * the layout and view holder of DeviceInfoViewHolder.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.autoboost.setting.AutoBoostSettingActivity;

public class AutoBoostEntryAdapter implements ViewBinder<DeviceInfoViewHolder> {
    @Override public int getViewType() {
        return DeviceInfoViewHolder.getLayoutId();
    }

    @Override public void bindViewHolder(Context context, BinderAdapter adapter, RecyclerView.ViewHolder holder,
            int position) {
        // Holders of any other class are left as they are.
        if (!(holder instanceof DeviceInfoViewHolder)) {
            return;
        }
        DeviceInfoViewHolder hodler = (DeviceInfoViewHolder) holder;
        hodler.titleView.setText(context.getResources().getString(R.string.setting_auto_boost));
        // The summary is cleared so that text left over from a recycled row does not show.
        hodler.summaryView.setText("");
        hodler.clickView.setOnClickListener(v -> {
            // The context passed in at bind time is the one that starts the settings activity.
            context.startActivity(new Intent(context, AutoBoostSettingActivity.class));
        });
    }

    @Override public DeviceInfoViewHolder createViewHolder(Context context, BinderAdapter adapter, ViewGroup parent) {
        return new DeviceInfoViewHolder(DeviceInfoViewHolder.createView(context));
    }

    @Override public void release() {

    }

    @Override public boolean isFullSpan() {
        return true;
    }
}
