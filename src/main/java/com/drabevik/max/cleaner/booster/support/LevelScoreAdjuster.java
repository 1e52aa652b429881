package com.drabevik.max.cleaner.booster.support;

/**
 * Sets the score to 1 for levels up to MODERATE and lowers it by one for GOOD.
 */
public class LevelScoreAdjuster implements ScoreModifier {

    @Override
    public int adjustScore(int score, Level level) {
        // Depends on the declaration order of Level constants. Reordering them changes which
        // levels collapse to 1.
        return level.ordinal() <= Level.MODERATE.ordinal() ? 1 : level == Level.GOOD ? score - 1 : score;
    }
}
