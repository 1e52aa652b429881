/*
 * Reads each setting from ConfigData on every call, caching nothing here. With null data, or a key
 * that is missing or has the wrong JSON type, the getter's default applies. Numbers and booleans
 * must be real JSON numbers or booleans, while strings accept the text of any value. The device id
 * and debug flag come from RiskManager, and the language comes from the default locale, not from
 * the config file.
 */
package com.jaldano.risk.config;

import com.jaldano.risk.security.RiskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Typed view of the SDK config, with the defaults that apply when a key is absent.
 */
public class RiskConfig {
    private final ConfigData data;

    public RiskConfig(ConfigData data) {
        this.data = data;
    }

    private Object get(String key) {
        return data == null ? null : data.get(key);
    }

    private String getString(String key, String defaultValue) {
        Object value = get(key);
        // Any present value's toString is used, so 42 yields "42" and a nested object yields its
        // JSON text.
        return value == null ? defaultValue : value.toString();
    }

    private long getLong(String key, long defaultValue) {
        Object value = get(key);
        // A quoted number such as "5000" is not a Number, so the default is returned.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        // The long is narrowed by a cast, so a value outside int range keeps only its low 32 bits.
        return (int) getLong(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        // Only a JSON boolean counts; the string "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String getAppKey() {
        return getString("risk.appKey", null);
    }

    public String getAppId() {
        return getString("risk.appId", null);
    }

    public String[] getAppIds() {
        Object value = get("risk.appIds");
        // A missing key or a value that is not an array gives null, not an empty array.
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        String[] ids = new String[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.optString(i);
        }
        return ids;
    }

    public String getDefaultChannel() {
        return getString("risk.defaultChannel", "default");
    }

    public long getCacheExpiry() {
        // The default is 86,400,000 ms, one day. RiskCache uses it both for result freshness and
        // for pruning.
        return getLong("risk.cache.expiry", 24 * 3600 * 1000L);
    }

    public boolean isCacheEnabled() {
        return getBoolean("risk.cache.enabled", true);
    }

    public int getCacheLimit() {
        // This is the most entries of one type that RiskCache.limit keeps.
        return getInt("risk.cache.limit", 2000);
    }

    public String getServerUrl() {
        return getString("risk.cloudScan.url", null);
    }

    public String getAppVersion() {
        return getString("risk.appVersion", "");
    }

    public String getSdkVersion() {
        return getString("risk.sdkVersion", "1.0");
    }

    public String getDeviceId() {
        // The id is read through RiskManager's stored OAID on each call, not from the config file.
        return RiskManager.getInstance().readOaid();
    }

    public int getConnectTimeout() {
        return getInt("risk.cloudScan.connectTimeout", 10000);
    }

    public int getTimeout() {
        return getInt("risk.timeout", 15000);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isDebug() {
        return RiskManager.getInstance().isDebugMode();
    }

    /**
     * Extra request parameters, from the "risk.cloudScan.extra" object.
     */
    public Map<String, String> getExtraParams() {
        return getMap("risk.cloudScan.extra");
    }

    /**
     * Extra request headers, from the "risk.connection.headers" object.
     */
    public Map<String, String> getConnectionConfig() {
        return getMap("risk.connection.headers");
    }

    private Map<String, String> getMap(String key) {
        Object value = get(key);
        // A missing key or a value that is not an object gives the shared empty map, which cannot
        // be modified.
        if (!(value instanceof JSONObject)) {
            return Collections.emptyMap();
        }
        JSONObject json = (JSONObject) value;
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String name = keys.next();
            // Each member is turned into text with optString, so a nested object becomes its JSON
            // text.
            map.put(name, json.optString(name));
        }
        return map;
    }

    public int getRetryCount() {
        return getInt("risk.cloudScan.retryCount", 3);
    }

    public int getRetryDelay() {
        return getInt("risk.cloudScan.retryDelay", 1000);
    }

    public int getScanBatchSize() {
        return getInt("risk.cloudScan.batchSize", 50);
    }

    public boolean isWhitelistMode() {
        return getBoolean("risk.whitelistMode", false);
    }

    public Set<String> getWhitelist() {
        Object value = get("risk.whitelist");
        // A new mutable set is returned on each call, empty when the key is missing or is not an
        // array.
        Set<String> set = new HashSet<>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                set.add(((JSONArray) value).optString(i));
            }
        }
        return set;
    }

    public long getMaxFileSize() {
        // The default is 100 × 1024 × 1024 = 104,857,600 bytes.
        return getLong("risk.maxFileSize", 100L * 1024 * 1024);
    }

    public ScanOptions getPackageInfoFlags() {
        // The default of 1 sets the signing-certificate flag, so certificates are collected unless
        // the config clears it.
        return new ScanOptions(getInt("risk.packageInfoFlags", 1));
    }

    public String getUpdateUrl() {
        return getString("risk.update.url", null);
    }

    public String getUpdateAuthorization() {
        return getString("risk.update.authorization", "");
    }

    public String getConfVersion() {
        return getString("risk.conf.version", "0");
    }
}
