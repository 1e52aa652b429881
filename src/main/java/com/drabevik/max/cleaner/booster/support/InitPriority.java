package com.drabevik.max.cleaner.booster.support;

/**
 * The levels the @Model and @Service annotations give: LEVEL_A comes up first, LEVEL_LAZY last.
 */
public enum InitPriority {
    LEVEL_A, LEVEL_B, LEVEL_C, LEVEL_LAZY
}
