/*
 * Opens ShortVideoCleanActivity from the given activity through CleanPageLauncher.start, which
 * takes the page class.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

import com.bridazo.test.module.specificclean.shortvideo.ShortVideoCleanActivity;

/**
 * The short video clean's entry.
 */
public class ShortVideoCleanUtils {
    public static void startShortVideoClean(Activity activity) {
        CleanPageLauncher.start(activity, ShortVideoCleanActivity.class);
    }
}
