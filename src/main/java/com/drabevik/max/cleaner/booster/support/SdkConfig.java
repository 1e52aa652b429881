package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * Read-only SDK settings. RemoteConfigManager reads the level and the permission check from here.
 */
public interface SdkConfig {
    String getAppId();

    String getProductId();

    /**
     * @return 当前APP版本
     */
    String getAppVersion();

    /**
     * @return 当前SDK版本
     */
    String getSdkVersion();

    String getDeviceId();

    boolean isEnabled();

    boolean isDebugEnabled();

    Boolean isTestMode();

    UserProperty getState();

    String getChannelId();

    String getCampaign();

    int getVersion();

    int getSampleCount();

    String getBuildId();

    /**
     * Remote config triggers go ahead only when this returns 1.
     */
    int getLevel();

    int getTrigger();

    String getToken();

    String getUserId();

    String getSecret();

    Boolean getOptInStatus();

    @Nullable
    JsonObject getExtraConfig();

    long getTimestamp();

    @Nullable
    AutopilotPublisherData getPublisherData();

    interface ConfigChangeListener {
        void onConfigChanged(SdkConfig config);
    }

    String getRegionCode();

    String getCountry();

    String getLanguage();

    long getLastUpdateTime();

    /**
     * RemoteConfigManager passes the config's tracked flag. The result decides whether the
     * sampling strategy, cache and upload settings are applied.
     */
    boolean isPermitted(boolean willRequest);

    int getNetworkType();

}
