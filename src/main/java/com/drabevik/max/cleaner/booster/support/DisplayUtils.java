package com.drabevik.max.cleaner.booster.support;

/**
 * Screen measures, as DensityUtils gives them.
 */
public class DisplayUtils {
    public static int dpToPx(int dp) {
        return DensityUtils.dpToPx(dp);
    }
}
