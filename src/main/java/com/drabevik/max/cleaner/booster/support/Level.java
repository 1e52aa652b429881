package com.drabevik.max.cleaner.booster.support;

/** Levels from worst to best; score adjustments depend on this order. */
public enum Level {
    MODERATE,
    GOOD
}
