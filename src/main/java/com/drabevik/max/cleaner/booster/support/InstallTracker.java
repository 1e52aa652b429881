/*
 * Stores the first-run time in the default preference store and, during the first three days after
 * it, logs at most one analytics event per whole day elapsed.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * 统计上报应用的安装时间和安装后的活跃天数。
 *
 * 统计维度都用 {@link System#currentTimeMillis()} 获得的毫秒计。
 */
public class InstallTracker {

    private static final String PREF_KEY_LIB_APP_INSTALL_TIME = "lib_app_install_time";

    /**
     * 记录应用的安装时间。
     */
    public static void recordInstallTime() {
        long installTime = getInstallTime();
        // Only a call that finds no stored time writes one; later calls keep the original value.
        if (installTime == 0L) {
            PreferenceStore.getDefault().putLong(PREF_KEY_LIB_APP_INSTALL_TIME, System.currentTimeMillis());
        }
    }

    public static void logActiveDay() {
        long installTime = getInstallTime();
        if (installTime == 0L) {
            return;
        }
        // Counts whole days elapsed: 30 hours after install gives 108000000 / 86400000 = 1, logged
        // as event "lib_app_active_on_day1"; only days 0 to 2 are logged.
        long days = (System.currentTimeMillis() - installTime) / 86400000L;
        boolean isInValidPeriod = days >= 0L && days <= 2L;
        String message = ("After Install time days : " + days);
        if (!isInValidPeriod) {
            return;
        }
        logEventIfIncreased("lib_app_active_on_day", days);
    }

    public static long getInstallTime() {
        return PreferenceStore.getDefault().getLong(PREF_KEY_LIB_APP_INSTALL_TIME, 0L);
    }

    public static void logEventIfIncreased(String key, long value) {
        // The stored last value defaults to -1, so day 0 logs on the first call; each day number
        // logs at most once, and a smaller number after a larger one is ignored.
        long lastValue = PreferenceStore.getDefault().getLong(key, -1);
        if (value > lastValue) {
            String message = "logEventToAppsFlyer : name = " + key + ", value = " + value;
            Analytics.logEventToAppsFlyer(key + value, null);
            PreferenceStore.getDefault().putLong(key, value);
        }
    }
}
