package com.drabevik.max.cleaner.booster.support;

/**
 * One step of granting a permission on a settings page through accessibility: the node to find,
 * the list to scroll to reach it, the node to click and the state to check afterwards.
 */
public class AccessibilityBehavior {
    public TextConfig locate;
    public ScrollConfig scroll;
    public BehaviorConfig behavior;
    public NodeConfig check;
}
