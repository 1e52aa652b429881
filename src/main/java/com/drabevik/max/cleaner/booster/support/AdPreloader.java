/*
 * Starts a background ad request for placement 1 only. It allows one request in flight at a time
 * and caps how many attempts are ever made. A successful result is saved to the shared ad store.
 * The counter and the loading flag are static, so every caller in the process shares them.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdPreloader {

    /**
     * Counts the attempts made over the process lifetime and is never reset here.
     */
    public static AtomicInteger loadCount = new AtomicInteger(0);

    /**
     * This flag is true from the moment a request is sent until either callback fires.
     */
    public static AtomicBoolean isLoading = new AtomicBoolean(false);

    public static AtomicBoolean getLoadingFlag() {
        return isLoading;
    }

    public static void tryPreloadAd(int placementId) {
        if (placementId != 1) {
            return;
        }

        if (isLoading.get()) {
            return;
        }

        // upper bound on the number of load attempts
        int countLimit = 9;
        // The count is checked before it is incremented, so with a limit of 9 a request goes out
        // while the count is 0 through 9: ten attempts in all.
        if (loadCount.get() > countLimit) {
            return;
        }

        loadCount.incrementAndGet();
        isLoading.set(true);
        AdRequester.getInstance().request(new ApiCallback<AdResult>() {
            @Override
            public void onFailure(int errCode, String msg, @Nullable AdResult ad) {
                // The flag is cleared on failure as well as success, so a later call can try again
                // while attempts remain.
                getLoadingFlag().set(false);
            }

            @Override
            public void onSuccess(AdResult ad) {
                getLoadingFlag().set(false);
                AdStore.getInstance().save(ad);
            }
        });
    }
}
