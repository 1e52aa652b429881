package com.drabevik.max.cleaner.booster.support;

/**
 * Content BatteryExternalContentManager offers when the charger is unplugged.
 */
public interface BatteryDisconnectedContent {
    String getContentName();

    void checkBatteryDisconnectedContent(EligibilityCallback callback);

    void showBatteryDisconnectedContent();

    interface EligibilityCallback {
        void onResult(boolean eligible);
    }
}
