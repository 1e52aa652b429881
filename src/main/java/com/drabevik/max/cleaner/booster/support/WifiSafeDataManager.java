package com.drabevik.max.cleaner.booster.support;

/**
 * The Wi-Fi check's store under the scan page's name: the one WifiSafeManager.
 */
public class WifiSafeDataManager {

    public static WifiSafeManager getInstance() {
        return WifiSafeManager.getInstance();
    }
}
