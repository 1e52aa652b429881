/*
 * Decides whether the organizer promotion may be shown and shows it. isValid requires the remote
 * Enable flag, a daily show count below the remote limit, at least an hour since the last blocked
 * notification, and at least the trigger number of blocked apps. showContent records each show in
 * the same preference store that isValid reads, then opens the promotion screen.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.BundleCompat;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.recommendrule.InternalOrganizerPromoteContentActivity;

import java.lang.ref.WeakReference;

public class OrganizerPromoteRule implements PromoteCondition {

    @Override
    @NonNull
    public String getName() {
        return "OrganizerPromote";
    }

    @Override
    public boolean isValid() {
        if (!RemoteConfig.getBoolean(true, new String[]{
                "Application", "ContentRecommendRule", "Content", "OrganizerPromote", "Enable"})) {
            return false;
        }
        PreferenceStore todayPreferences = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_organizer_promote");
        // The daily cap, 1 by default, is checked only when the last show time falls on today;
        // on another day the count starts again.
        if (TimeUtils.isToday(todayPreferences.getLong("PREF_KEY_LAST_SHOW_TIME", 0L))) {
            if (todayPreferences.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0) >= RemoteConfig.getInt(1,
                    new String[]{"Application", "ContentRecommendRule", "Content", "OrganizerPromote", "DisplayCountLimitPerDay"})) {
                return false;
            }
        } else {
            // Resetting on a new day lets showContent's increment start from zero; with the cap of
            // 1, the first show today stores 1 and later checks today fail because 1 >= 1.
            todayPreferences.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
        }
        // 60 * 60 * 1000 is 3,600,000 ms, one hour: a notification blocked within the last hour
        // makes the rule invalid.
        if (System.currentTimeMillis() - BlockedNotificationProvider.getLastBlockedTime() < 60 * 60 * 1000) {
            return false;
        }
        // With a trigger of 3, three or more blocked apps pass.
        int triggeredValue = RemoteConfig.getInt(3, new String[]{
                "Application", "ContentRecommendRule", "Content", "OrganizerPromote", "TriggerValue"});
        return BlockedNotificationProvider.getBlockedAppCount() >= triggeredValue;
    }

    @Override
    public void showContent(@NonNull final HSAppCompatActivity activity) {
        PreferenceStore todayPreferences = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_organizer_promote");
        // Recorded before the launch so the next isValid counts this show.
        todayPreferences.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        todayPreferences.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", todayPreferences.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0) + 1);

        Intent intent = new Intent(activity, InternalOrganizerPromoteContentActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "Recommend");

        // Only a weak reference is captured, so the callback does not keep the activity alive;
        // closeActivity does nothing once it is collected.
        final WeakReference<HSAppCompatActivity> activityRef = new WeakReference<>(activity);
        ActivityCloser.CloseCallback closeMainActivityCallback = new ActivityCloser.CloseCallback() {
            @Override
            public void closeActivity() {
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        };
        Bundle transitionBundle = new Bundle();
        // putBinder stores the callback as an IBinder inside a Bundle, the form in which the
        // intent extra carries it to the started activity.
        BundleCompat.putBinder(transitionBundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeMainActivityCallback);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", transitionBundle);

        activity.startActivity(intent);
        // Zero enter and exit animations make the switch happen without a transition.
        activity.overridePendingTransition(0, 0);
    }
}
