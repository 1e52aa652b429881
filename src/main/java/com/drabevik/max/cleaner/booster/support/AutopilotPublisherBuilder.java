/*
 * Declares a fluent builder for autopilot publishing: each setter and put method returns the
 * builder so calls can be chained, and apply() ends the chain without returning a value.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import net.vallara.autopilot.AutopilotPublisherData;

public interface AutopilotPublisherBuilder {

    @NonNull
    AutopilotPublisherBuilder setPublisherData(@NonNull AutopilotPublisherData data);

    @NonNull
    AutopilotPublisherBuilder setTopic(String topic);

    @NonNull
    AutopilotPublisherBuilder putString(String key, String value);

    @NonNull
    AutopilotPublisherBuilder putDouble(String key, double value);

    @NonNull
    AutopilotPublisherBuilder putBoolean(String key, boolean value);

    @NonNull
    AutopilotPublisherBuilder setLimit(int limit);

    @NonNull
    AutopilotPublisherBuilder setCacheEnabled(boolean cacheEnabled);

    void apply();
}
