/*
 * Loads permission rules from the rules_config asset and appends rule_items from an optional extra
 * asset path. The merged map is cached in the static ruleConfig, so the assets are read only on
 * the first call. Every call builds a fresh list of PermissionRule objects from the cached
 * rule_items.
 */
package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRuleLoader {
    public static Map<String, ?> ruleConfig;

    public static List<PermissionRule> loadRuleItems() {
        List<PermissionRule> rules = new ArrayList<>();
        if (ruleConfig == null) {
            Map<String, Object> baseConfig = AssetConfigReader.readMap(HSApplication.o0().getAssets(), "permission/rules_config");
            // The HashMap copy is shallow, so when the base already has rule_items, the extra
            // items are appended to that same list object.
            Map<String, Object> config = new HashMap<>(baseConfig);
            String extra = PermissionRuleConfig.getExtraRulesPath();
            if (!TextUtils.isEmpty(extra)) {
                Map<String, Object> extraConfig = AssetConfigReader.readMap(HSApplication.o0().getAssets(), extra);
                List extraItems = (List) extraConfig.get("rule_items");
                if (extraItems != null) {
                    List baseItems = (List) config.get("rule_items");
                    if (baseItems == null) {
                        config.put("rule_items", new ArrayList<>(extraItems));
                    } else {
                        baseItems.addAll(extraItems);
                    }
                }
            }
            ruleConfig = config;
        }

        List ruleItems = MapUtils.getList(ruleConfig,"rule_items");
        // A missing or empty rule_items gives an empty list.
        if (ruleItems != null && ruleItems.size()>0) {
            for (Map<String, Object> item : (List<Map<String, Object>>) ruleItems) {
                rules.add(new PermissionRule(item));
            }
        }
        return rules;
    }
}
