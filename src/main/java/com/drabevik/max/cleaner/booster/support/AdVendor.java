package com.drabevik.max.cleaner.booster.support;

/**
 * The ad network an ad comes from.
 */
public class AdVendor {
    public final String name;

    public AdVendor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
