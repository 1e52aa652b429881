package com.drabevik.max.cleaner.booster.support;

/**
 * Drawing content made from an animation's content model for one drawable and layer.
 */
public interface DrawableContent {
}
