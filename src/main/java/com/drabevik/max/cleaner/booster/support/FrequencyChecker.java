package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Decides whether a topic may show again, from the record of when it last showed.
 */
public abstract class FrequencyChecker {
    public final Context context;
    public final RecommendItem recommendItem;
    @Nullable
    public final KeyValueEntry record;
    public final ResourceDescriptor descriptor;

    public FrequencyChecker(Context context, @NonNull RecommendItem recommendItem, @Nullable KeyValueEntry record, @NonNull ResourceDescriptor descriptor) {
        this.context = context;
        this.recommendItem = recommendItem;
        this.record = record;
        this.descriptor = descriptor;
    }

    public abstract boolean shouldShow(boolean ignoreFrequency);

    public String getTopicId() {
        return descriptor.getTopicId();
    }

    /**
     * A one-time topic may show every time.
     */
    public boolean isUnlimited() {
        return descriptor.getTopicType() == TopicType.ONE_TIME;
    }

    /**
     * 0 when the topic never showed.
     */
    public long getLastShowTime() {
        return record == null ? 0 : record.getTimestamp();
    }
}
