/*
 * Covers two parts of the risk engine. First, init refuses any app key, and afterwards every
 * public entry point declines: scan, articles, feedback and scanAll. Second, with the licence
 * check set aside, RiskCache serves stored results. The cache test writes a one-byte APK and
 * caches a verdict for it. It then shows three cases: a fresh entry is served, a two-day-old entry
 * is not, and a changed file is not found at all.
 */
package com.jaldano.risk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jaldano.risk.AVLRiskAppInfo;
import com.jaldano.risk.AVLRiskEngine;
import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.AVLRiskScanListener;
import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiskLicenceTest {

    @Test
    public void initRefusesEveryAppKeySoNothingScans() {
        Context context = RuntimeEnvironment.getApplication();
        // init returns -1, records INIT_APPID_ERROR as the last error and leaves the manager
        // uninitialised.
        assertEquals(-1, AVLRiskEngine.init(context, "any-key"));
        assertEquals(AVLRiskError.INIT_APPID_ERROR, RiskManager.getInstance().getLastError());
        assertFalse(RiskManager.getInstance().isInitialized());

        // After the refused init, scan gives null, the articles are empty and feedback returns -1.
        assertNull(AVLRiskEngine.scan(context, context.getPackageName()));
        assertTrue(AVLRiskEngine.getRecommendArticles().getArticles().isEmpty());
        assertEquals(-1, AVLRiskEngine.uploadFeedback(context, "text", "me"));
        List<String> events = new ArrayList<>();
        assertEquals(-1, AVLRiskEngine.scanAll(context, new AVLRiskScanListener() {
            public void scanStart() { events.add("start"); }
            public void scanCount(int count) { events.add("count"); }
            public void scanSingleIng(String p, String a, String path) { events.add("ing"); }
            public void scanSingleEnd(AVLRiskAppInfo appInfo) { events.add("end"); }
            public void scanFinished() { events.add("finished"); }
            public void scanStop() { events.add("stop"); }
            public void onCrash() { events.add("crash"); }
        }, 1));
        // A refused scanAll still reports scanStop to the listener, and only that: no start, count
        // or finished event.
        assertEquals(List.of("stop"), events);
    }

    /** Behind the check: a stored result is served while fresh, and dropped once the file changes. */
    @Test
    public void cacheServesFreshResultsOfUnchangedFilesOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // init still runs, even though it refuses the key, because the cache is built from
        // RiskManager's config.
        AVLRiskEngine.init(context, "any-key");
        RiskCache cache = new RiskCache(context, RiskManager.getInstance().getRiskConfig());
        File apk = new File(context.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        ScanItem item = new ScanItem();
        item.appInfo.setPackageName("com.example.risky");
        item.appInfo.path = apk.getPath();
        item.riskResult = "FakeLoan";
        item.scanTime = System.currentTimeMillis();
        cache.cache(item, 2, false, 4);

        ScanItem cached = cache.query(item, 2, false);
        // A fresh entry comes back marked fromCache, with the stored verdict.
        assertTrue(cached.fromCache);
        assertEquals("FakeLoan", cached.riskResult);

        // Moving scanTime two days back makes the stored entry stale. The query then returns an
        // item that is not marked fromCache.
        item.scanTime = System.currentTimeMillis() - 2 * 86400000L;
        cache.update(item, 2, false, 4);
        assertFalse(cache.query(item, 2, false).fromCache);

        // Moving the file's modification time by five seconds counts as a change, and the query
        // gives null. The first assert makes sure the filesystem accepted the new time.
        assertTrue(apk.setLastModified(apk.lastModified() + 5000));
        assertNull(cache.query(item, 2, false));
    }
}
