/*
 * Drives the app manager's recently-used uninstall list end to end under Robolectric. Fake
 * packages are installed first, each with a package file of a chosen size and an optional usage
 * record. The activity is then built, and the test waits for the fragment's adapter to finish
 * loading. One test covers sorting, the row text, checking rows, the system delete requests and a
 * removal broadcast. The other denies usage access, checks that sizes are hidden, and checks that
 * an install broadcast reloads the list while keeping the check. Packages installed before setup
 * are in the first load; later ones reach the list only through a package broadcast.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManagerTest;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.drabevik.max.cleaner.booster.support.UninstallItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UninstallAppsTest {
    /**
     * Milliseconds in one day, 86,400,000. As a long, it keeps products such as 30 * DAY
     * (2,592,000,000 ms, past the int maximum) from overflowing.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Installs an app whose package file has the given size and that was last used daysAgo (0: never). */
    private static void install(String packageName, String label, int size, int daysAgo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package file is written with the requested size and used as sourceDir, so the size a
        // row shows comes from this file.
        info.applicationInfo.sourceDir = JunkCleanTest.write(new File(app.getFilesDir(), packageName + ".apk"), size).getPath();
        // Registers the package with the shadow package manager so that the activity's package
        // queries return it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // With daysAgo 0, no usage record is added at all; the last-used sort below expects such
        // an app (Chat) to come first, as never used.
        if (daysAgo > 0) {
            long now = System.currentTimeMillis();
            // The record spans the last 30 days up to yesterday, with lastTimeUsed set daysAgo
            // back. For daysAgo 2, that is now minus 172,800,000 ms.
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                            .setFirstTimeStamp(now - 30 * DAY).setLastTimeStamp(now - DAY).setLastTimeUsed(now - daysAgo * DAY).build());
        }
    }

    /**
     * Display names in the adapter's current order, so that one assertEquals checks both the
     * content and the sort.
     */
    private static List<String> names(UninstallerAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (UninstallItem item : adapter.items) {
            names.add(item.getAppInfo().getAppName());
        }
        return names;
    }

    @Test
    public void appsSortCheckAndUninstallThroughTheSystemThenLeaveTheList() throws Exception {
        // The values are picked so that the orders differ. By name: Books, Chat, Maps. By last
        // use: Chat (never), Books (20 days), Maps (2 days). Sizes: 9000, 6000, 3000.
        install("com.example.maps", "Maps", 3000, 2);
        install("com.example.books", "Books", 9000, 20);
        install("com.example.chat", "Chat", 6000, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppActionMonitorManagerTest.startMonitor();
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        AppManagerActivity activity = controller.get();
        RecentlyUsedFragment fragment = activity.recentlyUsedFragment;
        // The list loads asynchronously, so the adapter is only read once all three packages are
        // rows.
        JunkCleanTest.waitFor(() -> fragment.adapter.getCount() == 3);
        UninstallerAdapter adapter = fragment.adapter;
        // The first load is sorted by name.
        assertEquals(List.of("Books", "Chat", "Maps"), names(adapter));

        ListView list = fragment.getView().findViewById(R.id.recently_used_list_view);
        // getView with a null convertView inflates a fresh row for position 0 (Books). Its bottom
        // text holds the size: 9000 / 1024 is about 8.79, so only the leading "8." is checked,
        // leaving rounding and the unit out of the assertion.
        TextView size = adapter.getView(0, null, list).findViewById(R.id.item_uninstaller_left_bottom_view);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("8."));

        // Sorting re-orders the same adapter in place, so names(adapter) sees the new order
        // without fetching the adapter again.
        fragment.getView().findViewById(R.id.recently_used_sort_by_last_used).performClick();
        assertEquals("never used first, then the longest unused", List.of("Chat", "Books", "Maps"), names(adapter));
        // For a never-used app, the bottom line shows the not-used-recently string instead of a
        // size.
        TextView detail = adapter.getView(0, null, list).findViewById(R.id.item_uninstaller_left_bottom_view);
        assertEquals(activity.getString(R.string.am_not_used_recently), detail.getText().toString());
        fragment.getView().findViewById(R.id.recently_used_sort_by_name).performClick();
        assertEquals(List.of("Books", "Chat", "Maps"), names(adapter));

        Button uninstall = fragment.getView().findViewById(R.id.recently_used_uninstall_button);
        assertFalse(uninstall.isEnabled());
        // Positions follow the name order restored just above: 1 is Chat (6000) and 2 is Maps
        // (3000). Together they give the 9000 asserted next, which the button label again shows as
        // about 8.79.
        adapter.getView(1, null, list).findViewById(R.id.item_uninstaller_checkbox).performClick();
        adapter.getView(2, null, list).findViewById(R.id.item_uninstaller_checkbox).performClick();
        assertEquals(9000, adapter.getSelectedTotalSize());
        assertTrue(uninstall.isEnabled());
        assertTrue(uninstall.getText().toString(), uninstall.getText().toString().startsWith("UNINSTALL 8."));

        // One ACTION_DELETE with a package: URI is started per checked app. The first intent read
        // back is the Maps request, and the next one is Chat.
        uninstall.performClick();
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, last.getAction());
        assertEquals("package:com.example.maps", last.getDataString());
        assertEquals("package:com.example.chat", shadowOf(activity).getNextStartedActivity().getDataString());

        // Removal is simulated the way the system reports it: the package is dropped from the
        // package manager, then ACTION_PACKAGE_REMOVED is sent with its package URI.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.chat");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        // Chat leaves the list. Since Chat was checked, the selected total falls from 9000 to the
        // 3000 of Maps, which stays checked.
        JunkCleanTest.waitFor(() -> adapter.getCount() == 2);
        assertEquals(List.of("Books", "Maps"), names(adapter));
        assertEquals(3000, adapter.getSelectedTotalSize());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutUsageAccessSizesAreHiddenAndAnInstallReloadsTheList() throws Exception {
        // Only Maps exists when the activity is built; Books is added later through a broadcast.
        install("com.example.maps", "Maps", 3000, 2);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A resolvable activity is registered for the usage-access settings intent. The
        // usage-stats op is then set to ignored for this app's uid and package, so usage access
        // reads as not granted.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppActionMonitorManagerTest.startMonitor();
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        RecentlyUsedFragment fragment = controller.get().recentlyUsedFragment;
        JunkCleanTest.waitFor(() -> fragment.adapter.getCount() == 1);

        ListView list = fragment.getView().findViewById(R.id.recently_used_list_view);
        View row = fragment.adapter.getView(0, null, list);
        // Without usage access, the size line is GONE rather than left blank.
        assertEquals(View.GONE, row.findViewById(R.id.item_uninstaller_left_bottom_view).getVisibility());
        row.findViewById(R.id.item_uninstaller_checkbox).performClick();
        // With a row checked, the button shows the plain uninstall string with no size appended.
        assertEquals(app.getString(R.string.uninstall), ((Button) fragment.getView().findViewById(R.id.recently_used_uninstall_button)).getText().toString());

        // The install happens after setup, so the package reaches the list only through the
        // PACKAGE_ADDED broadcast that follows.
        install("com.example.books", "Books", 9000, 20);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.books")));
        JunkCleanTest.waitFor(() -> fragment.adapter.getCount() == 2);
        // The reload keeps Maps checked. It is compared by package name through packages().
        assertEquals("the check stays", List.of("com.example.maps"), packages(fragment.adapter.getSelectedItems()));
        controller.pause().stop().destroy();
    }

    /**
     * Package names of the given items in their list order, so the assertion compares packages
     * rather than labels.
     */
    private static List<String> packages(List<UninstallItem> items) {
        List<String> packages = new ArrayList<>();
        for (UninstallItem item : items) {
            packages.add(item.getAppInfo().getPackageName());
        }
        return packages;
    }
}
