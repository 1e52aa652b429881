package com.drabevik.max.cleaner.booster.support;

/**
 * Holds the provider of the install's channel values that ad requests carry.
 */
public class ChannelRegistry {
    public static StringListProvider provider;

    public static void register(StringListProvider listProvider) {
        provider = listProvider;
    }
}
