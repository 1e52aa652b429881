/*
 * Starts cleaning of app junk caches, system caches, path-rule file caches and app memory by
 * handing each list to its manager singleton with a callback. App junk caches first pass through
 * filterWhiteList, which reads remote config per package. The other lists are copied into a new
 * ArrayList before handing over. cleanAllSysCaches chains the cleaning of listed system caches
 * with the external one. Outcomes and failure codes arrive through the manager callbacks.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCacheManager;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCacheManager;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

public class JunkCleaner {

    /**
     * Returns false for every list, including an empty one.
     */
    public static boolean isInWhiteList(final List<String> list) {
        return false;
    }

    /**
     * Builds a new list in input order; a null input throws NullPointerException in the loop.
     */
    public static List<HSAppJunkCache> filterWhiteList(final List<HSAppJunkCache> caches) {
        ArrayList<HSAppJunkCache> allCaches = new ArrayList<>();
        for (HSAppJunkCache cache:caches) {
            List<String> list = null;
            // Reads the white list stored under the cache's package name. A failure is printed and
            // leaves list null, so that cache is kept.
            try {
                list = RemoteConfig.getList("Application", "Modules", "Junk", "WhiteList", cache.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Since isInWhiteList returns false, every cache reaches the add below, and the result
            // holds the same items as the input.
            if (list != null && isInWhiteList(list)) {
                continue;
            }
            allCaches.add(cache);
        }
        return allCaches;
    }

    /**
     * Starts the clean of the given system caches first, then the external system-cache clean,
     * which takes no list.
     */
    public static void cleanAllSysCaches(List<HSAppSysCache> caches) {
        cleanSysCaches(caches);
        cleanExternalSysCaches();
    }

    public static void cleanPathFileCaches(List<HSPathFileCache> caches) {
        // The copy gives the manager its own list, so later changes to the caller's list do not
        // alter what is cleaned; a null list throws NullPointerException here.
        HSPathFileCacheManager.o().o0(new ArrayList<>(caches), new HSPathFileCacheManager.d() {
            @Override
            public void o0() {
            }

            @Override
            public void oo(List<HSPathFileCache> list, long totalSize) {
            }

            @Override
            public void o(int errorCode, String errorMsg) {
                String logMsg = "HSPathFileCache Clean Failed failCode:" + errorCode + " failMsg:" + errorMsg;
            }

            @Override
            public void E(int progress, int total, HSPathFileCache item) {
            }
        });
    }

    public static void cleanExternalSysCaches() {
        HSAppSysCacheManager.o().o00(new HSAppSysCacheManager.d() {
            @Override
            public void o0() {
            }

            @Override
            public void ooO(long cleanedSize) {
            }

            @Override
            public void o(int errorCode, String errorMsg) {
                String logMsg = "HSAppSysCache External Clean Failed failCode:" + errorCode + " failMsg:" + errorMsg;
            }
        });
    }

    public static void cleanAppJunkCaches(List<HSAppJunkCache> caches) {
        // filterWhiteList already returns a fresh ArrayList, so no extra copy is made here.
        HSAppJunkCacheManager.o().o0(filterWhiteList(caches), new HSAppJunkCacheManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void oo(List<HSAppJunkCache> list, long totalSize) {
            }

            @Override
            public void o(int errorCode, String errorMsg) {
                String logMsg = "HSAppJunkCache Clean Failed failCode:" + errorCode + " failMsg:" + errorMsg;
            }

            @Override
            public void u(int progress, int total, HSAppJunkCache item) {
            }
        });
    }

    public static void cleanAppMemory(List<HSAppMemory> hsAppMemories) {
        // Copied like the other lists before the manager sees it.
        HSAppMemoryManager.o().oo(new ArrayList<>(hsAppMemories), new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void oo(List<HSAppMemory> list, long totalSize) {
            }

            @Override
            public void o(int errorCode, String errorMsg) {
                String logMsg = "HSAppMemoryManager Clean Failed failCode:" + errorCode + " failMsg:" + errorMsg;

            }

            @Override
            public void C(int progress, int total, HSAppMemory item) {

            }
        });
    }

    public static void cleanSysCaches(List<HSAppSysCache> caches) {
        HSAppSysCacheManager.o().o0(new ArrayList<>(caches), new HSAppSysCacheManager.e() {
            @Override
            public void o0() {
            }

            @Override
            public void oo(List<HSAppSysCache> list, long cleanedSize) {
            }

            @Override
            public void o(int errorCode, String errorMsg) {
                String logMsg = "HSAppSysCache External Clean Failed failCode:" + errorCode + " failMsg:" + errorMsg;
            }

            @Override
            public void l(int progress, int total, HSAppSysCache item) {
            }
        });
    }
}
