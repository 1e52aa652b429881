/*
 * Tests the manager that turns package broadcasts into calls to the install, uninstall and replace
 * monitors. One test checks that installing an infected package leads to the virus alert activity.
 * The other records what each monitor's listener receives from broadcasts and from direct manager
 * calls. startMonitor clears the registered receivers first, and send idles the main looper after
 * each broadcast so delivery is complete before the next step.
 */
package com.bridazo.test.module.appinstallationmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManager.ReceiverType;
import com.bridazo.test.module.security.appsecurityinspection.AppVirusFondAlertActivity;
import com.bridazo.test.module.security.appsecurityinspection.VirusAlertOnInstallTest;
import com.drabevik.max.cleaner.booster.support.AppActionMonitor;
import com.drabevik.max.cleaner.booster.support.AppInstallMonitor;
import com.drabevik.max.cleaner.booster.support.AppReplaceMonitor;
import com.drabevik.max.cleaner.booster.support.AppUninstallMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActionMonitorManagerTest {

    /**
     * The app starts one monitor per process, and its receiver stays on the application of the test
     * that made it; each test's application gets a monitor of its own, the only package receiver.
     */
    public static AppActionMonitorManager startMonitor() {
        // Clearing first leaves the new manager's receiver as the only package receiver, so each
        // broadcast is handled once.
        shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
        return new AppActionMonitorManager();
    }

    private static void send(String action, String packageName, boolean replacing) {
        // The data is a "package:<name>" URI, the form that package broadcasts carry, and
        // EXTRA_REPLACING marks the broadcast as part of an update.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInstalledAppIsScannedAndAnInfectedOneRaisesTheVirusAlert() throws Exception {
        startMonitor();
        VirusAlertOnInstallTest.install("com.example.infected", VirusAlertOnInstallTest.EICAR);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.infected", false);
        Intent alert = null;
        // Polls up to 500 times, 10 ms apart, taking each started activity and skipping any that
        // is not the virus alert.
        for (int i = 0; i < 500 && alert == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The app lock's offer to lock the new app comes first.
            if (next != null && AppVirusFondAlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                alert = next;
            }
        }
        assertNotNull(alert);
    }

    @Test
    public void eachEventReachesItsMonitorOnceAndAnUpdateIsNeitherAnInstallNorAnUninstall() {
        AppActionMonitorManager manager = startMonitor();
        List<String> events = new ArrayList<>();
        AppActionMonitor.Listener added = packageName -> events.add("added " + packageName);
        AppActionMonitor.Listener removed = packageName -> events.add("removed " + packageName);
        AppActionMonitor.Listener replaced = packageName -> events.add("replaced " + packageName);
        AppInstallMonitor.getInstance().addListener(added);
        AppUninstallMonitor.getInstance().addListener(removed);
        AppReplaceMonitor.getInstance().addListener(replaced);
        try {
            send(Intent.ACTION_PACKAGE_ADDED, "com.example.a", false);
            // A default-type report of what the receiver just reported is a duplicate; a repeat from
            // the receiver itself, or another package, is not.
            manager.onPackageAdded("com.example.a", ReceiverType.TYPE_DEFAULT);
            // A second broadcast from the receiver for the same package is not treated as a
            // duplicate, so it gives the second "added com.example.a".
            send(Intent.ACTION_PACKAGE_ADDED, "com.example.a", false);
            // com.example.b never came through the receiver, so both default-type removals reach
            // the uninstall listener.
            manager.onPackageRemoved("com.example.b", ReceiverType.TYPE_DEFAULT);
            manager.onPackageRemoved("com.example.b", ReceiverType.TYPE_DEFAULT);
            // An update: removed and added as a replacement, then replaced.
            send(Intent.ACTION_PACKAGE_REMOVED, "com.example.c", true);
            send(Intent.ACTION_PACKAGE_ADDED, "com.example.c", true);
            send(Intent.ACTION_PACKAGE_REPLACED, "com.example.c", true);
            // This default-type report repeats the replace broadcast just received, so it is
            // dropped and "replaced com.example.c" appears once.
            manager.onPackageReplaced("com.example.c", ReceiverType.TYPE_DEFAULT);
        } finally {
            // The listeners sit on singletons from getInstance, so they are removed in finally
            // even when a send throws.
            AppInstallMonitor.getInstance().removeListener(added);
            AppUninstallMonitor.getInstance().removeListener(removed);
            AppReplaceMonitor.getInstance().removeListener(replaced);
        }
        // Five events in all: two additions of a, two removals of b and one replacement of c.
        assertEquals(List.of("added com.example.a", "added com.example.a", "removed com.example.b", "removed com.example.b",
                "replaced com.example.c"), events);
    }
}
