/*
 * Opens the game boost screen, GameBoostActivity, with an explicit intent started from the
 * activity the caller passes in.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.gameboost.GameBoostActivity;

/**
 * The game boost's entry.
 */
public class GameBoostState {
    public static void startGameBoost(Activity activity) {
        activity.startActivity(new Intent(activity, GameBoostActivity.class));
    }
}
