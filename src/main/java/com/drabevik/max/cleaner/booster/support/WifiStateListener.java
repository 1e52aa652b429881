package com.drabevik.max.cleaner.booster.support;

/**
 * Told when the network type changes, as NetworkUtils.getNetworkType gives it: 0 none, 1 Wi-Fi,
 * 2 to 5 mobile.
 */
public interface WifiStateListener {
    void onNetworkChanged(int oldType, int newType);
}
