package com.drabevik.max.cleaner.booster.support;

/**
 * Names a module and makes its Feature; createModule and createFeature are two names for that step,
 * a provider writes one.
 */
public interface ModuleProvider {
    String getName();

    default Feature createModule() {
        return createFeature();
    }

    default Feature createFeature() {
        return createModule();
    }
}
