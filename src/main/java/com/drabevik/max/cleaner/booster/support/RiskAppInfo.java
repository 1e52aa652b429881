package com.drabevik.max.cleaner.booster.support;

/**
 * A risky installed app: its package, label and the risk found.
 */
public class RiskAppInfo {
    public final String packageName;
    public final String appName;
    public final RiskDetail riskInfo;

    public RiskAppInfo(String packageName, String appName, RiskDetail riskInfo) {
        this.packageName = packageName;
        this.appName = appName;
        this.riskInfo = riskInfo;
    }

    public static RiskAppInfo of(RiskResult result) {
        return new RiskAppInfo(result.packageName, result.appName, result.detail);
    }
}
