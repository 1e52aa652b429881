package com.drabevik.max.cleaner.booster.support;

/**
 * One app's risk scan result; hasDetail tells a risky app, whose detail then holds the risk.
 */
public class RiskResult {
    public String appName;
    public String packageName;
    public String path;
    public boolean hasDetail;
    public RiskEvidence evidence;
    public RiskDetail detail;
}
