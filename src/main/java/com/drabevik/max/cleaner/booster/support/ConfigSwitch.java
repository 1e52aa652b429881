/*
 * Frequency rule that lets a topic show at most once per day, unless debug forcing or an unlimited
 * setting applies.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigSwitch extends FrequencyChecker
{
    public ConfigSwitch(final Context context, @NonNull final RecommendItem recommendItem, @Nullable final KeyValueEntry keyValueEntry, @NonNull final ResourceDescriptor resourceDescriptor) {
        super(context, recommendItem, keyValueEntry, resourceDescriptor);
    }

    /**
     * Checks run in order: debug force (only when b is true), then unlimited, then the last show
     * time. A time of zero or less means never shown, so it passes; otherwise daysBetween must
     * report at least one day.
     */
    @Override
    public boolean shouldShow(final boolean b) {
        if (b && DebugTopics.isForced(this.getTopicId())) {
            return true;
        }
        if (this.isUnlimited()) {
            return true;
        }
        final long lastTime = this.getLastShowTime();
        return lastTime <= 0L || TimeUtils.daysBetween(lastTime, System.currentTimeMillis()) > 0L;
    }

}
