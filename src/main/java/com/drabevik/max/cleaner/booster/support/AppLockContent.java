package com.drabevik.max.cleaner.booster.support;

/**
 * A content shown on the app lock screen.
 */
public interface AppLockContent {
}
