package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

/**
 * The game boost's entry (the smallest form the tools page needs; the boost area owns the rest).
 */
public class GameBoostState {
    public static void startGameBoost(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.bridazo.test.module.gameboost.GameBoostActivity"));
    }
}
