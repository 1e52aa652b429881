/*
 * Decides whether to show a permission prompt at the splash screen, builds the ordered list of
 * permissions to request, runs requests through RemoteBatchRunner, and logs analytics for each
 * outcome. The static permissionCallback holds the callback for the request now running; each
 * request method replaces it, and the two batch methods clear it through
 * setPermissionCallback(null) once onCount fires. cachedPermissions keeps the list built on first
 * use from PermissionRuleManager rules and RemoteConfig switches. Splash counters and timestamps
 * persist in the PREFS preference file. Keep-alive status combines AppOpsUtils modes with
 * PermissionStateStore flags, and setPermissionEnabled writes those flags after a grant.
 */
package com.drabevik.max.cleaner.booster.support;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.utils.AppOpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * utilities for app permission acquire from user
 */
public class PermissionAcquireUtils {

    /**
     * Public and not final; getTag returns whatever value it holds at the time of the call.
     */
    public static String TAG = "PermissionAcquireUtils";

    /**
     * Name of the PreferenceStore file that holds every key declared below.
     */
    private static final String PREFS = "optimizer_permission_acquire_util";

    /**
     * Only read as the fallback for the count key: while no count has been stored, a true value
     * here counts as one splash show.
     */
    private static final String PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH = "PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH";
    /**
     * Epoch millis of the last splash show; the default 0 makes the interval check in
     * shouldShowAccSplash pass until a show is recorded.
     */
    private static final String PREF_KEY_ACQUIRE_PERMISSION_LAST_SHOWED_IN_SPLASH_TIME = "PREF_KEY_ACQUIRE_PERMISSION_LAST_SHOWED_IN_SPLASH_TIME";
    /**
     * Epoch millis of the last daily status report; reportEnabledUserStatus returns early while
     * this falls on the current day.
     */
    private static final String PREF_KEY_ACQUIRE_PERMISSION_LAST_RECORD_KEEP_ALIVE_EVENTS = "PREF_KEY_ACQUIRE_PERMISSION_LAST_RECORD_KEEP_ALIVE_EVENTS";
    private static final String PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH_COUNT = "PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH_COUNT";

    /**
     * Set once the all-keep-alive-permissions event has been logged, so reportPermissionEvent logs
     * it at most once while the preference persists.
     */
    private static final String PREF_KEY_ACQUIRE_PERMISSION_HAS_RECODE_SUCCESS_EVENT = "PREF_KEY_ACQUIRE_PERMISSION_HAS_RECODE_SUCCESS_EVENT";

    /**
     * Replaced by every request method, so only the most recent request's callback is held here.
     */
    public static ActionCallback.EmptyActionCallback permissionCallback;

    /**
     * Filled lazily by getPermissionsToAcquire; nothing in this class resets it, so RemoteConfig
     * changes after the first build do not alter it.
     */
    public static ArrayList<String> cachedPermissions;

    /**
     * Case-insensitive comparison against Build.BRAND.
     */
    public static boolean isOppo() {
        return Build.BRAND.equalsIgnoreCase("oppo");
    }

    /**
     * Both the battery-optimization exemption and auto-start must pass. For each one, MODE_ALLOWED
     * from AppOpsUtils passes and MODE_IGNORED fails. Any other mode falls back to a stored
     * PermissionStateStore flag, because the mode alone cannot settle the answer.
     */
    public static boolean hasKeepAlivePermissions() {
        boolean batteryPass;
        boolean autoStartPass;
        int batteryState = AppOpsUtils.getPermissionState("IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        if (batteryState == AppOpsManager.MODE_ALLOWED) {
            batteryPass = true;
        } else if (batteryState == AppOpsManager.MODE_IGNORED) {
            batteryPass = false;
        } else {
            // This call builds cachedPermissions if it has not been built yet. When the exemption
            // is not in the acquire list, it will never be requested, so the check counts as
            // passing instead of blocking keep-alive status forever.
            ArrayList<String> psm = getPermissionsToAcquire();
            if (psm.contains("IgnoreBatteryOptimization")) {
                batteryPass = PermissionStateStore.isRunOnBackgroundGranted();
            } else {
                batteryPass = true;
            }

        }

        // Auto start
        int autoState = AppOpsUtils.getPermissionState("AUTO_START");
        if (autoState == AppOpsManager.MODE_ALLOWED) {
            autoStartPass = true;
        } else if (autoState == AppOpsManager.MODE_IGNORED) {
            autoStartPass = false;
        } else {
            // Unlike the battery check, auto-start falls back to the stored flag even when
            // AutoStart is not in the acquire list.
            autoStartPass = PermissionStateStore.isAutoStartGranted();
        }
        return batteryPass && autoStartPass;
    }

