package com.drabevik.max.cleaner.booster.support;

/** Adjusts a score for a level. */
public interface ScoreModifier {
    int adjustScore(int score, Level level);
}
