package com.drabevik.max.cleaner.booster.support;

/**
 * A node beside a found one (the index-th child of its parent, or the classIndex-th node of
 * className below the parent) and the state it should show: checked, or the given text.
 */
public class NodeConfig {
    public int index;
    public String className;
    public int classIndex;
    public boolean checked;
    public String text;
}
