package com.jaldano.risk.util;

import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.security.RiskManager;

/**
 * The packages that whitelist mode still hashes in full; the list comes from the SDK config.
 */
public final class ScanWhitelist {
    private ScanWhitelist() {
    }

    public static boolean contains(String packageName) {
        RiskConfig config = RiskManager.getInstance().getRiskConfig();
        return config != null && packageName != null && config.getWhitelist().contains(packageName);
    }
}
