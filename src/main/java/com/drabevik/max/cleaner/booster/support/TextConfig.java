package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * Finds a node on a settings page: the index-th visible node showing one of the texts, else the
 * index-th visible node with the view id and class name.
 */
public class TextConfig {
    public List<String> texts;
    public int index;
    public String viewId;
    public String className;
}
