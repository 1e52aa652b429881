package com.drabevik.max.cleaner.booster.support;

import android.os.Environment;

/**
 * What this device offers the free-up-space features.
 */
public class DeviceCapability {
    /** The downloads can be cleaned where the shared Download folder can be read. */
    public static boolean supportsDownloadsClean() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canRead();
    }
}
