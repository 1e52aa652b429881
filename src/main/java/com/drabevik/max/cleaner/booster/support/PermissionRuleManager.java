/*
 * initData must run before getRules returns anything. Each initData call rebuilds the list from
 * PermissionRuleLoader, keeping only the rules whose appliesTo accepts RomUtils.getRom().
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission rules that apply on this device's ROM, in the order of rules_config.
 */
public class PermissionRuleManager {
    public static final PermissionRuleManager INSTANCE = new PermissionRuleManager();

    public final List<PermissionRule> rules = new ArrayList<>();

    public static PermissionRuleManager getInstance() {
        return INSTANCE;
    }

    public void initData() {
        // Cleared first, so a repeat call does not add the same rules twice.
        rules.clear();
        String rom = RomUtils.getRom();
        for (PermissionRule rule : PermissionRuleLoader.loadRuleItems()) {
            if (rule.appliesTo(rom)) {
                rules.add(rule);
            }
        }
    }

    /**
     * This is the live list, not a copy, so a later initData call changes what a caller already
     * holds.
     */
    public List<PermissionRule> getRules() {
        return rules;
    }
}
