package com.drabevik.max.cleaner.booster.support;

/**
 * A content shown on the main page's events: app launch, back from a done page, back to the launcher, idle (see ContentLifecycle).
 */
public interface ActivityEventListener extends ContentLifecycle {
}
