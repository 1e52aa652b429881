package com.drabevik.max.cleaner.booster.support;

/**
 * A content that UnconditionalContentHolder picks by name: it tells its name and whether it may
 * show now.
 */
public interface UnconditionalContent {
    String getContentName();

    boolean isValid();
}
