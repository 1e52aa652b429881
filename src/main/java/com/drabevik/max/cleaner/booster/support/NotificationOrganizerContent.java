package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * What the organizer's promotion dialog records, which NotificationOrganizerPromotion.isValid
 * reads: how often and when it was shown, and how often its action was taken. The action closes
 * the dialog and starts the organizer.
 */
public class NotificationOrganizerContent {

    private static PreferenceStore getPreferences() {
        return PreferenceStore.get(HSApplication.o0(), "optimizer_notification_organizer_content");
    }

    public static void onShown(String origin) {
        PreferenceStore preferences = getPreferences();
        preferences.putInt("ORGANIZER_HAS_PROMOTED_COUNT", preferences.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0) + 1);
        preferences.putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis());
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", origin + "_NotificationOrganizer");
    }

    public static void onActionClicked(ContentDismissListener dismissListener, String origin) {
        PreferenceStore preferences = getPreferences();
        preferences.putInt("ORGANIZER_CLICKED_COUNT", preferences.getInt("ORGANIZER_CLICKED_COUNT", 0) + 1);
        dismissListener.onDismiss("NotificationOrganizer");
        NotificationOrganizerUtils.startNotificationOrganizer(HSApplication.o0());
    }
}
