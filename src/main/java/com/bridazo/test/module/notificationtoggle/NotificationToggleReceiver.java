/*
 * Dispatches the toolbar's broadcasts by action string. The two feature toggles log a click and
 * bring up the main page with the function to open. The settings toggle logs a click and opens the
 * system settings. Every other action rebuilds the toolbar. Activities are started from a
 * receiver's context, which has no task of its own, so each needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;

/**
 * The notification toolbar's actions: a toggle's click opens its feature through the main page
 * (clean, security) or the system settings; a feature that finished (boost, battery saver, CPU
 * cooler) has the toolbar rebuilt with the new states.
 */
public class NotificationToggleReceiver extends BroadcastReceiver {
    public static final String MAIN_PAGE = "com.bridazo.test.main.MainActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a null String throws, so a broadcast with no action is dropped here.
        if (action == null) {
            return;
        }
        switch (action) {
            case "notification_toggle.ACTION_CLICK_CLEAN":
                openFeature(context, "EXTRA_VALUE_JUNK", "Junk");
                break;
            case "notification_toggle.ACTION_CLICK_SECURITY":
                openFeature(context, "EXTRA_VALUE_SECURITY", "Security");
                break;
            case "notification_toggle.ACTION_CLICK_SETTINGS":
                AnalyticsTracker.logEvent("Toggle_Clicked", "Toggle", "PhoneSetting");
                context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            // Any unlisted action ends here, so a new action string rebuilds the toolbar without
            // needing a case of its own.
            default:
                NotificationToolbar.refresh(context);
                break;
        }
    }

    private static void openFeature(Context context, String jumpValue, String toggle) {
        AnalyticsTracker.logEvent("Toggle_Clicked", "Toggle", toggle);
        // SINGLE_TOP together with CLEAR_TOP reuses a running main page and drops the screens
        // above it, so the jump extras arrive as a new intent rather than stacking another copy.
        context.startActivity(new Intent().setClassName(context, MAIN_PAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpValue)
                .putExtra("EXTRA_ORIGIN_NAME", "Toggle"));
    }
}
