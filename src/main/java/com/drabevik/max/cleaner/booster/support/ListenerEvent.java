package com.drabevik.max.cleaner.booster.support;

/** An event that ListenerRegistry hands to the listeners of its key. */
public interface ListenerEvent {
}
