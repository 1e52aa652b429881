package com.drabevik.max.cleaner.booster.support;

import android.graphics.Color;

/**
 * Junk sizes on the result page: the background colour that tells how much junk there is, and
 * sizes in decimal units.
 */
public class SizeUtils {
    /** The background once the junk is cleaned. */
    public static final int CLEAN_COLOR = Color.parseColor("#1E88E5");
    public static final int SOME_JUNK_COLOR = Color.parseColor("#FA7D22");
    public static final int MUCH_JUNK_COLOR = Color.parseColor("#E81933");

    /** Blue below 50 MB of junk, orange below 500 MB, red from there. */
    public static int getJunkColor(long junkBytes) {
        if (junkBytes < 50L * 1024 * 1024) {
            return CLEAN_COLOR;
        }
        return junkBytes < 500L * 1024 * 1024 ? SOME_JUNK_COLOR : MUCH_JUNK_COLOR;
    }

    public static FormattedSize formatSize(long bytes) {
        return FormattedSize.decimal(bytes);
    }

    /** After a clean, the junk left is what was found and not selected. */
    public static void markJunkCleaned() {
        JunkSortingCenter center = JunkSortingCenter.getInstance();
        JunkCleanManager.setLastJunkSize(center.getTotalSize() - center.getSelectedJunkSize());
    }
}
