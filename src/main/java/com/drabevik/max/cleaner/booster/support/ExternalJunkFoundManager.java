/*
 * Decides whether a "junk found" message may be shown and then shows it as a system notification,
 * a full-screen alert activity or a banner, each telling the user how much junk a scan found. Each
 * check method first applies its own gate, either the display mode or the content-enabled switch,
 * and then calls checkContentValid. That method runs settings, timing, remote-config and
 * daily-count checks and finally a junk scan, whose result fills totalJunkSize. The show methods
 * read totalJunkSize, so a check that reached a successful scan must come before any show.
 * recordContentViewed writes the display history that the daily count and interval checks later
 * read.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/*
 * Shows the "junk found" external content as a notification, an alert or a banner.
 */
public class ExternalJunkFoundManager implements ExternalPushTrigger, ChargingContent, ScreenContent {
    /**
     * Written only when a scan succeeds in checkContentValid; the show methods format it as the
     * size shown to the user.
     */
    public long totalJunkSize;
    /**
     * Set by checkPlacementContent and read by onUserPresent to choose notification, alert or
     * banner; -1 means nothing may be shown.
     */
    public int displayMode;


    @Override
    public void checkPlacementContent(ExternalPushTrigger.EligibilityCallback placementContentCallback) {
        displayMode = ExternalContentUtils.getDisplayMode();

        // A mode of -1 stops here without running any of the validity checks or the scan.
        if (displayMode == -1) {
            placementContentCallback.onResult(false);
            return;
        }

        checkContentValid(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                placementContentCallback.onResult(result);
            }
        });
    }

    @Override
    public void checkContentAvailable(ChargingContent.Callback callback) {
        // Unlike checkPlacementContent, this path is gated by the content switch rather than the
        // display mode and does not change displayMode.
        if (ExternalContentUtils.isContentEnabled()) {
            checkContentValid(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    @Override
    @NonNull
    public String getPlacementName() {
        return "JunkExternalJunkFound";
    }

    @Override
    public void onUserPresent() {
        // 1: notification, 2: alert, 3: banner
        switch (displayMode) {
            // Each branch marks the show in its own tracker, records the view and then shows the
            // content; a mode other than 1, 2 or 3 shows nothing.
            case 1:
                ExternalContentController.markNotificationShown();
                recordContentViewed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;

            case 2:
                StatsRecorder.onSessionEnd();
                recordContentViewed("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                break;

            case 3:
                BannerTracker.markShown();
                recordContentViewed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
        }

    }

    @Override
    public void onBatteryStatusChanged() {
        // The battery callbacks always use a notification, whatever displayMode holds.
        ExternalContentUtils.onNotificationShown();
        recordContentViewed("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void onBatteryDisconnected() {
        ExternalContentUtils.onNotificationShown();
        recordContentViewed("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }
    @Override
    public void checkExternalContent(ScreenContent.Callback callback) {
        if (ExternalContentUtils.isContentEnabled()) {
            checkContentValid(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(false);
        }

    }

    public final void showAlert(String placementName) {
        Intent intent = new Intent(HSApplication.o0(), ExternalJunkAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");

        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalJunkSize);
        // The size is found in the formatted sentence and only those characters are colored; for a
        // formatted size of "120 MB", the span covers the six characters where that text first
        // appears.
        String descHead = HSApplication.o0().getString(R.string.junk_found2, sizeFormatter.formatted);
        int indexOfSize = descHead.indexOf(sizeFormatter.formatted);
        SpannableString descHeadSpanned = new SpannableString(descHead);
        descHeadSpanned.setSpan(new ForegroundColorSpan(0xFF4285F4), indexOfSize, indexOfSize + sizeFormatter.formatted.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colored text travels as a CharSequence extra so the alert activity can display the
        // span.
        intent.putExtra("EXTRA_JUNK_DESC_HEAD", descHeadSpanned);
        intent.putExtra("EXTRA_JUNK_DESC_SUB", HSApplication.o0().getString(R.string.clean_to_lighten_your_phone_now));
        HSApplication.o0().startActivity(intent);
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "alert_view");
    }

    public final void showBanner(final String placementName) {
        // Inflated with no parent, since the view is handed to the banner controller to attach.
        View bannerContentViewLayout = LayoutInflater.from(HSApplication.o0()).inflate(R.layout.banner_external_content_no_icon_layout, null);
        ((ImageView) bannerContentViewLayout.findViewById(com.kwad.sdk.R.id.icon)).setImageResource(R.drawable.broom_with_colorful_trash);
        TextView bannerDescHeadTextView = (TextView) bannerContentViewLayout.findViewById(R.id.desc_head);
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalJunkSize);
        String descHead = HSApplication.o0().getString(R.string.junk_found2, sizeFormatter.formatted);
        int indexOfSize = descHead.indexOf(sizeFormatter.formatted);
        SpannableString descHeadSpanned = new SpannableString(descHead);
        descHeadSpanned.setSpan(new ForegroundColorSpan(0xFF4285F4), indexOfSize, indexOfSize + sizeFormatter.formatted.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bannerDescHeadTextView.setText(descHeadSpanned);
        ((TextView) bannerContentViewLayout.findViewById(R.id.desc_sub)).setText(HSApplication.o0().getString(R.string.clean_to_lighten_your_phone_now));
        bannerContentViewLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the banner; it records no click.
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        bannerContentViewLayout.findViewById(R.id.clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden before the main screen is opened on the junk function, and
                // the click is then logged under the placement name.
                ExternalBannerController.getInstance().hideBanner();
                Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalJunkFound");
                HSApplication.o0().startActivity(intent);
                BannerTracker.markClicked();
                AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true, "Placement_Content", placementName + "_JunkExternalJunkFound", "Placement_Content_Controller", placementName + "_JunkExternalJunkFound_Banner");
                AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_click");
            }
        });

        // The banner view event is logged when the banner is handed over, not when the user sees
        // it.
        ExternalBannerController.getInstance().showBanner(bannerContentViewLayout);
        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "banner_view");

    }


    /**
     * Checks run in order: setting, 30 minutes since the last clean, remote switch, daily count,
     * interval, then the scan last. The first failing check answers false. A scan error also
     * answers false.
     */
    public final void checkContentValid(BooleanCallback booleanCallback) {
        if (!SettingProvider.isNotificationJunkOpened(HSApplication.o0())) {
            booleanCallback.onResult(false);
            return;
        }

        // not in 30 mins after clean
        if (System.currentTimeMillis() - CleanStats.getLastCleanTime() < 30 * 60 * 1000) {
            booleanCallback.onResult(false);
            return;
        }

        // trigger config
        if (!RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "Enable")) {
            booleanCallback.onResult(false);
            return;
        }


        // Controller Rules
        String contentDisplayTimeStr = CleanStats.Store.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        // keep only today's display times and count them

        CleanStats.Store.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        int todayCount = 0;
        if (!TextUtils.isEmpty(contentDisplayTimeStr)) {
            String[] contentDisplayTimeFromTag = contentDisplayTimeStr.split(",");
            for (String s : contentDisplayTimeFromTag) {
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(s))) {
                    CleanStats.Store.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME",
                            s + "," + CleanStats.Store.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
                    todayCount++;
                }
            }
        }

        // DisplayCountLimitPerDay
        if (todayCount >= RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "DisplayCountLimitPerDay")) {
            booleanCallback.onResult(false);
            String reason = "ExternalJunkFoundContent isContentValid() isValid: " + false + ", reason: " + "todayDisplayCount = " + todayCount;
            return;
        }

        // TimeIntervalInHour
        long lastDisplayTime = CleanStats.Store.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L);
        if (System.currentTimeMillis() - lastDisplayTime < 60 * 60 * 1000 * RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour")) {
            booleanCallback.onResult(false);
            return;
        }

        // trigger value

        JunkScanner.getInstance().startScan(new JunkScanner.ScanListener() {


            // A failed scan answers false, so the caller is not left waiting.
            @Override
            public void onError(JunkScanner.ScanError error) {
                booleanCallback.onResult(false);
            }

            @Override
            public void onSuccess(ScanResult result) {
                // The size is stored even when it falls below the threshold, so it always reflects
                // the latest successful scan.
                totalJunkSize = result.getJunkInfo().getTotalSize();
                // TriggerValue is multiplied by 1024 and compared in the units getTotalSize
                // returns; the default of 100 gives a threshold of 102,400.
                if (totalJunkSize < RemoteConfig.getInt(100, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "TriggerValue") * 1024) {
                    booleanCallback.onResult(false);
                    String reason = "ExternalJunkFoundContent isContentValid() Sweeper.getInstance().startScan() onSuccess() isValid: " + false + ", reason: " + "totalJunkSize = " + totalJunkSize;
                    return;
                }
                // The scanning flag is cleared only on this passing path.
                CleanStats.setScanning(false);
                booleanCallback.onResult(true);
            }
        });


    }

    /**
     * Carries the single yes/no answer of checkContentValid, which may arrive later from the scan
     * listener.
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public final void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.o0().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalJunkFound");

        // The request code matches the notification id; FLAG_UPDATE_CURRENT makes a pending intent
        // that already exists take the new extras, such as a new placement name.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.o0(), 803007, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentView = new RemoteViews(HSApplication.o0().getPackageName(), R.layout.notification_external_content_no_icon_layout);
        // The icon is drawn as a 40 dp square bitmap because a RemoteViews layout takes a bitmap,
        // not a view.
        contentView.setImageViewBitmap(com.kwad.sdk.R.id.icon, DensityUtils.loadBitmap(HSApplication.o0(), R.drawable.svg_notification_system_junk, DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalJunkSize);
        String descHead = HSApplication.o0().getString(R.string.junk_found2, sizeFormatter.formatted);
        int indexOfSize = descHead.indexOf(sizeFormatter.formatted);
        SpannableString descHeadSpanned = new SpannableString(descHead);
        // The size here uses a different color from the alert and banner text.
        descHeadSpanned.setSpan(new ForegroundColorSpan(0xFFFF8238), indexOfSize, indexOfSize + sizeFormatter.formatted.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setTextViewText(R.id.desc_head, descHeadSpanned);
        contentView.setTextViewText(R.id.desc_sub, HSApplication.o0().getString(R.string.clean_to_lighten_your_phone_now));
        contentView.setTextViewText(R.id.clean_button, HSApplication.o0().getString(R.string.block_notification_btn_delete_all));
        contentView.setOnClickPendingIntent(R.id.clean_button, pendingIntent);


        Notification notification = NotificationUtils.getNotificationBuilder(HSApplication.o0(), "JunkClean")
                .setSmallIcon(R.drawable.notification_system_small_icon_junk)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        // The auto-cancel flag is set on the built notification as well as through the builder.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Any earlier notification with the same id is removed first, so only the newest one
        // remains.
        notificationManager.cancel(803007);

        try {
            notificationManager.notify(803007, notification);
        } catch (SecurityException e) {
            // Outside debug mode a refused notify is dropped silently, and the view event below is
            // still logged.
            if (DebugUtils.isDebugMode()) {
                throw e;
            }
        }

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "notification_view");

    }

    /**
     * Besides logging, this prepends the current time to the display list and sets the last
     * display time; these feed the daily count and interval checks in checkContentValid.
     */
    public final void recordContentViewed(String placementName, String viewLocation) {
        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", placementName + "_" + getPlacementName(),
                "Placement_Content_Controller", placementName + "_" + getPlacementName() + "_" + viewLocation,
                "osversion", Build.VERSION.SDK_INT + "");
        CleanStats.Store.putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME",
                System.currentTimeMillis() + "," + CleanStats.Store.getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
        CleanStats.Store.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
        AnalyticsReporter.logEvent("external_content_sent");
    }
}
