/*
 * Holds SDK configuration values as entries of one Gson JsonObject and serves them through the
 * SdkConfig getters, which fall back to defaults when a key is missing. Each setter writes only
 * when the new value differs from the stored one and returns whether it changed anything; a few
 * fields are write-once. Builder clones an existing config, routes edits through those setters,
 * and sets the version to the base version plus one whenever a setter reports a change. build()
 * returns the same instance, and equals compares only the version number. toString gives the
 * object's JSON text, and fromJson builds an instance from such text.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.List;

import net.vallara.autopilot.AutopilotPublisherData;

public final class AutopilotSettings implements SdkConfig, Cloneable {

    /**
     * The only backing store for every getter and setter. fromJson replaces it with the parsed
     * object, and clone replaces it with a deep copy.
     */
    public JsonObject json = new JsonObject();

    public AutopilotSettings() {}

    /**
     * 系统版本
     */
    @Override
    public String getOsVersion() {
        return getString("KEY_OS_VERSION");
    }

    /**
     * 用户时区 TimeZone
     */
    @Override
    public long getTimezone() {
        return getLong("KEY_TIMEZONE");
    }

    /**
     * Returns null rather than false when the key was never written, so callers can tell "unset"
     * apart from an explicit false. setSupportAppActivationDay relies on the same key check to
     * write only once.
     */
    @Override
    public Boolean isSupportAppActivationDay() {
        if (!json.has("KEY_IS_SUPPORT_APP_ACTIVATION_DAY")) {
            return null;
        }
        return getBoolean("KEY_IS_SUPPORT_APP_ACTIVATION_DAY");
    }

    /**
     * 用户语言
     */
    @Override
    public String getLanguage() {
        return getString("KEY_LANGUAGE");
    }

    /**
     * Autopilot ID
     */
    @Override
    public int getAutopilotId() {
        return getInt("KEY_AUTOPILOT_ID");
    }

    /**
     * 安装来源数据，未保存时返回 null
     */
    @Nullable
    @Override
    public AutopilotPublisherData getPublisherData() {
        // The flag written by setPublisherData gates the read. Without the flag this returns null
        // even if some of the five string keys exist. The key-to-field pairs here must match the
        // ones in setPublisherData.
        if (getBoolean("KEY_HAS_STORE_PUBLISHER_DATA")) {
            AutopilotPublisherData.Builder builder = new AutopilotPublisherData.Builder();
            builder.setPublisherId(getString("KEY_PUBLISHER_DATA_STORE"));
            builder.setPublisherName(getString("KEY_PUBLISHER_DATA_MEDIA"));
            builder.setAdPlacement(getString("KEY_PUBLISHER_DATA_CHANNEL"));
            builder.setAdType(getString("KEY_PUBLISHER_DATA_AGENCY"));
            builder.setExtraData(getString("KEY_PUBLISHER_DATA_CUSTOM"));
            return builder.build();
        }
        return null;
    }

    /**
     * 硬件型号
     */
    @Override
    public String getDeviceModel() {
        return getString("KEY_DEVICE_MODEL");
    }

    @Override
    public boolean isNewInitialUser(boolean isUserObject) {
        // Defaults to true, so a user counts as new until markNotNewInitialUser stores false under
        // the matching key. The user-object case and the plain case use separate keys.
        return getBoolean(isUserObject ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER", true);
    }

    /**
     * Returns the per-event counter object that updateEventCounts seeds and incrementEventCount
     * bumps; null when it was never seeded.
     */
    @Nullable
    @Override
    public JsonObject getEventCount() {
        return JsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
    }

    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * A missing key yields defaultValue, so an absent entry and a stored default read the same.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        Boolean b = JsonUtils.getBoolean(json, key);
        if (b != null) {
            return b;
        }
        return defaultValue;
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    public final int getInt(String key, int defaultValue) {
        Integer i = JsonUtils.getInt(json, key);
        if (i != null) {
            return i;
        }
        return defaultValue;
    }

    public final long getLong(String key) {
        return getLong(key, 0L);
    }

    public final long getLong(String key, long defaultValue) {
        Long l = JsonUtils.getLong(json, key);
        if (l != null) {
            return l;
        }
        return defaultValue;
    }

    /**
     * Every string getter goes through here. The put helpers never store a default for a missing
     * string key, so a read of an absent key is whatever JsonUtils.getString returns for it.
     */
    @NonNull
    public final String getString(String key) {
        return JsonUtils.getString(json, key);
    }

    /**
     * Only bumps counters that already exist. With {"a":3}, incrementEventCount("a") stores 4 and
     * returns true, while incrementEventCount("b") returns false and adds nothing. New names must
     * first be seeded through updateEventCounts with drop set to true.
     */
    public final boolean incrementEventCount(String eventName) {
        JsonObject jsonObject = JsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
        if (jsonObject == null) {
            return false;
        }
        Integer integer = JsonUtils.getInt(jsonObject, eventName);
        if (integer == null) {
            return false;
        }
        jsonObject.addProperty(eventName, integer + 1);
        return true;
    }

    public final boolean setAdvertisingId(String advertisingId) {
        return putString("KEY_ADVERTISING_ID", advertisingId);
    }

    public final boolean setApSegment(int apSegment) {
        return putInt("KEY_AP_SEGMENT", apSegment);
    }

    public final boolean setAppVersion(String appVersion) {
        return putString("KEY_APP_VERSION", appVersion);
    }

    public final boolean setAutopilotId(int autopilotId) {
        return putInt("KEY_AUTOPILOT_ID", autopilotId);
    }

    /**
     * Compares against false, so writing false to an absent key changes nothing, returns false and
     * leaves the key absent.
     */
    public final boolean putBoolean(String key, boolean value) {
        return putBoolean(key, false, value);
    }

    /**
     * The default used for comparison must match the one the getter uses for this key, or a
     * missing key compares against the wrong value. For example, KEY_NEW_INITIAL_USER reads as
     * true when absent, so markNotNewInitialUser passes true here; writing false then counts as a
     * change and is stored.
     */
    public final boolean putBoolean(String key, boolean defaultValue, boolean value) {
        boolean old = getBoolean(key, defaultValue);
        if (old != value) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final boolean setBundleId(String bundleId) {
        return putString("KEY_BUNDLE_ID", bundleId);
    }

    /**
     * Compares the parsed current property with the new one. On a difference it stores the
     * toString form, which getCustomUserProperty later hands to UserProperty.parse.
     */
    public final boolean setCustomUserProperty(UserProperty userProperty) {
        UserProperty old = getCustomUserProperty();
        if (!old.equals(userProperty)) {
            json.addProperty("KEY_CUSTOM_USER_PROPERTY", userProperty.toString());
            return true;
        }
        return false;
    }

    /**
     * 是否携带安装来源数据
     */
    @Override
    public boolean hasStorePublisherData() {
        return getBoolean("KEY_HAS_STORE_PUBLISHER_DATA");
    }

    /**
     * Write-once: once the key exists, every later call returns false, even with a different id.
     */
    public final boolean setCustomerUserId(String customUserId) {
        if (json.has("KEY_CUSTOMER_USER_ID")) {
            return false;
        }
        return putString("KEY_CUSTOMER_USER_ID", customUserId);
    }

    /**
     * Two settings objects count as equal when their KEY_VERSION values match, whatever else their
     * JSON holds. A missing version reads as 0, so two unversioned objects are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AutopilotSettings) {
            AutopilotSettings other = (AutopilotSettings) obj;
            return other.getVersion() == getVersion();
        }
        return false;
    }

    /**
     * 硬件类型
     */
    @Override
    public String getDeviceType() {
        return getString("KEY_DEVICE_TYPE");
    }

    public final boolean setDeviceBrand(String deviceBrand) {
        return putString("KEY_DEVICE_BRAND", deviceBrand);
    }

    /**
     * 用户业务 ID
     */
    @Override
    public String getCustomerUserId() {
        return getString("KEY_CUSTOMER_USER_ID");
    }

    public final boolean setDeviceId(String deviceId) {
        return putString("KEY_DEVICE_ID", deviceId);
    }

    @Override
    public String getAppVersion() {
        return getString("KEY_APP_VERSION");
    }

    /**
     * 设备 ID
     */
    @Override
    public String getDeviceId() {
        return getString("KEY_DEVICE_ID");
    }

    @Override
    public String getSdkVersion() {
        return getString("KEY_SDK_VERSION");
    }

    /**
     * Builder sets this value to baseVersion + 1 on any real edit, so it is the number equals
     * compares.
     */
    @Override
    public int getVersion() {
        return getInt("KEY_VERSION");
    }

    /**
     * 用户自定义属性
     */
    @Override
    public UserProperty getCustomUserProperty() {
        return UserProperty.parse(getString("KEY_CUSTOM_USER_PROPERTY"));
    }

    public final boolean setDeviceModel(String deviceModelName) {
        return putString("KEY_DEVICE_MODEL", deviceModelName);
    }

    /**
     * 地区
     */
    @Override
    public String getRegion() {
        return getString("KEY_REGION");
    }

    public final boolean setDeviceType(String deviceType) {
        return putString("KEY_DEVICE_TYPE", deviceType);
    }

    /**
     * 用户是否曾拒绝过 GDPR 授权
     */
    @Override
    public boolean isGdprConsentOnceDeclined() {
        return getBoolean("KEY_IS_GDPR_CONSENT_ONCE_DECLINED");
    }

    public final boolean setGdprConsentOnceDeclined(boolean is) {
        return putBoolean("KEY_IS_GDPR_CONSENT_ONCE_DECLINED", is);
    }

    /**
     * GDPR 授权状态：只认 1 和 2，其余值返回 0
     */
    @Override
    public int getGdprConsentStatus() {
        // Any stored value other than 1 or 2 reads as 0; a stored 3 or -1 gives 0, just like a
        // missing key.
        switch (getInt("KEY_GDPR_CONSENT_STATUS")) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public final boolean setGdprConsentStatus(int gdpr) {
        return putInt("KEY_GDPR_CONSENT_STATUS", gdpr);
    }

    public final boolean putInt(String key, int value) {
        return putInt(key, 0, value);
    }

    /**
     * Same change test as putBoolean. With defaultValue 0, putInt("k", 0) on an absent key returns
     * false and stores nothing, while putInt("k", 5) stores 5 and returns true.
     */
    public final boolean putInt(String key, int defaultValue, int value) {
        int old = getInt(key, defaultValue);
        if (value != old) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the flag was still true before the call; that stored-or-default true
     * always differs from the false being written, so the write always happens in that case.
     */
    public final boolean markNotNewInitialUser(boolean is) {
        if (isNewInitialUser(is)) {
            putBoolean(is ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER", true, false);
            return true;
        }
        return false;
    }

    @Override
    public int getTotalAppActivationDay() {
        // Returns -1 when nothing is stored, so an explicit 0 stays distinguishable from "never
        // set". setTotalAppActivationDay compares against the same -1.
        return getInt("KEY_TOTAL_APP_ACTIVATION_DAY", -1);
    }

    @Override
    public String getJsonId() {
        return getString("KEY_JSON_ID");
    }

    /**
     * 是否从未接入过 Autopilot 的应用版本升级而来，未设置时为 null
     */
    @Override
    public Boolean isUpgradeFromAppVersionWithoutAutopilot() {
        // Returns the raw Boolean, which is null until setUpgradeFromAppVersionWithoutAutopilot
        // writes it the first time.
        return JsonUtils.getBoolean(json, "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT");
    }

    @Override
    public long getTotalAppActivationDayUpdateTime() {
        return getLong("KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME");
    }

    @Override
    public String getBundleId() {
        return getString("KEY_BUNDLE_ID");
    }

    /**
     * 平台
     */
    @Override
    public String getPlatform() {
        return getString("KEY_PLATFORM");
    }

    /**
     * 硬件品牌
     */
    @Override
    public String getDeviceBrand() {
        return getString("KEY_DEVICE_BRAND");
    }

    /**
     * 广告ID
     */
    @Override
    public String getAdvertisingId() {
        return getString("KEY_ADVERTISING_ID");
    }

    @Override
    public int getApSegment() {
        return getInt("KEY_AP_SEGMENT");
    }

    /**
     * Write-once on key presence: a stored false also blocks later writes of true.
     */
    public final boolean setSupportAppActivationDay(boolean supported) {
        if (json.has("KEY_IS_SUPPORT_APP_ACTIVATION_DAY")) {
            return false;
        }
        json.addProperty("KEY_IS_SUPPORT_APP_ACTIVATION_DAY", supported);
        return true;
    }

    public final boolean setJsonId(String jsonId) {
        return putString("KEY_JSON_ID", jsonId);
    }

    public final boolean setLanguage(String language) {
        return putString("KEY_LANGUAGE", language);
    }

    /**
     * Compares against 0 when the key is absent, so writing 0 to a missing key stores nothing and
     * returns false.
     */
    public final boolean putLong(String key, long value) {
        long old = getLong(key);
        if (old != value) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final boolean setOsVersion(String osVersion) {
        return putString("KEY_OS_VERSION", osVersion);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public final boolean setPlatform(String platform) {
        return putString("KEY_PLATFORM", platform);
    }

    /**
     * 安装来源数据只保存一次
     */
    public final boolean setPublisherData(@NonNull AutopilotPublisherData publisherData) {
        // Writes all five fields plus the flag in one step. The flag then blocks every later call,
        // even one with different data.
        if (!getBoolean("KEY_HAS_STORE_PUBLISHER_DATA")) {
            json.addProperty("KEY_HAS_STORE_PUBLISHER_DATA", true);
            json.addProperty("KEY_PUBLISHER_DATA_STORE", publisherData.getPublisherId());
            json.addProperty("KEY_PUBLISHER_DATA_MEDIA", publisherData.getPublisherName());
            json.addProperty("KEY_PUBLISHER_DATA_CHANNEL", publisherData.getAdPlacement());
            json.addProperty("KEY_PUBLISHER_DATA_AGENCY", publisherData.getAdType());
            json.addProperty("KEY_PUBLISHER_DATA_CUSTOM", publisherData.getExtraData());
            return true;
        }
        return false;
    }

    public final boolean setRegion(String region) {
        return putString("KEY_REGION", region);
    }

    public final boolean setSdkVersion(String sdkVersion) {
        return putString("KEY_SDK_VERSION", sdkVersion);
    }

    /**
     * Compares with String.equals against the value JsonUtils returns for the key, and writes only
     * on a difference.
     */
    public final boolean putString(String key, String value) {
        String old = JsonUtils.getString(json, key);
        if (!old.equals(value)) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final boolean setTimezone(long timezone) {
        return putLong("KEY_TIMEZONE", timezone);
    }

    /**
     * Passes -1 as the comparison default to match getTotalAppActivationDay. Writing -1 to an
     * absent key is a no-op, while writing 0 is stored.
     */
    public final boolean setTotalAppActivationDay(int totalAppActivationDay) {
        return putInt("KEY_TOTAL_APP_ACTIVATION_DAY", -1, totalAppActivationDay);
    }

    public final boolean setTotalAppActivationDayUpdateTime(long updateTime) {
        return putLong("KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME", updateTime);
    }

    /**
     * 只在尚未设置时记录
     */
    public final boolean setUpgradeFromAppVersionWithoutAutopilot(boolean isUpgrade) {
        // Any stored value, true or false, makes the field final.
        if (isUpgradeFromAppVersionWithoutAutopilot() != null) {
            return false;
        }
        json.addProperty("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", isUpgrade);
        return true;
    }

    public final boolean setVersion(int version) {
        return putInt("KEY_VERSION", version);
    }

    /**
     * 根据 Autopilot 的 Json 数据生成 SdkConfig 数据
     */
    public static SdkConfig fromJson(String appAutoPilotConfigJson) {
        // Parses the text into the json field directly, bypassing the setters, so no change
        // detection or version handling runs here.
        AutopilotSettings settings = new AutopilotSettings();
        settings.json = JsonUtils.parseJsonObject(appAutoPilotConfigJson);
        // 解析失败时使用空对象
        if (settings.json == null) {
            settings.json = new JsonObject();
        }
        return settings;
    }

    @Override
    public AutopilotSettings clone() throws CloneNotSupportedException {
        AutopilotSettings settings = (AutopilotSettings) super.clone();
        settings.json = this.json.deepCopy();
        return settings;
    }

    /**
     * Returns true only when the counter object was replaced or pruned, which is what Builder uses
     * to decide on a version bump. A null list changes nothing.
     */
    public final boolean updateEventCounts(List<String> eventNameList, boolean drop) {
        if (eventNameList == null) {
            return false;
        }
        // Replaces all counters with a fresh object holding 0 for each listed name. It returns
        // true even for an empty list, which leaves an empty object.
        if (drop) {
            // 所有事件计数重置为 0
            JsonObject jsonObject = new JsonObject();
            for (String key : eventNameList) {
                Integer defaultValue = 0;
                jsonObject.addProperty(key, defaultValue);
            }
            json.add("KEY_AP_EVENT_COUNT", jsonObject);
            return true;
        } else {
            // 本地是否有脏数据
            if (json.has("KEY_AP_EVENT_COUNT")) {
                JsonObject jsonObjectLocal = JsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
                if (jsonObjectLocal != null) {
                    boolean hasDirtyEvent = false;
                    JsonObject jsonObjectNewVersion = new JsonObject();
                    for (String key : jsonObjectLocal.keySet()) {
                        if (eventNameList.contains(key)) {
                            jsonObjectNewVersion.add(key, jsonObjectLocal.get(key));
                        } else {
                            hasDirtyEvent = true;
                        }
                    }
                    // The pruned object replaces the stored one only when something was removed,
                    // so an unchanged set of counters reports no change.
                    if (hasDirtyEvent) {
                        json.add("KEY_AP_EVENT_COUNT", jsonObjectNewVersion);
                    }
                    return hasDirtyEvent;
                }
            }
        }
        return false;
    }

    /**
     * 每次实际修改数据后，版本号在初始版本基础上加一
     */
    public static class Builder {

        /**
         * The working copy that setters edit and build() returns. It is the same object each time,
         * so edits made after build() show in the returned config.
         */
        public final AutopilotSettings settings;
        /**
         * Version read from the source config, or 0 when there was no source config or cloning
         * failed.
         */
        public final int baseVersion;

        /**
         * A null config or one of another SdkConfig type starts from empty settings with base 0,
         * so the first real change sets version 1.
         */
        public Builder(@Nullable SdkConfig config) {
            AutopilotSettings settings;
            int version = 0;
            if (config instanceof AutopilotSettings) {
                try {
                    settings = ((AutopilotSettings) config).clone();
                    version = config.getVersion();
                } catch (CloneNotSupportedException e) {
                    settings = new AutopilotSettings();
                }
            } else {
                settings = new AutopilotSettings();
            }
            this.settings = settings;
            this.baseVersion = version;
        }

        /**
         * Always writes baseVersion + 1, never a running count: from base 5, three changed setters
         * still leave version 6.
         */
        public final void bumpVersion() {
            this.settings.setVersion(this.baseVersion + 1);
        }

        public Builder setJsonId(String jsonId) {
            if (settings.setJsonId(jsonId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setBundleId(String bundleId) {
            if (settings.setBundleId(bundleId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setAutopilotId(int autopilotId) {
            if (settings.setAutopilotId(autopilotId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setGdprConsentOnceDeclined(boolean isGdprConsentOnceDeclined) {
            if (settings.setGdprConsentOnceDeclined(isGdprConsentOnceDeclined)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            if (settings.setDeviceId(deviceId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            if (settings.setDeviceModel(deviceModel)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setCustomUserProperty(UserProperty userProperty) {
            if (settings.setCustomUserProperty(userProperty)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setLanguage(String language) {
            if (settings.setLanguage(language)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            if (settings.setOsVersion(osVersion)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setPlatform(String platform) {
            if (settings.setPlatform(platform)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setPublisherData(@NonNull AutopilotPublisherData publisherData) {
            if (settings.setPublisherData(publisherData)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setRegion(String region) {
            if (settings.setRegion(region)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            if (settings.setSdkVersion(sdkVersion)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setTimezone(long timezone) {
            if (settings.setTimezone(timezone)) {
                bumpVersion();
            }
            return this;
        }

        /**
         * When the count changes, the update time is stamped with the current wall-clock millis in
         * the same step; an unchanged count leaves the time as it was.
         */
        public Builder setTotalAppActivationDay(int totalAppActivationDay) {
            if (settings.setTotalAppActivationDay(totalAppActivationDay)) {
                settings.setTotalAppActivationDayUpdateTime(System.currentTimeMillis());
                bumpVersion();
            }
            return this;
        }

        public Builder setTotalAppActivationDayUpdateTime(long totalAppActivationDayUpdateTime) {
            if (settings.setTotalAppActivationDayUpdateTime(totalAppActivationDayUpdateTime)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setUpgradeFromAppVersionWithoutAutopilot(boolean isUpgradeAppVersionWithOutAutoPilot) {
            if (settings.setUpgradeFromAppVersionWithoutAutopilot(isUpgradeAppVersionWithOutAutoPilot)) {
                bumpVersion();
            }
            return this;
        }

        public Builder updateEventCounts(List<String> eventNameList, boolean drop) {
            if (settings.updateEventCounts(eventNameList, drop)) {
                bumpVersion();
            }
            return this;
        }

        /**
         * No copy is made; the returned config is the builder's own settings object.
         */
        public SdkConfig build() {
            return settings;
        }

        /**
         * Bumps the version only when the named counter already existed and was incremented.
         */
        public Builder incrementEventCount(String eventName) {
            if (settings.incrementEventCount(eventName)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setApSegment(int apSegment) {
            if (settings.setApSegment(apSegment)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            if (settings.setDeviceType(deviceType)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setCustomerUserId(String customUserId) {
            if (settings.setCustomerUserId(customUserId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            if (settings.setAppVersion(appVersion)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            if (settings.setDeviceBrand(deviceBrand)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setAdvertisingId(String advertisingId) {
            if (settings.setAdvertisingId(advertisingId)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setSupportAppActivationDay(boolean isSupportAppActivationDay) {
            if (settings.setSupportAppActivationDay(isSupportAppActivationDay)) {
                bumpVersion();
            }
            return this;
        }

        public Builder setGdprConsentStatus(int gdprConsentStatus) {
            if (this.settings.setGdprConsentStatus(gdprConsentStatus)) {
                // 状态为 2 时同时标记曾拒绝过授权
                if (gdprConsentStatus == 2) {
                    this.settings.setGdprConsentOnceDeclined(true);
                }
                this.bumpVersion();
            }
            return this;
        }

        /**
         * Bumps the version only when the new-user flag was still true and has now been cleared.
         */
        public Builder markNotNewInitialUser(boolean isUserObject) {
            if (this.settings.markNotNewInitialUser(isUserObject)) {
                this.bumpVersion();
            }
            return this;
        }
    }

}
