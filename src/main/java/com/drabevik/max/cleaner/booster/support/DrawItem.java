package com.drabevik.max.cleaner.booster.support;

/**
 * A page of the draw (full-screen video) feed: a feed item or an ad.
 */
public interface DrawItem {
}
