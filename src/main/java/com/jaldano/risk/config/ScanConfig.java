/*
 * Carries the settings of one cloud request in public mutable fields, filled through the nested
 * Builder. RiskCore.requestConfig fills it from RiskConfig and the validated key. Any field left
 * unset keeps its Java default: null, 0 or false.
 */
package com.jaldano.risk.config;

import java.util.Map;

/**
 * What a cloud request needs: where to send it and who asks.
 */
public class ScanConfig {
    public String serverUrl;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public String authKey;
    public String deviceId;
    public int connectTimeout;
    public String language;
    public boolean debug;
    /**
     * The given map is stored as it is, with no copy made.
     */
    public Map<String, String> extraParams;

    public static class Builder {
        /**
         * Each Builder owns one ScanConfig from the start, and every setter writes straight into
         * it.
         */
        private final ScanConfig config = new ScanConfig();

        public Builder setServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAuthKey(String authKey) {
            config.authKey = authKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            config.extraParams = extraParams;
            return this;
        }

        public ScanConfig build() {
            // The same instance is returned each time, not a copy. Setters called after build
            // still change it, and building twice gives one object.
            return config;
        }
    }
}
