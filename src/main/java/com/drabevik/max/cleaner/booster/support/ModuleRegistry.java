package com.drabevik.max.cleaner.booster.support;

/**
 * Holds the provider of the modules that the ad library takes its own ads from.
 */
public class ModuleRegistry {
    public static StringListProvider provider;

    public static void register(StringListProvider listProvider) {
        provider = listProvider;
    }
}
