package com.drabevik.max.cleaner.booster.support;

/**
 * The class of the list to scroll while a node is not yet on screen.
 */
public class ScrollConfig {
    public String className;
}
