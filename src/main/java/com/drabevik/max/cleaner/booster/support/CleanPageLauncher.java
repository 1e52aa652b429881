/*
 * Turns a feature request into the start of that feature's first screen. Most methods start one
 * fixed activity through start. The security scan, smart manager and WeChat clean are handed to
 * their own helpers, and WeChat also picks between its guide and the clean. Several names are
 * aliases that lead to the same screen. The launcher keeps no state; every call depends only on
 * the activity passed in and, for WeChat, the guide flag.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.bridazo.test.module.about.FeedbackActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.bridazo.test.module.dailynews.DailyNewsActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.bridazo.test.module.memoryboost.shakeboost.ShakeBoostGuideActivity;
import com.bridazo.test.module.photocleaner.PhotoCleanerScanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingActivity;
import com.bridazo.test.module.security.SecurityUtils;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.specificclean.wxclean.data.WeChatCleanUtils;
import com.bridazo.test.module.specificclean.wxclean.recommendrule.WeChatAnimatedGuideActivity;
import com.bridazo.test.module.whostealdata.recommendrule.ExternalDataThievesAlertActivity;
import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;

/**
 * Opens the features' first screens from the main page's tabs, the jumps and the other pages.
 */
public class CleanPageLauncher {

    /**
     * Starts an explicit intent with no flags or extras, from the calling activity's task.
     */
    public static void start(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** The home page's clean button: the junk scan. */
    public static void launch(Activity activity) {
        // Currently the same screen as startJunk.
        startJunk(activity);
    }

    public static void startJunk(Activity activity) {
        start(activity, JunkScanResultActivity.class);
    }

    /** The guide until it has been clicked through, then the WeChat clean itself. */
    public static void startWeChatClean(Activity activity) {
        // Whether the guide was clicked through is decided by WeChatCleanUtils on each call.
        if (WeChatCleanUtils.isGuideClicked()) {
            // The clean screen is chosen and started by WeChatCleanUtils, not by start.
            WeChatCleanUtils.startClean(activity);
        } else {
            start(activity, WeChatAnimatedGuideActivity.class);
        }
    }

    public static void startCleanDownload(Activity activity) {
        start(activity, DownloadsCleanActivity.class);
    }

    public static void startAppManager(Activity activity) {
        start(activity, AppManagerActivity.class);
    }

    /**
     * An alias of startAppManager.
     */
    public static void openAppManager(Activity activity) {
        startAppManager(activity);
    }

    /**
     * Opens the normal boost screen. Power boost has its own scan screen and is reached through
     * startPowerBoost.
     */
    public static void startBoost(Activity activity) {
        start(activity, NormalBoostActivity.class);
    }

    /**
     * An alias of startBoost.
     */
    public static void startMemory(Activity activity) {
        startBoost(activity);
    }

    public static void startPowerBoost(Activity activity) {
        start(activity, PowerBoostScanActivity.class);
    }

    public static void startCpuCooler(Activity activity) {
        start(activity, CpuScanActivity.class);
    }

    /**
     * An alias of startCpuCooler.
     */
    public static void startCpu(Activity activity) {
        startCpuCooler(activity);
    }

    /**
     * An alias of startCpuCooler.
     */
    public static void openCooler(Activity activity) {
        startCpuCooler(activity);
    }

    public static void startBatteryBoost(Activity activity) {
        start(activity, BatterySaverScanActivity.class);
    }

    /**
     * An alias of startBatteryBoost.
     */
    public static void startBatterySave(Activity activity) {
        startBatteryBoost(activity);
    }

    /**
     * An alias of startBatteryBoost.
     */
    public static void openBattery(Activity activity) {
        startBatteryBoost(activity);
    }

    public static void startShakeBoost(Activity activity) {
        start(activity, ShakeBoostGuideActivity.class);
    }

    public static void startWifiSpeed(Activity activity) {
        start(activity, WifiSpeedTestActivity.class);
    }

    public static void startPhotoManager(Activity activity) {
        start(activity, PhotoManagerMainActivity.class);
    }

    /**
     * Opens the photo cleaner's scan, which is a different screen from the photo manager.
     */
    public static void startDuplicatePhotos(Activity activity) {
        start(activity, PhotoCleanerScanActivity.class);
    }

    /**
     * Opens the photo recycle bin.
     */
    public static void openPictureBin(Activity activity) {
        start(activity, PhotoRecycleBinActivity.class);
    }

    public static void startBigFiles(Activity activity) {
        start(activity, BigFilesHomeActivity.class);
    }

    public static void startFileScan(Activity activity) {
        start(activity, FileScanActivity.class);
    }

    public static void startSecurity(Activity activity) {
        // The scan is started by SecurityUtils, not by start, so any screen it opens is decided
        // there.
        SecurityUtils.startSecurityScan(activity);
    }

    public static void startAppLock(Activity activity) {
        start(activity, AppLockHomeActivity.class);
    }

    public static void startSafeBox(Activity activity) {
        start(activity, SafeBoxHomeActivity.class);
    }

    public static void startSmartManager(Activity activity) {
        // ToolLauncher decides which screen opens.
        ToolLauncher.startSmartManager(activity);
    }

    public static void startDataThieves(Activity activity) {
        // Opens the alert screen of the data-thieves feature.
        start(activity, ExternalDataThievesAlertActivity.class);
    }

    public static void startDailyNews(Activity activity) {
        start(activity, DailyNewsActivity.class);
    }

    public static void startClipboardManager(Activity activity) {
        start(activity, ClipboardManagerActivity.class);
    }

    public static void startPrivateMessage(Activity activity) {
        start(activity, PrivateMessageActivity.class);
    }

    public static void startMaxBrowsing(Activity activity) {
        // Opens the safe browsing screen.
        start(activity, SafeBrowsingActivity.class);
    }

    public static void openPermissionCenter(Activity activity) {
        // Opens the authority center, which is where permissions are shown.
        start(activity, AuthorityCenterActivity.class);
    }

    public static void openFeedback(Activity activity) {
        start(activity, FeedbackActivity.class);
    }

    public static void openSettings(Activity activity) {
        start(activity, SettingActivity.class);
    }

    /**
     * The jump came from the app's notification with this id (803xxx): the notification is taken
     * down as its feature opens.
     */
    public static void setEntranceModule(Activity activity, int notificationId) {
        // Only cancels the notification. Nothing is stored about the module, and an id with
        // nothing posted leaves no effect.
        NotificationManagerCompat.from(activity).cancel(notificationId);
    }
}
