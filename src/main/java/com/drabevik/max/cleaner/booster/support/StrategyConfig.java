package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Sampling from the remote config: the user sample ratio and per-event ratios, each in [0, 1].
 */
public final class StrategyConfig {
    @Nullable
    public final JsonObject eventSampleRatio;
    @Nullable
    public final Double sampleRatio;

    public StrategyConfig(@Nullable JsonObject eventSampleRatio, @Nullable Double sampleRatio) {
        this.eventSampleRatio = eventSampleRatio;
        this.sampleRatio = sampleRatio;
    }
}
