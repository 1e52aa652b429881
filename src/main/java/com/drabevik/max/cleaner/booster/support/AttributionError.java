package com.drabevik.max.cleaner.booster.support;

/**
 * Why the install has no attribution.
 */
public class AttributionError {
    public final String message;

    public AttributionError(String message) {
        this.message = message;
    }
}
