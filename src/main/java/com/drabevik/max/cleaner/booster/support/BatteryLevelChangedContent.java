package com.drabevik.max.cleaner.booster.support;

/**
 * Content BatteryExternalContentManager offers when the battery's percent changes, from lastLevel to
 * currLevel.
 */
public interface BatteryLevelChangedContent {
    String getContentName();

    void checkBatteryLevelChangedContent(int currLevel, int lastLevel, EligibilityCallback callback);

    void showBatteryLevelChangedContent(int currLevel, int lastLevel);

    interface EligibilityCallback {
        void onResult(boolean eligible);
    }
}
