package com.drabevik.max.cleaner.booster.support;

/**
 * Where a risk verdict comes from.
 */
public class RiskEvidence {
    public String url;
    public String extraInfo;
}
