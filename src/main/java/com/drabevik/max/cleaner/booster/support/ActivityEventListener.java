package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A reminder shown on the main screen's moments: the app's launch, the main screen idle, back from a
 * done page, and back out to the launcher.
 */
public interface ActivityEventListener {
    void showOnAppLaunch(HSAppCompatActivity activity);

    void showOnMainIdle(HSAppCompatActivity activity);

    void showOnDoneBack(HSAppCompatActivity activity);

    void showOnMainBackLauncher(HSAppCompatActivity activity);
}
