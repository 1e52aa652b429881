package com.drabevik.max.cleaner.booster.support;

/**
 * Reads auto boost's limits from a config source: at most 3 shows a day, 3 hours apart, unless the
 * config says otherwise.
 */
public class ConfigLoader {
    public static BoostConfig load(ConfigSource source) {
        return new BoostConfig(
                source.getInt(3, "Application", "Modules", "AutoBoost", "DisplayCountLimit"),
                source.getFloat(3f, "Application", "Modules", "AutoBoost", "TimeIntervalInHour"));
    }
}
