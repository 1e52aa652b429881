/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: the SDK's
 * other entry point, sharing TTMediationAdSdk's config state.
 */
package com.bytedance.msdk.api;

public class TTAdsSdk {
    public static boolean configLoadSuccess() {
        return TTMediationAdSdk.configLoadSuccess();
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        TTMediationAdSdk.registerConfigCallback(callback);
    }
}
