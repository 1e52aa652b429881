/*
 * Adapter item for a single tip row in a FlexAdapter list. It inflates item_cpu_tip, and each bind
 * wires its button to log a click and ask PermissionRequester for the permission, passing the
 * activity and onGranted action held from construction.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.List;

/**
 * The CPU cooler list's tip: usage access finds more of the apps that heat the CPU. Its button asks
 * for that access and, once granted, runs the given action.
 */
public class CpuTipItem extends BaseAdapterItem<CpuTipItem.TipViewHolder> {
    public final Activity activity;
    public final Runnable onGranted;

    public CpuTipItem(Activity activity, Runnable onGranted) {
        this.activity = activity;
        this.onGranted = onGranted;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, matched by identityHashCode, so two tip items never count as the same
        // item even when they hold the same activity and action.
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_cpu_tip;
    }

    @Override
    public TipViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new TipViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, TipViewHolder holder, int position, List payloads) {
        // Set on every bind, replacing the previous listener on a reused holder; payloads are
        // ignored.
        holder.grantButton.setOnClickListener(v -> {
            AnalyticsTracker.logEvent("CPU_DetailPage_Tip_Clicked");
            PermissionRequester.getInstance().requestWithCallback(activity, onGranted);
        });
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {
        public final View grantButton;

        public TipViewHolder(View itemView) {
            super(itemView);
            grantButton = itemView.findViewById(R.id.cpu_tip_button);
        }
    }
}
