package com.drabevik.max.cleaner.booster.support;

/**
 * A content registered at run time under a name; registering the same name again replaces it.
 */
public interface IDynamicContent {
    String getName();
}
