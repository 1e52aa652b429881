package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * Read-only SDK settings (user properties). AutopilotSettings is the stored form.
 */
public interface SdkConfig {
    String getOsVersion();

    long getTimezone();

    /**
     * Null until the app reports whether it counts activation days.
     */
    @Nullable
    Boolean isSupportAppActivationDay();

    String getLanguage();

    int getAutopilotId();

    @Nullable
    AutopilotPublisherData getPublisherData();

    String getDeviceModel();

    boolean isNewInitialUser(boolean isUserObject);

    @Nullable
    JsonObject getEventCount();

    boolean hasStorePublisherData();

    String getDeviceType();

    String getCustomerUserId();

    /**
     * @return 当前APP版本
     */
    String getAppVersion();

    String getDeviceId();

    /**
     * @return 当前SDK版本
     */
    String getSdkVersion();

    int getVersion();

    UserProperty getCustomUserProperty();

    String getRegion();

    boolean isGdprConsentOnceDeclined();

    /**
     * 1 lets events be uploaded and remote config triggers go ahead; 2 drops events.
     */
    int getGdprConsentStatus();

    int getTotalAppActivationDay();

    String getJsonId();

    @Nullable
    Boolean isUpgradeFromAppVersionWithoutAutopilot();

    long getTotalAppActivationDayUpdateTime();

    String getBundleId();

    String getPlatform();

    String getDeviceBrand();

    String getAdvertisingId();

    int getApSegment();

    interface ConfigChangeListener {
        void onConfigChanged(SdkConfig config);
    }
}
