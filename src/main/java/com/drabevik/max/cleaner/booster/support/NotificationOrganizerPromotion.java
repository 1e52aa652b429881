/*
 * Promotes the notification organizer through a dialog at three trigger points: app launch,
 * returning to main after a finished task, and going back to the launcher. Each trigger passes an
 * origin string to showPromotionDialog, which logs the event, builds the DeepCleanDialog and hands
 * it to the activity. isValid decides whether the content may appear. It combines the platform
 * version, a feature flag, a remote enable switch, display, click and interval limits stored in
 * preferences, and whether the organizer is already active.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationOrganizerPromotion implements ContentLifecycle, ActivityEventListener, PromoteCondition {

    @Override
    public void showOnAppLaunch(@NonNull HSAppCompatActivity activity) {
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "AppLaunch");

        String origin = "AppLaunch";
        showPromotionDialog(activity, origin);
    }

    @Override
    public void showOnDoneBackMain(@NonNull HSAppCompatActivity activity) {
        // The intent extra written here is "Recommend", while the origin passed on is
        // "DoneBackMain".
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Recommend");

        String origin = "DoneBackMain";
        showPromotionDialog(activity, origin);
    }

    /**
     * No origin extra is written to the intent for this trigger.
     */
    @Override
    public void showOnBackToLauncher(@NonNull HSAppCompatActivity activity) {

        String origin = "AppBackLauncher";
        showPromotionDialog(activity, origin);
    }

    public final void showPromotionDialog(final HSAppCompatActivity activity, final String origin) {
        AnalyticsTracker.logEvent("NotificationPromotepage_Show", "origin", origin);
        // Shared by the close and action paths; it dismisses the activity's current dialog
        // whatever name it receives.
        final ContentDismissListener dismissAction = new ContentDismissListener() {
            @Override
            public void onDismiss(String s) {
                activity.dismissDialog();
            }

        };

        DeepCleanDialog notificationOrganizerDialog = new DeepCleanDialog(activity);
        notificationOrganizerDialog.setImage(R.drawable.img_notification_organizer_alert_place_image);
        notificationOrganizerDialog.setTitle(R.string.content_notification_organizer_title);
        notificationOrganizerDialog.setBody(R.string.content_notification_organizer_body);

        notificationOrganizerDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAction.onDismiss(getContentName());
            }
        });
        notificationOrganizerDialog.setActionButton(R.string.content_notification_organizer_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the dismiss listener and the origin to NotificationOrganizerContent; the
                // Content_Clicked label joins origin and name, for example
                // "AppLaunch_NotificationOrganizer".
                NotificationOrganizerContent.onActionClicked(dismissAction, origin);

                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", origin + "_" + getContentName());
                AnalyticsTracker.logEvent("NotificationPromotepage_Click ", "origin", origin);
            }
        });
        notificationOrganizerDialog.setFlashRepeatCount(10);

        // The content is recorded as shown before the dialog is handed to the activity.
        NotificationOrganizerContent.onShown(origin);

        activity.showDialog(notificationOrganizerDialog);
    }

    @Override
    @NonNull
    public String getContentName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean isValid() {
        if (Build.VERSION.SDK_INT < 18) { // hide organizer content under andoird 4.3
            return false;
        }
        if (!FeatureFlagReader.getBoolean("topic-7ew9jvmqp", "if_in_promote", false)) {
            return false;
        }
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentName(), "Enable")) {
            return false;
        }
        // Every check below runs and can only clear the flag, so the result is true only when none
        // of them fails.
        boolean isValid = true;
        final PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.o0(), "optimizer_notification_organizer_content");
        int hasPromotedCount = preferenceStore.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        long lastPromoteTime = preferenceStore.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0);
        int hasClickedCount = preferenceStore.getInt("ORGANIZER_CLICKED_COUNT", 0);

        // A limit of 0 makes the display check fail even when the content has never been shown,
        // because 0 >= 0.
        int maxDisplayCount = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", getContentName(), "DisplayCountLimit");
        long oneHour = 1000 * 60 * 60;
        // Hours from config become milliseconds; for example, 8 hours gives 8 * 3600 * 1000 =
        // 28,800,000.
        long timeInterval = (long) (RemoteConfig.getFloat(8f, "Application", "ContentRecommendRule", "Content", getContentName(), "TimeIntervalInHour") * 60f * 60f * 1000f);
        int maxClickCount = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", getContentName(), "ClickCountLimit");
        
        if (hasPromotedCount >= maxDisplayCount) {
            isValid = false;
        }
        // With no stored time, lastPromoteTime is 0, so the elapsed value is the current epoch
        // time, which exceeds any interval of hours.
        if (System.currentTimeMillis() - lastPromoteTime < timeInterval) {
            isValid = false;
        }
        if (hasClickedCount >= maxClickCount) {
            isValid = false;
        }
        // Hidden once notification listener access is granted and the organizer is switched on.
        if (NotificationAccessUtils.hasListenerPermission(HSApplication.o0()) && BlockedNotificationProvider.isOrganizerEnabled()) {
            isValid = false;
        }

        String logMessage = "OrganizerContent isValidInner(), result = " + isValid + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + timeInterval / (oneHour) + ", maxClickCount = " + maxClickCount
                + ", hasPromotedCount = " + hasPromotedCount + ", lastPromoteTime = "
                + (System.currentTimeMillis() - lastPromoteTime) / (oneHour) + " hours ago, hasClickedCount = " + hasClickedCount;
        return isValid;
    }

    /**
     * The placement name does not change the outcome.
     */
    @Override
    public boolean isValidForPlacement(String placementName) {
        return isValid();
    }
}
