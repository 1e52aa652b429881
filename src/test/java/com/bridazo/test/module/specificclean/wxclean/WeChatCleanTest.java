/*
 * Plants junk under MicroMsg folders, a log under MobileQQ, and downloads both inside and outside
 * Download/WeiXin. The first test drives the scan and clean of WeChatCleanActivity, then the
 * downloads list of WeChatFileDetailActivity. The second test gives Robolectric's storage shadows
 * a mounted volume and per-package stats. From these WeChatAnimatedGuideActivity works out its
 * size, and the test then follows the guide's button.
 */
package com.bridazo.test.module.specificclean.wxclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.specificclean.wxclean.data.WeChatCleanUtils;
import com.bridazo.test.module.specificclean.wxclean.recommendrule.WeChatAnimatedGuideActivity;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.WeChatCleanManager;
import com.drabevik.max.cleaner.booster.support.WeChatJunkScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanTest {

    /**
     * Only the package name is set, because these tests need the package to be present but not a
     * label.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static File file(String path, int size) throws Exception {
        return JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    @Test
    public void homeSortsWeChatJunkIntoItsCategoriesAndCleansItThenDownloadsAreCleanedFromTheirList() throws Exception {
        // Both packages are installed, yet only the MicroMsg junk is counted.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        File log = file("tencent/MicroMsg/xlog/1.xlog", 1000);
        File miniProgram = file("tencent/MicroMsg/wxafiles/app.pkg", 500);
        File avatar = file("tencent/MicroMsg/avatar/a.png", 300);
        File update = file("tencent/MicroMsg/CheckResUpdate/res.zip", 200);
        File qqLog = file("tencent/MobileQQ/log/q.log", 100);
        File download = file("Download/WeiXin/report.pdf", 4000);
        File kept = file("Download/WeiXin/photo.jpg", 3000);
        // Not WeChat's: its downloads list leaves it out.
        file("Download/setup.apk", 100);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatCleanUtils.startClean(launcher);
        WeChatCleanActivity home = Robolectric.buildActivity(WeChatCleanActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        WeChatJunkScanner scanner = WeChatCleanManager.getInstance().getAppCleanWorker();
        JunkCleanTest.waitFor(() -> !scanner.isScanning() && home.cleanButton.isEnabled());
        // Another package's junk is left out; a category outside the four goes to "Else".
        assertEquals(2000, scanner.getTotalSize());
        // Each category holds just the file planted for it; the CheckResUpdate file lands in Else.
        assertEquals(1000, scanner.getJunkMap().get("Junk").get(0).getSize());
        assertEquals(500, scanner.getJunkMap().get("MiNi Program Logs").get(0).getSize());
        assertEquals(300, scanner.getJunkMap().get("Icon Cache").get(0).getSize());
        assertEquals(200, scanner.getJunkMap().get("Else").get(0).getSize());

        home.cleanButton.performClick();
        // The total drops to 0 as soon as the click returns, while the deletes finish later, hence
        // the wait below.
        assertEquals(0, scanner.getTotalSize());
        assertEquals(2000, CleanStats.getLastCleanedSize());
        JunkCleanTest.waitFor(() -> !log.exists() && !miniProgram.exists() && !avatar.exists() && !update.exists());
        assertTrue(qqLog.exists());

        RecyclerView rows = home.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 1 of the home list opens the downloads detail and passes TYPE_DOWNLOAD.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WeChatCleanManager.TYPE_DOWNLOAD, detail.getIntExtra("EXTRA_TYPE", -1));
        WeChatFileDetailActivity downloads = Robolectric.buildActivity(WeChatFileDetailActivity.class, detail).setup().get();
        // Two files, because Download/setup.apk sits outside the WeiXin folder.
        assertEquals(2, downloads.files.size());
        assertFalse(downloads.cleanButton.isEnabled());
        RecyclerView list = downloads.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row positions follow the files list, so the report's position is looked up there rather
        // than assumed.
        list.findViewHolderForAdapterPosition(downloads.files.indexOf(downloads.files.stream()
                .filter(f -> f.file.equals(download)).findFirst().get())).itemView.performClick();
        downloads.cleanButton.performClick();
        // Cleaning removes the file from the list once its delete is done.
        JunkCleanTest.waitFor(() -> downloads.files.size() == 1);
        assertFalse(download.exists());
        assertTrue(kept.exists());
        // Only the ticked 4000-byte file counts toward the last cleaned size.
        assertEquals(4000, CleanStats.getLastCleanedSize());
    }

    @Test
    public void guideReadsWeChatsSizeAndItsButtonOpensTheCleaner() throws Exception {
        install("com.tencent.mm");
        Context context = RuntimeEnvironment.getApplication();
        // A mounted primary volume plus stats stored for the package under UUID_DEFAULT give the
        // guide a size to read.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("primary",
                Environment.getExternalStorageDirectory(), Environment.getExternalStorageDirectory(), "Internal",
                true, false, true, false, false, 0, Process.myUserHandle(), null, null, "mounted"));
        StorageStats stats = new StorageStats();
        stats.codeBytes = 50_000_000;
        stats.dataBytes = 60_000_000;
        stats.cacheBytes = 20_000_000;
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, "com.tencent.mm", Process.myUserHandle(), stats);

        WeChatAnimatedGuideActivity guide = Robolectric.buildActivity(WeChatAnimatedGuideActivity.class).setup().get();
        // Code, data and cache bytes add up: 50,000,000 + 60,000,000 + 20,000,000 = 130,000,000.
        assertEquals(130_000_000, guide.cacheSize);

        guide.findViewById(R.id.guide_button).performClick();
        // The click is recorded before the guide opens the cleaner and finishes.
        assertTrue(WeChatCleanUtils.isGuideClicked());
        assertEquals(WeChatCleanActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
