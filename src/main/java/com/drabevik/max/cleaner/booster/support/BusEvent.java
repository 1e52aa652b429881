package com.drabevik.max.cleaner.booster.support;

/**
 * An event posted on the feed's EventBus.
 */
public class BusEvent {
}
