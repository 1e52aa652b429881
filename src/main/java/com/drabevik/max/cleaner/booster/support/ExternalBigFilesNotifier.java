/*
 * Decides whether to post a big-files reminder notification and posts it. isEligible needs the
 * external push switch, big-files availability and 48 hours since both the last scan and the last
 * alert, and checkEligibility passes that result straight to the callback. onUserPresentDelayed
 * logs a view, then showNotification records the push time, builds a custom notification whose
 * button and body open MainActivity with big-files extras, and logs send events.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.NotificationUtils;

public class ExternalBigFilesNotifier implements ExternalPushTrigger {

    @Override
    public void checkEligibility(EligibilityCallback callback) {
        callback.onResult(isEligible());

    }

    @NonNull
    @Override
    public String getName() {
        return "ExternalBigFiles";
    }

    @Override
    public void onUserPresentDelayed() {
        reportViewed("UserPresentDelayed", "Notification");
        showNotification("UserPresentDelayed");
    }

    /**
     * 48 hours is 172,800,000 ms, so a scan 47 hours ago makes this false; the conditions
     * short-circuit, so later ones are not read once one fails.
     */
    public final boolean isEligible() {
        return ExternalPushState.isEnabled()
                && BigFilesScanState.isAvailable()
                && System.currentTimeMillis() - BigFilesScanState.getLastScanTime() > 48 * DateUtils.HOUR_IN_MILLIS
                && System.currentTimeMillis() - BigFilesScanState.getLastAlertTime() > 48 * DateUtils.HOUR_IN_MILLIS;
    }

    public final void showNotification(String placement) {
        // The push time is stored before any building, so it is kept even if a later step throws.
        ExternalPushState.setLastPushTime(System.currentTimeMillis());

        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and clears activities
        // above it instead of stacking a copy; NEW_TASK allows the start from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Extras carry the target function and origin; the origin push name joins placement and
        // content, e.g. UserPresentDelayed_ExternalBigFiles.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BIG_FILES");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "ExternalBigFiles");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_ExternalBigFiles");

        // FLAG_UPDATE_CURRENT swaps in the new extras for an earlier PendingIntent with this
        // request code; FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 803026,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.notification_external_content_no_icon_layout);
        remoteViews.setImageViewBitmap(com.kwad.sdk.R.id.icon, DensityUtils.drawableToBitmap(HSApplication.getContext(), R.drawable.notification_big_files_icon, DensityUtils.dpToPx(40), DensityUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.desc_head, HSApplication.getContext().getString(R.string.external_content_big_files_title));
        remoteViews.setTextViewText(R.id.desc_sub, HSApplication.getContext().getString(R.string.external_content_big_files_sub_title));
        remoteViews.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.big_files_alert_view));
        remoteViews.setOnClickPendingIntent(R.id.clean_button, pendingIntent);


        NotificationManager notificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationUtils.createBuilder(HSApplication.getContext(), "BigFiles")
                .setSmallIcon(R.drawable.notification_system_small_icon_big_files)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The same id 803026 serves as request code and notification id, so cancel then notify
        // replaces any earlier reminder instead of adding a second.
        notificationManager.cancel(803026);
        notificationManager.notify(803026, notification);

        AnalyticsReporter.logTopicEvent("topic-71sy11uwu", "notification_view");
        AnalyticsReporter.logEvent("external_content_sent");

    }

    /**
     * Logs both placement values, e.g. UserPresentDelayed_ExternalBigFiles and
     * UserPresentDelayed_ExternalBigFiles_Notification, with the SDK level as text.
     */
    public final void reportViewed(String triggerName, String controller) {
        AnalyticsTracker.logEventWithArgs("External_Content_Viewed", true,
                "Placement_Content", triggerName + "_" + getName(),
                "Placement_Content_Controller", triggerName + "_" + getName() + "_" + controller,
                "osversion", "" + Build.VERSION.SDK_INT);
    }
}
