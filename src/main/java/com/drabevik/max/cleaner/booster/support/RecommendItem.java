/*
 * Abstract description of a recommendation entry: id, priority, time interval, display and click
 * limits, an enable flag, title, subtitle, icon resource, action text and target package.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

public abstract class RecommendItem extends ConfigBase implements AutopilotConfig2 {
    public abstract int getId();

    public abstract int getPriority();

    public abstract int getTimeInterval();

    public abstract int getDisplayCount();

    public abstract int getClickCount();

    public abstract boolean isEnabled();

    @NonNull
    public abstract String getTitle();

    @NonNull
    public abstract String getSubtitle();

    public abstract int getIconResId();

    @NonNull
    public abstract String getActionText();

    @NonNull
    public abstract String getPackageName();
}
