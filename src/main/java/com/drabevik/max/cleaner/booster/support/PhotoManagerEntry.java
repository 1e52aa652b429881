/*
 * Starts PhotoManagerMainActivity from the caller's activity through one shared instance.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;

/**
 * Opens the photo manager.
 */
public class PhotoManagerEntry {
    public static final PhotoManagerEntry INSTANCE = new PhotoManagerEntry();

    public static PhotoManagerEntry getInstance() {
        return INSTANCE;
    }

    /**
     * The intent carries no flags, so the screen opens in the calling activity's task.
     */
    public void open(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoManagerMainActivity.class));
    }
}
