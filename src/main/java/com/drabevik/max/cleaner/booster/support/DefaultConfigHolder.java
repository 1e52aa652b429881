/*
 * Holds one shared Configuration, built with a null argument, and hands out that same instance to
 * every caller.
 */
package com.drabevik.max.cleaner.booster.support;

public final class DefaultConfigHolder {

    public static final Configuration defaultConfig = new Configuration(null);

    public static Configuration getInstance() {
        return defaultConfig;
    }
}
