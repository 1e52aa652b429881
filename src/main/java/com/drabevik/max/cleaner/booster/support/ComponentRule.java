package com.drabevik.max.cleaner.booster.support;

/**
 * A settings page of a vendor app: the package (empty for the power saver's own) and the
 * activity class.
 */
public class ComponentRule {
    public final String packageName;
    public final String className;

    public ComponentRule(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }
}
