package com.drabevik.max.cleaner.booster.support;

/**
 * One open connection of the pool (name kept as HttpInternals gives it).
 */
public class fw {
}
