package com.drabevik.max.cleaner.booster.support;

/**
 * A/B topic values ("topic-…", key, default), which the autopilot framework serves. This smallest
 * version answers each value's default, as the framework does for a topic it does not hold.
 */
public class FeatureFlagReader {

    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        return defaultValue;
    }

    public static double getNumber(String topic, String key, Number defaultValue) {
        return defaultValue.doubleValue();
    }
}
