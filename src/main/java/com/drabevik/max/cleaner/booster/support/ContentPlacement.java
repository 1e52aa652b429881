package com.drabevik.max.cleaner.booster.support;

/**
 * A content offered at a placement (see ContentLifecycle): whether it may show there, its name and,
 * for a full-screen content, how it shows.
 */
public interface ContentPlacement extends ContentLifecycle {
}
