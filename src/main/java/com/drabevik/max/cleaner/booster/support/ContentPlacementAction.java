package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSAppCompatActivity;

/**
 * How a reminder shows at each of the main screen's placements.
 */
public interface ContentPlacementAction {
    void showMainIdle(HSAppCompatActivity activity);

    void showDoneBack(HSAppCompatActivity activity);

    void showMainBackLauncher(HSAppCompatActivity activity);

    void showAppLaunch(HSAppCompatActivity activity);
}
