package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/**
 * Marks a power boost under way, as the boost state that auto boost waits out.
 */
public class BoostSession {
    public static void begin() {
        NormalBoostProvider.setRunning(true);
    }

    public static void end() {
        NormalBoostProvider.setRunning(false);
    }
}
