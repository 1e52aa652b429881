/*
 * Decides whether a recommendation may be shown, based on a per-item interval in seconds since the
 * last show.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DailyFrequencyChecker extends FrequencyChecker {
    public DailyFrequencyChecker(Context context, @NonNull RecommendItem recommendItem, @Nullable KeyValueEntry keyValueEntry, @NonNull ResourceDescriptor
            resourceDescriptor) {
        super(context, recommendItem, keyValueEntry, resourceDescriptor);
    }

    @Override
    public boolean shouldShow(boolean ignoreFrequency) {
        if (ignoreFrequency) {
            return true;
        }
        if (isUnlimited()) {
            return true;
        }

        // Allowed again once the configured interval (in seconds) has passed since the last show.
        long lastShow = getLastShowTime();
        // A last time of zero or less counts as never shown. With a getIconResId value of 86400,
        // more than 86,400,000 ms must have passed.
        return lastShow <= 0 || System.currentTimeMillis() - lastShow > this.recommendItem.getIconResId() * 1000L;
    }
}
