package com.drabevik.max.cleaner.booster.support;

/**
 * Told when the network type changes: 0 none, 1 Wi-Fi, 2 to 4 mobile (2G to 4G).
 */
public interface WifiStateListener {
    void onNetworkChanged(int oldType, int newType);
}
