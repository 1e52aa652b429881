/*
 * Decides whether to suggest cleaning the cache of one app and, if so, shows that suggestion as a
 * system notification, a full-screen alert activity or an in-app banner. Each validity check
 * funnels into checkDisplayConditions. It applies time, setting, frequency and interval gates,
 * then hands a listener to the cache manager whose result picks the package and size. The result
 * is left in junkPackageName and junkSize, and checkValid2 leaves displayMode, so the show methods
 * depend on a check having completed first. Shared preferences hold the comma-separated display
 * history and the last display time that the gates read back.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.recommendrule.external.ExternalJunkAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.NotificationUtils;

import java.util.Calendar;
import java.util.List;

public class ExternalJunkContent implements NotificationTask, ChargingContent, ScreenContent {

    @NonNull
    @Override
    public String getContentName() {
        // This fixed name feeds analytics keys, intent extras and the notification origin, e.g.
        // "UserPresent_JunkExternalSpecificJunkFound"; showBanner writes the same literal out by
        // hand, so a rename must change both.
        return "JunkExternalSpecificJunkFound";
    }

    @Override
    public void onBatteryStatusChanged() {
        // Battery events always take the notification path, whatever displayMode holds.
        ExternalContentUtils.onNotificationShown();
        trackContentDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void onBatteryDisconnected() {
        ExternalContentUtils.onNotificationShown();
        trackContentDisplay("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    /**
     * Package chosen by the first successful scan; once it is non-empty, later scans only refresh
     * its size instead of choosing again.
     */
    public String junkPackageName;
    /**
     * Cache size of that package as last reported; while no package is chosen it is also the value
     * a new candidate must exceed.
     */
    public long junkSize;
    /**
     * Set by checkValid2: 1 notification, 2 alert, 3 banner, -1 disabled. It stays 0 until
     * checkValid2 runs, and showForMode shows nothing for 0.
     */
    public int displayMode;

    /**
     * Logs the view and then updates the two preference records that checkDisplayConditions reads.
     * For placement "UserPresent" and controller "Alert", the controller argument becomes
     * "UserPresent_JunkExternalSpecificJunkFound_Alert".
     */
    private void trackContentDisplay(String placement, String controllerName) {
        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", placement + "_" + getContentName(),
                "Placement_Content_Controller", placement + "_" + getContentName() + "_" + controllerName,
                "osversion", "" + Build.VERSION.SDK_INT);

        // Prepend the current display time to the stored record
        CleanStats.prefs.putString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME",
                System.currentTimeMillis() + "," + CleanStats.prefs.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
        // The interval gate reads this value back, so every display, in any mode, starts a new
        // wait.
        CleanStats.prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public void checkValid2(final NotificationTask.Callback callback) {
        // Kept in the field so that a later onUserPresent shows the content in the mode that was
        // current when it was validated.
        displayMode = ExternalContentUtils.getDisplayMode();

        // -1 switches the content off before any scan is requested.
        if (displayMode == -1) {
            callback.onResult(false);
            return;
        }

        checkDisplayConditions(new ResultCallback() {
            @Override
            public void onResult(boolean isValid) {
                callback.onResult(isValid);
            }
        });
    }

    @Override
    public void checkBatteryValid(final ChargingContent.Callback callback) {
        // Battery and screen checks depend on the enabled flag instead of displayMode, and they
        // leave displayMode unchanged.
        if (ExternalContentUtils.isContentEnabled()) {
            checkDisplayConditions(new ResultCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void checkScreenValid(final ScreenContent.Callback callback) {
        if (ExternalContentUtils.isContentEnabled()) {
            checkDisplayConditions(new ResultCallback() {
                @Override
                public void onResult(boolean isValid) {
                    callback.onResult(isValid);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onUserPresent() {
        // Relies on displayMode and the package picked by the preceding check.
        showForMode("UserPresent");
    }


    /**
     * Common callback type that lets all three check entry points share one set of conditions.
     */
    public interface ResultCallback {
        void onResult(boolean isValid);
    }

    /**
     * Runs the gates in order and calls back false at the first one that fails, returning at once.
     * Only when all pass does it pass a listener to the cache manager, and that listener gives the
     * final answer asynchronously.
     */
    private void checkDisplayConditions(final ResultCallback callback) {
        int startTimeConfig = RemoteConfig.getInt(18,
                "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "StartTimePoint");
        int endTimeConfig = RemoteConfig.getInt(23,
                "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "EndTimePoint");
        Calendar calendar = Calendar.getInstance();
        // Holds the hour of day (0-23), not milliseconds. With the defaults 18 and 23 the content
        // may show from 18:00 to 22:59; at 23:00 the hour equals the end value and is rejected.
        long currentTimeMillis = calendar.get(Calendar.HOUR_OF_DAY);
        if (currentTimeMillis < startTimeConfig || currentTimeMillis >= endTimeConfig) {
            callback.onResult(false);
            String reason = "ExternalSpecificJunkFoundContent checkValid(final CallBack callBack) isValid: false, reason: startTimeConfig: " + startTimeConfig + ", endTimeConfig: " + endTimeConfig + ", currentTimeMillis: " + currentTimeMillis;
            return;
        }

        if (!SettingProvider.isNotificationJunkOpened(HSApplication.o0())) {
            callback.onResult(false);
            return;
        }

        // 1,800,000 ms is 30 minutes, so nothing is suggested within half an hour of the last
        // scan.
        if (System.currentTimeMillis() - CleanStats.getLastScanTime() < 1800000L) {
            callback.onResult(false);
            return;
        }

        boolean enableJunkSpecific = RemoteConfig.getBoolean(true,
                "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "Enable");
        if (!enableJunkSpecific) {
            callback.onResult(false);
            return;
        }

        /**
         * Only the display times of today are kept.
         */
        // Parse record display times
        String display_time_record = CleanStats.prefs.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        // Clear previously record
        CleanStats.prefs.putString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        // The history is rewritten while it is read: it is cleared, then each of today's entries
        // is prepended again. Older days drop out and the kept entries end up reversed, which the
        // count ignores. For "t3,t2,t1" where only t1 is from yesterday, the record becomes
        // "t2,t3," and the count is 2.
        int todayDisplayCount = 0;

        if (!TextUtils.isEmpty(display_time_record)) {
            // String.split drops trailing empty strings, so the trailing comma left by each
            // prepend adds no entry; every remaining entry must parse as a long.
            for (String record_time_string : display_time_record.split(",")) {
                boolean isToday = TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(record_time_string));
                if (isToday) {
                    // Save records of today
                    CleanStats.prefs.putString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", record_time_string + "," + CleanStats.prefs.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
                    // Collect displayed today
                    todayDisplayCount++;
                }
            }
        }

        /**
         * Trigger Content Conditions:
         * Max display count in one day.
         */
        int displayCountLimit = RemoteConfig.getInt(1,
                "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "DisplayCountLimitPerDay");

        // With the default limit of 1, a single display earlier today blocks the rest of the day.
        if (todayDisplayCount >= displayCountLimit) {
            callback.onResult(false);
            String reason = "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) isValid: false, reason: todayDisplayCount = " + todayDisplayCount;
            return;
        }
        /**
         * Trigger Content Conditions:
         * Under the same category, the content only shows up once per configured number of hours.
         */
        long lastCleanContentDisplayTime = CleanStats.prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L);
        // The default of 3 hours gives 3 × 60 × 60 × 1000 = 10,800,000 ms after the last recorded
        // display. A stored 0 (never shown) passes.
        long IntervalThisContentDisplayTime = RemoteConfig.getInt(3,
                "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour") * 60 * 60 * 1000;
        if (System.currentTimeMillis() - lastCleanContentDisplayTime < IntervalThisContentDisplayTime) {
            callback.onResult(false);
            return;
        }

        // The listener's two overrides below give the final answer: one fails the check, the other
        // picks the app and tests its size.
        HSAppSysCacheManager.o().OoO(new HSAppSysCacheManager.f() {

            // Whitelist read once when the listener is created and used for every package it
            // checks.
            public List<String> whitelist = CleanStats.getWhitelist();

            @Override
            public void o(int errCode, String errMsg) {
                // This override receives an error code and message and answers false.
                callback.onResult(false);
                String reason = "ExternalSpecificJunkFoundContent checkValid() HSAppSysCacheManager.getInstance().startScanWithoutProgress() onFailed() isValid: false, reason: junk scan fail failMsg: " + errMsg;
            }

            @Override
            public void oo(List<HSAppSysCache> appSysCacheList, long totalSize) {
                // While no package is chosen, keeps the largest non-whitelisted entry that beats
                // the current junkSize. With sizes A=10, B=30 (whitelisted), C=20 and junkSize 0,
                // the result is C with 20.
                if (TextUtils.isEmpty(junkPackageName)) {
                    for (HSAppSysCache appSysCache : appSysCacheList) {
                        /**
                         * Ignore the app which is in our white list
                         */
                        if (whitelist.contains(appSysCache.getPackageName())) {
                            continue;
                        }
                        long specificJunkSize = junkSize;
                        if (specificJunkSize < appSysCache.getSize()) {
                            junkSize = appSysCache.getSize();
                            junkPackageName = appSysCache.getPackageName();
                        }
                    }
                } else { // When a package is already chosen, pick its current size.
                    /**
                     * Ignore the app which is in our white list
                     */
                    if (!whitelist.contains(junkPackageName)) {
                        // For an already chosen package only its size is refreshed. If it is now
                        // whitelisted or missing from the list, junkSize keeps its earlier value.
                        for (HSAppSysCache appSysCache : appSysCacheList) {
                            if (TextUtils.equals(junkPackageName, appSysCache.getPackageName())) {
                                junkSize = appSysCache.getSize();
                            }
                        }
                    }
                }

                long specificJunkSize = junkSize;
                // The default is 51200 × 1024 = 52,428,800, compared with the size as getSize
                // reports it; a smaller cache answers false.
                long junkValidSize = RemoteConfig.getInt(51200,
                        "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "TriggerValue") * 1024;
                if (specificJunkSize < junkValidSize) {
                    callback.onResult(false);
                    String reason = "ExternalSpecificJunkFoundContent checkValid() HSAppSysCacheManager.getInstance().startScanWithoutProgress() onSucceeded() isValid: false, reason: specificJunkSize: " + specificJunkSize;
                    return;
                }

                // The pending flag is cleared only on this passing path, just before answering
                // true.
                CleanStats.setCheckPending(false);
                callback.onResult(true);
            }
        });
    }

    private void showForMode(String placement) {
        // Each mode calls its own bookkeeping hook, records the view with a matching controller
        // name and then shows the content. Any other value, including the default 0, does nothing
        // and records nothing.
        switch (displayMode) {
            case 1:
                ExternalContentController.markNotificationShown();
                trackContentDisplay(placement, "Notification");
                showNotification(placement);
                break;
            case 2:
                StatsRecorder.onSessionEnd();
                trackContentDisplay(placement, "Alert");
                showAlertActivity(placement);
                break;
            case 3:
                BannerTracker.markShown();
                trackContentDisplay(placement, "Banner");
                showBanner(placement);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the alert in a new task and passes the placement, content name, package and a coloured
     * description. If no app name is found, the package name is shown instead.
     */
    private void showAlertActivity(String placement) {
        Intent intent = new Intent(HSApplication.o0(), ExternalJunkAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());
        intent.putExtra("EXTRA_JUNK_PACKAGE_NAME", junkPackageName);

        FileSizeFormatter junkFileSizeFormatter = new FileSizeFormatter(junkSize);
        String appName = AppNameResolver.getInstance().getAppName(junkPackageName);
        if (TextUtils.isEmpty(appName)) {
            appName =  junkPackageName;
        }
        String desc = HSApplication.o0().getString(R.string.x_has_generated_x_of_junk, appName, junkFileSizeFormatter.formattedSize);
        // Colours only the app-name part of the formatted text, from its first occurrence for its
        // length.
        int appColorSpanStart = desc.indexOf(appName);
        int appColorSpanEnd = appColorSpanStart + appName.length();
        SpannableString spannableDesc = new SpannableString(desc);
        spannableDesc.setSpan(new ForegroundColorSpan(0xFF4285F4), appColorSpanStart, appColorSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intent.putExtra("EXTRA_JUNK_DESC_HEAD", spannableDesc);

        HSApplication.o0().startActivity(intent);
        AnalyticsReporter.reportEvent("topic-71sy11uwu", "alert_view");
    }


    private void showBanner(String placement) {
        // The banner is inflated without a parent and handed to ExternalBannerController at the
        // end.
        final View bannerView = LayoutInflater.from(HSApplication.o0()).inflate(R.layout.banner_external_content_no_iconsub_layout, null);

        ImageView iconView = bannerView.findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.colorful_trash);

        ImageView appImageView = bannerView.findViewById(R.id.app_icon);
        appImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(HSApplication.o0()).load(junkPackageName).into(appImageView);

        FileSizeFormatter junkFileSizeFormatter = new FileSizeFormatter(junkSize);
        String appName = AppNameResolver.getInstance().getAppName(junkPackageName);
        // Unlike the alert, a missing name becomes an empty string; indexOf("") is 0, so the span
        // is empty and nothing is coloured.
        if (TextUtils.isEmpty(appName)) {
            appName =  "";
        }
        String desc = HSApplication.o0().getString(R.string.x_has_generated_x_of_junk, appName, junkFileSizeFormatter.formattedSize);
        int appColorSpanStart = desc.indexOf(appName);
        int appColorSpanEnd = appColorSpanStart + appName.length();
        SpannableString spannableDescHead = new SpannableString(desc);
        spannableDescHead.setSpan(new ForegroundColorSpan(0xFF4285F4), appColorSpanStart, appColorSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textViewDescHead = bannerView.findViewById(R.id.desc_head);
        textViewDescHead.setText(spannableDescHead);

        // Both buttons hide the banner first; the clean button also opens the junk screen of
        // MainActivity and logs the click.
        bannerView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        bannerView.findViewById(R.id.clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalBannerController.getInstance().hideBanner();

                Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_JunkExternalSpecificJunkFound");
                HSApplication.o0().startActivity(intent);

                BannerTracker.markClicked();
                AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                        "Placement_Content", placement + "_JunkExternalSpecificJunkFound",
                        "Placement_Content_Controller", placement + "_JunkExternalSpecificJunkFound_Banner");
                AnalyticsReporter.reportEvent("topic-71sy11uwu", "banner_click");
            }
        });
        ExternalBannerController.getInstance().showBanner(bannerView);


        AnalyticsReporter.reportEvent("topic-71sy11uwu", "banner_view");
    }

    /**
     * Builds a custom-layout notification whose clean button and body both open the junk screen of
     * MainActivity.
     */
    private void showNotification(String placement) {
        NotificationManager manager = (NotificationManager) HSApplication.o0().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(HSApplication.o0(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + getContentName());
        // 803009 is both the request code here and the notification id below. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent, so the newest placement is
        // the one delivered.
        final PendingIntent pi = PendingIntent.getActivity(HSApplication.o0(), 803009, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteView = new RemoteViews(HSApplication.o0().getPackageName(), R.layout.notification_external_content_no_iconsub_layout);

        remoteView.setImageViewBitmap(R.id.icon, DensityUtils.decodeResourceScaled(HSApplication.o0(), R.drawable.colorful_trash, DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));

        // When no app icon is found, the slot keeps the image from the layout.
        Drawable appDrawable = AppIconProvider.getAppIcon(junkPackageName);
        if (appDrawable != null) {
            remoteView.setImageViewBitmap(R.id.app_icon, DensityUtils.drawableToBitmap(appDrawable));
        }

        FileSizeFormatter junkFileSizeFormatter = new FileSizeFormatter(junkSize);
        String appName = AppNameResolver.getInstance().getAppName(junkPackageName);
        if (TextUtils.isEmpty(appName)) {
            appName =  "";
        }
        String desc = HSApplication.o0().getString(R.string.x_has_generated_x_of_junk, appName, junkFileSizeFormatter.formattedSize);
        int appColorSpanStart = desc.indexOf(appName);
        int appColorSpanEnd = appColorSpanStart + appName.length();
        SpannableString spannableDescHead = new SpannableString(desc);
        spannableDescHead.setSpan(new ForegroundColorSpan(0xFF4285F4), appColorSpanStart, appColorSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remoteView.setTextViewText(R.id.desc_head, spannableDescHead);

        remoteView.setTextViewText(R.id.clean_button, HSApplication.o0().getString(R.string.clean));
        remoteView.setOnClickPendingIntent(R.id.clean_button, pi);

        Notification notification = NotificationUtils.createBuilder(HSApplication.o0(), "JunkClean")
                .setSmallIcon(R.drawable.notification_system_small_icon_junk)
                .setContent(remoteView)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the same id first removes any earlier copy before the new one is posted.
        manager.cancel(803009);
        // A SecurityException from posting is rethrown only when DebugUtils.isDebug() is true;
        // otherwise it is swallowed and the reporting below still runs.
        try {
            manager.notify(803009, notification);
        } catch (SecurityException exception) {
            if (DebugUtils.isDebug()) {
                throw exception;
            }
        }

        AnalyticsReporter.reportEvent("topic-71sy11uwu", "notification_view");
        AnalyticsReporter.reportSimple("external_content_sent");
    }

}
