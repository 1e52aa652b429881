package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.security.SecurityUtils;
import com.bridazo.test.module.photocleaner.PhotoCleanerScanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;

/**
 * Opens the features' first screens (the Wi-Fi speed test, the security and file scans, the safe box and the photo screens; the router's own area owns the rest).
 */
public class CleanPageLauncher {
    public static void startWifiSpeed(Activity activity) {
        activity.startActivity(new Intent(activity, WifiSpeedTestActivity.class));
    }

    public static void startSecurity(Activity activity) {
        SecurityUtils.startSecurityScan(activity);
    }

    public static void startFileScan(Activity activity) {
        activity.startActivity(new Intent(activity, FileScanActivity.class));
    }

    public static void startSafeBox(Activity activity) {
        activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class));
    }

    public static void startPhotoManager(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoManagerMainActivity.class));
    }

    public static void startDuplicatePhotos(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoCleanerScanActivity.class));
    }

    public static void openPictureBin(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoRecycleBinActivity.class));
    }
}
