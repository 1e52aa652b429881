/*
 * Holds shared layout sizes for the photo manager screens, each computed through
 * DensityUtils.dpToPx once when the class is initialized, plus two source-only marker annotations
 * that declare no members.
 */
package com.bridazo.test.module.photomanager;

import com.drabevik.max.cleaner.booster.support.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageScanMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {}

    public static final int similarRowPadding = DensityUtils.dpToPx(8);
    public static final int blurryRowPadding = DensityUtils.dpToPx(10);

    /**
     * The main activity counts the row margin twice, for left and right, before dividing the
     * screen width among a row's thumbnail cells.
     */
    public static final int similarRowMargin = DensityUtils.dpToPx(8);
    public static final int blurryRowMargin = DensityUtils.dpToPx(8);

    /**
     * The grids' gap between photo cells.
     */
    public static final int cardMargin = DensityUtils.dpToPx(4);
    public static final int groupTitleTopMargin = DensityUtils.dpToPx(12);
}
