package com.drabevik.max.cleaner.booster.support;

/**
 * What the junk reminders share: whether the battery placements may show them, the form they show
 * in, and the record of a charging notification.
 */
public class ExternalContentUtils {
    public static final int DISPLAY_OFF = -1;
    public static final int DISPLAY_NOTIFICATION = 1;
    public static final int DISPLAY_ALERT = 2;
    public static final int DISPLAY_BANNER = 3;

    /** The switch of the battery placements (charger plugged in or out). */
    public static boolean isContentEnabled() {
        return BatteryExternalContentManager.isContentEnabled();
    }

    /**
     * The config's DisplayMode (1 notification, 2 alert, 3 banner, -1 none); a banner needs the
     * permission to draw over other apps, and without it shows as a notification.
     */
    public static int getDisplayMode() {
        int mode = RemoteConfig.getInt(DISPLAY_NOTIFICATION, "Application", "ContentRecommendRule", "ExternalContent", "DisplayMode");
        if (mode == DISPLAY_BANNER && !PermissionChecker2.isOverlayGranted()) {
            return DISPLAY_NOTIFICATION;
        }
        return mode;
    }

    public static void onNotificationShown() {
        ExternalContentController.recordDisplay();
    }
}
