/*
 * Runs junk clean end to end on fake external storage. It writes files of known sizes, runs the
 * scan screen until it finishes and hands on to JunkResultActivity, and checks how
 * JunkSortingCenter sorted the sizes. It then clicks clean and checks which files were deleted,
 * what CleanStats recorded, and the done page intent that follows. setUp installs the package the
 * app junk belongs to and zeroes the clean stats, so a recent clean from an earlier test can't
 * change the flow.
 */
package com.bridazo.test.module.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.JunkSortingCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private Application app;
    private File root;

    /**
     * Creates any missing parent directories, then writes size zero bytes, so the file's length is
     * exactly size. The same file is returned so a call can be used inline.
     */
    public static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Lets the scanners' worker thread and the main thread run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pause. There are up to 1500 rounds, each sleeping
        // 10 ms of real time and advancing the main looper 50 ms, so roughly 15 seconds of real
        // sleeping at most. After that the final assert fails if the condition still does not
        // hold.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // Installing com.example.game makes its folder under Android/data belong to an installed
        // app. com.gone.app is not installed, so its files count as residual junk.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        CleanStats.setLastCleanTime(0);
        CleanStats.setRecentlyCleaned(false);
    }

    @Test
    public void scanSortsTheJunkAndCleaningDeletesTheSelectionThenOpensTheDonePage() throws Exception {
        // The four sizes differ (4000, 2000, 1000, 300), so each category's total shows which file
        // landed there.
        File cache = write(new File(root, "Android/data/com.example.game/cache/thumbs.tmp"), 4000);
        File log = write(new File(root, "Android/data/com.example.game/files/log/today.log"), 2000);
        File residual = write(new File(root, "Android/data/com.gone.app/files/save.dat"), 1000);
        File ad = write(new File(root, "GDTDOWNLOAD/splash.apk"), 300);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<JunkScanResultActivity> scan = Robolectric.buildActivity(JunkScanResultActivity.class).setup();
        waitFor(() -> scan.get().isFinishing());
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(JunkResultActivity.class.getName(), next.getComponent().getClassName());

        // Residual files are found but not suggested; everything else is.
        JunkSortingCenter junk = JunkSortingCenter.getInstance();
        // The log under the app's files folder counts as app junk and the cache file as system
        // junk. The system total is only bounded below, at least 4000, since other system junk may
        // also be found.
        assertEquals(2000, junk.getAppJunkSize());
        assertEquals(1000, junk.getResidualJunkSize());
        assertEquals(300, junk.getAdJunkSize());
        assertTrue(junk.getSystemJunkSize() >= 4000);
        // Selected is the total minus the residual 1000 bytes: for example, a total of 7300 gives
        // a selection of 6300.
        assertEquals(junk.getTotalSize() - 1000, junk.getSelectedJunkSize());

        // The result screen is built from the intent the scan started, so it gets what the scan
        // passed on.
        ActivityController<JunkResultActivity> result = Robolectric.buildActivity(JunkResultActivity.class, next).setup();
        result.get().findViewById(R.id.junkCleanButton).performClick();
        waitFor(() -> result.get().isFinishing());

        // Deletion can still be running after the screen finishes, so the test waits for the three
        // files to disappear instead of asserting at once.
        waitFor(() -> !cache.exists() && !log.exists() && !ad.exists());
        assertTrue(residual.exists());
        // The last clean time must be within a minute of now, replacing the 0 set in setUp.
        assertTrue(System.currentTimeMillis() - CleanStats.getLastCleanTime() < 60_000);
        // The recorded cleaned size is the selection: the total minus the 1000 residual bytes that
        // were left unticked.
        assertEquals(junk.getTotalSize() - 1000, CleanStats.getLastCleanedSize());
        Intent donePage = shadowApp.getNextStartedActivity();
        assertNotNull(donePage);
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", donePage.getComponent().getClassName());
        assertEquals("JunkClean", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }
}
