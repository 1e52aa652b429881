package com.drabevik.max.cleaner.booster.support;

/**
 * A content offered when the charger is unplugged; it always shows as a notification.
 * checkScreenValid and checkExternalContent name one check; a content writes one of them. It is
 * BatteryExternalContentManager's BatteryDisconnectedContent in these words.
 */
public interface ScreenContent extends BatteryDisconnectedContent {

    interface Callback {
        void onResult(boolean valid);
    }

    default void checkScreenValid(Callback callback) {
        checkExternalContent(callback);
    }

    default void checkExternalContent(Callback callback) {
        callback.onResult(false);
    }

    void onBatteryDisconnected();

    @Override
    default void checkBatteryDisconnectedContent(BatteryDisconnectedContent.EligibilityCallback callback) {
        checkScreenValid(callback::onResult);
    }

    @Override
    default void showBatteryDisconnectedContent() {
        onBatteryDisconnected();
    }
}
