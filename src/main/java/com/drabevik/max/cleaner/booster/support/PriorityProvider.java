package com.drabevik.max.cleaner.booster.support;

/**
 * Part of a content item (ContentInfo); no member of it is read yet.
 */
public interface PriorityProvider {
}
