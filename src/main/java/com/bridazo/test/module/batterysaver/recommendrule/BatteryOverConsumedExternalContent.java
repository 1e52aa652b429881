/*
 * Decides whether to post a battery over-consumption notification, and posts it for battery status
 * changes, charger disconnects, battery level crossings and a delayed user-present event. Each
 * check method applies its own gate and then calls checkConditionsAndScan. That method tests the
 * settings, remote config, the time since the last battery save, and per-interval and per-day
 * display limits, then requires a scan from BatteryExternalContentScanHelper to reach an app-count
 * threshold. The matching show method records the display, saving the time and the displayCount
 * the check computed, and posts the notification. DisplayStateStore alternates between two
 * variants: one allowed only at battery level 20 or below, and an over-consumed one.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.BatteryDisconnectedContent;
import com.drabevik.max.cleaner.booster.support.BatteryExternalContentManager;
import com.drabevik.max.cleaner.booster.support.BatteryLevelChangedContent;
import com.drabevik.max.cleaner.booster.support.BatteryStatusChangedContent;
import com.drabevik.max.cleaner.booster.support.ChargingManager;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.ExternalContentController;
import com.drabevik.max.cleaner.booster.support.ExternalPushTrigger;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.TimeUtils;
import com.drabevik.max.cleaner.booster.support.UserPresentDelayManager;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.NotificationUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BatteryOverConsumedExternalContent implements ExternalPushTrigger,
        BatteryStatusChangedContent, BatteryDisconnectedContent, BatteryLevelChangedContent {

    @IntDef({PUSH_STATE_TITLE_BATTERY, PUSH_STATE_TITLE_OVER_CONSUMED})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PushState {
    }

    private static final int PUSH_STATE_TITLE_BATTERY = 0;
    private static final int PUSH_STATE_TITLE_OVER_CONSUMED = 1;

    /**
     * Computed by checkConditionsAndScan and saved by recordDisplay, so a check must run on this
     * instance before a show for the stored count to be current.
     */
    public int displayCount;

    public BatteryOverConsumedExternalContent() {
    }

    @Override
    @NonNull
    public String getContentName() {
        return "BatteryExternalUserPresentDelaydeABatteryOverConsumed";
    }

    @Override
    public void checkUserPresentDelayedContent(ExternalPushTrigger.EligibilityCallback callback) {
        // A delay state of -1 rejects at once; any other value goes on to the shared checks.
        if (UserPresentDelayManager.getDelayState() == -1) {
            callback.onResult(false);
        } else {
            checkConditionsAndScan(callback::onResult);
        }
    }

    @Override
    public void showBatteryDisconnectedContent() {
        // Battery-event shows report through BatteryExternalContentManager, while the user-present
        // show reports through ExternalContentController instead.
        BatteryExternalContentManager.onContentShown();
        recordDisplay("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    @Override
    public void showBatteryStatusChangedContent() {
        BatteryExternalContentManager.onContentShown();
        recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void showBatteryLevelChangedContent(int currLevel, int lastLevel) {
        BatteryExternalContentManager.onContentShown();
        recordDisplay("BatteryLevelChanged", "Notification");
        showNotification("BatteryLevelChanged");
    }

    @Override
    public void showUserPresentDelayedContent() {
        // The delay state is checked again at show time, and any value other than 1 means nothing
        // is recorded or posted, even after a passing check.
        if (UserPresentDelayManager.getDelayState() == 1) {
            ExternalContentController.markContentShown();
            recordDisplay("UserPresentDelayed", "Notification");
            showNotification("UserPresentDelayed");
        }
    }

    @Override
    public void checkBatteryLevelChangedContent(int currLevel, int laseLevel, BatteryLevelChangedContent.EligibilityCallback callback) {
        // Only upward crossings qualify: last 19 and current 20 passes, last 49 and current 50
        // passes, and last 18 and current 25 fails.
        if (BatteryExternalContentManager.isContentEnabled() && (laseLevel == 19 && currLevel > 19 || laseLevel == 49 && currLevel > 49)) {
            checkConditionsAndScan(callback::onResult);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void checkBatteryStatusChangedContent(BatteryStatusChangedContent.EligibilityCallback callback) {
        if (BatteryExternalContentManager.isContentEnabled()) {
            checkConditionsAndScan(callback::onResult);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void checkBatteryDisconnectedContent(BatteryDisconnectedContent.EligibilityCallback callback) {
        if (BatteryExternalContentManager.isContentEnabled()) {
            checkConditionsAndScan(callback::onResult);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Every early return answers false synchronously; only when all gates pass does the answer
     * wait for the scan to report.
     */
    public final void checkConditionsAndScan(final ResultCallback callback) {
        // The user's battery notification setting comes first; when it is off, no remote config or
        // scan is consulted.
        if (!SettingProvider.isNotificationBatteryOpened(HSApplication.getContext())) {
            callback.onResult(false);
            return;
        }

        // Reads the variant the next notification will use without changing it. If the last
        // variant was 1 and not clicked, the next is 0, which fails at battery level 35 and passes
        // at 15.
        @PushState int pushState = DisplayStateStore.getNextDisplayState();
        if (pushState == PUSH_STATE_TITLE_BATTERY && (ChargingManager.getInstance().getBatteryLevel() > 20)) {
            callback.onResult(false);
            return;
        }

        // The remote switch defaults to false, so the content stays off when the config has no
        // value.
        boolean enable = RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "Enable");
        if (!enable) {
            callback.onResult(false);
            return;
        }

        // Rejects when a battery save happened less than 30 minutes (1 800 000 ms) ago.
        if (System.currentTimeMillis() - BatterySaverContentProvider.getLastBatterySaveTime() < 30 * 60 * 1000) {
            callback.onResult(false);
            return;
        }

        // With TimeIntervalInHour 3 this is 10 800 000 ms, so a notification shown 2 hours ago
        // blocks this one; with the default 0, any earlier display time passes.
        final long timeIntervalInMills = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour") * 60 * 60 * 1000;
        // The same preference file also holds DisplayStateStore's keys.
        PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content");
        long lastDisplayTime = prefs.getLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", 0L);
        displayCount = prefs.getInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", 0);
        if (System.currentTimeMillis() - lastDisplayTime <= timeIntervalInMills) {
            callback.onResult(false);
            return;
        }

        final int remoteDisplayCountLimit = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "DisplayCountLimitPerDay");
        // Displays on the same day count up to DisplayCountLimitPerDay. With limit 3, a stored
        // count of 2 becomes 3 and passes, and a stored 3 fails; on a new day the count restarts
        // at 1. The new count stays in displayCount until recordDisplay saves it.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= remoteDisplayCountLimit) {
                callback.onResult(false);
                return;
            }
            displayCount++;
        } else {
            displayCount = 1;
        }

        // The scan must find at least TriggerNumber apps. On success the battery-saved flag is
        // cleared before answering true; a null list, a short list or a failed scan answers false.
        BatteryExternalContentScanHelper.getInstance().scanBattery(new BatteryExternalContentScanHelper.ScanCallback() {
            @Override
            public void onScanSucceeded(List<HSAppUsageInfo> result) {
                final int remoteTriggerNumber = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "TriggerNumber");
                if (result != null) {
                    if (result.size() >= remoteTriggerNumber) {
                        BatterySaverContentProvider.setBatterySaved(false);
                        callback.onResult(true);
                        return;
                    } else {
                        String logMessage = "BatteryOverConsumedExternalContent ContentBatteryScanHelper onSucceeded() restartAppsCount is not enough."
                                + "restartAppsCount = " + result.size();
                    }
                }
                callback.onResult(false);
            }

            @Override
            public void onScanFailed() {
                callback.onResult(false);
            }
        });
    }

    /**
     * Logs the view with placement and content name, then stores the current time and
     * displayCount, which the next check reads for its interval and daily limit.
     */
    public final void recordDisplay(String placement, String symbol) {
        AnalyticsTracker.logEvent(
                "External_Content_Viewed",
                true,
                "Placement_Content",
                placement + "_" + getContentName(),
                "Placement_Content_Controller",
                placement + "_" + getContentName() + "_" + symbol,
                "osversion",
                String.valueOf(android.os.Build.VERSION.SDK_INT));
        PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content");
        prefs.putLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", System.currentTimeMillis());
        prefs.putInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", displayCount);
    }

    /**
     * Builds a notification whose tap opens MainActivity on the battery-save function, tagging the
     * intent with placement and content name so the click can be attributed.
     */
    public final void showNotification(String placement) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        // The same id serves as the PendingIntent request code and the notification id. With
        // FLAG_UPDATE_CURRENT the latest placement extras replace older ones, and
        // cancel-then-notify keeps a single notification of this kind on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 803023, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.notification_external_content_no_icon_layout);
        // The variant is read before updateDisplayState, so the layout uses the variant the check
        // saw. updateDisplayState then stores it and clears the clicked flag, so the next display
        // switches variant.
        @PushState int type = DisplayStateStore.getNextDisplayState();
        remoteViews.setImageViewBitmap(R.id.icon, DensityUtils.getBitmap(HSApplication.getContext(),
                (type == PUSH_STATE_TITLE_BATTERY ? R.drawable.svg_notification_system_battery_low : R.drawable.svg_notification_system_battery)));
        remoteViews.setOnClickPendingIntent(R.id.clean_button, pendingIntent);
        DisplayStateStore.updateDisplayState();
        switch (type) {
            case PUSH_STATE_TITLE_BATTERY:
                remoteViews.setTextViewText(R.id.desc_head, buildHighlightedTitle());
                // The subtitle count comes from the helper's last stored scan result.
                remoteViews.setTextViewText(R.id.desc_sub, String.format(HSApplication.getContext().getResources().getString(R.string.external_battery_over_consumed_text), BatteryExternalContentScanHelper.getInstance().getScanResultsCopy().size()));
                remoteViews.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.battery_title));
                break;
            case PUSH_STATE_TITLE_OVER_CONSUMED:
                remoteViews.setTextViewText(R.id.desc_head, HSApplication.getContext().getString(R.string.external_battery_over_consumed_quickly));
                remoteViews.setTextViewText(R.id.desc_sub, String.format(HSApplication.getContext().getResources().getString(R.string.external_battery_over_consumed_text), BatteryExternalContentScanHelper.getInstance().getScanResultsCopy().size()));
                remoteViews.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.external_battery_save_button_check_immediately));
                break;
            default:
                break;
        }
        // The small icon follows the same variant as the large image and the texts.
        Notification notification = NotificationUtils.getBuilder(HSApplication.getContext(), "BatterySaver")
                .setSmallIcon((type == PUSH_STATE_TITLE_BATTERY) ? R.drawable.notification_system_small_icon_battery_low : R.drawable.notification_system_small_icon_battery_consume)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notificationManager.cancel(803023);
        notificationManager.notify(803023, notification);
        AnalyticsReporter.logTopicEvent(
                "topic-71sy11uwu",
                "notification_view"
        );
        AnalyticsReporter.logEvent("external_content_sent");
    }

    /**
     * Colors the first occurrence of "20" in the title string together with the one character
     * after it; if the title has no "20", the text is returned uncolored.
     */
    public final SpannableString buildHighlightedTitle() {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f25555"));
        String title = HSApplication.getContext().getResources().getString(R.string.external_battery_lower_than_twenty);
        String number = String.valueOf(20);
        int startIndex = title.indexOf(number);
        SpannableString spannableString = new SpannableString(title);
        if (startIndex >= 0) {
            spannableString.setSpan(colorSpan, startIndex, startIndex + number.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Stores which notification variant was shown last and whether it was clicked.
     */
    public static class DisplayStateStore {
        private static final String PREFS_NAME = "optimizer_battery_over_consumed_external_content";
        private static final String PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE = "PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE";
        private static final String PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED = "PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED";

        @PushState
        public static int getLastDisplayState() {
            // Defaults to variant 0 when nothing is stored, so with no click stored the first
            // notification uses variant 1.
            return PreferenceStore.getInstance(HSApplication.getContext(), PREFS_NAME).getInt(PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE, 0);
        }

        // Keeps the last variant if it was clicked, otherwise switches to the other one
        @PushState
        public static int getNextDisplayState() {
            return isLastDisplayClicked() ? getLastDisplayState() : 1 - getLastDisplayState();
        }

        /**
         * Reads as false when unset, and updateDisplayState resets it to false after every posted
         * notification.
         */
        public static boolean isLastDisplayClicked() {
            return PreferenceStore.getInstance(HSApplication.getContext(), PREFS_NAME).getBoolean(PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED, false);
        }

        public static void updateDisplayState() {
            PreferenceStore.getInstance(HSApplication.getContext(), PREFS_NAME).putInt(PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE, getNextDisplayState());
            PreferenceStore.getInstance(HSApplication.getContext(), PREFS_NAME).putBoolean(PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED, false);
        }
    }
}
