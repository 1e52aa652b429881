package com.drabevik.max.cleaner.booster.support;

/**
 * Content BatteryExternalContentManager offers when the battery starts or stops charging.
 */
public interface BatteryStatusChangedContent {
    void checkBatteryStatusChangedContent(EligibilityCallback callback);

    void showBatteryStatusChangedContent();

    interface EligibilityCallback {
        void onResult(boolean eligible);
    }
}
