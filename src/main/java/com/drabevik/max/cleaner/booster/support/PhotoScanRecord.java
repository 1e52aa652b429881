package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * When the user last opened a photo scan (the photo manager or the photo cleaner).
 */
public class PhotoScanRecord {
    public static void recordViewTime(long time) {
        PreferenceStore.getInstance(HSApplication.getContext(), "photo_scan").putLong("last_view_time", time);
    }

}
