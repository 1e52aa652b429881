/*
 * Decides whether to promote a check of mobile data used by background apps, then shows that
 * promotion as a notification, an alert activity or a banner. checkValid applies the cheap gates
 * first: the device must be below Android O, the display mode must be usable, the remote switch
 * must be on, and the daily count and minimum interval read from preferences must allow it. Only
 * then does it run an asynchronous usage scan and report whether the summed usage clears a remote
 * threshold. The scan fills the public fields, which display() and the show methods read, so
 * display() relies on a successful checkValid just before it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;
import com.ihs.device.monitor.usage.HSAppUsageInfoManager;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.recommendrule.ExternalDataThievesAlertActivity;
import com.bridazo.test.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class DataThievesExternalPromotion implements ExternalPushTrigger {

    /**
     * Cleared and refilled by each successful scan; the show methods pass this same list in
     * intents and draw banner icons from it.
     */
    public final ArrayList<AppBackgroundUsageInfo> appBackgroundUsageInfoList = new ArrayList<>();
    /**
     * Sum of mobileDataUsage over the list, recomputed per scan; compared after division by 1024
     * and shown through FileSizeFormatter.
     */
    public long totalUsage;
    /**
     * Display mode set in checkValid and used by display() to pick notification, alert or banner.
     */
    public int scanState;
    /**
     * Time and count waiting to be written: the scan callback sets them, but only display() stores
     * them, so a check that is never displayed does not use up the daily quota.
     */
    public long lastDisplayedTime;
    public int displayedCount;

    @Override
    public void checkValid(final ExternalPushTrigger.EligibilityCallback callback) {
        // Devices on API 26 or later are always rejected before any other check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback.onResult(false);
            return;
        }

        // -1 and 3 are rejected below; other values go on to the remote-config and frequency
        // checks.
        scanState = ExternalContentUtils.getDisplayMode();
        if (scanState == -1) {
            callback.onResult(false);
            return;
        }

        if (scanState == 3) {
            callback.onResult(false);
            return;
        }

        // Defaults to true when the key is missing, so the promotion is enabled unless remote
        // config turns it off.
        if (!RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "Enable")) {
            callback.onResult(false);
        } else {
            PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_data_thieves_external_content");
            long now = System.currentTimeMillis();
            long lastDisplayedTimeOnStorage = prefs.getLong("PREF_KEY_LAST_DISPLAYED_TIME", 0L);
            int displayedCountOnLastDisplayedDay = 0;
            // The stored count only applies to today; if the last display was on an earlier day,
            // the count starts again at 0.
            if (TimeUtils.isSameDay(lastDisplayedTimeOnStorage, now)) {
                displayedCountOnLastDisplayedDay = prefs.getInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", 0);
            }
            // Defaults to 2: with two displays already stored today, the check fails.
            int countLimitPerDay = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "DisplayCountLimitPerDay");
            if (displayedCountOnLastDisplayedDay >= countLimitPerDay) {
                String msg = "DataThievesExternalContent checkValidDelayed() result: false, reason: displayedCount = " + displayedCountOnLastDisplayedDay;
                callback.onResult(false);
                return;
            }

            long timeInterval = now - lastDisplayedTimeOnStorage;
            // Default 3 hours: 3,600,000 × 3 = 10,800,000 ms, so a display 2 hours ago (7,200,000
            // ms) fails. With nothing stored, the time is 0 and the interval is the whole current
            // epoch time, which passes.
            double timeIntervalLimitInHour = RemoteConfig.getFloat(3f, "Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "TimeIntervalInHour");
            if (timeInterval < (3_600_000 * timeIntervalLimitInHour)) {
                String msg = "DataThievesExternalContent checkValidDelayed() result: false, reason: timeInterval = " + (timeInterval / 1000) + "s";
                callback.onResult(false);
                return;
            }

            // Effectively final copy so the anonymous callback can read the count.
            final int finalDisplayedCountOnLastDisplayedDay = displayedCountOnLastDisplayedDay;
            // Scans usage over the range 0 to Long.MAX_VALUE; callback.onResult is called later
            // from this listener, not on return.
            HSAppUsageInfoManager.o0().oo(0, Long.MAX_VALUE, new HSAppUsageInfoManager.a_2() {
                @Override
                public void oo(List<HSAppMobileUsageInfo> list, long endDateNum) {
                    // Clearing first stops repeated checks from piling up entries from earlier
                    // scans.
                    appBackgroundUsageInfoList.clear();
                    appBackgroundUsageInfoList.addAll(UsageInfoConverter.toBackgroundUsageInfoList(list));
                    totalUsage = 0;
                    for (AppBackgroundUsageInfo appInfo : appBackgroundUsageInfoList) {
                        totalUsage += appInfo.mobileDataUsage;
                    }

                    // Integer division by 1024, then a strict comparison with the threshold
                    // (default 100): a total of 204,800 gives 200 and passes, while 102,400 gives
                    // exactly 100 and fails.
                    boolean isValid = totalUsage / 1024 > RemoteConfig.getInt(100, "Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "TriggerValue");
                    // Set even when the result is false; it only takes effect if display() later
                    // stores it.
                    lastDisplayedTime = now;
                    displayedCount = finalDisplayedCountOnLastDisplayedDay + 1;

                    String msg = "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValid;
                    callback.onResult(isValid);
                }

                @Override
                public void o(int errorCode, String errorMessage) {
                    callback.onResult(false);
                }
            });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "DataThievesExternal";
    }

    @Override
    public void display() {
        // Each branch records its own statistic before showing; an unknown mode shows nothing, but
        // the time and count below are still stored.
        switch (scanState) {
            case 1:
                ExternalContentController.recordDisplay();
                showNotification();
                break;

            case 2:
                StatsRecorder.onSessionEnd();
                showAlert();
                break;

            case 3:
                BannerTracker.markShown();
                showBanner();
                break;

            default:
                break;
        }

        // Same preference file and keys that checkValid reads, which is what enforces the daily
        // limit and the interval.
        PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_data_thieves_external_content");
        prefs.putLong("PREF_KEY_LAST_DISPLAYED_TIME", lastDisplayedTime);
        prefs.putInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", displayedCount);
    }

    public final void showAlert() {
        Intent intent = new Intent(HSApplication.o0(), ExternalDataThievesAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle bundle = new Bundle();
        // The list is nested in a Bundle stored under the same key as the outer extra, so
        // receivers must unwrap the bundle before reading the list.
        bundle.putParcelableArrayList("EXTRA_DETAIL_DATA", appBackgroundUsageInfoList);
        intent.putExtra("EXTRA_DETAIL_DATA", bundle);

        HSApplication.o0().startActivity(intent);
        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Alert",
                "osversion", "" + Build.VERSION.SDK_INT);

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_view");
    }

    public final void showBanner() {
        // Inflated with no parent; ExternalBannerController receives the finished view at the end.
        View bannerView = LayoutInflater.from(HSApplication.o0()).inflate(R.layout.banner_external_content_icon_layout, null);
        ((ImageView) bannerView.findViewById(R.id.banner_icon)).setImageResource(R.drawable.who_steal_data_ic_external_content);

        int appCount = appBackgroundUsageInfoList.size();
        FileSizeFormatter formattedSize = new FileSizeFormatter(totalUsage);
        TextView bannerHead = bannerView.findViewById(R.id.banner_content_head);
        // Fills the title with the formatted total and colours only that size text, using the
        // first match found by TextHighlightUtils.
        bannerHead.setText(TextHighlightUtils.highlight(HSApplication.o0().getString(R.string.data_thieves_external_content_title, formattedSize.text), formattedSize.text, new ForegroundColorSpan(ContextCompat.getColor(
                HSApplication.o0(), R.color.primary_blue)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
        bannerView.findViewById(R.id.banner_content_sub).setVisibility(View.GONE);

        // Five slots: each of the first four apps gets an icon. The fifth slot shows an icon only
        // with exactly five apps; with more, it is only made visible and keeps its layout content.
        // Example: seven apps show icons 1–4 and a bare fifth slot.
        AppCompatImageView[] appIconViews = new AppCompatImageView[5];
        if (appCount > 0) {
            appIconViews[0] = bannerView.findViewById(R.id.banner_app_icon1);
            ((AppCompatImageView)appIconViews[0]).setVisibility(View.VISIBLE);
            ((AppCompatImageView)appIconViews[0]).setImageDrawable(AppIconUtils.getAppIcon(appBackgroundUsageInfoList.get(0).packageName));
        }
        if (appCount > 1) {
            appIconViews[1] = bannerView.findViewById(R.id.banner_app_icon2);
            ((AppCompatImageView)appIconViews[1]).setVisibility(View.VISIBLE);
            ((AppCompatImageView)appIconViews[1]).setImageDrawable(AppIconUtils.getAppIcon(appBackgroundUsageInfoList.get(1).packageName));
        }
        if (appCount > 2) {
            appIconViews[2] = bannerView.findViewById(R.id.banner_app_icon3);
            ((AppCompatImageView)appIconViews[2]).setVisibility(View.VISIBLE);
            ((AppCompatImageView)appIconViews[2]).setImageDrawable(AppIconUtils.getAppIcon(appBackgroundUsageInfoList.get(2).packageName));
        }
        if (appCount > 3) {
            appIconViews[3] = bannerView.findViewById(R.id.banner_app_icon4);
            ((AppCompatImageView)appIconViews[3]).setVisibility(View.VISIBLE);
            ((AppCompatImageView)appIconViews[3]).setImageDrawable(AppIconUtils.getAppIcon(appBackgroundUsageInfoList.get(3).packageName));
        }
        if (appCount > 4) {
            if (appCount == 5) {
                appIconViews[4] = bannerView.findViewById(R.id.banner_app_icon5);
                ((AppCompatImageView)appIconViews[4]).setVisibility(View.VISIBLE);
                ((AppCompatImageView)appIconViews[4]).setImageDrawable(AppIconUtils.getAppIcon(appBackgroundUsageInfoList.get(4).packageName));
            } else {
                appIconViews[4] = bannerView.findViewById(R.id.banner_app_icon5);
                ((AppCompatImageView)appIconViews[4]).setVisibility(View.VISIBLE);
            }
        }

        // Cancel only hides the banner and logs nothing.
        bannerView.findViewById(R.id.banner_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        TextView bannerButton = bannerView.findViewById(R.id.banner_button_clean);
        bannerButton.setText(R.string.notification_system_data_thieves_button_text);
        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden before MainActivity opens, so it does not stay on screen
                // over the target.
                ExternalBannerController.getInstance().hideBanner();
                BannerTracker.markClicked();
                AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                        "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                        "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner");

                Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Tells MainActivity which feature to open; the origin extras below identify this
                // push as the source.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("EXTRA_DETAIL_DATA", appBackgroundUsageInfoList);
                intent.putExtra("EXTRA_DETAIL_DATA", bundle);
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
                HSApplication.o0().startActivity(intent);

                AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_click");
            }
        });
        // Shown only after both click listeners are attached.
        ExternalBannerController.getInstance().showBanner(bannerView);

        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner",
                "osversion", "" + Build.VERSION.SDK_INT);

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_view");
    }

    public final void showNotification() {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) HSApplication.o0().getSystemService("notification");

        Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        intent.putExtra("EXTRA_CONTENT_NAME", "DataThievesExternal");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_DETAIL_DATA", appBackgroundUsageInfoList);
        intent.putExtra("EXTRA_DETAIL_DATA", bundle);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so the latest usage list is delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.o0(),
                803017,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews contentView = new RemoteViews(HSApplication.o0().getPackageName(), R.layout.notification_external_content_no_iconsub_layout);
        contentView.setImageViewBitmap(R.id.icon, DensityUtils.decodeBitmap(HSApplication.o0(), R.drawable.who_steal_data_ic_external_content, DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(totalUsage);
        contentView.setTextViewText(R.id.desc_head, TextHighlightUtils.highlight(HSApplication.o0().getString(R.string.data_thieves_external_content_title, fileSizeFormatter.text), fileSizeFormatter.text,
                        new ForegroundColorSpan(Color.parseColor("#fc6e4f")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
        contentView.setTextViewText(R.id.clean_button, HSApplication.o0().getString(R.string.external_battery_save_button_check_immediately));
        // The button and the notification body both fire the same pending intent.
        contentView.setOnClickPendingIntent(R.id.clean_button, contentIntent);

        Notification notification = NotificationUtils.createBuilder(HSApplication.o0(), "DataThieves")
                .setSmallIcon(R.drawable.notification_system_small_icon_data_thief)
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .setAutoCancel(true).setWhen(0).build();
        // Auto-cancel is set on the builder and again on the flags, so tapping dismisses the
        // notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling and then notifying with the same id replaces any earlier copy instead of
        // adding a second one.
        notificationManager.cancel(803017);
        notificationManager.notify(803017, notification);

        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Notification",
                "osversion", "" + Build.VERSION.SDK_INT);
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "notification_view");
        AnalyticsReporter.logEvent("external_content_sent");
    }
}
