/*
 * Names this promotion rule by returning the fixed string "Accessibility" as its feature name.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

public class AccessibilityFeature implements PromoteRule {

    public AccessibilityFeature() {
    }

    @NonNull
    @Override
    public String getFeatureName() {
        return "Accessibility";
    }
}
