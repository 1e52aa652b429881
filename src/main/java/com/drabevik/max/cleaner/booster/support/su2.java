package com.drabevik.max.cleaner.booster.support;

import android.content.res.Resources;

/**
 * Density-independent pixels to pixels, as the game boost guide places its views: oo for whole dp,
 * o0 for fractions.
 */
public class su2 {
    public static int oo(int dp) {
        return Math.round(o0(dp));
    }

    public static float o0(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
