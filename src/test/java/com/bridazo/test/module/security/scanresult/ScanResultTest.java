/*
 * Opens the scan result page over a threat store seeded with one infected file and one infected
 * app. Resolving all deletes the file, starts an uninstall for the app and, once the package is
 * gone, ends on the done page. Ignoring the file removes it from the list and count, and the
 * ignore list screen can take it back off.
 */
package com.bridazo.test.module.security.scanresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.avl.engine.AVLEngine;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanTest;
import com.drabevik.max.cleaner.booster.support.SecurityThreatStore;
import com.ihs.device.clean.security.HSSecurityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    /**
     * The planted EICAR file, written again before each test.
     */
    private File file;

    /**
     * A null package makes a file threat, otherwise an app threat; the second argument of oOo is
     * true only for app threats.
     */
    private static HSSecurityInfo threat(String packageName, String path) {
        HSSecurityInfo info = new HSSecurityInfo(packageName, path, packageName == null ? HSSecurityInfo.TYPE_FILE : HSSecurityInfo.TYPE_APP);
        info.oOo(new AVLEngine.Result(path, "EICAR-Test-File", "Virus", 3), packageName != null);
        return info;
    }

    @Before
    public void storeThreats() throws Exception {
        file = SecurityScanTest.plant("Download/eicar.com", SecurityScanTest.EICAR);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.infected";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The infected app is installed so the first test can later delete it through the package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // Clearing first leaves the store with exactly the two threats added below, whatever
        // earlier tests stored.
        SecurityThreatStore.getInstance().clear();
        SecurityThreatStore.getInstance().add(threat(null, file.getPath()));
        SecurityThreatStore.getInstance().add(threat("com.example.infected", "/data/app/infected.apk"));
    }

    private static ActivityController<ScanResultActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, intent).setup();
        // A second of looper time lets the page build its list before the tests read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void resolveAllDeletesTheFileUninstallsTheAppThenEndsOnTheDonePage() {
        ActivityController<ScanResultActivity> controller = open();
        ScanResultActivity activity = controller.get();
        // Two threats: the file and the app.
        assertEquals("2", ((TextView) activity.findViewById(R.id.text_view_security_promote_virus_count)).getText().toString());

        activity.findViewById(R.id.security_resolve_all_button).performClick();
        // While resolving is under way the page refuses to exit.
        assertFalse("no leaving while resolving", activity.isFragmentReadyToExit());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The file is deleted by the page itself; the app needs the system, so an uninstall
        // request is started for it.
        assertFalse(file.exists());
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:com.example.infected", uninstall.getDataString());

        // Deleting the package, then pausing and resuming, is what returning from the system
        // uninstall screen looks like; afterwards the store is empty and the done page starts with
        // module ScanFile.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.infected");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(SecurityThreatStore.getInstance().getThreats().isEmpty());
        assertEquals(0, SecurityProvider.getThreatCount(activity));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals("ScanFile", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoredThreatLeavesTheResultsUntilTakenOffTheIgnoreList() {
        ScanResultActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_promote);
        // Row 0 is the file threat, the one added first, as the assertion on the file's path
        // shows.
        list.getChildAt(0).findViewById(R.id.security_result_item_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SecurityProvider.isAppIgnored(activity, file.getPath()));
        // The count drops to 1, and the file stays on disk since ignoring deletes nothing.
        assertEquals("1", ((TextView) activity.findViewById(R.id.text_view_security_promote_virus_count)).getText().toString());
        assertTrue(file.exists());

        shadowOf(activity).clickMenuItem(R.id.security_scan_result_menu_ignore_list_item);
        Intent ignoreList = shadowOf(activity).getNextStartedActivity();
        SecurityIgnoreListActivity ignored = Robolectric.buildActivity(SecurityIgnoreListActivity.class, ignoreList).setup().get();
        ListView entries = ignored.findViewById(R.id.ignore_list);
        // One entry, since only the file was ignored.
        assertEquals(1, entries.getAdapter().getCount());
        // getView with a null convertView builds the row directly, so its remove button can be
        // clicked without laying out the list.
        entries.getAdapter().getView(0, null, entries).findViewById(R.id.ignored_app_remove).performClick();
        assertFalse(SecurityProvider.isAppIgnored(activity, file.getPath()));
    }
}
