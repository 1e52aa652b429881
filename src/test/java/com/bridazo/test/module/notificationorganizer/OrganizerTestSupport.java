/*
 * Shared Robolectric setup for the notification organizer tests. installApp makes an app that
 * shows up where launcher activities are listed. grantAccess switches notification-listener access
 * for the organizer service on or off. notification builds a tappable notification. waitFor
 * alternates real sleeps with main-looper idling until background work finishes or ten seconds
 * pass.
 */
package com.bridazo.test.module.notificationorganizer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/**
 * The organizer's test setting: installed apps with a launcher activity, notification access, and
 * waiting for the organizer's background work.
 */
public final class OrganizerTestSupport {
    public static Application app() {
        // All helpers share the one Robolectric application for the current test.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the package with a non-localized label and gives it a Main activity with a
     * MAIN/LAUNCHER filter. Without the filter the app would not be found where launcher
     * activities are queried.
     */
    public static void installApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    public static void grantAccess(boolean granted) {
        // Notification access is read from this secure setting; granting writes the organizer
        // listener's flattened component name into it, denying overwrites it.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(app(), OrganizerListenerService.class).flattenToString() : "");
    }

    /** A notification of the app, whose tap opens the given intent. */
    public static Notification notification(String title, String text, Intent open) {
        // Uses channel "test" and an immutable activity PendingIntent with request code 0 wrapping
        // the given intent.
        return new Notification.Builder(app(), "test").setSmallIcon(R.drawable.notification_organizer_small_icon)
                .setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app(), 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because the condition may wait on background threads
        // that looper time does not move.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            // The sleep lets background threads progress, and idle then runs whatever they posted
            // to the main thread before the next check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
