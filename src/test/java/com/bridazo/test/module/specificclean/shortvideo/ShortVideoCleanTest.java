/*
 * Installs apps of the video and game categories, each with an external cache file. It opens
 * ShortVideoCleanActivity from MainActivity's second tab and checks that only the video apps'
 * caches are listed. Unticking a row lowers the total on the clean button, and cleaning removes
 * only the ticked cache. A second test checks the empty state when no video app has a cache.
 */
package com.bridazo.test.module.specificclean.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoCleanTest {

    /**
     * Sets the label and category because rows are titled by label and only video apps are kept;
     * writes cacheSize bytes into the package's external cache folder and returns that file.
     */
    private static File install(String packageName, String label, int category, int cacheSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.category = category;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return JunkCleanTest.write(new File(HSAppSysCacheManager.externalCacheFolder(packageName), "cache.tmp"), cacheSize);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void toolsRowListsVideoAppsCachesAndCleansTheTickedOnes() throws Exception {
        File kept = install("com.example.films", "Films", ApplicationInfo.CATEGORY_VIDEO, 3072);
        File cleaned = install("com.example.clips", "Clips", ApplicationInfo.CATEGORY_VIDEO, 5120);
        File game = install("com.example.game", "Game", ApplicationInfo.CATEGORY_GAME, 1024);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.video_clean).performClick();
        // Other activities may start first, so started intents are taken one by one until the
        // short video clean's intent comes.
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!ShortVideoCleanActivity.class.getName().equals(open.getComponent().getClassName()));
        ShortVideoCleanActivity page = Robolectric.buildActivity(ShortVideoCleanActivity.class, open).setup().get();
        JunkCleanTest.waitFor(() -> page.cleanButton.isEnabled());
        // 3072 + 5120 bytes is 8192, shown as 8.00 KB; the game's 1024 bytes are not counted.
        assertEquals("Clean 8.00 KB", page.cleanButton.getText().toString());

        RecyclerView rows = page.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Two rows, because the game app is left out.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // Row order is not assumed, so each row's size is checked against its title.
            assertEquals(text(row, R.id.titleView).equals("Films") ? "3.00 KB" : "5.00 KB", text(row, R.id.sizeUnitView));
            if (text(row, R.id.titleView).equals("Films")) {
                // Rows start ticked; clicking Films unticks it and leaves Clips' 5.00 KB.
                row.performClick();
            }
        }
        assertEquals("Clean 5.00 KB", page.cleanButton.getText().toString());

        page.cleanButton.performClick();
        // Cleaning starts the result page at once, with the module name and freed size as extras;
        // the file delete finishes later, hence the wait below.
        Intent done = shadowOf(page).getNextStartedActivity();
        assertEquals("ShortVideoClean", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals("5.00 KB freed", done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        JunkCleanTest.waitFor(() -> !cleaned.exists());
        assertTrue(kept.exists());
        assertTrue(game.exists());
        assertTrue(page.isFinishing());
    }

    @Test
    public void saysThereIsNothingToCleanWithoutAVideoAppsCache() throws Exception {
        install("com.example.game", "Game", ApplicationInfo.CATEGORY_GAME, 1024);
        // Built without an intent, unlike the first test; the only cache belongs to the game,
        // which is not a video app.
        ShortVideoCleanActivity page = Robolectric.buildActivity(ShortVideoCleanActivity.class).setup().get();
        View nothing = page.findViewById(R.id.nothing_text);
        JunkCleanTest.waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        assertFalse(page.cleanButton.isEnabled());
    }
}
