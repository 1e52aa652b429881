package com.bridazo.test.module.photocleaner;

import com.drabevik.max.cleaner.booster.support.DensityUtils;

public class Constants {
    /**
     * The photo cleaner grids' gap between photo cells.
     */
    public static final int cardMargin = DensityUtils.dpToPx(4);
}
