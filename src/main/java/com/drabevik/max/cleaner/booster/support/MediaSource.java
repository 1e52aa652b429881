package com.drabevik.max.cleaner.booster.support;

/**
 * Where a media entry's bytes come from.
 */
public interface MediaSource {
}
