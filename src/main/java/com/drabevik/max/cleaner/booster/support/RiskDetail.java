package com.drabevik.max.cleaner.booster.support;

/**
 * What a risk is: its description and type (such as a fake-loan app).
 */
public class RiskDetail {
    public String description;
    public String type;
}
