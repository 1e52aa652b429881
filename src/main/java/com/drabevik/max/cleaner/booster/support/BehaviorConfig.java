package com.drabevik.max.cleaner.booster.support;

/**
 * The clickable node to act on: its texts and class name, each taken from fallback when primary
 * leaves it empty.
 */
public class BehaviorConfig {
    public TextConfig primary = new TextConfig();
    public TextConfig fallback = new TextConfig();
}
