package com.drabevik.max.cleaner.booster.support;

import android.view.View;
import android.widget.TextView;

/**
 * The red point of a home function item: it shows while the item's module needs attention (see
 * MoreToolsViewModel) and goes once the item is clicked, for the rest of the day.
 */
public class HomeFunctionCard {
    public final String module;
    public final int priority;
    public TextView redPointView;
    public boolean redPointShowing;

    public HomeFunctionCard(String module, int priority) {
        this.module = module;
        this.priority = priority;
    }

    public String getName() {
        return module;
    }

    /** Lower values are checked first. */
    public int getPriority() {
        return priority;
    }

    public boolean isRedPointShowing() {
        return redPointShowing;
    }

    public void setRedPointView(TextView redPointView) {
        this.redPointView = redPointView;
        refreshRedPointView();
    }

    public void updateRedPointState() {
        redPointShowing = MoreToolsViewModel.needsAttention(module);
    }

    public void refreshRedPointView() {
        if (redPointView != null) {
            redPointView.setVisibility(redPointShowing ? View.VISIBLE : View.GONE);
        }
    }

    public void onClicked() {
        MoreToolsViewModel.onModuleOpened(module);
        redPointShowing = false;
        refreshRedPointView();
    }
}
