/*
 * Checks the home page's junk figure in each of its states: a prompt when storage permission is
 * missing, a count-up to the freshly scanned size, and the time of a recent clean on the classic
 * home page, which the remote config selects when MainList is disabled. It also pins the byte
 * thresholds of the junk levels. Each test starts the main activity, idles the main looper so the
 * pages attach, and finds the page fragment by type. setUp resets the recently-cleaned flag and
 * the last scan time so that no test sees another test's clean or scan.
 */
package com.bridazo.test.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.JunkCleanManager;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

/**
 * The home page's junk figure in each of its states, on the home page the config chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStatesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CleanStats.setRecentlyCleaned(false);
        CleanStats.setLastScanTime(0);
    }

    private MainActivity startMain() {
        // setup() leaves posted work on the main looper; idling it runs that work, so the page
        // fragments are attached before page() searches for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the first attached fragment that is an instance of the given type, or fails with an
     * AssertionError naming the type. Other tests reuse it to find pages.
     */
    public static <T> T page(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not a page");
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutStoragePermissionTheFigureAsksForItAndOpensTheJunkScan() {
        // No permission is granted in this test, so the figure shows a prompt instead of a size,
        // and clicking it starts the junk scan result activity.
        HomeScrollFragment home = page(startMain(), HomeScrollFragment.class);
        assertEquals("Permission needed to scan the junk", home.junkFoundText.getText().toString());
        home.junkFoundText.performClick();
        assertEquals(JunkScanResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theJunkFoundCountsUpToTheScannedSize() throws Exception {
        grantStorage();
        // An installed package with a 40,000-byte file in its external cache directory gives the
        // scan known junk to find.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/cache/thumbs.tmp"), 40000);
        HomeScrollFragment home = page(startMain(), HomeScrollFragment.class);

        // The count-up runs whole within one idle of the looper under Robolectric.
        JunkCleanTest.waitFor(() -> home.junkAnimator != null);
        long size = JunkCleanManager.getLastJunkSize();
        // The size is at least 40,000 bytes because other junk may be found too. The animated
        // figure must end on the stored size, and its text is the formatted size followed by "
        // junk found".
        assertTrue(size >= 40000);
        assertEquals(size, home.junkSize);
        assertEquals(new FileSizeFormatter(size).sizeText + " junk found", home.junkFoundText.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecentCleanShowsWhenOnTheClassicHomePage() {
        // The config root is a mutable map. Setting MainList's Enable to false selects the classic
        // HomeFragment instead of HomeScrollFragment, and the finally block removes the entry so
        // later tests get the default page.
        Map<String, Object> modules = (Map<String, Object>) ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).get("Modules");
        modules.put("MainList", Map.of("Enable", false));
        try {
            grantStorage();
            CleanStats.setRecentlyCleaned(true);
            // With the recent flag set and the last clean at five minutes ago (300,000 ms), the
            // figure reads "Cleaned 5 minutes ago" and does not take clicks.
            CleanStats.setLastCleanTime(System.currentTimeMillis() - 5 * 60 * 1000L);

            HomeFragment home = page(startMain(), HomeFragment.class);
            assertEquals("Cleaned 5 minutes ago", home.junkFoundTextView.getText().toString());
            assertTrue(!home.junkFoundTextView.isClickable());
        } finally {
            modules.remove("MainList");
        }
    }

    @Test
    public void junkLevelsStartAtTenAndSeventyMegabytes() {
        // The levels switch at exact byte counts: 10 MiB (10,485,760 bytes) is the first yellow
        // value, one byte less is blue, and 70 MiB (73,400,320 bytes) is red.
        assertEquals("blue", MainPageUtils.getLevelColor(MainPageUtils.getJunkLevel(10 * 1024 * 1024L - 1)));
        assertEquals("yellow", MainPageUtils.getLevelColor(MainPageUtils.getJunkLevel(10 * 1024 * 1024L)));
        assertEquals("red", MainPageUtils.getLevelColor(MainPageUtils.getJunkLevel(70 * 1024 * 1024L)));
    }
}
