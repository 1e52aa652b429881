package com.drabevik.max.cleaner.booster.support;

/**
 * A content that a done page placement shows: the done page activity that shows it.
 */
public interface DonePageContent {
    String getActivityClassName();
}
