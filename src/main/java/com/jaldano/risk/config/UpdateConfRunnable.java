package com.jaldano.risk.config;

import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.security.SdkConfigManager;

/**
 * Fetches a newer SDK config from the update server, once, on a worker thread.
 */
public class UpdateConfRunnable implements Runnable {
    @Override
    public void run() {
        SdkConfigManager configManager = RiskManager.getInstance().getConfigManager();
        if (configManager != null) {
            configManager.updateConfig();
        }
    }
}
