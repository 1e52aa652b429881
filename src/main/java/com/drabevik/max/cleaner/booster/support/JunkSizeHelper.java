package com.drabevik.max.cleaner.booster.support;

/**
 * Junk sizes for the clean sections: binary units, and how long a section takes to count its size
 * down.
 */
public class JunkSizeHelper {

    /** 100 ms per 10 MB, from 300 ms up to 1500 ms; nothing to count takes no time. */
    public static long getAnimDuration(long size) {
        if (size <= 0) {
            return 0;
        }
        return Math.max(300L, Math.min(1500L, size / (10L * 1024 * 1024) * 100));
    }

    public static FormattedSize formatSize(long size) {
        return FormattedSize.binary(size);
    }

    /** The text a section shows; it carries the bytes the section counts down. */
    public static FormattedSize formatSizeText(long size) {
        return FormattedSize.binary(size);
    }
}
