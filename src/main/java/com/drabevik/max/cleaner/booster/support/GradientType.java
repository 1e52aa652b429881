package com.drabevik.max.cleaner.booster.support;

/**
 * The two gradient shapes a fill can use: linear or radial.
 */
public enum GradientType {
    Linear,
    Radial,
}
