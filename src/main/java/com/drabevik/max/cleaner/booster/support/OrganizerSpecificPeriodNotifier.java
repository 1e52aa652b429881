/*
 * Decides whether to post a notification promoting the organizer, and posts it. checkCondition
 * runs shouldShowNotification. That check requires the organizer to be unopened, a remote enable
 * flag, enough hours since the last show, a lifetime count limit and a daily hour window, and it
 * leaves the incremented count in displayCount. show() then persists that count and the current
 * time through recordPlacementShown before building the notification. Because of this, show relies
 * on a prior condition check on the same instance.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.NotificationUtils;

import java.util.Calendar;

public class OrganizerSpecificPeriodNotifier implements NotificationTask {

    /**
     * Loaded and incremented by shouldShowNotification, then saved by recordPlacementShown. Before
     * any check it is 0.
     */
    public int displayCount;

    @Override
    public void checkCondition(NotificationTask.ConditionCallback builder) {
        builder.onResult(shouldShowNotification());
    }

    /**
     * Uses the default time zone and keeps the current milliseconds, which are not reset. At
     * 14:30:12.345, hour 9 gives today 09:00:00.345. Calendar is lenient by default, so hour 24
     * rolls over to tomorrow 00:00.
     */
    public final long getTimeMillisAtHour(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    @NonNull
    @Override
    public String getName() {
        return "NotificationOrganizerSpecificPeriodOrganizer";
    }

    @Override
    public void show() {
        // Persisting first means the count and time are stored even if posting the notification
        // throws.
        recordPlacementShown("UserPresent", "Notification");
        showNotification("UserPresent");
    }

    public final boolean shouldShowNotification() {
        if (NotificationOrganizerUtils.isOrganizerOpened()) {
            return false;
        }

        // Check Autopilot remote config
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "Enable")) {
            return false;
        }

        // Same store name as recordPlacementShown, so both read and write the same count and time
        // keys.
        PreferenceStore store = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_organizer_specific_period");

        // Check total show count
        displayCount = store.getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0);

        // Check time interval since last shown notification
        long lastShowTime = store.getLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", 0);
        int interval = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "TimeIntervalInHour");
        // With interval 6 the limit is 21,600,000 ms. Last shown 5 hours ago (18,000,000 ms)
        // returns false. With the default interval of 0, any positive elapsed time passes.
        if (System.currentTimeMillis() - lastShowTime <= interval * 60 * 60 * 1000) {
            return false;
        }

        // Check fixed display count per life time
        int totalLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime");
        // A missing limit defaults to 0, which blocks every show. The increment below happens
        // before the hour window check, but it is persisted only when show runs.
        if (displayCount >= totalLimit) {
            return false;
        }

        // increase local count.
        displayCount++;

        // Check specific period
        int startTimePointHour = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "StartTimePoint");
        long startTimePoint = getTimeMillisAtHour(startTimePointHour);
        // With start 9 and end 21: at 08:00 this returns false, at 14:00 true, and at 22:00 false
        // at the final comparison.
        if (startTimePoint > System.currentTimeMillis()) {
            return false;
        }
        int endTimePointHour = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "EndTimePoint");
        long endTimePoint = getTimeMillisAtHour(endTimePointHour);
        // A window that crosses midnight, such as start 22 and end 2, is always rejected because
        // its end is not after its start.
        if (endTimePoint <= startTimePoint) {
            return false;
        }
        return endTimePoint >= System.currentTimeMillis();
    }

    public final void recordPlacementShown(String placementName, String controller) {
        // Both arguments combine the placement with getName(), for example
        // "UserPresent_NotificationOrganizerSpecificPeriodOrganizer_Notification" for the
        // controller.
        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true, "Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller", placementName + "_" + getName() + "_" + controller);
        // Persist display count and last show time
        PreferenceStore store = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_organizer_specific_period");
        store.putInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", displayCount);
        store.putLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    @SuppressWarnings("deprecation")
    public final void showNotification(String placementName) {
        NotificationManager mNotificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent testIntent = new Intent(HSApplication.getContext(), MainActivity.class);
        testIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        testIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
        testIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);

        testIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        testIntent.putExtra("EXTRA_CONTENT_NAME", "NotificationOrganizerSpecificPeriodOrganizer");
        testIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        testIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
        // The request code equals the notification id. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing pending intent with the same code.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.getContext(), 803021, testIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteView = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.notification_external_content_no_icon_layout);
        // The icon is decoded at 40 dp square. The button and the whole notification share
        // contentIntent.
        remoteView.setImageViewBitmap(com.kwad.sdk.R.id.icon, DensityUtils.decodeScaledBitmap(HSApplication.getContext(), R.drawable.ic_organizer_notification_shield, DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));
        remoteView.setTextViewText(R.id.desc_head, HSApplication.getContext().getString(R.string.notification_organizer_promote_title_test_2));
        remoteView.setTextViewText(R.id.desc_sub, HSApplication.getContext().getString(R.string.notification_organizer_promote_title_test_sub));
        remoteView.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.enable));
        remoteView.setOnClickPendingIntent(R.id.clean_button, contentIntent);

        Notification notification = NotificationUtils.createBuilder(HSApplication.getContext(), "NotificationOrganizer").setSmallIcon(R.drawable.notification_organizer_small_icon).setContent(remoteView).setContentIntent(contentIntent).setAutoCancel(true).setWhen(0).build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes any earlier notification with this id before the new one is
        // posted.
        mNotificationManager.cancel(803021);
        mNotificationManager.notify(803021, notification);

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "notification_view");
        AnalyticsReporter.logEvent("external_content_sent");
    }
}
