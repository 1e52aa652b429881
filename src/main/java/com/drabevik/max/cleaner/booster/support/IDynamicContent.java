package com.drabevik.max.cleaner.booster.support;

/**
 * A content registered at run time under a name; registering the same name again replaces it.
 * Contents write the name as getName or as getContentName.
 */
public interface IDynamicContent {
    default String getName() {
        return getContentName();
    }

    default String getContentName() {
        return "";
    }
}
