package com.drabevik.max.cleaner.booster.support;

/**
 * Receives what a feed list's footer row reports.
 */
public interface FooterListener {
}
