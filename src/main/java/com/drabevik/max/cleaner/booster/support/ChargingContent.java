package com.drabevik.max.cleaner.booster.support;

/**
 * A content offered when the battery starts or stops charging; it always shows as a notification.
 * checkBatteryValid and checkContentAvailable name one check; a content writes one of them. It is
 * BatteryExternalContentManager's BatteryStatusChangedContent in these words.
 */
public interface ChargingContent extends BatteryStatusChangedContent {

    interface Callback {
        void onResult(boolean valid);
    }

    default void checkBatteryValid(Callback callback) {
        checkContentAvailable(callback);
    }

    default void checkContentAvailable(Callback callback) {
        callback.onResult(false);
    }

    void onBatteryStatusChanged();

    @Override
    default void checkBatteryStatusChangedContent(BatteryStatusChangedContent.EligibilityCallback callback) {
        checkBatteryValid(callback::onResult);
    }

    @Override
    default void showBatteryStatusChangedContent() {
        onBatteryStatusChanged();
    }
}
