package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.bridazo.test.module.memoryboost.shakeboost.ShakeBoostGuideActivity;
import com.bridazo.test.module.photocleaner.PhotoCleanerScanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.security.SecurityUtils;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;

/**
 * Opens the features' first screens (the boost ones, the Wi-Fi speed test, the security and file scans,
 * the safe box and the photo screens; the router's own area owns the rest).
 */
public class CleanPageLauncher {
    public static void startBoost(Activity activity) {
        activity.startActivity(new Intent(activity, NormalBoostActivity.class));
    }

    public static void startMemory(Activity activity) {
        startBoost(activity);
    }

    public static void startPowerBoost(Activity activity) {
        activity.startActivity(new Intent(activity, PowerBoostScanActivity.class));
    }

    public static void startCpuCooler(Activity activity) {
        activity.startActivity(new Intent(activity, CpuScanActivity.class));
    }

    public static void startCpu(Activity activity) {
        startCpuCooler(activity);
    }

    public static void openCooler(Activity activity) {
        startCpuCooler(activity);
    }

    public static void startBatteryBoost(Activity activity) {
        activity.startActivity(new Intent(activity, BatterySaverScanActivity.class));
    }

    public static void startBatterySave(Activity activity) {
        startBatteryBoost(activity);
    }

    public static void startShakeBoost(Activity activity) {
        activity.startActivity(new Intent(activity, ShakeBoostGuideActivity.class));
    }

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
