package com.drabevik.max.cleaner.booster.support;

/**
 * Content BatteryExternalContentManager offers when the charger is unplugged.
 */
public interface BatteryDisconnectedContent {
    void checkBatteryDisconnectedContent(EligibilityCallback callback);

    void showBatteryDisconnectedContent();

    interface EligibilityCallback {
        void onResult(boolean eligible);
    }
}
