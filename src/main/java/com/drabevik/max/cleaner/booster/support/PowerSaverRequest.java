package com.drabevik.max.cleaner.booster.support;

/**
 * A check of a power saver's exception list; it carries nothing beyond the asking.
 */
public class PowerSaverRequest {
}
