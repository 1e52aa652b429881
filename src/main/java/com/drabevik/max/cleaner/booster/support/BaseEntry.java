package com.drabevik.max.cleaner.booster.support;

/**
 * An entry of loadable content: the key it is found under, where it comes from and its length.
 */
public abstract class BaseEntry {
    public abstract ResourceKey getKey();

    public abstract MediaSource getSource();

    public abstract long getLength();
}
