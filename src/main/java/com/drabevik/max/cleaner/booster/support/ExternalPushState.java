package com.drabevik.max.cleaner.booster.support;

/**
 * The big files notification's switch (remote config) and the time it was last sent, which
 * BigFilesScanState reads as the last alert.
 */
public class ExternalPushState {
    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "BigFiles", "Enable");
    }

    public static void setLastPushTime(long time) {
        BigFilesScanState.getPrefs().putLong("last_alert_time", time);
    }
}
