/*
 * Abstract configuration contract that adds nullable double and boolean lookups and feature or
 * feature-variant checks for subclasses to implement.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

public abstract class ConfigProvider extends ConfigBase implements AutopilotConfig2 {
    @Nullable
    public abstract Double getDoubleConfig();

    @Nullable
    public abstract Boolean getBooleanConfig();

    public abstract boolean hasFeature(final String featureName);

    public abstract boolean hasFeatureVariant(final String featureName, final String value);
}