    /**
     * Only the three brand groups below can see the splash. The checks run in this order:
     * show-count cap, keep-alive already held, nothing to request, three remote switches for users
     * who are not old users, then the minimum interval since the last show.
     */
    public static boolean shouldShowAccSplash() {
        if (PermissionAcquireUtils.isHuaweiOrHonor() || PermissionAcquireUtils.isXiaomiOrRedmi() || PermissionAcquireUtils.isOppo()) {
            // With the default limit of 1, a single recorded show (count 1 ≥ 1) hides the splash
            // from then on.
            if (PermissionAcquireUtils.getSplashShowCount() >= RemoteConfig.getInt(1, "Application", "Modules", "Acquire", "AccSplash", "DisplayCountLimit")) {
                return false;
            }
            if (PermissionAcquireUtils.hasKeepAlivePermissions())
                return false;
            if (PermissionAcquireUtils.getPermissionsToAcquire().isEmpty())
                return false;

            // Old users skip these switches. The first two default to false, so a missing config
            // hides the splash, while the per-channel switch defaults to true.
            if (!IapManager.isOldUser()) {
                if (!RemoteConfig.getBoolean(false, "Application", "Modules", "Acquire", "Enable")) {
                    return false;
                }
                if (!RemoteConfig.getBoolean(false, "Application", "Modules", "Acquire", "AccSplash", "Enable")) {
                    return false;
                }
                if (!RemoteConfig.getBoolean(true, "Application", "ChannelInfo", "Store", AdConfigValues.getChannelInfo(HSApplication.o0()), "Acquire", "Enable")) {
                    return false;
                }
            }
            // With the default 24 hours the threshold is 24 × 3600 × 1000 = 86,400,000 ms. A
            // last-show time of 0 (never shown) always passes.
            return System.currentTimeMillis() - PermissionAcquireUtils.getLastShowedInSplashTime()
                    >= RemoteConfig.getInt(24, "Application", "Modules", "Acquire", "AccSplash", "TimeIntervalInHour") * 3600 * 1000L;
        } else {
            return false;
        }
    }

