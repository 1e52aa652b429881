package com.drabevik.max.cleaner.booster.support;

/**
 * Gets one app's risk scan result, null when it could not be scanned.
 */
public interface RiskDetailCallback {
    void onResult(RiskResult result);
}
