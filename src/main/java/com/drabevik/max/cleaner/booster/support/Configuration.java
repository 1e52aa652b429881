package com.drabevik.max.cleaner.booster.support;

/** A set of settings that falls back on a parent's; the default one has none. */
public class Configuration {
    public final Configuration parent;

    public Configuration(Configuration parent) {
        this.parent = parent;
    }
}
