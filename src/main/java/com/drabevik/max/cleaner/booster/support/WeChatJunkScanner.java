/*
 * Collects cache entries reported to a listener by the junk-cache manager, keeps only those of one
 * hard-coded package and sorts them into four named category lists; it can later delete the chosen
 * categories. startScan fills junkMap through the listener and sets scanning back to false when
 * either finishing override runs. getTotalSize sums whatever has been collected, and
 * cleanCategories empties the selected lists before handing their entries to the manager. Lists
 * are never cleared between scans, so repeated scans add to earlier results.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatJunkScanner {

    /**
     * Set true by startScan and false when the listener's error or completion override runs.
     */
    public boolean scanning;
    /**
     * True from the moment cleanCategories hands entries over until either result override of the
     * clean listener runs.
     */
    public boolean cleaning;

    /**
     * The four keys are fixed; an entry whose category has no list of its own goes into "Else".
     */
    public Map<String, List<HSAppJunkCache>> junkMap = new HashMap<String, List<HSAppJunkCache>>() {{
        put("Else", new ArrayList<HSAppJunkCache>());
        put("MiNi Program Logs", new ArrayList<HSAppJunkCache>());
        put("Icon Cache", new ArrayList<HSAppJunkCache>());
        put("Junk", new ArrayList<HSAppJunkCache>());
    }};

    public HSAppJunkCacheManager.d scanListener;

    public void startScan(Runnable onFinish) {
        scanning = true;
        scanListener = new HSAppJunkCacheManager.d() {
            @Override
            public void N(int hsError, HSAppJunkCache cache) {
                     // Entries from any other package are dropped.
                     if (!TextUtils.equals(cache.getPackageName(),"com.tencent.mm")) {
                         String message = "包不是微信" + cache.getPackageName();
                        return;
                    }
                String message = "type=" + cache.o();
                    // cache.o() serves as the category key; an unknown key falls back to the Else
                    // list.
                    List<HSAppJunkCache> list = junkMap.get(cache.o());
                    if (list == null) {
                        list = junkMap.get("Else");
                    }
                    if (list != null) {
                        list.add(cache);
                    }
            }
            @Override
            public void o(int errorCode, String errorMessage) {
                scanning = false;
                // onFinish, if given, runs on error as well as on completion.
                if (onFinish != null) {
                    onFinish.run();
                }
                String message = "onFailed cause " + errorMessage;
            }

            @Override
            public void oo(List<HSAppJunkCache> caches, long totalSize) {

                scanning = false;
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };

        HSAppJunkCacheManager.o().O0o(scanListener, "sdfs/wx");
    }

    public boolean isScanning() {
        return scanning;
    }

    public long getTotalSize() {
        long total = 0;
        // Sums sizes across all categories, including entries kept from earlier scans that have
        // not been cleaned.
        for (String key : junkMap.keySet()) {
            List<HSAppJunkCache> list = junkMap.get(key);
            if (list == null) {
                continue;
            }
            for (HSAppJunkCache cache : list) {
                total += cache.getSize();
            }
        }
        return total;
    }

    /**
     * Returns the live map, so changes made by callers affect later totals and cleans.
     */
    public Map<String, List<HSAppJunkCache>> getJunkMap() {
        return junkMap;
    }

    public void cleanCategories(List<String> categories) {
        if (categories == null) {
            return;
        }
        // Entries are moved out of junkMap before deletion is requested, so the total drops at
        // once whether or not deletion later succeeds. Unknown category names are ignored.
        List<HSAppJunkCache> list = new ArrayList<>();
        for (String category : junkMap.keySet()) {
            if (categories.contains(category)) {
                List<HSAppJunkCache> needDeleteList = junkMap.get(category);
                if (needDeleteList != null) {
                    list.addAll(needDeleteList);
                    needDeleteList.clear();
                }
            }
        }
        cleaning = true;
        HSAppJunkCacheManager.o().o0(list, new HSAppJunkCacheManager.c() {
            @Override
            public void o(int errorCode, String errorMessage) {
                cleaning = false;
                String message = "clean onFailed cause " + errorMessage;
            }

            @Override
            public void oo(List<HSAppJunkCache> caches, long totalSize) {
                cleaning = false;
            }

            @Override
            public void o0() {

            }

            @Override
            public void u(int current, int total, HSAppJunkCache cache) {

            }
        });
    }
}
