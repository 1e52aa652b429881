package com.drabevik.max.cleaner.booster.support;

/**
 * A content that a done page placement shows; no member of it is read yet.
 */
public interface DonePageContent {
}
