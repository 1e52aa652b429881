package com.drabevik.max.cleaner.booster.support;

/**
 * A content shown on the smart lock screen.
 */
public interface SmartLockContent {
}
