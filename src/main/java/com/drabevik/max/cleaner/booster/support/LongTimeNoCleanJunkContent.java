/*
 * Decides whether to remind the user that junk has gone uncleaned for a configured number of days,
 * and shows that reminder as a notification, a full-screen alert activity or a banner view. Checks
 * such as queryDisplayStyle and checkValidity run isContentValid, which reads remote config, sets
 * daysSinceClean and prunes the stored list of display times. The show methods format their text
 * from daysSinceClean, so they depend on a check having run first. recordDisplayed stores each
 * display in shared preferences, and later runs of isContentValid count those records against the
 * daily limit and the hour gap.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.NotificationUtils;

/**
 * External content reminding the user that junk has not been cleaned for a configured number of days.
 */
public class LongTimeNoCleanJunkContent
        implements ExternalPushTrigger, ValidityChecker, AsyncValidityChecker {
    /**
     * Set only by queryDisplayStyle and read by showContent. Until queryDisplayStyle runs it holds
     * 0, which matches no case, so showContent shows nothing.
     */
    public int displayStyle;
    /**
     * Holds the configured day threshold from remote config (default 3), not a measured count.
     * isContentValid writes it and every show method formats it into the message, so the message
     * reads 0 if no check has run.
     */
    public int daysSinceClean;

    // Display style: 1 = notification, 2 = alert, 3 = banner
    public final void showContent(String placementName) {
        // Each branch notifies its own tracker, then records the display, which feeds the daily
        // count and hour gap in isContentValid, and only then builds the UI.
        switch (displayStyle) {
            case 1:
                ExternalContentController.onNotificationShown();
                recordDisplayed(placementName, "Notification");
                showNotification(placementName);
                break;
            case 2:
                StatsRecorder.onSessionEnd();
                recordDisplayed(placementName, "Alert");
                showAlert(placementName);
                break;
            case 3:
                BannerTracker.markShown();
                recordDisplayed(placementName, "Banner");
                showBanner(placementName);
                break;
            default:
                break;
        }
    }

    @Override
    public void queryDisplayStyle(ExternalPushTrigger.EligibilityCallback callback) {
        // Stored in the field so that a later showContent, for example from onUserPresentDelayed,
        // uses the same style that was judged here.
        displayStyle = ExternalContentUtils.getDisplayMode();

        // -1 means disabled; banners are not offered through this trigger
        boolean isValid = (displayStyle != -1 &&
                displayStyle != 3 && isContentValid());

        // Because && short-circuits, isContentValid and its side effects run only when the style
        // is neither -1 nor 3. The callback is invoked synchronously on the calling thread.
        callback.onResult(isValid);
    }

    @Override
    public void onBatteryStatusChanged() {
        // The battery hooks skip displayStyle and isContentValid. They always post a notification
        // under a fixed placement name.
        ExternalContentUtils.onNotificationShown();
        recordDisplayed("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void onBatteryDisconnected() {
        // Takes the same path as onBatteryStatusChanged, so both post under notification id 803008
        // and replace each other.
        ExternalContentUtils.onNotificationShown();
        recordDisplayed("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    @Override
    public void onUserPresentDelayed() {
        // Uses whatever displayStyle the last queryDisplayStyle stored.
        showContent("UserPresentDelayed");
    }

    @Override
    public void checkValidity(ValidityCallback callback) {
        // This has the side effects of isContentValid: it prunes the stored display times and
        // sets daysSinceClean.
        boolean isContentValid = ExternalContentUtils.isContentEnabled() && isContentValid();
        callback.onResult(isContentValid);
    }

    @Override
    public void checkValidityAsync(AsyncValidityCallback callback) {
        // Runs the same check as checkValidity and reports through the callback before returning,
        // so the work happens on the caller's thread.
        boolean isContentValid = ExternalContentUtils.isContentEnabled() && isContentValid();
        callback.onResult(isContentValid);
    }

    @NonNull
    @Override
    public String getContentName() {
        // The same string is written into the alert, banner and notification extras and placement
        // names, so these values must change together.
        return "JunkExternalLongTimeNoClean";
    }

    public final void showAlert(String placementName) {
        // Started from the application context rather than an Activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below.
        Intent intent = new Intent(HSApplication.getContext(), ExternalJunkAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
        // The headline comes from daysSinceClean, for example 3 under the default config.
        intent.putExtra("EXTRA_JUNK_DESC_HEAD", HSApplication.getContext().getString(R.string.no_cleaned_for_days, daysSinceClean));
        HSApplication.getContext().startActivity(intent);

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_view");

    }

    public final void showBanner(String placementName) {
        // Inflated with a null parent because the view is handed to ExternalBannerController
        // instead of being attached to an existing hierarchy.
        View view = LayoutInflater.from(HSApplication.getContext()).inflate(R.layout.banner_external_content_no_iconsub_layout, null);

        ((ImageView) view.findViewById(com.kwad.sdk.R.id.icon)).setImageResource(R.drawable.broom_with_colorful_trash);
        ((TextView) view.findViewById(R.id.desc_head)).setText(HSApplication.getContext().getString(R.string.no_cleaned_for_days, daysSinceClean));
        // Dismissing only hides the banner and records no click.
        View cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });

        View cleanButton = view.findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner before the app opens, then asks MainActivity to jump straight
                // to the junk-clean function.
                ExternalBannerController.getInstance().hideBanner();

                Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalLongTimeNoClean");

                HSApplication.getContext().startActivity(intent);

                // Only the clean button counts as a click for BannerTracker and the analytics
                // events.
                BannerTracker.markClicked();

                AnalyticsTracker.logEvent("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_JunkExternalLongTimeNoClean",
                        "Placement_Content_Controller", placementName + "_JunkExternalLongTimeNoClean_Banner");
                AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_click");

            }
        });
        // The listeners are attached before the view is handed over, so they are active as soon as
        // it shows.
        ExternalBannerController.getInstance().showBanner(view);
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_view");


    }

    /**
     * Runs its gates in order and stops at the first that fails: the user setting, time since the
     * last clean, the remote enable flag, today's display count, then the gap since the last
     * junk-type display. Its side effects depend on how far it gets. daysSinceClean is set once
     * the setting passes. The stored display list is pruned only after the first three gates pass.
     * setCleanStatsFlag(false) runs only on success.
     */
    public final boolean isContentValid() {
        if (!SettingProvider.isNotificationJunkOpened(HSApplication.getContext())) {
            return false;
        }

        daysSinceClean = RemoteConfig.getInt(3, "Application", "ContentRecommendRule",
                "ExternalContent", "Junk", "LongTimeUnclean", "NoCleanTimeAlarm");
        // Example: the default of 3 days gives 3 × 86,400,000 = 259,200,000 ms. The product is
        // computed in long.
        long daysInMillis = daysSinceClean * 24L * 60 * 60 * 1000;
        // Example: a last clean 2 days ago gives 172,800,000 ms, which is below the default
        // 259,200,000, so the check fails here.
        long intervalSinceCleanFinished = System.currentTimeMillis() - CleanStats.getLastCleanTime();
        boolean isExternalContentValid = (intervalSinceCleanFinished >= daysInMillis);
        if (!isExternalContentValid) {
            String reason = "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: no clean less than" + daysSinceClean + "days";

            return false;
        }
        // Checked only after the day test, so a disabled rule still updates daysSinceClean.
        boolean isEnable = RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule",
                "ExternalContent", "Junk", "LongTimeUnclean", "Enable");
        if (!isEnable) {
            return false;
        }

        // Keep only today's display times while counting them
        String displayTimes = CleanStats.Prefs.getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        // The key is cleared first and rebuilt below from only today's entries, so entries from
        // earlier days drop out of storage as a side effect of checking.
        CleanStats.Prefs.putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        int todayDisplayCount = 0;
        if (!TextUtils.isEmpty(displayTimes)) {
            // Each stored entry ends with a comma, and String.split drops the trailing empty
            // string, so "A,B," yields two elements.
            String[] split = displayTimes.split(",");
            for (String s : split) {
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(s))) {
                    // Each kept entry is prepended, so the rebuilt list keeps the trailing-comma
                    // format but reverses the stored order. The count does not depend on order.
                    CleanStats.Prefs.putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", s + ","
                            + CleanStats.Prefs.getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", ""));
                    todayDisplayCount++;
                }
            }
        }

        int perDayCountLimit = RemoteConfig.getInt(2, "Application", "ContentRecommendRule",
                "ExternalContent", "Junk", "LongTimeUnclean", "DisplayCountLimitPerDay");
        // With the default limit of 2, two displays today block a third, because 2 >= 2.
        boolean wasDisplayedTooOften = todayDisplayCount >= perDayCountLimit;
        if (wasDisplayedTooOften) {
            String reason = "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: todayDisplayCount = "
                    + todayDisplayCount;
            return false;
        }

        // A missing preference reads as 0, so the interval equals the current epoch time and this
        // gate passes on the first display.
        long interval = System.currentTimeMillis() - CleanStats.Prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L);
        int hourLimit = RemoteConfig.getInt(3, "Application", "ContentRecommendRule",
                "ExternalContent", "Junk", "TimeIntervalInHour");
        // The limit is computed in int milliseconds. The default 3 hours gives 3 × 3,600,000 =
        // 10,800,000, so content last shown 2 hours ago is refused.
        if (interval < hourLimit * 60 * 60 * 1000) {
            return false;
        }

        // Reached only when every gate has passed.
        CleanStats.setCleanStatsFlag(false);
        return true;

    }

    /**
     * Builds a custom-layout notification whose clean button and body both open MainActivity on
     * the junk-clean function, and posts it under a fixed id.
     */
    public final void showNotification(String placementName) {
        final NotificationManager notificationManager = (NotificationManager) HSApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");

        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalLongTimeNoClean");

        // Request code 803008 matches the notification id. With FLAG_UPDATE_CURRENT, a repeat call
        // reuses the same PendingIntent and replaces its extras, so the latest placement name
        // wins. FLAG_IMMUTABLE supplies the explicit mutability flag that newer Android versions
        // require.
        PendingIntent mainIntent = PendingIntent.getActivity(HSApplication.getContext(), 803008, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.notification_external_content_no_iconsub_layout);
        remoteViews.setImageViewBitmap(com.kwad.sdk.R.id.icon, DensityUtils.loadScaledBitmap(HSApplication.getContext(), R.drawable.broom_with_colorful_trash,
                DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.desc_head, HSApplication.getContext().getString(R.string.no_cleaned_for_days, daysSinceClean));
        remoteViews.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.clean));
        remoteViews.setOnClickPendingIntent(R.id.clean_button, mainIntent);

        final Notification notification = NotificationUtils.createChannelBuilder(HSApplication.getContext(),
                "JunkClean")
                .setSmallIcon(R.drawable.notification_system_small_icon_junk)
                .setContent(remoteViews)
                .setContentIntent(mainIntent)
                .setAutoCancel(true).setWhen(0).build();

        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        // Cancelling the same id first means a repeat call removes the earlier notification before
        // posting the new one.
        notificationManager.cancel(803008);
        try {
            notificationManager.notify(803008, notification);
        } catch (SecurityException e) {
            // A SecurityException from notify is rethrown only in debug builds. In release builds
            // it is swallowed, and the view events below are still logged even though nothing was
            // posted.
            if (DebugUtils.isDebug()) {
                throw e;
            }
        }
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "notification_view");
        AnalyticsReporter.logEvent("external_content_sent");

    }

    public final void recordDisplayed(String placementName, String uiName) {
        // The osversion parameter carries the API level as a string.
        AnalyticsTracker.logEvent("External_Content_Viewed", true,
                "Placement_Content", placementName + "_" + getContentName(),
                "Placement_Content_Controller", placementName + "_" + getContentName() + "_" + uiName,
                "osversion",
                "" + Build.VERSION.SDK_INT);

        // Callers run this before building the UI, so a display that then fails still counts
        // toward the daily limit and resets the hour gap.
        String displayTimes = CleanStats.Prefs.getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        // The newest time goes first and every entry ends with a comma, which is the format
        // isContentValid parses.
        CleanStats.Prefs.putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", System.currentTimeMillis() + "," + displayTimes);
        // This timestamp is the one the hour-gap check in isContentValid measures from.
        CleanStats.Prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }

}
