/*
 * Binds one risky app into a list row and handles its two buttons. Uninstall is handed to the view
 * model. Ignore slides the row out, removes it from the adapter and posts the package to the view
 * model's ignore LiveData. The item remembers the last holder it was bound to, and the holder
 * points back at its current item, so the animation only plays on a row still showing this item.
 * Two items are equal when they wrap the same RiskAppInfo instance.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.riskapp.detail.RiskAppDetailViewModel;

import java.util.List;

/**
 * One row of the risky apps: the app, its risk, and uninstall and ignore buttons.
 */
public class RiskAppItem extends BaseAdapterItem<RiskAppItem.ViewHolder> {
    private final Context context;
    private final RiskAppDetailViewModel viewModel;
    private final RiskAppInfo riskApp;
    private final boolean showDivider;
    /**
     * Last holder bound. It may since have been rebound to another item, which holder.item shows.
     */
    private ViewHolder holder;

    public RiskAppItem(Context context, RiskAppDetailViewModel viewModel, RiskAppInfo riskApp, boolean showDivider) {
        this.context = context;
        this.viewModel = viewModel;
        this.riskApp = riskApp;
        this.showDivider = showDivider;
    }

    public RiskAppInfo getRiskApp() {
        return riskApp;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the RiskAppInfo instance rather than its fields, matching hashCode, which takes
        // the hash of that same object.
        return o instanceof RiskAppItem && ((RiskAppItem) o).riskApp == riskApp;
    }

    @Override
    public int hashCode() {
        return riskApp.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_risk_app;
    }

    @Override
    public ViewHolder createViewHolder(FlexAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_risk_app, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexAdapter adapter, ViewHolder holder, int position, List payloads) {
        this.holder = holder;
        holder.item = this;
        // Resets the alpha and offset that an earlier ignore animation may have left on a recycled
        // row view.
        holder.itemView.setAlpha(1f);
        holder.itemView.setTranslationX(0f);
        try {
            // An app that is no longer installed has no icon, so the row shows none instead of
            // failing to bind.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(riskApp.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(riskApp.appName);
        // A result without detail shows no risk type.
        holder.risk.setText(riskApp.riskInfo == null ? null : riskApp.riskInfo.type);
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        holder.uninstall.setOnClickListener(v -> viewModel.queueUninstall(context, riskApp));
        holder.ignore.setOnClickListener(v -> startIgnoreAnimation(0, this::removeAndIgnore));
    }

    /**
     * Slides the row out after delay ms, then runs end, if given.
     */
    public void startIgnoreAnimation(long delay, Runnable end) {
        Runnable done = end != null ? end : () -> { };
        // When the row is unbound or now shows another item, nothing is animated and end runs at
        // once, so the caller's follow-up still happens.
        if (holder == null || holder.item != this) {
            done.run();
            return;
        }
        View view = holder.itemView;
        // Example: a 1080-pixel-wide row moves 1080 px to the right while fading out over 300 ms
        // after the delay. done runs when the animation finishes.
        view.animate().translationX(view.getWidth()).alpha(0f).setStartDelay(delay).setDuration(300).withEndAction(done).start();
    }

    /**
     * Takes the row out of the list and reports its app as ignored.
     */
    private void removeAndIgnore() {
        if (holder != null && holder.adapter != null) {
            // The position is found with equals, so it matches any item wrapping the same
            // RiskAppInfo.
            holder.adapter.removeItem(holder.adapter.getCurrentItems().indexOf(this));
        }
        // Posts the package whether or not a row was removed. setValue must run on the main
        // thread, where both the click and the animation's end action run.
        viewModel.getIgnoreLiveData().setValue(riskApp.packageName);
    }

    public static class ViewHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView risk;
        final View divider;
        final View uninstall;
        final View ignore;
        RiskAppItem item;

        public ViewHolder(View view, FlexAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.risk_app_icon);
            name = view.findViewById(R.id.risk_app_name);
            risk = view.findViewById(R.id.risk_app_risk);
            divider = view.findViewById(R.id.risk_app_divider);
            uninstall = view.findViewById(R.id.risk_app_uninstall);
            ignore = view.findViewById(R.id.risk_app_ignore);
        }
    }
}
