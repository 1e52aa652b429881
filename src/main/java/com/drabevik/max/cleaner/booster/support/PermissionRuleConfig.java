package com.drabevik.max.cleaner.booster.support;

/**
 * Where an app adds its own rule items to the built-in rules_config: an asset path, or null for
 * none.
 */
public class PermissionRuleConfig {
    public static String extraRulesPath;

    public static String getExtraRulesPath() {
        return extraRulesPath;
    }
}
