/*
 * Checks that installing a package starts ExternalAppLockAlertActivity for it, and that the
 * alert's confirm button forwards that package to MainActivity's app lock. The install is
 * announced by an ACTION_PACKAGE_ADDED broadcast while the install monitor runs. The package is
 * first registered with the shadow package manager, so that its label "Chat" can be read for the
 * dialog title.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManagerTest;
import com.bridazo.test.module.appprotect.AppLockTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppLockAlertTest {

    @Test
    public void anInstalledAppIsOfferedToTheAppLockAndOkOpensItForThatApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // Started before the broadcast is sent, so the monitor is running when the install is
        // announced.
        AppActionMonitorManagerTest.startMonitor();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        // Delivers the queued broadcast and runs whatever it posts, after which the alert's start
        // intent is waiting in the shadow application.
        shadowOf(Looper.getMainLooper()).idle();

        Intent offer = shadowOf(app).getNextStartedActivity();
        ExternalAppLockAlertActivity alert = Robolectric.buildActivity(ExternalAppLockAlertActivity.class, offer).setup().get();
        assertEquals(app.getString(R.string.external_app_lock_title, "Chat"), ((TextView) alert.dialog.findViewById(R.id.desc_head)).getText().toString());
        // The button with id clean_button is the confirm action here. Clicking it opens
        // MainActivity with the app-lock jump extra and the package name, and finishes the alert.
        alert.dialog.findViewById(R.id.clean_button).performClick();
        Intent lock = AppLockTestSupport.nextStarted(alert, MainActivity.class);
        assertEquals("EXTRA_VALUE_APP_LOCK", lock.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("com.example.chat", lock.getStringExtra("EXTRA_PACKAGE_NAME"));
        assertTrue(alert.isFinishing());
    }
}
