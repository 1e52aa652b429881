/*
 * Runs three scans one after another into a single JunkSortingCenter created for each startScan
 * call. Each step starts only from the completion callback of the step before it. A failure in any
 * step reports its ScanError and ends the chain, so later steps never run and onSuccess is not
 * called. The singleton keeps no state of its own, so every scan builds a separate result.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.ihs.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCacheManager;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.ihs.device.clean.junk.cache.app.sys.HSAppSysCacheManager;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.ihs.device.clean.junk.cache.nonapp.pathrule.HSPathFileCacheManager;

import java.util.List;

/**
 * Runs the junk scan: system cache, then app junk and residual files, then ad junk. Each part is
 * reported as it ends; the whole result comes to onSuccess, or the first failure to onError.
 * Callbacks come on the main thread.
 */
public class JunkScanner {
    /**
     * The part numbers passed to onPartScanned, in the order the parts finish: 0, then 1, then 2.
     */
    public static final int PART_SYSTEM = 0;
    public static final int PART_APP = 1;
    public static final int PART_AD = 2;

    public enum ScanError {
        SYSTEM_CACHE_FAILED, APP_JUNK_FAILED, AD_JUNK_FAILED
    }

    public interface ScanListener {
        /** One part of the scan has ended with the junk it found so far in the result. */
        default void onPartScanned(int part, JunkSortingCenter junkSoFar) {
        }

        void onError(ScanError error);

        void onSuccess(ScanResult result);
    }

    private static final JunkScanner INSTANCE = new JunkScanner();

    public static JunkScanner getInstance() {
        return INSTANCE;
    }

    public void startScan(final ScanListener listener) {
        // Every part adds into this one object, and each onPartScanned call passes the same
        // instance as it grows.
        final JunkSortingCenter result = new JunkSortingCenter();
        HSAppSysCacheManager.o().OoO(new HSAppSysCacheManager.f() {
            @Override
            public void oo(List<HSAppSysCache> caches, long totalSize) {
                for (HSAppSysCache cache : caches) {
                    result.addSystemJunk(cache);
                }
                // Reported before the app step starts, so the listener first sees system junk on
                // its own.
                listener.onPartScanned(PART_SYSTEM, result);
                scanAppJunk(result, listener);
            }

            @Override
            public void o(int errorCode, String errorMessage) {
                // The error code and message are dropped; only the failing step reaches the
                // listener.
                listener.onError(ScanError.SYSTEM_CACHE_FAILED);
            }
        });
    }

    private void scanAppJunk(final JunkSortingCenter result, final ScanListener listener) {
        HSAppJunkCacheManager.o().O0o(new HSAppJunkCacheManager.d() {
            // Per-item reports are ignored; the junk is taken only from the full list delivered to
            // oo.
            @Override
            public void N(int found, HSAppJunkCache cache) {
            }

            @Override
            public void oo(List<HSAppJunkCache> caches, long totalSize) {
                // addAppJunk decides between app junk and residual files, and drops residual paths
                // the user chose to ignore.
                for (HSAppJunkCache cache : caches) {
                    result.addAppJunk(cache);
                }
                listener.onPartScanned(PART_APP, result);
                scanAdJunk(result, listener);
            }

            @Override
            public void o(int errorCode, String errorMessage) {
                listener.onError(ScanError.APP_JUNK_FAILED);
            }
        }, "junk");
    }

    private void scanAdJunk(final JunkSortingCenter result, final ScanListener listener) {
        HSPathFileCacheManager.o().O0o(new HSPathFileCacheManager.d() {
            @Override
            public void o0() {
            }

            @Override
            public void E(int progress, int total, HSPathFileCache item) {
            }

            @Override
            public void oo(List<HSPathFileCache> caches, long totalSize) {
                for (HSPathFileCache cache : caches) {
                    // addAdJunk drops names on the ad ignore list, so an item can be found yet not
                    // show up in the result.
                    result.addAdJunk(cache);
                }
                listener.onPartScanned(PART_AD, result);
                // The finished result wraps the same object that the partial reports passed along.
                listener.onSuccess(new ScanResult(ScanResult.STATE_FINISHED, result));
            }

            @Override
            public void o(int errorCode, String errorMessage) {
                listener.onError(ScanError.AD_JUNK_FAILED);
            }
        });
    }
}