    public static boolean isXiaomiOrRedmi() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi");
    }

    /**
     * Read only to give getSplashShowCount its default.
     */
    public static boolean isShowedInSplash() {
        return PreferenceStore.get(HSApplication.o0(), PREFS).getBoolean(PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH, false);
    }

    public static long getLastShowedInSplashTime() {
        return PreferenceStore.get(HSApplication.o0(), PREFS).getLong(PREF_KEY_ACQUIRE_PERMISSION_LAST_SHOWED_IN_SPLASH_TIME, 0L);
    }

    public static long getLastKeepAliveEventTime() {
        return PreferenceStore.get(HSApplication.o0(), PREFS).getLong(PREF_KEY_ACQUIRE_PERMISSION_LAST_RECORD_KEEP_ALIVE_EVENTS, 0L);
    }

    /**
     * Example: no count stored and the showed flag true gives 1; neither stored gives 0.
     */
    public static int getSplashShowCount() {
        return PreferenceStore.get(HSApplication.o0(), PREFS).getInt(PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH_COUNT, isShowedInSplash() ? 1 : 0);
    }

    /**
     * Increments from getSplashShowCount. With no count stored and the showed flag true, the first
     * call stores 2.
     */
    public static void increaseSplashShowCount() {
        int count = getSplashShowCount();
        PreferenceStore.get(HSApplication.o0(), PREFS).putInt(PREF_KEY_ACQUIRE_PERMISSION_SHOWED_IN_SPLASH_COUNT, count + 1);
    }

    /**
     * Read back by getLastKeepAliveEventTime to limit reportEnabledUserStatus to one run per day.
     */
    public static void recordKeepAliveEventTime() {
        PreferenceStore.get(HSApplication.o0(), PREFS).putLong(PREF_KEY_ACQUIRE_PERMISSION_LAST_RECORD_KEEP_ALIVE_EVENTS, System.currentTimeMillis());
    }

    /**
     * Callers must record this when the splash is shown, or the interval check in
     * shouldShowAccSplash keeps passing.
     */
    public static void recordSplashShowTime() {
        PreferenceStore.get(HSApplication.o0(), PREFS).putLong(PREF_KEY_ACQUIRE_PERMISSION_LAST_SHOWED_IN_SPLASH_TIME, System.currentTimeMillis());
    }

    /**
     * The same runnable is used for both outcomes, so it runs once the overlay request finishes,
     * whether the permission was granted or not.
     */
    public static void requestDrawOverlayAndRun(@NonNull final Runnable runnable, String placement) {
        requestDrawOverlay(runnable, runnable, placement);
    }

    /**
     * Runs a one-item batch for DrawOverlay. onProgress stamps the start time, onStateChanged
     * reports the outcome, and onCount clears the shared callback and posts the granted or denied
     * runnable to the main thread depending on whether its first argument is positive.
     */
    public static void requestDrawOverlay(@NonNull final Runnable grantedRunnable, final Runnable deniedRunnable, String placement) {
        final List<String> names = Arrays.asList("DrawOverlay");

        // A one-element array lets the anonymous callback write the start time, since captured
        // locals must be effectively final.
        final long[] requestTime = new long[1];
        permissionCallback = new ActionCallback.EmptyActionCallback() {
            @Override
            public void onCount(int i, int i1) {
                // Cleared before the runnable is posted, so code started by the runnable can
                // install a new callback without it being wiped here.
                PermissionAcquireUtils.setPermissionCallback(null);
                if (i > 0) {
                    // Posting through a main-looper Handler runs the runnables on the UI thread,
                    // whatever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(grantedRunnable);
                } else {
                    new Handler(Looper.getMainLooper()).post(deniedRunnable);
                }
            }

            @Override
            public void onProgress(int i) {
                // Start time that onStateChanged subtracts from to get the grant duration.
                requestTime[0] = System.currentTimeMillis();
            }

            @Override
            public void onDone() {
                super.onDone();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onStateChanged(int i, boolean state, String data) {
                if (state) {
                    // setPermissionEnabled has no case for DrawOverlay, so for this batch only the
                    // two reports take effect.
                    setPermissionEnabled(names.get(i));
                    // Example: onProgress at 10,000 ms and a success at 13,500 ms give 3,500 ms,
                    // which formatDurationRange buckets as "3~4".
                    reportPermissionSuccess(names.get(i), i, System.currentTimeMillis() - requestTime[i]);
                }

                // Runs on both success and failure; a failure logs only the Float_Failed event.
                reportPermissionOutcome(names.get(i), state, placement);

            }

            @Override
            public void onIntent(Intent intent) {
            }
        };
        // Index arguments passed back to the callback are positions in this names list.
        RemoteBatchRunner.getInstance().runBatch(names, permissionCallback);
    }

    /**
     * Runs a batch over the given permission names. Per-item outcomes go to result on the main
     * thread plus analytics. onCount posts deniedRunnable only when its first argument is not
     * positive, and always logs a keep-alive duration before clearing the shared callback.
     */
    public static void requestPermissions(List<String> permissions, @NonNull final PermissionRequestResult result, @NonNull final Runnable deniedRunnable, String placement) {
        // One start-time slot per permission, filled by onProgress and indexed the same way as the
        // permissions list.
        final long[] requestTime = new long[permissions.size()];
        // time at which the whole batch started
        final long[] batchStartTime = new long[1];
        permissionCallback = new ActionCallback.EmptyActionCallback() {
            @Override
            public void onCount(int i, int i1) {
                // The duration is measured from the time stored in onDone, and the keep-alive
                // event records success or failure according to the sign of the first count
                // argument.
                if (i > 0) {
                    reportKeepAliveEvent(true, System.currentTimeMillis() - batchStartTime[0], placement);
                } else {
                    new Handler(Looper.getMainLooper()).post(deniedRunnable);
                    reportKeepAliveEvent(false, System.currentTimeMillis() - batchStartTime[0], placement);
                }
                // Cleared after reporting here, whereas requestDrawOverlay clears before posting
                // its runnable.
                PermissionAcquireUtils.setPermissionCallback(null);
            }

            @Override
            public void onProgress(int i) {
                // Stamps the moment this index's request starts, so each permission's success
                // duration is measured separately.
                requestTime[i] = System.currentTimeMillis();
            }

            @Override
            public void onDone() {
                super.onDone();
                // Stamped after the base onDone runs; onCount subtracts this value for the batch
                // duration.
                batchStartTime[0] = System.currentTimeMillis();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onStateChanged(final int i, final boolean state, String data) {
                // result is one shared object. Setting index and succeeded inside the same posted
                // runnable that calls run() keeps each run seeing the values of its own state
                // change, because main-thread posts run one after another.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.index = i;
                        result.succeeded = state;
                        result.run();
                    }
                });

                if (state) {
                    // Only BackgroundPopup, AutoStart, IgnoreBatteryOptimization and ShowOnLock
                    // change a stored flag; other names pass through setPermissionEnabled
                    // unchanged.
                    setPermissionEnabled(permissions.get(i));
                    reportPermissionSuccess(permissions.get(i), i, System.currentTimeMillis() - requestTime[i]);
                }

                // Called for every state change, after the success-only steps above, so a grant
                // that completes keep-alive status can trigger the one-time event.
                reportPermissionOutcome(permissions.get(i), state, placement);

            }

            @Override
            public void onIntent(Intent intent) {
            }
        };
        // Indexes in the callbacks refer to positions in the permissions list passed here.
        RemoteBatchRunner.getInstance().runBatch(permissions, permissionCallback);
    }

    /**
     * Delegates unchanged to reportKeepAliveDuration.
     */
    public static void reportKeepAliveEvent(boolean success, long duration, String placement) {
        reportKeepAliveDuration(success, duration, placement);
    }

    /**
     * Buckets the duration with formatDurationRange, then logs a success or failure event with
     * placement, device model, ROM and brand.
     */
    public static void reportKeepAliveDuration(boolean success, long duration
            , String placement
    ) {
        String durationRange = formatDurationRange(duration);

        if (success) {
            AnalyticsTracker.logEvent("AccKeepAlive_Successed_Duration", "Placement", placement, "Duration", durationRange, "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
        } else {
            AnalyticsTracker.logEvent("AccKeepAlive_Failed_Duration", "Placement", placement, "Duration", durationRange, "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
        }
    }

    /**
     * Delegates unchanged to reportPermissionEvent.
     */
    public static void reportPermissionOutcome(String name, boolean success, String placement) {
        reportPermissionEvent(name, success, placement);
    }

    /**
     * A failure logs a per-permission failed event without placement. A success logs
     * AccKeepAlive_Permission_Successed with a label that differs from the internal name for some
     * items: DrawOverlay becomes Float, IgnoreBatteryOptimization becomes RunOnBackground,
     * AccessNotifications becomes NotificationListening and PostNotification becomes
     * NotificationManage. Names outside the switch log nothing there but still reach the
     * keep-alive check at the end.
     */
    public static void reportPermissionEvent(String name, boolean success, String placement) {
        if (!success) {
            switch (name) {
                case "BackgroundPopup": {
                    AnalyticsTracker.logEvent("BackgroundPopup_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "DrawOverlay": {
                    AnalyticsTracker.logEvent("Float_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "UsageAccess": {
                    AnalyticsTracker.logEvent("UsageAccess_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "AutoStart": {
                    AnalyticsTracker.logEvent("AutoStart_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }

                case "IgnoreBatteryOptimization": {

                    AnalyticsTracker.logEvent("RunOnBackground_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "AccessNotifications": {

                    AnalyticsTracker.logEvent("NotificationListening_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "ShowOnLock": {
                    AnalyticsTracker.logEvent("ShowOnLock_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "PostNotification": {
                    AnalyticsTracker.logEvent("NotificationManage_Failed", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
            }
        } else {
            switch (name) {
                case "BackgroundPopup": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "BackgroundPopup", "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
                    break;
                }
                case "DrawOverlay": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "Float", "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
                    break;
                }
                case "UsageAccess": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "UsageAccess", "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
                    break;
                }
                case "AutoStart": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "AutoStart", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    // AutoStart success logs two tracker events and one AnalyticsReporter event;
                    // the user type comes from IapManager.isOldUser.
                    AnalyticsTracker.logEvent("KeepAlive_Successed_AutoStart", "UserType", IapManager.isOldUser() ? "OldUser" : "NewUser", "Placement", placement
                            , "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
                    AnalyticsReporter.reportEvent("autostart_successed");
                    break;
                }
                case "AccessNotifications": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "NotificationListening", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "ShowOnLock": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "ShowOnLock", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
                case "IgnoreBatteryOptimization": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "RunOnBackground", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    AnalyticsTracker.logEvent("KeepAlive_Successed_RunOnBackground", "UserType", IapManager.isOldUser() ? "OldUser" : "NewUser", "Placement", placement
                            , "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
                    break;
                }
                case "PostNotification": {
                    AnalyticsTracker.logEvent("AccKeepAlive_Permission_Successed", "Placement", placement, "permission", "NotificationManage", "Device", Build.MODEL, "ROM", RomUtils.getRom());
                    break;
                }
            }
        }

        // Runs after every outcome, failures included. The flag is written before the event is
        // logged, so the event fires at most once even if this method is entered again.
        if (hasKeepAlivePermissions()) {
            PreferenceStore prefs = PreferenceStore.get(HSApplication.o0(), PREFS);
            boolean hasRecord = prefs.getBoolean(PREF_KEY_ACQUIRE_PERMISSION_HAS_RECODE_SUCCESS_EVENT, false);
            if (!hasRecord) {
                prefs.putBoolean(PREF_KEY_ACQUIRE_PERMISSION_HAS_RECODE_SUCCESS_EVENT, true);
                AnalyticsTracker.logEvent("KeepAlive_Actual_Successed", "Placement", placement, "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
            }
        }
    }

    /**
     * Logs which keep-alive permissions the user holds, at most once per day as judged by
     * TimeUtils.isToday on the stored report time. Most events depend on AppOpsUtils modes with
     * PermissionStateStore flags as the fallback.
     */
    public static void reportEnabledUserStatus() {

        boolean todayEventRecorded = TimeUtils.isToday(PermissionAcquireUtils.getLastKeepAliveEventTime());
        if (todayEventRecorded) {
            return;
        }
        // This phone-state event is logged before the report time is stored, but it is still
        // covered by the once-per-day check above.
        if (PermissionChecker2.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            AnalyticsTracker.logEvent("PhoneState_Enabled_User", "rom", RomUtils.getRom(), "brand", Build.BRAND);
        }

        // Stored before the remaining checks, so a second call on the same day returns at the
        // early exit.
        PermissionAcquireUtils.recordKeepAliveEventTime();

        int battery = AppOpsUtils.getPermissionState("IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        // Mirrors hasKeepAlivePermissions: allowed logs, ignored skips, and any other mode uses
        // the stored background-run grant flag.
        if (battery == AppOpsManager.MODE_ALLOWED) {
            AnalyticsTracker.logEvent("RunOnBackground_Enable_User", "os", Build.VERSION.SDK_INT + "", "rom", RomUtils.getRom(), "brand", Build.BRAND);
        } else if (battery != AppOpsManager.MODE_IGNORED) {
            if (PermissionStateStore.isRunOnBackgroundGranted()) {
                AnalyticsTracker.logEvent("RunOnBackground_Enable_User", "os", Build.VERSION.SDK_INT + "", "rom", RomUtils.getRom(), "brand", Build.BRAND);
            }
        }

        // Same three-way rule as the battery check above: allowed logs, ignored skips, and any
        // other mode uses the stored auto-start flag.
        int autoStartMode = AppOpsUtils.getPermissionState("AUTO_START");
        if (autoStartMode == AppOpsManager.MODE_ALLOWED) {
            AnalyticsTracker.logEvent("AutoStart_Enable_User", "os", Build.VERSION.SDK_INT + "", "rom", RomUtils.getRom(), "brand", Build.BRAND);
        } else if (autoStartMode != AppOpsManager.MODE_IGNORED) {
            if (PermissionStateStore.isAutoStartGranted()) {
                AnalyticsTracker.logEvent("AutoStart_Enable_User", "os", Build.VERSION.SDK_INT + "", "rom", RomUtils.getRom(), "brand", Build.BRAND);
            }
        }


        // These two events depend only on the stored flags, whatever the app-ops modes, so a user
        // with an allowed mode and a set flag logs both auto-start events.
        if (PermissionStateStore.isAutoStartGranted()) {
            AnalyticsTracker.logEvent("KeepAlive_Successed_AutoStart_User", "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
        }

        if (PermissionStateStore.isRunOnBackgroundGranted()) {
            AnalyticsTracker.logEvent("KeepAlive_Successed_RunOnBackground_User", "Device", Build.MODEL, "ROM", RomUtils.getRom(), "Brand", Build.BRAND);
        }
    }


    /**
     * Maps four permission names to PermissionStateStore enabled flags; any other name,
     * DrawOverlay included, is ignored without error.
     */
    public static void setPermissionEnabled(String item) {
        switch (item) {
            case "BackgroundPopup":
                PermissionStateStore.setBackgroundPopupEnabled(true);
                break;
            case "AutoStart":
                PermissionStateStore.setAutoStartEnabled(true);
                break;
            case "IgnoreBatteryOptimization":
                PermissionStateStore.setIgnoreBatteryOptimizationEnabled(true);
                break;
            case "ShowOnLock":
                PermissionStateStore.setShowOnLockEnabled(true);
                break;
        }
    }

    /**
     * Delegates unchanged to reportPermissionSuccessDuration.
     */
    public static void reportPermissionSuccess(String item, int i, long duration) {
        reportPermissionSuccessDuration(item, i, duration);
    }

    /**
     * Same four names as setPermissionEnabled, but it writes the prompted flags; any other name is
     * ignored.
     */
    public static void setPermissionPrompted(String item) {
        switch (item) {
            case "BackgroundPopup":
                PermissionStateStore.setBackgroundPopupPrompted(true);
                break;
            case "IgnoreBatteryOptimization":
                PermissionStateStore.setIgnoreBatteryOptimizationPrompted(true);
                break;
            case "AutoStart":
                PermissionStateStore.setAutoStartPrompted(true);
                break;
            case "ShowOnLock":
                PermissionStateStore.setShowOnLockPrompted(true);
                break;

        }
    }

    /**
     * Callers pass the index from onStateChanged, which is logged as NumberofPermission next to
     * the bucketed duration. Names outside the switch log nothing.
     */
    public static void reportPermissionSuccessDuration(String item, int i, long duration) {
        String durationRange = formatDurationRange(duration);
        switch (item) {
            case "BackgroundPopup": {
                AnalyticsTracker.logEvent("BackgroundPopup_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "DrawOverlay": {

                AnalyticsTracker.logEvent("Float_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "UsageAccess": {

                AnalyticsTracker.logEvent("UsageAccess_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "AutoStart": {
                AnalyticsTracker.logEvent("AutoStart_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "AccessNotifications": {
                AnalyticsTracker.logEvent("NotificationListening_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "ShowOnLock": {
                AnalyticsTracker.logEvent("ShowOnLock_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "IgnoreBatteryOptimization": {
                AnalyticsTracker.logEvent("RunOnBackground_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
            case "PostNotification": {

                AnalyticsTracker.logEvent("NotificationManage_Successed_Duration", "Duration", durationRange, "NumberofPermission", "" + i, "Device", Build.MODEL, "ROM", RomUtils.getRom());
                break;
            }
        }
    }

    /**
     * Each bucket's upper bound is exclusive. Examples: 999 gives "0~1", 1000 gives "1~2", 6,999
     * gives "5~7", and 60,000 or more gives "morethan60s". Negative values fall into "0~1".
     */
    public static String formatDurationRange(long duration) {
        String durationRange;
        if (duration < 1000L) {
            durationRange = "0~1";
        } else if (duration < 2000L) {
            durationRange = "1~2";
        } else if (duration < 3000L) {
            durationRange = "2~3";
        } else if (duration < 4000L) {
            durationRange = "3~4";
        } else if (duration < 5000L) {
            durationRange = "4~5";
        } else if (duration < 7000L) {
            durationRange = "5~7";
        } else if (duration < 10000L) {
            durationRange = "7~10";
        } else if (duration < 15000L) {
            durationRange = "10~15";
        } else if (duration < 20000L) {
            durationRange = "15~20";
        } else if (duration < 25000L) {
            durationRange = "20~25";
        } else if (duration < 30000L) {
            durationRange = "25~30";
        } else if (duration < 40000L) {
            durationRange = "30~40";
        } else if (duration < 50000L) {
            durationRange = "40~50";
        } else if (duration < 60000L) {
            durationRange = "50~60";
        } else {
            durationRange = "morethan60s";
        }
        return durationRange;
    }

    /**
     * Builds the list once. Each rule from PermissionRuleManager whose name matches one of eight
     * known names, and whose remote switch (default true) is on, is added a single time; rules
     * with other names are skipped. The DrawOverlay switch is read under the key "Float".
     */
    public static ArrayList<String> getPermissionsToAcquire() {
        if (cachedPermissions != null) {
            return cachedPermissions;
        }
        cachedPermissions = new ArrayList<>();

        // initData runs before getRules so the rules are loaded before iteration.
        PermissionRuleManager.getInstance().initData();
        for (PermissionRule item : PermissionRuleManager.getInstance().getRules()) {
            // contains prevents duplicates when the rules repeat a name. A repeated name skips the
            // continue and falls through the remaining checks, none of which match, so nothing
            // more is added.
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "BackgroundPopup", "Enable")) {
                if (TextUtils.equals(item.name, "BackgroundPopup")) {
                    if (!cachedPermissions.contains("BackgroundPopup")) {
                        cachedPermissions.add("BackgroundPopup");
                        continue;
                    }
                }
            }

            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "Float", "Enable")) {
                if (TextUtils.equals(item.name, "DrawOverlay")) {
                    if (!cachedPermissions.contains("DrawOverlay")) {
                        cachedPermissions.add("DrawOverlay");
                        continue;
                    }
                }
            }

            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "UsageAccess", "Enable")) {
                if (TextUtils.equals(item.name, "UsageAccess")) {
                    if (!cachedPermissions.contains("UsageAccess")) {
                        cachedPermissions.add("UsageAccess");
                        continue;
                    }
                }
            }

            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "AutoStart", "Enable")) {
                if (TextUtils.equals(item.name, "AutoStart")) {
                    if (!cachedPermissions.contains("AutoStart")) {
                        cachedPermissions.add("AutoStart");
                        continue;
                    }
                }
            }

            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "IgnoreBatteryOptimization", "Enable")) {
                if (TextUtils.equals(item.name, "IgnoreBatteryOptimization")) {
                    if (!cachedPermissions.contains("IgnoreBatteryOptimization")) {
                        cachedPermissions.add("IgnoreBatteryOptimization");
                        continue;
                    }
                }
            }

            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "AccessNotifications", "Enable")) {
                if (TextUtils.equals(item.name, "AccessNotifications")) {
                    if (!cachedPermissions.contains("AccessNotifications")) {
                        cachedPermissions.add("AccessNotifications");
                        continue;
                    }
                }
            }
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "ShowOnLock", "Enable")) {
                if (TextUtils.equals(item.name, "ShowOnLock")) {
                    if (!cachedPermissions.contains("ShowOnLock")) {
                        cachedPermissions.add("ShowOnLock");
                        continue;
                    }
                }
            }
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "Acquire", "Permission", "PostNotification", "Enable")) {
                if (TextUtils.equals(item.name, "PostNotification")) {
                    if (!cachedPermissions.contains("PostNotification")) {
                        // The last block needs no continue because it ends the loop body.
                        cachedPermissions.add("PostNotification");
                    }
                }
            }
        }

        // Each of the three is moved to the front in turn, so the final order starts
        // BackgroundPopup, AutoStart, IgnoreBatteryOptimization (those present), then the rest in
        // rule order. Example: [UsageAccess, AutoStart, BackgroundPopup,
        // IgnoreBatteryOptimization] becomes [BackgroundPopup, AutoStart,
        // IgnoreBatteryOptimization, UsageAccess].
        if (cachedPermissions.contains("IgnoreBatteryOptimization")) {
            cachedPermissions.remove("IgnoreBatteryOptimization");
            cachedPermissions.add(0, "IgnoreBatteryOptimization");
        }
        if (cachedPermissions.contains("AutoStart")) {
            cachedPermissions.remove("AutoStart");
            cachedPermissions.add(0, "AutoStart");
        }
        if (cachedPermissions.contains("BackgroundPopup")) {
            cachedPermissions.remove("BackgroundPopup");
            cachedPermissions.add(0, "BackgroundPopup");
        }
        // Returns the cached list itself, so a caller that modifies it changes what every later
        // call sees.
        return cachedPermissions;
    }

    /**
     * True when DrawOverlay is in the acquire list, meaning a rule exists and its switch is on; it
     * says nothing about whether the permission is granted.
     */
    public static boolean isDrawOverlayEnabled() {
        return getPermissionsToAcquire().contains("DrawOverlay");
    }

    /**
     * Case-insensitive comparison against Build.BRAND, like the other brand checks.
     */
    public static boolean isHuaweiOrHonor() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor");
    }

    /**
     * Runs a single request whose callback handlers are all empty, so this path sets no stored
     * flag, logs nothing and never clears permissionCallback; it only replaces the callback held
     * there.
     */
    public static void requestPermission(String item) {

        permissionCallback = new ActionCallback.EmptyActionCallback() {
            @Override
            public void onCount(int i, int i1) {
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onStateChanged(int i, boolean b, String s) {
            }

            @Override
            public void onIntent(Intent intent) {
            }
        };
        RemoteBatchRunner.getInstance().runSingle(item, permissionCallback);
    }

    /**
     * Called as the main screen opens; the daily report of held permissions runs from here.
     */
    public static void init() {
        reportEnabledUserStatus();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the argument so calls can be chained; passing null clears the active callback, which
     * the batch methods do once onCount fires.
     */
    public static ActionCallback.EmptyActionCallback setPermissionCallback(ActionCallback.EmptyActionCallback permissionCallback) {
        PermissionAcquireUtils.permissionCallback = permissionCallback;
        return permissionCallback;
    }
}
